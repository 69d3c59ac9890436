/*
 * Records the animated scene to an mp4 file and then passes the file to PlayVideoActivity.
 * onCreate builds a GlEncoderView around a SceneRenderer, sizes it from the desired dimensions and
 * centers it. onResume sets up the input surface, render thread and Reader/Writer handler threads,
 * prepares the encoder on a timestamped file under Movies/glittername, starts it and schedules
 * pollRunnable. queueEvent feeds runnables to the render thread. MediaRecorder error and info
 * callbacks show a failure dialog or open the player. onPause stops everything and finishes, so a
 * recording never outlasts leaving the screen.
 */
package com.talbevo.x_myname_free.video;

import themes.ActionClickListener;

import app.glitter.GlEventQueue;
import app.glitter.SceneRenderer;

import app.util.AppUtils;
import app.util.BaseActivity;

import androidx.appcompat.app.AlertDialog;

import recorder.GlEncoderView;
import recorder.RecordDialogClickListener;
import recorder.RecordStopRunnable;
import recorder.RenderThread;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.talbevo.x_myname_free.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordVideoActivity extends BaseActivity
        implements GlEventQueue, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    public SceneRenderer renderer;
    public GlEncoderView recorderView;
    public File outputFile;
    /**
     * Wall-clock milliseconds, taken right after the encoder is started in onResume.
     */
    public long startTime;
    /**
     * Read from the "desireWidth" and "desireHeight" extras, and used both for the view's layout
     * size and for the encoder.
     */
    public int desiredWidth;
    public int desiredHeight;
    public int screenWidth;
    public int screenHeight;

    /**
     * Set to true on pause and on a recorder error.
     */
    public boolean stopped;
    public AlertDialog mPreparingDialog;
    /**
     * The runnable is created once and reused for the delayed post in onResume;
     * showPreparingDialog uses a separate RecordStopRunnable with argument 1.
     */
    public final RecordStopRunnable pollRunnable = new RecordStopRunnable(this, 0);
    public static final int DEFAULT_VALUE = 0;

    /**
     * The dialog is stored in mPreparingDialog so onStop can dismiss it, and it can't be
     * cancelled. A RecordStopRunnable(activity, 1) then runs on a new background thread rather
     * than the UI thread.
     */
    public static void showPreparingDialog(RecordVideoActivity activity) {
        activity.mPreparingDialog = AppUtils.showAlertDialog(activity,
                null, activity.getLayoutInflater().inflate(R.layout.layout_dialog_on_preparing, null),
                null, null, null, null);
        activity.mPreparingDialog.setCancelable(false);
        AppUtils.playRecordSound();
        Thread t = new Thread(new RecordStopRunnable(activity, 1));
        t.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_record);
        setTitle(R.string.record_movie_title);
        // A ColorDrawable of color 0 is fully transparent, so the recording area shows through the
        // action bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(DEFAULT_VALUE));
        Bundle extras = getIntent().getExtras();

        // Bundle.getInt returns 0 for a missing key, which would give a zero-sized view and
        // encoder.
        desiredWidth = extras.getInt("desireWidth");
        desiredHeight = extras.getInt("desireHeight");

        screenWidth = extras.getInt("screenWidth");
        screenHeight = extras.getInt("screenHeight");

        renderer = new SceneRenderer(this, this);
        GlEncoderView view = new GlEncoderView(this);
        // The view's state is set through its fields right after construction: all four atomic
        // flags start false, the sizes start at 0 and renderMode starts at 1.
        view.renderMode = new AtomicInteger(1);
        view.width = 0;
        view.height = 0;
        view.surfaceWidth = 0;
        view.surfaceHeight = 0;
        view.paused = false;
        view.recording = new AtomicBoolean(false);
        view.surfaceReady = new AtomicBoolean(false);
        view.renderRequested = new AtomicBoolean(false);
        view.sizeChanged = new AtomicBoolean(false);
        view.renderer = this.renderer;
        // The view acts as its own renderer callbacks.
        view.setRendererCallbacks(view);
        recorderView = view;

        // 将录像视图居中显示
        ConstraintLayout container = findViewById(R.id.vcontainer);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(desiredWidth, desiredHeight);

        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Index 0 adds the view before the other children, so it is drawn beneath them, including
        // the stop button.
        container.addView(recorderView, 0, lp);

        // 关闭按钮设置回调函数
        ImageView actionStop = findViewById(R.id.action_stop);
        actionStop.setOnClickListener(new ActionClickListener(1, this));

    }

    @Override
    public final void onPause() {
        // The flag and the view's pause are set before super.onPause, so the render side sees the
        // stop first.
        this.stopped = true;
        if (this.recorderView != null) {
            this.recorderView.paused = true;
        }
        if (this.renderer != null) {
            this.renderer.pause();
        }
        super.onPause();
        // 释放掉相关资源
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.recorderView != null) {
            // A new persistent surface and render thread are made only while surfaceReady is
            // false; otherwise the existing renderThread is registered again.
            if (!this.recorderView.surfaceReady.get()) {
                this.recorderView.inputSurface = MediaCodec.createPersistentInputSurface();
                this.recorderView.renderThread = new RenderThread(this.recorderView);
            }
            this.recorderView.getHolder().addCallback(this.recorderView.renderThread);
            // A callback added after the surface already exists gets no surfaceCreated call, so it
            // is invoked directly here with a null holder.
            if (this.recorderView.getHolder().getSurface().isValid()) {
                this.recorderView.renderThread.surfaceCreated(null);
            }
            // Fresh threads are made on every resume. Each is started before its getLooper() is
            // read, because getLooper() returns null for a thread that is not running.
            this.recorderView.encoderThread = new HandlerThread("Reader");
            this.recorderView.writerThread = new HandlerThread("Writer");
            this.recorderView.encoderThread.start();
            this.recorderView.writerThread.start();
            this.recorderView.encoderHandler = new Handler(this.recorderView.encoderThread.getLooper());
            this.recorderView.writerHandler = new Handler(this.recorderView.writerThread.getLooper());
            this.recorderView.paused = false;
        }

        if (this.renderer != null) {
            this.renderer.resume();
        }

        File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File dir = new File(moviesDir, "glittername");
        dir.mkdirs();
        // The name has one-second resolution, so two recordings started in the same second would
        // get the same file.
        String videoName = "rec_" + new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date()) + ".mp4";
        this.outputFile = new File(dir, videoName);
        try {
            AppUtils.playRecordSound();
            // 准备记录视频
            this.recorderView.prepareEncoder(this.outputFile, this.desiredWidth, this.desiredHeight,
                    this, this);
            AtomicBoolean recording = this.recorderView.recording;
            try {
                // The flag is set before start() so it is already true when encoding begins. If
                // start() throws IllegalStateException, the flag goes back to false, but the code
                // still sets startTime and schedules the poll.
                recording.set(true);
                // 让编码器工作
                this.recorderView.encoder.start();
            } catch (IllegalStateException e) {
                recording.set(false);
            }
            this.startTime = System.currentTimeMillis();
            View v = findViewById(R.id.progressBar);
            // The poll runs 200 ms later on the UI thread through the progress bar's handler.
            v.postDelayed(this.pollRunnable, 200L);
        } catch (Exception e) {
            e.printStackTrace();
            String title = getString(R.string.record_fail);
            String message = getString(R.string.msg_record_movie_failed);
            String yes = getString(R.string.yes);
            AppUtils.showPlainDialog(this, title,
                    message, null, yes, getDrawable(R.drawable.icb_ques),
                    new RecordDialogClickListener(this, 1));
        }
    }

    @Override
    public final void queueEvent(Runnable runnable) {
        // Works only after onResume has assigned renderThread; the runnable is added to its
        // pendingTasks.
        this.recorderView.renderThread.pendingTasks.add(runnable);
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // Marks the recording stopped and offers yes/no choices through RecordDialogClickListener
        // with argument 0.
        this.stopped = true;
        String title = getString(R.string.record_fail);
        String message = getString(R.string.msg_change_mode_failed);
        String no = getString(R.string.no);
        String yes = getString(R.string.yes);
        AppUtils.showPlainDialog(this, title,
                message, yes, no, getDrawable(R.drawable.icb_ques), new RecordDialogClickListener(this, 0));
    }

    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {

        // Only this info code leads to the player; all other codes are ignored.
        if (what == 9898) {
            // 跳转到播放视屏的Activity页面
            Intent intent = new Intent(this, PlayVideoActivity.class);
            // The authority, package name plus ".provider", must match a FileProvider declared in
            // the manifest, or getUriForFile throws.
            Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", this.outputFile);
            intent.putExtra("uri", videoUri.toString());
            // These are the two extras PlayVideoActivity reads in its onCreate.
            intent.putExtra("path", outputFile.getAbsolutePath());
            this.startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // mPreparingDialog is set only by showPreparingDialog; dismissing it here keeps it from
        // outliving the stopped activity.
        if (this.mPreparingDialog != null) {
            this.mPreparingDialog.dismiss();
        }
    }
}

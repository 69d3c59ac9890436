package common;

import android.view.View;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.video.RecordVideoActivity;

import recorder.BaseEncoderView;
import recorder.RecordStopRunnable;

/**
 * kind 1 is the recording poll on the UI thread: the progress bar shows while frames go to the
 * encoder, and the poll repeats every 200 ms until the activity is stopped. kind 2 runs on the
 * muxer's handler after the end of stream: it closes the MP4 and the encoder, then hands the
 * file to the player through onInfo.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                RecordVideoActivity activity = ((RecordStopRunnable) target).activity;
                View progressBar = activity.findViewById(R.id.progressBar);
                progressBar.setVisibility(activity.recorderView.recording.get() ? View.VISIBLE : View.INVISIBLE);
                if (!activity.stopped) {
                    progressBar.postDelayed(activity.pollRunnable, 200L);
                }
                return;
            }
            default: {
                BaseEncoderView view = (BaseEncoderView) target;
                view.muxer.stop();
                view.muxer.release();
                view.encoder.stop();
                view.encoder.release();
                view.activity.onInfo(null, 9898, 0);
            }
        }
    }
}

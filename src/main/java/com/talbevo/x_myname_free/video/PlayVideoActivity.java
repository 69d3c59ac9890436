/*
 * Shows a finished recording from the "uri" and "path" extras, with a 300×250 ad banner paused and
 * resumed with the activity. The play, share and save buttons each get their own
 * PlayVideoClickListener, and the listeners differ only in the int argument. The saved location is
 * shown as a read-only field.
 */
package com.talbevo.x_myname_free.video;

import banner.AdBanner;
import banner.AdSize;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.util.BaseActivity;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import recorder.PlayVideoClickListener;

public class PlayVideoActivity extends BaseActivity {

    public Uri videoUri;
    public String videoPath;
    public AdBanner adHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        setTitle(R.string.finish_movie_record_title);
        Bundle extras = getIntent().getExtras();
        // Both extras are the ones RecordVideoActivity.onInfo puts in before starting this screen.
        videoUri = Uri.parse(extras.getString("uri"));
        videoPath = extras.getString("path");
        ViewGroup adContainer = findViewById(R.id.ad_container);

        adHelper = App.adLoader.createBanner(adContainer, this, new AdSize(300, 250));

        ImageView btnPlayVideo = findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(new PlayVideoClickListener(this, 0));

        ImageView btnShareVideo = findViewById(R.id.btnShareVideo);
        btnShareVideo.setOnClickListener(new PlayVideoClickListener(this, 1));

        ImageView btnSaveVideo = findViewById(R.id.btnSaveVideo);
        btnSaveVideo.setOnClickListener(new PlayVideoClickListener(this, 2));
        String targetName = "/Movies/";
        int idx = videoPath.indexOf(targetName);
        // Keeps everything from "/Movies/" on and prefixes "/sdcard"; for example,
        // /storage/emulated/0/Movies/glittername/rec_x.mp4 becomes
        // /sdcard/Movies/glittername/rec_x.mp4.
        String videoSavePath = "/sdcard" + videoPath.substring(idx);

        EditText videoFileSavePath = findViewById(R.id.videoFileSavePath);
        videoFileSavePath.setText(videoSavePath);
        // The field can't take keyboard focus, so the path can't be edited, but it still receives
        // clicks.
        videoFileSavePath.setFocusable(false);
        videoFileSavePath.setClickable(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.resume();
        }
    }

    @Override
    public final void onPause() {
        if (adHelper != null) {
            adHelper.pause();
        }
        super.onPause();
    }
}

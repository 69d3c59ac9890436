/*
 * Handles the buttons of the video playback screen, with kind choosing the action: 0 opens the
 * video in an outside player, 1 shares it with the store link appended to the text, and any other
 * value asks for delete confirmation.
 */
package recorder;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.video.PlayVideoActivity;

import dialog.DialogAction;

public final class PlayVideoClickListener implements View.OnClickListener{

    public final int kind;
    public final PlayVideoActivity activity;

    public PlayVideoClickListener(PlayVideoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {

                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(activity.videoUri, "video/*");
                    // Without this grant, the receiving app could not read the video's content
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showPlainDialog(activity, activity.getString(R.string.dialog_title_tip), activity.getString(R.string.video_no_player), activity.getString(R.string.yes), null, activity.getDrawable(R.drawable.icb_ques), null);
                }
                return;
            }

            case 1: {
                // share the video

                Intent shareIntent = new Intent("android.intent.action.SEND");
                // setting type to video
                shareIntent.setType("video/*");
                // passing uri of the video
                shareIntent.putExtra("android.intent.extra.STREAM", activity.videoUri);
                // setting share text and app url
                shareIntent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.video_share_text) + AppUtils.getStoreUrl());
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // open the chooser
                activity.startActivity(Intent.createChooser(shareIntent, ""));
                return;
            }

            default: {
                // The confirm dialog gets a DialogAction built with 1 and this listener; the
                // deletion itself is left to that action.
                AppUtils.showPlainDialog(activity, null, activity.getString(R.string.delete_confirm), activity.getString(R.string.yes), activity.getString(R.string.no), activity.getDrawable(R.drawable.ic_delete), new DialogAction(1, this));
                return;
            }
        }
    }
}

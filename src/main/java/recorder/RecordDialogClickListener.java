/*
 * Handles the dialog buttons around recording. For kind 0, the positive button opens a
 * non-cancelable list of recording sizes, whose pick is handled by ActionDialogClickListener, and
 * any other button finishes the activity. For other kinds, only the negative button finishes it.
 */
package recorder;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.video.RecordVideoActivity;

public final class RecordDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final RecordVideoActivity activity;

    public RecordDialogClickListener(RecordVideoActivity activity,  int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // Negative, neutral or any other button id ends the activity.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    activity.finish();
                } else {
                    int[] screenSize = new int[]{activity.screenWidth, activity.screenHeight}; // screen size
                    // portrait sizes, then the same sizes in landscape
                    int[][] sizes = new int[][]{screenSize,
                            {480, 640}, {600, 800}, {720, 1280}, {1080, 1920},
                            {640, 480}, {800, 600}, {1280, 720}, {1920, 1080}};
                    String[] labels = new String[sizes.length];

                    // Starts at 1 because entry 0 gets a localized label instead of numbers; for
                    // example, sizes[5] is labelled 640x480.
                    for (int i = 1; i < labels.length; i++) {
                        labels[i] = String.format("%dx%d", sizes[i][0], sizes[i][1]);
                    }
                    labels[0] = activity.getString(R.string.record_size_screen);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(builder.getContext().getText(R.string.record_size_title));
                    // Labels and sizes share indices, so the tapped index picks the matching pair;
                    // both arrays must keep the same order.
                    ActionDialogClickListener listener = new ActionDialogClickListener(activity, 0, sizes);
                    builder.setItems(labels, listener);
                    builder.setCancelable(false);
                    builder.create().show();
                }

                return;
            default:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    activity.finish();
                } else {
                    // Any button other than negative leaves the activity running.
                    activity.getClass();
                }
        }
    }
}

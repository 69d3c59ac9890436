/*
 * Handles dialog buttons for two confirmations chosen by kind. Only the positive button acts, and
 * any other button leaves the activity running.
 */
package app.animator.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ConfirmDialogListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.getClass();
                // Only the positive button deletes; any other just lets the dialog close.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Before finishing, kind 0 returns RESULT_OK with a "delete" mode and the
                    // editor's file name. This needs the activity to be an AnimatorCreateActivity,
                    // or the cast throws.
                    Intent intent = new Intent();
                    intent.putExtra("mode", "delete");
                    intent.putExtra("file", ((AnimatorCreateActivity) activity).fileName);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
                return;
            default:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Every other kind finishes on positive without setting a result.
                    activity.finish();
                    return;
                } else {
                    activity.getClass();
                    return;
                }
        }
    }
}

package app.animator.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

/**
 * Dialog button handler. Kind 0 confirms deletion, and any other kind confirms leaving the editor.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ConfirmDialogListener(Activity animatorCreateActivity, int i) {
        this.kind = i;
        this.activity = animatorCreateActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Activity animatorCreateActivity = this.activity;
        switch (kind) {
            case 0:
                int mode = AnimatorCreateActivity.DEFAULT_MODE;
                animatorCreateActivity.getClass();
                // -1 is DialogInterface.BUTTON_POSITIVE; any other button just lets the dialog
                // close.
                if (i == -1) {
                    Intent intent = new Intent();
                    // Deletion is not done here; it is reported to the caller as mode "delete"
                    // together with the file name.
                    intent.putExtra("mode", "delete");
                    intent.putExtra("file", ((AnimatorCreateActivity) animatorCreateActivity).fileName);
                    animatorCreateActivity.setResult(-1, intent);
                    animatorCreateActivity.finish();
                    return;
                }
                return;
            default:
                int defaultMode = AnimatorCreateActivity.DEFAULT_MODE;
                if (i == -1) {
                    // The positive button closes the editor without setting a result here.
                    animatorCreateActivity.finish();
                    return;
                } else {
                    animatorCreateActivity.getClass();
                    return;
                }
        }
    }
}

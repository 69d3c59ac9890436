/*
 * Reacts to a dialog's buttons by button id. Only the positive button does anything: it starts a
 * view intent from owner.activity.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.glitter.MainClickListener;
import app.util.AppUtils;

/**
 * The "try new feature" dialog gives this listener to both buttons: OK opens the app's store page,
 * where the newer version with the feature is; Cancel only closes the dialog.
 */
public final class DialogListener implements DialogInterface.OnClickListener {
    public final MainClickListener owner;

    public DialogListener(int kind, MainClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Uri.parse takes the URL text as it is, and ACTION_VIEW lets the system choose the
            // app that opens it.
            owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStoreUrl())));
        }
    }
}

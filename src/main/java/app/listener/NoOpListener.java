/*
 * Empty click handler for a dialog button; neither the constructor nor onClick keeps any state.
 */
package app.listener;

import android.content.DialogInterface;

/** A dialog button that only closes its dialog, which the dialog does by itself. */
public final class NoOpListener implements DialogInterface.OnClickListener {
    public NoOpListener(int kind) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

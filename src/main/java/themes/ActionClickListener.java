/*
 * Each kind casts target to its own activity type, so the kind and the target must be paired when
 * the listener is made.
 */
package themes;

import android.view.View;

import com.talbevo.x_myname_free.image.ImageEditActivity;
import com.talbevo.x_myname_free.video.RecordVideoActivity;

/**
 * A click handler told apart by kind, acting on target. Kind 1: the stop button of
 * RecordVideoActivity. Kind 8: the done button of ImageEditActivity (save and close).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Any other kind does nothing.
        switch (kind) {
            case 1:
                // The static call is handed the activity itself.
                RecordVideoActivity.showPreparingDialog((RecordVideoActivity) target);
                return;
            case 8:
                ((ImageEditActivity) target).onBackPressed();
                return;
        }
    }
}

/*
 * Stores the checked option in activity.rotationType: 0 for back-and-forth rotation, 1 for full
 * rotation and 2 for fade.
 */
package app.animator.ui;

import android.widget.RadioGroup;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

public final class RadioModeListener implements RadioGroup.OnCheckedChangeListener {
    public final KeyframeAddActivity activity;

    public RadioModeListener(KeyframeAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id matching none of the three leaves rotationType as it was.
        if (checkedId == R.id.rotateBackAndForth) {
            activity.rotationType = 0;
        } else if (checkedId == R.id.rotate360) {
            activity.rotationType = 1;
        } else if (checkedId == R.id.fade) {
            activity.rotationType = 2;
        }
    }
}

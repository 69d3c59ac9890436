/*
 * Moves a seek bar one step down or up from the value the activity holds, the even kind
 * subtracting. Kinds 0 and 1 use rotation, 2 and 3 y, 4 and 5 scale, 6 and 7 x, and 8 and all
 * others time. It reads the activity field, not the bar, so it relies on the bar's change listener
 * keeping that field current.
 */
package app.animator.ui;

import android.view.View;
import android.widget.SeekBar;

import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

public final class StepClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyframeAddActivity activity;
    public final SeekBar bar;

    public StepClickListener(KeyframeAddActivity activity, SeekBar bar, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.bar = bar;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                // SeekBar.setProgress clamps to the bar's range, so stepping past either end
                // leaves the bar at that end.
                this.bar.setProgress(this.activity.rotation - 1);
                return;
            case 1:
                this.bar.setProgress(this.activity.rotation + 1);
                return;
            case 2:
                this.bar.setProgress(this.activity.yValue - 1);
                return;
            case 3:
                this.bar.setProgress(this.activity.yValue + 1);
                return;
            case 4:
                this.bar.setProgress(this.activity.scale - 1);
                return;
            case 5:
                this.bar.setProgress(this.activity.scale + 1);
                return;
            case 6:
                this.bar.setProgress(this.activity.xValue - 1);
                return;
            case 7:
                this.bar.setProgress(this.activity.xValue + 1);
                return;
            case 8:
                this.bar.setProgress(this.activity.time - 1);
                return;
            default:
                this.bar.setProgress(this.activity.time + 1);
                return;
        }
    }
}

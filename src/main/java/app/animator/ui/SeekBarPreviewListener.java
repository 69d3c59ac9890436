/*
 * Stores seek bar progress as the x value for kind 0, or as the y value otherwise. It then
 * refreshes the value label in the given row using the activity's current x or y type.
 */
package app.animator.ui;

import android.view.View;
import android.widget.SeekBar;

import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

public final class SeekBarPreviewListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final KeyframeAddActivity activity;
    public final View row;

    public SeekBarPreviewListener(KeyframeAddActivity activity, View row, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.row = row;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic progress changes update the activity and row the
        // same way.
        switch (this.kind) {
            case 0:
                this.activity.xValue = progress;
                // The type is read at each change, so a changed axis type applies from the next
                // progress update.
                KeyframeAddActivity.updateValueLabel(this.row, this.activity.xType, progress);
                return;
            default:
                this.activity.yValue = progress;
                KeyframeAddActivity.updateValueLabel(this.row, this.activity.yType, progress);
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

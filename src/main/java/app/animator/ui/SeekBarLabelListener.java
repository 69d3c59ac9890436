/*
 * Copies seek bar progress into one keyframe field of the activity and shows it on a label, with
 * the field and format chosen by kind.
 */
package app.animator.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

public final class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final KeyframeAddActivity activity;
    public final TextView label;

    public SeekBarLabelListener(KeyframeAddActivity activity, TextView label, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.label = label;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set in code, such as by the step buttons, updates
        // the field and label too.
        switch (this.kind) {
            case 0:
                this.activity.time = progress;
                // Progress 50 shows "50%".
                this.label.setText(String.format("%d%%", Integer.valueOf(progress)));
                return;
            case 1:
                this.activity.scale = progress;
                this.label.setText(String.valueOf(progress));
                return;
            default:
                this.activity.rotation = progress;
                // Rotation is shown offset by 360 with a degree sign: progress 360 reads "0°", 270
                // reads "-90°" and 450 reads "90°".
                this.label.setText(String.format("%d%c", Integer.valueOf(progress - 360), Character.valueOf((char) 176)));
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

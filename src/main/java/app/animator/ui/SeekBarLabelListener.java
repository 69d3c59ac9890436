package app.animator.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

/**
 * Mirrors a seek bar into an activity field and its label by kind: 0 time as a percentage, 1
 * scale, any other rotation.
 */
public final class SeekBarLabelListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final KeyframeAddActivity activity;
    public final TextView label;

    private void onTimeTrackingStarted(SeekBar seekBar) {
    }

    private void onTimeTrackingStopped(SeekBar seekBar) {
    }

    private void onScaleTrackingStarted(SeekBar seekBar) {
    }

    private void onScaleTrackingStopped(SeekBar seekBar) {
    }

    private void onRotationTrackingStarted(SeekBar seekBar) {
    }

    private void onRotationTrackingStopped(SeekBar seekBar) {
    }

    public SeekBarLabelListener(KeyframeAddActivity keyframeAddActivity, TextView textView, int i) {
        this.kind = i;
        this.activity = keyframeAddActivity;
        this.label = textView;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        switch (this.kind) {
            case 0:
                // Fields update on programmatic changes too, so the step buttons also reach them.
                this.activity.time = i;
                this.label.setText(String.format("%d%%", Integer.valueOf(i)));
                return;
            case 1:
                this.activity.scale = i;
                this.label.setText(String.valueOf(i));
                return;
            default:
                this.activity.rotation = i;
                // The rotation bar is offset by 360, so progress 300 shows -60°. 176 is the degree
                // sign.
                this.label.setText(String.format("%d%c", Integer.valueOf(i - 360), Character.valueOf((char) 176)));
                return;
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
        }
    }
}

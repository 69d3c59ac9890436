package app.animator.ui;

import android.view.View;
import android.widget.SeekBar;

import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

/**
 * Stores x (kind 0) or y (any other kind) from its seek bar and refreshes the value label using
 * that axis's type.
 */
public final class SeekBarPreviewListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final KeyframeAddActivity activity;
    public final View view;

    private void onXTrackingStarted(SeekBar seekBar) {
    }

    private void onXTrackingStopped(SeekBar seekBar) {
    }

    private void onYTrackingStarted(SeekBar seekBar) {
    }

    private void onYTrackingStopped(SeekBar seekBar) {
    }

    public SeekBarPreviewListener(KeyframeAddActivity keyframeAddActivity, View view, int i) {
        this.kind = i;
        this.activity = keyframeAddActivity;
        this.view = view;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        switch (this.kind) {
            case 0:
                this.activity.xValue = i;
                KeyframeAddActivity.updateValueLabel(this.view, this.activity.xType, i);
                return;
            default:
                this.activity.yValue = i;
                KeyframeAddActivity.updateValueLabel(this.view, this.activity.yType, i);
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

package app.animator.ui;

import android.widget.NumberPicker;

import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

/**
 * Any picker change stops and resets the preview, so the next play reads the new duration,
 * interpolator or count.
 */
public final class PickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final AnimatorCreateActivity activity;

    public PickerChangeListener(AnimatorCreateActivity animatorCreateActivity) {
        this.activity = animatorCreateActivity;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        int mode = AnimatorCreateActivity.DEFAULT_MODE;
        this.activity.resetPlayback();
    }
}

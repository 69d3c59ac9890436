package app.animator.ui;

import android.widget.NumberPicker;

import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

/**
 * Any picker change stops and resets the preview, so the next play reads the new duration,
 * interpolator or count, and writes the three values into the model.
 */
public final class PickerChangeListener implements NumberPicker.OnValueChangeListener {
    public final AnimatorCreateActivity activity;

    public PickerChangeListener(AnimatorCreateActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        this.activity.resetPlayback();
        // The pickers' values are the model's, so a save writes them.
        AnimatorConfig model = this.activity.model;
        model.duration = this.activity.pickers[0].getValue();
        model.easing = this.activity.pickers[1].getValue();
        model.copies = this.activity.pickers[2].getValue();
        this.activity.unsaved = true;
    }
}

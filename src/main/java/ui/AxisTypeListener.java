/*
 * The listener only maps the checked id to a type and writes it to the activity field picked by
 * axis; the two labels are then redrawn from that type and the bar's current progress. Each axis
 * row needs its own listener with the matching axis and views.
 */
package ui;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

/**
 * Type radios of the x (axis 0) or y (axis 1) row, with the rotation row's ids: type 0 absolute,
 * 1 relative, 2 random. Stores the type, then refreshes the row's value label and its hint.
 */
public final class AxisTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final KeyframeAddActivity activity;
    public final SeekBar seekBar;
    public final View row;
    public final TextView hint;
    /**
     * 0 writes xType, any other value writes yType.
     */
    public final int axis;

    public AxisTypeListener(KeyframeAddActivity activity, SeekBar seekBar, View row, TextView hint, int axis) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.row = row;
        this.hint = hint;
        this.axis = axis;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int type;
        if (checkedId == R.id.rotateBackAndForth) type = 0;
        else if (checkedId == R.id.rotate360) type = 1;
        else if (checkedId == R.id.fade) type = 2;
        else return;
        if (axis == 0) activity.xType = type;
        else activity.yType = type;
        // The type is stored first, so both labels are redrawn with the new type, e.g. checking
        // rotate360 on axis 1 sets yType to 1 and redraws with type 1.
        KeyframeAddActivity.updateValueLabel(row, type, seekBar.getProgress());
        KeyframeAddActivity.updateLabel(hint, type, false);
    }
}

/*
 * Edits one animation keyframe: onCreate copies eight integers from the launching intent's extras
 * into public fields, then builds five rows (time, x, y, rotation, scale) by inflating the same
 * row layout into one container through addRow. Each row wires a seek bar, two step buttons and a
 * hint label to listener objects, most of which receive this activity, and the x, y and rotation
 * rows also fill a three-button radio group. The static helpers updateLabel and updateValueLabel
 * work on a row's views alone and need no activity instance. Saving returns the fields under the
 * keys they were read from, while going back compares the fields to the original extras and asks
 * before leaving when they differ.
 */
package com.talbevo.x_myname_free.animator;

import com.talbevo.x_myname_free.R;

import app.animator.ui.ConfirmDialogListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.animator.ui.SetTextClickListener;
import app.animator.ui.StepClickListener;
import app.animator.ui.ActivityClickListener;
import app.animator.ui.SeekBarLabelListener;
import app.animator.ui.RadioModeListener;
import app.animator.ui.SeekBarPreviewListener;
import ui.AxisTypeListener;

import app.util.BaseActivity;
import app.util.AppUtils;

public class KeyframeAddActivity extends BaseActivity
{
    /**
     * Working values of the keyframe; onCreate loads them, the save item returns them as they
     * stand, and onBackPressed compares them with the launch extras. time and scale are shown on
     * 0..100 seek bars and have no type.
     */
    public int time;
    public int scale;
    public int xValue;
    /**
     * xType, yType and rotationType are matched against the indexes 0..2 of the radio buttons in
     * their row; xValue and yValue are shown on a 0..100 bar, rotation on a 0..720 bar.
     */
    public int xType;
    public int yValue;
    public int yType;
    public int rotation;
    public int rotationType;
    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_keyframe_add);
        setTitle(R.string.anim_keyframe_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getInt returns 0 for any key the intent did not supply, so a missing value starts at 0;
        // a missing rotation then reads as -360°.
        var extras = getIntent().getExtras();
        
        time = extras.getInt("timeVal");
        scale = extras.getInt("scaleVal");
        
        xValue = extras.getInt("xVal");
        xType = extras.getInt("xType");
        
        yValue = extras.getInt("yVal");
        yType = extras.getInt("yType");
        
        rotation = extras.getInt("rVal");
        rotationType = extras.getInt("rType");
        
        // time
        View row = addRow();
        
        ((TextView)row.findViewById(R.id.keyframe_title)).setText(R.string.anim_row_time);
        var hint = (TextView)row.findViewById(R.id.keyframe_hint);
        hint.setOnClickListener(new SetTextClickListener(hint, 2));
        
        ((TextView)row.findViewById(R.id.keyframe_caption_start)).setText(R.string.anim_time_start);
        ((TextView)row.findViewById(R.id.keyframe_caption_end)).setText(R.string.anim_time_end);
        
        var tvValue = (TextView)row.findViewById(R.id.keyframe_value);
        // Time has no type choice, so its radio group is removed from the layout with GONE rather
        // than just hidden.
        row.findViewById(R.id.keyframe_types).setVisibility(View.GONE);
        
        var seekBar = (SeekBar)row.findViewById(R.id.keyframe_seek);
        // The listener is attached before setProgress, so a starting time other than 0 already
        // passes through SeekBarLabelListener; the label is still written directly below because
        // setProgress reports nothing when the value does not change.
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, tvValue, 0));
        seekBar.setMax(100);
        seekBar.setProgress(time);
        // The %% in the format prints a literal percent sign, so a time of 40 shows "40%".
        tvValue.setText(String.format("%d%%", time));
        
        View stepDown = (ImageView)row.findViewById(R.id.keyframe_step_down);
        View stepUp = (ImageView)row.findViewById(R.id.keyframe_step_up);
        // Each step button gets its own code: down and up are 8 and 9 here, 6 and 7 for x, 2 and 3
        // for y, 0 and 1 for rotation, 4 and 5 for scale.
        stepDown.setOnClickListener(new StepClickListener(this, seekBar, 8));
        stepUp.setOnClickListener(new StepClickListener(this, seekBar, 9));
        
        // x value
        row = addRow();
        
        ((TextView)row.findViewById(R.id.keyframe_title)).setText(R.string.anim_row_x);
        hint = (TextView)row.findViewById(R.id.keyframe_hint);
        // The x hint is handled by ActivityClickListener with code 1; the y row uses code 0.
        hint.setOnClickListener(new ActivityClickListener(this, hint, 1));
        
        ((TextView)row.findViewById(R.id.keyframe_caption_start)).setText(R.string.anim_x_start);
        ((TextView)row.findViewById(R.id.keyframe_caption_end)).setText(R.string.anim_x_end);
        
        tvValue = (TextView)row.findViewById(R.id.keyframe_value);
        seekBar = (SeekBar)row.findViewById(R.id.keyframe_seek);
        seekBar.setMax(100);
        // Here the progress is set before the listener is attached, so the starting value does not
        // go through SeekBarPreviewListener; updateValueLabel below writes the label instead.
        seekBar.setProgress(xValue);
        seekBar.setOnSeekBarChangeListener(new SeekBarPreviewListener(this, row, 0));
        
        RadioGroup typeGroup = (RadioGroup)row.findViewById(R.id.keyframe_types);
        int[] xTypeNames = new int[]
        {
            R.string.anim_type_absolute,
            R.string.anim_type_relative,
            R.string.anim_type_random
        };
        // Attached before the buttons are checked, so checking the starting type can already reach
        // AxisTypeListener, which receives this row's seek bar, the row and its hint with axis 0.
        typeGroup.setOnCheckedChangeListener(new AxisTypeListener(this, seekBar, row, hint, 0));
        
        // Assumes the group's first three children are RadioButtons; a type outside 0..2 leaves
        // every button unchecked.
        for (int i = 0; i < 3; i++)
        {
            var button = (RadioButton)typeGroup.getChildAt(i);
            button.setText(xTypeNames[i]);
            button.setChecked(i == xType);
        }
        
        // Shows the starting value in the form the type calls for, or hides the value and step
        // buttons when the type is 2.
        updateValueLabel(row, xType, xValue);
        
        stepDown = (ImageView)row.findViewById(R.id.keyframe_step_down);
        stepUp = (ImageView)row.findViewById(R.id.keyframe_step_up);
        
        stepDown.setOnClickListener(new StepClickListener(this, seekBar, 6));
        stepUp.setOnClickListener(new StepClickListener(this, seekBar, 7));
       
        // y value
        row = addRow();
        
        ((TextView)row.findViewById(R.id.keyframe_title)).setText(R.string.anim_row_y);
        hint = (TextView)row.findViewById(R.id.keyframe_hint);
        hint.setOnClickListener(new ActivityClickListener(this, hint, 0));
        
        ((TextView)row.findViewById(R.id.keyframe_caption_start)).setText(R.string.anim_y_start);
        ((TextView)row.findViewById(R.id.keyframe_caption_end)).setText(R.string.anim_y_end);
        
        tvValue = (TextView)row.findViewById(R.id.keyframe_value);
        seekBar = (SeekBar)row.findViewById(R.id.keyframe_seek);
        seekBar.setMax(100);
        seekBar.setProgress(yValue);
        seekBar.setOnSeekBarChangeListener(new SeekBarPreviewListener(this, row, 1));
        
        typeGroup = (RadioGroup)row.findViewById(R.id.keyframe_types);
        int[] yTypeNames = new int[]
        {
            R.string.anim_type_absolute,
            R.string.anim_type_relative,
            R.string.anim_type_random
        };
        // Same wiring as the x row, with axis 1 for both AxisTypeListener and
        // SeekBarPreviewListener.
        typeGroup.setOnCheckedChangeListener(new AxisTypeListener(this, seekBar, row, hint, 1));
        
        for (int i = 0; i < 3; i++)
        {
            var button = (RadioButton)typeGroup.getChildAt(i);
            button.setText(yTypeNames[i]);
            button.setChecked(i == yType);
        }
        
        updateValueLabel(row, yType, yValue);
        
        stepDown = (ImageView)row.findViewById(R.id.keyframe_step_down);
        stepUp = (ImageView)row.findViewById(R.id.keyframe_step_up);
        
        stepDown.setOnClickListener(new StepClickListener(this, seekBar, 2));
        stepUp.setOnClickListener(new StepClickListener(this, seekBar, 3));
        
        // rotation
        row = addRow();
        
        ((TextView)row.findViewById(R.id.keyframe_title)).setText(R.string.anim_row_rotation);
        hint = (TextView)row.findViewById(R.id.keyframe_hint);
        hint.setOnClickListener(new SetTextClickListener(hint, 0));
        
        ((TextView)row.findViewById(R.id.keyframe_caption_start)).setText(R.string.anim_rotation_start);
        ((TextView)row.findViewById(R.id.keyframe_caption_end)).setText(R.string.anim_rotation_end);
        
        tvValue = (TextView)row.findViewById(R.id.keyframe_value);
        
        typeGroup = (RadioGroup)row.findViewById(R.id.keyframe_types);
        
        int[] rotationTypeNames = new int[]
        {
            R.string.anim_rotate_back_forth,
            R.string.anim_rotate_full,
            R.string.anim_rotate_fade
        };
        
        // Unlike x and y, the rotation buttons are checked before RadioModeListener is attached,
        // so the starting choice does not trigger it.
        for (int i = 0; i < 3; i++)
        {
            var button = (RadioButton)typeGroup.getChildAt(i);
            button.setText(rotationTypeNames[i]);
            button.setChecked(i == rotationType);
        }
        
        typeGroup.setOnCheckedChangeListener(new RadioModeListener(this));
        
        seekBar = (SeekBar)row.findViewById(R.id.keyframe_seek);
        // The maximum is raised before setProgress because setProgress clamps to the current
        // maximum; with the default of 100 a rotation of 500 would be cut to 100.
        seekBar.setMax(720);
        seekBar.setProgress(rotation);
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, tvValue, 2));
        // The bar's 0..720 is shown as -360..360 degrees: progress 360 reads "0°", 450 reads "90°"
        // and 0 reads "-360°".
        tvValue.setText(String.format("%d%c", rotation - 360, Character.valueOf('°')));
        
        stepDown = (ImageView)row.findViewById(R.id.keyframe_step_down);
        stepUp = (ImageView)row.findViewById(R.id.keyframe_step_up);
        
        stepDown.setOnClickListener(new StepClickListener(this, seekBar, 0));
        stepUp.setOnClickListener(new StepClickListener(this, seekBar, 1));
        
        // scale
        row = addRow();
        ((TextView)row.findViewById(R.id.keyframe_title)).setText(R.string.anim_row_scale);
        hint = (TextView)row.findViewById(R.id.keyframe_hint);
        hint.setOnClickListener(new SetTextClickListener(hint, 1));
        
        ((TextView)row.findViewById(R.id.keyframe_caption_start)).setText(R.string.anim_scale_start);
        ((TextView)row.findViewById(R.id.keyframe_caption_end)).setText(R.string.anim_scale_end);
        
        tvValue = (TextView)row.findViewById(R.id.keyframe_value);
        row.findViewById(R.id.keyframe_types).setVisibility(View.GONE);
        
        seekBar = (SeekBar)row.findViewById(R.id.keyframe_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, tvValue, 1));
        seekBar.setMax(100);
        seekBar.setProgress(scale);
        // Scale is shown as the raw bar position with no unit, so 75 reads "75".
        tvValue.setText(String.valueOf(scale));
        
        stepDown = (ImageView)row.findViewById(R.id.keyframe_step_down);
        stepUp = (ImageView)row.findViewById(R.id.keyframe_step_up);
        stepDown.setOnClickListener(new StepClickListener(this, seekBar, 4));
        stepUp.setOnClickListener(new StepClickListener(this, seekBar, 5));
    }
    
    public final View addRow()
    {
        // Inflating with a null parent drops the layout params of the row's XML root, so explicit
        // params are built below: full width, content height and a 5-pixel margin on each side.
        View row = LayoutInflater.from(this).inflate(R.layout.row_keyframe, null);
        
        var params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        var rows = (LinearLayoutCompat)findViewById(R.id.keyframe_rows);
        // Rows are appended in call order, so the screen shows time, x, y, rotation, scale from
        // top to bottom.
        rows.addView(row, params);
        return row;
    }
    
    /**
     * Replaces the hint text with the description for type 0, 1 or 2 and removes any compound
     * drawables. Unless forceUpdate is true, an empty label is left untouched, so only a hint that
     * already shows text is refreshed.
     */
    public static void updateLabel(TextView label, int type, boolean forceUpdate)
    {
        if (!forceUpdate && label.getText().length() == 0) return;
        
        int id;
        switch (type)
        {
            case 0:
            {
                id = R.string.anim_hint_absolute;
                break;
            }
            case 1:
            {
                id = R.string.anim_hint_relative;
                break;
            }
            case 2:
            {
                id = R.string.anim_hint_random;
                break;
            }
            default:
            {
                id = 0;
                break;
            }
        }
        label.setText(id);
        label.setCompoundDrawables(null, null, null, null);
    }
    
    public static void updateValueLabel(View row, int type, int value)
    {
        // Type 2 hides the value and both step buttons with INVISIBLE, which keeps their space so
        // the row does not shift; any other type shows them again and writes the value.
        if (type == 2)
        {
            row.findViewById(R.id.keyframe_value).setVisibility(View.INVISIBLE);
            row.findViewById(R.id.keyframe_step_down).setVisibility(View.INVISIBLE);
            row.findViewById(R.id.keyframe_step_up).setVisibility(View.INVISIBLE);
        }
        else
        {
            TextView tvValue = (TextView)row.findViewById(R.id.keyframe_value);
            tvValue.setVisibility(View.VISIBLE);
            row.findViewById(R.id.keyframe_step_down).setVisibility(View.VISIBLE);
            row.findViewById(R.id.keyframe_step_up).setVisibility(View.VISIBLE);

            // With type 1, a position of 30 shows "-20", 50 shows "+0" and 80 shows "+30"; type 0
            // or any other type shows the bar position unchanged.
            if (type == 1)
            {
                // shown as a signed offset from the middle of the bar
                value -= 50;
                tvValue.setText(value < 0 ? String.valueOf(value) : String.format("+%d", Integer.valueOf(value)));
            }
            else
            {
                tvValue.setText(String.valueOf(value));
            }
        }
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        var itemId = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it gets the same unsaved-changes
        // check as the back key.
        if (itemId == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.user_menu_save_as)
        {
            try
            {
                Intent result = new Intent();
                result.putExtra("timeVal", time);
                result.putExtra("scaleVal", scale);
                result.putExtra("xVal", xValue);
                result.putExtra("xType", xType);
                result.putExtra("yVal", yValue);
                result.putExtra("yType", yType);
                result.putExtra("rVal", rotation);
                result.putExtra("rType", rotationType);
                // The extras use the same keys the values were read from in onCreate.
                setResult(RESULT_OK, result);
                // finish runs only after setResult, so the caller receives RESULT_OK together with
                // these extras.
                finish();
            }
            catch (Exception e)
            {
                // On an exception the trace is printed, the activity stays open and the item still
                // counts as handled.
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 返回键
    @Override
    public void onBackPressed()
    {
        // Compares each of the eight fields with the value the intent started with. Any difference
        // keeps the activity open and shows a yes/no dialog whose answer is handled by
        // ConfirmDialogListener with code 1; no difference finishes at once, and the default back
        // handling is never called.
        Bundle extras = getIntent().getExtras();
        if (time != extras.getInt("timeVal") || scale != extras.getInt("scaleVal") || xValue != extras.getInt("xVal") || xType != extras.getInt("xType") || yValue != extras.getInt("yVal") || yType != extras.getInt("yType") || rotation != extras.getInt("rVal") || rotationType != extras.getInt("rType"))
        {
            AppUtils.showPlainDialog(this, getString(R.string.dialog_title_tip), getString(R.string.anim_unsaved), getString(R.string.yes), getString(R.string.no), getDrawable(R.drawable.icb_ques), new ConfirmDialogListener(this, 1));
        } else finish();
    }
}

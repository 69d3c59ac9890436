package com.talbevo.x_myname_free.animator;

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
import ui.ParcelableCreator;

import app.util.BaseActivity;
import app.util.AppUtils;

public class KeyframeAddActivity extends BaseActivity
{
    public int time;
    public int scale;
    public int xValue;
    public int xType;
    public int yValue;
    public int yType;
    public int rotation;
    public int rotationType;
    @Override
    public final void onCreate(android.os.Bundle bundle)
    {
        super.onCreate(bundle);
        // Rows are inflated into the container from this layout, so it must be set before the
        // first addRow call.
        setContentView(2131427362);
        setTitle(2131755505);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Every field below is read from the extras the caller passed; Bundle.getInt yields 0 for
        // a missing key.
        var b = getIntent().getExtras();
        
        time = b.getInt("timeVal");
        scale = b.getInt("scaleVal");
        
        xValue = b.getInt("xVal");
        xType = b.getInt("xType");
        
        yValue = b.getInt("yVal");
        yType = b.getInt("yType");
        
        rotation = b.getInt("rVal");
        rotationType = b.getInt("rType");
        
        // time
        View v = addRow();
        
        ((TextView)v.findViewById(2131231362)).setText(2131755490);
        var tvMore = (TextView)v.findViewById(2131231361);
        tvMore.setOnClickListener(new SetTextClickListener(tvMore, 2));
        
        ((TextView)v.findViewById(2131231354)).setText(2131755461);
        ((TextView)v.findViewById(2131231358)).setText(2131755459);
        
        var tvValue = (TextView)v.findViewById(2131231363);
        v.findViewById(2131231194).setVisibility(View.GONE);
        
        var seekBar = (SeekBar)v.findViewById(2131231220);
        // Listener is attached before setProgress here, so restoring the saved time also reaches
        // SeekBarLabelListener; the label is still set explicitly after.
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, tvValue, 0));
        seekBar.setMax(100);
        seekBar.setProgress(time);
        // Time is shown as a percentage of the 0..100 bar, e.g. 25 gives "25%".
        tvValue.setText(String.format("%d%%", time));
        
        View btnS = (ImageView)v.findViewById(2131231024);
        View btnL = (ImageView)v.findViewById(2131231013);
        // Each button of each row passes its own step code (time 8/9, x 6/7, y 2/3, rotation 0/1,
        // scale 4/5); reusing a code would route two buttons to the same action.
        btnS.setOnClickListener(new StepClickListener(this, seekBar, 8));
        btnL.setOnClickListener(new StepClickListener(this, seekBar, 9));
        
        // x value
        v = addRow();
        
        ((TextView)v.findViewById(2131231362)).setText(2131755499);
        tvMore = (TextView)v.findViewById(2131231361);
        tvMore.setOnClickListener(new ActivityClickListener(this, tvMore, 1));
        
        ((TextView)v.findViewById(2131231354)).setText(2131755470);
        ((TextView)v.findViewById(2131231358)).setText(2131755480);
        
        tvValue = (TextView)v.findViewById(2131231363);
        seekBar = (SeekBar)v.findViewById(2131231220);
        seekBar.setMax(100);
        seekBar.setProgress(xValue);
        seekBar.setOnSeekBarChangeListener(new SeekBarPreviewListener(this, v, 0));
        
        RadioGroup rg = (RadioGroup)v.findViewById(2131231194);
        int[] intArray2 = new int[]
        {
            2131755439,
            2131755473,
            2131755478
        };
        // Registered before the loop below checks a button, so restoring xType also notifies this
        // listener.
        rg.setOnCheckedChangeListener(new ParcelableCreator(this, seekBar, v, tvMore, 0));
        
        // Expects the group to hold at least three RadioButtons; an xType outside 0..2 leaves none
        // checked.
        for (int i = 0; i < 3; i++)
        {
            var rb = (RadioButton)rg.getChildAt(i);
            rb.setText(intArray2[i]);
            rb.setChecked(i == xType);
        }
        
        // Sets the value label and the step buttons' visibility to match the restored type.
        updateValueLabel(v, xType, xValue);
        
        btnS = (ImageView)v.findViewById(2131231024);
        btnL = (ImageView)v.findViewById(2131231013);
        
        btnS.setOnClickListener(new StepClickListener(this, seekBar, 6));
        btnL.setOnClickListener(new StepClickListener(this, seekBar, 7));
       
        // y value
        v = addRow();
        
        ((TextView)v.findViewById(2131231362)).setText(2131755500);
        tvMore = (TextView)v.findViewById(2131231361);
        tvMore.setOnClickListener(new ActivityClickListener(this, tvMore, 0));
        
        ((TextView)v.findViewById(2131231354)).setText(2131755446);
        ((TextView)v.findViewById(2131231358)).setText(2131755492);
        
        tvValue = (TextView)v.findViewById(2131231363);
        seekBar = (SeekBar)v.findViewById(2131231220);
        seekBar.setMax(100);
        seekBar.setProgress(yValue);
        seekBar.setOnSeekBarChangeListener(new SeekBarPreviewListener(this, v, 1));
        
        rg = (RadioGroup)v.findViewById(2131231194);
        int[] intArray3 = new int[]
        {
            2131755439,
            2131755473,
            2131755478
        };
        // Registered before the initial checks, as in the x row, so restoring yType notifies it
        // too.
        rg.setOnCheckedChangeListener(new ParcelableCreator(this, seekBar, v, tvMore, 1));
        
        for (int i = 0; i < 3; i++)
        {
            var rb = (RadioButton)rg.getChildAt(i);
            rb.setText(intArray3[i]);
            rb.setChecked(i == yType);
        }
        
        updateValueLabel(v, yType, yValue);
        
        btnS = (ImageView)v.findViewById(2131231024);
        btnL = (ImageView)v.findViewById(2131231013);
        
        btnS.setOnClickListener(new StepClickListener(this, seekBar, 2));
        btnL.setOnClickListener(new StepClickListener(this, seekBar, 3));
        
        // rotation
        v = addRow();
        
        ((TextView)v.findViewById(2131231362)).setText(2131755481);
        tvMore = (TextView)v.findViewById(2131231361);
        tvMore.setOnClickListener(new SetTextClickListener(tvMore, 0));
        
        ((TextView)v.findViewById(2131231354)).setText(2131755442);
        ((TextView)v.findViewById(2131231358)).setText(2131755450);
        
        TextView tvValue2 = (TextView)v.findViewById(2131231363);
        
        rg = (RadioGroup)v.findViewById(2131231194);
        
        int[] intArray = new int[]
        {
            2131755493,
            2131755471,
            2131755449
        };
        
        for (int i = 0; i < 3; i++)
        {
            var rb = (RadioButton)rg.getChildAt(i);
            rb.setText(intArray[i]);
            rb.setChecked(i == rotationType);
        }
        
        // Registered after the initial checks, so restoring rotationType does not notify
        // RadioModeListener.
        rg.setOnCheckedChangeListener(new RadioModeListener(this));
        
        seekBar = (SeekBar)v.findViewById(2131231220);
        // The range must be raised before setProgress, otherwise a rotation above the default
        // maximum of 100 would be clamped.
        seekBar.setMax(720);
        seekBar.setProgress(rotation);
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, tvValue2, 2));
        // Rotation is stored as 0..720 and shown centred on 360, e.g. 450 gives "90°" and 0 gives
        // "-360°".
        tvValue2.setText(String.format("%d%c", rotation - 360, Character.valueOf('°')));
        
        btnS = (ImageView)v.findViewById(2131231024);
        btnL = (ImageView)v.findViewById(2131231013);
        
        btnS.setOnClickListener(new StepClickListener(this, seekBar, 0));
        btnL.setOnClickListener(new StepClickListener(this, seekBar, 1));
        
        // scale
        v = addRow();
        ((TextView)v.findViewById(2131231362)).setText(2131755489);
        tvMore = (TextView)v.findViewById(2131231361);
        tvMore.setOnClickListener(new SetTextClickListener(tvMore, 1));
        
        ((TextView)v.findViewById(2131231354)).setText(2131755467);
        ((TextView)v.findViewById(2131231358)).setText(2131755462);
        
        tvValue2 = (TextView)v.findViewById(2131231363);
        v.findViewById(2131231194).setVisibility(View.GONE);
        
        seekBar = (SeekBar)v.findViewById(2131231220);
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, tvValue2, 1));
        seekBar.setMax(100);
        seekBar.setProgress(scale);
        tvValue2.setText(String.valueOf(scale));
        
        btnS = (ImageView)v.findViewById(2131231024);
        btnL = (ImageView)v.findViewById(2131231013);
        btnS.setOnClickListener(new StepClickListener(this, seekBar, 4));
        btnL.setOnClickListener(new StepClickListener(this, seekBar, 5));
    }
    
    /**
     * Appends one inflated row to the container, so rows appear in call order: time, x, y,
     * rotation, scale.
     */
    public final View addRow()
    {
        // Inflated without a parent, so the root's XML layout params are dropped and the params
        // below apply.
        View v = LayoutInflater.from(this).inflate(2131427373, null);
        
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        var params = new LinearLayoutCompat.LayoutParams(-1, -2);
        params.setMargins(5, 5, 5, 5);
        var parent = (LinearLayoutCompat)findViewById(2131231048);
        parent.addView(v, params);
        return v;
    }
    
    /**
     * Shows the text for a type 0..2 and clears any compound drawables.
     */
    public static void updateLabel(TextView tvLabel, int type, boolean forceUpdate)
    {
        // Unless forced, a label that is still empty is left empty.
        if (!forceUpdate && tvLabel.getText().length() == 0) return;
        
        int id;
        switch (type)
        {
            case 0:
            {
                id = 2131755159;
                break;
            }
            case 1:
            {
                id = 2131755160;
                break;
            }
            case 2:
            {
                id = 2131755161;
                break;
            }
            default:
            {
                id = 0;
                break;
            }
        }
        tvLabel.setText(id);
        tvLabel.setCompoundDrawables(null, null, null, null);
    }
    
    /**
     * Type 2 hides the value and both step buttons; other types show them and print the value.
     */
    public static void updateValueLabel(View v, int type, int value)
    {
        if (type == 2)
        {
            // INVISIBLE rather than GONE keeps their space, so the row keeps its shape when
            // switching types.
            v.findViewById(2131231363).setVisibility(View.INVISIBLE);
            v.findViewById(2131231024).setVisibility(View.INVISIBLE);
            v.findViewById(2131231013).setVisibility(View.INVISIBLE);
        }
        else
        {
            TextView tvValue = (TextView)v.findViewById(2131231363);
            tvValue.setVisibility(View.VISIBLE);
            v.findViewById(2131231024).setVisibility(View.VISIBLE);
            v.findViewById(2131231013).setVisibility(View.VISIBLE);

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
        getMenuInflater().inflate(2131558405, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        var itemId = item.getItemId();
        if (itemId == 16908332)
        {
            // Goes through onBackPressed so the unsaved-changes check also applies here.
            onBackPressed();
            return true;
        }
        if (itemId == 2131231211)
        {
            try
            {
                Intent i = new Intent();
                i.putExtra("timeVal", time);
                i.putExtra("scaleVal", scale);
                i.putExtra("xVal", xValue);
                i.putExtra("xType", xType);
                i.putExtra("yVal", yValue);
                i.putExtra("yType", yType);
                i.putExtra("rVal", rotation);
                i.putExtra("rType", rotationType);
                // -1 is Activity.RESULT_OK; the extras use the same keys the values were read from
                // in onCreate.
                setResult(-1, i);
                finish();
            }
            catch (Exception e)
            {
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
        Bundle b = getIntent().getExtras();
        // Any field differing from the values the activity was started with asks before leaving;
        // with no change it finishes without setting a result.
        if (time != b.getInt("timeVal") || scale != b.getInt("scaleVal") || xValue != b.getInt("xVal") || xType != b.getInt("xType") || yValue != b.getInt("yVal") || yType != b.getInt("yType") || rotation != b.getInt("rVal") || rotationType != b.getInt("rType"))
        {
            AppUtils.showPlainDialog(this, getString(2131755497), getString(2131755458), getString(2131755474), getString(2131755448), getDrawable(2131165361), new ConfirmDialogListener(this, 1));
        } else finish();
    }
}

/*
 * Acts on a view and activity fixed at construction rather than on the clicked view, which onClick
 * ignores. Each click casts the stored activity to the screen its kind expects, and the stored
 * view to a TextView or an ImageView. A mismatch therefore throws ClassCastException at click
 * time, not when the listener is built. The toggle branch keeps the activity flag, the model flag
 * and the unsaved mark in step.
 */
package app.animator.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;
import com.talbevo.x_myname_free.animator.KeyframeAddActivity;

import app.util.BaseActivity;

/**
 * Kinds 0 and 1 refresh the y and x labels on a KeyframeAddActivity. Any other kind toggles twoWay
 * on an AnimatorCreateActivity. The activity must be the matching type.
 */
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. 0 and 1 each pick a label, and every other value, negative ones
     * included, reaches the toggle branch.
     */
    public final int kind;
    public final BaseActivity activity;
    /**
     * Target of the action: a TextView for kinds 0 and 1, an ImageView otherwise.
     */
    public final View view;

    public ActivityClickListener(BaseActivity activity, View view, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                KeyframeAddActivity keyframeAddActivity = (KeyframeAddActivity) this.activity;
                KeyframeAddActivity.updateLabel((TextView) this.view, keyframeAddActivity.yType, true);
                return;
            case 1:
                KeyframeAddActivity keyframeAddActivity2 = (KeyframeAddActivity) this.activity;
                KeyframeAddActivity.updateLabel((TextView) this.view, keyframeAddActivity2.xType, true);
                return;
            default:
                AnimatorCreateActivity animatorCreateActivity = (AnimatorCreateActivity) this.activity;
                ImageView imageView = (ImageView) this.view;
                // Icon and tip are picked from the value before it flips. Going from false to true
                // shows the up icon and the scale-down tip.
                if (!animatorCreateActivity.twoWay) {
                    imageView.setImageDrawable(animatorCreateActivity.getResources().getDrawable(R.drawable.tint_up_24, null));
                    Toast.makeText(animatorCreateActivity, animatorCreateActivity.getString(R.string.tip_scale_down), Toast.LENGTH_SHORT).show();
                } else {
                    imageView.setImageDrawable(animatorCreateActivity.getResources().getDrawable(R.drawable.tint_down_24, null));
                    Toast.makeText(animatorCreateActivity, animatorCreateActivity.getString(R.string.tip_scale_up), Toast.LENGTH_SHORT).show();
                }
                // twoWay sets reverse repeat on the next play, and a running preview is reset so
                // the change applies when it is played again.
                animatorCreateActivity.twoWay = !animatorCreateActivity.twoWay;
                // The model copy is set from the already flipped field, so both hold the same
                // value.
                animatorCreateActivity.model.twoWay = animatorCreateActivity.twoWay;
                animatorCreateActivity.unsaved = true;
                if (animatorCreateActivity.playing) {
                    animatorCreateActivity.resetPlayback();
                    return;
                }
                return;
        }
    }
}

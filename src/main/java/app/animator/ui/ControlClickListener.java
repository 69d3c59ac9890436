package app.animator.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.NumberPicker;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

import animation.SpriteAnimator;

/**
 * Editor controls by kind: 0 selects the previous picker, 1 the next, 2 adds a keyframe from defaults,
 * and any other kind toggles play and stop.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final int kind;
    public final AnimatorCreateActivity activity;

    public ControlClickListener(AnimatorCreateActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Picker indexes run from first to last, 0 to 2, one for each of the three pickers.
        int first = 0;
        int last = 2;
        switch (this.kind) {
            case 0: {
                // Step to the previous picker, wrapping around to the last one
                int index = AnimatorCreateActivity.findPickerIndex(activity) - 1;
                activity.showPicker(index >= 0 ? index : last);
                return;
            }
            case 1: {
                // Step to the next picker, wrapping around to the first one
                int index = AnimatorCreateActivity.findPickerIndex(activity) + 1;
                activity.showPicker(index <= 2 ? index : first);
                return;
            }
            case 2: {
                // y 50 matches the constructor's packing with a high half of 0 and a low
                // half of 50.
                KeyframeSettings settings = new KeyframeSettings();
                settings.time = 50;
                settings.scale = 100;
                settings.x = 50;
                settings.y = 50;
                settings.rotation = 360;
                activity.launchKeyframeEditor(settings);
                return;
            }
            default:
                // When stopped, every glyph is halted and reconfigured from the pickers, and then
                // only the first count are started.
                if (!activity.playing) {
                    GlitterRenderer renderer = activity.renderer;
                    for (int i = 0; i < renderer.glyphs.length; i++) {
                        renderer.glyphs[i].stop();
                    }
                    NumberPicker[] pickers = activity.pickers;
                    // Picker 0 counts half-second steps, so a value of 3 gives 1500 ms.
                    int durationStep = pickers[0].getValue();
                    int interpolator = pickers[1].getValue();
                    int count = pickers[2].getValue();
                    int duration = durationStep * 500;
                    // twoWay selects reverse mode: repeat mode 2 is ValueAnimator.REVERSE, 1 is
                    // RESTART. A reversing cycle spans twice the duration.
                    boolean reverse = activity.twoWay;
                    SpriteAnimator[] glyphs = renderer.glyphs;
                    // count must not exceed the 30 glyphs, since the start loop below indexes them
                    // directly.
                    renderer.glyphCount = count;
                    int cycles = reverse ? 2 : 1;
                    for (int i = 0; i < glyphs.length; i++) {
                        ValueAnimator animator = glyphs[i].animator;
                        if (animator != null) {
                            animator.setRepeatMode(reverse ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
                        }
                        ValueAnimator durationAnimator = glyphs[i].animator;
                        if (durationAnimator != null) {
                            durationAnimator.setDuration(duration);
                        }
                        glyphs[i].setInterpolator(interpolator);
                        // Spread the start times evenly over one full cycle
                        long delay = (long) ((float) i * duration * cycles / count);
                        ValueAnimator delayAnimator = glyphs[i].animator;
                        if (delayAnimator != null) {
                            delayAnimator.setStartDelay(delay);
                        }
                    }
                    // All 30 glyphs are configured, but only the first count are started and
                    // drawn.
                    for (int i = 0; i < renderer.glyphCount; i++) {
                        renderer.glyphs[i].start();
                    }
                    activity.playing = true;
                    activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.anim_stop, null));
                    return;
                }
                // A click while playing stops and resets the preview instead.
                activity.resetPlayback();
                return;
        }
    }
}

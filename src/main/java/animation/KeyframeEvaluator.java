/*
 * Interpolates one sprite coordinate between two KeyframeValue objects, fixing each keyframe's
 * offset whenever a segment begins or the animation repeats. '*' picks a random offset, 'R' adds
 * the keyframe's delta to an earlier offset, and any other type uses its own value. Between resets
 * it blends linearly and records the last call's index, fraction and value.
 */
package animation;

import android.animation.TypeEvaluator;

import app.util.AppUtils;

public final class KeyframeEvaluator
        implements TypeEvaluator {
    public int lastIndex = -1;
    public float lastFraction = 1.0F;
    /**
     * The code treats 999 as meaning no earlier value, so the first 'R' start keyframe falls back
     * to a random offset.
     */
    public float lastValue = 999.0F;
    public final KeyframeValue state = new KeyframeValue();

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        KeyframeValue start = (KeyframeValue) startValue;
        KeyframeValue end = (KeyframeValue) endValue;
        boolean reset;
        if (start.index == this.lastIndex) {
            // a large jump backwards in the fraction means the animation has repeated
            reset = this.lastFraction > fraction && this.lastFraction - fraction > 0.8F;
        } else {
            reset = true;
        }

        char type;
        // Only segment 0 sets its start offset here; a later segment starts from the keyframe
        // whose offset was set when it ended the previous segment.
        if (reset && start.index == 0) {
            type = start.type;
            if (type == '*') {
                // nextFloat gives 0 up to 1, so the offset lands in 0.1 up to 0.9.
                start.offset = AppUtils.random.nextFloat() * 0.8F + 0.1F;
            } else if (type == 'R') {
                if (this.lastValue == 999.0F) {
                    start.offset = AppUtils.random.nextFloat() * 0.8F + 0.1F;
                } else {
                    start.offset = this.lastValue + start.delta;
                }
            } else {
                start.offset = start.value;
            }
        }

        if (reset) {
            type = end.type;
            if (type == '*') {
                end.offset = AppUtils.random.nextFloat() * 0.8F + 0.1F;
            } else if (type == 'R') {
                end.offset = start.offset + end.delta;
            } else {
                end.offset = end.value;
            }
        }

        // Example: offsets 0.2 to 0.6 at fraction 0.5 give 0.4.
        float value = (end.offset - start.offset) * fraction + start.offset;
        // The same shared KeyframeValue is returned on every call, so callers must read it before the
        // next evaluate.
        KeyframeValue result = this.state;
        result.offset = value;
        result.index = start.index;
        this.lastIndex = start.index;
        this.lastFraction = fraction;
        this.lastValue = value;
        return result;
    }
}

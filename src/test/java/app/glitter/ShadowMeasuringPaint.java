/*
 * Registered through the test's shadow config, so every Paint in those tests measures with this
 * rule and no real font.
 */
package app.glitter;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/**
 * Legacy graphics measure no text (getTextBounds leaves the bounds empty), so this measures like a
 * monospace font: each char 0.6 of the text size wide, 0.7 above and 0.2 below the baseline.
 */
@Implements(Paint.class)
public class ShadowMeasuringPaint extends ShadowPaint {
    /**
     * The Paint being shadowed, read here for its current text size.
     */
    @RealObject Paint paint;

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        float size = paint.getTextSize();
        // Size 20 and "abc" (start 0, end 3) give bounds (0, -14, 36, 4): 0.6 × 20 × 3 wide, 14
        // above and 4 below.
        bounds.set(0, Math.round(-0.7f * size), Math.round(0.6f * size * (end - start)), Math.round(0.2f * size));
    }
}

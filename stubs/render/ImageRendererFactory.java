// Stands in for the QuadFlask colour picker's ColorWheelRendererBuilder and its renderer: draws the wheel as rings of dots.
package render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class ImageRendererFactory {
    /** Every wheel type is drawn as the circle wheel. */
    public static ImageRendererFactory getRenderer(int wheelType) {
        return new ImageRendererFactory();
    }

    /** The hue follows the angle and the saturation the distance from the centre, full at radius. */
    public static int colorAt(float dx, float dy, float radius) {
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        float sat = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        // Brightness is fixed at full here, whereas the QuadFlask renderer draws each dot with its
        // configured lightness and alpha.
        return Color.HSVToColor(new float[]{hue < 0 ? hue + 360 : hue, sat, 1f});
    }

    public void draw(Canvas canvas, float cx, float cy, float radius, int density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float step = radius / (density - 1);
        for (int ring = 0; ring < density; ring++) {
            int dots = Math.max(1, Math.round((float) (2 * Math.PI * ring)));
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                float dx = (float) Math.cos(angle) * ring * step;
                float dy = (float) Math.sin(angle) * ring * step;
                paint.setColor(colorAt(dx, dy, radius));
                canvas.drawCircle(cx + dx, cy + dy, step * 0.45f, paint);
            }
        }
    }
}

// Stands in for the QuadFlask colour picker's ColorPickerView: a colour wheel whose touch picks the colour.
package colorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import render.ImageRendererFactory;

public class ThemeGeneratorView extends View {
    public int density = 10;
    public ImageRendererFactory renderer = ImageRendererFactory.getRenderer(2);
    public int selectedColor = Color.WHITE;

    public ThemeGeneratorView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    public void setRenderer(ImageRendererFactory renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Only the selected colour comes back here; the library's `ColorPickerView` returns its whole
     * array of initial colour slots.
     */
    public Integer[] getAllColors() {
        return new Integer[]{selectedColor};
    }

    /** Distance from the centre to the outermost ring of dots. */
    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * (density - 1) / density;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = wheelRadius();
        renderer.draw(canvas, getWidth() / 2f, getHeight() / 2f, radius, density);
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / density / 4);
        canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * hsv[1] * radius,
                getHeight() / 2f + (float) Math.sin(angle) * hsv[1] * radius, radius / density / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selectedColor = ImageRendererFactory.colorAt(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f, wheelRadius());
        invalidate();
        return true;
    }
}

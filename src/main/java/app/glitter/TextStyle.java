package app.glitter;

/**
 * Plain field holder with no logic. Fields start null or zero.
 */
public final class TextStyle {
    public String[] names;
    public float[] xOffsets;
    public float[] yOffsets;
    public float scale;
    public float angle;
    public float offsetX;
    public float offsetY;
    public String text;
}

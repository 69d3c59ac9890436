package app.glitter;

/**
 * Plain field holder with no logic. Fields start null or zero.
 */
public final class TextStyle {
    public String[] parts;
    public float[] widths;
    public float[] offsets;
    public float x;
    public float y;
    public float width;
    public float height;
    public String text;
}

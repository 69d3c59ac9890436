package animation;

/**
 * A GL texture and the height/width ratio of the bitmap it was made from.
 */
public final class GlyphText {
    public int textureId;
    public float aspectRatio;

    public GlyphText(int textureId, float aspectRatio) {
        this.textureId = textureId;
        this.aspectRatio = aspectRatio;
    }
}

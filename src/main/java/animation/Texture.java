/*
 * Holds what a quad needs to size itself: TexturedQuad takes textureId and multiplies its width by
 * aspectRatio.
 */
package animation;

/**
 * A GL texture and the height/width ratio of the bitmap it was made from.
 */
public final class Texture {
    public int textureId;
    public float aspectRatio;

    public Texture(int textureId, float aspectRatio) {
        this.textureId = textureId;
        this.aspectRatio = aspectRatio;
    }
}

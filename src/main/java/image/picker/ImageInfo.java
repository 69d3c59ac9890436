package image.picker;

/**
 * A plain holder with public mutable fields. No units or ranges are enforced.
 */
public final class ImageInfo {
    public String name;
    public int width;
    public int height;
}

package image.picker;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import app.util.BitmapUtils;

/**
 * A plain holder with public mutable fields. No units or ranges are enforced. As a thumbnail
 * transformation it crops the picture to width x height and applies the adjustments text.
 */
public final class ImageInfo implements Transformation {
    public String adjustments;
    public int width;
    public int height;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = BitmapUtils.applyAdjustments(BitmapUtils.centerCropScale(source, width, height), adjustments);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return adjustments + "," + width + "x" + height;
    }
}

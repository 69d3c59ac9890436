/*
 * Exactly one of the two views is visible after either callback; INVISIBLE rather than GONE keeps
 * the hidden view's space, so the row's layout doesn't shift between the two states.
 */
package textpath;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

/**
 * Picasso callback of a font-variant row: the preview picture shows when it loads, otherwise the
 * name label (family and variant) shows in its place.
 */
public final class FontPreviewCallback implements Callback {
    public final TextView nameLabel;
    public final ImageView previewImage;

    public FontPreviewCallback(TextView nameLabel, ImageView previewImage) {
        this.nameLabel = nameLabel;
        this.previewImage = previewImage;
    }

    @Override
    public final void onSuccess() {
        previewImage.setVisibility(View.VISIBLE);
        nameLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onError(Exception e) {
        // A failed load shows the text name instead; the exception is not used.
        previewImage.setVisibility(View.INVISIBLE);
        nameLabel.setVisibility(View.VISIBLE);
    }
}

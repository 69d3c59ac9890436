package textpath;

import android.widget.ImageView;
import android.widget.TextView;

import app.animator.ui.FontCatalog;

import com.squareup.picasso.Callback;

/**
 * Picasso callback of a font-variant row: the preview picture shows when it loads, otherwise the
 * name label (family and variant) shows in its place.
 */
public final class FontPreviewCallback implements Callback {
    public final TextView nameLabel;
    public final ImageView previewImage;

    public FontPreviewCallback(FontCatalog catalog, TextView nameLabel, ImageView previewImage) {
        this.nameLabel = nameLabel;
        this.previewImage = previewImage;
    }

    @Override
    public final void onSuccess() {
        previewImage.setVisibility(0);
        nameLabel.setVisibility(4);
    }

    @Override
    public final void onError(Exception e) {
        previewImage.setVisibility(4);
        nameLabel.setVisibility(0);
    }
}

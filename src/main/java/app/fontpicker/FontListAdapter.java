/*
 * Lists the variants of the FontCatalog family at familyIndex, either as one collapsed row or as
 * one row per variant. Each row shows the family and variant name, a download button or a check
 * icon depending on whether that variant is marked available, and a preview image fetched with
 * Picasso. Toggling showStyles changes both the row count and how a position maps to a variant, so
 * the list must be refreshed after changing it.
 */
package app.fontpicker;

import com.talbevo.x_myname_free.R;

import textpath.FontPreviewCallback;

import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.animator.ui.FontAdapter;
import app.animator.ui.FontCatalog;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows one row for its family's default variant, or one row per variant when showStyles is set.
 */
public final class FontListAdapter extends RecyclerView.Adapter {
    public int familyIndex;
    public Handler handler;
    public FontAdapter familyAdapter;
    public FontCatalog fontRepo;
    public boolean showStyles;

    @Override
    public final int getItemCount() {
        // For a family with three variants and defaultVariant 1, the expanded list has rows 0, 1
        // and 2, and the collapsed list has one row showing variant 1.
        if (showStyles) {
            return fontRepo.getVariantCount(familyIndex);
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontVariantViewHolder variantHolder = (FontVariantViewHolder) holder;
        TextView nameLabel = variantHolder.nameLabel;
        FontCatalog catalog = this.fontRepo;
        String family = ((FontFamilyInfo) catalog.families.get(familyIndex)).family;
        StringBuilder builder = new StringBuilder(family).append(" ");
        // Position is a variant index only when expanded; when collapsed, the single row stands
        // for defaultVariant.
        StringBuilder nameText = builder.append(catalog.getVariantName(familyIndex, showStyles ? position : ((FontFamilyInfo) catalog.families.get(familyIndex)).defaultVariant));
        ImageView checkIcon = variantHolder.checkIcon;
        ImageView downloadButton = variantHolder.downloadButton;
        View arrowView = variantHolder.arrowView;
        nameLabel.setText(nameText.toString());
        // The arrow shows only in the collapsed view of a family with more than one variant.
        if (!showStyles && catalog.getVariantCount(familyIndex) != 1) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.INVISIBLE);
        }
        int variant = showStyles ? position : ((FontFamilyInfo) catalog.families.get(familyIndex)).defaultVariant;
        // availability holds one Boolean per variant, read at the same index as the variant names.
        if ((Boolean) ((FontFamilyInfo) catalog.families.get(familyIndex)).availability.get(variant)) {
            downloadButton.setVisibility(View.INVISIBLE);
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.INVISIBLE);
        }
        // This picks the same variant as the label above, so the preview matches the text of the
        // row.
        int styleIndex = !showStyles ? ((FontFamilyInfo) catalog.families.get(familyIndex)).defaultVariant : position;
        ImageView previewImage = variantHolder.previewImage;
        Picasso loader = Picasso.get();
        // The preview name keeps only letters, digits and hyphens of the family, then adds the
        // variant name and version. For example, "Open Sans" with variant "Bold" gives
        // "OpenSans-Bold.<version>.png".
        String url = "https://cdn.statically.io/img/raw.githubusercontent.com/example-user/GoogleWebFonts-FontFamilyPreviewImages/master/48px/compressed/"
                + ((FontFamilyInfo) catalog.families.get(familyIndex)).family.replaceAll("[^A-Za-z0-9\\-]", "") + "-" + catalog.getVariantName(familyIndex, styleIndex) + "."
                + ((FontFamilyInfo) catalog.families.get(familyIndex)).version + ".png";
        loader.getClass();
        RequestCreator request;
        if (url == null) {
            request = loader.load((Uri) null);
        } else {
            // A blank path throws; the URL built above always starts with the fixed prefix, so it
            // is never blank.
            if (url.trim().length() == 0) {
                throw new IllegalArgumentException("Path must not be empty.");
            }
            Uri uri = Uri.parse(url);
            request = loader.load(uri);
        }
        // Picasso cancels any earlier request on the same ImageView, so a recycled row does not
        // end up with the previous family's preview; the callback gets this row's label and image
        // view.
        request.into(previewImage, new FontPreviewCallback(nameLabel, previewImage));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // One layout serves both the collapsed and the expanded list, and the holder gets this
        // adapter as its owner.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.row_font_variant, group, false);
        return new FontVariantViewHolder(this, view);
    }
}

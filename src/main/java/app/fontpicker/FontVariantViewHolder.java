/*
 * Row of the font variant list: it shows a variant's preview and name and starts its download. All
 * six views share one onClick. A click on the download button builds the target file and an https
 * URL from the catalog, starts a FontDownloadTask on a new thread and swaps the button for the
 * progress indicator. In the collapsed view, any other click moves the family list's selection to
 * this family and scrolls to it.
 */
package app.fontpicker;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animator.ui.FontAdapter;
import app.animator.ui.FontCatalog;
import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.io.File;

public final class FontVariantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CircularProgressIndicator progressBar;
    public final ImageView checkIcon;
    public final TextView arrowView;
    public final ImageView previewImage;
    public final TextView nameLabel;
    /**
     * Supplies showStyles, familyIndex, the catalog, the handler and the family adapter, all read
     * fresh on each click.
     */
    public final FontListAdapter owner;
    public final ImageView downloadButton;

    public FontVariantViewHolder(FontListAdapter owner, View view) {
        super(view);
        this.owner = owner;
        previewImage = (ImageView) view.findViewById(R.id.font_preview);
        nameLabel = (TextView) view.findViewById(R.id.font_name);
        arrowView = (TextView) view.findViewById(R.id.font_arrow);
        downloadButton = (ImageView) view.findViewById(R.id.font_download);
        checkIcon = (ImageView) view.findViewById(R.id.font_done);
        // Views are looked up once here and kept, so onClick can compare the clicked view by
        // identity.
        progressBar = (CircularProgressIndicator) view.findViewById(R.id.font_progress);
        view.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        nameLabel.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        checkIcon.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // These are read at click time, so a row rebound to another family or view mode acts on
        // its new settings.
        boolean showStyles = owner.showStyles;
        int familyIndex = owner.familyIndex;
        if (view == downloadButton) {
            FontCatalog catalog = owner.fontRepo;
            int variant;
            // In the style list each row is a variant; in the collapsed view the family's
            // defaultVariant decides.
            if (showStyles) {
                variant = getPosition();
            } else {
                // Example: with defaultVariant 2, both the URL and the file name come from entry 2
                // of urls and from variant 2's name.
                variant = ((FontFamilyInfo) catalog.families.get(familyIndex)).defaultVariant;
            }
            Handler handler = owner.handler;
            catalog.getClass();
            // getDir creates the private folder if it does not exist yet, so the file can be
            // written there.
            File dir = App.instance.getApplicationContext().getDir("font", Context.MODE_PRIVATE);
            // The file name is built from the family, the variant name and the variant URL, inside
            // the private "font" directory.
            File file = new File(dir,
                    FontCatalog.buildFileName(((FontFamilyInfo) catalog.families.get(familyIndex)).family, catalog.getVariantName(familyIndex, variant), (String) ((FontFamilyInfo) catalog.families.get(familyIndex)).urls.get(variant)));
            // Plain http links are switched to https before downloading.
            String secureUrl = ((String) ((FontFamilyInfo) catalog.families.get(familyIndex)).urls.get(variant)).replace("http://", "https://");
            FontDownloadTask task = new FontDownloadTask();
            task.handler = handler;
            task.url = secureUrl;
            task.targetFile = file;
            // position carries the variant index, so handler messages name the variant they belong
            // to.
            task.position = variant;
            View progress = task.progressView = progressBar;
            // Starts one new thread per click. The button turns INVISIBLE and the progress
            // indicator VISIBLE while it runs.
            new Thread(task).start();
            // INVISIBLE rather than GONE keeps the button's space, so the row does not shift while
            // the indicator shows.
            downloadButton.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            return;
        }
        // In the collapsed view, any click other than download syncs the family list to this
        // family.
        if (!showStyles) {
            FontAdapter familyAdapter = owner.familyAdapter;
            // Without a family adapter the click has no effect.
            if (familyAdapter != null) {
                int previous = familyAdapter.selectedIndex;
                // When this family is already selected, nothing is refreshed or scrolled.
                if (previous != familyIndex) {
                    if (previous >= 0) {
                        familyAdapter.notifyItemChanged(previous);
                    }
                    // Only multi-variant families get highlighted and scrolled to. Otherwise the
                    // old row was already refreshed and the selection becomes -1.
                    if (((FontCatalog) familyAdapter.catalog).getVariantCount(familyIndex) > 1) {
                        familyAdapter.selectedIndex = familyIndex;
                        familyAdapter.notifyItemChanged(familyIndex);
                        // scroll the family list to the chosen family
                        LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) familyAdapter.source)
                                .getLayoutManager();
                        // Offset 0 puts the family's row at the top edge of the list.
                        layoutManager.scrollToPositionWithOffset(familyIndex, 0);
                        return;
                    }
                    // Example: with previous 3 and a one-variant family 5, row 3 is refreshed and
                    // selectedIndex becomes -1, so no row stays highlighted.
                    familyAdapter.selectedIndex = -1;
                }
            }
        }
    }
}

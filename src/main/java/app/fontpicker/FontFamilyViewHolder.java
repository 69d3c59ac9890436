/*
 * Row of the font family list that moves the single selection in its FontAdapter. Clicks on the
 * row and on its nested variant list both call onClick. onClick checks the family's variant count
 * through the catalog and refreshes only the old and new rows.
 */
package app.fontpicker;

import com.talbevo.x_myname_free.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.animator.ui.FontAdapter;
import app.animator.ui.FontCatalog;

public final class FontFamilyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final RecyclerView recyclerView;
    public final FontAdapter owner;

    public FontFamilyViewHolder(FontAdapter owner, View view) {
        super(view);
        this.owner = owner;
        recyclerView = (RecyclerView) view.findViewById(R.id.font_variant_list);
        view.setOnClickListener(this);
        recyclerView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // getPosition gives the row's current layout position, which serves both for the variant
        // count and as the new selectedIndex.
        int position = getPosition();
        // Only families with more than one variant can be selected. Clicking the already selected
        // family does nothing.
        if (((FontCatalog) owner.catalog).getVariantCount(position) > 1) {
            int previous = owner.selectedIndex;
            if (previous != position) {
                // Refresh the old row first so its highlight clears; -1 means nothing was
                // selected.
                if (previous >= 0) {
                    owner.notifyItemChanged(previous);
                }
                owner.selectedIndex = position;
                owner.notifyItemChanged(position);
            }
        }
    }
}

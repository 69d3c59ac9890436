/*
 * Rows hold no state of their own; every bind reads the colour from items, so changing the list
 * and notifying the adapter is all an update needs.
 */
package themes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbevo.x_myname_free.R;

import java.util.ArrayList;

/**
 * The colours of the theme being built, one row each: a swatch and its hex ARGB value.
 */
public final class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be set before the list first lays out, since getItemCount reads its size.
     */
    public ArrayList<Integer> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme_color_row, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass stands in for a holder type.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int color = items.get(position);
        // The swatch takes the raw ARGB int; the text shows it as eight lower-case hex digits with
        // leading zeros, e.g. 0xFF00FF00 gives "ff00ff00" and 0x000000FF gives "000000ff".
        holder.itemView.findViewById(R.id.themeColorSwatch).setBackgroundColor(color);
        ((TextView) holder.itemView.findViewById(R.id.themeColorText)).setText(String.format("%08x", color));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

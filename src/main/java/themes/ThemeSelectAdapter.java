/*
 * Rows are bound from themeList.items, and a tap reads the same list by the row's current
 * position. In the general and special categories the adapter itself keeps selectedIndex in step
 * with the stored setting; in every other category the tap ends the screen, so selectedIndex is
 * never changed there.
 */
package themes;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.theme.ThemeSelectActivity;

import particle.ParticleSystem;

/**
 * Rows of the theme list: name and colours, the row at selectedIndex marked. A tap stores the
 * theme under the category key (general/special); for any other category the screen returns the
 * theme's colours with the requested "type".
 */
public final class ThemeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Its items list is both the row source and what a tap looks up, so it must not change without
     * the adapter being notified.
     */
    public ParticleSystem themeList;
    /**
     * Position drawn as activated; any value outside the list marks no row.
     */
    public int selectedIndex;
    /**
     * A string resource id; only general and special store the choice, every other value sends the
     * colours back.
     */
    public int categoryId;
    /**
     * The screen that is given the result and closed when a tap chooses for another category.
     */
    public ThemeSelectActivity activity;
    public String selectedTheme;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme_row, parent, false);
        // One listener serves every row; it finds the row through the view's tag set on bind.
        view.setOnClickListener(this);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeItem item = themeList.items.get(position);
        // The holder is stored as the tag so onClick can ask it for the row's current position.
        holder.itemView.setTag(holder);
        holder.itemView.setActivated(position == selectedIndex);
        ((TextView) holder.itemView.findViewById(R.id.themeName)).setText(item.title);
        LinearLayout colors = holder.itemView.findViewById(R.id.themeColors);
        // Recycled rows still hold the previous theme's swatches, so they are cleared before new
        // ones are added.
        colors.removeAllViews();
        for (int color : AppUtils.parseHexInts(item.colors)) {
            View swatch = new View(colors.getContext());
            swatch.setBackgroundColor(color);
            // Width 0 with weight 1 splits the row evenly: three colours each take a third, one
            // colour takes it all.
            colors.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public int getItemCount() {
        return themeList.items.size();
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current position, not the one it had when bound.
        int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
        ThemeItem item = themeList.items.get(position);
        if (categoryId == R.string.general || categoryId == R.string.special) {
            // The theme's file name is stored under the key whose resource id is categoryId.
            App.settings.putString(item.name, categoryId);
            selectedIndex = position;
            // Every row is rebound so the previously marked row loses its activated state.
            notifyDataSetChanged();
        } else {
            Intent data = new Intent();
            // gradientType is passed back unchanged next to the tapped theme's colour list.
            data.putExtra("type", activity.gradientType);
            data.putExtra("colors", item.colors);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}

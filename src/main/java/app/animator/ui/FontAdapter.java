package app.animator.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbevo.x_myname_free.R;

import app.fontpicker.FontFamilyViewHolder;
import app.fontpicker.FontListAdapter;
import app.glitter.OptionClickListener;

import preview.FontDownloadCallback;

/**
 * One adapter for two lists, chosen by kind. Kind 0 lists animation files read from source. Any other
 * kind lists families read from catalog, each with its own nested list.
 */
public final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int kind;
    public Object catalog;
    public int selectedIndex;
    public Object source;

    public FontAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        switch (this.kind) {
            case 0:
                return ((FontCatalog) this.source).families.size();
            default:
                return ((FontCatalog) this.catalog).families.size();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        switch (this.kind) {
            case 1:
                // For family lists, source holds the attached RecyclerView. This class reads
                // source as a catalog only for kind 0.
                this.source = recyclerView;
                return;
            default:
                return;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.kind) {
            case 0:
                AnimatorFileViewHolder fileHolder = (AnimatorFileViewHolder) holder;
                CheckBox checkBox = fileHolder.checkBox;
                checkBox.setText(((AnimatorFile) ((FontCatalog) this.source).families.get(position)).name);
                // Only the row at selectedIndex is checked, so rows must be rebound after it
                // changes.
                checkBox.setChecked(position == this.selectedIndex);
                checkBox.setOnClickListener(new OptionClickListener(this, 2, fileHolder));
                return;
            default:
                FontFamilyViewHolder familyHolder = (FontFamilyViewHolder) holder;
                RecyclerView recyclerView = familyHolder.recyclerView;
                // A new layout manager and adapter are set on every bind, so a recycled row never
                // keeps the previous family's nested list.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                FontCatalog fontCatalog = (FontCatalog) this.catalog;
                boolean selected = this.selectedIndex == position;
                FontListAdapter fontListAdapter = new FontListAdapter();
                // The handler runs on the main looper, so its messages are handled on the UI
                // thread.
                fontListAdapter.handler = new Handler(Looper.getMainLooper(), new FontDownloadCallback(1, fontListAdapter));
                fontListAdapter.fontRepo = fontCatalog;
                fontListAdapter.familyIndex = position;
                // Only the family at selectedIndex shows its styles.
                fontListAdapter.showStyles = selected;
                fontListAdapter.familyAdapter = this;
                recyclerView.setAdapter(fontListAdapter);
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Kind 0 inflates animation file rows; every other kind inflates family rows, matching the
        // cast in onBindViewHolder.
        switch (this.kind) {
            case 0:
                View fileRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_name_row, viewGroup, false);
                return new AnimatorFileViewHolder(this, fileRow);
            default:
                View familyRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_category_row, viewGroup, false);
                return new FontFamilyViewHolder(this, familyRow);
        }
    }
}

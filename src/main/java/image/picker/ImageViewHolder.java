/*
 * Binds one row of the image list. A click on the row moves the shared selection held in the
 * adapter's ImageSource and, in modes 1 and 2, records the chosen file through App.settings.
 * Clicks on the delete and edit icons go to ItemClickListener with action 0 and action 1.
 */
package image.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import app.fontpicker.FileAdapter;
import data.ImageSource;

/**
 * The row, check icon and thumbnail view select the item through this handler. The delete and edit
 * icons get their own listeners.
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final FileAdapter adapter;
    public final ImageView checkIcon;
    public final ImageView thumbnail;
    public final ImageView deleteIcon;

    public ImageViewHolder(FileAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        checkIcon = view.findViewById(R.id.imgFileType);
        thumbnail = view.findViewById(R.id.imgTypeFlag);
        deleteIcon = view.findViewById(R.id.imgDelete);
        View editIcon = view.findViewById(R.id.imgEdit);
        thumbnail.setOnClickListener(this);
        checkIcon.setOnClickListener(this);
        view.setOnClickListener(this);
        deleteIcon.setOnClickListener(new ItemClickListener(this, 0));
        editIcon.setOnClickListener(new ItemClickListener(this, 1));
    }

    @Override
    public final void onClick(View view) {
        ImageSource source = (ImageSource) adapter.data;
        int prev = source.position;
        source.position = this.getAdapterPosition();
        // Both the old and the new selected rows are redrawn so the check mark moves; clicking the
        // row that is already selected just refreshes it twice.
        adapter.notifyItemChanged(prev);
        adapter.notifyItemChanged(source.position);
        int cur = source.position;
        int type = source.mode;
        // Mode 1 and mode 2 each pass the selected file's name, together with their own string
        // resource, to App.settings.putString and show a matching toast; any other mode only
        // changes the selection.
        if (type == 1) {
            App.settings.putString(source.files.get(cur).getName(), R.string.wallpaper_set_success_tips);
            Toast.makeText(view.getContext(), R.string.background_set_tips, Toast.LENGTH_SHORT).show();
        } else if (type == 2) {
            App.settings.putString(source.files.get(cur).getName(), R.string.key_bump_map);
            Toast.makeText(view.getContext(), R.string.texture_set_tips, Toast.LENGTH_SHORT).show();
        }
    }
}

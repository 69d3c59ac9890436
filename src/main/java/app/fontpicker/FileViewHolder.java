/*
 * Binds one font row of FileAdapter to its checkbox and delete button, and handles taps on that
 * button. A tap deletes the row's file from storage, drops it from the adapter's list and
 * announces the removal, so the row leaves the list.
 */
package app.fontpicker;

import com.talbevo.x_myname_free.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CheckBox checkBox;
    public final ImageView deleteButton;
    public final FileAdapter owner;

    public FileViewHolder(FileAdapter owner, View view) {
        super(view);
        this.owner = owner;
        checkBox = (CheckBox) view.findViewById(R.id.font_file_check);
        deleteButton = (ImageView) view.findViewById(R.id.font_file_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The holder is registered as a click listener only on the delete button, so this check
        // filters nothing else in practice.
        if (view == deleteButton) {
            ((File) ((ArrayList) owner.data).get(getPosition())).delete();
            ((ArrayList) owner.data).remove(getPosition());
            owner.notifyItemRemoved(getPosition());
        }
    }
}

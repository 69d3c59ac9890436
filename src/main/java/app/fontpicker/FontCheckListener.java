/*
 * Keeps the adapter's set of selected font file names in step with one row's checkbox, saves that
 * set to settings on every change, and locks the delete button of a checked row.
 */
package app.fontpicker;

import android.widget.CompoundButton;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.util.HashSet;

public final class FontCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FileAdapter adapter;
    public final FileViewHolder holder;

    public FontCheckListener(FileAdapter adapter, FileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        HashSet selectedSet = (HashSet) adapter.selected;
        if (checked) {
            // The file name is looked up when the event fires, through the holder's current
            // position; adding a name already in the set changes nothing.
            selectedSet.add(adapter.getFileName(holder.getPosition()));
        } else {
            selectedSet.remove(adapter.getFileName(holder.getPosition()));
        }
        // Saves the selection as a comma-joined string of the file names as they are, such as
        // "a.ttf,b b.otf".
        App.settings.putString(String.join(",", selectedSet), R.string.app_settings_header);
        // This keeps the rule FileAdapter applies when binding: a checked font cannot be deleted.
        holder.deleteButton.setEnabled(!checked);
    }
}

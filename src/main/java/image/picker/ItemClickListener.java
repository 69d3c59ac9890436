/*
 * Handles the delete and edit icons of an ImageViewHolder row, with the action code given at
 * construction choosing the branch. Action 0 removes the row's file from disk and from the
 * ImageSource list. Every other code starts ImageEditActivity for that file through the selected
 * ImageSelectActivity's editImageLauncher.
 */
package image.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.image.ImageEditActivity;
import com.talbevo.x_myname_free.image.ImageSelectActivity;

import app.fontpicker.FileAdapter;
import data.ImageSource;

import java.io.File;

public final class ItemClickListener implements View.OnClickListener {
    public final ImageViewHolder holder;
    public final int action;

    public ItemClickListener(ImageViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                FileAdapter adapter = holder.adapter;
                ImageSource source = (ImageSource) adapter.data;
                int pos = holder.getAdapterPosition();
                // The File is read before its list entry is removed, because after removal the
                // same position points at the next entry.
                File file = source.files.get(pos);
                file.delete();
                source.files.remove(pos);
                adapter.notifyItemRemoved(holder.getAdapterPosition());
            }
            break;
            default: {
                ImageSelectActivity selectActivity = (ImageSelectActivity) holder.adapter.selected;
                // If the adapter has no selected activity attached, the edit click does nothing.
                if (selectActivity != null) {
                    int pos = holder.getAdapterPosition();
                    File file = selectActivity.imageSource.files.get(pos);
                    ImageSource source = selectActivity.imageSource;
                    source.getClass();
                    // Edit results are kept apart from the picture: the save path is a file with
                    // the same name inside the app-private directory named by the source's
                    // propertyName.
                    File dir = App.instance.getApplicationContext().getDir(source.propertyName, Context.MODE_PRIVATE);
                    File adjustmentsFile = new File(dir, source.files.get(pos).getName());
                    Intent intent = new Intent(selectActivity, ImageEditActivity.class);
                    intent.putExtra("bmp", file.getAbsolutePath());
                    intent.putExtra("save", adjustmentsFile.getAbsolutePath());
                    // "pos" is the key that ColorSelectListener.onActivityResult reads to decide
                    // which row to redraw.
                    intent.putExtra("pos", pos);
                    selectActivity.editImageLauncher.launch(intent);
                    // Drops cached entries for this file so the edited image is reloaded.
                    Picasso loader = Picasso.get();
                    loader.getClass();
                    Uri uri = Uri.fromFile(file);
                    if (uri != null) {
                        loader.invalidate(uri);
                    }
                }
            }
            break;
        }
    }
}

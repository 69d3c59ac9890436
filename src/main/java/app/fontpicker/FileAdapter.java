package app.fontpicker;

import data.ImageSource;

import android.content.Context;
import android.net.Uri;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.animator.ui.FontCatalog;
import app.util.AppUtils;
import app.util.BitmapUtils;
import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import image.picker.ImageInfo;
import image.picker.ImageViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Serves two layouts chosen by mode. In mode 0, data is an ArrayList of font Files with
 * checkboxes. Any other mode shows thumbnails from an ImageSource holder.
 */
public final class FileAdapter extends RecyclerView.Adapter {
    public Object data; // ArrayList<File> or ImageSource
    public Object selected; // HashSet<String>
    public final int mode;

    public FileAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public final int getItemCount() {
        // Every non-zero mode takes its count from the ImageSource files list.
        switch (mode) {
            case 0:
                return ((ArrayList) data).size();
            default:
                return ((ImageSource) data).files.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0: {
                FileViewHolder fileHolder = (FileViewHolder) holder;
                CheckBox box = fileHolder.checkBox;
                String name = ((File) ((ArrayList) data).get(position)).getName();
                // Strips only the last extension, e.g. "Roboto.Bold.ttf" shows "Roboto.Bold". A
                // dot at index 0 keeps the whole name, so ".hidden" stays as is.
                int lastIndexOf = name.lastIndexOf(".");
                box.setText(lastIndexOf > 0 ? name.substring(0, lastIndexOf) : name);
                box.setTypeface(FontCatalog.loadTypeface((File) ((ArrayList) data).get(position)));
                HashSet selectedSet = (HashSet) selected;
                box.setChecked(selectedSet.contains(getFileName(position)));
                box.setOnCheckedChangeListener(new FontCheckListener(this, fileHolder));
                // Fonts in the saved selection cannot be deleted, matching the rule in
                // FontCheckListener.
                fileHolder.deleteButton.setEnabled(!selectedSet.contains(getFileName(position)));
                return;
            }
            default: {
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                ImageSource imageSource = (ImageSource) data;
                imageSource.getClass();
                Size screenSize = AppUtils.getScreenSize();
                int sizeMode = imageSource.mode;
                Size thumbSize;
                // sizeMode 1 gives half width by half height, e.g. 1080x1920 becomes 540x960.
                // Any other sizeMode (the textures' folder) gives half width by quarter width,
                // e.g. 540x270.
                if (sizeMode == 1) {
                    int halfWidth = screenSize.getWidth() / 2;
                    int halfHeight = screenSize.getHeight() / 2;
                    thumbSize = new Size(halfWidth, halfHeight);
                } else {
                    int halfWidth = screenSize.getWidth() / 2;
                    int quarterWidth = screenSize.getWidth() / 4;
                    thumbSize = new Size(halfWidth, quarterWidth);
                }
                Picasso loader = Picasso.get();
                File file = imageSource.files.get(position);
                loader.getClass();
                RequestCreator request;
                // A null entry produces a request with no URI.
                if (file == null) {
                    request = loader.load((Uri) null);
                } else {
                    Uri uri = Uri.fromFile(file);
                    request = loader.load(uri);
                }
                request.placeholder(R.drawable.image_placeholder);
                int width = thumbSize.getWidth();
                int height = thumbSize.getHeight();
                // Text stored under the same file name in the private directory named by propertyName
                // becomes the image adjustments.
                File dir = App.instance.getApplicationContext().getDir(imageSource.propertyName, Context.MODE_PRIVATE);
                String name = imageSource.files.get(position).getName();
                String content = BitmapUtils.readFileText(new File(dir, name));
                ImageInfo info = new ImageInfo();
                info.width = width;
                info.height = height;
                info.adjustments = content;
                request.transform(info);
                ImageView thumbnail = imageHolder.thumbnail;
                ImageView deleteIcon = imageHolder.deleteIcon;
                request.into(thumbnail, null);
                // Only files whose names start with "usr" show a delete icon.
                deleteIcon.setVisibility(imageSource.files.get(position).getName().startsWith("usr") ? View.VISIBLE : View.GONE);
                // The selected entry cannot be deleted and shows the check icon. The other rows use
                // INVISIBLE (4), so the icon still takes up its space.
                deleteIcon.setEnabled(imageSource.position != position);
                imageHolder.checkIcon.setVisibility(imageSource.position == position ? View.VISIBLE : View.INVISIBLE);
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // viewType is ignored; the layout depends only on mode.
        switch (mode) {
            case 0: {
                View view = LayoutInflater.from(group.getContext()).inflate(R.layout.row_font_file, group, false);
                return new FileViewHolder(this, view);
            }
            default: {
                View view = LayoutInflater.from(group.getContext()).inflate(R.layout.row_image_file, group, false);
                return new ImageViewHolder(this, view);
            }
        }
    }

    /**
     * Valid only in mode 0, where data is the file list; in other modes the cast fails.
     */
    public String getFileName(int position) {
        return ((File) ((ArrayList) data).get(position)).getName();
    }
}

/*
 * Lists the user's background or texture images in a two-column grid and adds new ones. The int
 * extra "id" picks the mode: 1 means background and any other value means texture. The mode sets
 * the storage folder and property name on an ImageSource that feeds the adapter. saveBitmap stores
 * new bitmaps as PNG files, then the source is reloaded and the grid scrolls to the last entry; a
 * result for request code 9898 takes the same reload path. A banner ad is paused and resumed with
 * the activity.
 */
package com.talbevo.x_myname_free.image;

import banner.AdBanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.File;
import java.io.FileOutputStream;

import app.util.BaseActivity;
import app.util.AppUtils;
import app.fontpicker.FileAdapter;
import app.glitter.OptionClickListener;

import data.ImageSource;

import image.picker.ColorSelectListener;
import image.picker.ResultHandler;

public class ImageSelectActivity extends BaseActivity {
    public static final int DEFAULT_ID;
    private final static int MODE_BACKGROUND = 1;
    public RecyclerView recyclerView;
    public FileAdapter imageAdapter;
    public ImageSource imageSource;
    public int mode;
    public AdBanner bannerAd;

    /**
     * The three launchers are field initializers, so they are registered before the activity
     * starts, as registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> pickPictureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ResultHandler(this, 0));
    public final ActivityResultLauncher<Intent> editImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ColorSelectListener(this));
    public final ActivityResultLauncher<Intent> pickThemeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ResultHandler(this, 1));

    static {
        DEFAULT_ID = 0;
    }

    /**
     * Writes the bitmap into the mode's private app directory, naming it "usr." plus the current
     * time, so successive saves get distinct names unless made in the same millisecond. The PNG
     * format ignores the quality of 95. The bitmap is recycled after a successful write, so
     * callers must not draw it afterwards.
     */
    public static void saveBitmap(ImageSelectActivity activity, Bitmap image) {
        Context ctx = App.instance.getApplicationContext();
        File dir = ctx.getDir(activity.imageSource.folder, Context.MODE_PRIVATE);

        File file = new File(dir, "usr." + System.currentTimeMillis());
        try {
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 95, out);
            out.close();
            image.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write lists nothing: its partial file goes.
            file.delete();
            return;
        }

        // After the reload, the new file is taken to be the last entry in files.
        activity.imageSource.load();
        // Announces one inserted item at the final index and then scrolls to it.
        activity.imageAdapter.notifyItemRangeInserted(activity.imageSource.files.size() - 1, 1);
        activity.recyclerView.scrollToPosition(activity.imageSource.files.size() - 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled result, leaves the list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 9898) {
            imageSource.load();
            imageAdapter.notifyItemRangeInserted(imageSource.files.size() - 1, 1);
            recyclerView.scrollToPosition(imageSource.files.size() - 1);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        // The starting intent must carry extras with an int "id".
        mode = getIntent().getExtras().getInt("id");
        setTitle(mode == MODE_BACKGROUND ? R.string.header_image_back : R.string.header_image_texture);

        imageSource = new ImageSource();
        imageSource.mode = mode;
        imageSource.folder = mode == MODE_BACKGROUND ? "background" : "texture";
        imageSource.propertyName = mode == MODE_BACKGROUND ? "background_property" : "texture_property";
        imageSource.load();

        recyclerView = findViewById(R.id.image_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        FileAdapter adapter = new FileAdapter(1);
        adapter.data = imageSource;
        adapter.selected = this;
        // Kept in a field so that saveBitmap and onActivityResult can notify it of inserts.
        imageAdapter = adapter;
        recyclerView.setAdapter(adapter);

        // Created after the list is set up; onPause and onResume check it for null before use.
        bannerAd = App.adLoader.createBanner(findViewById(R.id.ad_banner), this, null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_photo) {
            // The dialog's view comes from layout_select_photo. Every child of photo_options is
            // cast to Button and shares one listener, so each child must be a Button.
            View layout = getLayoutInflater().inflate(R.layout.layout_select_photo, null);
            AlertDialog dialog = AppUtils.showAlertDialog(this, getString(R.string.notice_select_from),
                    layout, null, getString(R.string.action_cancel), null, null);
            OptionClickListener listener = new OptionClickListener(this, 3, dialog);

            LinearLayoutCompat container = layout.findViewById(R.id.photo_options);
            for (int i = 0; i < container.getChildCount(); i++) {
                ((Button) container.getChildAt(i)).setOnClickListener(listener);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}

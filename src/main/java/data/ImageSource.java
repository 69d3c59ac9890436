package data;

import android.content.Context;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.BitmapUtils;

/**
 * The image folder of one kind: mode 1 holds the backgrounds, mode 2 the textures. Each image may
 * have an adjustments file of the same name in the property folder.
 */
public final class ImageSource {
    public int mode;
    public String folder;
    public String propertyName;
    public final ArrayList<File> files = new ArrayList<>();
    public int position = -1;

    /**
     * Lists the folder sorted by name, so a new "usr." file comes last, and marks the entry whose
     * name is stored under the mode's settings key.
     */
    public void load() {
        File[] list = App.instance.getApplicationContext().getDir(folder, Context.MODE_PRIVATE).listFiles();
        Arrays.sort(list);
        files.clear();
        files.addAll(Arrays.asList(list));
        String selected = App.settings.getString(selectionKey(mode));
        position = -1;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName().equals(selected)) {
                position = i;
            }
        }
    }

    public static int selectionKey(int mode) {
        return mode == 1 ? R.string.wallpaper_set_success_tips : R.string.key_bump_map;
    }

    public static String getImageDir(int mode) {
        return App.instance.getApplicationContext().getDir(mode == 1 ? "background" : "texture", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getAdjustmentDir(int mode) {
        return App.instance.getApplicationContext().getDir(mode == 1 ? "background_property" : "texture_property", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Copies the bundled images of the mode (assets background/ or texture/) into its folder and
     * selects the first one by name.
     */
    public static void installBundled(int mode) {
        String name = mode == 1 ? "background" : "texture";
        String[] files = BitmapUtils.listAssets(name);
        Arrays.sort(files);
        for (String file : files) {
            BitmapUtils.copyAssetToFile(new File(getImageDir(mode), file), name + "/" + file);
        }
        if (files.length > 0) {
            App.settings.putString(files[0], selectionKey(mode));
        }
    }
}

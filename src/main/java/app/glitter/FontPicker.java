package app.glitter;

import android.graphics.Typeface;

import com.talbevo.x_myname_free.App;

import app.anim.AnimHandler;
import app.animator.ui.FontCatalog;
import app.textpath.TextPathFactory;
import app.ticker.Ticker;

import java.io.File;
import java.util.ArrayList;

public final class FontPicker {
    public TextPathFactory loader;
    public boolean enabled;
    public Ticker settings;
    public boolean ready;

    public ArrayList fontNames;
    public ArrayList fontFiles;
    public ArrayList fontPaths; // font file names or absolute paths
    public AnimHandler callback;

    public int index;        // rotation counter into fontPaths

    public int size;

    public int count;

    /**
     * Returns bold default on an empty list without moving index. Otherwise it post-increments
     * index, so three paths give 0, 1, 2, 0 and so on.
     */
    public Typeface nextTypeface() {
        if (fontPaths.size() == 0)
            return Typeface.DEFAULT_BOLD;
        // Advance rotation index so each call cycles to the next font
        int ix = index++ % fontPaths.size();
        String path = (String) fontPaths.get(ix);
        // Any slash means a path used as is. Plain names are resolved in the font directory.
        if (path.contains("/"))
            return FontCatalog.loadTypeface(new File(path));
        // Plain names are looked up in the app's private font directory
        File dir = App.instance.getApplicationContext().getDir("font", 0);
        return FontCatalog.loadTypeface(new File(dir, path));
    }
}

package app.glitter;

import android.content.Context;
import android.graphics.Typeface;

import com.talbevo.x_myname_free.App;

import handler.AnimHandler;
import app.animator.ui.FontCatalog;
import texture.TextureLoader;
import tasks.Ticker;

import animation.SpriteAnimator;

import java.io.File;
import java.util.ArrayList;

public final class FontPicker {
    public TextureLoader textureLoader;
    public boolean changeFont;
    public Ticker ticker;
    public boolean changeTitle;

    public ArrayList<String> titles;
    public ArrayList<SpriteAnimator> sprites;
    public ArrayList fontPaths; // font file names or absolute paths
    public AnimHandler handler;

    public int fontIndex;        // rotation counter into fontPaths

    public int titleIndex;

    public int glyphIndex;

    /**
     * Returns bold default on an empty list without moving fontIndex. Otherwise it post-increments
     * fontIndex, so three paths give 0, 1, 2, 0 and so on.
     */
    public Typeface nextTypeface() {
        if (fontPaths.size() == 0)
            return Typeface.DEFAULT_BOLD;
        // Advance rotation index so each call cycles to the next font
        int ix = fontIndex++ % fontPaths.size();
        String path = (String) fontPaths.get(ix);
        // Any slash means a path used as is. Plain names are resolved in the font directory.
        if (path.contains("/"))
            return FontCatalog.loadTypeface(new File(path));
        // Plain names are looked up in the app's private font directory
        File dir = App.instance.getApplicationContext().getDir("font", Context.MODE_PRIVATE);
        return FontCatalog.loadTypeface(new File(dir, path));
    }
}

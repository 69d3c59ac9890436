package particle;

import android.content.Context;

import com.talbevo.x_myname_free.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import animation.ParticleEmitter;
import app.util.BitmapUtils;
import themes.ThemeItem;

/**
 * The particle emitters of a scene, and the colour themes of the "theme" folder. A theme file holds
 * its display name on the first line and a comma list of hex ARGB colours on the second.
 */
public final class ParticleSystem {
    public ArrayList<ParticleEmitter> emitters = new ArrayList<>();
    public final ArrayList<ThemeItem> items = new ArrayList<>();

    public ParticleSystem(int kind) {
    }

    /** Lists the theme files sorted by name. */
    public void load() {
        File[] files = App.instance.getApplicationContext().getDir("theme", Context.MODE_PRIVATE).listFiles();
        Arrays.sort(files);
        items.clear();
        for (File file : files) {
            String text = BitmapUtils.readFileText(file);
            ThemeItem item = new ThemeItem();
            item.name = file.getName();
            item.title = text.split("\\n")[0];
            item.colors = colors(text);
            items.add(item);
        }
    }

    /** The colour list of a theme file, or null when it is missing (which reads as white). */
    public static String themeColor(String name) {
        String text = BitmapUtils.readFileText(new File(App.instance.getApplicationContext().getDir("theme", Context.MODE_PRIVATE), name));
        return text == null ? null : colors(text);
    }

    /** The second line of a theme file's text, or null when it has none. */
    private static String colors(String text) {
        String[] lines = text.split("\\n");
        return lines.length > 1 ? lines[1].trim() : null;
    }
}

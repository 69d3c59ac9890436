/*
 * Checks SettingsStore against the preferences file it writes through. Every test first resets the
 * static holders, then uses App.settings and reads the same file directly by name to see what was
 * stored. Three rules are covered. A key read or written under the wrong type throws and stores
 * nothing. A put, or any other edit of the file, shows up in the holder through the change
 * listener. App.loadSettings counts each start and writes the first-start defaults only once.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings store's rules: typed keys, the change listener, the first-start defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private SettingsStore store;
    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        // The holders are static: start each test as a new process would, before its first start.
        SettingsStore.launchCount.set(0);
        // 200 is the value the first-start test expects to find written as particle_count, so the
        // holder is put back to it whatever an earlier test stored.
        SettingsStore.particleCount.set(200);
        store = App.settings;
        prefs = App.instance.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE);
    }

    @Test
    public void keyUnderWrongTypeThrowsAndWritesNothing() {
        // Each call pairs a key with an accessor of the wrong type, and every one of them, read or
        // write, must throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> store.getInt(R.string.font_changed));
        // the tilt switch is a boolean, whatever WallpaperEngine once read it as
        assertThrows(RuntimeException.class, () -> store.getString(R.string.key_setting_cache));
        assertThrows(RuntimeException.class, () -> store.putBoolean(R.string.key_setting_limit, true));
        assertThrows(RuntimeException.class, () -> store.putString("x", R.string.key_emboss_mode));
        assertThrows(RuntimeException.class, () -> store.putInt(R.string.general, 1));
        // The failed writes must leave no trace: these are the file names the test expects for the
        // limit, emboss and general keys.
        assertFalse(prefs.contains("particle_count") || prefs.contains("text_emboss_mode") || prefs.contains("general"));
    }

    @Test
    public void putReachesTheHolderThroughTheChangeListener() {
        // Settings are loaded first, as at app start, so the holders are bound to the file before
        // the puts below.
        App.loadSettings();
        store.putInt(R.string.key_setting_limit, 123);
        assertEquals(123, store.getInt(R.string.key_setting_limit));
        store.putBoolean(R.string.key_setting_cache, false);
        assertFalse(store.getBoolean(R.string.key_setting_cache));
        // a write by any other editor of the file (the preference screens) is seen too
        prefs.edit().putString("text_names", "Ann\nBob").commit();
        assertEquals("Ann\nBob", store.getString(R.string.pref_key_text));
    }

    @Test
    public void firstStartDefaultsAreWrittenOnceAndNotAgain() {
        App.loadSettings();
        // In a fresh process the first load stores a launch count of 1, the built-in particle
        // count, the current shape, and one theme name under both general and special.
        assertEquals(1, prefs.getInt("launch_count", 0));
        assertEquals(200, prefs.getInt("particle_count", -1));
        assertEquals(SettingsStore.particleShape.toString(), prefs.getString("particle_shape", null));
        assertEquals("app.theme.00", prefs.getString("general", null));
        assertEquals("app.theme.00", prefs.getString("special", null));
        // This user value, set between two starts, must outlive the second load.
        store.putInt(R.string.key_setting_limit, 42);

        SettingsStore.particleCount.set(200); // the next process starts from the built-in value
        App.loadSettings();
        // On the second start the counter goes from 1 to 2, while particle_count keeps 42 and the
        // holder takes 42 from the file instead of its reset value of 200.
        assertEquals(2, prefs.getInt("launch_count", 0));
        assertEquals(42, prefs.getInt("particle_count", -1));
        assertEquals(42, store.getInt(R.string.key_setting_limit));
    }
}

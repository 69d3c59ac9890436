/*
 * Opens SettingActivity on the root settings fragment and walks its sub-screens. It checks
 * navigation, that every preference writes into the matching typed map of App.settings, the names
 * editor, the particle shape list, and the intents the picker preferences start. open() clicks a
 * root preference by key and idles the main looper, so that the fragment transaction commits
 * before shown() reads the container. Every sub-screen visit is undone with a back press, so the
 * next open() starts from the root.
 */
package com.talbevo.x_myname_free.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import app.settings.SettingsFragment;
import app.settings.SettingsMap;
import app.settings.SettingsStore;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.AnimatorSelectActivity;
import com.talbevo.x_myname_free.font.FontSelectActivity;
import com.talbevo.x_myname_free.image.ImageSelectActivity;
import com.talbevo.x_myname_free.theme.ThemeSelectActivity;

import java.util.HashSet;
import java.util.Properties;
import java.io.StringReader;

import app.util.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screens, each opened through SettingActivity as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /** Every key the renderer, TextBitmaps and SpriteAnimator read. */
    private static final int[] READ = {
            R.string.font_changed, R.string.app_settings_auto_start, R.string.app_settings_vibrate_enabled,
            R.string.app_settings_hide_navigation, R.string.key_setting_timeout, R.string.key_setting_dark_mode,
            R.string.app_settings_opacity, R.string.app_settings_sound_enabled, R.string.key_setting_wifionly,
            R.string.wallpaper_set_success_tips, R.string.key_setting_cache, R.string.app_settings_padding,
            R.string.app_settings_spacing, R.string.general, R.string.key_setting_limit, R.string.app_settings_log,
            R.string.key_setting_batch, R.string.app_settings_startup, R.string.app_settings_margin,
            R.string.demo_key_particle, R.string.app_settings_track, R.string.special, R.string.app_settings_layout,
            R.string.app_settings_auto_save, R.string.app_settings_header, R.string.pref_key_text,
            R.string.key_setting_notify, R.string.pref_key_fontsize, R.string.key_bump_map,
            R.string.key_soft_border_bigger, R.string.key_glow_radius, R.string.key_emboss_mode,
            R.string.key_emboss_effect};
    /**
     * Keys of the root entries that open each sub-screen, in the same order as the fragment
     * classes in the navigation test.
     */
    private static final String[] SCREENS = {"screen_animator", "screen_font", "screen_background", "screen_particle"};

    private SettingActivity activity;

    @Before
    public void start() {
        // The home screen's start thread loads the settings before Settings can be opened.
        SettingsStore.launchCount.set(0);
        App.loadSettings();
        // setup() carries the activity through resume, so the root fragment is attached before any
        // test looks it up.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private PreferenceFragmentCompat shown() {
        // Whatever fragment occupies layout_container is the screen on display; the cast fails if
        // it is not a preference fragment.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    private PreferenceFragmentCompat open(String screen) {
        shown().findPreference(screen).performClick();
        // The fragment switch commits asynchronously, and idling makes the new screen current
        // before shown() returns it.
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    @Test
    public void subScreenGoesOnTheBackStackAndBackReturnsToTheRoot() {
        assertTrue(shown() instanceof SettingsFragment);
        // The ad banner container must hold exactly one child view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_banner)).getChildCount());
        Class<?>[] classes = {AnimatorFragment.class, FontFragment.class, BackgroundFragment.class, ParticleFragment.class};
        for (int i = 0; i < SCREENS.length; i++) {
            assertEquals(classes[i], open(SCREENS[i]).getClass());
            // A count of 1 on every pass also proves that the previous back press popped its
            // entry.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            activity.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown() instanceof SettingsFragment);
        }
    }

    /** The id of the key in the map of its type, or null. */
    private static Integer keyIn(SettingsMap map, String key) {
        // A linear scan that resolves each resource id in the map to its string and compares it
        // with the preference key.
        for (Object id : map.keySet()) {
            if (App.instance.getString((Integer) id).equals(key)) {
                return (Integer) id;
            }
        }
        return null;
    }

    @Test
    public void everyPreferenceStoresItsValueWhereAppSettingsReadsIt() {
        SettingsStore s = App.settings;
        HashSet<String> shownKeys = new HashSet<>();
        // -1 stands for the root screen, which is read without opening anything and needs no back
        // press.
        for (int screen = -1; screen < SCREENS.length; screen++) {
            PreferenceGroup group = (screen < 0 ? shown() : open(SCREENS[screen])).getPreferenceScreen();
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                Preference p = group.getPreference(i);
                String key = p.getKey();
                // Switches are flipped from their stored value, so the write shows whatever the
                // default is. The store must report the new value right after setChecked.
                if (p instanceof TwoStatePreference) {
                    Integer id = keyIn(s.boolMap, key);
                    assertNotNull(key, id);
                    boolean value = !s.getBoolean(id);
                    ((TwoStatePreference) p).setChecked(value);
                    assertEquals(key, value, s.getBoolean(id));
                } else if (p instanceof SeekBarPreference) {
                    SeekBarPreference bar = (SeekBarPreference) p;
                    Integer id = keyIn(s.intMap, key);
                    assertNotNull(key, id);
                    // The stored default must already lie within the bar's range. Setting the
                    // maximum then proves the write path.
                    assertTrue(key, bar.getMin() <= s.getInt(id) && s.getInt(id) <= bar.getMax());
                    bar.setValue(bar.getMax());
                    assertEquals(key, bar.getMax(), s.getInt(id));
                } else if (p.getFragment() == null) {
                    // names, shape, and the file names and themes the pickers store
                    assertNotNull(key, keyIn(s.stringMap, key));
                }
                // Every key is recorded, including links to sub-screens, which store nothing and
                // skip the map lookups. The READ check below therefore covers keys found on any
                // screen.
                shownKeys.add(key);
            }
            if (screen >= 0) {
                activity.getOnBackPressedDispatcher().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Every key listed in READ must appear on some screen, and the assert message names any
        // missing key.
        for (int id : READ) {
            assertTrue(App.instance.getString(id), shownKeys.contains(App.instance.getString(id)));
        }
    }

    @Test
    public void namesAreEditedOnTheRootScreenInAMultiLineEditor() {
        // The preference is found by footer_text_key's string, while the edited value is read back
        // from settings under pref_key_text.
        shown().findPreference(App.instance.getString(R.string.footer_text_key)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // AndroidX shows preference dialogs in a DialogFragment under this fixed tag.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        EditText editor = dialog.findViewById(android.R.id.edit);
        // The multi-line flag lets the editor accept the newline between the names entered below.
        assertTrue((editor.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        editor.setText("Ann\nBob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann\nBob", App.settings.getString(R.string.pref_key_text));
    }

    @Test
    public void particleShapeListComesFromParticleTxtAndShowsTheStoredShape() throws Exception {
        Properties properties = new Properties();
        // particle.txt is read as a properties file, and its total entry gives the number of
        // shapes.
        properties.load(new StringReader(BitmapUtils.readAssetText("particle/particle.txt")));
        int total = Integer.parseInt(properties.getProperty("total"));
        ListPreference list = open("screen_particle").findPreference(App.instance.getString(R.string.demo_key_particle));
        // Entries are labelled starting from pt_0, and their values are the indices "0" to total -
        // 1.
        assertEquals(total, list.getEntries().length);
        assertEquals(App.instance.getString(R.string.pt_0), list.getEntries()[0]);
        assertEquals(String.valueOf(total - 1), list.getEntryValues()[total - 1]);
        assertEquals(App.settings.getString(R.string.demo_key_particle), list.getValue());
        // The next index wraps around: with total 5 and "4" stored, next is "0".
        String next = String.valueOf((Integer.parseInt(list.getValue()) + 1) % total);
        list.setValue(next);
        assertEquals(next, App.settings.getString(R.string.demo_key_particle));
    }

    private Intent pick(String screen, int key, Class<?> picker) {
        open(screen).findPreference(App.instance.getString(key)).performClick();
        // getNextStartedActivity removes the intent it returns, so each pick sees only its own
        // start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        // Back returns to the root so the next pick can open its screen from there.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    @Test
    public void pickersOpenWithTheExtrasTheyRead() {
        pick("screen_animator", R.string.font_changed, AnimatorSelectActivity.class);
        pick("screen_font", R.string.app_settings_header, FontSelectActivity.class);
        // The id extra selects the image mode: 1 for backgrounds from the background screen, 2 for
        // textures from the font screen.
        assertEquals(1, pick("screen_background", R.string.wallpaper_set_success_tips, ImageSelectActivity.class).getIntExtra("id", 0));
        assertEquals(2, pick("screen_font", R.string.key_bump_map, ImageSelectActivity.class).getIntExtra("id", 0));
        String[] keys = {pick("screen_particle", R.string.general, ThemeSelectActivity.class).getStringExtra("key"),
                pick("screen_font", R.string.special, ThemeSelectActivity.class).getStringExtra("key")};
        // ThemeSelectActivity finds the setting by the resource name in "key"
        int[] ids = new int[2];
        for (int k = 0; k < 2; k++) {
            // getIdentifier returns 0 when no string resource has that name, which would fail the
            // array comparison.
            ids[k] = App.instance.getResources().getIdentifier(keys[k], "string", App.instance.getPackageName());
        }
        assertArrayEquals(new int[] {R.string.general, R.string.special}, ids);
    }
}

/*
 * Caches each setting in a static holder (AtomicInteger, AtomicBoolean or StringBuilder). As a
 * SharedPreferences change listener, it copies a changed value into the holder whose key resource
 * string matches. Typed getters find a resource id in one of three maps and read the holder it
 * points to. Typed setters check the same map and then commit the value straight to the
 * "pref.20220211.1" file, so the value reaches the holder only through the listener. The three
 * maps start null and must be assigned and filled before any get or put call; an id missing from
 * the map of the requested type throws RuntimeException.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static app.util.AppUtils.getStringById;

// Cached setting values, kept in step with the shared preferences by the change listener
public final class SettingsStore implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each map links a boxed resource id to one of the holders below: intMap to AtomicInteger,
     * boolMap to AtomicBoolean, stringMap to StringBuilder. Any other holder type makes the
     * getter's cast throw ClassCastException. The listener updates the static holders, not the
     * maps, so getters see changes only while the maps hold these very objects.
     */
    public SettingsMap intMap, boolMap, stringMap;

    /**
     * These starting values stand in as defaults until the listener sees the key change. The
     * listener's own fallbacks (0, false, empty text; black for the colour) may differ from them.
     */
    public static final AtomicInteger launchCount = new AtomicInteger(0);
    /**
     * Text settings use StringBuilder holders so that a map entry and the static field share one
     * mutable object.
     */
    public static final StringBuilder backgroundImage = new StringBuilder("");
    public static final AtomicBoolean autoPlay = new AtomicBoolean(true);
    public static final StringBuilder nameText = new StringBuilder("");
    public static final StringBuilder fontList = new StringBuilder("");
    public static final StringBuilder particleTheme = new StringBuilder("");
    public static final StringBuilder textureImage = new StringBuilder("");
    public static final AtomicInteger colorValue = new AtomicInteger(Color.BLACK);
    public static final AtomicBoolean replayOnTap = new AtomicBoolean(true);
    public static final AtomicBoolean changeFont = new AtomicBoolean(false);
    public static final AtomicInteger fontSize = new AtomicInteger(12);
    public static final AtomicInteger glowRadius = new AtomicInteger(10);
    public static final AtomicInteger animationSpeed = new AtomicInteger(200);
    public static final AtomicBoolean changeName = new AtomicBoolean(false);
    public static final AtomicInteger particleSize = new AtomicInteger(25);
    public static final AtomicInteger tiltSmoothing = new AtomicInteger(20);
    public static final AtomicBoolean replayOnFling = new AtomicBoolean(false);
    public static final StringBuilder animationFile = new StringBuilder("");
    public static final AtomicInteger particleCount = new AtomicInteger(200);
    public static final AtomicBoolean randomSize = new AtomicBoolean(false);
    public static final AtomicBoolean backgroundEnabled = new AtomicBoolean(true);
    public static final AtomicBoolean tiltEnabled = new AtomicBoolean(true);
    public static final AtomicBoolean embossMode = new AtomicBoolean(false);
    public static final AtomicBoolean embossEffect = new AtomicBoolean(false);
    public static final AtomicInteger autoPlayInterval = new AtomicInteger(10);
    public static final AtomicBoolean particleEnabled = new AtomicBoolean(true);
    public static final StringBuilder imageRefreshStamp = new StringBuilder("");
    public static final AtomicBoolean additiveBlend = new AtomicBoolean(true);
    public static final AtomicInteger borderWidth = new AtomicInteger(20);
    public static final AtomicInteger twinkleStep = new AtomicInteger(10);
    public static final AtomicBoolean textEnabled = new AtomicBoolean(true);
    /**
     * particleShape is the only string holder whose starting text is not empty.
     */
    public static final StringBuilder particleShape = new StringBuilder("1");
    public static final AtomicInteger delayMillis = new AtomicInteger(500);
    public static final AtomicInteger tiltAmount = new AtomicInteger(50);
    public static final StringBuilder glowTheme = new StringBuilder("");
    public static final AtomicInteger tiltTwinkle = new AtomicInteger(2);
    public static final AtomicInteger textCopies = new AtomicInteger(3);

    /**
     * Refills the same builder that the maps reference, so readers keep a valid handle. Null
     * content, from a removed key, leaves it empty.
     */
    public static void replaceBuilder(StringBuilder builder, String content) {
        // Clearing first makes each call a full replacement: a builder holding "abc" given "xy"
        // ends as "xy", and given null it ends empty.
        builder.setLength(0);
        if (content != null) builder.append(content);
    }

    /**
     * Reads the holder's current value. An id present only in intMap or stringMap still throws,
     * with the message naming the key string.
     */
    public final boolean getBoolean(int keyId) {
        if (boolMap.containsKey(keyId)) {
            return ((AtomicBoolean)boolMap.get(keyId)).get();
        }
        throw new RuntimeException("Key(" + getStringById(keyId) + ") not boolean type.");
    }

    public final int getInt(int keyId) {
        if (intMap.containsKey(keyId)) {
            return ((AtomicInteger)intMap.get(keyId)).get();
        }
        throw new RuntimeException("Key(" + getStringById(keyId) + ") not int type.");
    }

    public final String getString(int keyId) {
        if (stringMap.containsKey(keyId)) {
            // toString returns a new String, so later refills of the builder do not change text
            // already returned.
            return ((StringBuilder)stringMap.get(keyId)).toString();
        }
        throw new RuntimeException("Key(" + getStringById(keyId) + ") not String type.");
    }

    /**
     * Writes only the preferences file, synchronously through commit. The holder changes only when
     * this store is registered as a listener on that file and its callback runs.
     */
    public final void putBoolean(int keyId, boolean value) {
        if (boolMap.containsKey(keyId)) {
            // This is the same file name that SettingsFragment edits, so screen edits and these
            // puts share one file.
            SharedPreferences.Editor editor =
                App.instance.getApplicationContext().getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).edit();
            editor.putBoolean(getStringById(keyId), value);
            editor.commit();
            return;
        }
        throw new RuntimeException("Key(" + getStringById(keyId) + ") not boolean type.");
    }

    /**
     * Same check-then-commit path as putBoolean, writing an int under the key's resource string.
     */
    public final void putInt(int keyId, int value) {
        if (intMap.containsKey(keyId)) {
            SharedPreferences.Editor editor =
                App.instance.getApplicationContext().getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).edit();
            editor.putInt(getStringById(keyId), value);
            editor.commit();
            return;
        }
        throw new RuntimeException("Key(" + getStringById(keyId) + ") not int type.");
    }

    /**
     * Takes the value before the id, the reverse of putInt and putBoolean.
     */
    public final void putString(String value, int keyId) {
        if (stringMap.containsKey(keyId)) {
            SharedPreferences.Editor editor =
                App.instance.getApplicationContext().getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).edit();
            editor.putString(getStringById(keyId), value);
            editor.commit();
            return;
        }
        throw new RuntimeException("Key(" + getStringById(keyId) + ") not String type.");
    }

    /**
     * Compares the changed key with 37 resource strings in turn. The first match sets its holder
     * and returns; a key that matches none, or a null key, changes nothing. Each comparison
     * resolves its string again, so the last key, layout_mode, costs 37 lookups.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (getStringById(R.string.refresh_count_key).equals(key)) {
            // getInt throws ClassCastException when the value stored under this key is not an int;
            // the same holds for the typed reads below.
            launchCount.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.title_text_key).equals(key)) {
            // A removed string key yields null, so the builder is then empty.
            replaceBuilder(backgroundImage, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.auto_start_key).equals(key)) {
            // autoPlay starts true, but removing its key sets false here, not the starting value.
            autoPlay.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.footer_text_key).equals(key)) {
            // footer_text_key is the key whose EditTextPreference SettingsFragment wires to
            // EditTextListener.
            replaceBuilder(nameText, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.header_text_key).equals(key)) {
            replaceBuilder(fontList, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.prefix_text_key).equals(key)) {
            replaceBuilder(textureImage, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.label_text_key).equals(key)) {
            replaceBuilder(particleTheme, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.color_value_key).equals(key)) {
            // Removing this key sets its starting value, opaque Color.BLACK (0xFF000000).
            colorValue.set(sharedPreferences.getInt(key, Color.BLACK));
            return;
        }

        if (getStringById(R.string.sound_enabled_key).equals(key)) {
            replayOnTap.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.vibrate_enabled_key).equals(key)) {
            changeFont.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.font_size_key).equals(key)) {
            // fontSize starts at 12; if its key is removed it becomes 0, so readers may see a zero
            // size.
            fontSize.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.volume_level_key).equals(key)) {
            glowRadius.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.opacity_value_key).equals(key)) {
            animationSpeed.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.hide_nav_key).equals(key)) {
            changeName.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.margin_value_key).equals(key)) {
            particleSize.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.padding_value_key).equals(key)) {
            tiltSmoothing.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.dark_mode_key).equals(key)) {
            replayOnFling.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.suffix_text_key).equals(key)) {
            replaceBuilder(animationFile, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.limit_value_key).equals(key)) {
            // particleCount starts at 200 and falls to 0 when its key is removed.
            particleCount.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.notify_enabled_key).equals(key)) {
            randomSize.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.wifi_only_key).equals(key)) {
            // backgroundEnabled starts true and drops to false when its key is removed.
            backgroundEnabled.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.cache_enabled_key).equals(key)) {
            tiltEnabled.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.pin_enabled_key).equals(key)) {
            embossMode.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.lock_enabled_key).equals(key)) {
            embossEffect.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.timeout_value_key).equals(key)) {
            // The same removal path takes autoPlayInterval from its starting 10 to 0.
            autoPlayInterval.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.log_enabled_key).equals(key)) {
            particleEnabled.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.url_text_key).equals(key)) {
            replaceBuilder(imageRefreshStamp, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.track_enabled_key).equals(key)) {
            additiveBlend.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.retry_count_key).equals(key)) {
            borderWidth.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.batch_size_key).equals(key)) {
            twinkleStep.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.auto_save_key).equals(key)) {
            textEnabled.set(sharedPreferences.getBoolean(key, false));
            return;
        }

        if (getStringById(R.string.key_prefix_text_key).equals(key)) {
            // Starts as "1", but a removed key leaves it empty.
            replaceBuilder(particleShape, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.delay_value_key).equals(key)) {
            // delayMillis goes from its starting 500 to 0 when its key is removed.
            delayMillis.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.size_value_key).equals(key)) {
            tiltAmount.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.access_token_text_key).equals(key)) {
            replaceBuilder(glowTheme, sharedPreferences.getString(key, null));
            return;
        }

        if (getStringById(R.string.startup_mode_key).equals(key)) {
            // tiltTwinkle reads an int stored under startup_mode_key; it starts at 2 and falls to
            // 0 if the key is removed.
            tiltTwinkle.set(sharedPreferences.getInt(key, 0));
            return;
        }

        if (getStringById(R.string.layout_mode_key).equals(key)) {
            // This is the last branch; any key not matched by this point leaves the method with no
            // change.
            textCopies.set(sharedPreferences.getInt(key, 0));
            return;
        }
    }
}

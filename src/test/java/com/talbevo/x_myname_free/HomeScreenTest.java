/*
 * Drives MainActivity, the home screen, under Robolectric and checks what each control does. start
 * launches from an intent and waits until the background settings load stops the logo animation.
 * click taps a view, drains the main looper and returns the next started intent, or null when the
 * tap only opened a dialog or popup. The language tests go through chooseLanguage, then check the
 * byte stored in lang.dat and the locale of the restarted activity. lang.dat carries over between
 * starts within one test.
 */
package com.talbevo.x_myname_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talbevo.x_myname_free.setting.SettingActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Both the share text and the store-page intent must carry exactly this string.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.talbevo.x_myname_free";

    /** Starts the home screen as the launcher does and waits for the thread it starts (LoadSettingsTask) to end the logo pulse. */
    private static MainActivity start(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View logo = activity.findViewById(R.id.logo);
        // Loading runs on another thread, so the loop sleeps 10 ms and drains the main looper up
        // to 500 times, about five seconds in all. The assertion below fails if the animation is
        // still running after that.
        for (int i = 0; i < 500 && logo.getAnimation() != null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNull("the pulse ends once the settings are loaded", logo.getAnimation());
        return activity;
    }

    private static MainActivity start() throws InterruptedException {
        Context app = App.instance;
        // Uses the manifest's launcher intent, so the activity starts as the launcher would start
        // it.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so each click sees only what its
        // own tap started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void openTheApp_showsLabelsTitleFontRunsAdsInitAndLoadsSettings() throws Exception {
        MainActivity a = start();
        // Labels are found by view id and compared with the English strings of the default test
        // locale.
        assertEquals("Presets", text(a, R.id.start_trial));
        assertEquals("Settings", text(a, R.id.start_n_text));
        assertEquals("Preview and record a video", text(a, R.id.start_wallpaper));
        assertEquals("Set as live wallpaper", text(a, R.id.start_keyboard));
        assertEquals("Privacy policy", text(a, R.id.start_beautiful));
        assertEquals("About the app", text(a, R.id.start_advanced));
        assertEquals("Language", text(a, R.id.start_monthly));
        Typeface title = ((TextView) a.findViewById(R.id.app_name)).getTypeface();
        // A title typeface other than the default shows that a custom font was applied.
        assertNotEquals(Typeface.DEFAULT, title);
        // The ad SDK's init callback must have logged this exact message under the GOOGLE_AD tag.
        assertTrue(ShadowLog.getLogsForTag("GOOGLE_AD").stream().anyMatch(l -> l.msg.equals("GOOGLE_AD Init completed!")));
        // LoadSettingsTask loaded the settings, which counts the start in the preferences.
        assertTrue(a.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).contains(a.getString(R.string.key_setting_refresh)));
    }

    @Test
    public void presetDialog_sixSlotButtons_tapClosesAndPreviewsThatPreset() throws Exception {
        MainActivity a = start();
        // null because the tap opens a dialog, not an activity.
        assertNull(click(a, R.id.start_trial));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int[] ids = {R.id.background_glitters, R.id.background_starlight, R.id.background_earth,
                R.id.background_hearts, R.id.background_stealth, R.id.background_sparkle};
        String[] tags = new String[6];
        for (int i = 0; i < 6; i++) {
            // Each button must be labelled with its slot number and carry as its tag the name of
            // an asset under preset/. Opening and closing that asset makes the test fail if the
            // asset is missing.
            Button b = dialog.findViewById(ids[i]);
            assertEquals("slot " + (i + 1), b.getText().toString());
            tags[i] = (String) b.getTag();
            a.getAssets().open("preset/" + tags[i]).close();
        }
        assertArrayEquals(new String[] {"glitters.xml", "starlight.xml", "earth.xml", "hearts.xml", "stealth.xml", "sparkle.xml"}, tags);
        // Tapping a slot must dismiss the dialog and start PreviewActivity with that slot's tag as
        // the preset extra.
        dialog.findViewById(R.id.background_hearts).performClick();
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("hearts.xml", sent.getStringExtra("preset"));
    }

    @Test
    public void otherControls_sendTheirIntents() throws Exception {
        MainActivity a = start();
        assertEquals(SettingActivity.class.getName(), click(a, R.id.start_n_text).getComponent().getClassName());
        Intent video = click(a, R.id.start_wallpaper);
        assertEquals(PreviewActivity.class.getName(), video.getComponent().getClassName());
        // The video entry also opens PreviewActivity; only videoMode set to true tells the two
        // apart.
        assertTrue(video.getBooleanExtra("videoMode", false));
        Intent chooser = click(a, R.id.start_keyboard);
        // The live wallpaper chooser must name GLWallpaperService as the component to preselect.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(a, GLWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals("https://developer.example/privacy", click(a, R.id.start_beautiful).getDataString());
        assertEquals("https://developer.example/app", click(a, R.id.start_advanced).getDataString());
        // Sharing wraps a plain-text ACTION_SEND in a chooser; the inner intent carries the store
        // link as text and the app name as subject.
        Intent share = click(a, R.id.mnu_facebook);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(a.getString(R.string.app_name), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        // "Try new feature": one listener serves both buttons; only OK opens the store page.
        assertNull(click(a, R.id.mnu_google_plus));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.try_new_feature), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Cancel must close the dialog without starting anything, so a second tap is needed to
        // reopen it for the OK path.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.mnu_google_plus);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    /** Taps the language link and picks the menu row at position; returns the restart intent. */
    private static Intent chooseLanguage(MainActivity a, int position, String title) {
        a.findViewById(R.id.start_monthly).performClick();
        ShadowLooper.idleMainLooper();
        // The language list is a PopupWindow, not a dialog, so it is taken from the application
        // shadow, and its ListView is searched for inside the content view.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = findList(popup.getContentView());
        assertEquals(31, list.getAdapter().getCount());
        assertEquals(title, list.getAdapter().getItem(position).toString());
        // performItemClick with a null view still calls the list's item listener with the position
        // and the id.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void language_choiceWritesItsIndexRestartsAndAppliesTheLocale() throws Exception {
        MainActivity a = start();
        // Rows: device default, then ids 30 down to 1; row 4 is id 27, Vietnamese.
        Intent restart = chooseLanguage(a, 4, "Tiếng Việt");
        // The choice is stored as a single byte, the language id, in the app's private file
        // lang.dat.
        assertArrayEquals(new byte[] {27}, Files.readAllBytes(a.getFileStreamPath("lang.dat").toPath()));
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The activity finishes itself and starts a new MainActivity, so the locale is applied on
        // that fresh start.
        assertTrue(a.isFinishing());
        MainActivity again = start(restart);
        // The new start reads lang.dat again and must switch to the Vietnamese locale.
        assertEquals(new Locale("vi"), again.getResources().getConfiguration().locale);
        // The device default is written as 0 and picks the default locale's language.
        chooseLanguage(again, 0, "Device default");
        assertArrayEquals(new byte[] {0}, Files.readAllBytes(a.getFileStreamPath("lang.dat").toPath()));
        // The same restart intent is reused, because the locale comes from the file, not from the
        // intent.
        assertEquals(Locale.getDefault().getLanguage(), start(restart).getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void language_chineseEntriesGetLanguageAndRegion_missingOrEmptyFileKeepsLocale() throws Exception {
        Context app = App.instance;
        Locale before = start().getResources().getConfiguration().locale;
        // Opening and closing a stream leaves lang.dat empty, and an empty file must keep the
        // locale unchanged.
        new FileOutputStream(app.getFileStreamPath("lang.dat")).close();
        assertEquals(before, start().getResources().getConfiguration().locale);
        // Ids 28 and 29 must each set language zh plus a region, CN for 28 and TW for 29.
        for (int index : new int[] {28, 29}) {
            try (FileOutputStream os = app.openFileOutput("lang.dat", 0)) {
                // write(int) stores only the low byte, so the file holds the single byte that the
                // menu itself writes.
                os.write(index);
            }
            Locale l = start().getResources().getConfiguration().locale;
            assertEquals("zh", l.getLanguage());
            assertEquals(index == 28 ? "CN" : "TW", l.getCountry());
        }
    }
}

/*
 * Covers the colour theme chooser and creator. A first start seeds the theme files, choosing a row
 * stores its file name under the category named by the "key" extra, and a non-category key with a
 * type turns a tap into a returned type and colour list. ThemeCreateActivity builds, names, saves
 * or discards a theme. Theme files sit in the app's private theme directory, with the name on the
 * first line and comma-separated ARGB hex colours on the second. Dialogs are driven through
 * idle-then-click helpers, so their posted work runs before the assertions.
 */
package com.talbevo.x_myname_free.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.SettingsStore;
import app.util.BitmapUtils;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import particle.ParticleSystem;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    private App app;
    private File themeDir;

    @Before
    public void setUp() {
        app = App.instance;
        // A first start, as the wallpaper engine runs it: writes app.theme.NN from theme/color.txt.
        SettingsStore.launchCount.set(0);
        App.loadSettings();
        // getDir creates the directory when it is missing; it holds both the seeded and the
        // created themes.
        themeDir = app.getDir("theme", Context.MODE_PRIVATE);
    }

    private ThemeSelectActivity startSelect(String key, int type) {
        Intent intent = new Intent(app, ThemeSelectActivity.class).putExtra("key", key);
        // type is added only when nonzero, so a plain category pick carries no type extra at all.
        if (type != 0) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(ThemeSelectActivity.class, intent).setup().get();
    }

    private static View row(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // Exact specs give the list a fixed 1080×5000 box so its rows are bound. The list is found
        // by id because more than one activity uses this helper.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog latestDialog() {
        // Idling first lets a dialog posted by a menu click appear before it is looked up.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets the dialog's listener and anything it posts run.
        ShadowLooper.idleMainLooper();
    }

    private String pref(int keyId) {
        return app.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).getString(app.getString(keyId), null);
    }

    @Test
    @Config(qualifiers = "fa")
    public void firstStartNamesThemeFilesInAsciiDigitsInAnyLocale() {
        // Under the fa qualifier, the stored general theme name must still resolve to a real file.
        // That holds only if the name was built with ASCII digits.
        assertTrue(new File(themeDir, pref(R.string.general)).isFile());
    }

    @Test
    public void chooseThemeStoresFileNameUnderCategoryKeyAndMarksIt() {
        // Listed before the chooser starts, since every file in the directory is expected to get a
        // row.
        String[] files = themeDir.list();
        ThemeSelectActivity activity = startSelect("special", 0);
        RecyclerView list = activity.findViewById(R.id.themeList);
        assertEquals(files.length, list.getAdapter().getItemCount());
        // The seeded selection app.theme.00 is marked; rows show the file's first line and its colours.
        assertTrue(row(activity, R.id.themeList, 0).isActivated());
        String[] first = BitmapUtils.readFileText(new File(themeDir, "app.theme.00")).split("\n");
        View row0 = row(activity, R.id.themeList, 0);
        assertEquals(first[0], ((TextView) row0.findViewById(R.id.themeName)).getText().toString());
        // One colour swatch per comma-separated value on the file's second line.
        assertEquals(first[1].split(",").length, ((ViewGroup) row0.findViewById(R.id.themeColors)).getChildCount());

        row(activity, R.id.themeList, 1).performClick();
        // The tap writes under special only, seen both in the raw preference file and in
        // App.settings. general keeps its seeded app.theme.00.
        assertEquals("app.theme.01", pref(R.string.special));
        assertEquals("app.theme.01", App.settings.getString(R.string.special));
        assertEquals("app.theme.00", pref(R.string.general));
        assertTrue(row(activity, R.id.themeList, 1).isActivated());
        assertFalse(row(activity, R.id.themeList, 0).isActivated());
        // A category pick stays on the screen, unlike the gradient pick below, which finishes.
        assertFalse(activity.isFinishing());

        // The particle theme (general) is another key and keeps its own mark.
        ThemeSelectActivity general = startSelect("general", 0);
        assertTrue(row(general, R.id.themeList, 0).isActivated());
        assertFalse(row(general, R.id.themeList, 1).isActivated());
    }

    @Test
    public void pickThemeForGradientImageReturnsTypeAndColors() {
        // key_image_glitter's string names no category, and type 3 asks for a gradient result.
        ThemeSelectActivity activity = startSelect(app.getString(R.string.key_image_glitter), 3);
        // No category: nothing is marked and a tap stores nothing.
        assertFalse(row(activity, R.id.themeList, 0).isActivated());
        row(activity, R.id.themeList, 2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(3, data.getIntExtra("type", 0));
        // colors is the chosen theme file's second line, copied unchanged.
        assertEquals(BitmapUtils.readFileText(new File(themeDir, "app.theme.02")).split("\n")[1], data.getStringExtra("colors"));
        assertTrue(activity.isFinishing());
        assertEquals("app.theme.00", pref(R.string.general));
        assertEquals("app.theme.00", pref(R.string.special));
    }

    @Test
    public void createThemeSavesFileInLoadSettingsFormatAndListShowsIt() {
        ThemeSelectActivity select = startSelect("general", 0);
        // The count before creating, which is also the index where the new theme's row should
        // appear.
        int before = select.themeAdapter.getItemCount();
        shadowOf(select).clickMenuItem(R.id.action_create);
        Intent started = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(ThemeCreateActivity.class.getName(), started.getComponent().getClassName());

        ThemeCreateActivity create = Robolectric.buildActivity(ThemeCreateActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, create.emptyView.getVisibility());
        // Two colours from the colour wheel: it starts at white (-1).
        for (int i = 0; i < 2; i++) {
            // Each build opens the wheel, and confirming at its starting colour adds white.
            shadowOf(create).clickMenuItem(R.id.action_build);
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(2, create.themeAdapter.getItemCount());
        assertEquals(-1, (int) create.themeAdapter.items.get(0));
        assertEquals(View.GONE, create.emptyView.getVisibility());
        // The no button of the colour wheel adds nothing.
        shadowOf(create).clickMenuItem(R.id.action_build);
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, create.themeAdapter.getItemCount());

        // The name dialog's no button shares the listener: it must neither save nor close.
        shadowOf(create).clickMenuItem(R.id.action_save);
        AlertDialog nameDialog = latestDialog();
        findEditText(nameDialog.getWindow().getDecorView()).setText("Sunset Sky");
        click(nameDialog, DialogInterface.BUTTON_NEGATIVE);
        // An unchanged file count proves the negative button wrote nothing.
        assertEquals(before, themeDir.list().length);
        assertFalse(create.isFinishing());

        shadowOf(create).clickMenuItem(R.id.action_save);
        nameDialog = latestDialog();
        findEditText(nameDialog.getWindow().getDecorView()).setText("Sunset Sky");
        click(nameDialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        File saved = null;
        for (File f : themeDir.listFiles()) {
            // The created file is the only one without the seeded app.theme. prefix.
            if (!f.getName().startsWith("app.theme.")) saved = f;
        }
        // White, stored as -1, is written as the eight-digit hex ffffffff, once per added colour.
        assertEquals("Sunset Sky\nffffffff,ffffffff", BitmapUtils.readFileText(saved));
        // The renderer's reader takes the colours from the written file.
        assertEquals("ffffffff,ffffffff", ParticleSystem.themeColor(saved.getName()));

        // Even with no result data, the chooser reloads its list from the directory.
        shadowOf(select).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(before + 1, select.themeAdapter.getItemCount());
        View last = row(select, R.id.themeList, before);
        assertEquals("Sunset Sky", ((TextView) last.findViewById(R.id.themeName)).getText().toString());
        // Creating a theme left general's selection on the seeded row 0.
        assertTrue(row(select, R.id.themeList, 0).isActivated());
    }

    @Test
    public void backAsksFirstOnlyWhenColoursWereAdded() {
        // With no colours added, Back finishes at once without asking.
        ThemeCreateActivity empty = Robolectric.buildActivity(ThemeCreateActivity.class).setup().get();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        ThemeCreateActivity create = Robolectric.buildActivity(ThemeCreateActivity.class).setup().get();
        shadowOf(create).clickMenuItem(R.id.action_build);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The up button raises the same discard question as Back.
        shadowOf(create).clickMenuItem(android.R.id.home);
        AlertDialog ask = latestDialog();
        assertFalse(create.isFinishing());
        // Answering no keeps the creator open with its colours.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(create.isFinishing());
        create.onBackPressed();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(create.isFinishing());
        // Saving an empty theme closes without a file.
        ThemeCreateActivity again = Robolectric.buildActivity(ThemeCreateActivity.class).setup().get();
        int files = themeDir.list().length;
        // Saving with no colours finishes without asking for a name.
        shadowOf(again).clickMenuItem(R.id.action_save);
        assertTrue(again.isFinishing());
        assertEquals(files, themeDir.list().length);
    }

    /**
     * Depth-first search through the dialog's views for the first EditText; returns null when
     * there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

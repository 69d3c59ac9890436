/*
 * Drives the animation list, the animation editor and the keyframe editor through Robolectric
 * activities started the way the app starts them, and hands each screen's result Intent back to
 * the screen that asked for it with receiveResult. setUp resets the static launch counter and
 * reloads settings before every test, so each test begins from a first launch in which the first
 * bundled file is the stored choice. The static helpers lay out RecyclerView rows, find the
 * EditText inside a dialog and press dialog buttons, idling the main looper so posted work runs
 * before the asserts. The last test checks keyframe line encoding directly through AnimatorConfig.
 */
package com.talbevo.x_myname_free.animator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import animation.Texture;
import animation.SpriteAnimator;

import app.animator.ui.AnimatorConfig;
import app.animator.ui.KeyframeSettings;
import app.animator.ui.PickerChangeListener;
import app.settings.SettingsStore;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the animation screens do, driven through the activities as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class AnimationScreensTest {
    /**
     * Folder that AnimatorConfig reads animation files from, kept so tests can check which files
     * exist after a save or delete.
     */
    File dir;

    @Before
    public void setUp() {
        // A first launch (the counter is static, so it outlives the previous test's app).
        SettingsStore.launchCount.set(0);
        // Settings must be reloaded after the counter reset so App.settings reflects a first
        // launch, where font_changed holds the first bundled file.
        App.loadSettings();
        dir = AnimatorConfig.directory();
    }

    /**
     * setup() runs the activity through create, start and resume, so views, menus and adapters
     * exist when the test reads them.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The editor picks the file it loads from the "file" extra; an Intent without it opens a new
     * animation.
     */
    static Intent edit(String file) {
        return new Intent().putExtra("file", file);
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out first;
     * 3000 pixels of height is enough for every row the tests read, and a row that is not laid out
     * has no view holder, which makes itemView throw.
     */
    static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Depth-first search of the view tree that returns the first EditText found, or null when
     * there is none, so the caller needs no layout ids inside the dialog.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Presses the given button of the newest dialog and then runs the main looper, so the
     * listener's posted work, such as finishing the activity, has happened before the next assert.
     */
    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsFileNamesTicksTheStoredOneAndStoresATickedRow() {
        // On a first launch the stored choice is the first bundled file.
        assertEquals("app.animator.01", App.settings.getString(R.string.font_changed));
        AnimatorSelectActivity list = start(AnimatorSelectActivity.class, new Intent());
        RecyclerView view = list.findViewById(R.id.animator_gallery);
        // Only the three bundled files are in the list; each row's checkbox shows the name read
        // from the file, not the file name.
        assertEquals(3, view.getAdapter().getItemCount());
        CheckBox first = row(view, 0).findViewById(R.id.checkbox);
        CheckBox third = row(view, 2).findViewById(R.id.checkbox);
        assertEquals("Drift across", first.getText().toString());
        assertEquals("Rise and flip", third.getText().toString());
        assertTrue(first.isChecked());
        assertFalse(third.isChecked());

        // Ticking a row stores its file at once and moves the single tick, so the first row is
        // unticked afterwards.
        third.performClick();
        assertEquals("app.animator.03", App.settings.getString(R.string.font_changed));
        assertTrue(((CheckBox) row(view, 2).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(view, 0).findViewById(R.id.checkbox)).isChecked());

        // A tap on a row opens it in the editor, which loads that file.
        row(view, 1).performClick();
        // Tapping a row does not change the stored choice; it only starts the editor with that
        // row's file in the "file" extra.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("app.animator.02", opened.getStringExtra("file"));
        AnimatorCreateActivity editor = start(AnimatorCreateActivity.class, opened);
        assertEquals("Spin in the middle", editor.model.name);
    }

    @Test
    public void editorShowsTheFileInPickersAndListAndThePreviewPlaysAndStops() {
        // File 02 holds the values 6, 3 and 1 on its three pickers and is two-way.
        AnimatorCreateActivity editor = start(AnimatorCreateActivity.class, edit("app.animator.02"));
        assertEquals("Edit animation", editor.getTitle().toString());
        assertEquals(Arrays.asList(6, 3, 1), Arrays.asList(editor.pickers[0].getValue(), editor.pickers[1].getValue(), editor.pickers[2].getValue()));
        assertTrue(editor.twoWay);
        TextView label = editor.findViewById(R.id.animator_label_value);
        assertEquals("Duration (seconds)", label.getText().toString());
        // Only one picker is visible at a time, and prev from the first wraps round to the last:
        // index 0 becomes 2, and two taps on next go 2, 0, 1, which shows the "Interpolator"
        // label.
        editor.findViewById(R.id.animator_prev_button).performClick();
        assertEquals(View.VISIBLE, editor.pickers[2].getVisibility());
        assertEquals(View.GONE, editor.pickers[0].getVisibility());
        editor.findViewById(R.id.animator_next_button).performClick();
        editor.findViewById(R.id.animator_next_button).performClick();
        assertEquals("Interpolator", label.getText().toString());
        RecyclerView keyframes = editor.findViewById(R.id.animator_grid);
        assertEquals(3, keyframes.getAdapter().getItemCount());
        // Each keyframe row is a fixed-width line: time in percent, x, y, rotation with its type
        // letter, and scale.
        assertEquals(" 50%  x   50  y   50  r    0° Y  s 100", ((TextView) row(keyframes, 1)).getText().toString());

        // As the GL thread's onSurfaceChanged does: sprites from the model's keyframe lines. Play
        // starts as many as the copies picker says.
        for (int i = 0; i < editor.renderer.glyphs.length; i++) {
            // Sprites are normally built on the GL thread, which does not run under Robolectric,
            // so the test builds them here from the model's path.
            editor.renderer.glyphs[i] = new SpriteAnimator(new Texture(1, 0.25f), 2f, 3f, 1f);
            editor.renderer.glyphs[i].init(editor.model.createPath(), null, false);
        }
        // The sprites start and stop on the main looper: run just the posted command.
        ShadowLooper.idleMainLooper();
        // The play click posts its start command; runOneTask runs only that command and leaves the
        // animators running instead of idling them to the end.
        editor.findViewById(R.id.animator_play_button).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(editor.playing);
        assertEquals(1, editor.renderer.glyphCount);
        assertTrue(editor.renderer.glyphs[0].animator.isStarted());
        assertFalse(editor.renderer.glyphs[1].animator.isStarted());
        // The two-way file sets the animator's repeat mode to 2, and only the first sprite starts
        // because the copies picker is 1.
        assertEquals(2, editor.renderer.glyphs[0].animator.getRepeatMode());
        editor.findViewById(R.id.animator_play_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(editor.playing);
        assertFalse(editor.renderer.glyphs[0].animator.isStarted());

        // Without a "file" extra the editor opens a new animation with two keyframes.
        AnimatorCreateActivity fresh = start(AnimatorCreateActivity.class, new Intent());
        assertEquals("New animation", fresh.getTitle().toString());
        assertEquals(2, fresh.model.keyframes.size());
    }

    @Test
    public void keyframeEditorReturnsItsRowsValuesIntoTheModel() {
        // The add button asks for a keyframe that starts at time 50.
        AnimatorCreateActivity editor = start(AnimatorCreateActivity.class, edit("app.animator.01"));
        editor.findViewById(R.id.animator_add_button).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals(50, request.getIntExtra("timeVal", -1));
        KeyframeAddActivity add = start(KeyframeAddActivity.class, request);
        ViewGroup rows = add.findViewById(R.id.keyframe_rows);
        // Five rows, in order: time, x, y, rotation and scale.
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.keyframe_step_up).performClick();
        ((RadioGroup) rows.getChildAt(1).findViewById(R.id.keyframe_types)).check(R.id.rotate360);
        ((SeekBar) rows.getChildAt(1).findViewById(R.id.keyframe_seek)).setProgress(30);
        assertEquals("-20", ((TextView) rows.getChildAt(1).findViewById(R.id.keyframe_value)).getText().toString());
        ((RadioGroup) rows.getChildAt(2).findViewById(R.id.keyframe_types)).check(R.id.fade);
        // With the fade type the row hides its number, and the y field is written as "*".
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.keyframe_value).getVisibility());
        ((RadioGroup) rows.getChildAt(3).findViewById(R.id.keyframe_types)).check(R.id.fade);
        ((SeekBar) rows.getChildAt(3).findViewById(R.id.keyframe_seek)).setProgress(450);
        // Time 50 stepped up is 51 (0.51) and scale 100 stepped down is 99 (0.99).
        rows.getChildAt(4).findViewById(R.id.keyframe_step_down).performClick();
        // Save hands the rows back as the activity result and finishes the keyframe editor.
        shadowOf(add).clickMenuItem(R.id.user_menu_save_as);
        assertTrue(add.isFinishing());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The editor takes the result in onActivityResult: the new keyframe lands at index 1 of
        // the two-keyframe file and marks the model unsaved.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertTrue(editor.unsaved);
        assertEquals(3, editor.model.keyframes.size());
        // Rotation 450 with its type goes to the first rotation column as 90, that is 450 minus
        // 360.
        assertEquals("0.51,-0.2,*,0.99,90,0,0", AnimatorConfig.toLine(editor.model.keyframes.get(1)));

        // A tap on a keyframe opens it with its values; the result replaces that keyframe.
        RecyclerView list = editor.findViewById(R.id.animator_grid);
        row(list, 1).performClick();
        request = shadowOf(editor).getNextStartedActivity();
        // Opening an existing keyframe sends its stored types and raw values, so the keyframe
        // editor shows what was saved.
        assertEquals(1, request.getIntExtra("xType", -1));
        assertEquals(30, request.getIntExtra("xVal", -1));
        assertEquals(2, request.getIntExtra("rType", -1));
        // Only rType changes, from 2 to 1, so the same 90 moves to the third rotation column, and
        // the count stays 3 because the keyframe is replaced, not added.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent(result).putExtra("rType", 1));
        assertEquals(3, editor.model.keyframes.size());
        assertEquals("0.51,-0.2,*,0.99,0,0,90", AnimatorConfig.toLine(editor.model.keyframes.get(1)));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void keyframeEditorAsksBeforeDroppingChanges() {
        // A keyframe editor opened from these extras alone, without an editor behind it.
        Intent request = new Intent().putExtra("timeVal", 20).putExtra("scaleVal", 100).putExtra("rVal", 360);
        KeyframeAddActivity add = start(KeyframeAddActivity.class, request);
        // With nothing changed, back finishes at once and shows no dialog.
        add.onBackPressed();
        assertTrue(add.isFinishing());
        add = start(KeyframeAddActivity.class, request);
        ViewGroup rows = add.findViewById(R.id.keyframe_rows);
        rows.getChildAt(3).findViewById(R.id.keyframe_step_up).performClick();
        add.onBackPressed();
        // After a change back shows a confirm dialog instead of finishing; only its positive
        // button closes the screen.
        assertFalse(add.isFinishing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
    }

    @Test
    public void saveAsWritesAUserFileThatTheListShows() {
        AnimatorSelectActivity list = start(AnimatorSelectActivity.class, new Intent());
        // The new menu item starts the editor with no file, that is, a new animation.
        shadowOf(list).clickMenuItem(R.id.new_menu);
        Intent request = shadowOf(list).getNextStartedActivity();
        AnimatorCreateActivity editor = start(AnimatorCreateActivity.class, request);
        editor.findViewById(R.id.animator_delete_button).performClick();
        // Save-as asks for a name in a dialog and writes the file only when the positive button is
        // pressed.
        shadowOf(editor).clickMenuItem(R.id.user_menu_save_as);
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Mine");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        String file = result.getStringExtra("file");
        // Files saved from the editor are named with a "usr" prefix, and the name goes back in the
        // result's "file" extra.
        assertTrue(file.startsWith("usr"));
        AnimatorConfig saved = new AnimatorConfig();
        saved.load(file);
        assertEquals("Mine", saved.name);
        assertTrue(saved.twoWay);
        // The saved keyframe lines match those of a new AnimatorConfig.
        assertArrayEquals(new AnimatorConfig().createPath(), saved.createPath());

        // The list adds the saved file as a fourth row after the three bundled ones.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, result);
        RecyclerView view = list.findViewById(R.id.animator_gallery);
        assertEquals(4, view.getAdapter().getItemCount());
        assertEquals("Mine", ((CheckBox) row(view, 3).findViewById(R.id.checkbox)).getText().toString());
    }

    @Test
    public void deleteRemovesTheUserFileAndItsRowAndMovesTheTick() {
        AnimatorConfig mine = new AnimatorConfig();
        // save returns the new file's name, which is then stored as the chosen file, so the list
        // opens with its row ticked at index 3.
        String file = mine.save("Mine");
        App.settings.putString(file, R.string.font_changed);
        AnimatorSelectActivity list = start(AnimatorSelectActivity.class, new Intent());
        RecyclerView view = list.findViewById(R.id.animator_gallery);
        assertEquals(3, ((app.animator.ui.FontAdapter) view.getAdapter()).selectedIndex);
        row(view, 3).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        AnimatorCreateActivity editor = start(AnimatorCreateActivity.class, request);
        // Files saved by the user count as user animations and can be deleted from the editor's
        // menu.
        assertTrue(editor.isUserAnimation);
        shadowOf(editor).clickMenuItem(R.id.user_menu_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // Delete confirmed with the positive button finishes the editor with mode "delete" in its
        // result.
        assertEquals("delete", shadowOf(editor).getResultIntent().getStringExtra("mode"));

        // The list removes the file and its row, and because the deleted file was the stored one,
        // the choice and the tick go back to the first bundled file.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertFalse(new File(dir, file).exists());
        assertEquals(3, view.getAdapter().getItemCount());
        assertEquals("app.animator.01", App.settings.getString(R.string.font_changed));
        assertTrue(((CheckBox) row(view, 0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void editsMarkTheEditorUnsavedAndBackAsksFirst() {
        AnimatorCreateActivity editor = start(AnimatorCreateActivity.class, edit("app.animator.01"));
        // An untouched editor finishes on back without asking.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        editor = start(AnimatorCreateActivity.class, edit("app.animator.01"));
        editor.pickers[1].setValue(5);
        // NumberPicker.setValue does not call the value-change listener, so the test calls
        // PickerChangeListener itself as a user change would; the second picker writes the model's
        // easing.
        new PickerChangeListener(editor).onValueChange(editor.pickers[1], 0, 5);
        assertTrue(editor.unsaved);
        assertEquals(5, editor.model.easing);
        editor.onBackPressed();
        // The negative button keeps the editor open with its edits; the positive one drops them
        // and finishes.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void keyframeLinesCarryTheXYAndRotationTypes() {
        // Each of x, y and rotation holds a type in its upper 16 bits and a value in its lower 16
        // bits.
        KeyframeSettings k = new KeyframeSettings();
        k.time = 25;
        k.scale = 60;
        k.x = 80;
        k.y = (1 << 16) | 40;
        k.rotation = 90;
        // Type 0 writes x 80 as 0.8; y type 1 writes 40 as 40 minus 50 over 100, -0.1; rotation
        // type 0 puts 90 minus 360, -270, in the middle rotation column.
        assertEquals("0.25,0.8,-0.1,0.6,0,-270,0", AnimatorConfig.toLine(k));
        k.x = (2 << 16) | 80;
        k.y = (1 << 16) | 65;
        k.rotation = (1 << 16) | 450;
        // x type 2 writes "*"; y 65 becomes +0.15; rotation type 1 puts 450 minus 360, 90, in the
        // third column.
        assertEquals("0.25,*,+0.15,0.6,0,0,90", AnimatorConfig.toLine(k));
        k.rotation = (2 << 16) | 300;
        // Rotation type 2 puts 300 minus 360, -60, in the first column.
        assertEquals("0.25,*,+0.15,0.6,-60,0,0", AnimatorConfig.toLine(k));
        // Parsing a line and writing it back must return the same text, sign and "*" included.
        for (String line : new String[] {"0.25,0.8,-0.1,0.6,0,-270,0", "0.25,*,+0.15,0.6,0,0,90", "1.0,+0.0,1.0,0.8,-60,0,0"}) {
            assertEquals(line, AnimatorConfig.toLine(AnimatorConfig.parseKeyframe(line)));
        }
        // Parsing "*" gives x type 2 with value 50; a plain 0.07 gives y 7 with type 0; all-zero
        // rotation columns read as 360.
        KeyframeSettings random = AnimatorConfig.parseKeyframe("0.5,*,0.07,1.0,0,0,0");
        assertEquals((2 << 16) | 50, random.x);
        assertEquals(7, random.y);
        assertEquals(360, random.rotation);
        // Every bundled file reads back to the same keyframe lines.
        assertEquals(3, dir.list().length);
        for (String name : dir.list()) {
            AnimatorConfig config = new AnimatorConfig();
            config.load(name);
            // A bundled file's first six lines are its header; the rest are the keyframe lines
            // that createPath must return unchanged.
            String[] lines = app.util.BitmapUtils.readFileText(new File(dir, name)).split("\n");
            assertArrayEquals(Arrays.copyOfRange(lines, 6, lines.length), config.createPath());
        }
    }
}

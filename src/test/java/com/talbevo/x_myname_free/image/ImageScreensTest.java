/*
 * Exercises the image chooser end to end under Robolectric: it lists the bundled backgrounds and
 * textures, selects one, and adds images from the document picker and crop screen, the colour
 * wheel and a colour theme. It also edits adjustments and deletes user files. Canvas drawing is
 * replaced by the Drawn shadow, so drawn() can say what a saved image was painted with. Helpers
 * lay out the RecyclerView by hand so that rows exist, drive the add-image dialog, and read
 * results back from the file list and the raw preference file. ImagePickerTest reuses start, last,
 * drawn and Drawn through static imports.
 */
package com.talbevo.x_myname_free.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.SettingsStore;
import app.util.AppUtils;
import app.util.BitmapUtils;
import colorview.ThemeGeneratorView;

import com.squareup.picasso.PicassoProvider;
import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.theme.ThemeSelectActivity;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageScreensTest.Drawn.class)
public class ImageScreensTest {
    /** Legacy graphics draws no pixels: keep the last fill colour, shader or colour filter. */
    @Implements(Canvas.class)
    public static class Drawn extends ShadowLegacyCanvas {
        /**
         * Static, so it carries over between tests, and the shadow itself never clears it.
         * Depending on the last call it holds a boxed Integer, a Shader or a ColorFilter.
         */
        static Object last;
        /**
         * The boxed colour is later printed by drawn() as "fill " followed by the int.
         */
        @Implementation protected void drawColor(int c) { last = c; }
        /**
         * Only the paint's shader is kept, so a rectangle drawn with a plain paint records null.
         */
        @Implementation protected void drawRect(float l, float t, float r, float b, Paint p) { last = p.getShader(); }
        /**
         * Keeps the paint's colour filter, which ImagePickerTest reads back as a
         * ColorMatrixColorFilter.
         */
        @Implementation protected void drawBitmap(Bitmap b, float x, float y, Paint p) { last = p.getColorFilter(); }
    }

    /** The fill colour, shader kind, or a linear shader's end and first colour. */
    static String drawn() {
        Object s = Drawn.last;
        // Other shaders are reported by class name alone. Anything else, including null or an
        // Integer colour, becomes "fill " plus its string form, for example "fill -65536" for
        // Color.RED.
        if (!(s instanceof LinearGradient)) return s instanceof Shader ? s.getClass().getSimpleName() : "fill " + s;
        // A LinearGradient keeps its end point and colours in private fields, which are read by
        // reflection. The first packed colour long is turned back into an ARGB int so that it
        // compares with Color constants.
        long[] c = getField(s, "mColorLongs");
        // The start point is not printed, so two gradients that differ only in where they start
        // give the same string.
        return "to " + getField(s, "mX1") + "," + getField(s, "mY1") + " from " + Color.toArgb(c[0]);
    }

    private final App app = App.instance;

    @Before
    public void setUp() {
        // Picasso's AAR manifest adds its provider; Robolectric creates providers on demand only.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // First start: copies the bundled images (assets background/, texture/) and selects the first.
        SettingsStore.launchCount.set(0);
        App.loadSettings();
    }

    /**
     * The "id" extra chooses the mode: 1 lists backgrounds and 2 lists textures, as the asserted
     * titles show. setup() runs the activity through create, start and resume.
     */
    static ImageSelectActivity start(int id) {
        return Robolectric.buildActivity(ImageSelectActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    static View row(ImageSelectActivity activity, int position) {
        // Zero is an UNSPECIFIED measure spec. The fixed 1080×5000 layout then binds view holders
        // for the visible rows. A position outside them has no holder, so itemView would throw.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 5000);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(ImageSelectActivity activity, int position) {
        // A row counts as selected when its imgFileType view is visible.
        return row(activity, position).findViewById(R.id.imgFileType).getVisibility() == View.VISIBLE;
    }

    private String pref(int keyId) {
        // Reads the preference file directly rather than App.settings, so it proves the value was
        // written there. Returns null when the key is absent.
        return app.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).getString(app.getString(keyId), null);
    }

    /** Taps the menu's add button, then the dialog's option with the tag; returns what it started. */
    private static IntentForResult option(ImageSelectActivity activity, String tag) {
        shadowOf(activity).clickMenuItem(R.id.action_photo);
        // Each idle lets the posted dialog appear, and then lets the click's effects run before
        // the next step reads them.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_options).findViewWithTag(tag).performClick();
        ShadowLooper.idleMainLooper();
        // Null when the option started no activity for result, as with the colour-wheel option
        // "7".
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static Bitmap last(ImageSelectActivity activity) {
        // The newest user image must sit last in the file list with the usr. prefix, and the
        // adapter must have been refreshed to the same count.
        File file = activity.imageSource.files.get(activity.imageSource.files.size() - 1);
        assertTrue(file.getName().startsWith("usr."));
        assertEquals(activity.imageSource.files.size(), activity.imageAdapter.getItemCount());
        return BitmapUtils.decodeBitmapFile(file.getPath());
    }

    private File picture(File dir, String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Filled grey so the PNG has content. The tests only check the size after cropping.
        bmp.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void chooseBackgroundOrTextureStoresItsNameUnderTheRenderersKey() throws Exception {
        ImageSelectActivity activity = start(1);
        assertEquals("Background images", activity.getTitle());
        assertEquals(2, activity.imageAdapter.getItemCount());
        assertTrue(marked(activity, 0));
        assertFalse(marked(activity, 1));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.imgDelete).getVisibility());
        // Picasso loads each thumbnail cropped to half the screen's width and height.
        ImageView thumb = row(activity, 0).findViewById(R.id.imgTypeFlag);
        // Picasso decodes off the main thread, so the loop waits in real time and drains the main
        // looper until a bitmap drawable arrives. It gives up after 100 × 50 ms, about 5 s.
        for (int i = 0; i < 100 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        Size screen = AppUtils.getScreenSize();
        assertEquals(screen.getWidth() / 2, thumb.getDrawable().getIntrinsicWidth());
        assertEquals(screen.getHeight() / 2, thumb.getDrawable().getIntrinsicHeight());

        row(activity, 1).performClick();
        // A background selection is stored under wallpaper_set_success_tips, while a texture
        // selection below uses key_bump_map.
        assertEquals("app.background.02.jpg", pref(R.string.wallpaper_set_success_tips));
        assertEquals("Background set", ShadowToast.getTextOfLatestToast());
        assertTrue(marked(activity, 1));
        assertFalse(marked(activity, 0));

        ImageSelectActivity textures = start(2);
        assertEquals("Text textures", textures.getTitle());
        row(textures, 1).performClick();
        assertEquals("app.texture.02.jpg", pref(R.string.key_bump_map));
        assertEquals("Texture set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureFromThePickerIsCroppedToTheModesAspectAndListedLast() throws Exception {
        ImageSelectActivity activity = start(2);
        // Tag "0" is the document-picker option, which asks for any image type.
        IntentForResult picker = option(activity, "0");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        Uri picked = Uri.fromFile(picture(app.getCacheDir(), "picked.png", 300, 300));
        // The 300×300 grey PNG is handed back as if the document picker had returned it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9898, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the crop screen's root is clicked as the confirm control. The next
        // assert checks that it set RESULT_OK.
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        // Feeding the crop result back under the crop intent makes the activity save the file and
        // reload the list.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

        // The two bundled textures plus the new one.
        assertEquals(3, activity.imageSource.files.size());
        Bitmap saved = last(activity);
        // Textures are 2:1.
        assertEquals(300, saved.getWidth());
        assertEquals(150, saved.getHeight());
    }

    @Test
    public void singleColourFromTheWheelMakesAScreenSizedImage() {
        ImageSelectActivity activity = start(1);
        // The colour option opens a dialog instead of an activity, so nothing was started for
        // result.
        assertNull(option(activity, "7"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is the first child of the dialog's custom view container.
        ThemeGeneratorView wheel = (ThemeGeneratorView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(Color.YELLOW, wheel.getSelectedColor());
        // Laid out at 200×200 so that the touch coordinates map onto the wheel.
        wheel.layout(0, 0, 200, 200);
        // The right edge of the wheel is hue 0 at full saturation: red.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 199, 100, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Bitmap saved = last(activity);
        Size screen = AppUtils.getScreenSize();
        // A single colour is saved at full screen size, unlike the 1024×512 gradient in the theme
        // test.
        assertEquals(screen.getWidth(), saved.getWidth());
        assertEquals(screen.getHeight(), saved.getHeight());
        assertEquals("fill " + Color.RED, drawn());
        // The reload keeps the mark on the selected file.
        assertTrue(marked(activity, 0));
        // Position 2 is the new image, listed after the two bundled backgrounds.
        assertFalse(marked(activity, 2));
    }

    @Test
    public void gradientFromAColourThemeIsSaved() {
        ImageSelectActivity activity = start(2);
        // Tag "3" opens the theme chooser and passes key_image_glitter's string as its key.
        IntentForResult request = option(activity, "3");
        assertEquals(ThemeSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.key_image_glitter), request.intent.getStringExtra("key"));
        ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class, request.intent).setup().get();
        RecyclerView list = themes.findViewById(R.id.themeList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent result = shadowOf(themes).getResultIntent();
        // The chooser echoes the type extra back. Here 3 draws a vertical gradient, as the drawn
        // check below expects.
        assertEquals(3, result.getIntExtra("type", 0));
        shadowOf(activity).receiveResult(request.intent, shadowOf(themes).getResultCode(), result);

        Bitmap saved = last(activity);
        // The gradient image is 1024×512 here, not screen sized.
        assertEquals(1024, saved.getWidth());
        assertEquals(512, saved.getHeight());
        // Vertical: the theme's first colour at the top.
        int first = AppUtils.parseHexInts(result.getStringExtra("colors"))[0];
        assertEquals("to 0.0,512.0 from " + first, drawn());
    }

    @Test
    public void adjustmentsAreSavedOnDoneAndDroppedWhenNeutral() throws Exception {
        // A user file written into the background directory before start shows up as the third
        // row, after the two bundled ones.
        picture(app.getDir("background", Context.MODE_PRIVATE), "usr.1", 40, 80);
        ImageSelectActivity activity = start(1);
        row(activity, 2).findViewById(R.id.imgEdit).performClick();
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
        // A file with no saved adjustments opens at hue 180.
        assertEquals(180, editor.hueBar.getProgress());
        Object neutral = editor.imageView.getColorFilter();
        // Calls the listener directly with fromUser true, which is the same path a drag takes.
        editor.onProgressChanged(editor.hueBar, 90, true);
        editor.onProgressChanged(editor.brightnessBar, 150, true);
        assertNotEquals(neutral, editor.imageView.getColorFilter());
        // Done writes the five-part string next to the image, under background_property with the
        // same file name: hue 90, brightness 150, and the other parts unchanged.
        editor.findViewById(R.id.done).performClick();
        File saved = new File(app.getDir("background_property", Context.MODE_PRIVATE), "usr.1");
        assertEquals("90,100,150,100,0", BitmapUtils.readFileText(saved));
        assertTrue(editor.isFinishing());
        // pos carries the edited row's adapter position back to the list screen.
        assertEquals(2, shadowOf(editor).getResultIntent().getIntExtra("pos", -1));
        // Saving also writes a value under demo_key_refresh_text; only its presence is checked.
        assertNotNull(pref(R.string.demo_key_refresh_text));
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The editor opens with the saved values; back at neutral, Back removes the file.
        ImageEditActivity again = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
        assertEquals(90, again.hueBar.getProgress());
        assertEquals(150, again.brightnessBar.getProgress());
        again.onProgressChanged(again.hueBar, 180, true);
        again.onProgressChanged(again.brightnessBar, 100, true);
        // With hue 180 and brightness 100 every part is back at its opening value, so Back deletes
        // the file instead of rewriting it.
        again.onBackPressed();
        assertFalse(saved.exists());
    }

    @Test
    public void userImageIsDeletedFromItsRow() throws Exception {
        // A user background added before start, which makes it row 2.
        File file = picture(app.getDir("background", Context.MODE_PRIVATE), "usr.5", 40, 80);
        ImageSelectActivity activity = start(1);
        View delete = row(activity, 2).findViewById(R.id.imgDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(delete.isEnabled());
        // The selected row's delete button is disabled.
        assertFalse(row(activity, 0).findViewById(R.id.imgDelete).isEnabled());
        delete.performClick();
        assertFalse(file.exists());
        // After the delete, the list is reloaded with the two bundled backgrounds only.
        assertEquals(2, activity.imageAdapter.getItemCount());
    }
}

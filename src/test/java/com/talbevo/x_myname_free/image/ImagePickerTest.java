/*
 * Drives ImageSelectActivity's result handling and ImageInfo's thumbnail transform directly,
 * without going through the add-image dialog. Gradient results go to a ResultHandler built with 1
 * and picked pictures to one built with 0. The Drawn canvas shadow from ImageScreensTest records
 * what was painted, so that drawn() can describe it. The first two tests reset the launch count
 * and reload the settings, so that the bundled images are copied and the first one is selected.
 */
package com.talbevo.x_myname_free.image;

import static com.talbevo.x_myname_free.image.ImageScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import app.settings.SettingsStore;

import com.talbevo.x_myname_free.App;
import com.squareup.picasso.PicassoProvider;
import com.talbevo.x_myname_free.R;

import image.picker.ImageInfo;
import image.picker.ResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Drawn.class)
public class ImagePickerTest {

    @Test
    public void gradientStyleFollowsTheThemeType() {
        SettingsStore.launchCount.set(0);
        App.loadSettings();
        ImageSelectActivity activity = start(2);
        // 1 fills the first colour; 2 horizontal, 3 vertical and 6 cross start at 0,0 in it.
        String red = " from " + Color.RED;
        // Indexed by type - 1. The linear end points follow the saved 1024×512 image: type 2 ends
        // at 1024,0 (full width), type 3 at 0,512 (full height) and type 6 at the far corner.
        // Types 4 and 5 are checked only by their shader class.
        String[] styles = {"fill " + Color.RED, "to 1024.0,0.0" + red, "to 0.0,512.0" + red, "SweepGradient", "RadialGradient", "to 1024.0,512.0" + red};
        for (int type = 1; type <= 6; type++) {
            // Colours are ARGB hex values separated by commas; the first, ffff0000, is why every
            // linear entry starts from Color.RED.
            Intent data = new Intent().putExtra("type", type).putExtra("colors", "ffff0000,ff0000ff");
            // A fresh handler is built on each pass, and each OK result saves one more user image
            // before the check.
            new ResultHandler(activity, 1).onActivityResult(new ActivityResult(Activity.RESULT_OK, data));
            // last() asserts that the new usr. file is listed last and that the adapter count
            // matches the file list.
            last(activity);
            assertEquals(styles[type - 1], drawn());
        }
        // The selection stays on the same file across these reloads.
        assertEquals(0, activity.imageSource.position);
        // Ties position 0 to the texture name stored under key_bump_map, so a reload that moved
        // the selection fails here.
        assertEquals(App.settings.getString(R.string.key_bump_map), activity.imageSource.files.get(0).getName());
    }

    @Test
    public void pictureForAnotherModeIsCroppedAsATexture() {
        // This class has no @Before, so the Picasso provider that ImageScreensTest's setUp creates
        // is set up here by hand.
        Robolectric.setupContentProvider(PicassoProvider.class);
        SettingsStore.launchCount.set(0);
        App.loadSettings();
        // Mode 3 is neither the background (1) nor the texture (2) screen, yet the crop request
        // still has to ask for 2:1.
        ImageSelectActivity activity = start(3);
        // The file need not exist, because only the next started intent is inspected and nothing
        // reads the picture.
        Intent picked = new Intent().setData(Uri.parse("file:///picked.png"));
        new ResultHandler(activity, 0).onActivityResult(new ActivityResult(Activity.RESULT_OK, picked));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The ratio is compared rather than the two extras, so 2:1 and 4:2 both pass. A missing
        // extra reads as 0, which gives 0 or infinity and fails the assert.
        assertEquals(2f, crop.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0) / crop.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0), 0);
    }

    @Test
    public void adjustmentStringIsAppliedToTheCroppedThumbnail() {
        ImageInfo info = new ImageInfo();
        info.width = 100;
        info.height = 50;
        // Five parts in editor order. Hue 180 and the parts at 100 and 0 leave the matrix at
        // identity, as the assert below shows, so only brightness changes it.
        info.adjustments = "180,100,150,100,0";
        Bitmap source = source();
        Bitmap thumb = info.transform(source);
        // The 400×300 source is cut down to the info's 100×50 size.
        assertEquals(100, thumb.getWidth());
        assertEquals(50, thumb.getHeight());
        // Brightness 150 adds 50 to each channel; the source is recycled, as Picasso asks.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) Drawn.last).getColorMatrix(m);
        // Row-major 4×5 matrix: the fifth column holds the offsets, 150 - 100 = 50 for red, green
        // and blue, while alpha keeps offset 0.
        assertArrayEquals(new float[] {1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0}, m.getArray(), 0);
        assertTrue(source.isRecycled());
        // No adjustments file (null) or one without five parts: only the crop, no filter.
        ImageInfo plain = new ImageInfo();
        plain.width = 100;
        plain.height = 50;
        // Cleared so that only the two plain transforms below could set it.
        Drawn.last = null;
        plain.transform(source());
        plain.adjustments = "180,100,150,100";
        plain.transform(source());
        assertNull(Drawn.last);
        // The cache key follows the adjustments, so an edited image is not served from the cache.
        assertNotEquals(info.key(), plain.key());
    }

    /**
     * A blank 400×300 bitmap, larger than the 100×50 target on both sides. A new one is made on
     * each call because transform recycles its input.
     */
    private static Bitmap source() {
        return Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    }
}

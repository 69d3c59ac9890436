package com.talbevo.x_myname_free.image;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.activity.result.ActivityResult;

import app.settings.SettingsStore;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import image.picker.ImageInfo;
import image.picker.ResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesRulesTest {

    @Test
    public void gradientStyleFollowsTheThemeType() {
        SettingsStore.refreshCount.set(0);
        App.loadSettings();
        ImageSelectActivity activity = ImagesJobsTest.start(2);
        Bitmap[] made = new Bitmap[7];
        for (int type = 1; type <= 6; type++) {
            Intent data = new Intent().putExtra("type", type).putExtra("colors", "ffff0000,ff0000ff");
            new ResultHandler(activity, 1).onActivityResult(new ActivityResult(Activity.RESULT_OK, data));
            made[type] = ImagesJobsTest.last(activity);
        }
        // 1 solid: the first colour everywhere.
        assertEquals(Color.RED, made[1].getPixel(0, 0));
        assertEquals(Color.RED, made[1].getPixel(1023, 511));
        // 2 horizontal: even columns; 3 vertical: even rows.
        assertEquals(made[2].getPixel(600, 0), made[2].getPixel(600, 511));
        assertNotEquals(made[2].getPixel(100, 0), made[2].getPixel(600, 0));
        assertEquals(made[3].getPixel(0, 300), made[3].getPixel(1023, 300));
        assertNotEquals(made[3].getPixel(0, 50), made[3].getPixel(0, 300));
        // 4 sweep: red at angle 0, right of the centre, blended opposite it.
        assertEquals(Color.RED, made[4].getPixel(1000, 256));
        assertNotEquals(Color.RED, made[4].getPixel(24, 256));
        // 5 radial: even on a circle round the centre.
        assertEquals(made[5].getPixel(512 + 150, 256), made[5].getPixel(512, 256 + 150));
        assertNotEquals(made[5].getPixel(512, 256), made[5].getPixel(512 + 150, 256));
        // 6 cross: diagonal, so neither rows nor columns are even.
        assertNotEquals(made[6].getPixel(0, 0), made[6].getPixel(600, 0));
        assertNotEquals(made[6].getPixel(0, 0), made[6].getPixel(0, 400));
        // The selection stays on the same file across these reloads.
        assertEquals(0, activity.imageSource.position);
        assertEquals(App.settings.getString(R.string.key_bump_map), activity.imageSource.files.get(0).getName());
    }

    @Test
    public void adjustmentStringIsAppliedToTheCroppedThumbnail() {
        ImageInfo info = new ImageInfo();
        info.width = 100;
        info.height = 50;
        info.name = "180,100,150,100,0";
        Bitmap grey = grey();
        Bitmap thumb = info.transform(grey);
        assertEquals(100, thumb.getWidth());
        assertEquals(50, thumb.getHeight());
        // Brightness 150 adds 50 to each channel; the source is recycled, as Picasso asks.
        assertEquals(Color.rgb(150, 150, 150), thumb.getPixel(50, 25));
        assertTrue(grey.isRecycled());
        // No adjustments file (null) or one without five parts: only the crop.
        ImageInfo plain = new ImageInfo();
        plain.width = 100;
        plain.height = 50;
        assertEquals(Color.rgb(100, 100, 100), plain.transform(grey()).getPixel(10, 10));
        plain.name = "180,100,150,100";
        assertEquals(Color.rgb(100, 100, 100), plain.transform(grey()).getPixel(10, 10));
        // The cache key follows the adjustments, so an edited image is not served from the cache.
        assertNotEquals(info.key(), plain.key());
    }

    private static Bitmap grey() {
        Bitmap grey = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        return grey;
    }
}

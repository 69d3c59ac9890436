package com.talbevo.x_myname_free.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.activity.result.ActivityResult;

import app.settings.SettingsStore;
import app.util.BitmapUtils;

import com.talbevo.x_myname_free.App;

import image.picker.ImageInfo;
import image.picker.ResultHandler;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesRulesTest {

    @Test
    public void gradientStyleFollowsTheThemeType() {
        SettingsStore.refreshCount.set(0);
        App.loadSettings();
        ImageSelectActivity activity = Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        Bitmap[] made = new Bitmap[7];
        for (int type = 1; type <= 6; type++) {
            Intent data = new Intent().putExtra("type", type).putExtra("colors", "ffff0000,ff0000ff");
            new ResultHandler(activity, 1).onActivityResult(new ActivityResult(Activity.RESULT_OK, data));
            made[type] = BitmapUtils.decodeBitmapFile(activity.imageSource.files.get(activity.imageSource.files.size() - 1).getPath());
        }
        // 1 solid: the first colour everywhere.
        assertEquals(Color.RED, made[1].getPixel(0, 0));
        assertEquals(Color.RED, made[1].getPixel(1023, 511));
        // 2 horizontal: columns are even; 3 vertical: rows are even.
        assertEquals(made[2].getPixel(600, 0), made[2].getPixel(600, 511));
        assertNotEquals(made[2].getPixel(100, 0), made[2].getPixel(600, 0));
        assertEquals(made[3].getPixel(0, 300), made[3].getPixel(1023, 300));
        assertNotEquals(made[3].getPixel(0, 50), made[3].getPixel(0, 300));
        // 4 sweep: red at angle 0 (right of centre), blended opposite it.
        assertEquals(Color.RED, made[4].getPixel(1000, 256));
        assertNotEquals(Color.RED, made[4].getPixel(24, 256));
        // 5 radial: even on a circle round the centre, red in the middle.
        assertEquals(made[5].getPixel(512 + 150, 256), made[5].getPixel(512, 256 + 150));
        assertNotEquals(made[5].getPixel(512, 256), made[5].getPixel(512 + 150, 256));
        // 6 cross: a diagonal, so neither rows nor columns are even.
        assertNotEquals(made[6].getPixel(0, 0), made[6].getPixel(600, 0));
        assertNotEquals(made[6].getPixel(0, 0), made[6].getPixel(0, 400));
    }

    @Test
    public void adjustmentStringDrivesThumbnailAndEditor() {
        Bitmap grey = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        ImageInfo info = new ImageInfo();
        info.width = 100;
        info.height = 50;
        info.name = "180,100,150,100,0";
        Bitmap thumb = info.transform(grey);
        assertEquals(100, thumb.getWidth());
        assertEquals(50, thumb.getHeight());
        // Brightness 150 adds 50 to each channel; the source is given back recycled.
        assertEquals(Color.rgb(150, 150, 150), thumb.getPixel(50, 25));
        assertTrue(grey.isRecycled());
        ImageInfo plain = new ImageInfo();
        plain.width = 100;
        plain.height = 50;
        grey = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        assertEquals(Color.rgb(100, 100, 100), plain.transform(grey).getPixel(10, 10));
        assertNotEquals(info.key(), plain.key());

        // The editor takes only a five-part text; anything else leaves the neutral values.
        Context app = App.instance;
        File image = new File(app.getCacheDir(), "pic");
        BitmapUtils.writeTextFile(new File(app.getCacheDir(), "four"), "10,20,30,40");
        BitmapUtils.writeTextFile(new File(app.getCacheDir(), "five"), "10,20,30,40,0");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ImageEditActivity four = edit(image, new File(app.getCacheDir(), "four"));
        assertEquals(180, four.hue);
        assertEquals(100, four.contrast);
        ImageEditActivity five = edit(image, new File(app.getCacheDir(), "five"));
        assertEquals(10, five.hue);
        assertEquals(40, five.contrastBar.getProgress());
    }

    private static ImageEditActivity edit(File image, File save) {
        Intent intent = new Intent().putExtra("bmp", image.getPath()).putExtra("save", save.getPath()).putExtra("pos", 0);
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
    }
}

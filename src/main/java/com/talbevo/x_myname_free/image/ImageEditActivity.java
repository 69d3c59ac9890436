/*
 * Lets the user tune the hue, saturation, brightness, contrast and blur of one image, and keeps
 * the result as a small text file. onCreate reads the image path, the save path and a position
 * from the intent extras. It decodes and shrinks the image, loads any saved values and draws them
 * through applyFilter, then wires up five seek bars. Dragging a bar updates one field and redraws,
 * but blur is rebuilt only when its drag ends. On back, the values are written or the file is
 * deleted, and the position is returned as the result.
 */
package com.talbevo.x_myname_free.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.File;

import app.util.BaseActivity;
import app.util.AppUtils;
import app.util.BitmapUtils;
import themes.ActionClickListener;

/**
 * Adjusts hue, saturation, brightness, contrast and blur for one image. The values are kept in
 * the file at savePath as five comma-separated integers.
 */
public class ImageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Decoded, shrunk image that every blur starts from; applyFilter only ever blurs a copy of it.
     */
    public Bitmap sourceBitmap;
    public ImageView imageView;
    public String imagePath;
    public String savePath;
    public int position;
    /**
     * Neutral values sit at the middle of each bar: hue 180 of 360, the others 100 of 200. Blur 0
     * means no blur.
     */
    public int hue = 180;
    public int saturation = 100;
    public int brightness = 100;
    public int contrast = 100;
    public int blur = 0;
    public SeekBar hueBar;
    public SeekBar saturationBar;
    public SeekBar brightnessBar;
    public SeekBar contrastBar;
    public SeekBar blurBar;
    /**
     * Latest blurred copy, replaced on each blur rebuild and not shown while blur is 0.
     */
    public Bitmap filteredBitmap;

    /**
     * Only a blur change rebuilds the drawable. The color filter is reapplied on every call, so a
     * hue drag never re-blurs.
     */
    public final void applyFilter(boolean blurChanged) {
        if (blurChanged) {
            if (this.blur == 0) {
                imageView.setImageDrawable(new BitmapDrawable(getResources(), sourceBitmap));
            } else {
                // The blur works on a mutable copy so sourceBitmap stays unblurred. The factor
                // falls as blur rises: blur 1 gives 1.0, blur 10 gives 0.1.
                filteredBitmap = BitmapUtils.blurBitmap(sourceBitmap.copy(sourceBitmap.getConfig(), true), (11 - this.blur) / 10.0F);
                imageView.setImageDrawable(new BitmapDrawable(getResources(), filteredBitmap));
            }
        }

        // Each value is passed as an offset from its neutral point, so the defaults give all
        // zeros; for example, brightness 150 gives +50 and hue 90 gives -90.
        ColorMatrixColorFilter filter = BitmapUtils.createAdjustFilter(
                this.brightness - 100, this.contrast - 100, this.hue - 180, this.saturation - 100);
        imageView.setColorFilter(filter);
        imageView.invalidate();
    }

    /**
     * Pushes the fields onto the bars. The call comes from code, so onProgressChanged sees
     * fromUser false and leaves the fields unchanged.
     */
    public final void syncSeekBars() {
        hueBar.setProgress(this.hue);
        saturationBar.setProgress(this.saturation);
        brightnessBar.setProgress(this.brightness);
        contrastBar.setProgress(this.contrast);
        blurBar.setProgress(this.blur);
    }

    @Override
    public final void onBackPressed() {
        // Default values need no saved adjustments
        if (hue == 180 && saturation == 100 && brightness == 100 && contrast == 100 && blur == 0) {
            new File(savePath).delete();
        } else {
            // Saved in the order hue, saturation, brightness, contrast, blur, which is the order
            // onCreate parses; for example, 200,100,120,100,3.
            BitmapUtils.writeTextFile(new File(savePath), hue + "," + saturation + "," + brightness + "," + contrast + "," + blur);
        }
        // Hands over the current time in milliseconds with the refresh key, so the value differs
        // on every exit.
        App.settings.putString(String.valueOf(System.currentTimeMillis()), R.string.demo_key_refresh_text);

        Intent data = new Intent();
        // Returns, unchanged, the position this screen was started with.
        data.putExtra("pos", position);
        this.setResult(Activity.RESULT_OK, data);
        this.finish();
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        setTitle(R.string.header_image_edit);

        Bundle extras = getIntent().getExtras();

        imagePath = extras.getString("bmp");
        savePath = extras.getString("save");
        position = extras.getInt("pos");

        Size screenSize = AppUtils.getScreenSize();
        sourceBitmap = BitmapUtils.decodeBitmapFile(imagePath);
        // Requests half the decoded width and height, so a 2000x1000 file is worked on at
        // 1000x500; all filters run on this smaller bitmap.
        sourceBitmap = BitmapUtils.centerCropScale(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
        imageView = findViewById(R.id.image);

        imageView.setImageDrawable(new BitmapDrawable(getResources(), sourceBitmap));
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // FIT_XY is used only when the image and the screen share an orientation, both taller than
        // wide or both wider than tall; otherwise FIT_CENTER keeps the aspect ratio. A 600x800
        // image on a 1080x2340 screen is stretched with FIT_XY.
        if (screenSize.getHeight() > screenSize.getWidth()) {
            if (sourceBitmap.getHeight() > sourceBitmap.getWidth()) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {
            if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        String text = BitmapUtils.readFileText(new File(savePath));
        // Saved values are applied only when the file holds exactly five comma-separated parts;
        // otherwise the neutral defaults stay.
        if (text != null && !text.isEmpty()) {
            String[] parts = text.split(",");
            if (parts.length == 5) {
                hue = Integer.parseInt(parts[0]);
                saturation = Integer.parseInt(parts[1]);
                brightness = Integer.parseInt(parts[2]);
                contrast = Integer.parseInt(parts[3]);
                blur = Integer.parseInt(parts[4]);
            }
        }
        // true forces the blur step, since the saved blur may be nonzero.
        applyFilter(true);

        ImageView done = findViewById(R.id.done);
        done.setOnClickListener(new ActionClickListener(8, this));

        hueBar = findViewById(R.id.hue);
        saturationBar = findViewById(R.id.saturation);
        brightnessBar = findViewById(R.id.brightness);
        contrastBar = findViewById(R.id.contrast);
        blurBar = findViewById(R.id.gamma);

        // These maxima match the neutral points: 180 is half of 360 and 100 is half of 200.
        hueBar.setMax(360);
        saturationBar.setMax(200);
        brightnessBar.setMax(200);
        contrastBar.setMax(200);
        blurBar.setMax(10);

        hueBar.setOnSeekBarChangeListener(this);
        saturationBar.setOnSeekBarChangeListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        blurBar.setOnSeekBarChangeListener(this);

        // Runs after the listeners are set; the resulting callbacks return early because fromUser
        // is false.
        syncSeekBars();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores changes made from code, such as those from syncSeekBars.
        if (!fromUser) {
            return;
        }
        // Blur is only recorded while dragging. The blur is rebuilt once, in onStopTrackingTouch.
        if (seekBar == blurBar) {
            blur = progress;
            return;
        }

        if (seekBar == hueBar) {
            hue = progress;
        } else if (seekBar == saturationBar) {
            saturation = progress;
        } else if (seekBar == brightnessBar) {
            brightness = progress;
        } else if (seekBar == contrastBar) {
            contrast = progress;
        }

        // false keeps the current drawable, so only the color filter changes.
        applyFilter(false);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Rebuilds the blur once the drag ends, using the last value stored by onProgressChanged.
        if (seekBar == blurBar) {
            applyFilter(true);
        }
    }
}

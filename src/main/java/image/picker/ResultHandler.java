/*
 * Handles two kinds of activity result for ImageSelectActivity, chosen by the kind given at
 * construction. Kind 0 takes a picked image URI and sends it to UCropActivity, shaped to the
 * current target size and written into an app-private folder. Any other kind reads a gradient type
 * and a color string from the result extras, renders a gradient bitmap and stores it with
 * ImageSelectActivity.saveBitmap. Both paths size their output from a mode, where 1 means the
 * screen size and any other value means a fixed landscape size.
 */
package image.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Size;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.image.ImageSelectActivity;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import app.util.AppUtils;
import app.util.BitmapUtils;
import data.ImageSource;
import crop.CropRequest;

public final class ResultHandler implements ActivityResultCallback {
    public final ImageSelectActivity activity;
    public final int kind;

    public ResultHandler(ImageSelectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    ImageSource source = activity.imageSource;
                    source.getClass();
                    Size screenSize = AppUtils.getScreenSize();
                    int type = source.mode;
                    Size targetSize;
                    // Mode 1 matches the screen. Any other mode fills the texture folder, as in
                    // ImageSelectActivity, and asks for a 512 by 256 ratio, that is 2:1.
                    if (type == 1) {
                        targetSize = new Size(screenSize.getWidth(), screenSize.getHeight());
                    } else {
                        targetSize = new Size(512, 256);
                    }
                    Uri oldUri = data.getData();
                    File dir = App.instance.getApplicationContext().getDir(source.folder, Context.MODE_PRIVATE);
                    // Each crop gets a new output name from the current time in milliseconds, so a
                    // crop does not overwrite an earlier one unless both start within the same
                    // millisecond.
                    Uri newUri = Uri.fromFile(new File(dir, "usr." + System.currentTimeMillis()));
                    CropRequest request = CropRequest.of(oldUri, newUri);
                    Bundle options = request.options;
                    // The target width and height go into uCrop's aspect ratio extras without
                    // being reduced; a 1080 by 2400 screen gives X 1080 and Y 2400, which fixes
                    // the crop box to that shape.
                    float ratioX = targetSize.getWidth();
                    float ratioY = targetSize.getHeight();
                    options.putFloat("com.yalantis.ucrop.AspectRatioX", ratioX);
                    options.putFloat("com.yalantis.ucrop.AspectRatioY", ratioY);
                    Intent cropIntent = request.intent;
                    cropIntent.setClass(activity, UCropActivity.class);
                    cropIntent.putExtras(options);
                    // The crop result comes back through startActivityForResult with request code
                    // 9898 and does not reach this callback.
                    activity.startActivityForResult(cropIntent, 9898);
                }
            }
            break;
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = activityResult.getData();
                    Bundle bundle = data.getExtras();
                    int gradientType = bundle.getInt("type");
                    String colors = bundle.getString("colors");
                    Size targetSize;
                    // This branch reads the activity's mode, not the image source's. A non-screen
                    // target here is 1024 by 512, twice the 512 by 256 crop ratio used above.
                    if (activity.mode == 1) {
                        targetSize = AppUtils.getScreenSize();
                    } else {
                        targetSize = new Size(1024, 512);
                    }
                    int style;
                    if (gradientType == 1) {
                        style = R.id.gradientFill;
                    } else if (gradientType == 2) {
                        style = R.id.gradientHorizontal;
                    } else if (gradientType == 3) {
                        style = R.id.gradientVertical;
                    } else if (gradientType == 4) {
                        style = R.id.gradientSweep;
                    } else if (gradientType == 5) {
                        style = R.id.gradientRadial;
                    } else {
                        style = R.id.gradientDiagonal;
                    }
                    Bitmap bmp = BitmapUtils.createGradientBitmap(targetSize.getWidth(), targetSize.getHeight(), style, colors);
                    ImageSelectActivity.saveBitmap(activity, bmp);
                }
                break;
            }
        }
    }
}

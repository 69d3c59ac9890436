/*
 * Serves ImageSelectActivity in two roles: as an activity-result callback it redraws one list row,
 * and as a color receiver it turns a single picked color into a gradient bitmap that the activity
 * saves. Both read shared state from the activity, its imageAdapter and its mode.
 */
package image.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Size;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.image.ImageSelectActivity;

import app.util.AppUtils;
import app.util.BitmapUtils;
import palette.ColorReceiver;

public final class ColorSelectListener implements ActivityResultCallback, ColorReceiver {
    public final ImageSelectActivity activity;

    public ColorSelectListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        // Only a successful result is handled, and its extras must carry the row index under
        // "pos", which is then redrawn.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            Intent data = activityResult.getData();
            Bundle bundle = data.getExtras();
            int pos = bundle.getInt("pos");
            activity.imageAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void applyColor(int color) {
        Size targetSize;
        if (activity.mode == 1) {
            targetSize = AppUtils.getScreenSize();
        } else {
            targetSize = new Size(1024, 512);
        }
        // The color goes through Integer.toHexString, so an opaque red 0xFFFF0000 becomes
        // "ffff0000", and it is drawn with the gradientFill style at the screen size in mode 1 or
        // at 1024 by 512 otherwise.
        Bitmap bmp = BitmapUtils.createGradientBitmap(targetSize.getWidth(), targetSize.getHeight(), R.id.gradientFill, Integer.toHexString(color));
        ImageSelectActivity.saveBitmap(activity, bmp);
    }
}

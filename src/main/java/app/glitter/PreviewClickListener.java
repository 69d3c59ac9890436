/*
 * Handles the preview screen's buttons: setting the live wallpaper, restarting the preview in
 * video mode, or opening the video recorder. Each branch finishes PreviewActivity after starting
 * the next screen, so back navigation skips the preview.
 */
package app.glitter;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.talbevo.x_myname_free.GLWallpaperService;
import com.talbevo.x_myname_free.PreviewActivity;
import com.talbevo.x_myname_free.video.RecordVideoActivity;

public final class PreviewClickListener implements View.OnClickListener {
    public final int kind;
    public final PreviewActivity activity;

    public PreviewClickListener(PreviewActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                String pkg = GLWallpaperService.class.getPackage().getName();
                String cls = GLWallpaperService.class.getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 1: {
                // Reuses the current intent, keeping all its other extras, and adds videoMode, so
                // the restarted preview keeps its content.
                Intent intent = activity.getIntent();
                intent.putExtra("videoMode", true);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            default: {
                Intent intent = new Intent(activity, RecordVideoActivity.class);
                // The desired size and the screen size go under the keys desireWidth,
                // desireHeight, screenWidth and screenHeight; RecordVideoActivity must read these
                // exact spellings.
                intent.putExtra("desireWidth", activity.desiredWidth);
                intent.putExtra("desireHeight", activity.desiredHeight);
                intent.putExtra("screenWidth", activity.screenWidth);
                intent.putExtra("screenHeight", activity.screenHeight);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
        }
    }
}

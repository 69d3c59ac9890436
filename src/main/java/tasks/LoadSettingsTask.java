/*
 * The steps run in a fixed order: the settings load blocks on the calling thread, and only after
 * it returns is the UI work posted, so the pulse stops once the holders are filled and not before.
 */
package tasks;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.MainActivity;

/**
 * Runs on its own thread while the home screen's logo pulses: loads the saved settings into the
 * shared holders (on the first start this also writes the defaults and copies the bundled files),
 * then ends the pulse on the UI thread, leaving the logo fully shown.
 */
public final class LoadSettingsTask implements Runnable {
    public final MainActivity activity;
    public final View logo;
    public final AlphaAnimation alpha;

    public LoadSettingsTask(MainActivity activity, View logo, AlphaAnimation alpha, int kind, boolean reload) {
        this.activity = activity;
        this.logo = logo;
        this.alpha = alpha;
    }

    @Override
    public final void run() {
        App.loadSettings();
        // View and animation calls belong on the UI thread, hence the post; cancel stops the alpha
        // animation and clearAnimation detaches it from the view, so the pulse's alpha stops
        // applying to the logo.
        activity.runOnUiThread(() -> {
            alpha.cancel();
            logo.clearAnimation();
        });
    }
}

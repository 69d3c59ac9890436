// Stand-in for the app's Mobile Ads wrapper (banner and interstitial loader): shows no real ads.
package ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import banner.AdBanner;
import banner.AdSize;

public class AdBannerFactory {
    public Object context;
    public boolean enabled;

    public AdBannerFactory(int kind) {
    }

    public void onInitialized() {
        Log.i("GOOGLE_AD", "ads ready (stand-in)");
    }

    /** Interstitial: the stand-in shows nothing. */
    public void showAd(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    /** Puts a plain placeholder banner (320x50 dp unless a size is given) into the container. */
    public static AdBanner createBanner(ViewGroup container, Activity activity, AdSize size) {
        if (container == null) {
            return null;
        }
        float dp = activity.getResources().getDisplayMetrics().density;
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.GRAY);
        container.addView(view, new ViewGroup.LayoutParams(Math.round((size == null ? 320 : size.width) * dp),
                Math.round((size == null ? 50 : size.height) * dp)));
        return new AdBanner();
    }
}

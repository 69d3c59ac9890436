// Stand-in for the Mobile Ads OnInitializationCompleteListener: tells the loader the SDK is ready.
package listener;

import android.util.Log;

import ads.AdBannerFactory;

public class AdListener {
    public final AdBannerFactory factory;

    public AdListener(AdBannerFactory factory) {
        this.factory = factory;
    }

    public void onInitializationComplete(Object status) {
        Log.i("GOOGLE_AD", "GOOGLE_AD Init completed!");
        factory.onInitialized();
    }
}

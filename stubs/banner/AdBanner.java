// Stand-in for the app's banner wrapper over the Mobile Ads AdView: holds a placeholder view.
package banner;

import android.view.View;

public class AdBanner {
    public final View view;

    public AdBanner(View view) {
        this.view = view;
    }

    public void pause() {
    }

    public void resume() {
    }
}

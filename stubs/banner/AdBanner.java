// Stand-in for the app's banner wrapper over the Mobile Ads AdView; its placeholder has nothing to pause.
package banner;

public class AdBanner {
    public void pause() {
    }

    public void resume() {
    }
}

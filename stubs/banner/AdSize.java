// Stand-in for the Mobile Ads AdSize: a banner size in dp.
package banner;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Holds one keyframe as packed ints for the editor and AnimatorConfig.
 */
package app.animator.ui;

/**
 * One keyframe as the editor keeps it. time and scale run 0..100; x, y and rotation each pack a type
 * in the high 16 bits over a value in the low 16 (x and y 0..100, rotation 0..720).
 */
public final class KeyframeSettings {
    public int rotation;
    public int scale;
    public int x;
    public int y;
    public int time;

    public KeyframeSettings(int time, int x, int yType, int yValue) {
        this.time = time;
        this.x = x;
        // Packs two values into one int: high 2 and low 5 give 131077.
        this.y = (yType << 16) | yValue;
        // Rotation 360 is type 0 at 0 degrees and scale 100 is 1.0, so a new keyframe neither
        // turns nor resizes.
        this.rotation = 360;
        this.scale = 100;
    }

    public KeyframeSettings() {
    }
}

package motion;

/**
 * Receives the device orientation (azimuth, pitch, roll in radians) and its rate of change
 * (pitch and roll in radians per second).
 */
public interface OrientationListener {
    void applyOrientation(float[] orientation);

    void applyTilt(float[] rates);
}

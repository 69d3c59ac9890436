/*
 * Carries a particle look: bitmap names, weights and sizes, angle and spin ranges, and a theme
 * string.
 */
package app.glitter;

/**
 * Plain field holder with no logic. Fields start null or zero.
 */
public final class ParticleStyle {
    public String[] bitmaps;
    public float[] weights;
    public float[] sizes;
    public float angleMin;
    public float angleMax;
    public float rotateMin;
    public float rotateMax;
    public String theme;
}

package palette;

/**
 * Takes the colour picked in the colour-wheel dialog, as ARGB.
 */
public interface ColorReceiver {
    void applyColor(int color);
}

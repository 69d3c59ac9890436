package core;

/**
 * Build-time values App.onCreate reads. The app uses none of them.
 */
public final class Config {
    public static final int[] values = {};
}

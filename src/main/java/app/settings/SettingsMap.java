/*
 * Untyped HashMap that SettingsStore keys by resource id.
 */
package app.settings;

import java.util.HashMap;

public final class SettingsMap extends HashMap {

}

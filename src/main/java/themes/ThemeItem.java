/*
 * A plain record with no logic; its fields start null and are set by whoever reads the file.
 */
package themes;

/**
 * One theme file of the "theme" folder: name is the file name (the value stored in the settings),
 * title is the file's first line and colors its second, a comma list of hex ARGB values.
 */
public final class ThemeItem {
    public String name;
    public String title;
    public String colors;
}

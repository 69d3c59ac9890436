package app.fontpicker;

import java.util.ArrayList;

/**
 * One font family. urls and availability are read by variant index, and defaultVariant is the
 * variant shown when styles are collapsed.
 */
public final class FontFamilyInfo {
    public String family;
    public String version;
    public ArrayList subsets;
    public ArrayList urls;
    public ArrayList variantNames;
    public ArrayList availability;
    public int defaultVariant;
}

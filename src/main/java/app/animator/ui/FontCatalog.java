/*
 * Turns a JSON font list with an "items" array into FontFamilyInfo entries, keeping only families
 * that pass the category and subset filters. For each variant it records the download URL, a
 * normalized weight name and whether the file already exists in the app's private "font"
 * directory. That file is looked up under the name from buildFileName. The getters index into the
 * parsed list, so parseFamilies must run first; before that, families is null.
 */
package app.animator.ui;

import android.content.Context;
import android.graphics.Typeface;

import com.talbevo.x_myname_free.App;

import app.fontpicker.FontFamilyInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FontCatalog {
    public ArrayList families;

    // Keeps only the families matching the given category and subset; null accepts any.
    public void parseFamilies(String json, String category, String subset) {
        this.families = new ArrayList();
        // A missing key or wrong type anywhere ends parsing silently, and families keeps every
        // family accepted before the failing item.
        try {
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                FontFamilyInfo fontFamilyInfo = new FontFamilyInfo();
                fontFamilyInfo.subsets = new ArrayList();
                fontFamilyInfo.urls = new ArrayList();
                fontFamilyInfo.variantNames = new ArrayList();
                fontFamilyInfo.availability = new ArrayList();
                JSONObject item = items.getJSONObject(i);
                fontFamilyInfo.family = item.getString("family");
                fontFamilyInfo.version = item.getString("version");
                String itemCategory = item.getString("category");
                // Category is tested before subsets are read, so rejected families cost no further
                // parsing.
                if (category != null && !itemCategory.equals(category)) {
                    continue;
                } else {
                    // The subset filter below checks against this list.
                    JSONArray subsets = item.getJSONArray("subsets");
                    for (int j = 0; j < subsets.length(); j++) {
                        fontFamilyInfo.subsets.add(subsets.getString(j));
                    }
                    if (subset != null && !fontFamilyInfo.subsets.contains(subset)) {
                        continue;
                    } else {
                        JSONArray variants = item.getJSONArray("variants");
                        JSONObject files = item.getJSONObject("files");
                        for (int j = 0; j < variants.length(); j++) {
                            String variant = variants.getString(j);
                            // Remembers where the regular variant sits; without one, defaultVariant
                            // is left as it was.
                            if ("regular".equals(variant)) {
                                fontFamilyInfo.defaultVariant = j;
                            }
                            // The files object is keyed by the original variant name, so the
                            // lookup comes before the renaming below.
                            String url = files.getString(variant);
                            fontFamilyInfo.urls.add(url);
                            if ("regular".equals(variant)) {
                                variant = "400";
                            } else if ("italic".equals(variant)) {
                                variant = "400italic";
                            }
                            fontFamilyInfo.variantNames.add(variant);
                            // The three lists grow together, so one index gives a variant's URL,
                            // name and local availability.
                            fontFamilyInfo.availability.add(Boolean.valueOf(new File(App.instance.getApplicationContext().getDir("font", Context.MODE_PRIVATE), buildFileName(fontFamilyInfo.family, variant, url)).exists()));
                        }
                        this.families.add(fontFamilyInfo);
                    }
                }
            }
        } catch (JSONException ignored) {
        }
    }

    public String getVariantName(int family, int variant) {
        return (String) ((FontFamilyInfo) this.families.get(family)).variantNames.get(variant);
    }

    public int getVariantCount(int family) {
        return ((FontFamilyInfo) this.families.get(family)).variantNames.size();
    }

    public static Typeface loadTypeface(File file) {
        // A missing path or a directory yields the bold default face instead of reading the file.
        return (file.exists() && file.isFile()) ? Typeface.createFromFile(file) : Typeface.DEFAULT_BOLD;
    }

    public static String buildFileName(String family, String variant, String url) {
        // The extension is everything after the last dot, so "a/b/x.ttf" gives "ttf". With no dot,
        // the whole URL is used.
        String extension = url.substring(url.lastIndexOf(".") + 1);
        // Spaces and other characters outside letters, digits and hyphens are dropped, so "Open
        // Sans", "400italic" and ".../f.ttf" give "OpenSans-400italic.ttf".
        return family.replaceAll("[^A-Za-z0-9\\-]", "") + "-" + variant + "." + extension;
    }
}

/*
 * Checks the rules behind the font screens without driving them: FontCatalog.parseFamilies reading
 * a small catalogue in the Google Fonts JSON shape with category and subset filters, and
 * FontPickerClickListener turning the two filter pickers into catalogue keys. The second test
 * builds its expected family list straight from the bundled catalogue asset for each combination
 * and compares it with what the listener leaves in the activity's font data.
 */
package com.talbevo.x_myname_free.font;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import app.animator.ui.FontCatalog;
import app.fontpicker.FontFamilyInfo;
import app.fontpicker.FontPickerClickListener;
import app.util.BitmapUtils;

import java.io.File;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The rules the font screens rest on: catalogue parsing and the filter labels' keys. */
@RunWith(RobolectricTestRunner.class)
public class FontsRulesTest {
    /**
     * Four families; "Broken" lists a 700 variant with no file, and "After" comes after it. Single
     * quotes are replaced with double quotes to make valid JSON.
     */
    static final String JSON = ("{'items':["
            + "{'family':'My Font!','version':'v1','category':'serif','subsets':['latin'],'variants':['italic','regular','700'],"
            + "'files':{'italic':'http://h/a.ttf','regular':'http://h/b.otf','700':'http://h/c.ttf'}},"
            + "{'family':'Other','version':'v2','category':'display','subsets':['greek'],'variants':['regular'],'files':{'regular':'http://h/o.ttf'}},"
            + "{'family':'Broken','version':'v3','category':'serif','subsets':['latin'],'variants':['regular','700'],'files':{'regular':'http://h/x.ttf'}},"
            + "{'family':'After','version':'v4','category':'serif','subsets':['latin'],'variants':['regular'],'files':{'regular':'http://h/y.ttf'}}]}")
            .replace('\'', '"');

    static List<String> names(FontCatalog catalog) {
        List<String> names = new ArrayList<>();
        for (Object f : catalog.families) names.add(((FontFamilyInfo) f).family);
        return names;
    }

    @Test
    public void catalogueParsesVariantsFileNamesAndFilters() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getDir("font", Context.MODE_PRIVATE);
        // A file already in the font folder under the name buildFileName gives the regular variant
        // marks that variant available.
        assertTrue(new File(dir, "MyFont-400.otf").createNewFile());
        FontCatalog catalog = new FontCatalog();
        catalog.parseFamilies(JSON, null, null);
        // A variant without a file stops parsing: that family and the ones after it are dropped.
        assertEquals(Arrays.asList("My Font!", "Other"), names(catalog));
        FontFamilyInfo my = (FontFamilyInfo) catalog.families.get(0);
        // "regular" is named "400" and "italic" "400italic", and defaultVariant is the index of
        // the regular one, 1.
        assertEquals(Arrays.asList("400italic", "400", "700"), my.variantNames);
        assertEquals(1, my.defaultVariant);
        assertEquals("v1", my.version);
        assertEquals(Arrays.asList(false, true, false), my.availability);
        // The family name keeps only its letters, "My Font!" becoming "MyFont", and the extension
        // comes from the URL, so the .ttf file gives MyFont-400italic.ttf.
        assertEquals("MyFont-400italic.ttf", FontCatalog.buildFileName(my.family, catalog.getVariantName(0, 0), (String) my.urls.get(0)));
        assertEquals(3, catalog.getVariantCount(0));

        // A category alone keeps only "Other"; a subset alone does the same; serif together with
        // greek matches no family, as both filters must pass.
        catalog.parseFamilies(JSON, "display", null);
        assertEquals(Arrays.asList("Other"), names(catalog));
        catalog.parseFamilies(JSON, null, "greek");
        assertEquals(Arrays.asList("Other"), names(catalog));
        catalog.parseFamilies(JSON, "serif", "greek");
        assertEquals(0, catalog.families.size());
    }

    /**
     * Index 0 stands for every category; the other indexes follow the picker's order.
     */
    static final String[] CATEGORIES = {null, "serif", "sans-serif", "display", "handwriting", "monospace"};
    /**
     * 28 subset keys in the language picker's order, index 0 again meaning all.
     */
    static final String[] LANGUAGES = {null, "latin", "latin-ext", "cyrillic", "cyrillic-ext", "greek", "greek-ext", "vietnamese",
            "arabic", "hebrew", "chinese-simplified", "chinese-traditional", "chinese-hongkong", "japanese", "korean", "thai", "khmer",
            "devanagari", "bengali", "gujarati", "gurmukhi", "kannada", "malayalam", "oriya", "tamil", "telugu", "sinhala", "myanmar"};

    /** Every filter label turns into the Google Fonts key of its category or subset. */
    @Test
    public void filterLabelsMapToCatalogueKeys() throws Exception {
        // Only create() runs: the listener needs the activity and its font data but not a visible
        // screen.
        FontDownloadActivity a = Robolectric.buildActivity(FontDownloadActivity.class).create().get();
        JSONArray items = new JSONObject(BitmapUtils.readAssetText("font/gfont.json")).getJSONArray("items");
        NumberPicker category = new NumberPicker(a), language = new NumberPicker(a);
        // The maximum values must be raised first, or setValue would clamp higher indexes.
        category.setMaxValue(5);
        language.setMaxValue(27);
        for (int c = 0; c < 6; c++)
            for (int l = 0; l < 28; l += c == 0 ? 1 : 28) {
                category.setValue(c);
                language.setValue(l);
                new FontPickerClickListener(a, category, language).onClick(null, DialogInterface.BUTTON_POSITIVE);
                List<String> expected = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if ((c == 0 || item.getString("category").equals(CATEGORIES[c]))
                            && (l == 0 || item.getJSONArray("subsets").toString().contains("\"" + LANGUAGES[l] + "\"")))
                        expected.add(item.getString("family"));
                }
                // The message names the failing category and subset.
                assertEquals(CATEGORIES[c] + "/" + LANGUAGES[l], expected, names(a.fontData));
            }
        // Other buttons than the positive one leave the filter alone.
        category.setValue(3);
        new FontPickerClickListener(a, category, language).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        // categoryIndex stays 5 from the last positive click in the loop.
        assertEquals(5, a.categoryIndex);
    }
}

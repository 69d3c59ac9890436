/*
 * Applies the category and language chosen in a filter dialog. On the positive button it saves
 * both picker values on the activity, turns the picked labels into filter keys, reloads the family
 * list from the bundled JSON asset with those filters, and refreshes the list. Any other button
 * leaves everything as it was.
 */
package app.fontpicker;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.NumberPicker;

import app.util.BitmapUtils;
import com.talbevo.x_myname_free.font.FontDownloadActivity;

import java.util.Locale;

public final class FontPickerClickListener implements DialogInterface.OnClickListener {
    public final FontDownloadActivity activity;
    public final NumberPicker categoryPicker;
    public final NumberPicker languagePicker;

    public FontPickerClickListener(FontDownloadActivity activity, NumberPicker categoryPicker, NumberPicker languagePicker) {
        this.activity = activity;
        this.categoryPicker = categoryPicker;
        this.languagePicker = languagePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        activity.categoryIndex = categoryPicker.getValue();
        activity.languageIndex = languagePicker.getValue();
        // resolve the picked labels in English to build the filters
        Locale locale = new Locale("en");
        Configuration configuration = activity.getResources().getConfiguration();
        Configuration englishConfiguration = new Configuration(configuration);
        englishConfiguration.setLocale(locale);
        Resources resources = activity.createConfigurationContext(englishConfiguration).getResources();
        // The resource id is looked up by name through the activity's own resources, then its text
        // is read from the English ones, so picker value 3 reads "ft_cat3".
        String categoryName = resources.getString(activity.getResources().getIdentifier("ft_cat" + activity.categoryIndex, "string", activity.getPackageName()));
        String languageName = resources.getString(activity.getResources()
                .getIdentifier("ft_lang" + activity.languageIndex, "string", activity.getPackageName()));
        // A label starting with "All " gives a null filter; otherwise a label such as "Sans Serif"
        // becomes "sans-serif".
        String categoryFilter = categoryName.startsWith("All ") ? null : categoryName.toLowerCase().replace(" ", "-");
        // For example, "Cyrillic Extended" becomes "cyrillic-ext" and "Chinese (Hong Kong)"
        // becomes "chinese-hongkong".
        String languageFilter = !languageName.startsWith("All ")
                ? languageName.toLowerCase().replace(" extended", "-ext").replace(" (hong kong)", "-hongkong")
                .replace(" (simplified)", "-simplified").replace(" (traditional)", "-traditional") : null;
        activity.fontData.parseFamilies(BitmapUtils.readAssetText("font/gfont.json"), categoryFilter, languageFilter);
        // The expanded family's index means nothing in the new list.
        activity.adapter.selectedIndex = -1;
        // A full refresh is needed because the whole family list was replaced.
        activity.adapter.notifyDataSetChanged();
    }
}

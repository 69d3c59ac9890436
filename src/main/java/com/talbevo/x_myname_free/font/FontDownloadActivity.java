/*
 * Lists font families for download: onCreate parses the bundled asset font/gfont.json into a
 * FontCatalog, hands it to a FontAdapter shown in a vertical RecyclerView with no row selected,
 * and places a banner ad. The filter menu item builds a dialog of two number pickers, category and
 * language, seeded from categoryIndex and languageIndex, and passes both pickers to
 * FontPickerClickListener for the dialog's buttons. The banner is paused and resumed with the
 * activity.
 */
package com.talbevo.x_myname_free.font;

import banner.AdBanner;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import app.animator.ui.FontCatalog;
import app.animator.ui.FontAdapter;

import app.util.BaseActivity;
import app.util.AppUtils;
import app.util.BitmapUtils;

import app.fontpicker.FontPickerClickListener;

public class FontDownloadActivity extends BaseActivity
{
    /**
     * Starting positions of the filter pickers, read each time the dialog opens; the category
     * picker starts on its fourth entry, index 3.
     */
    public int categoryIndex = 3;
    public int languageIndex = 0;
    public RecyclerView recyclerView;
    public FontAdapter adapter;
    public FontCatalog fontData;
    public AdBanner bannerAd;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_download);
        setTitle(R.string.font_download_title);
        fontData = new FontCatalog();
        fontData.parseFamilies(BitmapUtils.readAssetText("font/gfont.json"), "display", null);
        
        recyclerView = (RecyclerView)findViewById(R.id.font_download_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        adapter = new FontAdapter(1);
        adapter.catalog = fontData;
        // -1 is below every list position, so the list starts with no row selected.
        adapter.selectedIndex = -1;
        recyclerView.setAdapter(adapter);
        
        var adContainer = (ViewGroup) findViewById(R.id.font_ad_box);
        // The banner is kept so onPause and onResume can forward lifecycle events to it; both skip
        // it when it is null.
        bannerAd = App.adLoader.createBanner(adContainer, this, null);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_font_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.font_filter_menu)
        {
            // 弹出筛选框
            View dialogContainer = getLayoutInflater().inflate(R.layout.dialog_font_filter, null);
            
            NumberPicker categoryPicker = (NumberPicker)dialogContainer.findViewById(R.id.picker_category);
            // Labels come from string resources looked up by the names ft_cat0 to ft_cat5, so each
            // of those names must exist; six labels cover the picker range 0..5.
            String[] labels = new String[6];
            for(int i = 0; i < 6; i++)
                labels[i] = getString(getResources().getIdentifier("ft_cat" + i, "string", getPackageName()));
            categoryPicker.setDisplayedValues(labels);
            categoryPicker.setMinValue(0);
            categoryPicker.setMaxValue(5);
            categoryPicker.setValue(categoryIndex);

            NumberPicker languagePicker = (NumberPicker)dialogContainer.findViewById(R.id.picker_language);
            // Same lookup for ft_lang0 to ft_lang27, giving 28 labels for the range 0..27.
            labels = new String[28];
            for(int i = 0; i < 28; i++)
                labels[i] = getString(getResources().getIdentifier("ft_lang" + i, "string", getPackageName()));
            languagePicker.setDisplayedValues(labels);
            languagePicker.setMinValue(0);
            languagePicker.setMaxValue(27);
            languagePicker.setValue(languageIndex);
            
            AppUtils.showAlertDialog(this, getString(R.string.font_filter_title), dialogContainer, getString(R.string.yes), getString(R.string.no), getDrawable(R.drawable.ic_font_filter), new FontPickerClickListener(this, categoryPicker, languagePicker));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        if(bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(bannerAd != null)
            bannerAd.resume();
    }
}

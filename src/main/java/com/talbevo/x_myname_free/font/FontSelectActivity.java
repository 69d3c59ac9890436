/*
 * Shows the font files stored in the app's private "font" directory in a RecyclerView through a
 * FileAdapter, with the set of selected names loaded from a comma-separated setting. The list is
 * filled in onResume rather than onCreate, so files added to the directory while another activity
 * was in front appear when this one returns. The new menu item opens FontDownloadActivity, and a
 * banner ad is paused and resumed with the activity.
 */
package com.talbevo.x_myname_free.font;

import banner.AdBanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.util.BaseActivity;

import app.fontpicker.FileAdapter;

public class FontSelectActivity extends BaseActivity
{
    public RecyclerView recyclerView;
    public FileAdapter adapter;
    public AdBanner bannerAd;
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_select);
        setTitle(R.string.font_select_title);
        recyclerView = (RecyclerView)findViewById(R.id.font_select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        adapter = new FileAdapter(0);
        var savedNames = App.settings.getString(R.string.app_settings_header);
        // A null or empty setting gives an empty set; otherwise "a,b,a" becomes the set {a, b},
        // duplicates collapsing in the HashSet.
        if (savedNames == null || savedNames.isEmpty())
            adapter.selected = new HashSet(); 
        else adapter.selected = new HashSet(Arrays.asList(savedNames.split(",")));
        recyclerView.setAdapter(adapter);
        
        var adContainer = (ViewGroup) findViewById(R.id.font_ad_box);
        bannerAd = App.adLoader.createBanner(adContainer, this, null);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.new_menu)
        {
            startActivity(new Intent(this, FontDownloadActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        if(bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 更新字体列表
        var files = App.instance.getApplicationContext().getDir("font", Context.MODE_PRIVATE).listFiles();
        Arrays.sort(files);
        adapter.data = new ArrayList(Arrays.asList(files));
        adapter.notifyDataSetChanged();
        
        if(bannerAd != null)
            bannerAd.resume();
    }
}

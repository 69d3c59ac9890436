/*
 * Lists the available themes with a ThemeSelectAdapter, loaded from a ParticleSystem, under an ad
 * banner. The category comes from the "key" extra, which is resolved as a string resource name.
 * The general and special categories also look up their stored theme name in App.settings and mark
 * the matching row. The create menu item starts ThemeCreateActivity through createLauncher, so
 * that screen's result goes to ResultHandler.
 */
package com.talbevo.x_myname_free.theme;

import particle.ParticleSystem;
import themes.ThemeItem;
import themes.ThemeSelectAdapter;

import handlers.ResultHandler;

import banner.AdBanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BaseActivity;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

public class ThemeSelectActivity extends BaseActivity {

    public RecyclerView recyclerView;
    /**
     * Holds a string resource id that serves both as the adapter's category and, for general and
     * special, as the key into App.settings.
     */
    public int categoryId;
    public AdBanner adHelper;
    public ThemeSelectAdapter themeAdapter;
    public int gradientType;

    // 自定义主题创建流程的结果Activity Launcher
    public final ActivityResultLauncher<Intent> createLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(4, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_select);
        setTitle(R.string.select_theme_title);
        Bundle extras = getIntent().getExtras();
        // General is the category used when the activity is started without extras.
        categoryId = R.string.general;
        if (extras != null) {
            String key = extras.getString("key");
            // getIdentifier returns 0 when no string has that name, so categoryId can become 0 and
            // then matches neither general nor special.
            categoryId = getResources().getIdentifier(key, "string", getPackageName());
            // gradientType stays 0 when there are no extras.
            gradientType = extras.getInt("type");
        }
        recyclerView = findViewById(R.id.themeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        themeAdapter = new ThemeSelectAdapter();
        themeAdapter.themeList = new ParticleSystem(0);
        // load() has to run before the scan below, which reads themeList.items.
        themeAdapter.themeList.load();
        // -1 means no row is marked, which holds for other categories and when no item name
        // matches the stored one.
        themeAdapter.selectedIndex = -1;
        themeAdapter.categoryId = categoryId;
        themeAdapter.activity = this;
        // 只有这两类主题需要标记当前选中项
        if (categoryId == R.string.general || categoryId == R.string.special) {
            themeAdapter.selectedTheme = App.settings.getString(categoryId);
            for (int i = 0; i < themeAdapter.themeList.items.size(); i++) {
                // The first item whose name equals the stored one wins; for example, with names A,
                // B, C and stored B, selectedIndex becomes 1. A null stored value matches nothing,
                // because equals(null) is false.
                if (((ThemeItem) themeAdapter.themeList.items.get(i)).name.equals(themeAdapter.selectedTheme)) {
                    themeAdapter.selectedIndex = i;
                    break;
                }
            }
        }
        // The adapter is attached only after selectedIndex is final, so the first binding already
        // sees the mark.
        recyclerView.setAdapter(themeAdapter);
        ViewGroup adContainer = findViewById(R.id.ad_container);
        adHelper = App.adLoader.createBanner(adContainer, this, null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.resume();
        }
    }

    @Override
    public final void onPause() {

        if (adHelper != null) {
            adHelper.pause();
        }
        super.onPause();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_theme, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_create) {
            Intent intent = new Intent(this, ThemeCreateActivity.class);
            // Going through createLauncher instead of startActivity routes the created theme's
            // result to ResultHandler.
            createLauncher.launch(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

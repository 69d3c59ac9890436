/*
 * Shows the themes created in this session in a RecyclerView and keeps an ad banner paused and
 * resumed with the activity. The list in themeAdapter.items decides what leaving the screen does.
 * Back, the home arrow and Save close at once when the list is empty. Otherwise back and home ask
 * for confirmation, and Save asks for a name in a dialog handled by RenameDialogListener. The
 * build action configures a ThemeDialogFactory color picker and shows it, and its yes button hands
 * off through ActionDialogClickListener to a ThemeColorReceiver.
 */
package com.talbevo.x_myname_free.theme;

import androidx.appcompat.app.AlertDialog;

import callbacks.ThemeColorReceiver;

import app.listener.NoOpListener;
import dialog.RenameDialogListener;
import themes.ThemeListAdapter;

import colorview.ThemeGeneratorView;

import banner.AdBanner;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.BaseActivity;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import picker.ThemeDialogFactory;

import recorder.ActionDialogClickListener;

import render.ImageRendererFactory;

import java.util.ArrayList;

public class ThemeCreateActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public TextView emptyView;
    public AdBanner adHelper;
    /**
     * Its items list is the only state that back, home and Save check: an empty list means there
     * is nothing to lose, so they finish without asking.
     */
    public ThemeListAdapter themeAdapter;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_create);
        setTitle(R.string.create_theme_title);
        // 显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = findViewById(R.id.createdThemeList);
        recyclerView.setLayoutManager(new LinearLayoutManager(ThemeCreateActivity.this, LinearLayoutManager.VERTICAL, false));
        themeAdapter = new ThemeListAdapter();
        // The list starts empty, so a freshly opened screen closes at once on back or Save until
        // entries are added.
        themeAdapter.items = new ArrayList<>();
        recyclerView.setAdapter(themeAdapter);

        // 加载广告
        ViewGroup adContainer = findViewById(R.id.ad_container);
        // The size argument is null here, and onResume and onPause both check adHelper for null
        // before using it.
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
        // The banner is paused before super.onPause, the reverse of onResume, which resumes it
        // after super.onResume.
        if (adHelper != null) {
            adHelper.pause();
        }
        super.onPause();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_theme, menu);
        return true;
    }

    @Override
    public final void onBackPressed() {
        int size = themeAdapter.items.size();
        if (size > 0) {
            String title = getString(R.string.new_theme);
            String msg = getString(R.string.msg_quit_create_theme);
            String yes = getString(R.string.yes);
            String no = getString(R.string.no);
            // Only the positive button finishes the activity; any other button leaves the screen
            // open with its themes.
            AppUtils.showPlainDialog(this, title, msg, yes, no, getDrawable(R.drawable.icb_ques), (d, i) -> {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home goes through onBackPressed so the up arrow gets the same confirmation as the
            // back key.
            onBackPressed();
            return true;
        }
        if (id == R.id.action_save) {
            int size = themeAdapter.items.size();
            if (size == 0) {
                finish();
            } else {
                // This one EditText instance is both the dialog's content and the argument to
                // RenameDialogListener, so the listener gets the same field the user types the
                // name into.
                EditText editText = new EditText(this);
                editText.setSingleLine(true);
                editText.setHint(R.string.enter_name);

                String title = getString(R.string.theme_name);
                String save = getString(R.string.save);
                String no = getString(R.string.no);
                AppUtils.showAlertDialog(this, title, editText, save, no, getDrawable(R.drawable.ic_theme_default),
                        new RenameDialogListener(this, editText, 0));
            }
        } else if (id == R.id.action_build) {
            // The factory exposes builder, pickerView and initialColors as fields, which are set
            // up below before build() turns them into the dialog that is shown.
            ThemeDialogFactory dialogFactory = ThemeDialogFactory.with(this);
            AlertDialog.Builder builder = dialogFactory.builder;
            ThemeGeneratorView pickerView = dialogFactory.pickerView;
            builder.setTitle("");
            // Slot 0 of the picker's starting colors is set to white before the dialog is built.
            dialogFactory.initialColors[0] = Color.WHITE;
            pickerView.setDensity(12);
            pickerView.setRenderer(ImageRendererFactory.getRenderer(2));

            String yes = getString(R.string.yes);
            ThemeColorReceiver colorReceiver = new ThemeColorReceiver(6, this);
            // The yes button goes through ActionDialogClickListener. The no button gets a NoOpListener,
            // set on the builder below.
            builder.setPositiveButton(yes, new ActionDialogClickListener(dialogFactory, 1, colorReceiver));
            String no = getString(R.string.no);
            NoOpListener noOpListener = new NoOpListener(0);
            builder.setNegativeButton(no, noOpListener);
            dialogFactory.build().show();
            return true;
        }
        // Reached for any other item, and also after the Save branch, which does not return early.
        return super.onOptionsItemSelected(item);
    }
}

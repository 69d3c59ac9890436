/*
 * Lists the animation files in the app's private animator directory in a RecyclerView, marks the
 * one whose file name matches a stored setting and shows an ad banner. The files are read once in
 * onCreate, and the new-animation menu item opens AnimatorCreateActivity through createLauncher.
 */
package com.talbevo.x_myname_free.animator;

import ads.AdBannerFactory;

import selection.SelectResultCallback;

import banner.AdBanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animator.ui.FontAdapter;
import app.animator.ui.FontCatalog;
import app.animator.ui.AnimatorFile;

import app.util.BaseActivity;
import app.util.BitmapUtils;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** List of saved animations. */
public class AnimatorSelectActivity extends BaseActivity {

  public static final int DEFAULT_MODE = 0;

  public FontAdapter adapter;
  public FontCatalog animatorList;
  public AdBanner adBanner;
  public RecyclerView listView;

  /** Launch the animator keyframe editor. */
  public final ActivityResultLauncher<Intent> createLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SelectResultCallback(this));

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_animator_select);
    setTitle(R.string.anim_select_title);

    // Create the RecyclerView and layout manager.
    listView = findViewById(R.id.animator_gallery);
    listView.setLayoutManager(new LinearLayoutManager(this));

    // Build the animation list from the saved files.
    animatorList = new FontCatalog();
    animatorList.families = new ArrayList<>();
    // getDir creates the directory if it is absent. File sorting compares path names, so entries
    // in this one directory come out in alphabetical order of file name.
    File animatorDirectory = App.instance.getApplicationContext().getDir("animator", Context.MODE_PRIVATE);
    File[] fileList = animatorDirectory.listFiles();
    Arrays.sort(fileList);
    for (File file : fileList) {
      AnimatorFile entry = new AnimatorFile();
      entry.file = file;
      String contents = BitmapUtils.readFileText(file);
      // A file whose text is null or empty is still listed, only without a name. A file with text
      // but fewer than six lines is left out.
      if ((contents != null) && (!contents.isEmpty())) {
        String[] lines = contents.split("\\n");
        if (lines.length < 6) continue;
        entry.name = lines[0];
        // The fourth line must be a number.
        Integer.parseInt(lines[3]);
      }
      animatorList.families.add(entry);
    }

    // Create the list adapter and populate the view.
    adapter = new FontAdapter(0);
    adapter.source = animatorList;
    adapter.catalog = this;
    String current = App.settings.getString(R.string.font_changed);
    // selectedIndex is set only when a file name equals the stored value; otherwise the adapter
    // keeps its own default.
    for (int i = 0; i < animatorList.families.size(); i++) {
      if (((AnimatorFile) animatorList.families.get(i)).file.getName().equals(current)) {
        adapter.selectedIndex = i;
        break;
      }
    }
    listView.setAdapter(adapter);
    adBanner = AdBannerFactory.createBanner((ViewGroup) findViewById(R.id.adMobBox), this, null);
  }

  /** Inflate the action bar menu. */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_new, menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.new_menu) {
      // The intent carries no extras, so AnimatorCreateActivity sees null extras and opens as a
      // new animation.
      Intent createIntent = new Intent(this, AnimatorCreateActivity.class);
      createLauncher.launch(createIntent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPause() {
    // The banner is paused and resumed together with the activity.
    if (adBanner != null) adBanner.pause();
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (adBanner != null) adBanner.resume();
  }
}

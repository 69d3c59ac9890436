/*
 * Edits a keyframe animation. An AnimatorConfig is loaded from the file named in the intent, or
 * left new, then drawn live by a GlitterRenderer on a GLSurfaceView and listed keyframe by
 * keyframe in a RecyclerView. Three NumberPickers for duration, easing and copies share one panel
 * and only one is shown at a time. findPickerIndex recovers the visible one from the label text
 * that showPicker writes. Keyframes are edited in KeyframeAddActivity through resultLauncher, with
 * editIndex recording which keyframe was sent, and resetPlayback stops the renderer's glyphs
 * before dialogs, pausing or leaving.
 */
package com.talbevo.x_myname_free.animator;

import animation.SpriteAnimator;

import android.content.Intent;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animator.ui.AnimatorAdapter;
import app.animator.ui.AnimatorConfig;
import app.animator.ui.KeyframeSettings;
import app.animator.ui.ActivityClickListener;
import app.animator.ui.ConfirmDialogListener;
import app.animator.ui.ControlClickListener;
import app.animator.ui.GlitterRenderer;
import app.animator.ui.PickerChangeListener;

import app.util.AppUtils;
import app.util.BaseActivity;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import dialog.RenameDialogListener;

import app.glitter.GlEventQueue;

import callback.KeyframeResultCallback;

/**
 * Keyframe animation editor.
 */
public class AnimatorCreateActivity extends BaseActivity implements GlEventQueue {

  /**
   * Compares the panel label's current text with each of the three label strings and returns the
   * first match. It falls back to 0 when none matches.
   */
  public static int findPickerIndex(AnimatorCreateActivity activity) {
    int pickerIndex = 0;
    TextView pickerLabel = activity.findViewById(R.id.animator_label_value);
    for (int i = 0; i < 3; i++) {
      if (pickerLabel.getText().equals(activity.getString(activity.pickerLabelIds[i]))) {
        pickerIndex = i;
        break;
      }
    }
    return pickerIndex;
  }

  /**
   * Parallel to pickerLabelIds: index 0 duration, 1 easing, 2 copies.
   */
  public final NumberPicker[] pickers = new NumberPicker[3];
  /**
   * These label strings are what showPicker writes to the panel label and what findPickerIndex
   * compares against.
   */
  public final int[] pickerLabelIds =
      new int[] {
          R.string.anim_picker_duration, R.string.anim_picker_easing, R.string.anim_picker_copies
      };

  public AnimatorConfig model;
  public ImageView playButton;
  public AnimatorAdapter keyframeAdapter;
  public RecyclerView keyframeList;
  public GLSurfaceView glView;
  public GlitterRenderer renderer;
  public boolean playing;
  /**
   * Starts false in onCreate. onBackPressed asks for confirmation only while it is true.
   */
  public boolean unsaved;

  /** True if the edited file is a user animation. */
  public boolean isUserAnimation;

  public String fileName;
  /**
   * Copied from the loaded model. When true, the reverse button starts with the alternate icon.
   */
  public boolean twoWay;
  /** The keyframe being edited, -1 when adding one. */
  public int editIndex;

  @Override
  public final void queueEvent(Runnable runnable) {
    // Forwards to GLSurfaceView.queueEvent, which runs the runnable on the renderer's GL thread.
    glView.queueEvent(runnable);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_animator_create);
    setTitle(R.string.anim_new_title);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // These are the defaults for a new animation, and they are overwritten below when the intent
    // carries extras.
    isUserAnimation = false;
    unsaved = false;

    // Load the animation being edited.
    model = new AnimatorConfig();
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      fileName = extras.getString("file");
      model.load(fileName);
      // Names starting with usr switch onCreateOptionsMenu to the user animation menu.
      isUserAnimation = fileName.startsWith("usr");
      setTitle(R.string.anim_edit_title);
    }
    twoWay = model.twoWay;

    // Create the renderer.
    renderer = new GlitterRenderer(model, this);

    // Create the GlSurfaceView.
    glView = findViewById(R.id.animator_view);
    glView.setEGLContextClientVersion(2);
    glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    glView.setRenderer(renderer);

    // Create the keyframes RecyclerView, adapter and layout manager.
    keyframeList = findViewById(R.id.animator_grid);
    // The adapter gets the shared model, this activity and a monospace font created once from the
    // assets.
    AnimatorAdapter adapter = new AnimatorAdapter();
    adapter.model = model;
    adapter.activity = this;
    adapter.typeface =
        Typeface.createFromAsset(App.instance.getApplicationContext().getAssets(), "appfont/mono.ttf");
    keyframeAdapter = adapter;
    keyframeList.setLayoutManager(new LinearLayoutManager(this));
    keyframeList.setAdapter(keyframeAdapter);

    // Set up the number pickers in the card view.
    pickers[0] = findViewById(R.id.picker_fade);
    pickers[1] = findViewById(R.id.picker_interpolate);
    pickers[2] = findViewById(R.id.picker_fps);
    // Entry i is (i + 1) / 2 with two decimals, so the list runs 0.50, 1.00, 1.50 up to 30.00 in
    // 60 steps.
    String[] durations = new String[60];
    for (int i = 0; i < 60; i++) {
      durations[i] = String.format("%.2f", ((float) (i + 1) / 2));
    }
    String[] easings =
        new String[] {
            getString(R.string.anim_easing_0),
            getString(R.string.anim_easing_1),
            getString(R.string.anim_easing_2),
            getString(R.string.anim_easing_3),
            getString(R.string.anim_easing_4),
            getString(R.string.anim_easing_5),
            getString(R.string.anim_easing_6),
            getString(R.string.anim_easing_7)
        };

    pickers[0].setDisplayedValues(durations);
    // The range 1..60 matches the 60 duration strings, and model.duration is stored in these steps.
    pickers[0].setMinValue(1);
    pickers[0].setMaxValue(durations.length);
    // The picker value v is shown as durations[v - 1], which is v / 2; a model.duration of 4 shows
    // 2.00.
    pickers[0].setValue(model.duration);
    pickers[1].setDisplayedValues(easings);
    pickers[1].setMinValue(0);
    pickers[1].setMaxValue(easings.length - 1);
    // The easing value is used directly as an index into the eight easing strings, 0 to 7.
    pickers[1].setValue(model.easing);
    // The copies picker shows plain numbers from 1 to 30.
    pickers[2].setMaxValue(30);
    pickers[2].setMinValue(1);
    pickers[2].setValue(model.copies);
    // One listener serves all three pickers.
    PickerChangeListener pickerChangeListener = new PickerChangeListener(this);
    for (NumberPicker picker : pickers) picker.setOnValueChangedListener(pickerChangeListener);

    // Show the first picker.
    showPicker(0);

    // Set up the view selector buttons.
    ImageView prevButton = findViewById(R.id.animator_prev_button);
    ImageView nextButton = findViewById(R.id.animator_next_button);
    prevButton.setOnClickListener(new ControlClickListener(this, 0));
    nextButton.setOnClickListener(new ControlClickListener(this, 1));

    // Set up the control buttons.
    ImageView addButton = findViewById(R.id.animator_add_button);
    ImageView reverseButton = findViewById(R.id.animator_delete_button);
    playButton = findViewById(R.id.animator_play_button);
    addButton.setOnClickListener(new ControlClickListener(this, 2));
    // The reverse button uses a listener type that also receives the button itself.
    reverseButton.setOnClickListener(new ActivityClickListener(this, reverseButton, 2));
    if (twoWay) reverseButton.setImageResource(R.drawable.tint_up_24);
    playButton.setOnClickListener(new ControlClickListener(this, 3));
  }

  /**
   * Show the specified picker label and NumberPicker by index and hide the others.
   */
  public final void showPicker(int pickerIndex) {
    // pickerIndex must be 0, 1 or 2, or the array access throws. The label set here is what
    // findPickerIndex reads back later.
    for (int i = 0; i < 3; i++) pickers[i].setVisibility(View.GONE);
    pickers[pickerIndex].setVisibility(View.VISIBLE);
    ((TextView) findViewById(R.id.animator_label_value)).setText(pickerLabelIds[pickerIndex]);
  }

  /** Launch the keyframe editor with the initial values for editing. */
  public final void launchKeyframeEditor(final KeyframeSettings settings) {
    Intent intent = new Intent(this, KeyframeAddActivity.class);
    intent.putExtra("timeVal", settings.time);
    intent.putExtra("scaleVal", settings.scale);
    // x, y and rotation each pack two 16-bit halves: the low half is the value and the high half
    // the type. For example, x = 0x00020064 gives xVal 100 and xType 2.
    intent.putExtra("xVal", settings.x & 0xFFFF);
    intent.putExtra("xType", (settings.x & 0xFFFF0000) >> 16);
    intent.putExtra("yVal", settings.y & 0xFFFF);
    intent.putExtra("yType", (settings.y & 0xFFFF0000) >> 16);
    intent.putExtra("rVal", settings.rotation & 0xFFFF);
    intent.putExtra("rType", (settings.rotation & 0xFFFF0000) >> 16);
    // indexOf gives -1 when settings is not in the keyframe list, which marks an added keyframe
    // rather than an edited one. It is stored before the launch.
    editIndex = model.keyframes.indexOf(settings);
    resultLauncher.launch(intent);
  }

  @Override
  public final void onBackPressed() {
    // Playback is stopped before the dialog appears. super.onBackPressed is not called; the screen
    // closes through finish() or through the dialog listener.
    resetPlayback();
    if (unsaved) {
      AppUtils.showPlainDialog(
          this,
          getString(R.string.dialog_title_tip),
          getString(R.string.anim_unsaved),
          getString(R.string.yes),
          getString(R.string.no),
          getDrawable(R.drawable.icb_ques),
          new ConfirmDialogListener(this, 1));
    } else finish();
  }

  /** Receives the result of the keyframe editor. */
  public final ActivityResultLauncher<Intent> resultLauncher =
      registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new KeyframeResultCallback(this));

  /** Inflate the action bar menu. */
  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    int resourceId = R.menu.menu_save;
    // A user animation gets its own menu; any other file or a new animation gets the plain save
    // menu.
    if (isUserAnimation) resourceId = R.menu.menu_user_animator;
    getMenuInflater().inflate(resourceId, menu);
    return true;
  }

  /**
   * Handle item selection from the action bar.
   */
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int menuId = item.getItemId();
    if (menuId == android.R.id.home) {
      onBackPressed();
      return true;
    }
    // Each dialog branch stops playback first. The single-line EditText is handed to the rename
    // listener together with this activity.
    if (menuId == R.id.user_menu_save_as) {
      resetPlayback();
      final EditText editText = new EditText(this);
      editText.setSingleLine(true);
      editText.setHint(R.string.anim_name_hint);
      AppUtils.showAlertDialog(
          this,
          getString(R.string.anim_save_as),
          editText,
          getString(R.string.anim_save),
          getString(R.string.no),
          getDrawable(R.drawable.anim_save_as),
          new RenameDialogListener(this, editText, 1));
      return true;
    }
    // The delete confirmation uses listener code 0, while the unsaved-changes dialog in
    // onBackPressed uses 1.
    if (menuId == R.id.user_menu_delete) {
      resetPlayback();
      AppUtils.showPlainDialog(
          this,
          getString(R.string.delete_confirm),
          "",
          getString(R.string.yes),
          getString(R.string.no),
          getDrawable(R.drawable.ic_delete),
          new ConfirmDialogListener(this, 0));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /** Stop the playback. */
  @Override
  public final void onPause() {
    // Playback stops before the view pauses, and the button shows the play icon on return.
    resetPlayback();
    for (SpriteAnimator glyph : renderer.glyphs) if (glyph != null) glyph.stop();
    glView.onPause();
    super.onPause();
  }

  /** Stop the playback and reset the play button. */
  public final void resetPlayback() {
    // Null slots in the glyph array are skipped.
    for (SpriteAnimator glyph : renderer.glyphs) if (glyph != null) glyph.stop();
    playing = false;
    playButton.setImageDrawable(getResources().getDrawable(R.drawable.anim_play, null));
  }

  /** Stop the glyphs and release the renderer resources. */
  @Override
  public final void onDestroy() {
    // Glyphs are stopped before their textures are released.
    for (SpriteAnimator glyph : renderer.glyphs) if (glyph != null) glyph.stop();
    renderer.textureLoader.releaseTextures(true);
    super.onDestroy();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Only the view is resumed here. onPause left playing false, so playback does not restart on
    // its own.
    glView.onResume();
  }
}

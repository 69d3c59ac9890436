/*
 * Hosts the OpenGL preview of the scene. If the launching intent names a preset, onCreate first
 * replaces the stored preferences with values from an XML preset asset. It then builds a
 * SceneRenderer on a GLSurfaceView and wires the buttons, seek bars and touch input to it. The
 * activity is the renderer's event queue, forwarding runnables to the GL thread, and the
 * orientation listener whose tilt and orientation values go to the renderer. Lifecycle callbacks
 * pause and resume the view, renderer and sensor listener, and in video mode below API 29 the
 * storage permission answer either restarts or closes the screen.
 */
package com.talbevo.x_myname_free;

import motion.OrientationListener;
import motion.OrientationTracker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.glitter.GlEventQueue;
import app.glitter.PreviewClickListener;
import app.glitter.SceneRenderer;

import app.util.BaseActivity;

import seek.SeekChangeListener;

import java.io.InputStream;

import tasks.Ticker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** Preview screen for the rendered scene. */
public class PreviewActivity extends BaseActivity
    implements OrientationListener, GlEventQueue, android.view.View.OnTouchListener {

  public static final int DEFAULT_MODE = 0;

  @Override
  public final void applyTilt(float[] rates) {
    // The tilt rates drive the particle tilt and the orientation angles below drive the scene
    // tilt. Both are skipped while no renderer exists.
    if (renderer != null) renderer.setParticleTilt(rates);
  }

  @Override
  public final void applyOrientation(float[] orientation) {
    if (renderer != null) renderer.setTilt(orientation);
  }

  public GLSurfaceView glView;
  public OrientationTracker orientationTracker;
  public SceneRenderer renderer;
  /**
   * Set from the videoMode extra in onCreate and kept false without extras; it chooses which
   * controls are shown and whether the storage permission is requested.
   */
  public boolean videoMode;

  /** Video mode controls. */
  public SeekBar widthSeekBar;

  public SeekBar heightSeekBar;
  public ImageView recordButton;
  public Button leftButton;
  public Button rightButton;
  public TextView labelText;
  public TextView valueText;

  public int screenWidth;

  public int desiredWidth;
  public int desiredHeight;
  public int screenHeight;

  /** Listener for touch events. */
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // Every event goes to the renderer's gesture detector, and returning true consumes it, so the
    // view keeps receiving the rest of each gesture after ACTION_DOWN.
    renderer.gestureDetector.onTouchEvent(event);
    return true;
  }

  @Override
  public final void queueEvent(Runnable runnable) {
    // GLSurfaceView runs the runnable on its rendering thread, so classes holding this activity as
    // a GlEventQueue can reach GL state from that thread.
    glView.queueEvent(runnable);
  }

  @Override
  public final void onBackPressed() {
    // The default back handling runs first, then the ad loader is called with this activity.
    super.onBackPressed();
    App.adLoader.onBackPressed(this);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview);
    setTitle("");
    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Override the saved preferences with the selected preset, keeping the two saved values.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      videoMode = extras.getBoolean("videoMode", false);
      // Without a preset extra the stored preferences are used as they are.
      String preset = extras.getString("preset", null);
      if (preset != null) {
        // Both values are read through App.settings before the editor clears the preferences, and
        // they are written back at the end whether the preset committed or failed.
        String savedNames = App.settings.getString(R.string.pref_key_text);
        String savedFonts = App.settings.getString(R.string.app_settings_header);

        String path = "preset/" + preset;
        SharedPreferences prefs =
            App.instance
                .getApplicationContext()
                .getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The clear and the puts below are only staged and take effect together at commit().
        editor.clear();
        try (InputStream instream = App.instance.getApplicationContext().getAssets().open(path)) {
          XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
          parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
          parser.setInput(instream, null);
          int eventType = parser.getEventType();
          // Walks the XML events and acts only on start tags. Each used tag carries its preference
          // key in the name attribute, and any other tag is stepped over.
          while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
              String tag = parser.getName();
              String prefName = parser.getAttributeValue(null, "name");
              // An int or boolean takes its value from the value attribute, so a tag int with name
              // k and value 5 stores 5 under k. A string takes the element text through
              // nextText(), which leaves the parser on the end tag that next() then steps past.
              if (tag.equals("int") || tag.equals("boolean")) {
                String value = parser.getAttributeValue(null, "value");
                if (tag.equals("int"))
                  editor.putInt(prefName, Integer.parseInt(value));
                else
                  editor.putBoolean(prefName, Boolean.parseBoolean(value));
              } else if (tag.equals("string"))
                editor.putString(prefName, parser.nextText());
            }
            eventType = parser.next();
          }
          // Reached only when the whole document parses. A missing asset, malformed XML or a value
          // that Integer.parseInt rejects throws into the catch first, so the staged clear and
          // puts are dropped and the previous preferences stay.
          editor.commit();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // App.settings.putString takes the value first and the key resource second.
        App.settings.putString(savedNames, R.string.pref_key_text);
        App.settings.putString(savedFonts, R.string.app_settings_header);
      }
    }
    renderer = new SceneRenderer(this, this);

    // Create the GLSurfaceView and setup the view and renderer.
    glView = findViewById(R.id.preview_view);
    // GLSurfaceView needs the client version and config chooser before setRenderer. The config
    // asks for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil buffer.
    glView.setEGLContextClientVersion(2);
    glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    glView.setRenderer(renderer);
    glView.setFocusable(true);
    glView.setOnTouchListener(this);

    // Attach the orientation tracker.
    orientationTracker = new OrientationTracker(this);

    // Initialize the video mode controls.
    recordButton = findViewById(R.id.preview_view_video);
    leftButton = findViewById(R.id.button_left);
    rightButton = findViewById(R.id.button_right);
    widthSeekBar = findViewById(R.id.seek_bar_speed_left);
    heightSeekBar = findViewById(R.id.seek_bar_contrast);
    valueText = findViewById(R.id.value_label);
    labelText = findViewById(R.id.glare_amount_label);
    // Video mode swaps the two side buttons for the top labels, record button and both seek bars.
    // Otherwise only the top labels are hidden.
    if (videoMode) {
      leftButton.setVisibility(View.GONE);
      rightButton.setVisibility(View.GONE);
      findViewById(R.id.labels_top).setVisibility(View.VISIBLE);
      recordButton.setVisibility(View.VISIBLE);
      widthSeekBar.setVisibility(View.VISIBLE);
      heightSeekBar.setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.labels_top).setVisibility(View.GONE);
    }

    // Set control click listeners.
    leftButton.setOnClickListener(new PreviewClickListener(this, 0));
    rightButton.setOnClickListener(new PreviewClickListener(this, 1));
    recordButton.setOnClickListener(new PreviewClickListener(this, 2));

    // Set the SeekBar listeners.
    SeekChangeListener seekChangeListener = new SeekChangeListener(1, this);
    // One listener instance serves both seek bars.
    widthSeekBar.setOnSeekBarChangeListener(seekChangeListener);
    heightSeekBar.setOnSeekBarChangeListener(seekChangeListener);

    // Below API 29 the video mode needs the external storage write permission.
    if (videoMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      // Request code 1 is the only permission request made in this class.
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(
            this,
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            1);
      }
    }
  }

  /** Release the sensor listener and the renderer. */
  @Override
  public final void onDestroy() {
    if (orientationTracker != null) {
      // The sensor is fetched again by the next start.
      orientationTracker.sensorManager.unregisterListener(orientationTracker);
      orientationTracker.sensor = null;
    }
    if (renderer != null) renderer.release();
    super.onDestroy();
  }

  /** Action bar view item selection. */
  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Distinguish between action items.
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /** Stop the renderer and the view. */
  @Override
  public final void onPause() {
    if (renderer != null) {
      // The renderer is paused before the view, the reverse of onResume, which resumes the view
      // first.
      renderer.pause();
    }
    if (glView != null) glView.onPause();

    // Unregister the orientation change listener.
    if (orientationTracker != null) {
      orientationTracker.sensorManager.unregisterListener(orientationTracker);
      orientationTracker.sensor = null;
    }

    renderer.initialized = false;
    super.onPause();
  }

  /** Handle the permission request responses from the system. */
  @Override
  public final void onRequestPermissionsResult(
      final int requestCode, final String[] permissions, final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty grantResults array, as when the request is interrupted, counts as a denial and
    // closes the screen. The request code is not checked.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
      // Restart the activity.
      Intent intent = getIntent();
      // Reusing the launching intent with videoMode set sends the new instance down the video
      // branch again, where the permission check now passes.
      intent.putExtra("videoMode", true);
      startActivity(intent);
      finish();
    } else
      finish();
  }

  /** Resume the renderer and the view. */
  @Override
  public final void onResume() {
    super.onResume();
    // The view is resumed before the renderer, and the tracker starts only after both.
    if (glView != null) glView.onResume();
    if (renderer != null) renderer.resume();

    // Register the device orientation change listener.
    if (orientationTracker != null) {
      orientationTracker.start(App.settings.getBoolean(R.string.key_setting_cache));
    }

    // View.post defers the ticker to the UI thread's queue, so it runs after onResume has
    // returned.
    glView.post(new Ticker(8, this));
  }
}

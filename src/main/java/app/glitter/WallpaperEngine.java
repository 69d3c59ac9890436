/*
 * Runs a live-wallpaper engine that draws an OpenGL ES 2.0 scene through a GLSurfaceView bound to
 * the wallpaper surface. onCreate sets up the preference listener, view and renderer, plus the
 * orientation tracker when ES 2.0 is present. Visibility changes pause or resume renderer, view
 * and sensor together. Preference edits only raise a flag read on the next non-preview show, and
 * touch, orientation and tilt input go to the renderer.
 */
package app.glitter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.GLWallpaperService;
import com.talbevo.x_myname_free.R;

import motion.OrientationListener;
import motion.OrientationTracker;

public final class WallpaperEngine extends WallpaperService.Engine implements GlEventQueue, OrientationListener, SharedPreferences.OnSharedPreferenceChangeListener {
    public final GLWallpaperService service;
    public SceneRenderer renderer;
    public WallpaperGLView glView;
    public OrientationTracker orientationTracker;
    /**
     * False when ES 2.0 is missing; every visibility callback then returns at once and
     * orientationTracker stays null.
     */
    public boolean glSupported;
    /**
     * Set by any preference change and cleared only when the engine is shown outside preview.
     */
    public boolean prefsChanged;

    public WallpaperEngine(GLWallpaperService service) {
        service.super();
        this.service = service;
    }

    @Override public final void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        App.instance.getApplicationContext().getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        App.loadSettings();
        glView = new WallpaperGLView(this, service);
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 below is 2.0 and
        // 3.0 (0x30000) also passes.
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // Emulators are treated as supporting ES 2.0 as well
        boolean supportsEs2 = activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000
                || (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86"));
        // Built whether or not ES 2.0 is present; onDestroy releases it with no null check.
        renderer = new SceneRenderer(service, this);
        if (supportsEs2) {
            // The client version must be set before setRenderer starts the GL thread;
            // GLSurfaceView rejects it afterwards.
            glView.setEGLContextClientVersion(2);
            glView.setPreserveEGLContextOnPause(true);
            glView.setRenderer(renderer);
            setTouchEventsEnabled(true);
            orientationTracker = new OrientationTracker(this);
            glSupported = true;
        } else {
            Toast.makeText(service, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
        }
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        App.instance.getApplicationContext().getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        renderer.release();
        glView.detachView();
        // Null when ES 2.0 was missing.
        if (orientationTracker != null) {
            orientationTracker.sensorManager.unregisterListener(orientationTracker);
            orientationTracker.sensor = null;
        }
    }

    @Override public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!glSupported) return;
        if (visible) {
            // In preview the flag survives, so the change is applied the next time the real
            // wallpaper is shown.
            if (prefsChanged && !isPreview()) {
                renderer.initialized = false;
                prefsChanged = false;
            }
            renderer.resume();
            glView.onResume();
            orientationTracker.start(App.settings.getBoolean(R.string.key_setting_cache));
        } else {
            renderer.pause();
            glView.onPause();
            // Stops sensor updates while hidden; start registers again on the next show.
            orientationTracker.sensorManager.unregisterListener(orientationTracker);
            orientationTracker.sensor = null;
        }
    }

    /**
     * Home-screen scroll offsets are ignored, so the scene does not pan with them.
     */
    @Override public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {

    }

    @Override public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return null;
    }

    /**
     * Only records that some key changed; onVisibilityChanged acts on the flag.
     */
    @Override public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        prefsChanged = true;
    }

    @Override public final void onTouchEvent(MotionEvent event) {
        renderer.gestureDetector.onTouchEvent(event);
    }

    /**
     * Runs the runnable on the GL rendering thread, where GL calls are allowed.
     */
    @Override public final void queueEvent(Runnable runnable) {
        glView.queueEvent(runnable);
    }

    @Override public final void applyOrientation(float[] orientation) {
        if (renderer != null) renderer.setTilt(orientation);
    }

    @Override public final void applyTilt(float[] rates) {
        if (renderer != null) renderer.setParticleTilt(rates);
    }
}

/*
 * Most tests start with a first-start settings load, write the scene keys straight into the shared
 * preferences, and then drive the renderer, engine or activity by calling their callbacks
 * directly. The renderer gets a direct executor, so scheduled ticks run in the calling thread and
 * results can be checked right after a call. Looper idling stands in for time passing for
 * animators and posted UI work.
 */
package app.glitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.talbevo.x_myname_free.App;
import app.settings.SettingsStore;
import com.talbevo.x_myname_free.GLWallpaperService;
import com.talbevo.x_myname_free.PreviewActivity;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.video.RecordVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import animation.AnimationTask;
import animation.ParticleEmitter;
import animation.SpriteAnimator;
import app.util.AppUtils;
import motion.OrientationTracker;
import particle.ParticleSystem;

/** What the live wallpaper, its scene and the preview do, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMeasuringPaint.class) // text sizes the glow bitmaps in legacy graphics
public class WallpaperTest {
    /**
     * The test application, set in setUp.
     */
    Context context;
    /**
     * The same preferences file the app reads, so edits here are what the scene builds from.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("pref.20220211.1", Context.MODE_PRIVATE);
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 reports GL ES version 2 to the activity manager.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // A rotation-vector sensor must exist for the orientation tracker to register with.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    static SceneRenderer builtScene() {
        // A direct executor, so the renderer's scheduled work runs on the caller's thread.
        SceneRenderer renderer = new SceneRenderer(RuntimeEnvironment.getApplication(), Runnable::run);
        // A 480 × 800 portrait surface; a null GL object is passed and the scene is built from the
        // settings.
        renderer.onSurfaceChanged(null, 480, 800);
        return renderer;
    }

    /** A first start (the settings holders are static, so the launch count is reset). */
    static void load() {
        SettingsStore.launchCount.set(0);
        App.loadSettings();
    }

    /** A live (not preview) engine as the system makes it: created, attached, then onCreate. */
    WallpaperEngine createdEngine() throws Exception {
        // Reset so the service's settings load takes the first-start path.
        SettingsStore.launchCount.set(0);
        GLWallpaperService service = Robolectric.setupService(GLWallpaperService.class);
        WallpaperEngine engine = (WallpaperEngine) service.onCreateEngine();
        // The engine's mIWallpaperEngine field is filled with an instance made without running any
        // constructor, so the engine can be created without the system attaching it.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = unsafe.get(null).getClass().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null),
                Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(engine.getSurfaceHolder());
        // The scene keys are written after onCreate, so only later reads of the settings see them.
        setScene();
        return engine;
    }

    /** The scene the tests check: particle shape 1 in its own theme, 3 copies, tap replays, tilt on. */
    void setScene() {
        // Keys set explicitly so the scene has fixed counts: shape 1, count 200, 3 copies, tap
        // replay and tilt on, and no name, font or auto changes.
        prefs.edit().putString("particle_shape", "1").putString("general", "app.theme.00").putInt("particle_count", 200)
                .putInt("text_copies", 3).putBoolean("anim_replay_on_tap", true).putBoolean("tilt_enabled", true)
                .putBoolean("anim_change_name", false).putBoolean("anim_change_font", false).putBoolean("anim_auto_play", false).commit();
    }

    @Test
    public void firstStartInstallsEveryDefaultTheRendererReads() {
        load();
        // The setting under this key holds the default background's file name.
        assertEquals("app.background.01.jpg", App.settings.getString(R.string.wallpaper_set_success_tips));
        assertTrue(new File(context.getDir("background", Context.MODE_PRIVATE), "app.background.01.jpg").isFile());
        // The file named by the bump-map setting must be installed in the texture folder.
        assertTrue(new File(context.getDir("texture", Context.MODE_PRIVATE), App.settings.getString(R.string.key_bump_map)).isFile());
        assertTrue(new File(context.getDir("animator", Context.MODE_PRIVATE), "app.animator.01").isFile());
        assertEquals("app.theme.00", App.settings.getString(R.string.general));
        assertNotNull(AppUtils.parseHexInts(ParticleSystem.themeColor("app.theme.00")));
        // The setting is a comma list of font file names; each must be installed.
        for (String font : App.settings.getString(R.string.app_settings_header).split(",")) {
            assertTrue(font, new File(context.getDir("font", Context.MODE_PRIVATE), font).isFile());
        }
    }

    @Test
    public void sceneIsBuiltFromTheSettingsAndTicks() {
        load();
        setScene();
        SceneRenderer renderer = builtScene();
        // The background quad spans 2 units across times 1 + tiltAmount, and its height follows
        // the 800/480 surface aspect.
        float grow = 1 + renderer.tiltAmount;
        assertEquals(2f * grow, renderer.background.quadWidth, 1e-4);
        assertEquals(800f / 480 * 2 * grow, renderer.background.quadHeight, 1e-4);
        // Shape 1: star.png and dot.png, half of the total each, in the shape's theme colours.
        assertEquals(2, renderer.particleSystem.emitters.size());
        ParticleEmitter stars = renderer.particleSystem.emitters.get(0);
        // Each of the two bitmaps gets half of the limit setting, e.g. a limit of 200 gives 100.
        assertEquals(App.settings.getInt(R.string.key_setting_limit) / 2, stars.count);
        assertArrayEquals(AppUtils.parseHexInts(ParticleSystem.themeColor("app.theme.02")), stars.colors);
        // One animator file, 3 copies started in turn; 6 glyphs, a background and 2 particle textures.
        assertEquals(App.settings.getInt(R.string.app_settings_layout), renderer.fontPicker.sprites.size());
        // A positive delay on the second sprite means the copies are started in turn, not
        // together.
        assertTrue(renderer.fontPicker.sprites.get(1).animator.getStartDelay() > 0);
        assertEquals(6 + 1 + 2, renderer.textureLoader.textureIds.size());
        renderer.onDrawFrame(null);
        // Backdating the birth by 0.5 s makes the next tick move this particle on.
        stars.particles[0].birthTime = AppUtils.elapsedSeconds() - 0.5f;
        renderer.run();
        // After the tick the particle's phase equals the batch setting.
        assertEquals(App.settings.getInt(R.string.key_setting_batch), stars.particles[0].phase);
        Animator[] started = {null};
        renderer.fontPicker.sprites.get(0).animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                started[0] = animation;
            }
        });
        // Running the main looper lets the first sprite's animator start.
        ShadowLooper.idleMainLooper();
        assertNotNull(started[0]);
    }

    @Test
    public void liveWallpaperEngineFollowsVisibilitySettingsAndTouch() throws Exception {
        WallpaperEngine engine = createdEngine();
        assertSame(engine.getSurfaceHolder(), engine.glView.getHolder());
        // Showing registers the tracker with the sensor manager and schedules the tick.
        engine.onVisibilityChanged(true);
        SensorManager sensors = engine.orientationTracker.sensorManager;
        assertTrue(shadowOf(sensors).hasListener(engine.orientationTracker));
        assertNotNull(engine.renderer.tickFuture);
        engine.onVisibilityChanged(false);
        assertTrue(engine.renderer.tickFuture.isCancelled());
        // A settings change makes the next show rebuild the scene.
        engine.renderer.initialized = true;
        prefs.edit().putInt("particle_count", 5).commit();
        engine.onVisibilityChanged(true);
        assertFalse(engine.renderer.initialized);
        // A tap replays when tap replay is on.
        engine.renderer.onSurfaceChanged(null, 480, 800);
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up 50 ms apart at the same point count as a tap, which replays.
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Within one second of now.
        assertEquals(AppUtils.elapsedSeconds(), engine.renderer.lastPlayTime, 1f);
        engine.onDestroy();
        // Destroy shuts the executor down and unregisters the tracker, with no hide first.
        assertTrue(engine.renderer.executor.isShutdown());
        assertFalse(shadowOf(sensors).hasListener(engine.orientationTracker));
    }

    @Test
    public void engineWithoutEs2IsCreatedAndDestroyed() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x10000 reports GL ES 1 only.
        gl.reqGlEsVersion = 0x10000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        WallpaperEngine engine = createdEngine();
        assertFalse(engine.glSupported);
        engine.onDestroy();
        // The executor is still shut down on destroy when GL ES 2 is missing.
        assertTrue(engine.renderer.executor.isShutdown());
    }

    @Test
    public void tiltMovesBackgroundAndParticles() throws Exception {
        WallpaperEngine engine = createdEngine();
        SceneRenderer renderer = engine.renderer;
        renderer.onSurfaceChanged(null, 480, 800);
        // Showing then hiding makes the tracker exist while its sensor listener is removed again,
        // so only the events fed by hand reach it.
        engine.onVisibilityChanged(true);
        OrientationTracker tracker = engine.orientationTracker;
        engine.onVisibilityChanged(false);
        // Rotation vector of 0.2 rad about x, then 0.3 rad 100 ms later: pitch and its rate.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // A unit quaternion (sin(θ/2), 0, 0, cos(θ/2)) turns θ about x: θ = 0.2 rad at 1.0 s, 0.3
        // rad at 1.1 s.
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(1_000_000_000L)
                .setValues(new float[] {(float) Math.sin(0.1), 0, 0, (float) Math.cos(0.1)}).build());
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(1_100_000_000L)
                .setValues(new float[] {(float) Math.sin(0.15), 0, 0, (float) Math.cos(0.15)}).build());
        // The y target follows the newer 0.3 rad: sin(-0.3) × -tiltAmount × aspectRatio.
        assertEquals(Math.sin(-0.3) * -renderer.tiltAmount * renderer.aspectRatio, renderer.targetOffsetY, 1e-4);
        // The first emitter's tiltY is pinned at -1 within 0.05.
        assertEquals(-1f, renderer.particleSystem.emitters.get(0).tiltY, 0.05f);
        renderer.offsetY = 0;
        renderer.run();
        // From offset 0, one tick covers 1/smoothing of the gap.
        assertEquals(renderer.targetOffsetY / renderer.smoothing, renderer.offsetY, 1e-5);
        engine.onDestroy();
    }

    @Test
    public void replayFadesEverySpriteToTheNextNameAndRestarts() {
        load();
        // Two names, so a replay has a different name to render.
        prefs.edit().putBoolean("anim_change_name", true).putString("text_names", "Ann\nBob").commit();
        SceneRenderer renderer = builtScene();
        FontPicker picker = renderer.fontPicker;
        HashSet<Integer> before = new HashSet<>(renderer.textureLoader.textureIds);
        // Twenty seconds of looper time let the opening animations finish before the replay.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        new AnimationTask(picker, 3, Runnable::run).run();
        // titleIndex is pinned at 7 after one replay.
        assertEquals(7, picker.titleIndex);
        SpriteAnimator sprite = picker.sprites.get(0);
        // The replay uploads a new texture, so its id is not among those loaded at build time.
        assertFalse(before.contains(sprite.nextTexture.textureId));
        assertEquals(-1, sprite.phase);
        // One second lets the fade end: the sprite now shows nextTexture and phase is back at 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(sprite.nextTexture.textureId, sprite.textureId);
        assertEquals(0, sprite.phase);
        // The glyph of the replay before the last is deleted on the next replay.
        int first = sprite.nextTexture.textureId;
        new AnimationTask(picker, 3, Runnable::run).run();
        new AnimationTask(picker, 3, Runnable::run).run();
        // Two more replays: the first one's glyph becomes retired on the next, then is deleted and
        // removed from the set on the one after.
        assertFalse(renderer.textureLoader.textureIds.contains(first));
    }

    @Test
    public void previewAppliesPresetKeepsNamesAndOpensChooser() {
        load();
        // A name stored before the preset, to check it survives the preset.
        App.settings.putString("Zoe", R.string.pref_key_text);
        Intent intent = new Intent(context, PreviewActivity.class).putExtra("preset", "hearts.xml");
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The preset's values replace the scene keys: shape 2 and theme app.theme.03.
        assertEquals("2", prefs.getString("particle_shape", null));
        assertEquals("app.theme.03", prefs.getString("general", null));
        // The text key is not overwritten by the preset.
        assertEquals("Zoe", prefs.getString("text_names", null));
        // The left button opens the live-wallpaper chooser for this service and finishes the
        // preview.
        activity.leftButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(context, GLWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoModeSlidersChooseTheRecordingSize() {
        load();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // The right button restarts the preview with videoMode set.
        preview.rightButton.performClick();
        Intent again = shadowOf(preview).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("videoMode", false));
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, again).setup().get();
        // Running posted UI work lets the video mode's size controls show.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.widthSeekBar.getVisibility());
        int width = activity.glView.getWidth(), height = activity.glView.getHeight();
        activity.widthSeekBar.setProgress(100);
        activity.heightSeekBar.setProgress(25);
        // 100% keeps the full width, rounded down to a multiple of 16, e.g. 480 stays 480.
        assertEquals(width / 16 * 16, activity.desiredWidth);
        // 25% of the height, then rounded down to a multiple of 16, e.g. 800 / 4 = 200 becomes
        // 192.
        assertEquals(height / 4 / 16 * 16, activity.desiredHeight);
        assertEquals(activity.desiredWidth + " × " + activity.desiredHeight, activity.valueText.getText().toString());
        activity.recordButton.performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(activity.desiredWidth, record.getIntExtra("desireWidth", 0));
        assertEquals(activity.desiredHeight, record.getIntExtra("desireHeight", 0));
        // The full view height is passed as well, under its own key.
        assertEquals(height, record.getIntExtra("screenHeight", 0));
    }
}

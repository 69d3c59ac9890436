/*
 * Exercises the video recording and playback screens under Robolectric, with two shadows added for
 * the whole class: `DeviceCodec` gives `MediaCodec` a persistent input surface, and
 * `DeviceSurfaceView` gives every `SurfaceView` holder a surface. Recording tests start
 * `RecordVideoActivity` through `record()`, which sets a wanted size and a fixed 1080x1920 screen.
 * They then drive its stop button, its error path and its failed start through the dialogs it
 * shows. Playback tests first make an empty file with `video()`, open `PlayVideoActivity` on it
 * with `play()`, and press its play, share and delete buttons. The static `DeviceCodec.noSurface`
 * flag is shared between tests, so any test that sets it must clear it again.
 */
package com.talbevo.x_myname_free.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodec;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talbevo.x_myname_free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import recorder.GlEncoderView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoScreensTest.DeviceCodec.class, VideoScreensTest.DeviceSurfaceView.class})
public class VideoScreensTest {

    /** The device's encoder: Robolectric's codec, plus the persistent input surface it lacks. */
    @Implements(MediaCodec.class)
    public static class DeviceCodec extends ShadowMediaCodec {
        /**
         * Static because the shadowed method is static and has no instance to hold a flag. It
         * stays set across tests in the same JVM until a test clears it.
         */
        static boolean noSurface;

        @Implementation
        protected static Surface native_createPersistentInputSurface() throws Exception {
            // The surface class is not public, so it is looked up by name and built through its
            // constructor by reflection. When `noSurface` is set, null is returned instead.
            return noSurface ? null : ReflectionHelpers.callConstructor(
                    Class.forName("android.media.MediaCodec$PersistentSurface").asSubclass(Surface.class));
        }
    }

    // Runs before every test, so the external storage root and the public Movies folder always
    // share one parent, whatever an earlier test did.
    @Before
    public void deviceStorage() {
        // As on a device, the public Movies folder lies in the external storage root.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
    }

    // Only the wanted width and height vary between tests; every call asks for a 1080 by 1920
    // screen, which is why the restart intent in `encoderErrorOffersTheSizeList` carries those
    // same numbers.
    private static RecordVideoActivity record(int width, int height) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class)
                .putExtra("desireWidth", width).putExtra("desireHeight", height)
                .putExtra("screenWidth", 1080).putExtra("screenHeight", 1920);
        // `setup()` takes the activity through create, start, resume and visible, so recording has
        // already begun when this returns.
        return Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
    }

    private static AlertDialog latestDialog() {
        // Returns the last dialog shown in the process, whichever test showed it; the cast throws
        // if that dialog is not an AppCompat `AlertDialog`.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // `AlertDialog` hands a button click and its own dismissal to the main looper as messages,
        // so the idle below is what actually runs the listener before the caller asserts.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The device's SurfaceView: its holder has a surface (not yet valid) from the start. */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        /**
         * Robolectric's `FakeSurfaceHolder` gives no surface. This one returns the same `Surface`,
         * made with the no-argument constructor, for the whole life of the view.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            final Surface surface = ReflectionHelpers.callConstructor(Surface.class);

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            // Always the same holder, so the holder the test passes to `surfaceCreated` is the one
            // the view was built with.
            return holder;
        }
    }

    @Test
    public void stopEndsInPlayerWithTheRecording() throws Exception {
        // Shadows are added in creation order, so index 0 is the sound played when recording
        // starts.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // Every data source reports a 100 ms duration and no preparation delay, so a 200 ms idle
        // is long enough for any sound to play to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        RecordVideoActivity activity = record(720, 1280);
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        assertTrue(activity.recorderView.recording.get());
        // A new encoder view draws every pass until told otherwise.
        assertEquals(1, new GlEncoderView(activity).getRenderMode());
        // Moves the looper clock 200 ms forward, letting the start sound finish and anything
        // posted with a delay of up to 200 ms run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        // The five-second minimum has passed.
        activity.startTime -= 5000;
        // With five seconds already counted, stop is accepted and shows a waiting dialog instead
        // of refusing.
        activity.findViewById(R.id.action_stop).performClick();
        assertTrue(latestDialog().isShowing());
        Intent next = null;
        // `Thread.sleep` lets real time pass, which idling the looper does not. The loop ends at
        // the first started activity, or after 2000 rounds (about 20 s), in which case `next`
        // stays null and `assertNotNull` fails.
        for (int i = 0; i < 2000 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("path");
        // Matches a name such as `rec_20240101_120000.mp4`: eight digits, an underscore, six
        // digits, under `Movies/glittername`.
        assertTrue(path, path.matches(".*/Movies/glittername/rec_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(new File(path).exists());
        // The content URI is the provider's `movies/glittername` path plus the same file name, so
        // both extras name one file.
        assertEquals("content://com.talbevo.x_myname_free.provider/movies/glittername/"
                + new File(path).getName(), next.getStringExtra("uri"));
        assertTrue(activity.isFinishing());
        // Each start and stop sound releases its player when it ends.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Exactly two players were created, the start sound and the stop sound; `END` is the state
        // a released player reaches.
        assertEquals(2, sounds.size());
        for (ShadowMediaPlayer sound : sounds) assertEquals(ShadowMediaPlayer.State.END, sound.getState());
    }

    @Test
    public void sceneWorkRunsOnTheRenderThread() throws Exception {
        RecordVideoActivity activity = record(720, 1280);
        CountDownLatch ran = new CountDownLatch(1);
        Thread[] on = new Thread[1];
        // The event is queued before any surface exists, so it can only run once the render thread
        // has been started below.
        activity.queueEvent(() -> {
            on[0] = Thread.currentThread();
            ran.countDown();
        });
        // The surface callback is called directly on the render thread object, since a Robolectric
        // view never creates a real surface.
        activity.recorderView.renderThread.surfaceCreated(activity.recorderView.getHolder());
        // Waits up to 5 s of real time, because the event runs on another thread and not on the
        // looper.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The event ran on the render thread itself, not on the test thread or the main thread.
        assertSame(activity.recorderView.renderThread, on[0]);
        // Pairs the `surfaceCreated` call above before the test ends.
        activity.recorderView.renderThread.surfaceDestroyed(activity.recorderView.getHolder());
    }

    @Test
    public void largeSizesAreClampedKeepingTheRatio() {
        RecordVideoActivity wide = record(3000, 1500);
        // 3000x1500 is scaled by 0.72 to 2160x1080, keeping its 2:1 ratio.
        assertEquals(2160, wide.recorderView.width);
        assertEquals(1080, wide.recorderView.height);
        RecordVideoActivity tall = record(1440, 3200);
        // 1440x3200 is scaled by 0.7125 to 1026x2280, keeping its 0.45 ratio.
        assertEquals(1026, tall.recorderView.width);
        assertEquals(2280, tall.recorderView.height);
    }

    @Test
    public void encoderErrorOffersTheSizeList() {
        RecordVideoActivity activity = record(720, 1280);
        // The error is raised with a null source and zero codes; only the fact that an error
        // happened is tested.
        activity.onError(null, 0, 0);
        assertTrue(activity.stopped);
        // The first dialog's positive button opens a second dialog holding the size list.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        ListView list = latestDialog().getListView();
        // Nine entries: "Screen size" comes first, then fixed sizes; position 3 is 720x1280 and
        // position 8 is 1920x1080.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Screen size", list.getAdapter().getItem(0));
        assertEquals("720x1280", list.getAdapter().getItem(3));
        assertEquals("1920x1080", list.getAdapter().getItem(8));
        // Picking position 7 restarts recording at 1280 by 720, as the extras below show. The
        // screen size is carried over unchanged, and the current activity finishes.
        list.performItemClick(null, 7, 7);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(1280, restart.getIntExtra("desireWidth", 0));
        assertEquals(720, restart.getIntExtra("desireHeight", 0));
        assertEquals(1080, restart.getIntExtra("screenWidth", 0));
        assertEquals(1920, restart.getIntExtra("screenHeight", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void encoderErrorNoCloses() {
        RecordVideoActivity activity = record(720, 1280);
        activity.onError(null, 0, 0);
        // The negative button only closes the screen; no other activity is started.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedStartShowsItsDialogAndCloses() {
        // Without a persistent input surface the encoder can't be prepared.
        DeviceCodec.noSurface = true;
        RecordVideoActivity activity;
        // The `finally` clears the static flag even when `record` throws, so later tests still get
        // an input surface.
        try {
            activity = record(720, 1280);
        } finally {
            DeviceCodec.noSurface = false;
        }
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // `AlertDialog` hides a button that was given no text, so `GONE` means this dialog offers
        // only the negative choice.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    private static PlayVideoActivity play(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("uri", "content://com.talbevo.x_myname_free.provider/movies/glittername/" + video.getName())
                .putExtra("path", video.getAbsolutePath());
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
    }

    // Makes an empty file with a fixed name in `Movies/glittername`. Both `mkdirs` and
    // `createNewFile` return false when the path already exists, and that result is ignored, since
    // the file exists either way.
    private static File video() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "glittername");
        dir.mkdirs();
        File file = new File(dir, "rec_20240101_120000.mp4");
        file.createNewFile();
        return file;
    }

    @Test
    public void playShareAndDeleteTheRecording() throws Exception {
        File video = video();
        PlayVideoActivity activity = play(video);
        EditText path = activity.findViewById(R.id.videoFileSavePath);
        // The field shows the path from `/sdcard`, not from the Robolectric storage root where the
        // file really lies.
        assertEquals("/sdcard/Movies/glittername/rec_20240101_120000.mp4", path.getText().toString());
        assertFalse(path.isFocusable());

        activity.findViewById(R.id.btnPlayVideo).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.videoUri, view.getData());
        assertEquals("video/*", view.getType());
        // Masks out the read-grant bit, so other flags may also be set without failing the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.findViewById(R.id.btnShareVideo).performClick();
        // Sharing goes through a chooser, so the `SEND` intent is read from the started intent's
        // `EXTRA_INTENT`.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.videoUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Look at my glittering name video! Make yours: https://play.google.com/store/apps/details?id=com.talbevo.x_myname_free",
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btnSaveVideo).performClick();
        assertEquals("Delete it?", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // Answering no to "Delete it?" keeps the file and leaves the activity open for a second
        // try.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());
        activity.findViewById(R.id.btnSaveVideo).performClick();
        // Answering yes deletes the file and then finishes the activity.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playWithoutAPlayerShowsADialog() throws Exception {
        PlayVideoActivity activity = play(video());
        // With this check on, `startActivity` throws `ActivityNotFoundException` when nothing
        // resolves the intent. Nothing is recorded as started, and the activity must handle the
        // exception itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(latestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

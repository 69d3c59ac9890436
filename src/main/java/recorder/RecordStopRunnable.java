package recorder;

import com.talbevo.x_myname_free.video.RecordVideoActivity;

import common.ActionRunnable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * kind 0 only posts an ActionRunnable to the UI thread. Any other kind stops the recording on the
 * calling thread.
 */
public final class RecordStopRunnable implements Runnable {
    public final int kind;
    public final RecordVideoActivity activity;

    public RecordStopRunnable(RecordVideoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                ActionRunnable action = new ActionRunnable(1, this);
                this.activity.runOnUiThread(action);
                return;
            default:

                // keep recording for at least five seconds before stopping
                long timeToWait = 5000L;
                // Spins without sleeping until five seconds after startTime, so the calling thread
                // is blocked until then. It must not be the UI thread.
                while(System.currentTimeMillis() - this.activity.startTime < timeToWait) {
                    ;
                }

                BaseEncoderView view = this.activity.recorderView;
                AtomicBoolean recording = view.recording;
                // recording must still be true. It is cleared below, so a second stop throws.
                if (!recording.get()) {
                    throw new IllegalStateException("Cannot stop. Is not recording.");
                } else {
                    try {
                        view.encoder.signalEndOfInputStream();
                        recording.set(false);
                        view.writerHandler.post(new ActionRunnable(2, view));
                        view.encoderThread.quitSafely();
                        view.writerThread.quitSafely();
                    } catch (RuntimeException exception) {
                        ;
                    }

                    // Runs even after a RuntimeException above, so the renderer is always released
                    // and stopped is set.
                    this.activity.renderer.release();
                    this.activity.stopped = true;
                }
                return;
        }
    }
}

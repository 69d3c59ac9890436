/*
 * Base SurfaceView for recording rendered frames into an MP4 file with a hardware AVC encoder. It
 * keeps a weakly held RendererCallbacks, an atomic render mode, size fields and atomic flags.
 * prepareEncoder clamps the requested size and configures an asynchronous encoder whose callbacks
 * run on encoderHandler. It then attaches inputSurface and opens a muxer, so encoderHandler and
 * inputSurface must be set before calling it. The encoder and muxer are stored but not started.
 */
package recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceView;

import com.talbevo.x_myname_free.video.RecordVideoActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseEncoderView extends SurfaceView {

    /**
     * Same value as GLSurfaceView.RENDERMODE_WHEN_DIRTY, for passing to setRenderMode.
     */
    public static final int RENDERMODE_WHEN_DIRTY = android.opengl.GLSurfaceView.RENDERMODE_WHEN_DIRTY;

    /**
     * Held weakly, so the view does not keep the callbacks alive; getRendererCallbacks returns
     * null if none was set or the object was collected.
     */
    public WeakReference<RendererCallbacks> rendererRef;
    /**
     * The start value 1 equals GLSurfaceView.RENDERMODE_CONTINUOUSLY.
     */
    public AtomicInteger renderMode = new AtomicInteger(1);

    public int getRenderMode() {
        return renderMode.get();
    }

    public RendererCallbacks getRendererCallbacks() {
        return rendererRef != null ? rendererRef.get() : null;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode.set(renderMode);
    }

    public void setRendererCallbacks(RendererCallbacks renderer) {
        this.rendererRef = new WeakReference<>(renderer);
    }


    public Handler writerHandler;
    public int width;//视频宽
    public int height;
    public int surfaceHeight;
    public int surfaceWidth;

    public AtomicBoolean renderRequested; // asks the render loop for one frame in RENDERMODE_WHEN_DIRTY; the loop clears it
    public AtomicBoolean surfaceReady;
    public AtomicBoolean recording;
    public AtomicBoolean sizeChanged;
    public Handler encoderHandler;
    public HandlerThread encoderThread;
    public HandlerThread writerThread;
    public MediaCodec encoder;

    public Surface inputSurface;
    public MediaMuxer muxer;
    public boolean muxerStarted;
    public int videoTrackIndex;
    public RecordVideoActivity activity;
    public RenderThread renderThread;
    public boolean paused;

    public BaseEncoderView(Context context) {
        super(context);
    }


    public final void prepareEncoder(File output, int desiredWidth, int desiredHeight
            , RecordVideoActivity callbackActivity, RecordVideoActivity activity
    ) throws IOException {
        this.activity = activity;
        int width = desiredWidth;
        int height = desiredHeight;
        // Clamp to 2280x1080 (1080x2280 in portrait) while keeping the aspect ratio
        if (width > height) {
            if (width > 2280 || height > 1080) {
                float desiredRatio = (float) height / width;
                float defaultRatio = (float) (1080) / (2280);
                // A ratio above the limit means height is the binding bound, e.g. 3840x2160:
                // 0.5625 > 0.4737, so height 1080 and width floor(1080 / 0.5625) = 1920. Sizes
                // already within bounds are left unchanged.
                if (desiredRatio > defaultRatio) {
                    //fullHeight
                    height = 1080;
                    width = (int) Math.floor(height / desiredRatio);//理论误差
                } else {
                    width = 2280;
                    height = (int) Math.floor(width * desiredRatio);
                }
            }
        } else {
            if (width > 1080 || height > 2280) {
                float desiredRatio = (float) height / width;
                float defaultRatio = (float) (2280) / (1080);
                // E.g. 1440x2560: 1.778 < 2.111, so width 1080 and height floor(1080 * 1.778) =
                // 1920; float rounding before floor can cost one pixel.
                if (desiredRatio > defaultRatio) {
                    //fullHeight
                    height = 2280;
                    width = (int) Math.floor(height / desiredRatio);
                } else {
                    width = 1080;
                    height = (int) Math.floor(width * desiredRatio);
                }
            }
        }
        // Stores the clamped encode size, which can differ from the requested one.
        this.height = height;
        this.width = width;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface color format means frames arrive through inputSurface, not input buffers; the
        // bit rate is 6 Mbps at 30 fps, with a key frame every 10 seconds.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 6000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.setCallback(new EncoderCallback(this, callbackActivity), encoderHandler);
        // setCallback must come before configure for MediaCodec to run in asynchronous mode;
        // callbacks arrive on encoderHandler. The first activity argument goes to the callback,
        // the other is stored as activity.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // Attaches the input surface; this has to follow configure and precede start.
        codec.setInputSurface(inputSurface);
        MediaMuxer mediaMuxer;
        try {
            mediaMuxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // The codec is not kept on failure, so it is released here.
            codec.release();
            throw e;
        }
        // A MediaMuxer cannot start until a track is added, so it is left unstarted here.
        muxerStarted = false;

        // Fields are assigned only after both objects are created, so a failed call leaves the
        // previous encoder and muxer in place.
        encoder = codec;
        muxer = mediaMuxer;
    }


}

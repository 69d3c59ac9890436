/*
 * Feeds the video encoder's asynchronous output into a muxer. The first output format change adds
 * the video track and starts the muxer. Each non-empty encoded buffer after that is copied and
 * posted to the writer thread as a MuxWriteRunnable. Codec errors are passed to the activity's
 * onError with null and zeros.
 */
package recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.talbevo.x_myname_free.video.RecordVideoActivity;

import java.nio.ByteBuffer;

public final class EncoderCallback extends MediaCodec.Callback {
    public final BaseEncoderView recorder;

    public final RecordVideoActivity activity;

    public EncoderCallback(BaseEncoderView recorder, RecordVideoActivity activity) {
        super();
        this.recorder = recorder;
        this.activity = activity;
    }

    public final void onError(MediaCodec mediaCodec,  MediaCodec.CodecException e) {
        activity.onError(null, 0, 0);
    }

    /**
     * Left empty because frames reach the encoder through its input surface, which RenderThread
     * draws into.
     */
    public final void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    public final void onOutputBufferAvailable(MediaCodec codec,  int index,  MediaCodec.BufferInfo info) {
        // Codec config data is carried by the format passed to addTrack, so these buffers are
        // released without being written.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            codec.releaseOutputBuffer(index, false);
        } else {
            if (info.size != 0) {
                BaseEncoderView view = this.recorder;
                if (!view.muxerStarted) {
                    throw new RuntimeException("muxer hasn't started");
                }

                ByteBuffer byteBufferIn = codec.getOutputBuffer(index);
                int videoTrackIndex = view.videoTrackIndex;
                // Copying into a new buffer lets the codec buffer be released at once, since the
                // write runs later on another thread.
                ByteBuffer byteBufferOut = ByteBuffer.allocateDirect(info.size);
                byteBufferOut.put(byteBufferIn);
                codec.releaseOutputBuffer(index, false);
                view.writerHandler.post(new MuxWriteRunnable(view, videoTrackIndex, byteBufferOut, info));
            } else {
                // An empty buffer, such as the end-of-stream one, has nothing to write.
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    public final void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        BaseEncoderView view = this.recorder;
        if (view.muxerStarted) {
            // A track can be added only before the muxer starts, so a second format change cannot
            // be handled.
            throw new RuntimeException("format changed twice");
        } else {
            view.videoTrackIndex = view.muxer.addTrack(format);
            view.muxer.start();
            view.muxerStarted = true;
        }
    }
}

/*
 * Carries one encoded sample, already copied out of the codec, to the recorder's muxer;
 * EncoderCallback posts each one to the writer handler, so writes run in posting order on that one
 * thread.
 */
package recorder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public final class MuxWriteRunnable implements Runnable {

    public final BaseEncoderView recorder;

    public final int trackIndex;

    public final ByteBuffer buffer;

    public final MediaCodec.BufferInfo info;

    public MuxWriteRunnable(BaseEncoderView recorder, int trackIndex,
                            ByteBuffer buffer, MediaCodec.BufferInfo info) {
        this.recorder = recorder;
        this.trackIndex = trackIndex;
        this.buffer = buffer;
        this.info = info;
    }

    @Override
    public final void run() {
        this.recorder.muxer.writeSampleData(this.trackIndex, this.buffer, this.info);
    }
}

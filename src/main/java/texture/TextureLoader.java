/*
 * Every loaded id goes into textureIds, and a release takes them all out at once, so the set is
 * the list of live textures this loader owns. A caller that deletes a texture itself must remove
 * its id from the set too.
 */
package texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.HashSet;

import animation.Texture;
import app.glitter.GlEventQueue;

/**
 * Turns bitmaps into GL textures and keeps their ids until they are released. loadTexture and a
 * direct release run on the GL thread; a queued release hands the deletion to the host's GL thread.
 */
public final class TextureLoader {
    public final GlEventQueue host;
    /**
     * Ids of uploaded textures not yet released; a HashSet, so an id is kept once and the deletion
     * order is unspecified.
     */
    public final HashSet<Integer> textureIds = new HashSet<>();

    public TextureLoader(GlEventQueue host) {
        this.host = host;
    }

    /** Uploads the bitmap and recycles it. Returns null for a null bitmap. */
    public Texture loadTexture(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // One new texture name is created and bound, then set to linear filtering and
        // clamp-to-edge wrapping before the bitmap's pixels go into level 0.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The ratio is height over width, e.g. a 256 × 128 bitmap gives 0.5; width is the divisor.
        Texture texture = new Texture(ids[0], (float) bitmap.getHeight() / bitmap.getWidth());
        // The bitmap's pixels are freed here, so the caller must not use it afterwards.
        bitmap.recycle();
        textureIds.add(ids[0]);
        return texture;
    }

    /** Deletes every kept texture, through the host's GL queue when queued is true; with none kept, does nothing. */
    public void releaseTextures(boolean queued) {
        if (textureIds.isEmpty()) {
            return;
        }
        // The ids are copied out before the set is cleared, so a queued deletion still has them
        // after clear runs.
        final int[] ids = new int[textureIds.size()];
        int i = 0;
        for (Integer id : textureIds) {
            ids[i++] = id;
        }
        textureIds.clear();
        Runnable delete = () -> GLES20.glDeleteTextures(ids.length, ids, 0);
        if (queued) {
            // Queued: the deletion runs later on the host's GL thread, after this method has
            // returned.
            host.queueEvent(delete);
        } else {
            delete.run();
        }
    }
}

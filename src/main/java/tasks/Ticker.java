/*
 * target is cast by kind, so kind 8 needs a PreviewActivity and every other kind takes the GL path
 * and needs a FontPicker. One instance keeps glyph and retired across runs: after loads A, B, C, A
 * is deleted, retired is B and glyph is C.
 */
package tasks;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.talbevo.x_myname_free.PreviewActivity;

import animation.Texture;
import animation.SpriteAnimator;
import app.glitter.FontPicker;
import seek.SeekChangeListener;

/**
 * kind 8: run on the preview's UI thread after layout, reads the view size into the recording
 * fields and shows the recording size. kind 9: run on the GL thread for a replay, uploads the
 * rendered name, fades every sprite over to it and restarts them; the name of the replay before
 * the last one is no longer shown by then and its texture is deleted.
 */
public final class Ticker implements Runnable {
    public final int kind;
    public final Object target;
    public Bitmap bitmap;
    public Texture glyph;
    public Texture retired;

    public Ticker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 8) {
            PreviewActivity activity = (PreviewActivity) target;
            activity.screenWidth = activity.glView.getWidth();
            activity.screenHeight = activity.glView.getHeight();
            // Fired once with no SeekBar and progress 0, so the recording size is shown from the
            // width and height just stored.
            new SeekChangeListener(1, activity).onProgressChanged(null, 0, false);
            return;
        }
        FontPicker picker = (FontPicker) target;
        Texture loaded = picker.textureLoader.loadTexture(bitmap);
        // loadTexture has already recycled the bitmap, so the reference is dropped; a null bitmap
        // yields null and skips the swap below.
        bitmap = null;
        if (loaded != null) {
            // Deleting here is on the GL thread, and the id is also taken out of the loader's set
            // so a later releaseTextures doesn't delete it twice.
            if (retired != null) {
                picker.textureLoader.textureIds.remove(retired.textureId);
                GLES20.glDeleteTextures(1, new int[] {retired.textureId}, 0);
            }
            retired = glyph;
            glyph = loaded;
            for (SpriteAnimator sprite : picker.sprites) {
                sprite.nextTexture = loaded;
                // phase -1 starts each sprite's fade toward nextTexture; the replay test shows
                // phase back at 0 once textureId has taken nextTexture.
                sprite.phase = -1;
            }
        }
        // Sent even when nothing was loaded, so the handler hears of every run, with what equal to
        // kind.
        picker.handler.sendEmptyMessage(kind);
    }
}

package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import animation.SpriteAnimator;
import app.glitter.FontPicker;

/**
 * Replays the name animation on the main looper: every sprite animator restarts from its first
 * keyframe, after its own staggered start delay.
 */
public final class AnimHandler extends Handler {
    public final FontPicker fontPicker;

    public AnimHandler(FontPicker fontPicker, Looper looper, int kind) {
        super(looper);
        this.fontPicker = fontPicker;
    }

    @Override
    public void handleMessage(Message message) {
        for (SpriteAnimator sprite : fontPicker.sprites) {
            sprite.animator.cancel();
            sprite.animator.start();
        }
    }
}

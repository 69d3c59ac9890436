package animation;

import android.graphics.Typeface;

import app.glitter.FontPicker;
import app.glitter.GlEventQueue;
import app.glitter.TextBitmaps;

/**
 * A replay, run off the GL thread. With "change font" or "change name" on it renders the next
 * name in the next font and hands it to the GL thread (the picker's Ticker), which swaps it into
 * the sprites and restarts them; otherwise the sprites just restart.
 */
public final class AnimationTask implements Runnable {
    public final FontPicker fontPicker;
    public final int kind;
    public final GlEventQueue host;

    public AnimationTask(FontPicker fontPicker, int kind, GlEventQueue host) {
        this.fontPicker = fontPicker;
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void run() {
        FontPicker picker = fontPicker;
        if (!picker.changeFont && !picker.changeTitle) {
            picker.handler.sendEmptyMessage(kind);
            return;
        }
        // An unchanged font stays the first one of the list, as the scene was built.
        if (!picker.changeFont) {
            picker.index = 0;
        }
        Typeface typeface = picker.nextTypeface();
        String title = picker.titles.get(picker.changeTitle ? picker.titleIndex++ % picker.titles.size() : 0);
        picker.ticker.bitmap = TextBitmaps.renderGlowText(title, typeface);
        host.queueEvent(picker.ticker);
    }
}

/*
 * Runs one replay step off the GL thread. With both switches off it only posts kind to the
 * picker's handler. Otherwise it renders the chosen title in the chosen font into a bitmap, stores
 * the bitmap on the ticker, and then queues the ticker on host so the GL thread picks it up.
 */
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
        if (!fontPicker.changeFont && !fontPicker.changeTitle) {
            fontPicker.handler.sendEmptyMessage(kind);
            return;
        }
        // An unchanged font stays the first one of the list, as the scene was built.
        if (!fontPicker.changeFont) {
            fontPicker.fontIndex = 0;
        }
        Typeface typeface = fontPicker.nextTypeface();
        // Titles cycle by index modulo the list size: with three titles and titleIndex 4 it shows
        // title 1 and leaves titleIndex at 5.
        String title = fontPicker.titles.get(fontPicker.changeTitle ? fontPicker.titleIndex++ % fontPicker.titles.size() : 0);
        fontPicker.ticker.bitmap = TextBitmaps.renderGlowText(title, typeface);
        host.queueEvent(fontPicker.ticker);
    }
}

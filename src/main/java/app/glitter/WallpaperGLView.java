/*
 * Adapts GLSurfaceView to a wallpaper by making it render into the engine's surface rather than a
 * window of its own.
 */
package app.glitter;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class WallpaperGLView extends GLSurfaceView {
    public final WallpaperEngine engine;

    public WallpaperGLView(WallpaperEngine engine, Context context) {
        super(context);
        this.engine = engine;
        // GLSurfaceView's constructor asked getHolder() before engine was set
        engine.getSurfaceHolder().addCallback(this);
    }

    @Override public final SurfaceHolder getHolder() {
        return this.engine == null ? super.getHolder() : this.engine.getSurfaceHolder();
    }

    public final void detachView() {
        // Calls the window-detach hook by hand so GLSurfaceView shuts down its rendering thread.
        super.onDetachedFromWindow();
    }
}

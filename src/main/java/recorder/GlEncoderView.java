/*
 * GL variant of the encoder view that serves as its own RendererCallbacks and holds a
 * GLSurfaceView.Renderer.
 */
package recorder;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class GlEncoderView extends BaseEncoderView implements RendererCallbacks {
    public GLSurfaceView.Renderer renderer;

    public GlEncoderView(Context context) {
        super(context);
    }

}

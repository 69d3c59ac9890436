package recorder;

/**
 * Marks the object the render thread draws through; GlEncoderView is its own.
 */
public interface RendererCallbacks {
}

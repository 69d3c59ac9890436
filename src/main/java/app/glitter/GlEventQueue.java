/*
 * Lets callers hand work to the thread that owns the GL context.
 */
package app.glitter;

public interface GlEventQueue {
    void queueEvent(Runnable runnable);
}

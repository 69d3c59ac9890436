/*
 * Runs its own EGL render loop for the recorder view. When the surface appears, the thread starts
 * and sets up one GL context with a screen surface and a surface on the encoder's input. It then
 * repeatedly draws through the renderer, copying each frame to the encoder while recording.
 * Surface callbacks reach the loop only through the recorder's atomic flags and size fields and
 * through running. Destroying the surface stops the loop, and the interrupt caught around its
 * sleep tears down EGL and releases the encoder's input surface.
 */
package recorder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.view.SurfaceHolder;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RenderThread extends Thread implements SurfaceHolder.Callback2 {

    public final BaseEncoderView recorder;

    // Work queued to run on the render thread.
    public final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    public EGLDisplay display;
    // Surface on the encoder's input.
    public EGLSurface encoderSurface;

    public EGLSurface windowSurface;
    public EGLContext eglContext;

    // EGL config attributes: RGBA 8888, OpenGL ES 2, recordable, 16-bit depth.
    public final int[] configAttributes = new int[]{
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGLExt.EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_DEPTH_SIZE, 16,
            EGL14.EGL_NONE
    };

    /**
     * Cleared by surfaceDestroyed to end the loop; set by run just before the loop starts.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public RenderThread(final BaseEncoderView recorder) {
        super();
        this.recorder = recorder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Index 10 is the key slot of the recordable pair: keys sit at even indices and their
            // values at the following odd ones.
            this.configAttributes[10] = EGLExt.EGL_RECORDABLE_ANDROID;
        }

    }

    // Stores the new surface size so the render loop updates the viewport.
    public final void surfaceChanged( SurfaceHolder holder,  int format, int width, int height) {
        // sizeChanged is the flag that the render loop consumes and clears.
        if (this.recorder.surfaceWidth != width) {
            this.recorder.surfaceWidth = width;
            this.recorder.sizeChanged.set(true);
        }

        if (this.recorder.surfaceHeight != height) {
            this.recorder.surfaceHeight = height;
            this.recorder.sizeChanged.set(true);
        }

    }

    // Starts the render thread once the surface exists.
    public final void surfaceCreated( SurfaceHolder holder) {
        // A Thread can be started only once, so repeated surfaceCreated calls while running, or
        // after the thread has ended, start nothing; a recreated surface then gets no rendering
        // from this object.
        if (!this.isAlive() && !this.isInterrupted() && this.getState() != Thread.State.TERMINATED) {
            this.start();
        }

    }

    // Stops the render loop; the interrupt makes it release the EGL resources.
    public final void surfaceDestroyed(SurfaceHolder holder) {
        this.running.set(false);
        this.interrupt();
        // Unregistering keeps later surface events from reaching a thread that is ending.
        recorder.getHolder().removeCallback(this);
    }

    public final void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    public final void run() {
        AtomicBoolean surfaceReady = this.recorder.surfaceReady;
        AtomicBoolean sizeChanged = this.recorder.sizeChanged;
        AtomicBoolean renderRequested = this.recorder.renderRequested;
        // Setup is skipped if surfaceReady is already true. It is set after setup and cleared after
        // teardown.
        if (!surfaceReady.get()) {
            this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major and minor versions land in version[0] and version[1].
            EGL14.eglInitialize(this.display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[]{0};
            // Asks for at most one matching config and uses the first slot.
            EGL14.eglChooseConfig(this.display, this.configAttributes, 0, configs, 0, 1, numConfigs, 0);
            EGLConfig config = configs[0];

            // Client version 2 matches the ES2 renderable bit requested in configAttributes.
            this.eglContext = EGL14.eglCreateContext(this.display, config, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);

            this.windowSurface = EGL14.eglCreateWindowSurface(this.display, config,
                    this.recorder, new int[]{EGL14.EGL_NONE}, 0);

            // Binding before onSurfaceCreated sends the renderer's setup GL calls to this context.
            EGL14.eglMakeCurrent(this.display, this.windowSurface, this.windowSurface, this.eglContext);

            if (this.recorder.rendererRef != null && this.recorder.rendererRef.get() != null) {
                ((GlEncoderView) this.recorder.rendererRef.get()).renderer.onSurfaceCreated(null, null);
            }

            // Uses the same config and context as the screen surface, so one sequence of draw
            // calls can target either one by switching the current surface.
            this.encoderSurface = EGL14.eglCreateWindowSurface(this.display, config,
                    this.recorder.inputSurface, new int[]{EGL14.EGL_NONE}, 0);

            GLES20.glClearColor(0.1F, 0.1F, 0.1F, 1.0F);
            surfaceReady.set(true);
            if (recorder.rendererRef != null && recorder.rendererRef.get() != null) {
                recorder.rendererRef.get().getClass();
            }

            this.running.set(true);

            // Each pass does nothing while paused is true. Otherwise it decides whether to draw,
            // applies a pending size change, draws and runs queued tasks. It then sleeps 1 ms.
            while (this.running.get()) {
                if (!recorder.paused) {
                    boolean shouldRender = false;
                    int mode = recorder.renderMode.get();
                    // In RENDERMODE_WHEN_DIRTY a pass draws only when renderRequested is set, and clears
                    // it, so each set asks for one frame. Any other mode draws every pass.
                    if (mode == BaseEncoderView.RENDERMODE_WHEN_DIRTY) {
                        if (renderRequested.get()) {
                            renderRequested.set(false);
                            shouldRender = true;
                        }
                    } else {
                        shouldRender = true;
                    }

                    // apply a changed surface size
                    if (sizeChanged.get()) {
                        // The size values come from surfaceChanged; the renderer hears of each
                        // applied change once, because the flag is cleared after onSurfaceChanged.
                        GLES20.glViewport(0, 0, this.recorder.surfaceWidth, this.recorder.surfaceHeight);
                        if (recorder.rendererRef != null && recorder.rendererRef.get() != null) {
                            ((GlEncoderView) recorder.rendererRef.get()).renderer.onSurfaceChanged(null, this.recorder.surfaceWidth, this.recorder.surfaceHeight);
                        }

                        sizeChanged.set(false);
                    }

                    if (shouldRender) {
                        // Drawing is skipped while the window surface is missing or
                        // EGL_NO_SURFACE.
                        if (windowSurface != null) {
                            if (windowSurface == EGL14.EGL_NO_SURFACE) {
                            }
                            else {
                                if (recorder.rendererRef != null && recorder.rendererRef.get() != null) {
                                    recorder.rendererRef.get().getClass();
                                }

                                if (recorder.rendererRef != null && recorder.rendererRef.get() != null) {
                                    ((GlEncoderView) recorder.rendererRef.get()).renderer.onDrawFrame(null);
                                }

                                // Presents the on-screen frame before any recording copy is made.
                                EGL14.eglSwapBuffers(this.display, this.windowSurface);
                                // draw the frame again into the encoder's surface
                                if (recorder.recording.get()) {
                                    EGL14.eglMakeCurrent(this.display, this.encoderSurface, this.encoderSurface, this.eglContext);
                                    if (recorder.rendererRef != null && recorder.rendererRef.get() != null) {
                                        // The encoder surface uses the recording size, for example
                                        // 720x1280 while the screen is 1080x2340; the viewport is
                                        // reset to the screen size afterwards so the next
                                        // on-screen frame is not drawn at recording size.
                                        GLES20.glViewport(0, 0, this.recorder.width, this.recorder.height);
                                        ((GlEncoderView) recorder.rendererRef.get()).renderer.onDrawFrame(null);
                                        GLES20.glViewport(0, 0, this.recorder.surfaceWidth, this.recorder.surfaceHeight);
                                    }

                                    // Swapping the encoder surface hands the frame to the encoder,
                                    // whose output EncoderCallback receives.
                                    EGL14.eglSwapBuffers(this.display, this.encoderSurface);
                                    // Rebinding the screen surface keeps it current for queued
                                    // tasks and the next pass.
                                    EGL14.eglMakeCurrent(this.display, this.windowSurface, this.windowSurface, this.eglContext);
                                }
                            }
                        }
                    }

                    // Tasks run here, on this thread with the context current, so they may make GL
                    // calls; tasks queued while draining also run in this pass. Paused passes
                    // leave the queue untouched.
                    while(this.pendingTasks.size() > 0) {
                        Runnable pendingTask = this.pendingTasks.remove();
                        pendingTask.run();
                    }
                }

                try {
                    // Besides pacing the loop, the sleep is where an interrupt from
                    // surfaceDestroyed is noticed.
                    sleep(1L);
                } catch (InterruptedException exception) {
                    if (this.recorder.rendererRef != null && this.recorder.rendererRef.get() != null) {
                        this.recorder.rendererRef.get().getClass();
                    }

                    if (this.display != null) {
                        // Teardown goes in the order EGL needs: unbind, destroy both surfaces and
                        // the context, release the thread's state, then terminate the display.
                        EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                        if (this.windowSurface != null) {
                            EGL14.eglDestroySurface(this.display, this.windowSurface);
                        }

                        if (this.encoderSurface != null) {
                            EGL14.eglDestroySurface(this.display, this.encoderSurface);
                        }

                        EGL14.eglDestroyContext(this.display, this.eglContext);
                        surfaceReady.set(false);
                        EGL14.eglReleaseThread();
                        EGL14.eglTerminate(this.display);
                        // The encoder's input surface is released here, after the EGL surface
                        // built over it is gone.
                        this.recorder.inputSurface.release();
                    }

                    // Returning ends the thread for good; surfaceCreated will not start it again.
                    return;
                }
            }
        }
    }
}

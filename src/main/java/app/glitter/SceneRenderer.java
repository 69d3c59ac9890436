/*
 * Draws a GL scene of up to three parts: a background texture quad, animated text sprites held by
 * a FontPicker, and point-sprite particle emitters. onSurfaceChanged sets an orthographic
 * projection from the surface shape. Its first call builds each enabled part from App.settings,
 * and later calls only resize the parts already built. Between resume() and pause(), a
 * single-thread executor calls run() every 16 ms to update particle alpha and rotation and to ease
 * offsetX/offsetY toward the targets from setTilt; onDrawFrame reads those same fields on the GL
 * thread. After release() the executor rejects new schedules, so resume() must not follow it.
 */
package app.glitter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Looper;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;

import animation.AnimationTask;
import animation.AnimatorAction;
import animation.TexturedQuad;
import animation.Texture;
import animation.Particle;
import animation.ParticleEmitter;
import animation.SpriteAnimator;

import app.animator.ui.AnimatorConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shader.ShaderProgram;
import particle.ParticleSystem;
import handler.AnimHandler;
import texture.TextureLoader;
import data.ImageSource;
import tasks.Ticker;

// GL 渲染器：写字动画 + 粒子 + 背景图
public final class SceneRenderer implements GLSurfaceView.Renderer, Runnable, GestureDetector.OnGestureListener {
    /**
     * Null until the first onSurfaceChanged builds it, and stays null when the boolean under
     * app_settings_auto_save is off; every method that touches sprites checks for null first.
     */
    public FontPicker fontPicker;
    public final GlEventQueue renderHost;
    /**
     * Handle of the periodic run() task; pause() and resume() cancel it before anything else, so
     * at most one tick task is scheduled at a time.
     */
    public ScheduledFuture<?> tickFuture;
    public TexturedQuad background;
    /**
     * Written only in onSurfaceChanged and read by every draw call in onDrawFrame.
     */
    public final float[] projectionMatrix = new float[16];
    public ParticleSystem particleSystem;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Long surface side divided by short side, so it is always at least 1; setTilt and
     * onSurfaceChanged use it to stretch values along the long axis.
     */
    public float aspectRatio;
    /**
     * Set on the first build as spacing * 0.003 + 0.03, e.g. spacing 10 gives 0.06; it scales tilt
     * offsets and, with the cache setting on, enlarges the scene by 1 + tiltAmount.
     */
    public float tiltAmount;
    /**
     * Divisor for the easing in run(): each tick closes 1/smoothing of the gap to the target, e.g.
     * 4 closes a quarter of it.
     */
    public int smoothing;
    /**
     * sceneWidth/sceneHeight are in projection units (the short side spans 2). lastPlayTime is in
     * AppUtils.elapsedSeconds units, the same units used for the auto-play check in run().
     */
    public float offsetX, offsetY, targetOffsetX, targetOffsetY, sceneWidth, sceneHeight, lastPlayTime;
    /**
     * Surface size in pixels; setTilt compares the two to choose the landscape or portrait axis
     * mapping.
     */
    public int surfaceWidth, surfaceHeight;
    /**
     * initialized picks the path in onSurfaceChanged: false means build the scene, true means only
     * resize it.
     */
    public boolean autoPlay, initialized;
    /**
     * Seconds that run() waits after the last replay before auto-replaying, used only while
     * autoPlay is true.
     */
    public int autoPlayInterval;
    /**
     * Gets this renderer as its listener; it reports gestures only for touch events that are
     * passed to it.
     */
    public final GestureDetector gestureDetector;
    public final TextureLoader textureLoader;

    /**
     * Only wires up helpers; the background, particles and sprites are created later in
     * onSurfaceChanged.
     */
    public SceneRenderer(Context context, GlEventQueue renderHost) {
        this.renderHost = renderHost;
        this.gestureDetector = new GestureDetector(context, this);
        this.textureLoader = new TextureLoader(renderHost);
    }

    /**
     * Uses only orientation[1] and [2]. In landscape, [1] drives X and [2] drives Y (negated). In
     * portrait, -[2] drives X and -[1] drives Y. The long axis is scaled by aspectRatio. Example
     * in portrait with tiltAmount 0.06, aspect 2 and orientation[1] = 0.5 rad: sin is 0.479, so
     * targetOffsetY = -0.479 * 0.06 * 2 ≈ -0.0575. Only the targets are set here; run() moves the
     * live offsets.
     */
    public final void setTilt(float[] orientation) {
        if (this.surfaceWidth > this.surfaceHeight) {
            this.targetOffsetX = ((float) (Math.sin(orientation[1]) * this.tiltAmount)) * this.aspectRatio;
            this.targetOffsetY = (float) (Math.sin(orientation[2]) * (-this.tiltAmount));
            return;
        }
        this.targetOffsetX = (float) (Math.sin(-orientation[2]) * this.tiltAmount);
        this.targetOffsetY = ((float) (Math.sin(orientation[1]) * (-this.tiltAmount))) * this.aspectRatio;
    }

    /**
     * Stops every sprite, frees textures through the loader (passing true), then shuts down the
     * tick executor.
     */
    public final void release() {
        FontPicker fontPicker = this.fontPicker;
        if (fontPicker != null) {
            for (int i = 0; i < fontPicker.sprites.size(); i++) {
                fontPicker.sprites.get(i).stop();
            }
        }
        this.textureLoader.releaseTextures(true);
        this.executor.shutdown();
    }

    /**
     * rates[1] becomes tiltX and rates[0] becomes tiltY on every emitter; run() applies tiltX to
     * even-indexed particles and tiltY to odd ones when advancing their phase.
     */
    public final void setParticleTilt(float[] rates) {
        ParticleSystem particleSystem = this.particleSystem;
        if (particleSystem == null) {
            return;
        }
        float tiltX = rates[1];
        float tiltY = rates[0];
        for (int i = 0; i < particleSystem.emitters.size(); i++) {
            ParticleEmitter particleEmitter = particleSystem.emitters.get(i);
            particleEmitter.tiltX = tiltX;
            particleEmitter.tiltY = tiltY;
        }
    }

    /**
     * Runs an AnimationTask with code 3 on a fresh thread. It then stamps lastPlayTime so the
     * auto-play check in run() waits a full interval from now. Does nothing when no font picker
     * exists.
     */
    public final void replay() {
        FontPicker fontPicker = this.fontPicker;
        if (fontPicker == null) {
            return;
        }
        new Thread(new AnimationTask(fontPicker, 3, this.renderHost)).start();
        this.lastPlayTime = AppUtils.elapsedSeconds();
    }

    /**
     * Cancels the tick with interruption, then posts action code 0 to each sprite's own handler,
     * so the animator change runs on that handler's looper rather than the calling thread.
     */
    public final void pause() {
        ScheduledFuture<?> scheduledFuture = this.tickFuture;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        FontPicker fontPicker = this.fontPicker;
        if (fontPicker != null) {
            for (int i = 0; i < fontPicker.sprites.size(); i++) {
                SpriteAnimator spriteAnimator = fontPicker.sprites.get(i);
                spriteAnimator.handler.post(new AnimatorAction(spriteAnimator, 0));
            }
        }
    }

    /**
     * Restarts the tick at once and then every 16 ms. Animators that already started get action
     * code 1 posted to their handler, and animators that never started are started directly.
     */
    public final void resume() {
        ScheduledFuture<?> scheduledFuture = this.tickFuture;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        this.tickFuture = this.executor.scheduleAtFixedRate(this, 0L, 16L, TimeUnit.MILLISECONDS);
        FontPicker fontPicker = this.fontPicker;
        if (fontPicker != null) {
            for (int i = 0; i < fontPicker.sprites.size(); i++) {
                SpriteAnimator spriteAnimator = fontPicker.sprites.get(i);
                if (spriteAnimator.animator.isStarted()) {
                    spriteAnimator.handler.post(new AnimatorAction(spriteAnimator, 1));
                } else {
                    spriteAnimator.start();
                }
            }
        }
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Replays only while the boolean under key_setting_dark_mode is true; it returns false in both
     * cases.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        if (App.settings.getBoolean(R.string.key_setting_dark_mode)) {
            replay();
            return false;
        }
        return false;
    }

    /**
     * Draw order is background, then sprites, then particles. Blending is switched off at the top
     * of each frame because the particle pass leaves it on. The background is placed at the
     * current tilt offset, and sprites are drawn with the plain projection.
     */
    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_BLEND);
        TexturedQuad backgroundSprite = this.background;
        if (backgroundSprite != null) {
            backgroundSprite.placeAt(this.offsetX, this.offsetY, this.projectionMatrix);
        }
        FontPicker fontPicker = this.fontPicker;
        if (fontPicker != null) {
            for (int i = 0; i < fontPicker.sprites.size(); i++) {
                fontPicker.sprites.get(i).draw(this.projectionMatrix);
            }
        }
        ParticleSystem particleSystem = this.particleSystem;
        if (particleSystem == null) {
            return;
        }
        // Each emitter gets a model matrix translated by the same tilt offset as the background,
        // so the particles move with it.
        float x = this.offsetX;
        float y = this.offsetY;
        for (int i = 0; i < particleSystem.emitters.size(); i++) {
            ParticleEmitter particleEmitter = particleSystem.emitters.get(i);
            float[] modelMatrix = particleEmitter.modelMatrix;
            float[] mvpMatrix = particleEmitter.mvpMatrix;
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, x, y, 0.0f);
            Matrix.multiplyMM(mvpMatrix, 0, this.projectionMatrix, 0, particleEmitter.modelMatrix, 0);
            // Additive blending (source alpha, one) makes overlapping particles brighten instead
            // of covering each other.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            ShaderProgram shaderProgram = particleEmitter.shader;
            GLES20.glUseProgram(shaderProgram.programId);
            int textureId = particleEmitter.textureId;
            GLES20.glUniformMatrix4fv(shaderProgram.mvpMatrixHandle, 1, false, mvpMatrix, 0);
            // The shader's scale uniform gets a fixed value of 100 for every emitter.
            GLES20.glUniform1f(shaderProgram.scaleHandle, 100.0f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(shaderProgram.textureHandle, 0);
            FloatBuffer floatBuffer = particleEmitter.vertexBuffer;
            // Interleaved layout of 9 floats per particle, a 36-byte stride: position at offset 0
            // (3 floats), colour at 3 (3), alpha at 6, size at 7, rotation at 8.
            BitmapUtils.setVertexAttribute(floatBuffer, 0, shaderProgram.positionHandle, 3, 9 * 4);
            BitmapUtils.setVertexAttribute(floatBuffer, 3, shaderProgram.colorHandle, 3, 9 * 4);
            BitmapUtils.setVertexAttribute(floatBuffer, 6, shaderProgram.alphaHandle, 1, 9 * 4);
            BitmapUtils.setVertexAttribute(floatBuffer, 7, shaderProgram.sizeHandle, 1, 9 * 4);
            BitmapUtils.setVertexAttribute(floatBuffer, 8, shaderProgram.rotationHandle, 1, 9 * 4);
            // Copies each particle's current values into its own 9-float slot, then sets the
            // buffer position back to 0 so the buffer again starts at its first float.
            for (int p = 0; p < particleEmitter.count; p++) {
                if (p >= 0 && p < particleEmitter.count) {
                    ((Buffer) particleEmitter.vertexBuffer).position(p * 9);
                    particleEmitter.vertexBuffer.put(particleEmitter.particles[p].position);
                    particleEmitter.vertexBuffer.put(particleEmitter.particles[p].color);
                    particleEmitter.vertexBuffer.put(particleEmitter.particles[p].alpha);
                    particleEmitter.vertexBuffer.put(particleEmitter.particles[p].size);
                    particleEmitter.vertexBuffer.put(particleEmitter.particles[p].rotation);
                    ((Buffer) particleEmitter.vertexBuffer).position(0);
                }
            }
            // One GL point per particle, so count points are drawn for this emitter.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particleEmitter.count);
        }
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Replays only while the boolean under app_settings_sound_enabled is true; it returns false in
     * both cases.
     */
    @Override // android.view.GestureDetector.OnGestureListener
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        if (App.settings.getBoolean(R.string.app_settings_sound_enabled)) {
            replay();
            return false;
        }
        return false;
    }

    /**
     * The short side always spans -1..1 and the long side spans ±ratio. Example for 1080x1920:
     * ratio 1.778, scene 2 x 3.556, ortho x -1..1 and y -1.778..1.778.
     */
    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (width > height) {
            float ratio = (float) width / height;
            this.aspectRatio = ratio;
            this.sceneWidth = ratio * 2.0f;
            this.sceneHeight = 2.0f;
            Matrix.orthoM(this.projectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, -1.0f, 1.0f);
        } else {
            float ratio = (float) height / width;
            this.aspectRatio = ratio;
            this.sceneWidth = 2.0f;
            this.sceneHeight = ratio * 2.0f;
            Matrix.orthoM(this.projectionMatrix, 0, -1.0f, 1.0f, -ratio, ratio, -1.0f, 1.0f);
        }
        // Resize path. With the cache setting on, the scene is enlarged by 1 + tiltAmount (tilt
        // 0.06 turns width 2 into 2.12). The background size, sprite bounds and emitter bounds are
        // then set to the new half-extents, and every particle is reset with the current time.
        if (this.initialized) {
            if (App.settings.getBoolean(R.string.key_setting_cache)) {
                float areaWidth = this.sceneWidth;
                float factor = this.tiltAmount + 1.0f;
                this.sceneWidth = areaWidth * factor;
                this.sceneHeight = factor * this.sceneHeight;
            }
            TexturedQuad backgroundSprite = this.background;
            if (backgroundSprite != null) {
                backgroundSprite.setSize(this.sceneWidth, this.sceneHeight);
            }
            FontPicker fontPicker = this.fontPicker;
            if (fontPicker != null) {
                float areaWidth = this.sceneWidth;
                float areaHeight = this.sceneHeight;
                for (int i = 0; i < fontPicker.sprites.size(); i++) {
                    SpriteAnimator spriteAnimator = fontPicker.sprites.get(i);
                    // The chained assignment sets max to the half-extent first, then min to its
                    // negation.
                    spriteAnimator.minX = -(spriteAnimator.maxX = areaWidth / 2.0f);
                    spriteAnimator.minY = -(spriteAnimator.maxY = areaHeight / 2.0f);
                }
            }
            ParticleSystem particleSystem = this.particleSystem;
            if (particleSystem != null) {
                float areaWidth = this.sceneWidth;
                float areaHeight = this.sceneHeight;
                for (int i = 0; i < particleSystem.emitters.size(); i++) {
                    ParticleEmitter particleEmitter = particleSystem.emitters.get(i);
                    particleEmitter.minX = (-areaWidth) / 2.0f;
                    particleEmitter.maxX = areaWidth / 2.0f;
                    particleEmitter.minY = (-areaHeight) / 2.0f;
                    particleEmitter.maxY = areaHeight / 2.0f;
                    float now = AppUtils.elapsedSeconds();
                    for (int p = 0; p < particleEmitter.count; p++) {
                        particleEmitter.resetParticle(p, now);
                    }
                }
            }
            return;
        }
        // First-build path: it reads tilt and smoothing, drops the old parts, and builds each part
        // whose setting is on.
        this.tiltAmount = (App.settings.getInt(R.string.app_settings_spacing) * 0.003f) + 0.03f;
        this.smoothing = App.settings.getInt(R.string.app_settings_padding);
        // releaseTextures(false) runs before the rebuild; each new texture id is then recorded in
        // the loader's textureIds set.
        textureLoader.releaseTextures(false);
        HashSet<Integer> textureIds = textureLoader.textureIds;
        this.background = null;
        // The old sprites' animators repeat forever on the main looper unless they are ended.
        for (int i = 0; this.fontPicker != null && i < this.fontPicker.sprites.size(); i++) {
            this.fontPicker.sprites.get(i).stop();
        }
        this.fontPicker = null;
        this.particleSystem = null;
        // Background image name comes from a string setting, with a fixed default when it is null
        // or empty. The file is decoded from the image dir, adjusted using the text of the
        // same-named file in the adjustment dir, center-cropped to the screen size, and uploaded
        // as a texture.
        if (App.settings.getBoolean(R.string.key_setting_wifionly)) {
            float areaWidth = this.sceneWidth;
            float areaHeight = this.sceneHeight;
            String imageDir = ImageSource.getImageDir(1);
            String imageName = App.settings.getString(R.string.wallpaper_set_success_tips);
            if (imageName == null || imageName.isEmpty()) {
                imageName = "app.background.01.jpg";
            }
            Bitmap backgroundBitmap = BitmapUtils.decodeBitmapFile(imageDir + "/" + imageName);
            String adjustmentDir = ImageSource.getAdjustmentDir(1);
            Bitmap adjustedBitmap = BitmapUtils.applyAdjustments(backgroundBitmap, BitmapUtils.readFileText(new File(adjustmentDir + "/" + imageName)));
            Size size = AppUtils.getScreenSize();
            Texture texture = textureLoader.loadTexture(BitmapUtils.centerCropScale(adjustedBitmap, size.getWidth(), size.getHeight()));
            textureIds.add(texture.textureId);
            // The quad matches the scene extent, or the extent times 1 + tiltAmount when the cache
            // setting is on.
            if (App.settings.getBoolean(R.string.key_setting_cache)) {
                float factor = this.tiltAmount + 1.0f;
                areaWidth *= factor;
                areaHeight *= factor;
            }
            this.background = new TexturedQuad(areaWidth, areaHeight, texture.textureId);
        }
        // Particles are built only when that boolean is on and the limit, which is the total
        // particle budget, is above zero.
        if (App.settings.getBoolean(R.string.app_settings_log) && App.settings.getInt(R.string.key_setting_limit) > 0) {
            float areaWidth = this.sceneWidth;
            float areaHeight = this.sceneHeight;
            if (App.settings.getBoolean(R.string.key_setting_cache)) {
                float factor = this.tiltAmount + 1.0f;
                areaWidth *= factor;
                areaHeight *= factor;
            }
            ParticleSystem newParticleSystem = new ParticleSystem(0);
            newParticleSystem.emitters = new ArrayList<>();
            int shape = Integer.parseInt(App.settings.getString(R.string.demo_key_particle));
            Properties properties = new Properties();
            ParticleStyle style;
            // Reads the comma lists pt.<shape>.bmp, .weight and .size, which match up by index,
            // plus the angle and rotate ranges and the theme. Any missing key or bad number makes
            // the catch set style to null.
            try {
                style = new ParticleStyle();
                properties.load(new StringReader(BitmapUtils.readAssetText("particle/particle.txt")));
                String[] bitmapNames = properties.getProperty("pt." + shape + ".bmp").split(",");
                style.bitmaps = new String[bitmapNames.length];
                for (int i = 0; i < bitmapNames.length; i++) {
                    style.bitmaps[i] = bitmapNames[i];
                }
                String[] weights = properties.getProperty("pt." + shape + ".weight").split(",");
                style.weights = new float[weights.length];
                for (int i = 0; i < weights.length; i++) {
                    style.weights[i] = Float.parseFloat(weights[i]);
                }
                String[] sizes = properties.getProperty("pt." + shape + ".size").split(",");
                style.sizes = new float[sizes.length];
                for (int i = 0; i < sizes.length; i++) {
                    style.sizes[i] = Float.parseFloat(sizes[i]);
                }
                style.angleMin = Float.parseFloat(properties.getProperty("pt." + shape + ".angle.min"));
                style.angleMax = Float.parseFloat(properties.getProperty("pt." + shape + ".angle.max"));
                style.rotateMin = Float.parseFloat(properties.getProperty("pt." + shape + ".rotate.min"));
                style.rotateMax = Float.parseFloat(properties.getProperty("pt." + shape + ".rotate.max"));
                style.theme = properties.getProperty("pt." + shape + ".theme");
            } catch (Exception e) {
                style = null;
            }
            // Particle base size in pixels is the margin setting times display density, e.g. 8 *
            // 2.75 = 22; each emitter then multiplies it by its own size factor.
            int particleSize = App.settings.getInt(R.string.app_settings_margin);
            int sizePx = (int) (particleSize * App.instance.getApplicationContext().getResources().getDisplayMetrics().density);
            int particleCount = App.settings.getInt(R.string.key_setting_limit);
            // Colour comes from the theme setting, except that the value app.theme.00 uses the
            // style's own theme instead.
            String color = ParticleSystem.themeColor(App.settings.getString(R.string.general));
            if (App.settings.getString(R.string.general).equals("app.theme.00")) {
                color = ParticleSystem.themeColor(style.theme);
            }
            // Builds one emitter per listed bitmap. The asset is decoded as ARGB_8888, and the
            // stream is closed in finally whether or not decoding fails.
            for (int i = 0; i < style.bitmaps.length; i++) {
                float size = sizePx * style.sizes[i];
                String path = "particle/" + style.bitmaps[i];
                AssetManager assets = App.instance.getApplicationContext().getAssets();
                Bitmap bitmap;
                InputStream stream = null;
                try {
                    stream = assets.open(path);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    bitmap = null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                        }
                    }
                }
                Texture texture = textureLoader.loadTexture(bitmap);
                textureIds.add(texture.textureId);
                // Particle count is weight times limit, truncated, e.g. 0.5 * 101 = 50.
                ParticleEmitter particleEmitter = new ParticleEmitter(texture, areaWidth, areaHeight, size, style.angleMin, style.angleMax, style.rotateMin, style.rotateMax, (int) (style.weights[i] * particleCount), color);
                particleEmitter.init();
                newParticleSystem.emitters.add(particleEmitter);
            }
            this.particleSystem = newParticleSystem;
        }
        if (App.settings.getBoolean(R.string.app_settings_auto_save)) {
            float areaWidth = this.sceneWidth;
            float areaHeight = this.sceneHeight;
            FontPicker newFontPicker = new FontPicker();
            newFontPicker.changeFont = false;
            newFontPicker.changeTitle = false;
            newFontPicker.ticker = new Ticker(9, newFontPicker);
            newFontPicker.handler = new AnimHandler(newFontPicker, Looper.getMainLooper(), 5);
            newFontPicker.textureLoader = textureLoader;
            // Font paths come from one comma-separated setting.
            newFontPicker.fontPaths = new ArrayList<>(Arrays.asList(App.settings.getString(R.string.app_settings_header).split(",")));
            newFontPicker.titles = new ArrayList<>();
            // Each non-blank line of the text setting, trimmed, becomes one title.
            String titleText = App.settings.getString(R.string.pref_key_text);
            if (titleText != null && !titleText.isEmpty()) {
                for (String line : titleText.split("\\n")) {
                    String trim = line.trim();
                    if (!trim.isEmpty()) {
                        newFontPicker.titles.add(trim);
                    }
                }
            }
            // With no usable lines, twenty built-in default titles are used.
            if (newFontPicker.titles.size() == 0) {
                ArrayList<String> titles = newFontPicker.titles;
                titles.add("James");
                titles.add("Mary");
                titles.add("Robert");
                titles.add("Patricia");
                titles.add("John");
                titles.add("Jennifer");
                titles.add("Michael");
                titles.add("Linda");
                titles.add("William");
                titles.add("Elizabeth");
                titles.add("David");
                titles.add("Barbara");
                titles.add("Richard");
                titles.add("Susan");
                titles.add("Joseph");
                titles.add("Jessica");
                titles.add("Thomas");
                titles.add("Sarah");
                titles.add("Charles");
                titles.add("Karen");
            }
            // changeFont/changeTitle decide whether each of the six glyphs gets a new typeface or
            // title. When a flag is false, the first one is reused for all six.
            newFontPicker.changeFont = App.settings.getBoolean(R.string.app_settings_vibrate_enabled);
            newFontPicker.changeTitle = App.settings.getBoolean(R.string.app_settings_hide_navigation);
            ArrayList<Texture> glyphs = new ArrayList<>();
            Typeface typeface = null;
            String title = null;
            // Renders six glyph textures, advancing titleIndex modulo the title count. Textures
            // that come back null are skipped, so glyphs may hold fewer than six.
            for (int i = 0; i < 6; i++) {
                if (newFontPicker.changeFont || typeface == null) {
                    typeface = newFontPicker.nextTypeface();
                }
                if (newFontPicker.changeTitle || title == null) {
                    ArrayList<String> titles = newFontPicker.titles;
                    title = titles.get(newFontPicker.titleIndex++ % titles.size());
                }
                Texture glyph = newFontPicker.textureLoader.loadTexture(TextBitmaps.renderGlowText(title, typeface));
                if (glyph != null) {
                    glyphs.add(glyph);
                }
            }
            // Animator ids come from a comma list, with app.animator.01 as the default. Empty
            // entries are skipped further down.
            String animatorText = App.settings.getString(R.string.font_changed);
            ArrayList<String> animators;
            if (animatorText != null && !animatorText.isEmpty()) {
                animators = new ArrayList<>(Arrays.asList(animatorText.split(",")));
            } else {
                animators = new ArrayList<>();
                animators.add("app.animator.01");
            }
            // Example: font size 20 gives 20 / 10 * 1.5 = 3.0.
            float spriteScale = (App.settings.getInt(R.string.pref_key_fontsize) / 10.0f) * 1.5f;
            String glowColor = ParticleSystem.themeColor(App.settings.getString(R.string.special));
            // Duration in ms is (301 - opacity) / 10 * 1000, e.g. opacity 101 gives 20000 ms and
            // opacity 300 gives 100 ms.
            float duration = ((301 - App.settings.getInt(R.string.app_settings_opacity)) / 10.0f) * 1000.0f;
            int copies = App.settings.getInt(R.string.app_settings_layout);
            newFontPicker.sprites = new ArrayList<>();
            if (animators.size() > 0) {
                for (int i = 0; i < animators.size(); i++) {
                    if (!animators.get(i).isEmpty()) {
                        AnimatorConfig animatorConfig = new AnimatorConfig();
                        animatorConfig.load(animators.get(i));
                        // An animator config with mode 1 gets a single copy.
                        if (animatorConfig.mode == 1) {
                            copies = 1;
                        }
                        for (int copy = 0; copy < copies; copy++) {
                            int delayFactor = animatorConfig.twoWay ? 2 : 1;
                            // Glyphs are handed out round-robin across all copies of all
                            // animators.
                            Texture glyph = glyphs.get(newFontPicker.glyphIndex++ % glyphs.size());
                            // With the notify setting on and more than one copy, each copy gets a
                            // random scale from 0.3 to 1.0 times spriteScale.
                            float scale = App.settings.getBoolean(R.string.key_setting_notify) && copies > 1
                                    ? 0.3f * spriteScale + AppUtils.random.nextFloat() * (0.7f * spriteScale)
                                    : spriteScale;
                            SpriteAnimator spriteAnimator = new SpriteAnimator(glyph, areaWidth, areaHeight, scale);
                            spriteAnimator.init(animatorConfig.createPath(), glowColor, animatorConfig.twoWay);
                            long durationMs = (long) duration;
                            ValueAnimator valueAnimator = spriteAnimator.animator;
                            if (valueAnimator != null) {
                                valueAnimator.setDuration(durationMs);
                            }
                            spriteAnimator.setInterpolator(animatorConfig.easing);
                            // 多个副本依次错开启动
                            long startDelay = (long) (copy * duration * delayFactor / copies);
                            // Example: duration 20000 ms and 4 copies give delays of 0, 5000,
                            // 10000 and 15000 ms; a two-way config doubles the spacing to 10000
                            // ms.
                            ValueAnimator valueAnimator2 = spriteAnimator.animator;
                            if (valueAnimator2 != null) {
                                valueAnimator2.setStartDelay(startDelay);
                            }
                            newFontPicker.sprites.add(spriteAnimator);
                        }
                    }
                }
            }
            // All sprites start only after the whole list is built.
            for (int i = 0; i < newFontPicker.sprites.size(); i++) {
                newFontPicker.sprites.get(i).start();
            }
            this.fontPicker = newFontPicker;
            // Auto-play settings are read only when a font picker is built; otherwise they keep
            // their earlier values.
            this.autoPlay = App.settings.getBoolean(R.string.app_settings_auto_start);
            this.autoPlayInterval = App.settings.getInt(R.string.key_setting_timeout);
        }
        // Set even when no part is enabled, so later surface changes take the resize path.
        this.initialized = true;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        // Clears to fully transparent black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Runs on the executor thread every 16 ms while resumed. It advances particles, eases the tilt
     * offset, and may trigger an auto-replay.
     */
    @Override // java.lang.Runnable
    public final void run() {
        ParticleSystem particleSystem = this.particleSystem;
        if (particleSystem != null) {
            for (int i = 0; i < particleSystem.emitters.size(); i++) {
                ParticleEmitter particleEmitter = particleSystem.emitters.get(i);
                float now = AppUtils.elapsedSeconds();
                for (int p = 0; p < particleEmitter.count; p++) {
                    Particle particle = particleEmitter.particles[p];
                    // A particle respawns only after its lifetime has passed and it has faded
                    // below alpha 0.1, so a visible particle is not cut off.
                    float age = now - particle.birthTime;
                    if (age > particle.lifetime && particle.alpha < 0.1f) {
                        particleEmitter.resetParticle(p, now);
                    } else if (age > 0.0f) {
                        // Phase grows each tick by the batch setting plus tilt times the startup
                        // setting, truncated to an int.
                        float tilt = p % 2 == 0 ? particleEmitter.tiltX : particleEmitter.tiltY;
                        int phase = particle.phase;
                        int tiltStep = (int) (tilt * App.settings.getInt(R.string.app_settings_startup));
                        particle.phase = App.settings.getInt(R.string.key_setting_batch) + tiltStep + phase;
                        // 相位在 0..120 间往返，换算成 0..1 的透明度
                        int wave = Math.abs(((particleEmitter.particles[p].phase + 60) % 120) - 60);
                        // Example: phase 30 gives |(90 % 120) - 60| = 30, so alpha 0.5; phase 60
                        // gives 60, so alpha 1.0; phase 0 gives alpha 0.
                        Particle current = particleEmitter.particles[p];
                        current.alpha = wave / 60.0f;
                        current.rotation += current.rotationSpeed;
                    }
                }
            }
        }
        // 让偏移平滑地趋近目标偏移
        if (Math.abs(this.offsetX - this.targetOffsetX) > 0.0001 || Math.abs(this.offsetY - this.targetOffsetY) > 0.0001) {
            // Example with smoothing 4, current 0 and target 0.08: the offset goes to 0.02, then
            // 0.035, and so on, until both axes are within 0.0001 of their targets.
            float targetX = this.targetOffsetX;
            float currentX = this.offsetX;
            float divisor = this.smoothing * 1.0f;
            float targetY = this.targetOffsetY;
            float currentY = this.offsetY;
            this.offsetX = currentX + ((targetX - currentX) / divisor);
            this.offsetY = currentY + ((targetY - currentY) / divisor);
        }
        // replay() resets lastPlayTime, so the next auto-replay comes one full interval later.
        if (this.autoPlay && AppUtils.elapsedSeconds() - this.lastPlayTime > this.autoPlayInterval) {
            replay();
        }
    }
}

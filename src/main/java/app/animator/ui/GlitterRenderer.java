/*
 * Renders the animation preview with OpenGL ES 2. Up to 30 sprites show the first line of the text
 * setting, with axis labels "0", "100", "X" and "Y" near the view edges. onSurfaceChanged sets the
 * projection, frees old textures and rebuilds every sprite and label. onDrawFrame must not run
 * before it, as the quads are null until then. Only the first glyphCount sprites are drawn, and
 * the play control sets that count and starts them.
 */
package app.animator.ui;

import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.talbevo.x_myname_free.App;
import com.talbevo.x_myname_free.R;
import com.talbevo.x_myname_free.animator.AnimatorCreateActivity;

import animation.TexturedQuad;
import animation.Texture;
import animation.SpriteAnimator;

import app.glitter.TextBitmaps;

import texture.TextureLoader;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GlitterRenderer implements GLSurfaceView.Renderer {
    public final AnimatorConfig model;
    public final TextureLoader textureLoader;
    /**
     * Starts at 0, so frames show only the labels until a count is set.
     */
    public int glyphCount;
    public final SpriteAnimator[] glyphs = new SpriteAnimator[30];
    /**
     * Projection set in onSurfaceChanged and passed to every quad and sprite draw.
     */
    public final float[] matrix = new float[16];
    /**
     * Visible extent in projection units, where the shorter side always spans 2.
     */
    public float viewWidth;
    public float viewHeight;
    public TexturedQuad topLeft;
    public TexturedQuad bottomRight;
    public TexturedQuad bottomLeft;
    public TexturedQuad bottomMiddle;
    public TexturedQuad middleLeft;

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onDrawFrame(GL10 gl10) {
        // Blending is switched off every frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Positions are inset from the edges by about 0.1 to 0.2 units, with the origin at the
        // view centre.
        this.topLeft.placeAt((-this.viewWidth) / 2.0f + 0.15f, this.viewHeight / 2.0f - 0.1f, matrix);
        this.bottomRight.placeAt(this.viewWidth / 2.0f - 0.2f, (-this.viewHeight) / 2.0f + 0.1f, matrix);
        this.bottomLeft.placeAt((-this.viewWidth) / 2.0f + 0.1f, (-this.viewHeight) / 2.0f + 0.1f, matrix);
        this.bottomMiddle.placeAt(0.0f, (-this.viewHeight) / 2.0f + 0.1f, matrix);
        this.middleLeft.placeAt((-this.viewWidth) / 2.0f + 0.1f, 0.0f, matrix);
        for (int i = 0; i < this.glyphCount; i++) {
            this.glyphs[i].draw(matrix);
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Example: 1920 by 1080 gives a ratio of about 1.78, a width of about 3.56 and an x range
        // of -1.78 to 1.78, with y fixed at -1 to 1.
        if (width > height) {
            float ratio = (float) width / height;
            this.viewWidth = ratio * 2.0f;
            this.viewHeight = 2.0f;
            Matrix.orthoM(matrix, 0, -ratio, ratio, -1.0f, 1.0f, -1.0f, 1.0f);
        } else {
            float ratio = (float) height / width;
            this.viewWidth = 2.0f;
            this.viewHeight = 2.0f * ratio;
            Matrix.orthoM(matrix, 0, -1.0f, 1.0f, -ratio, ratio, -1.0f, 1.0f);
        }
        textureLoader.releaseTextures(false);
        // Example: a stored size of 20 gives 20 / 10 * 1.5 = 3.0.
        float fontSize = (App.settings.getInt(R.string.pref_key_fontsize) / 10.0f) * 1.5f;
        ArrayList<String> lines = new ArrayList<>();
        String text = App.settings.getString(R.string.pref_key_text);
        if (text != null && !text.isEmpty()) {
            // Empty lines are dropped. When nothing is left, two default lines take their place,
            // so lines.get(0) below always exists.
            for (String line : text.split("\\n")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        }
        if (lines.size() == 0) {
            lines.add("Glitter");
            lines.add("Text");
        }
        // Only the first line is rendered here, and all 30 sprites share that one Texture.
        Texture textTexture = textureLoader.loadTexture(TextBitmaps.renderGlowText(lines.get(0), Typeface.DEFAULT));
        for (int i = 0; i < this.glyphs.length; i++) {
            // Sprites are replaced on every surface change, each with a fresh path from the model.
            SpriteAnimator spriteAnimator = new SpriteAnimator(textTexture, this.viewWidth, this.viewHeight, fontSize);
            this.glyphs[i] = spriteAnimator;
            spriteAnimator.init(this.model.createPath(), null, false);
        }
        Texture zeroTexture = textureLoader.loadTexture(TextBitmaps.renderPlainText("0"));
        this.bottomLeft = new TexturedQuad(zeroTexture, 0.1f);
        Texture hundredTexture = textureLoader.loadTexture(TextBitmaps.renderPlainText("100"));
        this.topLeft = new TexturedQuad(hundredTexture, 0.3f);
        this.bottomRight = new TexturedQuad(hundredTexture, 0.3f);
        Texture yTexture = textureLoader.loadTexture(TextBitmaps.renderPlainText("Y"));
        this.middleLeft = new TexturedQuad(yTexture, 0.15f);
        Texture xTexture = textureLoader.loadTexture(TextBitmaps.renderPlainText("X"));
        this.bottomMiddle = new TexturedQuad(xTexture, 0.15f);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        // Clears to black with zero alpha wherever nothing is drawn.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public GlitterRenderer(AnimatorConfig model, AnimatorCreateActivity activity) {
        this.model = model;
        this.textureLoader = new TextureLoader(activity);
    }
}

/*
 * Draws a texture on a unit square, passing quadWidth and quadHeight to the shader as a size
 * uniform. placeAt puts a translation in front of a given matrix, and draw uses plain white.
 * render sets the program, the uniforms, texture unit 0 and the vertices before it draws.
 */
package animation;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import shader.ShaderProgram;

/**
 * A textured quad of width x height scene units centred on the origin, tinted by a colour. Must be
 * made and drawn on the GL thread.
 */
public class TexturedQuad {
    public static final float[] WHITE = {1f, 1f, 1f, 1f};
    public int textureId;
    public float quadWidth;
    public float quadHeight;
    public final ShaderProgram shader = new ShaderProgram(false);
    public final FloatBuffer vertices;
    public final float[] placeMatrix = new float[16];
    public final float[] placeMvp = new float[16];

    public TexturedQuad(float width, float height, int textureId) {
        this.textureId = textureId;
        setSize(width, height);
        vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Corners are in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
        // position(0) rewinds the buffer so GL reads from the first corner.
        vertices.put(new float[] {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f}).position(0);
    }

    /** A quad size wide and as tall as the texture's aspect ratio makes it. */
    public TexturedQuad(Texture texture, float size) {
        // A 2-wide quad over a texture with aspectRatio 0.5 is 2 by 1.
        this(size, size * texture.aspectRatio, texture.textureId);
    }

    public void setSize(float width, float height) {
        this.quadWidth = width;
        this.quadHeight = height;
    }

    /** Draws the quad moved by (x, y). */
    public final void placeAt(float x, float y, float[] matrix) {
        Matrix.setIdentityM(placeMatrix, 0);
        Matrix.translateM(placeMatrix, 0, x, y, 0f);
        // The result is matrix times the translation, so the shift happens in the quad's own space
        // before matrix applies; the scratch matrices are reused on every call.
        Matrix.multiplyMM(placeMvp, 0, matrix, 0, placeMatrix, 0);
        draw(placeMvp);
    }

    public void draw(float[] mvp) {
        render(mvp, WHITE);
    }

    public final void render(float[] mvp, float[] rgba) {
        GLES20.glUseProgram(shader.programId);
        GLES20.glUniformMatrix4fv(shader.mvpMatrixHandle, 1, false, mvp, 0);
        GLES20.glUniform2f(shader.sizeHandle, quadWidth, quadHeight);
        GLES20.glUniform4fv(shader.colorHandle, 1, rgba, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(shader.textureHandle, 0);
        // Two floats per corner, with stride 0 for tight packing, read straight from the direct
        // buffer.
        GLES20.glVertexAttribPointer(shader.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(shader.positionHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}

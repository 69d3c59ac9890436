/*
 * Builds and respawns a fixed set of particles for one texture. The constructor only records the
 * settings and the bounds, a rectangle centred on the origin. init runs on the GL thread and
 * creates the particles, the vertex buffer and the shader, so it must run before anything reads
 * them. resetParticle rerolls every field of one particle from the shared Random.
 */
package animation;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import app.util.AppUtils;
import shader.ShaderProgram;

/**
 * count particles of one texture spread over the bounds, with random size, angle and spin from the
 * given ranges (angles in degrees, spin in degrees per tick) and colours from the theme list.
 */
public final class ParticleEmitter {
    public final int textureId;
    public final float sizePx, angleMin, angleMax, rotateMin, rotateMax;
    public final int count;
    public final int[] colors;
    public float minX, maxX, minY, maxY;
    public float tiltX, tiltY;
    public final float[] modelMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public Particle[] particles;
    public FloatBuffer vertexBuffer;
    public ShaderProgram shader;

    public ParticleEmitter(Texture texture, float areaWidth, float areaHeight, float sizePx, float angleMin, float angleMax,
                           float rotateMin, float rotateMax, int count, String hexColors) {
        this.textureId = texture.textureId;
        // Bounds are symmetric: an area 4 wide gives minX -2 and maxX 2.
        this.maxX = areaWidth / 2.0f;
        this.minX = -this.maxX;
        this.maxY = areaHeight / 2.0f;
        this.minY = -this.maxY;
        this.sizePx = sizePx;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        this.rotateMin = rotateMin;
        this.rotateMax = rotateMax;
        this.count = count;
        this.colors = AppUtils.parseHexInts(hexColors);
    }

    /** Runs on the GL thread: makes the particles, their vertex buffer and the shader. */
    public void init() {
        // Every particle is reset with the same now, so their birth times spread over the next 3
        // s.
        particles = new Particle[count];
        float now = AppUtils.elapsedSeconds();
        for (int i = 0; i < count; i++) {
            particles[i] = new Particle();
            resetParticle(i, now);
        }
        // Nine 4-byte floats per particle; max(count, 1) keeps the buffer non-empty when count is
        // 0.
        vertexBuffer = ByteBuffer.allocateDirect(Math.max(count, 1) * 9 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        shader = new ShaderProgram(true);
    }

    /**
     * Respawns a particle at a random place, invisible, born within the next 3 s and living 2 to
     * 6 s.
     */
    public void resetParticle(int index, float now) {
        Random random = AppUtils.random;
        Particle particle = particles[index];
        particle.position[0] = minX + random.nextFloat() * (maxX - minX);
        particle.position[1] = minY + random.nextFloat() * (maxY - minY);
        // colors must not be empty, because nextInt(0) throws IllegalArgumentException.
        int color = colors[random.nextInt(colors.length)];
        particle.color[0] = Color.red(color) / 255.0f;
        particle.color[1] = Color.green(color) / 255.0f;
        particle.color[2] = Color.blue(color) / 255.0f;
        particle.alpha = 0.0f;
        particle.phase = 0;
        // Size lands between half and all of sizePx: sizePx 20 gives 10 to 20 px.
        particle.size = sizePx * (0.5f + random.nextFloat() * 0.5f);
        particle.rotation = (float) Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
        // Angles and spin are drawn in degrees and stored in radians, the unit Particle holds them
        // in.
        particle.rotationSpeed = (float) Math.toRadians(rotateMin + random.nextFloat() * (rotateMax - rotateMin));
        particle.birthTime = now + random.nextFloat() * 3.0f;
        particle.lifetime = 2.0f + random.nextFloat() * 4.0f;
    }
}

/*
 * Mutable state for one particle, rewritten in place by ParticleEmitter.resetParticle; position
 * and color are fixed three-element arrays.
 */
package animation;

/**
 * One point sprite: position and colour, twinkle phase and alpha, size in px, rotation and spin in
 * radians, birth time and lifetime in seconds.
 */
public final class Particle {
    public final float[] position = new float[3];
    public final float[] color = new float[3];
    public float alpha;
    public float size;
    public float rotation;
    public float rotationSpeed;
    public float birthTime;
    public float lifetime;
    public int phase;
}

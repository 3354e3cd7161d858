/*
 * Stand-in for the traer.animation library (part of a particle-spring library for Processing that
 * no package registry serves). Written from the viewer's calls only.
 */
package traer.animation;

/**
 * Eases a point from zero towards its target: each tick keeps the smoothness share of the old
 * value and takes the rest from the target.
 */
public class Smoother3D {
	float smoothness;
	float x, y, z;
	float targetX, targetY, targetZ;

	public Smoother3D(float smoothness) {
		this.smoothness = smoothness;
	}

	public void setTarget(float x, float y, float z) {
		targetX = x;
		targetY = y;
		targetZ = z;
	}

	public void tick() {
		x = smoothness * x + (1 - smoothness) * targetX;
		y = smoothness * y + (1 - smoothness) * targetY;
		z = smoothness * z + (1 - smoothness) * targetZ;
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	public float z() {
		return z;
	}
}

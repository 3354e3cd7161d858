/*
 * Stand-in for the traer.physics library (a particle-spring library for Processing that no
 * package registry serves). Written from the viewer's calls only.
 */
package traer.physics;

/**
 * A point mass. A fixed particle is not moved by tick, so its position is whatever the caller
 * sets.
 */
public class Particle {
	float mass;
	Vector3D position;
	Vector3D velocity = new Vector3D(0, 0, 0);
	Vector3D force = new Vector3D(0, 0, 0);
	boolean fixed = false;

	Particle(float mass, float x, float y, float z) {
		this.mass = mass;
		position = new Vector3D(x, y, z);
	}

	public Vector3D position() {
		return position;
	}

	public void makeFixed() {
		fixed = true;
		velocity = new Vector3D(0, 0, 0);
	}

	public void makeFree() {
		fixed = false;
	}
}

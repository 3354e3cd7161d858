/*
 * Stand-in for the traer.physics library (a particle-spring library for Processing that no
 * package registry serves). Written from the viewer's calls only.
 */
package traer.physics;

/**
 * A force along the line between two particles; what Spring and Attraction share.
 */
abstract class Force {
	Particle a;
	Particle b;

	Force(Particle a, Particle b) {
		this.a = a;
		this.b = b;
	}

	public Particle getOneEnd() {
		return a;
	}

	public Particle getTheOtherEnd() {
		return b;
	}

	/**
	 * The force that pulls the ends together (negative pushes them apart), given their distance
	 * and the unit vector from a to b.
	 */
	abstract float pull(float distance, float ux, float uy, float uz);

	void apply() {
		float dx = b.position.x - a.position.x;
		float dy = b.position.y - a.position.y;
		float dz = b.position.z - a.position.z;
		float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (distance == 0) return;
		dx /= distance;
		dy /= distance;
		dz /= distance;
		float f = pull(distance, dx, dy, dz);
		a.force.x += f * dx;
		a.force.y += f * dy;
		a.force.z += f * dz;
		b.force.x -= f * dx;
		b.force.y -= f * dy;
		b.force.z -= f * dz;
	}
}

/*
 * Stand-in for the traer.physics library (a particle-spring library for Processing that no
 * package registry serves). Written from the viewer's calls only.
 */
package traer.physics;

/**
 * Hooke spring between two particles: pulls or pushes them towards the rest length, with damping
 * on their relative velocity along the spring.
 */
public class Spring extends Force {
	float strength;
	float damping;
	float restLength;

	Spring(Particle a, Particle b, float strength, float damping, float restLength) {
		super(a, b);
		this.strength = strength;
		this.damping = damping;
		this.restLength = restLength;
	}

	public void setRestLength(float restLength) {
		this.restLength = restLength;
	}

	@Override
	float pull(float distance, float ux, float uy, float uz) {
		float separating = (b.velocity.x - a.velocity.x) * ux + (b.velocity.y - a.velocity.y) * uy + (b.velocity.z - a.velocity.z) * uz;
		return strength * (distance - restLength) + damping * separating;
	}
}

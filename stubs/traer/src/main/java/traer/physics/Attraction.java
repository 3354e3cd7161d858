/*
 * Stand-in for the traer.physics library (a particle-spring library for Processing that no
 * package registry serves). Written from the viewer's calls only.
 */
package traer.physics;

/**
 * Force of strength * mass a * mass b / distance^2 between two particles, the distance taken no
 * smaller than the minimum distance. A negative strength pushes them apart.
 */
public class Attraction extends Force {
	float strength;
	float minimumDistance;

	Attraction(Particle a, Particle b, float strength, float minimumDistance) {
		super(a, b);
		this.strength = strength;
		this.minimumDistance = minimumDistance;
	}

	@Override
	float pull(float distance, float ux, float uy, float uz) {
		float d = Math.max(distance, minimumDistance);
		return strength * a.mass * b.mass / (d * d);
	}
}

/*
 * Stand-in for the traer.physics library (a particle-spring library for Processing that no
 * package registry serves). Written from the viewer's calls only.
 */
package traer.physics;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds particles, springs and attractions, and moves the free particles by one semi-implicit
 * Euler step per tick: gravity along y, drag against the velocity, then the springs and
 * attractions.
 */
public class ParticleSystem {
	float gravity;
	float drag;
	List<Particle> particles = new ArrayList<Particle>();
	List<Spring> springs = new ArrayList<Spring>();
	List<Attraction> attractions = new ArrayList<Attraction>();

	public ParticleSystem(float gravity, float drag) {
		this.gravity = gravity;
		this.drag = drag;
	}

	public void clear() {
		particles.clear();
		springs.clear();
		attractions.clear();
	}

	public Particle makeParticle() {
		return makeParticle(1, 0, 0, 0);
	}

	public Particle makeParticle(float mass, float x, float y, float z) {
		Particle p = new Particle(mass, x, y, z);
		particles.add(p);
		return p;
	}

	/**
	 * The springs and attractions of the particle go with it.
	 */
	public void removeParticle(Particle p) {
		particles.remove(p);
		springs.removeIf(s -> s.a == p || s.b == p);
		attractions.removeIf(a -> a.a == p || a.b == p);
	}

	public Spring makeSpring(Particle a, Particle b, float strength, float damping, float restLength) {
		Spring s = new Spring(a, b, strength, damping, restLength);
		springs.add(s);
		return s;
	}

	public int numberOfSprings() {
		return springs.size();
	}

	public Spring getSpring(int i) {
		return springs.get(i);
	}

	public void removeSpring(Spring s) {
		springs.remove(s);
	}

	public Attraction makeAttraction(Particle a, Particle b, float strength, float minimumDistance) {
		Attraction at = new Attraction(a, b, strength, minimumDistance);
		attractions.add(at);
		return at;
	}

	public int numberOfAttractions() {
		return attractions.size();
	}

	public Attraction getAttraction(int i) {
		return attractions.get(i);
	}

	public void removeAttraction(int i) {
		attractions.remove(i);
	}

	public void tick(float t) {
		for (Particle p : particles) {
			p.force.x = -drag * p.velocity.x;
			p.force.y = p.mass * gravity - drag * p.velocity.y;
			p.force.z = -drag * p.velocity.z;
		}
		for (Spring s : springs) s.apply();
		for (Attraction a : attractions) a.apply();
		for (Particle p : particles) {
			if (p.fixed) continue;
			p.velocity.x += p.force.x / p.mass * t;
			p.velocity.y += p.force.y / p.mass * t;
			p.velocity.z += p.force.z / p.mass * t;
			p.position.x += p.velocity.x * t;
			p.position.y += p.velocity.y * t;
			p.position.z += p.velocity.z * t;
		}
	}
}

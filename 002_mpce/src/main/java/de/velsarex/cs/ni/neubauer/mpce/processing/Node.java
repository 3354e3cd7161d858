/*
 * Base of every drawn node: it holds the node's physics particle, the owning viewer, an
 * undirected-by-convention set of connections and one normalization group. getSize passes
 * getRawSize through that group, so addToGroup must have been called first, and only the last
 * group assigned is kept.
 */
package de.velsarex.cs.ni.neubauer.mpce.processing;

import java.util.HashSet;
import java.util.Set;

import traer.physics.Particle;

/*
 * Abstract class of nodes in the MPCE. 
 */
public abstract class Node {
	Particle particle;
	MPCEViewer processing;
	Set<Node> connections;
	NormalizationNodeGroup normalizationNormGroup;
	
	public abstract void clicked();
	public abstract void draw();
	public abstract float getRawSize();
	
	public Node(MPCEViewer processing, Particle p) {
		particle = p;
		this.processing = processing;
		connections = new HashSet<Node>();
	}
	
	public void addConnection(Node n) {
		connections.add(n);
	}
	public boolean isConnectedTo(Node n) {
		return connections.contains(n);
	}
	
	public boolean isActive() {
		return processing.isActiveNode(this);
	}
	
	public void addToGroup(NormalizationNodeGroup n) {
		normalizationNormGroup = n;
	}
	
	public float getSize() {
		return normalizationNormGroup.normalizeValue(getRawSize());
	}
}

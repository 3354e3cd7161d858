package de.velsarex.cs.ni.neubauer.mpce.processing;

import java.util.HashSet;
import java.util.Set;

/*
 * Nodes of the same NormalizationNodeGroup are aware of each other's size and therefore might react to different ways as one 
 * node may be the largest of n nodes and thus appear big, while another one might be one of the smallest and thus appear only small
 * 
 * update calls getNodeValue to retrieve each node's value; normalizeValue might then use a linear function to normalize a value depending on the other nodes' values
 */
public abstract class NormalizationNodeGroup {
	public Set<Node> nodes;
	public float minInput;
	public float maxInput;
	public float desiredOutput;
	public float minOutput;
	public float maxOutput;
	public float zoom;
	
	public NormalizationNodeGroup(float desired, float min, float max) {
		nodes = new HashSet<Node>();
		desiredOutput = desired;
		minOutput = min;
		maxOutput = max;
	}

	public void addNode(Node n) {
		nodes.add(n);
		n.addToGroup(this);
	}
	
	/**
	 * The node keeps its reference to this group after removal.
	 */
	public void removeNode(Node n) {
		nodes.remove(n);
	}
	
	/**
	 * Stored for use by subclasses in normalizeValue.
	 */
	public void update(float zoom) {
		this.zoom = zoom;
		minInput = Float.MAX_VALUE;
		// -Float.MAX_VALUE, so any value can be the maximum. An empty group keeps both starting
		// values.
		maxInput = -Float.MAX_VALUE;
		for	(Node node : nodes) {
			float size = getNodeValue(node);
			if	(size < minInput) minInput = size;
			if	(size > maxInput) maxInput = size;		
		}		
	}
	
	/**
	 * Subclasses may normalize a value other than the raw size.
	 */
	public float getNodeValue(Node node) {
		return node.getRawSize();
	}
	
	public abstract float normalizeValue(float value);
}

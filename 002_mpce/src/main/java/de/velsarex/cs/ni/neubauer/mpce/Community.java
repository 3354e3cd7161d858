/*
 * Models a community as a dimension plus an id, with an optional set of child node ids and a
 * running edge weight. Equality uses only dimension and id, and hashCode hashes the same
 * "dimension.id" text that toString gives, so a freshly built Community(0,4) finds the stored one
 * in a set. The child set is created on the first addChild.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import java.util.HashSet;
import java.util.Set;

public class Community {
	
	public int dimension;
	
	public int id;
	
	public Set<Integer> nodes;
	
	float edgeWeight;
	
	public Community(int dimension, int id) {
		this(dimension, id, null);
	}
	
	public Community(int dimension, int id, Set<Integer> nodes) {
		this.dimension = dimension;
		this.id = id;
		this.nodes = nodes;
		edgeWeight = 0;
	}
	
	public void addWeight(float w) {
		edgeWeight += w;
	}
	
	/**
	 * True as soon as a node set exists, even an empty one passed to the constructor.
	 */
	public Boolean hasChildren() {
		if (nodes != null){
			return true;
		}
		return false;
	}
	
	public void addChild(int id) {
		if (nodes == null) {
			nodes = new HashSet<Integer>();
		}
		nodes.add(id);
	}
	
	public Set<Integer> getChildren() {
		return nodes;
	}
	
	public boolean equals(Object other) {
		if (this == other)
            return true;
        if (!(other instanceof Community)) {
        	return false;
        }
        if (dimension == ((Community) other).dimension && id == ((Community) other).id ) {
        	return true;
        }
        return false;
	}
	
	public String toString() {
		return String.format("%d.%d", dimension, id);
	}
	
	public int hashCode() {
		return toString().hashCode();
	}

}

package de.velsarex.cs.ni.neubauer.mpce;

import java.util.Arrays;

public class Edge {
	
	/**
	 * One community (or node) id per dimension.
	 */
	int[] nodes;
	
	public Edge(int[] nodes) {
		this.nodes = nodes;
	}
	
	public int[] getNodes() {
		return nodes;
	}
	
	/**
	 * Equality uses only the ids, so a newly built Edge finds the stored one in sets and maps.
	 */
	public boolean equals(Object other) {
		if (this == other)
            return true;
        if (!(other instanceof Edge)) {
        	return false;
        }
        return Arrays.equals(nodes, ((Edge) other).nodes);
	}
	
	public String toString() {
		return Arrays.toString(nodes);
	}
	
	public int hashCode() {
		return Arrays.hashCode(nodes);
	}

}

/*
 * Holds the summed weight of an edge between communities and, once normalize has run, one
 * relevance value per dimension.
 */
package de.velsarex.cs.ni.neubauer.mpce;

public class CommunityEdgeData {
	
	public float weight;
	public float[] relevance;
	
	public CommunityEdgeData(int numDimensions) {
		weight = 0;
		
	}
	
	public void addWeight(float weight) {
		this.weight += weight;
	}
	
	/**
	 * Divides the summed weight by each dimension's community weight, e.g. weight 6 over {2, 3}
	 * gives relevance {3, 2}; toString shows relevance only after this.
	 */
	public void normalize(float[] communityWeight) {
		relevance = new float[communityWeight.length];
		for (int dim = 0; dim < communityWeight.length; dim++) {
			relevance[dim] = weight/communityWeight[dim];
		}
	}
	
	public String toString() {
		String withWeight = String.format("CE w=%1.3f", weight);
		if (relevance == null) {
			return withWeight;
		}
		StringBuilder sb = new StringBuilder(", r=");
		boolean first = true;
		for (int dim = 0; dim < relevance.length; dim++) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(String.format("%1.3f", relevance[dim]));
		}
		return withWeight+sb.toString();
	}

}

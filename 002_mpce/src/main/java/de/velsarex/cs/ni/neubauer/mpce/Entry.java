/*
 * Describes one element of a dimension, with a display name, an image path kept only if that file
 * exists, and two edge tallies.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import java.io.File;

public class Entry {
	
	public String displayName;
	
	public int id;
	
	public float countEdges;
	
	public float weightedEdges = 0;
	
	public String imageFile = "";
	
	public Entry(int id, String displayName, String imageDir) {
		this(id, displayName);
		if (imageDir != "") {
			String name = imageDir + displayName.trim() + ".jpg";
			File file = new File(name);
			if (file.exists()) {
				imageFile = name;
			}
		}
	}

	public Entry(int id, String displayName) {
		this.displayName = displayName;
		this.id = id;
	}
	
	/**
	 * countEdges always sums the weight; weightedEdges sums it only when addWeighted is set, and
	 * otherwise is raised to 1 if still 0.
	 */
	public void add(float weight, Boolean addWeighted) {
		countEdges += weight;
		if (addWeighted) {
			weightedEdges += weight;
		} else {
			if (weightedEdges == 0) {
				weightedEdges = 1;
			}
		}
	}
	
	public String toString() {
		return String.format("%s (%1.0f)", displayName, weightedEdges);
	}
	
}

/*
 * Holds the imported hyperedges, one int array per edge with one entry per dimension, and optional
 * per-edge weights. On construction it maps each dimension's node ids onto dense ids 0..n-1 in
 * order of first appearance. It keeps the reverse table so exporters and listeners can turn
 * internal ids back into input ids, through getNewToOld for single ids and translateMap for whole
 * assignments.
 */
package de.velsarex.cs.ni.neubauer.mpcd.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataContainer {
	/**
	 * Edges as stored after renumbering; null once releaseEdges has run.
	 */
	List<int[]> edges;
	/**
	 * Per dimension, the count of distinct non -1 ids seen; this is also the next dense id to hand
	 * out.
	 */
	int numNodes[];
	/**
	 * Dimension to (dense id to input id); null when renumber decided not to renumber.
	 */
	Map<Integer, Map<Integer, Integer>> newToOld;
	int numDimensions;
	/**
	 * Whether the edge list is weighted; FileImporter sets this when the "w" option is present.
	 */
	public Boolean weighted;
	public Boolean renumbered;
	public List<Float> weights;
	
	public DataContainer(List<int[]> edges) {
		this(edges, false, null, false);
	}
	
	public DataContainer(List<int[]> edges, Boolean weighted, List<Float> weights) {
		this(edges, weighted, weights, false);
	}
	
	/**
	 * The dimension count is taken from the first edge, so the list must not be empty and every
	 * edge is expected to have that length. numDimensions has to be set before renumber runs,
	 * because renumber sizes its tables from it.
	 */
	public DataContainer(List<int[]> edges, Boolean weighted, List<Float> weights, Boolean overrideRenumbering) {
		if (edges.size() == 0) throw new RuntimeException("empty list of edges passed on to DataContainer");
		
		this.weighted = weighted;
		numDimensions = edges.get(0).length;
		// This overload passes alwaysRenumber = true, so edges built by the constructor are always
		// renumbered and newToOld is always filled.
		this.edges = renumber(edges, overrideRenumbering); 
		this.weights = weights;
	}

	public List<int[]> renumber(List<int[]> edges, Boolean overrideRenumbering) {
		return renumber(edges, overrideRenumbering, true);
	}
	
	/**
	 * Assigns dense ids per dimension in the order ids are first met. For example, input ids 5, 2,
	 * 5, 9 in dimension 0 become 0, 1, 0, 2. When alwaysRenumber is false, it keeps the input
	 * edges unchanged if each dimension's ids are already 0..n-1, or whenever overrideRenumbering
	 * is true.
	 */
	public List<int[]> renumber(List<int[]> edges, Boolean overrideRenumbering, Boolean alwaysRenumber) {
		numNodes = new int[numDimensions];

		Map<Integer, Map<Integer, Integer>> oldToNew = new HashMap<Integer, Map<Integer,Integer>>();
		newToOld = new HashMap<Integer, Map<Integer,Integer>>();
		for (int i = 0; i < numDimensions; i++) {
			oldToNew.put(i, new HashMap<Integer, Integer>());
			newToOld.put(i, new HashMap<Integer, Integer>());
		}
		
		for (int[] edge:edges) {
			for (int i = 0; i < numDimensions; i++) {
				int oldNodeId = edge[i];
				// A -1 entry means the edge has no node in this dimension; it gets no dense id.
				if (oldNodeId != -1) {
					Map<Integer, Integer> oldToNewI = oldToNew.get(i);
					if (!oldToNewI.containsKey(oldNodeId)) {
						oldToNewI.put(oldNodeId, numNodes[i]);
						newToOld.get(i).put(numNodes[i], oldNodeId);
						
						numNodes[i]++;
					}
				}
			}
		}

		// The check below runs only when renumbering is neither forced nor overridden off.
		renumbered = alwaysRenumber;
		if (!overrideRenumbering && !alwaysRenumber) {
			for (int i = 0; i < numDimensions; i++) {
				// The ids are dense exactly when the largest input id is count - 1. For ids {0, 1,
				// 5}, the count is 3 and 2 < 5, so renumbering is needed; for ids {0, 1, 2}, 2 < 2
				// is false, so it is not.
				if (numNodes[i]-1 < Collections.max(oldToNew.get(i).keySet())) {
					renumbered = true;
					break;
				}
			}
		}
		
		// Without renumbering, the reverse table is dropped, and translateMap then returns its
		// input unchanged.
		if (!renumbered) {
			newToOld = null;
			return edges;
		}
		else {		
			List<int[]> newEdges = new ArrayList<int[]>();		
			for (int[] edge:edges) {
				int[] newEdge = new int[numDimensions];
				for (int i = 0; i < numDimensions; i++) {
					// Only entries with an assigned id are looked up; a -1 entry is left at the
					// array's default value.
					if (edge[i] != -1)
						newEdge[i] = oldToNew.get(i).get(edge[i]);
				}
				
				newEdges.add(newEdge);
			}
			return newEdges;
		}		
	}
	
	/**
	 * Returns -1 unchanged for an absent node. It throws if the dimension or the dense id has no
	 * entry in the reverse table.
	 */
	public int getNewToOld(int dim, int id) {
		if (id == -1) return -1;
		
		if (!newToOld.containsKey(dim)) throw new RuntimeException(String.format("dim %d not found!?", dim));
		if (!newToOld.get(dim).containsKey(id)) throw new RuntimeException(String.format("%d.%d not found!", dim, id));
		
		return newToOld.get(dim).get(id);
	}
	
	/**
	 * Drops the edge list so it can be garbage collected; getEdges returns null afterwards.
	 */
	public void releaseEdges() {
		edges = null;
	}
	
	public int numDimensions() {
		return numDimensions;
	}
	
	public List<int[]> getEdges() {
		return edges;
	}
	
	public List<Float> getWeights() {
		return weights;
	}
	
	/**
	 * Builds a new map keyed by input node id with the same community values. The translation is
	 * one-to-one, so no two keys collide.
	 */
	public Map<Integer, Integer> translateMap(Map<Integer, Integer> newToCommunity, int dimension) {
		if (!renumbered) return newToCommunity;
		
		Map<Integer, Integer> newMap = new HashMap<Integer, Integer>();
		Map<Integer, Integer> translation = newToOld.get(dimension);
		for (Map.Entry<Integer, Integer> e: newToCommunity.entrySet()) {
			newMap.put(translation.get(e.getKey()), e.getValue());
		}
		return newMap;
	}
	
	/**
	 * Writes one file per dimension, named filename.dimension, with a "newId<TAB>oldId" line for
	 * each assigned id, in HashMap order.
	 */
	public void dumpNewToOldMap(String filename) throws IOException {
		String newline = System.getProperty("line.separator");

		for (int i = 0; i < numDimensions; i++) {
			File file = new File(filename+"."+i);
			Writer output = new BufferedWriter(new FileWriter(file));

			for (Map.Entry<Integer, Integer> e: newToOld.get(i).entrySet()) {
				int newId = e.getKey();
				int oldId = e.getValue();
				output.write(String.format("%d\t%d%s", newId, oldId, newline));
			}
			
			output.close();
		}
	}
}

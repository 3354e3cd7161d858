/*
 * Tracks which nodes belong to which community as a map from community id to member list, with a
 * parallel map of member counts that join keeps in step. Communities usually start as singletons
 * whose id equals the node id. join folds the community of pair.bigger_element into
 * pair.smaller_element, so the merged community keeps the smaller_element id. byNode gives the
 * inverse node-to-community view, and deepCopy gives a copy whose lists can be joined without
 * affecting this one.
 */
package de.velsarex.cs.ni.neubauer.mpcd.assignments;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CommunityAssignment {

	/**
	 * Community id to member node ids; getNodes and byCommunity hand out these lists and this map
	 * live.
	 */
	Map<Integer, List<Integer>> partitions;
	/**
	 * Member count per community, equal to the size of the matching list in partitions.
	 */
	Map<Integer, Integer> sizes;

	public CommunityAssignment() {
		partitions = new HashMap<>();
		sizes = new HashMap<>();
	}
	
	public CommunityAssignment(Collection<Integer> nodes) {
		this();
		initializeFromNodes(nodes);
	}
	
	public CommunityAssignment(CommunityAssignment original) {
		this();

		for (Entry<Integer, List<Integer>> entry : original.partitions
				.entrySet()) {
			// Each list is copied so that joins on the copy do not change the original's lists.
			partitions.put(entry.getKey(), new ArrayList<>(entry.getValue()));
		}
		for (Entry<Integer, Integer> entry : original.sizes.entrySet()) {
			sizes.put(entry.getKey(), entry.getValue());
		}
	}

	public CommunityAssignment(Map<Integer, List<Integer>> partitions) {
		// Keeps the caller's map itself rather than a copy, so later joins change that map too.
		this.partitions = partitions;

		sizes = new HashMap<>();
		for (int node : this.partitions.keySet()) {
			sizes.put(node, this.partitions.get(node).size());
		}

	}
	

	/* Create Initial Assignment: Each Node its own Community */
	public void initializeFromNodes(Collection<Integer> nodes) {
		// A repeated node, or a node that is already a community id, is replaced by a fresh
		// singleton community.
		for (int node : nodes) {
			ArrayList<Integer> al = new ArrayList<>();
			al.add(node);
			partitions.put(node, al);
			sizes.put(node, 1);
		}
	}


	public void join(Pair pair) {
		int oldCommunity = pair.bigger_element;
		int newCommunity = pair.smaller_element;

		// Both ids are checked before anything changes, so a failed join leaves the assignment as
		// it was.
		if (!partitions.containsKey(oldCommunity)) {
			throw new RuntimeException("oldCommunity " + oldCommunity
					+ " not in Partitioning");
		}

		if (!partitions.containsKey(newCommunity)) {
			throw new RuntimeException("newCommunity " + newCommunity
					+ " not in Partitioning");
		}

		// Example: communities 3={3} and 7={7,8}, joined by a pair with smaller 3 and bigger 7,
		// give 3={3,7,8} with size 3, and community 7 disappears.
		partitions.get(newCommunity).addAll(partitions.get(oldCommunity));
		partitions.remove(oldCommunity);
		sizes.put(newCommunity, sizes.get(newCommunity) + sizes.get(oldCommunity));
		sizes.remove(oldCommunity);
	}

	public List<Integer> getNodes(int community) {
		if (!partitions.containsKey(community))
			throw new RuntimeException("community " + community
					+ " not in Partitioning");
		return partitions.get(community);
	}

	public int getSize(int community) {
		if (!partitions.containsKey(community))
			throw new RuntimeException("community " + community
					+ " not in Partitioning");
		return sizes.get(community);

	}

	/**
	 * Builds a new node-to-community map on each call by walking every member list.
	 */
	public Map<Integer, Integer> byNode() {
		HashMap<Integer, Integer> nodeMap = new HashMap<Integer, Integer>();
		for (int community: partitions.keySet()) {
			for (int node: partitions.get(community)) {
				nodeMap.put(node, community);
			}
		}
		return nodeMap;
	}

	/** Works on the pointer level, don't modify the map! */
	public Map<Integer, List<Integer>> byCommunity() {
		return partitions;
	}

	public CommunityAssignment deepCopy() {
		return new CommunityAssignment(this);
	}
}

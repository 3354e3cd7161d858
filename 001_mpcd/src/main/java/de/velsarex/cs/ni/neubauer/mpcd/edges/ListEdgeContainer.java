/*
 * Stores a weighted directed graph between community ids as nested hash maps and supports greedy
 * merging of communities. Edges are accumulated by add, after which norm and getSize compute and
 * cache totals; getSize allocates the size cache, so it must run before merge_from folds two
 * existing rows. A full merge takes merge_from, which folds the outgoing row of
 * pair.bigger_element into pair.smaller_element, and merge_to, which renames the incoming entries
 * in every row. The getBest variants rank candidate targets by strength, then by smaller size
 * taken from a second container, then by smaller id.
 */
package de.velsarex.cs.ni.neubauer.mpcd.edges;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.DoublePair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ListEdgeContainer implements EdgeContainer{

	/**
	 * Outgoing rows: source community id to a map from target community id to summed edge
	 * strength. A community is a key only once an edge from it was added or merged into it.
	 */
	HashMap<Integer, Map<Integer, Double>> edges;
	
	/**
	 * When true, add overwrites an existing edge's strength instead of adding to it.
	 */
	Boolean unweighted = false;
	
	/**
	 * Cached result of norm(); -1.0 marks it as stale. Both merges keep the total strength
	 * unchanged, so only add needs to reset it.
	 */
	double norm = -1.0;
	
	/**
	 * Per-community cache of outgoing strength indexed by community id, allocated by the first
	 * getSize call; an entry of 0 counts as not yet computed.
	 */
	double[] sizes;
	public ListEdgeContainer() {
		edges = new HashMap<>();
	}
	
	public ListEdgeContainer(Boolean unweighted) {
		this();
		this.unweighted = unweighted;
	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#add(int, int)
	 */
	@Override
	public void add(int from, int to) {
		add(from, to, 1.0);
	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#add(int, int, double)
	 */
	@Override
	public void add(int from, int to, double strength) {
		Map<Integer, Double> f;
		// Any new edge changes the total strength, so the cached norm is invalidated.
		norm = -1.0;
		if (!edges.containsKey(from)) {
			f = new HashMap<Integer, Double>();
			edges.put(from, f);
		} else {
			f = edges.get(from);
		}
		// Example: add(1, 2, 1.0) twice leaves strength 2.0 when weighted and 1.0 when unweighted.
		if (unweighted || !f.containsKey(to)) {
			f.put(to, strength);
		} else {
			f.put(to, f.get(to) + strength);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#merge_from(de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair)
	 */
	@Override
	public void merge_from(Pair pair) {
		int oldCommunity = pair.bigger_element;
		int newCommunity = pair.smaller_element;
		// A community without an outgoing row has nothing to fold in.
		if (!edges.containsKey(oldCommunity)) {
			return;
		}else if (!edges.containsKey(newCommunity)) {
			// When the target has no row yet, the old row object is moved over as is and its
			// cached size carried along, so no copy is made.
			edges.put(newCommunity, edges.get(oldCommunity));
			edges.remove(oldCommunity);
			sizes[newCommunity] = sizes[oldCommunity];
			return;
		}
		
		
		// Sums strengths per target, e.g. old row {2=1.0, 7=2.0} into new row {2=0.5} gives
		// {2=1.5, 7=2.0}. Entries that point at the old id keep that key until merge_to renames
		// them.
		Map<Integer, Double> newCommunityEdges = edges.get(newCommunity);
		for (Entry<Integer, Double> entry: edges.get(oldCommunity).entrySet()) {
			int communityTo = entry.getKey();
			double strength = entry.getValue();
			if (newCommunityEdges.containsKey(communityTo)) {
				strength += newCommunityEdges.get(communityTo);
			}
			newCommunityEdges.put(communityTo, strength);
		}
		
		edges.remove(oldCommunity);
		// The merged size is the sum of both cached sizes; this reads the sizes array directly, so
		// it must already exist.
		sizes[newCommunity] += sizes[oldCommunity];
	}
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#merge_to(de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair)
	 */
	@Override
	public void merge_to(Pair pair) {
		int oldCommunity = pair.bigger_element;
		int newCommunity = pair.smaller_element;
		// Scans every row, so cost grows with the number of source communities. Example: with
		// bigger 5 and smaller 3, row {5=1.0, 3=0.5} becomes {3=1.5}.
		for (Entry<Integer, Map<Integer, Double>> entry: edges.entrySet()) {
			Map<Integer, Double> m = entry.getValue();
			
			if (!m.containsKey(oldCommunity)) {
				continue;
			}

			double strength = 0.0;
			if (m.containsKey(newCommunity)) {
				strength = m.get(newCommunity);
			}
			m.put(newCommunity, strength + m.get(oldCommunity));
			m.remove(oldCommunity);
			
		}
	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#getSize(int)
	 */
	@Override
	public double getSize(int community) {
		
		// The array length is fixed on the first call as the largest source id plus one, so ids
		// above that raise an index error later.
		if (sizes == null) {
			int n = Collections.max(edges.keySet()) + 1;
			sizes = new double[n];
		}
		double size = sizes[community];
		// Only positive values count as cached, so a community whose outgoing total is 0 is summed
		// again on every call.
		if (size > 0) {
			return size;
		}
		
		// Reaching here needs a row for the community; an id with no outgoing edges gives a null
		// row here.
		for (double strength: edges.get(community).values()) {
			size += strength;
		}

		sizes[community] = size;
		
		return size;
	}

	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#norm()
	 */
	@Override
	public double norm() {
		// A value above the -1.0 marker is a cached result.
		if (norm > -1.0) {
			return norm;
		}
		double s = 0.0;
		for (Map<Integer, Double> map: edges.values()) {
			for (double strength: map.values()) {
				s += strength;
			}
		}
		// Half the inverse of the total strength: with each undirected edge added in both
		// directions, 3 edges give s = 6 and norm = 1/12.
		norm = 0.5 / s;
		return norm;
	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#allFromCommunities()
	 */
	@Override
	public Collection<Integer> allFromCommunities() {
		// Returns the live key set, so later changes to edges show through it.
		return edges.keySet();
	}
	
	
/* (non-Javadoc)
 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#getBestCommunities(de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer)
 */
	@Override
	public Map<Integer, CommunityWithStrength> getBestCommunities(EdgeContainer toContainer) {
		// One best target per source row; getBest throws if any row is empty.
		Map<Integer, CommunityWithStrength> map = new HashMap< Integer, CommunityWithStrength>();
		for (Entry<Integer, Map<Integer, Double>> entry: edges.entrySet()) {
			map.put(entry.getKey(), getBest(entry.getValue(), toContainer));
		}
		return map;
	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#getBestOtherCommunity(de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair, de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer, java.util.Map)
	 */
	@Override
	public CommunityWithStrength getBestOtherCommunity(Pair joinFrom, EdgeContainer toContainer, Map<Integer, CommunityWithStrength> corresponding) {
		// Builds the combined row of both pair members from the bigger row, adding the smaller
		// row's strength where both reach the same target; targets only the smaller row reaches
		// are read from it inside getBest.
		Map<Integer, Double> overrideMap = new HashMap<Integer, Double>();
		Map<Integer, Double> connectionsFromSmaller = edges.get(joinFrom.smaller_element);
		Map<Integer, Double> connectionsFromBigger = edges.get(joinFrom.bigger_element);
		for (Entry<Integer, Double> entry: connectionsFromBigger.entrySet()) {
			int toCommunity = entry.getKey();
			if (connectionsFromSmaller.containsKey(toCommunity)) {
				overrideMap.put(toCommunity, entry.getValue() + connectionsFromSmaller.get(toCommunity));
			} else {
				overrideMap.put(toCommunity, entry.getValue());
			}
		}
		return getBest(edges.get(joinFrom.smaller_element), toContainer, overrideMap, null);

	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#getBestJointCommunityOneEmpty(int, de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair, de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer, double)
	 */
	@Override
	public CommunityWithStrength getBestJointCommunityOneEmpty(int fromElement, Pair joinTo, EdgeContainer toContainer, double jointEdges) {
		// Treats the pair as already joined: the edge to the smaller id takes jointEdges, the edge
		// to the bigger id counts as 0, and the smaller id's size becomes the sum of both sizes
		// from toContainer.
		Map<Integer, Double> overrideEdges = new HashMap<>();
		overrideEdges.put(joinTo.smaller_element, jointEdges);
		overrideEdges.put(joinTo.bigger_element, 0.0);
		
		Map<Integer, Double> overrideSize = new HashMap<>();
		overrideSize.put(joinTo.smaller_element, toContainer.getSize(joinTo.smaller_element) + toContainer.getSize(joinTo.bigger_element));
		
		return getBest(edges.get(fromElement), toContainer, overrideEdges, overrideSize);
	}
	
	/**
	 * Picks the candidate with the highest strength, then the smallest size, then the smallest id,
	 * so the result does not depend on hash set order. Strengths come from overrideMap where it
	 * has the key, otherwise from toMap; sizes come from overrideSize, otherwise from
	 * toContainer.getSize. Example: candidates 4 (2.0, size 5), 9 (2.0, size 3) and 1 (2.0, size
	 * 3) yield 1 with strength 2.0.
	 */
	CommunityWithStrength getBest(Map<Integer, Double> toMap, EdgeContainer toContainer, Map<Integer, Double> overrideMap, Map<Integer, Double> overrideSize) {
		int bestCommunity = -1;
		double bestStrength = -1.0;
		double bestSize = -1.0;
		// An empty row throws even when overrideMap has entries.
		if (toMap.size() == 0) {
			throw new RuntimeException("getBest called with empty map!");
		}
		
		Set<Integer> allCommunities = null;
		if (overrideMap == null) {
			allCommunities = toMap.keySet();
		} else {
			// Candidates are the union of both key sets, so targets present only in the overrides
			// are also considered.
			allCommunities = new HashSet<>();
			allCommunities.addAll(toMap.keySet());
			allCommunities.addAll(overrideMap.keySet());
		}
		
		for (int community: allCommunities) {
			double strength = 0.0;
			if (overrideMap != null && overrideMap.containsKey(community)) {
				strength = overrideMap.get(community);
			} else {
				strength = toMap.get(community);
			}
			// Skipping here also saves the size lookup for candidates that are already worse.
			if (strength < bestStrength) {
				// No need to process, does can't be better anyway.
				continue;
			}
			double size = 0.0;
			if (overrideSize != null && overrideSize.containsKey(community)) {
				size = overrideSize.get(community);
			} else {
				size = toContainer.getSize(community);
			}
			if (strength > bestStrength) {
				bestStrength = strength;
				bestCommunity = community;
				bestSize = size;
			} else if (size > bestSize) {
				continue;
			} else if (size < bestSize) {
				bestStrength = strength;
				bestCommunity = community;
				bestSize = size;
			} 
			// Only changes the choice on an exact tie in strength and size, keeping the smaller
			// id; after the other branches best already equals community.
			if (bestCommunity > community) {
				bestStrength = strength;
				bestCommunity = community;
				bestSize = size;
			}	
		}
		return new CommunityWithStrength(bestCommunity, bestStrength);
	}
	
	CommunityWithStrength getBest(Map<Integer, Double> toMap, EdgeContainer toContainer) {
		return getBest(toMap, toContainer, null, null);
	}
	
	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#connectionsTo(int, de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair)
	 */
	@Override
	public DoublePair connectionsTo(int communityFrom, Pair pairTo) {
		// communityFrom must have an outgoing row. A pair member without an edge from it keeps the
		// value DoublePair's constructor gives it.
		Map<Integer, Double> connectionsFrom = edges.get(communityFrom);
		DoublePair result = new DoublePair();
		if (connectionsFrom.containsKey(pairTo.smaller_element)) {
			result.smaller_element = connectionsFrom.get(pairTo.smaller_element);
		}
		if (connectionsFrom.containsKey(pairTo.bigger_element)) {
			result.bigger_element = connectionsFrom.get(pairTo.bigger_element);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#allToCommunities(int)
	 */
	@Override
	public Set<Integer> allToCommunities(int from) {
		// Returns the row's live key set; a community without a row gives a NullPointerException
		// here.
		return edges.get(from).keySet();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Entry<Integer, Map<Integer, Double>> entry: edges.entrySet()) {
			// Each row prints as id: {target=strength, ...} followed by a comma.
			sb.append(String.format("%d: %s,", entry.getKey(), entry.getValue()));
		}
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#getConnectedFromAny(java.util.Set)
	 */
	@Override
	public Set<Integer> getConnectedFromAny(Set<Integer> myCommunities) {
		// A fresh set, so changing the result does not touch the rows.
		Set<Integer> result = new HashSet<Integer>();
		for (int myCommunity: myCommunities) {
			result.addAll(allToCommunities(myCommunity));
		}			
		return result;
	}

	/* (non-Javadoc)
	 * @see de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer#getStrength(int, int)
	 */
	@Override
	public double getStrength(int from, int to) {
		// A missing source or target reads as strength 0.
		if (!edges.containsKey(from)) {
			return 0;
		}
		Map<Integer, Double> fromMap = edges.get(from); 
		if (!fromMap.containsKey(to)) {
			return 0;
		}
		return fromMap.get(to);
	}
}

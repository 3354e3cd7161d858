/*
 * Implements the EdgeContainer interface without storing any edges: add, merge_from and merge_to
 * return without effect, getSize, norm and getStrength return 0, and every other query returns
 * null. The only state is the unweighted flag given to the constructor.
 */
package de.velsarex.cs.ni.neubauer.mpcd.edges;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.DoublePair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class MTJEdgeContainer implements EdgeContainer {

	Boolean unweighted;
	
	public MTJEdgeContainer(Boolean unweighted) {
		this.unweighted = unweighted;
	}
	
	@Override
	public void add(int from, int to) {
		
	}

	@Override
	public void add(int from, int to, double strength) {
		
	}

	@Override
	public void merge_from(Pair pair) {
		
	}

	@Override
	public void merge_to(Pair pair) {
		
	}

	@Override
	public double getSize(int community) {
		// Returns 0 for every community, so all sizes compare equal.
		return 0;
	}

	@Override
	public double norm() {
		return 0;
	}

	@Override
	public Collection<Integer> allFromCommunities() {
		// Returns null, not an empty collection, so iterating the result throws a
		// NullPointerException.
		return null;
	}

	@Override
	public Map<Integer, CommunityWithStrength> getBestCommunities(
			EdgeContainer toContainer) {
		return null;
	}

	@Override
	public CommunityWithStrength getBestOtherCommunity(Pair pair,
			EdgeContainer toContainer,
			Map<Integer, CommunityWithStrength> corresponding) {
		return null;
	}

	@Override
	public CommunityWithStrength getBestJointCommunityOneEmpty(int fromElement,
			Pair pair, EdgeContainer toContainer, double jointEdges) {
		return null;
	}

	@Override
	public DoublePair connectionsTo(int elem, Pair pair) {
		return null;
	}

	@Override
	public Set<Integer> allToCommunities(int community) {
		return null;
	}

	@Override
	public Set<Integer> getConnectedFromAny(Set<Integer> myCommunities) {
		return null;
	}

	@Override
	public double getStrength(int from, int to) {
		return 0;
	}

}

package de.velsarex.cs.ni.neubauer.mpcd.edges;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.DoublePair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * This class maintains a graph in such a way that it allows efficiently merging
 * communities.
 */
public interface EdgeContainer {

	/**
	 * Add a directed edge with value 1 from and to to the edges.
	 * 
	 * @param from
	 * @param to
	 */
	public abstract void add(int from, int to);

	/**
	 * Add a directed edge with the specified strength from and to to the edges.
	 * 
	 * @param from
	 * @param to
	 * @param strength
	 */
	public abstract void add(int from, int to, double strength);

	/**
	 * Merge all connections from the community in pair.bigger_element into pair.smaller_element.
	 * 
	 * @param pair
	 */
	public abstract void merge_from(Pair pair);

	/**
	 * Merge all connections <b>to</b> the community in pair.bigger_element into pair.smaller_element.
	 * 
	 * @param pair
	 */
	public abstract void merge_to(Pair pair);

	/**
	 * Get the internal size of the community, that means the sum of the edges that start in community community.
	 * 
	 * @param community
	 * @return
	 */
	public abstract double getSize(int community);

	/**
	 * The norm of the graph, that means the inverse of doubled of edges in the graph.
	 * 
	 * @return
	 */
	public abstract double norm();

	/**
	 * Get all communities to which a community has outgoing edges.
	 * 
	 * @param community
	 * @return
	 */
	public abstract Set<Integer> allToCommunities(int community);

	/**
	 * Get all communities that have outbound edges.
	 * @return
	 */
	public abstract Collection<Integer> allFromCommunities();

	/**
	 * Returns the best candidate pairs, as well as their delta q value for all communities.
	 * 
	 * @param toContainer
	 * @return
	 */
	public abstract Map<Integer, CommunityWithStrength> getBestCommunities(
			EdgeContainer toContainer);

	/**
	 * Returns the edge strength from community @a from to community @a to.
	 * @return
	 */
	public abstract double getStrength(int from, int to);
	
	/**
	 * Supposing pair represents two non connected communities, this method finds the best other community, e.g.
	 * that which increases the modularity most if community b from pair were joined into it.
	 * @param pair
	 * @param toContainer
	 * @param corresponding
	 * @return
	 */
	public abstract CommunityWithStrength getBestOtherCommunity(Pair pair,
			EdgeContainer toContainer,
			Map<Integer, CommunityWithStrength> corresponding);

	/**
	 * Supposing that pair represents two disconnected communities of which one is given in fromElement,
	 * this method calculates how the modularity would increase if that community would be joined into the
	 * joint community of pair.
	 * 
	 * @param fromElement
	 * @param pair
	 * @param toContainer
	 * @param jointEdges
	 * @return
	 */
	public abstract CommunityWithStrength getBestJointCommunityOneEmpty(
			int fromElement, Pair pair, EdgeContainer toContainer, double jointEdges);

	/**
	 * Returns the edge weight from elem to each of the two elements of pair.
	 * 
	 * @param elem
	 * @param pair
	 * @return
	 */
	public abstract DoublePair connectionsTo(int elem, Pair pair);

	/**
	 * Returns all communities to which the communities in myCommunities have outbound edges.
	 * 
	 * @return
	 */
	public abstract Set<Integer> getConnectedFromAny(Set<Integer> myCommunities);

}

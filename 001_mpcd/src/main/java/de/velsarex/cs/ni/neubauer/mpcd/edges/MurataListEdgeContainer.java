/*
 * Keeps weighted edges from each element to communities in the inherited edges map and sizes
 * array, and adds a cache of each element's strongest communities. merge_from folds one element's
 * row into another's when two elements join. merge_to renames a merged target community in every
 * row. Both drop the cached lists their changes can alter. The lookups pick the highest strength,
 * break ties by smaller size in the other container, then by lower id. getBestOtherCommunity first
 * calls newCurrentCorrComm to settle the two former corresponding communities, then scans the
 * communities both elements share.
 */
package de.velsarex.cs.ni.neubauer.mpcd.edges;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MurataListEdgeContainer extends ListEdgeContainer {
	
	/**
	 * Cache from element to all communities tied at its highest edge strength;
	 * computeBestCommunities fills it only when that strength exceeds 1, and merges remove the
	 * entries of rows they change.
	 */
	Map<Integer,List<Integer>> bestCommunities;
	
	public MurataListEdgeContainer() {
		bestCommunities = new HashMap<Integer,List<Integer>>();
	}
	
	public MurataListEdgeContainer(Boolean unweighted) {
		super(unweighted);
		bestCommunities = new HashMap<Integer,List<Integer>>();
	
	}
	
	
	/**
	 * Adds the bigger element's strengths into the smaller element's row, summing shared targets,
	 * so {5:1.0} into {5:2.0, 7:1.0} gives {5:3.0, 7:1.0}; sizes add up as well. If the bigger
	 * element has no row, nothing changes.
	 */
	@Override
	public void merge_from(Pair pair) {
		int oldCommunity = pair.bigger_element;
		int newCommunity = pair.smaller_element;
		if(!edges.containsKey(oldCommunity))
		{
			return ;
		}
		
		// With no existing edges under the smaller element, the bigger element's map, size and
		// cached list move over unchanged. The strengths stay the same, so the cached list is
		// still valid; with no cached list there is none to move.
		if(!edges.containsKey(newCommunity))
		{
			edges.put(newCommunity,edges.get(oldCommunity));
			edges.remove(oldCommunity);
			sizes[newCommunity] = sizes[oldCommunity];
			if(bestCommunities.containsKey(oldCommunity))
				bestCommunities.put(newCommunity, bestCommunities.get(oldCommunity));
			bestCommunities.remove(oldCommunity);
			return ;
		}
		Map<Integer,Double> newCommunityEdges = edges.get(newCommunity);
		for(Map.Entry<Integer, Double> e : edges.get(oldCommunity).entrySet())
		{
			int communityTo = e.getKey();
			double strength = e.getValue();
			if(newCommunityEdges.containsKey(communityTo))
			{
				strength += newCommunityEdges.get(communityTo);
			}
			newCommunityEdges.put(communityTo, strength);
		}
		edges.remove(oldCommunity);
		sizes[newCommunity] += sizes[oldCommunity];
		// The merged row's maxima may differ from either old list, so both cache entries go.
		bestCommunities.remove(oldCommunity);
		bestCommunities.remove(newCommunity);
	}

	/**
	 * Moves every row's strength toward the bigger community onto the smaller one, adding to any
	 * existing value: with pair (3,8), row {3:1.0, 8:2.0} becomes {3:3.0}. Only rows that pointed
	 * at the bigger community lose their cached best list.
	 */
	@Override
	public void merge_to(Pair pair) {
		int oldCommunity = pair.bigger_element;
		int newCommunity = pair.smaller_element;

		for(Map.Entry<Integer, Map<Integer,Double>> e : edges.entrySet())
		{
			Map<Integer,Double> m = e.getValue();
			int fromCommunity = e.getKey();
			if(!m.containsKey(oldCommunity))
			{
				continue;
			}
			double strength = 0;
			bestCommunities.remove(fromCommunity);
			if(m.containsKey(newCommunity))
			{
				strength = m.get(newCommunity);
			}
			m.put(newCommunity,strength + m.get(oldCommunity));
			m.remove(oldCommunity);
		}
	}

	
	/**
	 * Takes the cached or freshly computed best list for fromElement. A single entry must be a
	 * member of joinTo, otherwise this throws. With several entries it returns the one smallest in
	 * toContainer, where a joinTo member counts with its partner's size added, and equal sizes go
	 * to the lower id.
	 */
	@Override
	public CommunityWithStrength getBestJointCommunityOneEmpty(int fromElement, Pair joinTo, EdgeContainer toContainer,double jointEdges) {
		List<Integer> best = null;
		if(!bestCommunities.containsKey(fromElement))
		{
			best = computeBestCommunities(fromElement);
		} else
		{
			best = bestCommunities.get(fromElement);
		}
		if(best.size()==0)
		{
			// An empty best list means fromElement's row has no edges.
			throw new RuntimeException("best.size()==0!");
		}
		if(best.size()==1)
		{
			int oldCorrComm = best.get(0);
			if(!joinTo.contains(oldCorrComm)) {
				throw new RuntimeException(String.format("best contains one but not the former corresponding community..? %s, %d",joinTo,oldCorrComm));
			}
			return new CommunityWithStrength(oldCorrComm,edges.get(fromElement).get(oldCorrComm));
		}
		// now we have at least two best communities; so simply get the smallest
		double smallestSize = -1;
		int smallestCommunity = 0;
		// Example: best {2,6}, joinTo (2,9), sizes 2:3, 9:4, 6:5 gives 2 the joint size 7, so 6
		// wins.
		for(int community : best)
		{
			double size = toContainer.getSize(community);
			if(community == joinTo.bigger_element) {
				size += toContainer.getSize(joinTo.smaller_element);
			} else if(community == joinTo.smaller_element) {
				size += toContainer.getSize(joinTo.bigger_element);
			}
			if(smallestSize==-1 || smallestSize>size) {
				smallestSize = size;
				smallestCommunity = community;
			} else if(smallestSize==size)
			{
				if(smallestCommunity>community) {
					smallestCommunity = community;
				}
			}
		}
		return new CommunityWithStrength(smallestCommunity,edges.get(fromElement).get(smallestCommunity));
	}
	
	/**
	 * Single pass over the row: a strictly higher strength starts a new list and an equal strength
	 * appends, so ties keep map iteration order.
	 */
	public List<Integer> computeBestCommunities(int fromElement) {
		List<Integer> best = new ArrayList<Integer>();
		double bestStrength = -1;
		Map<Integer,Double> myEdges = edges.get(fromElement);
		for(Map.Entry<Integer,Double> e : myEdges.entrySet())
		{
			int toCommunity = e.getKey();
			double strength = e.getValue();
			if(bestStrength>strength) {
				continue;
			} else if(bestStrength<strength)
			{
				best = new ArrayList<Integer>();
				bestStrength = strength;
			}
			best.add(toCommunity);
			
		}
		// Lists whose top strength is 1 or less are returned but not stored, so e.g. row {2:1.0,
		// 4:1.0} is recomputed on every call.
		if(bestStrength>1) {
			bestCommunities.put(fromElement,best);
		}
		return best;
	}
	
	
	/**
	 * Scores each former corresponding community as the joint element would see it: its strength
	 * plus the other element's edge to it. Example: corr_smaller (4, 2.0) with the bigger
	 * element's edge 1.0 to 4 gives 3.0; corr_bigger (6, 3.0) with no edge from the smaller gives
	 * 3.0; the tie then goes to the smaller size, then the lower id.
	 */
	CommunityWithStrength newCurrentCorrComm(Pair joinFrom,
			EdgeContainer toContainer, Map<Integer,Double> connectionsFromSmaller,
			Map<Integer,Double> connectionsFromBigger,
			CommunityWithStrength corr_smaller,
			CommunityWithStrength corr_bigger
			)
	{
		// now we need to compare between the corresponding community of the smaller element and that of the bigger element
		
		double newSmallerCorrStrength = corr_smaller.strength;
		if(connectionsFromBigger.containsKey(corr_smaller.community))
		{
			newSmallerCorrStrength += connectionsFromBigger.get(corr_smaller.community);
		}
		// Consistency check: corr_smaller's strength must equal the smaller element's recorded
		// edge to that community, or this throws.
		if(connectionsFromSmaller.get(corr_smaller.community)!=corr_smaller.strength)
		{
			throw new RuntimeException("aua");
		}
		double newBiggerCorrStrength = corr_bigger.strength;
		if(connectionsFromSmaller.containsKey(corr_bigger.community))
		{
			newBiggerCorrStrength += connectionsFromSmaller.get(corr_bigger.community);
		}
		int newCorr = -1;
		double newStrength = -1;
		if(newSmallerCorrStrength>newBiggerCorrStrength) {
			newCorr = corr_smaller.community;
			newStrength = newSmallerCorrStrength;
		} else if(newSmallerCorrStrength<newBiggerCorrStrength)
		{
			newCorr = corr_bigger.community;
			newStrength = newBiggerCorrStrength;
		} else {
			// we need to compare sizes
			double size_smaller = toContainer.getSize(corr_smaller.community);
			double size_bigger = toContainer.getSize(corr_bigger.community);
			if(size_smaller<size_bigger)
			{
				newCorr = corr_smaller.community;
				newStrength = newSmallerCorrStrength;
			} else if(size_bigger<size_smaller)
			{
				newCorr = corr_bigger.community;
				newStrength = newBiggerCorrStrength;
			} else {
				if(corr_bigger.community<corr_smaller.community)
				{
					newCorr = corr_bigger.community;
					newStrength = newBiggerCorrStrength;
				} else
				{
					newCorr = corr_smaller.community;
					newStrength = newSmallerCorrStrength;
				}
			}
			
		}
		
		
		
		return new CommunityWithStrength(newCorr,newStrength);
		
		
		
	}
	
	/**
	 * Starts from newCurrentCorrComm's pick, then checks every community reachable from both
	 * elements, scored as the sum of both edges. A higher sum replaces the current pick; an equal
	 * sum replaces it only for a smaller size in toContainer, or the same size and a lower id.
	 */
	@Override
	public CommunityWithStrength getBestOtherCommunity(Pair joinFrom,
			EdgeContainer toContainer,
			Map<Integer, CommunityWithStrength> corresponding) {

		Map<Integer,Double> connectionsFromSmaller = edges.get(joinFrom.smaller_element);
		Map<Integer,Double> connectionsFromBigger = edges.get(joinFrom.bigger_element);
		CommunityWithStrength corr_smaller = corresponding.get(joinFrom.smaller_element);
		CommunityWithStrength corr_bigger = corresponding.get(joinFrom.bigger_element);
		
		CommunityWithStrength newCurr = newCurrentCorrComm(
				joinFrom, toContainer, connectionsFromSmaller,
				connectionsFromBigger, corr_smaller, corr_bigger);
		
		// now we can search for all other suitable communities
		
		double bestSize = toContainer.getSize(newCurr.community);
		
		// only communities connected to both elements, other than the two corresponding ones
		for(Map.Entry<Integer, Double> e : connectionsFromBigger.entrySet())
		{
			int toCommunity = e.getKey();
			// Both corresponding communities were already scored, with their full joint strength,
			// by newCurrentCorrComm.
			if(corr_smaller.community == toCommunity || corr_bigger.community == toCommunity) {
				continue;
			}
			// A community linked to only one element is never scored here.
			if(!connectionsFromSmaller.containsKey(toCommunity))
			{
				continue;
			}
			double newStrength = e.getValue() + connectionsFromSmaller.get(toCommunity);
			if(newStrength<newCurr.strength)
			{
				continue;
			}
			double newSize = toContainer.getSize(toCommunity);
			if(newStrength>newCurr.strength) {
				newCurr = new CommunityWithStrength(toCommunity,newStrength);
				bestSize = newSize;
			} else
			{
				if(newSize>bestSize)
				{
					continue;
				}
				if(newSize<bestSize)
				{
					newCurr = new CommunityWithStrength(toCommunity,newStrength);
					bestSize = newSize;
					continue;
				}
				if(toCommunity>newCurr.community)
				{
					continue;
				} else
				{
					newCurr = new CommunityWithStrength(toCommunity,newStrength);
				}
			}
		}
		return newCurr;
		
	}


	/**
	 * Handles only calls without override maps, which throw. It returns the highest strength,
	 * breaking ties by smaller size in toContainer and then by lower id; an empty map throws.
	 */
	@Override
	CommunityWithStrength getBest(Map<Integer, Double> toMap,
			EdgeContainer toContainer, Map<Integer, Double> overrideMap,
			Map<Integer, Double> overrideSize) {
		if(overrideMap==null && overrideSize==null) {
			int bestCommunity=-1;
			double bestStrength = -1;
			double bestSize = -1;
			if(toMap.size()==0)
			{
				throw new RuntimeException("getBest called with empty map!");
			}
			Set<Integer> allCommunities = toMap.keySet();

			for(int community : allCommunities)
			{
				double strength = toMap.get(community);
				if(strength<bestStrength) {
					continue;
				}
				double newSize = toContainer.getSize(community);
				if(strength>bestStrength) {
					bestStrength = strength;
					bestCommunity = community;
					bestSize = newSize;
				} else {
					
					if(newSize>bestSize) {
						continue;
					} else if(newSize<bestSize) {
						bestStrength = strength;
						bestCommunity = community;
						bestSize = newSize;
					}
					
					// Reached on equal strength with equal or smaller size; after a smaller-size
					// replacement the ids are equal, so only an equal size can switch to the lower
					// id.
					if(bestCommunity>community) {
						bestStrength = strength;
						bestCommunity = community;
						bestSize = newSize;
					}
					
				}
				
				
				
			}
			return new CommunityWithStrength(bestCommunity,bestStrength);
		} else
			throw new RuntimeException("aua!");
	}

}

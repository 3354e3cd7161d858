package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.gain.DefaultGainTracker;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTracker;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.DoublePair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MurataModularityState extends AbstractModularityState {

	/**
	 * These are per-dimension counters from the last updateGain: pairs whose gain changed, pairs
	 * recomputed, and the total possible pairs.
	 */
	public int[] pairsChanged;
	public int[] pairsComputed;
	public int[] pairsMax;
	public Map<Integer, List<Pair>> pairs;

	public MurataModularityState(DataContainer data, EdgeContainerFactory edgeFactory,
			GainTrackerFactory gainTrackerFactory, Boolean unweightedDU) {
		super(data, edgeFactory, gainTrackerFactory, unweightedDU);

	}

	/**
	 * Computes the gain for every pair smaller < bigger in every dimension, which takes n * (n -
	 * 1) / 2 calls per dimension (4 nodes give 6). A dimension with one node gets an empty
	 * tracker.
	 */
	@Override
	public
	GainTrackManager getGainTrackManager() {
		// TODO maybe shorten this for mem usage?
		GainTrackManager gtm = gainTrackerFactory.getGainTrackManager(numDimensions);

		for (int dimension = 0; dimension < numDimensions; dimension++) {
			Map<Integer, Map<Integer, Double>> map = new HashMap<>();
			int numNodes = domainStates.get(dimension).numNodes;
			for (int smaller = 0; smaller < numNodes - 1; smaller++) {
				if (gtm.verboseOutput())
					System.out.println(String.format("%d: %d/%d", dimension, smaller + 1, numNodes));
				Map<Integer, Double> innerMap = new HashMap<>();
				map.put(smaller, innerMap);
				for (int bigger = smaller + 1; bigger < numNodes; bigger++) {
					innerMap.put(bigger,
							computeGain(new JoinPair(new Pair(smaller, bigger), dimension), false));
				}
			}
			GainTracker gt = new DefaultGainTracker(map);
			gtm.put(dimension, gt);
		}

		return gtm;
	}

	@Override
	void initModularity() {
		// Reset first, so that calling this again does not add the old sum to the new one.
		currentModularity = 0;

		for (Entry<Integer, DomainState> entry : domainStates.entrySet()) {
			final int fromDomain = entry.getKey();
			MurataDomainState domainState = (MurataDomainState) entry.getValue();

			for (Entry<Integer, EdgeContainer> innerEntry : domainState.edges.entrySet()) {

				final int toDomain = innerEntry.getKey();
				EdgeContainer edges = innerEntry.getValue();
				Map<Integer, Double> modularity = domainState.modularity.get(toDomain);
				Map<Integer, CommunityWithStrength> correspondingCommunity = domainState.correspondingCommunities
						.get(toDomain);

				// This is the reverse direction: edges from the other domain back into this one.
				EdgeContainer otherEdges = domainStates.get(toDomain).edges.get(fromDomain);

				// Each community is paired with its best counterpart in the other domain. The
				// modularity for that pairing is stored and summed into currentModularity.
				for (Entry<Integer, CommunityWithStrength> bestPair : edges.getBestCommunities(otherEdges).entrySet()) {
					int communityFrom = bestPair.getKey();
					int communityTo = bestPair.getValue().community;
					double strength = bestPair.getValue().strength;

					double a_my = edges.getSize(communityFrom);
					double a_other = otherEdges.getSize(communityTo);
					double norm = edges.norm();
					// Worked number: norm 0.1, strength 2, sizes 3 and 4 give 0.1 * (2 - 0.1 * 3 *
					// 4) = 0.08.
					double m = norm * (strength - norm * a_my * a_other);
					modularity.put(communityFrom, m);
					correspondingCommunity.put(communityFrom, bestPair.getValue());

					currentModularity += m;
				}

			}
		}

	}

	@Override
	DomainState getDomainState(int dimension, int numPartitions, Boolean unweightedDU, EdgeContainerFactory edgeFactory) {
		return new MurataDomainState(dimension, numPartitions, unweightedDU, edgeFactory);
	}

	/**
	 * Holds the changes staged by computeGain for one join. The values are keyed by
	 * from-dimension, then to-dimension, then community. affectedCommunities starts with the
	 * merged community's id.
	 */
	class GainMetadata {
		public Map<Integer, Map<Integer, Map<Integer, Double>>> newModularity;
		public Map<Integer, Map<Integer, Map<Integer, CommunityWithStrength>>> newCorrespondingCommunities = new HashMap<>();

		public Set<Integer> affectedCommunities;

		public GainMetadata(JoinPair pair) {
			newModularity = new HashMap<>();

			affectedCommunities = new HashSet<>();
			affectedCommunities.add(pair.pair.smaller_element);
		}

		public void storeCorrespondingCommunities(int from, int to, int community,
				CommunityWithStrength correspondingCommunity) {
			Map<Integer, Map<Integer, CommunityWithStrength>> dimensionMap = null;

			if (!newCorrespondingCommunities.containsKey(from)) {
				dimensionMap = new HashMap<Integer, Map<Integer, CommunityWithStrength>>();
				newCorrespondingCommunities.put(from, dimensionMap);
			} else
				dimensionMap = newCorrespondingCommunities.get(from);

			Map<Integer, CommunityWithStrength> innerMap = null;
			if (!dimensionMap.containsKey(to)) {
				innerMap = new HashMap<Integer, CommunityWithStrength>();
				dimensionMap.put(to, innerMap);
			} else
				innerMap = dimensionMap.get(to);

			innerMap.put(community, correspondingCommunity);
		}

		/**
		 * When nothing is staged, this returns a fresh empty map, so writes to the result are not
		 * kept.
		 */
		public Map<Integer, CommunityWithStrength> getCorrespondingCommunities(int from, int to) {

			if (!newCorrespondingCommunities.containsKey(from))
				return new HashMap<>();

			Map<Integer, Map<Integer, CommunityWithStrength>> map = newCorrespondingCommunities.get(from);

			if (!map.containsKey(to))
				return new HashMap<>();

			return map.get(to);
		}

		public void storeNewModularity(int from, int to, int community, double modularity) {
			Map<Integer, Map<Integer, Double>> dimensionMap = null;

			if (!newModularity.containsKey(from)) {
				dimensionMap = new HashMap<>();
				newModularity.put(from, dimensionMap);
			} else
				dimensionMap = newModularity.get(from);

			Map<Integer, Double> innerMap = null;
			if (!dimensionMap.containsKey(to)) {
				innerMap = new HashMap<>();
				dimensionMap.put(to, innerMap);
			} else
				innerMap = dimensionMap.get(to);

			innerMap.put(community, modularity);
		}

		/**
		 * Returns an empty map when nothing is staged for this direction; that map is not stored.
		 */
		public Map<Integer, Double> getModularity(int from, int to) {

			if (!newModularity.containsKey(from))
				return new HashMap<>();

			Map<Integer, Map<Integer, Double>> map = newModularity.get(from);

			if (!map.containsKey(to))
				return new HashMap<>();

			return map.get(to);
		}

		public void addAffectedCommunity(int community) {
			affectedCommunities.add(community);
		}

	}

	/**
	 * Modularity of otherCommunity paired with a counterpart of weight myWeight that shares
	 * newShared edges with it. This uses the same formula as initModularity.
	 */
	double gainChange(int otherCommunity, EdgeContainer otherEdgesToMe, double newShared, double norm,
			double myWeight) {
		double otherWeight = otherEdgesToMe.getSize(otherCommunity);
		return norm * (newShared - norm * myWeight * otherWeight);
	}

	private GainMetadata lastJoinMetadata;

	@Override
	public double computeGain(JoinPair joinPair, Boolean computeMetadata) {
		int dimension = joinPair.dimension;
		int smaller_element = joinPair.pair.smaller_element;
		int bigger_element = joinPair.pair.bigger_element;

		MurataDomainState myDomainState = (MurataDomainState) domainStates.get(dimension);

		if (computeMetadata)
			lastJoinMetadata = new GainMetadata(joinPair);

		double gain = 0;

		for (Entry<Integer, Map<Integer, Double>> entry : myDomainState.modularity.entrySet()) {
			int otherDimension = entry.getKey();
			Map<Integer, Double> modularity = entry.getValue();
			EdgeContainer edgesToOther = myDomainState.edges.get(otherDimension);
			// we no longer have this modularity
			gain -= modularity.get(smaller_element);
			gain -= modularity.get(bigger_element);

			// and also add new possible community
			{
				EdgeContainer otherEdges = domainStates.get(otherDimension).edges.get(dimension);
				CommunityWithStrength newCorresponding = myDomainState.edges.get(otherDimension).getBestOtherCommunity(
						joinPair.pair, otherEdges, myDomainState.correspondingCommunities.get(otherDimension));

				double sharedEdges = newCorresponding.strength;
				int other_community = newCorresponding.community;

				double myWeight = edgesToOther.getSize(smaller_element) + edgesToOther.getSize(bigger_element);
				double otherWeight = otherEdges.getSize(other_community);

				double norm = edgesToOther.norm();
				double newModularity = norm * (sharedEdges - norm * myWeight * otherWeight);
				gain += newModularity;

				if (computeMetadata) {
					// Results are keyed by smaller_element because the merged community keeps the
					// smaller id; updateGain removes bigger_element.
					lastJoinMetadata.storeCorrespondingCommunities(dimension, otherDimension, smaller_element,
							newCorresponding);
					lastJoinMetadata.storeNewModularity(dimension, otherDimension, smaller_element, newModularity);

				}
			}

		}

		// what about the corresponding communities from the other dimensions, and also the effect on our modularities
		// if you can make it O(n+e) instead of O(n*e) you may do so
		for (Entry<Integer, DomainState> entry : domainStates.entrySet()) {
			int otherDimension = entry.getKey();
			if (otherDimension == dimension)
				continue;

			MurataDomainState otherDomainState = (MurataDomainState) entry.getValue();
			Map<Integer, CommunityWithStrength> otherCorresponding = otherDomainState.correspondingCommunities
					.get(dimension);
			EdgeContainer otherEdgesToMe = otherDomainState.edges.get(dimension);
			Map<Integer, Double> otherModularity = otherDomainState.modularity.get(dimension);

			EdgeContainer edgesToOther = myDomainState.edges.get(otherDimension);
			double norm = edgesToOther.norm();

			// when otherEdges has many neighbors this is sparse, when it has few it's not
			// not much overhead tho
			double myWeight = edgesToOther.getSize(smaller_element) + edgesToOther.getSize(bigger_element);

			// Every community in the other dimension with edges into this one is checked, which
			// makes this loop O(n*e) as noted above.
			for (int otherCommunity : otherEdgesToMe.allFromCommunities()) {
				// we find out if the other's corresponding community was ruined by our join

				CommunityWithStrength currentCorrCommWS = otherCorresponding.get(otherCommunity);
				int currentCorrComm = currentCorrCommWS.community;
				double currentSharedEdges = currentCorrCommWS.strength;

				DoublePair shared = otherEdgesToMe.connectionsTo(otherCommunity, joinPair.pair);
				double newSharedEdges = shared.smaller_element + shared.bigger_element;
				double oldModularity = otherModularity.get(otherCommunity);

				// if our new com fully took over the other's corresponding community, we need to find a new one
				if (joinPair.pair.contains(currentCorrComm)) {
					// If either joined community has no edges to otherCommunity, the join adds
					// nothing there, so a different counterpart may now be better. The merged
					// community is used only when the search returns one of the joined pair.
					if (shared.bigger_element == 0 || shared.smaller_element == 0) {
						// one side is unused, so we pay no extra for just swapping without paying for the new communtiy
						// also we have to search for a different community to connect to.
						CommunityWithStrength newCorrCommWS = otherEdgesToMe.getBestJointCommunityOneEmpty(
								otherCommunity, joinPair.pair, edgesToOther, newSharedEdges);
						int newCorrComm = newCorrCommWS.community;
						if (!joinPair.pair.contains(newCorrComm)) {
							// yay? we made it possibly even worse. but we also save the corresponding community
							double newModularity = gainChange(otherCommunity, otherEdgesToMe, newCorrCommWS.strength,
									norm, edgesToOther.getSize(newCorrComm));
							gain += newModularity - oldModularity;
							if (computeMetadata) {
								lastJoinMetadata.storeCorrespondingCommunities(otherDimension, dimension,
										otherCommunity, newCorrCommWS);
								lastJoinMetadata.storeNewModularity(otherDimension, dimension, otherCommunity,
										newModularity);

								// add the new corresponding community to the affectedCommunitiesbecause we would need
								// to update its modularities
								lastJoinMetadata.addAffectedCommunity(newCorrComm);
								// TODO: this makes us maybe quadratic in time
							}

							// The alternative counterpart is final here; the merged-community case
							// below is skipped.
							continue;
						}
					}

					// the other one takes the joint community since it's the same as the join
					double newModularity = gainChange(otherCommunity, otherEdgesToMe, newSharedEdges, norm, myWeight);
					gain += newModularity - oldModularity;

					if (computeMetadata) {
						lastJoinMetadata.storeCorrespondingCommunities(otherDimension, dimension, otherCommunity,
								new CommunityWithStrength(smaller_element, newSharedEdges));
						lastJoinMetadata.storeNewModularity(otherDimension, dimension, otherCommunity, newModularity);

						lastJoinMetadata.addAffectedCommunity(smaller_element);
						lastJoinMetadata.addAffectedCommunity(bigger_element);
					}

					continue;
				} else if (newSharedEdges < currentSharedEdges) {
					// we got no better option here, so just continue to the next community;
					continue;
				} else if (newSharedEdges == currentSharedEdges) {
					// equal? hmm. one was greater before, so we just do checks on that:
					// we take the smaller one as the corresponding community then, or by index if ..

					double currCommWeight = edgesToOther.getSize(currentCorrComm);
					// On a tie in shared weight, the existing counterpart is kept when it is
					// lighter than the merged community, or equally heavy with a lower index; the
					// merged community wins only when it is lighter, or equally heavy with the
					// lower index.
					if (myWeight > currCommWeight || (myWeight == currCommWeight && smaller_element > currentCorrComm)) {
						// leave it at the older thing
						continue;
					}
				}

				// we got a better result, so take this as corresponding community now

				double newModularity = gainChange(otherCommunity, otherEdgesToMe, newSharedEdges, norm, myWeight);

				gain += newModularity - oldModularity;

				if (computeMetadata) {
					lastJoinMetadata.storeCorrespondingCommunities(otherDimension, dimension, otherCommunity,
							new CommunityWithStrength(smaller_element, newSharedEdges));
					lastJoinMetadata.storeNewModularity(otherDimension, dimension, otherCommunity, newModularity);

					// The old counterpart loses this partner, so gains involving it must be
					// recomputed.
					lastJoinMetadata.addAffectedCommunity(currentCorrComm);
				}

			}
		}

		return gain;
	}

	/**
	 * This method is never called within this class.
	 */
	void updateModularitiesAndCommunities(final JoinPair joinPair, final GainTrackManager gtm) {

	}

	@Override
	void updateGain(final JoinPair joinPair, final GainTrackManager gtm) {
		int dimension = joinPair.dimension;
		int bigger_element = joinPair.pair.bigger_element;
		// update every gain from every changed modularity pair
		// and update that modularity pair
		Map<Integer, Set<Integer>> affectedCommunities = new HashMap<>();
		// not necessarily going to be changed by sets, but often enough that we might as well add them here
		Set<Integer> myAffected = lastJoinMetadata.affectedCommunities;
		affectedCommunities.put(dimension, myAffected);
		MurataDomainState myDomainState = (MurataDomainState) domainStates.get(dimension);

		// each pair in another domain that gets affected b/c of us
		for (int otherDimension : domainStates.keySet()) {
			if (otherDimension == dimension)
				continue;

			EdgeContainer myEdgesToOther = myDomainState.edges.get(otherDimension);

			// we pick in other edges, all communities that go to one of the merged
			Set<Integer> affected = new HashSet<>();
			affected.addAll(myEdgesToOther.allToCommunities(joinPair.pair.smaller_element));
			affected.addAll(myEdgesToOther.allToCommunities(joinPair.pair.bigger_element));
			affectedCommunities.put(otherDimension, affected);
		}

		{
			// we also add all the communities c that form an edge with
			// another affected community in the other dimension
			// to our affected list
			// TODO: optimize memory usage by storing as array and using hash set to check for dupes?

			for (int otherDimension : domainStates.keySet()) {
				if (otherDimension == dimension)
					continue;

				EdgeContainer otherEdgesToMe = domainStates.get(otherDimension).edges.get(dimension);

				// Any community in this dimension linked to an affected community elsewhere may
				// get a new counterpart, so its gains are recomputed too.
				for (int otherCommunity : affectedCommunities.get(otherDimension)) {
					for (int myDomainCommunity : otherEdgesToMe.allToCommunities(otherCommunity)) {
						myAffected.add(myDomainCommunity);
					}
				}
			}
		}

		// each pair in another domain that we need to update to the new values once
		// also getting their dimensions added to the affected communities
		for (int otherDimension : domainStates.keySet()) {

			if (otherDimension == dimension)
				continue;

			Map<Integer, Double> myModularity = myDomainState.modularity.get(otherDimension);
			Map<Integer, CommunityWithStrength> myCorrComms = myDomainState.correspondingCommunities
					.get(otherDimension);

			// The bigger community vanishes in the join, so its modularity and counterpart must go
			// before the staged values for the merged community are written under smaller_element.
			myModularity.remove(bigger_element);
			myCorrComms.remove(bigger_element);

			// Both lookups require the staged maps for (dimension, otherDimension), which
			// computeGain with metadata writes for every other dimension.
			for (Entry<Integer, Double> e : lastJoinMetadata.newModularity.get(dimension).get(otherDimension)
					.entrySet()) {
				int community = e.getKey();
				double newModularity = e.getValue();

				myModularity.put(community, newModularity);
				myAffected.add(community);
			}

			for (Entry<Integer, CommunityWithStrength> e : lastJoinMetadata.newCorrespondingCommunities.get(dimension)
					.get(otherDimension).entrySet()) {
				int communityFrom = e.getKey();
				myCorrComms.put(communityFrom, e.getValue());
				myAffected.add(communityFrom);
			}

			MurataDomainState otherDomainState = (MurataDomainState) domainStates.get(otherDimension);
			Map<Integer, Double> otherModularity = otherDomainState.modularity.get(dimension);
			Map<Integer, CommunityWithStrength> otherCorrComms = otherDomainState.correspondingCommunities
					.get(dimension);

			Set<Integer> otherAffected = affectedCommunities.get(otherDimension);
			// This set collects only communities newly marked here. Neighbours of the previously
			// marked ones were already added to myAffected above, so they are not walked again.
			Set<Integer> check = new HashSet<>();

			// modularities to our new gains are set no matter what
			for (Entry<Integer, Double> e : lastJoinMetadata.getModularity(otherDimension, dimension).entrySet()) {
				int community = e.getKey();
				double newModularity = e.getValue();

				otherModularity.put(community, newModularity);
				if (!otherAffected.contains(community)) {
					otherAffected.add(community);
					check.add(community);
				}
			}

			// if corresponding communities are gone, we move them to the smaller one, otherwise we just gone add new
			// communities
			for (Entry<Integer, CommunityWithStrength> e : lastJoinMetadata
					.getCorrespondingCommunities(otherDimension, dimension).entrySet()) {
				int communityFrom = e.getKey();
				otherCorrComms.put(communityFrom, e.getValue());
				if (!otherAffected.contains(communityFrom)) {
					otherAffected.add(communityFrom);
					check.add(communityFrom);
				}
			}

			EdgeContainer otherEdgesToMe = otherDomainState.edges.get(dimension);

			for (int otherCommunity : check) {
				for (int myDomainCommunity : otherEdgesToMe.allToCommunities(otherCommunity)) {
					myAffected.add(myDomainCommunity);
				}
			}

		}

		// Join only after all staged values are applied, because the lookups above still use
		// community ids from before the merge.
		for (DomainState domainstate : domainStates.values()) {
			domainstate.join(joinPair.dimension, joinPair.pair);
		}

		// remove this from gain maps
		// TODO inefficient lol
		gtm.get(dimension).removeElement(bigger_element);

		// GTs always have all the nodes in the domain in the map in the beginning, so we don't need to add ourselves

		// do I still exist?
		myAffected.remove(bigger_element);

		// These statistics are rebuilt on every updateGain call and describe only the latest join.
		pairs = new HashMap<>();
		pairsMax = new int[numDimensions];
		pairsComputed = new int[numDimensions];
		pairsChanged = new int[numDimensions];

		// update the actually changed gains
		for (int updateDimension : domainStates.keySet()) {
			ArrayList<Pair> p = new ArrayList<Pair>();
			pairs.put(updateDimension, p);

			GainTracker gt = gtm.get(updateDimension);
			Set<Integer> affected = affectedCommunities.get(updateDimension);

			Set<Integer> all = assignments.get(updateDimension).byCommunity().keySet();

			int m = all.size();
			// This is the number of unordered pairs. For example, 5 communities give 5 * 4 / 2 =
			// 10.
			m = m * (m - 1) / 2;
			pairsMax[updateDimension] = m;

			for (int otherCommunity : all) {
				Boolean otherIsAffected = affected.contains(otherCommunity);

				// if a community was affected we can ignore everything that's lower
				// since we'll update gain from each lower as well as higher
				for (int affectedCommunity : affected) {
					if (otherCommunity == affectedCommunity)
						continue;
					// ensure we only iterate communities with lower number iff they are affected
					if (otherIsAffected && affectedCommunity < otherCommunity)
						continue;
					Pair pair = new Pair(Math.min(otherCommunity, affectedCommunity),
							Math.max(otherCommunity, affectedCommunity));
					JoinPair jp = new JoinPair(pair, updateDimension);
					double newGain = computeGain(jp, false);
					pairsComputed[updateDimension]++;
					// Only gains that differ exactly are written back. They are also recorded in
					// pairs for this dimension.
					if (gt.getPairGain(pair) != newGain) {
						pairsChanged[updateDimension]++;
						gt.setPair(pair, newGain);
						p.add(pair);
					}

				}
			}
		}

	}

}

/*
 * Refreshes the gain tracker after two communities in one dimension are joined, recomputing only
 * pairs whose gain may have changed. updateGain first records, for each other dimension and while
 * the edges and corresponding communities still show the state before the join, which communities
 * are connected to the joined pair and which pairs are "semi-affected". It then applies the join
 * to every domain state. Next it recomputes affected, connected and semi-affected pairs in the
 * join dimension, and affected and connected pairs in each other dimension. The pair counters are
 * reset on each call and incremented by the update methods.
 */
package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTracker;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OMMS2 extends OptimizedMurataModularityState {

    public OMMS2(DataContainer data, EdgeContainerFactory edgeFactory,
                 GainTrackerFactory gainTrackerFactory, Boolean unweightedDU) {
        super(data, edgeFactory, gainTrackerFactory, unweightedDU);
    }
    
    
    /**
     * The join pair's affected sets come from lastJoinOptMetadata, so that metadata must already
     * describe this join when the method is called.
     */
    @Override
    void updateGain(JoinPair joinPair, GainTrackManager gtm) {
        int dimension = joinPair.dimension;
        int biggerElement = joinPair.pair.bigger_element;
        int smallerElement = joinPair.pair.smaller_element;
        MurataDomainState myDomainState = (MurataDomainState)domainStates.get(dimension);
        // This is the live set in lastJoinOptMetadata, not a copy, so the removal of biggerElement
        // further down also changes the metadata.
        Set<Integer> myAffected = lastJoinOptMetadata.affectedCommunities;
        Map<Integer, Set<Integer>> otherAffected = lastJoinOptMetadata.otherAffectedCommunities;

        // Each of these four maps is keyed by other dimension, so a later step can read the entry
        // for any dimension present in otherAffected.
        Map<Integer, Set<Integer>> otherConnected = new HashMap<>();
        Map<Integer, Set<Integer>> myConnected = new HashMap<>();
        Map<Integer, Set<Pair>> semiAffected = new HashMap<>();
        Map<Integer, Double> newWeight = new HashMap<>();

        
        for (int otherDimension : otherAffected.keySet()) {
            HashSet<Pair> currentSemi = new HashSet<>();
            semiAffected.put(otherDimension, currentSemi);
            EdgeContainer myEdgesToOther = myDomainState.edges.get(otherDimension);
            EdgeContainer otherEdgesToMe = domainStates.get(otherDimension).edges.get(dimension);
            // The combined size of both joined communities toward otherDimension. For example,
            // sizes 3 and 2 give 5, which updateGainSemiAffectedPairs uses as jointWeight.
            newWeight.put(otherDimension,
                    myEdgesToOther.getSize(
                            joinPair.pair.smaller_element) + myEdgesToOther.getSize(joinPair.pair.bigger_element));
            Map<Integer, CommunityWithStrength> corrCommOther = ((MurataDomainState)domainStates.get(otherDimension)).correspondingCommunities.get(dimension);
            
            Set<Integer> onlyPair = new HashSet<>(2);
            onlyPair.add(joinPair.pair.smaller_element);
            onlyPair.add(joinPair.pair.bigger_element);
            // Communities in otherDimension reached from either member of the joined pair.
            Set<Integer> other = myEdgesToOther.getConnectedFromAny(onlyPair);
            for (int otherCommunity : other) {
                // k Strich vor dem Join
                int currentCorrComm = corrCommOther.get(otherCommunity).community;
                // A pair whose corresponding community is already the smaller or bigger element is
                // left to the affected-pair update.
                if (currentCorrComm != smallerElement &&
                        currentCorrComm != biggerElement) {
                    double connSmaller = myEdgesToOther.getStrength(smallerElement, otherCommunity);
                    double connBigger = myEdgesToOther.getStrength(biggerElement, otherCommunity);
                    double connCorrComm = myEdgesToOther.getStrength(currentCorrComm, otherCommunity);
                    // Exact double equality: the corresponding community's strength equals the sum
                    // of the two joined members' strengths. The pair is stored as (community in
                    // this dimension, community in otherDimension) and read back in that order.
                    if (connCorrComm == connSmaller + connBigger) {
                        currentSemi.add(new Pair(currentCorrComm, otherCommunity));
                    }
                }
            }
            // Other-affected communities are dropped here because updateGainAffectedPairs covers
            // them in the loop at the end.
            other.removeAll(otherAffected.get(otherDimension));
            otherConnected.put(otherDimension, other);
            // The reverse direction: communities in this dimension reached from the other
            // dimension's affected set, minus the two joined communities.
            Set<Integer> my = otherEdgesToMe.getConnectedFromAny(otherAffected.get(otherDimension));
            my.removeAll(myAffected);
            myConnected.put(otherDimension, my);
        }


        // Everything gathered above depends on the edges from before the join, so it has to be
        // collected before the join runs.
        performUpdates(joinPair);
        for (DomainState domainstate : domainStates.values()
                ) {
            domainstate.join(joinPair.dimension, joinPair.pair);
        }

        // biggerElement is dropped from the tracker and from the affected set so that the updates
        // below never compute gains for an id that no longer exists.
        gtm.get(dimension).removeElement(biggerElement);
        myAffected.remove(biggerElement);


        // The counters are new arrays on each call, so they count only the work done for this
        // join.
        pairsComputed = new int[numDimensions];
        pairsChanged = new int[numDimensions];
        pairsMax = new int[numDimensions];

        connectedPairsComputed = new int[numDimensions];
        connectedPairsChanged = new int[numDimensions];

        affectedPairsComputed = new int[numDimensions];
        affectedPairsChanged = new int[numDimensions];


        Set<Integer> myAll = assignments.get(dimension).byCommunity().keySet();
        GainTracker gt = gtm.get(dimension);
        updateGainAffectedPairs(dimension, myAll, myAffected, gt);
        updateGainConnectedPairList(dimension, myConnected, gt);
        // Semi-affected pairs run after the connected pairs, and they skip any pair where both
        // communities are in myConnected.
        updateGainSemiAffectedPairs(dimension, semiAffected, myConnected, myAll, gt, newWeight, joinPair.pair.smaller_element);


        for (Map.Entry<Integer, Set<Integer>> e : otherAffected.entrySet()) {
            int otherDimension = e.getKey();
            Set<Integer> affected = e.getValue();
            Set<Integer> otherAll = assignments.get(otherDimension).byCommunity().keySet();
            gt = gtm.get(otherDimension);
            updateGainAffectedPairs(otherDimension, otherAll, affected, gt);
            updateGainConnectedPairs(otherDimension, otherConnected.get(otherDimension), gt);
        }
    }

    /**
     * Builds the candidate pairs for every semi-affected entry, merges duplicates by keying each
     * pair under its smaller id, and then recomputes each distinct pair once. The newID parameter
     * is not read.
     */
    void updateGainSemiAffectedPairs(int dimension, Map<Integer, Set<Pair>> semiAffected, Map<Integer, Set<Integer>> connected, Set<Integer> all, GainTracker gt, Map<Integer, Double> newWeight, int newID) {
        MurataDomainState myDomainState = (MurataDomainState)domainStates.get(dimension);
        Map<Integer, Set<Integer>> toJoin = new HashMap<>();


        for (Map.Entry<Integer, Set<Pair>> e : semiAffected.entrySet()) {
            int otherDimension = e.getKey();
            double jointWeight = newWeight.get(otherDimension);

            Set<Integer> currentConnected = connected.get(otherDimension);
            EdgeContainer myEdgesToOther = myDomainState.edges.get(otherDimension);

            for (Pair p : e.getValue()) {

                int myCC = p.smaller_element;
                double myWeight = myEdgesToOther.getSize(myCC);
                int otherSource = p.bigger_element;

                // If myCC is itself connected, then pairs whose partner is also connected were
                // already recomputed by updateGainConnectedPairList.
                Boolean isConnected = currentConnected.contains(myCC);
                Set<Integer> toJoinTo = null;
                if (toJoin.containsKey(myCC)) {
                    toJoinTo = toJoin.get(myCC);
                } else {
                    toJoinTo = new HashSet<>();
                    toJoin.put(myCC, toJoinTo);
                }


                for (int otherCommunity : all) {
                    if (isConnected && currentConnected.contains(otherCommunity)) {
                        continue;
                    }

                    double otherWeight = myEdgesToOther.getSize(otherCommunity);
                    double myJoinWeight = myWeight + otherWeight;
                    // A candidate is kept only if its combined size is above jointWeight and it
                    // has no strength to otherSource. With jointWeight 5 and myWeight 4, a partner
                    // of size 1 gives 5 and is skipped, while a partner of size 2 gives 6 and is
                    // kept.
                    if (myJoinWeight <= jointWeight ||
                            myEdgesToOther.getStrength(
                                    otherCommunity, otherSource) > 0.0) {
                        continue;
                    }
                    // The pair is filed under its smaller id, so (3,7) found from community 3 or
                    // from community 7 ends up in the same set.
                    if (myCC < otherCommunity) {
                        toJoinTo.add(otherCommunity);
                    } else {
                        Set<Integer> otherJoinTo = null;
                        if (toJoin.containsKey(otherCommunity)) {
                            otherJoinTo = toJoin.get(otherCommunity);
                        } else {
                            otherJoinTo = new HashSet<>();
                            toJoin.put(otherCommunity, otherJoinTo);
                        }
                        otherJoinTo.add(myCC);
                    }

                }
            }


        }

        for (Map.Entry<Integer, Set<Integer>> e : toJoin.entrySet()) {
            int smaller = e.getKey();
            for (int bigger : e.getValue()) {
                Pair pair = new Pair(smaller, bigger);
                JoinPair joinPair = new JoinPair(pair, dimension);
                pairsComputed[dimension]++;

                double newGain = computeGain(joinPair, false);
                // The tracker is written only when the gain differs, and pairsChanged counts only
                // those writes.
                if (gt.getPairGain(pair) != newGain) {

                    pairsChanged[dimension]++;
                    gt.setPair(pair, newGain);
                }
            }
        }


    }


}

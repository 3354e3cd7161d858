package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTracker;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.DoublePair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * A modularity state that computes join gains from the terms they change instead of from scratch.
 * For the chosen join it records the new terms and correspondences, applies them, and then
 * recomputes only the pair gains the join can have touched.
 */
public class OptimizedMurataModularityState extends MurataModularityState {
  
  public OptimizedMurataModularityState(final DataContainer data,
      final EdgeContainerFactory edgeFactory,
      final GainTrackerFactory gainTrackerFactory, final Boolean unweightedDU) {
    super(data, edgeFactory, gainTrackerFactory, unweightedDU);
  }
  
  /**
   * Per-dimension counters, reset on every updateGain; they split pairsComputed and pairsChanged
   * into the connected-pair and affected-pair passes.
   */
  public int[] connectedPairsComputed;
  public int[] connectedPairsChanged;
  public int[] affectedPairsComputed;
  public int[] affectedPairsChanged;
  
  /**
   * Written by the last computeGain call with computeMetadata true. performUpdates and updateGain
   * read it, so it must come from that same joinPair.
   */
  public OptimizedMurataModularityGainMetaData lastJoinOptMetadata;
  
  @Override
  public double computeGain(final JoinPair joinPair, final Boolean computeMetadata) {
    final int dimension = joinPair.dimension;
    final int smaller_element = joinPair.pair.smaller_element;
    final int bigger_element = joinPair.pair.bigger_element;
    
    final MurataDomainState myDomainState = (MurataDomainState) domainStates.get(dimension);
    
    // Metadata is replaced only on request. The recompute helpers pass false, so
    // lastJoinOptMetadata keeps describing the join being applied.
    if (computeMetadata) {
      lastJoinOptMetadata = new OptimizedMurataModularityGainMetaData(joinPair,
          numDimensions);
    }
    double gain = 0.0;
    
    for (final Entry<Integer, Map<Integer, Double>> entry : myDomainState.modularity
        .entrySet()) {
      final int otherDimension = entry.getKey();
      final Map<Integer, Double> modularity = entry.getValue();
      final EdgeContainer edgesToOther = myDomainState.edges.get(otherDimension);
      
      // update the old gain first
      // (will be undone in "smaller_element", counted correctly in
      // "bigger_element")
      gain = gain - modularity.get(smaller_element)
          - modularity.get(bigger_element);
      
      final EdgeContainer otherEdges =
          domainStates.get(otherDimension).edges.get(dimension);
      // the domain state I get from the other dimension has the same
      // edges as
      // "myDomainstate", but the dimension of "myDomainstate" is different
      
      // new best community and its connection strength to this community
      final CommunityWithStrength newCorresponding =
          myDomainState.edges
          .get(otherDimension)
          .getBestOtherCommunity(joinPair.pair, otherEdges,
              myDomainState.correspondingCommunities.get(otherDimension));
          
      // The merged community's weight is the sum of both halves.
      final double myWeight =
          edgesToOther.getSize(smaller_element)
          + edgesToOther.getSize(bigger_element);
          
      // connection strength for the other side
      // (otherEdges is symmetrical to edgesToOther, so everything stays the
      // same on
      // the other side)
      final double otherWeight = otherEdges.getSize(newCorresponding.community);
      
      final double norm = edgesToOther.norm();
      
      // add the new gain
      // first = conn(c, cc) / norm
      // second = weight(c) * weight(cc) / norm^2
      
      final double newModularity =
          norm * (newCorresponding.strength - norm * myWeight * otherWeight);
      gain += newModularity;
      
      if (computeMetadata) {
        // Results are keyed by smaller_element because the merged community keeps that index;
        // performUpdates drops every bigger_element entry.
        lastJoinOptMetadata.storeCorrespondingCommunities(dimension,
            otherDimension,
            smaller_element, newCorresponding);
        lastJoinOptMetadata.storeNewModularity(dimension, otherDimension,
            smaller_element,
            newModularity);
            
        // Up to three other-dimension communities can see their correspondence shift: the new best
        // match and the two old ones. The set merges them when they coincide.
        final HashSet<Integer> otherCorresponding = new HashSet<Integer>();
        otherCorresponding.add(newCorresponding.community);
        otherCorresponding.add(myDomainState.correspondingCommunities
            .get(otherDimension).get(smaller_element).community);
        otherCorresponding.add(myDomainState.correspondingCommunities
            .get(otherDimension).get(bigger_element).community);
            
        lastJoinOptMetadata.addOtherAffectedCommunities(otherCorresponding,
            otherDimension);
      }
    }
    
    // all the other dimensions
    for (final Entry<Integer, DomainState> entry : domainStates.entrySet()) {
      final int otherDimension = entry.getKey();
      if (otherDimension == dimension) {
        continue;
      }
      final MurataDomainState otherDomainState = (MurataDomainState) entry
          .getValue();
      final Map<Integer, CommunityWithStrength> otherCorresponding =
          otherDomainState.correspondingCommunities.get(dimension);
      // external communities of this particular dimension
      final EdgeContainer otherEdgesToMe =
          otherDomainState.edges.get(dimension);
      final Map<Integer, Double> otherModularity =
          otherDomainState.modularity.get(dimension);
          
      final EdgeContainer edgesToOther = myDomainState.edges.get(otherDimension);
      final double norm = edgesToOther.norm();
      final double myWeight =
          edgesToOther.getSize(smaller_element)
          + edgesToOther.getSize(bigger_element);
          
      // check for each community in the other dimension
      // if it has to be reassigned or
      // accumulate the gain for the new / updated corresponding community
      for (final int otherCommunity : otherEdgesToMe.allFromCommunities()) {
        final CommunityWithStrength currentCorrCommWS = otherCorresponding
            .get(otherCommunity);
        final int currentCorrComm = currentCorrCommWS.community;
        final double currentSharedEdges = currentCorrCommWS.strength;
        final DoublePair shared = otherEdgesToMe.connectionsTo(otherCommunity,
            joinPair.pair);
        final double newSharedEdges = shared.smaller_element + shared.bigger_element;
        final double oldModularity = otherModularity.get(otherCommunity);
        
        // This community's correspondent was one of the joined pair, so the correspondent has to
        // be recomputed rather than compared.
        if (joinPair.pair.contains(currentCorrComm)) {
          // corresponding community has been joined, so recompute
          // connection to other joined community
          if ((shared.bigger_element == 0) || (shared.smaller_element == 0)) {
            final CommunityWithStrength newCorrCommWS =
                otherEdgesToMe.getBestJointCommunityOneEmpty(otherCommunity,
                    joinPair.pair, edgesToOther, newSharedEdges);
            final int newCorrComm = newCorrCommWS.community;
            
            // if the new corresponding community is *not* the joined one,
            // add the same weight as originally (see below for details)
            // but with a different corresponding community
            if (!joinPair.pair.contains(newCorrComm)) {
              final double newModularity =
                  gainChange(otherCommunity, otherEdgesToMe,
                      newCorrCommWS.strength, norm, edgesToOther.getSize(newCorrComm));
              gain += newModularity - oldModularity;
              // ^ sometimes this changes, e.g. corr. is
              // in o-1. then o-1
              // grows. Now corr. has changed, but corr is smaller than its
              // previous corresponding one, and retains the same strength.
              
              if (computeMetadata) {
                lastJoinOptMetadata.storeCorrespondingCommunities(
                    otherDimension, dimension, otherCommunity, newCorrCommWS);
                lastJoinOptMetadata.storeNewModularity(otherDimension,
                    dimension, otherCommunity, newModularity);
                lastJoinOptMetadata.addAffectedCommunity(newCorrComm);
                lastJoinOptMetadata.addOtherAffectedCommunity(otherCommunity,
                    otherDimension);
              }
              
              // Skip the merged-community assignment below; the correspondent is some other
              // community.
              continue;
            }
          } // else something in the other dimension is empty and we
          // don't care
          // (0 connections are always 0 strength and wont change
          // anything)
          
          final double newModularity =
              gainChange(otherCommunity, otherEdgesToMe,
                  newSharedEdges, norm, myWeight);
          gain += newModularity - oldModularity;
          
          if (computeMetadata) {
            lastJoinOptMetadata
            .storeCorrespondingCommunities(otherDimension, dimension,
                otherCommunity,
                new CommunityWithStrength(smaller_element,
                    newSharedEdges));
            lastJoinOptMetadata.storeNewModularity(otherDimension,
                dimension, otherCommunity, newModularity);
            lastJoinOptMetadata.addAffectedCommunity(smaller_element);
            lastJoinOptMetadata.addAffectedCommunity(bigger_element);
            lastJoinOptMetadata.addOtherAffectedCommunity(otherCommunity,
                otherDimension);
          }
          
        } else {
          // Only a strength at least equal to the current one can take over the correspondence;
          // otherwise this community's term is unchanged.
          if (newSharedEdges < currentSharedEdges) {
            // not interesting.
            // We use > or >= (where >= defaults to lowest index).
            // I think that using >= means that over time, there will
            // be less
            // correction messages sent around, but cannot prove it.
            // Furthermore, it might be better to take the other
            // dimension
            // into account (instead of bigger index)
            continue;
          }
          // if equal, take the smaller community in this dimension
          if (newSharedEdges == currentSharedEdges) {
            final double currCommWeight = edgesToOther.getSize(currentCorrComm);
            // Tie rule: on equal strength the merged community takes over only if it is lighter,
            // or equally heavy with a lower index. smaller_element cannot equal currentCorrComm
            // here, because the pair does not contain it.
            if ((myWeight > currCommWeight)
                || ((myWeight == currCommWeight)
                    && (smaller_element > currentCorrComm))) {
              // since my weight is bigger or the index is bigger
              // we dont care...
              // this is for the sake of consistency to require strictly
              // larger (if not tie-breaker)
              continue;
            }
            // else if > ==> change
          }
          
          final double newModularity =
              gainChange(otherCommunity, otherEdgesToMe,
                  newSharedEdges, norm, myWeight);
          gain += newModularity - oldModularity;
          
          if (computeMetadata) {
            lastJoinOptMetadata
            .storeCorrespondingCommunities(otherDimension, dimension,
                otherCommunity,
                new CommunityWithStrength(smaller_element,
                    newSharedEdges));
            lastJoinOptMetadata.storeNewModularity(otherDimension,
                dimension, otherCommunity, newModularity);
            // The old correspondent loses this community, so its own pair gains change too.
            lastJoinOptMetadata.addAffectedCommunity(currentCorrComm);
            lastJoinOptMetadata.addOtherAffectedCommunity(otherCommunity,
                otherDimension);
          }
        }
      }
    }
    return gain;
  }
  
  void performUpdates(final JoinPair joinPair) {
    final int dimension = joinPair.dimension;
    final int bigger_element = joinPair.pair.bigger_element;
    
    final MurataDomainState myDomainState = (MurataDomainState) domainStates.get(dimension);
    
    // update the metadata first
    for (final int otherDimension : domainStates.keySet()) {
      if (otherDimension == dimension) {
        continue;
      }
      
      // first update the "this dimension" versus "other dimension"
      // lists in both datasets
      final Map<Integer, Double> myModularity = myDomainState.modularity
          .get(otherDimension);
      final Map<Integer, CommunityWithStrength> myCorrComms =
          myDomainState.correspondingCommunities
          .get(otherDimension);
          
      myModularity.remove(bigger_element);
      myCorrComms.remove(bigger_element);
      
      for (final Entry<Integer, Double> e : lastJoinOptMetadata.newModularity
          .get(dimension).get(otherDimension).entrySet()) {
        final int community = e.getKey();
        final double newModularity = e.getValue();
        myModularity.put(community, newModularity);
      }
      
      for (final Entry<Integer, CommunityWithStrength> e : lastJoinOptMetadata.newCorrespondingCommunities
          .get(dimension).get(otherDimension).entrySet()) {
        final int communityFrom = e.getKey();
        myCorrComms.put(communityFrom, e.getValue());
      }
      
      // and now "other dimension" versus "this dimension"
      final MurataDomainState otherDomainState = (MurataDomainState) domainStates
          .get(otherDimension);
      final Map<Integer, Double> otherModularity = otherDomainState.modularity
          .get(dimension);
      final Map<Integer, CommunityWithStrength> otherCorrComms =
          otherDomainState.correspondingCommunities.get(dimension);
          
      for (final Entry<Integer, Double> e : lastJoinOptMetadata
          .getModularity(otherDimension, dimension).entrySet()) {
        final int community = e.getKey();
        final double newModularity = e.getValue();
        otherModularity.put(community, newModularity);
      }
      
      for (final Entry<Integer, CommunityWithStrength> e : lastJoinOptMetadata
          .getCorrespondingCommunities(otherDimension, dimension)
          .entrySet()) {
        final int communityFrom = e.getKey();
        otherCorrComms.put(communityFrom, e.getValue());
      }
    }
  }
  
  @Override
  void updateGain(final JoinPair joinPair, final GainTrackManager gtm) {
    final int dimension = joinPair.dimension;
    final int biggerElement = joinPair.pair.bigger_element;
    final int smallerElement = joinPair.pair.smaller_element;
    
    final MurataDomainState myDomainState = (MurataDomainState) domainStates.get(dimension);
    
    final Set<Integer> myAffected = lastJoinOptMetadata.affectedCommunities;
    final Map<Integer, Set<Integer>> otherAffected =
        lastJoinOptMetadata.otherAffectedCommunities;
        
    final Map<Integer, Set<Integer>> otherConnected =
        new HashMap<Integer, Set<Integer>>();
    final Map<Integer, Set<Integer>> myConnected =
        new HashMap<Integer, Set<Integer>>();
        
    // metadata says "connected from" that our gainChange changed, but
    // afterwards it may be "connected to" since the joined community is
    // part of strength(other) * strength(me)
    
    for (final int otherDimension : otherAffected.keySet()) {
      final EdgeContainer myEdgesToOther =
          myDomainState.edges.get(otherDimension);
      final EdgeContainer otherEdgesToMe =
          domainStates.get(otherDimension).edges.get(dimension);
          
      final Map<Integer, CommunityWithStrength> corrCommOther =
          ((MurataDomainState) domainStates.get(otherDimension))
          .correspondingCommunities.get(dimension);
          
      // The "connected" communities - old ones from this-domain
      // that are correlated with new ones from other-domain
      // usually this is empty or contains one element
      final Set<Integer> onlyPair = new HashSet<Integer>(2);
      onlyPair.add(joinPair.pair.smaller_element);
      onlyPair.add(joinPair.pair.bigger_element);
      // This reads the edges before the join, while bigger_element still exists. It must stay
      // ahead of the domainstate.join loop.
      final Set<Integer> other = myEdgesToOther.getConnectedFromAny(onlyPair);
      for (final int otherCommunity : other) {
        // find out if corresponding community was weakened
        // there must be only these two options since
        // 1) the affected community is only from "affected"
        // 2) the new affected is always smallerElement
        final int currentCorrComm = corrCommOther.get(otherCommunity).community;
        if ((currentCorrComm != smallerElement)
            && (currentCorrComm != biggerElement)) {
          final double connSmaller =
              myEdgesToOther.getStrength(smallerElement, otherCommunity);
          final double connBigger =
              myEdgesToOther.getStrength(biggerElement, otherCommunity);
              
          final double connCorrComm =
              myEdgesToOther.getStrength(currentCorrComm, otherCommunity);
              
          // The merged pair now ties the current correspondent exactly, so the tie-break above
          // decides against it. That correspondent's pair gains must be recomputed. This adds to
          // the metadata's own affected set, not a copy.
          if (connCorrComm == (connSmaller + connBigger)) {
            // the corresponding community was weakened
            // so its gain has to be recomputed
            myAffected.add(currentCorrComm);
          }
        }
      }
      // Communities already affected in the other dimension get all their pairs recomputed, so the
      // connected-pair pass leaves them out.
      other.removeAll(otherAffected.get(otherDimension));
      // my is the oldTarget -> other increases
      // the newTarget -> other decreases
      otherConnected.put(otherDimension, other);
      
      // here I really do care about "oldTarget"
      final Set<Integer> my =
          otherEdgesToMe.getConnectedFromAny(otherAffected.get(otherDimension));
      // this includes connections to smaller_element
      // that is not in otherAffected
      // (because the correspondingComm changed)
      my.removeAll(myAffected);
      // if you just got affected, you dont get affected again
      myConnected.put(otherDimension, my);
    }
    
    // Applies the stored terms while the maps still hold bigger_element, and before the domain
    // states merge the pair.
    performUpdates(joinPair);
    
    
    // Every domain state keeps edges towards this dimension, so each one must merge the pair.
    for (final DomainState domainstate : domainStates.values()) {
      domainstate.join(joinPair.dimension, joinPair.pair);
    }
    
    // remove the old pointers to all the recently joined communities
    gtm.get(dimension).removeElement(biggerElement);
    
    // bigger_element no longer exists after the join, so it must not be paired for recomputation.
    myAffected.remove(biggerElement);
    
    // debug section
    pairsComputed = new int[numDimensions];
    pairsChanged = new int[numDimensions];
    pairsMax = new int[numDimensions];
    connectedPairsComputed = new int[numDimensions];
    connectedPairsChanged = new int[numDimensions];
    affectedPairsComputed = new int[numDimensions];
    affectedPairsChanged = new int[numDimensions];
    
    // recompute all gains affected (my dimension)
    final Set<Integer> myAll =
        assignments.get(dimension).byCommunity().keySet();
    GainTracker gt = gtm.get(dimension);
    
    // In this dimension, affected communities are paired with every community. Connected
    // communities are then paired within each other dimension's set.
    updateGainAffectedPairs(dimension, myAll, myAffected, gt);
    updateGainConnectedPairList(dimension, myConnected, gt);
    
    for (final Entry<Integer, Set<Integer>> e : otherAffected.entrySet()) {
      final int otherDimension = e.getKey();
      
      final Set<Integer> affected = e.getValue();
      
      final Set<Integer> otherAll =
          assignments.get(otherDimension).byCommunity().keySet();
      gt = gtm.get(otherDimension);
      
      updateGainAffectedPairs(otherDimension, otherAll, affected, gt);
      updateGainConnectedPairs(otherDimension, otherConnected.get(otherDimension),
          gt);
    }
  }
  
  void updateGainConnectedPairList(final int dimension,
      final Map<Integer, Set<Integer>> connectedMap, final GainTracker gt) {
    final Map<Integer, Set<Integer>> pairs =
        new HashMap<Integer, Set<Integer>>();
        
    // Pairs are collected per set and deduplicated across sets, so a pair connected through
    // several dimensions is computed once.
    for (final Set<Integer> connected : connectedMap.values()) {
      final Integer[] connectedList = connected.toArray(new Integer[0]);
      for (int i = 0; i < connectedList.length; i++) {
        final int com1 = connectedList[i];
        for (int j = i + 1; j < connectedList.length; j++) {
          final int com2 = connectedList[j];
          final int smaller = Math.min(com1, com2);
          final int bigger = Math.max(com1, com2);
          
          Set<Integer> biggers = null;
          
          if (pairs.containsKey(smaller)) {
            biggers = pairs.get(smaller);
          } else {
            biggers = new HashSet<Integer>();
            pairs.put(smaller, biggers);
          }
          biggers.add(bigger);
        }
      }
    }
    
    for (final Entry<Integer, Set<Integer>> e : pairs.entrySet()) {
      final int smaller = e.getKey();
      for (final int bigger : e.getValue()) {
        final Pair pair = new Pair(smaller, bigger);
        final JoinPair jp = new JoinPair(pair, dimension);
        final double newGain = computeGain(jp, false);
        
        pairsComputed[dimension]++;
        connectedPairsComputed[dimension]++;
        
        // The tracker is written only when the gain actually differs; the exact comparison keeps
        // unchanged pairs out of it.
        if (gt.getPairGain(pair) != newGain) {
          pairsChanged[dimension]++;
          connectedPairsChanged[dimension]++;
          
          gt.setPair(pair, newGain);
        }
      }
    }
  }
  
  void updateGainConnectedPairs(final int dimension,
      final Set<Integer> connected, final GainTracker gt) {
    // All pairs within one set, ordered smaller first as Pair expects; a set of n gives n(n-1)/2
    // pairs.
    final Integer[] connectedList = connected.toArray(new Integer[0]);
    
    for (int i = 0; i < connectedList.length; i++) {
      final int com1 = connectedList[i];
      for (int j = i + 1; j < connectedList.length; j++) {
        final int com2 = connectedList[j];
        final Pair pair = new Pair(Math.min(com1, com2), Math.max(com1, com2));
        final JoinPair jp = new JoinPair(pair, dimension);
        final double newGain = computeGain(jp, false);
        
        pairsComputed[dimension]++;
        connectedPairsComputed[dimension]++;
        
        if (gt.getPairGain(pair) != newGain) {
          pairsChanged[dimension]++;
          connectedPairsChanged[dimension]++;
          
          gt.setPair(pair, newGain);
        }
      }
    }
  }
  
  void updateGainAffectedPairs(final int dimension, final Set<Integer> all,
      final Set<Integer> affected, final GainTracker gt) {
    int m = all.size();
    // pairsMax is the number of all pairs, e.g. 5 communities give 10.
    m = m * (m - 1) / 2;
    pairsMax[dimension] = m;
    
    for (final int otherCommunity : all) {
      final Boolean otherIsAffected = affected.contains(otherCommunity);
      for (final int affectedCommunity : affected) {
        if (otherCommunity == affectedCommunity) {
          // dont compute gain for oneself!
          continue;
        }
        
        // When both ends are affected, the pair is computed only where affectedCommunity is the
        // larger one. With {2,5}, (2,5) comes from other=2 and affected=5, and is skipped for
        // other=5 and affected=2.
        if (otherIsAffected && (affectedCommunity < otherCommunity)) {
          // dont compute gains twice in case otherCommunity is
          // affected itself
          continue;
        }
        
        final Pair pair = new Pair(Math.min(otherCommunity, affectedCommunity),
            Math.max(otherCommunity, affectedCommunity));
        final JoinPair jp = new JoinPair(pair, dimension);
        final double newGain = computeGain(jp, false);
        
        pairsComputed[dimension]++;
        affectedPairsComputed[dimension]++;
        
        if (gt.getPairGain(pair) != newGain) {
          pairsChanged[dimension]++;
          affectedPairsChanged[dimension]++;
          
          gt.setPair(pair, newGain);
        }
      }
    }
  }
}

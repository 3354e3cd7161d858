/*
 * Holds the data produced while evaluating one join: new modularity values and new corresponding
 * communities, both indexed as from-dimension, to-dimension, community. It also holds the
 * communities affected in the join dimension and, for each other dimension, the affected
 * communities there. The store methods create the nested maps on first use. The get methods return
 * the stored inner map, or a new empty map when nothing has been stored for that from/to pair.
 */
package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OptimizedMurataModularityGainMetaData {
    /**
     * Indexed as from-dimension, then to-dimension, then community, mapping to the modularity
     * value stored with storeNewModularity.
     */
    public Map<Integer, Map<Integer, Map<Integer, Double>>> newModularity;

    public Map<Integer, Map<Integer, Map<Integer, CommunityWithStrength>>> newCorrespondingCommunities = new HashMap<>();

    /**
     * Starts with the two joined communities, so it is never empty after construction.
     */
    public Set<Integer> affectedCommunities;
    /**
     * A set is created up front for every dimension from 0 to numDimensions-1 except the join's
     * own, so with 3 dimensions and a join in dimension 1, only keys 0 and 2 exist.
     */
    public Map<Integer, Set<Integer>> otherAffectedCommunities;


    public OptimizedMurataModularityGainMetaData(JoinPair pair, int numDimensions) {
        newModularity = new HashMap<>();
        affectedCommunities = new HashSet<>();
        affectedCommunities.add(pair.pair.smaller_element);
        affectedCommunities.add(pair.pair.bigger_element);
        otherAffectedCommunities = new HashMap<>();
        for (int i = 0; i < numDimensions; i++) {
            if (i != pair.dimension) {
                otherAffectedCommunities.put(i, new HashSet<>());
            }
        }
    }

    /**
     * Builds any missing levels before the put. A second store for the same from, to and community
     * replaces the earlier value.
     */
    public void storeCorrespondingCommunities(int from, int to, int community, CommunityWithStrength correspondingCommunity) {

        Map<Integer, Map<Integer, CommunityWithStrength>> dimensionMap = null;
        if (!newCorrespondingCommunities.containsKey(from)) {
            dimensionMap = new HashMap<>();
            newCorrespondingCommunities.put(from, dimensionMap);
        } else {
            dimensionMap = newCorrespondingCommunities.get(from);
        }
        Map<Integer, CommunityWithStrength> innerMap = null;
        if (!dimensionMap.containsKey(to)) {
            innerMap = new HashMap<>();
            dimensionMap.put(to, innerMap);
        } else {
            innerMap = dimensionMap.get(to);
        }
        innerMap.put(community, correspondingCommunity);
    }

    /**
     * When a level is missing, the result is a new map that is not stored, so writing into it does
     * not reach this object. When both levels exist, the stored map itself is returned.
     */
    public Map<Integer, CommunityWithStrength> getCorrespondingCommunities(int from, int to) {
        if (!newCorrespondingCommunities.containsKey(from)) {
            return new HashMap<Integer, CommunityWithStrength>();
        }
        Map<Integer, Map<Integer, CommunityWithStrength>> map = newCorrespondingCommunities.get(from);
        if (!map.containsKey(to)) {
            return new HashMap<Integer, CommunityWithStrength>();
        }
        return map.get(to);
    }

    public void storeNewModularity(int from, int to, int community, double modularity) {

        Map<Integer, Map<Integer, Double>> dimensionMap = null;
        if (!newModularity.containsKey(from)) {
            dimensionMap = new HashMap<>();
            newModularity.put(from, dimensionMap);
        } else {
            dimensionMap = newModularity.get(from);
        }
        Map<Integer, Double> innerMap = null;
        if (!dimensionMap.containsKey(to)) {
            innerMap = new HashMap<>();
            dimensionMap.put(to, innerMap);
        } else {
            innerMap = dimensionMap.get(to);
        }
        innerMap.put(community, modularity);

    }

    public Map<Integer, Double> getModularity(int from, int to) {
        if (!newModularity.containsKey(from)) {
            return new HashMap<>();
        }
        Map<Integer, Map<Integer, Double>> map = newModularity.get(from);
        if (!map.containsKey(to)) {
            return new HashMap<>();
        }
        return map.get(to);
    }

    public void addAffectedCommunity(int community) {
        affectedCommunities.add(community);
    }

    /**
     * The dimension must be a key made by the constructor. For the join's own dimension, get
     * returns null and the add throws NullPointerException; the same holds for
     * addOtherAffectedCommunities.
     */
    public void addOtherAffectedCommunity(int otherCommunity, int dimension) {
        otherAffectedCommunities.get(dimension).add(otherCommunity);
    }

    public void addOtherAffectedCommunities(Collection<Integer> otherCommunities, int dimension) {
        otherAffectedCommunities.get(dimension).addAll(otherCommunities);
    }

}

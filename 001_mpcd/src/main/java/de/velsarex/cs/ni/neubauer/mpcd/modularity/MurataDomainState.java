/*
 * Extends DomainState with one correspondingCommunities map per other dimension. After the base
 * join, a join in this dimension removes the entry for the pair's bigger_element from each of
 * those maps. Joins in other dimensions leave the maps unchanged. toString lists the maps after
 * the edges.
 */
package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.CommunityWithStrength;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.HashMap;
import java.util.Map;

public class MurataDomainState extends DomainState {

    public Map<Integer, Map<Integer, CommunityWithStrength>> correspondingCommunities;

    public MurataDomainState(int dimension, int numPartitions, Boolean unweightedDU, EdgeContainerFactory edgeContainerFactory) {
        super(dimension, numPartitions, unweightedDU, edgeContainerFactory);
        this.correspondingCommunities = new HashMap<Integer, Map<Integer, CommunityWithStrength>>();
        for (int rDim = 0; rDim < numPartitions; rDim++) {
            if (dimension == rDim) continue;
            this.correspondingCommunities.put(rDim, new HashMap<Integer, CommunityWithStrength>());
        }
    }

    public void join(int dimension, Pair pair) {
        // The edge containers are merged before the cache is trimmed, in either case.
        super.join(dimension, pair);
        if (dimension != myDimension) return;
        // in case dimension==myDimension
        for (Map<Integer, CommunityWithStrength> communities : correspondingCommunities.values()) {
            // drop the cached entry of the bigger community of the joined pair
            communities.remove(Integer.valueOf(pair.bigger_element));
        }
    }

    public void additionalToString(StringBuilder builder) {
        builder.append("** Corresponding communities **\n");
        for (Map.Entry<Integer, Map<Integer, CommunityWithStrength>> kv : correspondingCommunities.entrySet()) {
            builder.append(String.format("toDim=%d:\n%s\n", kv.getKey(), kv.getValue()));
        }
    }
}

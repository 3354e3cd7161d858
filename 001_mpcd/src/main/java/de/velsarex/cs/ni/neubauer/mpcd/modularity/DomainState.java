/*
 * Keeps one dimension's edge containers, one per other dimension, and applies joins to them. A
 * join in this dimension merges the source side of every container. A join in another dimension
 * merges only the target side of the container that points at that dimension. toString prints the
 * edges and then calls a hook that subclasses can extend.
 */
package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.HashMap;
import java.util.Map;

public class DomainState {
    public Map<Integer, EdgeContainer> edges;
    int myDimension;
    /**
     * Stays -1 until setNumNodes is called.
     */
    int numNodes = -1;
    public Map<Integer, Map<Integer, Double>> modularity;
    EdgeContainerFactory edgeContainerFactory;

    public DomainState(int dimension, int numPartitions, Boolean unweightedDU, EdgeContainerFactory edgeContainerFactory) {
        this.edgeContainerFactory = edgeContainerFactory;
        myDimension = dimension;
        modularity = new HashMap<>();
        edges = new HashMap<Integer, EdgeContainer>();
        for (int toDim = 0; toDim < numPartitions; toDim++) {
            if (dimension == toDim) continue;
            Boolean unweighted = false;
            if (unweightedDU) {
                // Only the links between dimensions 0 and 1, in both directions, become
                // unweighted; every other pair stays weighted.
                unweighted = ( (dimension == 0) && (toDim == 1) ) || ( (dimension == 1) && (toDim == 0) );
            }
            edges.put(toDim, getEdgeContainer(unweighted));
            // Each per-target modularity map starts empty.
            modularity.put(toDim, new HashMap<>());
        }
    }

    public EdgeContainer getEdgeContainer(Boolean unweighted) { return edgeContainerFactory.getEdgeContainer(unweighted); }

    public void setNumNodes(int numNodes) { this.numNodes = numNodes; }
    public int getNumNodes() { return numNodes; }

    public void join(int dimension, Pair pair) {
        for (Map.Entry<Integer, EdgeContainer> kv : this.edges.entrySet()) {
            int toDimension = kv.getKey();
            EdgeContainer edgeContainer = kv.getValue();
            // Example: with three dimensions, if this is dimension 0 and a join happens in
            // dimension 2, only edges[2] merges its target side and edges[1] is left as it is.
            if (dimension == myDimension) {
                // the join happened in this domain: merge on the "from" side
                edgeContainer.merge_from(pair);
            }
            else if (dimension == toDimension) {
                // the join happened in the target domain: merge on the "to" side
                edgeContainer.merge_to(pair);
            }
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("\n[DomainState dim "+myDimension+"\n");
        builder.append("** Edges **\n");
        for (Map.Entry<Integer, EdgeContainer> kv : edges.entrySet()) {
            builder.append(String.format("toDim=%d:\n%s\n", kv.getKey(), kv.getValue()));
        }
        additionalToString(builder);
        builder.append("]");
        return builder.toString();
    }

    public void additionalToString(StringBuilder builder) {
    }

}

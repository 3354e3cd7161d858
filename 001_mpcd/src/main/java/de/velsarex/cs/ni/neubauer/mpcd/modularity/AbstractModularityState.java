/*
 * Holds a community-detection state over several dimensions, one DomainState per dimension, filled
 * from the data's edge list and updated by joins. The constructor builds every domain state first,
 * then initFromEdges fills their edge containers, sets node counts, lets the subclass compute the
 * starting modularity and creates one assignment per dimension. join then changes the assignment,
 * lets the subclass update gains and adds the pair's gain to the running modularity.
 */
package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignment;
import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignments;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainer;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class AbstractModularityState implements ModularityState {
    int numDimensions;
    double currentModularity;
    public Map<Integer, DomainState> domainStates;
    CommunityAssignments assignments;
    GainTrackerFactory gainTrackerFactory;
    DataContainer data;

    public AbstractModularityState(DataContainer data, EdgeContainerFactory edgeContainerFactory, GainTrackerFactory gtf, Boolean unweightedDU) {
        this.gainTrackerFactory = gtf;
        this.numDimensions = data.numDimensions();
        this.data = data;
        this.domainStates = new HashMap<Integer, DomainState>();
        for (int i = 0; i < this.numDimensions; i++) {
            // The domain states must exist before initFromEdges, because getEdges reads them.
            domainStates.put(i, getDomainState(i, this.numDimensions, unweightedDU, edgeContainerFactory));
        }
        initFromEdges(data);
    }

    public int getNumDimensions() { return numDimensions; }
    public DataContainer getData() { return data; }

    abstract DomainState getDomainState(int dimension, int numPartitions, Boolean unweightedDU, EdgeContainerFactory edgeFactory);

    abstract void initModularity();

    abstract void updateGain(JoinPair pair, GainTrackManager gainTrackManager);

    public CommunityAssignments getCommunityAssignments() {
        return assignments;
    }

    public void join(JoinPair pair, GainTrackManager gtm) {
        // before the join, first compute the gain
        computeGain(pair, true);
        // currentModularity is advanced by pair.gain below, so the gain must describe exactly this
        // join.
        assignments.get(pair.dimension).join(pair.pair);
        updateGain(pair, gtm);
        currentModularity += pair.gain;
    }

    public double getCurrentModularity() { return currentModularity; }

    /**
     * Each edge holds one community code per dimension, and the weights list, if used, runs in
     * step with the edge list. An empty edge list fails at get(0).
     */
    public void initFromEdges(DataContainer data) {
        List<int[]> edgeList = data.getEdges();
        int numValues = edgeList.get(0).length;
        if (numValues != numDimensions) throw new RuntimeException("undefined for #values!=partitions");
        int[] maxCommunityCodes = new int[numDimensions];
        for (int i = 0; i < numDimensions; i++) maxCommunityCodes[i] = 0;
        int i = 0;
        for (int[] edge : edgeList) {
            float weight = 1.0f;
            if (data.weighted) weight = data.weights.get(i).floatValue();
            i++;
            // Every unordered dimension pair is stored in both directions. With three dimensions,
            // edge [2,5,-1] adds only 2→5 for dims 0→1 and 5→2 for 1→0, because pairs involving
            // dimension 2 are skipped.
            for (int fromDim = 0; fromDim < numDimensions; fromDim++) {
                for (int toDim = fromDim+1; toDim < numDimensions; toDim++) {
                    int fromCode = edge[fromDim];
                    int toCode = edge[toDim];
                    // -1 marks an unknown community code
                    if ((fromCode != -1) && (toCode != -1)) {
                        // Maxima come only from pairs whose codes are both known, so a code seen
                        // only next to -1 values is not counted.
                        if (fromCode > maxCommunityCodes[fromDim]) maxCommunityCodes[fromDim] = fromCode;
                        if (toCode > maxCommunityCodes[toDim]) maxCommunityCodes[toDim] = toCode;
                        getEdges(fromDim, toDim).add(fromCode, toCode, weight);
                        getEdges(toDim, fromDim).add(toCode, fromCode, weight);
                    }
                }
            }
        }

        for (int dimension = 0; dimension < numDimensions; dimension++) {
            DomainState ds = domainStates.get(dimension);
            // Codes are taken as zero-based, so max 5 gives 6 nodes; a dimension with no known
            // codes still gets 1.
            ds.setNumNodes(maxCommunityCodes[dimension]+1);
        }
        // Node counts must be set before initModularity runs, and the assignments read
        // currentModularity only after it.
        initModularity();
        assignments = new CommunityAssignments(numDimensions, 0, currentModularity);

        for (int dimension = 0; dimension < numDimensions; dimension++) {
            DomainState ds = domainStates.get(dimension);
            Collection<Integer> nodes = new HashSet<Integer>();
            // Nodes are the union of source communities across all target dimensions; the set
            // drops duplicates.
            for (EdgeContainer edgeContainer : ds.edges.values()) {
                nodes.addAll(edgeContainer.allFromCommunities());
            }
            assignments.put(dimension, new CommunityAssignment(nodes));
        }
    }

    public final EdgeContainer getEdges(int fromDim, int toDim) {
        // There is no container for fromDim equal to toDim, so that lookup yields null.
        return domainStates.get(fromDim).edges.get(toDim);
    }


}

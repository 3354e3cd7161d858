/*
 * Contract for a multi-dimension modularity state: it exposes the community assignments, the data,
 * the running modularity and gain computation, and applies joins with a gain track manager.
 */
package de.velsarex.cs.ni.neubauer.mpcd.modularity;

import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignments;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

public interface ModularityState {
     CommunityAssignments getCommunityAssignments();

    public GainTrackManager getGainTrackManager();

    void join(JoinPair pair, GainTrackManager gtm);

    public double getCurrentModularity();

    public double computeGain(JoinPair joinPair, Boolean recompute);

    public int getNumDimensions();

    DataContainer getData();

}

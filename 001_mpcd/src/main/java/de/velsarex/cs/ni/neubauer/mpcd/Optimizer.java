/*
 * Performs greedy merging and keeps the best assignments seen. optimize binds a ModularityState
 * and its GainTrackManager and resets step. continueOptimize then repeatedly takes the next join,
 * applies it to the state and notifies listeners. Listeners read the public fields step,
 * modularity and gtm through the Optimizer passed to onStep.
 */
package de.velsarex.cs.ni.neubauer.mpcd;

import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignments;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.ListenerException;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.OptimizationStepListener;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.ModularityState;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

import java.util.ArrayList;
import java.util.List;

public class Optimizer {
	List<OptimizationStepListener> listeners = new ArrayList<OptimizationStepListener>();
	
	public CommunityAssignments bestCommunities;
	public GainTrackManager gtm;
	public ModularityState modularity;
	public int step;
	
	public void addListener(OptimizationStepListener l) {
		listeners.add(l);
	}
	
	public Boolean optimize(ModularityState ms) {
		modularity = ms;
		gtm = modularity.getGainTrackManager();
		step = 0;
		return true;
	}
	
	CommunityAssignments getAssignmentCopy() {
		return modularity.getCommunityAssignments().copyAssignments(modularity.getCurrentModularity(), step);
	}
	
	public Boolean continueOptimize() {
		// lastGain starts at -1 so the very first join can never trigger the snapshot below.
		double lastGain = -1;

		JoinPair j = gtm.nextJoin();

		// save initial communities as best communities
		bestCommunities = getAssignmentCopy();
		
		while (j != null) {
			// save best community assignments before we enter negative gains
			if (j.gain < 0 && lastGain > 0) {
				if (bestCommunities == null || modularity.getCurrentModularity() > bestCommunities.getValue()) {
					bestCommunities = getAssignmentCopy();
				}
			}
			
			lastGain = j.gain;
			// step is incremented before the join, so listeners see the number of the join just
			// applied.
			step++;
			
			modularity.join(j, gtm);

			Boolean abort = false;
			for (OptimizationStepListener l : listeners) {
				try {
					// Because || short-circuits, once a listener asks to abort, later listeners
					// are not called for that step.
					abort = abort || l.onStep(this, j);
				} catch (ListenerException e) {
					// Only ListenerException stops the run; other listener errors are just logged.
					throw new RuntimeException(e); // let exception bubble through the whole system!
				} catch (Exception e) {
					System.err.println(
						String.format("Error in listener %s: %s", l, e.getMessage()));
				}
			}
			
			if (abort) {
				break;
			}
			
			j = gtm.nextJoin();
		}
		
		// look if last iteration gained best value
		double modValueNow = modularity.getCurrentModularity();

		if (bestCommunities == null) {
			bestCommunities = getAssignmentCopy();
		} else {
			if (modValueNow > bestCommunities.getValue())
			{
				// save
				bestCommunities = getAssignmentCopy();
			}
		}		
		
		return false;
	}
	
	public void shutDown() {
		for (OptimizationStepListener l : listeners) {
			l.shutDown();
		}
	}

	public CommunityAssignments getBestCommunityAssignments() {
		return bestCommunities;
	}	
}

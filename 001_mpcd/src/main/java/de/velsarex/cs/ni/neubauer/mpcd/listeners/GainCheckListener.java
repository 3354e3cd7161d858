/*
 * Checks, after a step, that the gain tracker's cached join gains agree with freshly computed
 * ones. For every dimension it tries every unordered pair of current communities. It compares
 * MurataModularityState.computeGain with the dimension's GainTracker and fails on the first
 * difference above 1e-6. It casts the optimizer's modularity to MurataModularityState, so it works
 * only with that state.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

import de.velsarex.cs.ni.neubauer.mpcd.Optimizer;
import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignment;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTracker;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.MurataModularityState;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.Set;

public class GainCheckListener extends NoShutDownListener {

	@Override
	public Boolean onStep(Optimizer optimizer, JoinPair joinPair)
			throws ListenerException {
		MurataModularityState modularityState = (MurataModularityState) optimizer.modularity;
				
		// The tolerance absorbs floating-point drift between the cached and recomputed gains.
		double epsilon = 0.000001;
		
		// The dimension count comes from the assignments, and each dimension has its own tracker
		// in optimizer.gtm.
		for (int dimension = 0; dimension < modularityState.getCommunityAssignments().assignments.length; dimension++) {
			GainTracker gt = optimizer.gtm.get(dimension);			
			CommunityAssignment communityAssignment = modularityState.getCommunityAssignments().assignments[dimension];
			
			// This costs k*(k-1)/2 gain computations per dimension for k communities, on every
			// step.
			Set<Integer> communities = communityAssignment.byCommunity().keySet();
			for (int smaller_community:communities) {
				for (int bigger_community:communities) {
					// Each pair is visited once, with the smaller id first; for ids {1, 4}, only
					// (1, 4) is checked.
					if (smaller_community >= bigger_community) continue;
					
					Pair newPair = new Pair(smaller_community, bigger_community);
					JoinPair newJoinPair = new JoinPair(newPair, dimension);
					// The false argument is passed through to computeGain for every check.
					double realGain = modularityState.computeGain(newJoinPair, false);
					double predictedGain =  gt.getPairGain(newPair);
					
					if (Math.abs(realGain - predictedGain) > epsilon) {
						String message = String.format("Wrong gain prediction for %s!\nright: %1.10f\nwrong: %1.10f", newJoinPair, realGain, predictedGain);
						throw new ListenerException(message);
					}
				}
			}
		}
		
		// Reached only when every pair in every dimension matched.
		System.out.println("gain tables intact");
		
		return false;
	}

}

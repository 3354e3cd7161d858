/*
 * Prints one console line per step: the step, the joined pair, the current modularity and the best
 * value found so far.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

import de.velsarex.cs.ni.neubauer.mpcd.Optimizer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

public class IterationOutputListener extends NoShutDownListener {

	@Override
	public Boolean onStep(Optimizer optimizer, JoinPair joinPair) {
		double d = 0;
		// Shows 0 until the optimizer has recorded a best assignment.
		if (optimizer.bestCommunities != null) d = optimizer.bestCommunities.getValue();
		System.out.printf("%d step: %s [%1.5f / %1.5f]\n", optimizer.step, joinPair, optimizer.modularity.getCurrentModularity(), d);
		return false;
	}

}

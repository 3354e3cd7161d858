/*
 * Hooks called with the optimizer and the joined pair, plus a shutDown to release resources such
 * as open files.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

import de.velsarex.cs.ni.neubauer.mpcd.Optimizer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

public interface OptimizationStepListener {
	public Boolean onStep(Optimizer optimizer, JoinPair joinPair) throws Exception;
	public void shutDown();
}

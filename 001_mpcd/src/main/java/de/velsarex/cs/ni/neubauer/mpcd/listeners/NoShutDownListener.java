/*
 * Base for listeners that hold no resources, with a shutDown that does nothing.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

public abstract class NoShutDownListener implements OptimizationStepListener {
	@Override
	public void shutDown() {
		return;
	}
}

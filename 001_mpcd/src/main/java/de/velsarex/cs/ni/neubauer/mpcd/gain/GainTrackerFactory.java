/*
 * Builds a GainTrackManager sized for the given number of dimensions.
 */
package de.velsarex.cs.ni.neubauer.mpcd.gain;

public interface GainTrackerFactory {

	GainTrackManager getGainTrackManager(int numDimensions);

}

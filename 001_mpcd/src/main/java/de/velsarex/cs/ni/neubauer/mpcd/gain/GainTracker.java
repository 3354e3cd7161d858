/*
 * Stores gains for element pairs, updates or removes them, and proposes all pairs tied at the
 * highest gain.
 */
package de.velsarex.cs.ni.neubauer.mpcd.gain;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.ProposedJoins;

import java.util.Map;

public interface GainTracker {
	void removeElement(int element);

	void setPair(Pair pair, double value);
	
	void updatePair(Pair pair, double delta);

	void setPairs(Map<Pair, Double> pairValues);

	double getPairGain(Pair pair);

	ProposedJoins getBestJoins();
	
}

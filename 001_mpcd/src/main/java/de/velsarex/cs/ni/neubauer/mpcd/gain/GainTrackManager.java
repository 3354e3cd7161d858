/*
 * Contract for handling per-domain gain trackers: pair gains go in by domain, nextJoin returns the
 * best join overall, and tieBreak picks among equal-gain pairs.
 */
package de.velsarex.cs.ni.neubauer.mpcd.gain;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.List;
import java.util.Map;

public interface GainTrackManager {

	JoinPair nextJoin();

	void setPairs(int domain, Map<Pair, Double> pairValues);

	void setPair(int domain, Pair pair, double value);
	
	void updatePair(int domain, Pair pair, double delta);

	Pair tieBreak(List<Pair> pairs);

	void put(int domain, GainTracker gainTracker);

	GainTracker get(int domain);
	
	Boolean verboseOutput();
}

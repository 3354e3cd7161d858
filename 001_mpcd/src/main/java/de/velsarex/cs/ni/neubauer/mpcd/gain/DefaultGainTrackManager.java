/*
 * Holds one GainTracker per domain in an array and forwards setPair, setPairs and updatePair to
 * the tracker of the given domain. nextJoin asks every tracker for its best joins and keeps the
 * highest gain overall; ties inside a tracker go through tieBreak. Every slot must be filled with
 * put before nextJoin, since each slot is called without a null check.
 */
package de.velsarex.cs.ni.neubauer.mpcd.gain;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.ProposedJoins;

import java.util.List;
import java.util.Map;

public class DefaultGainTrackManager implements GainTrackManager {
	
	GainTracker[] trackers;
	public Boolean verbose;
	
	
	public DefaultGainTrackManager(int partitions,Boolean verbose)
	{
		trackers = new GainTracker[partitions];
		this.verbose = verbose;
	}
	

	
	/**
	 * Because the comparison is strictly greater, equal gains in several domains go to the lowest
	 * index. bestGain starts at -2, so a proposal at -2 or below is never chosen. Returns null
	 * when no tracker proposes a join.
	 */
	@Override
	public JoinPair nextJoin() {
		List<Pair> pairs = null;
		double bestGain = -2;
		
		int bestDimension = -1;
		for(int i=0;i<trackers.length;i++) {
			ProposedJoins prop = trackers[i].getBestJoins();
			if(prop!=null && prop.gain>bestGain)
			{
				bestGain = prop.gain;
				pairs = prop.pairs;
				bestDimension = i;
			}
			
		}
		 
		if(pairs==null)
		{
			return null;
		}
		
		Pair pair;
		if(pairs.size()>1)
		{
			pair = tieBreak(pairs);
		} else
		{
			pair = pairs.get(0);
		}
		
		return new JoinPair(pair, bestDimension, bestGain);
	}

	@Override
	public void setPairs(int domain, Map<Pair,Double> pairValues) {
		trackers[domain].setPairs(pairValues);
	}

	@Override
	public void setPair(int domain, Pair pair, double value) {
		trackers[domain].setPair(pair, value);
	}
	
	/**
	 * Takes the first pair in list order; subclasses can override this for another order.
	 */
	@Override
	public Pair tieBreak(List<Pair> pairs) {
		return pairs.get(0);
	}
	
	@Override
	public GainTracker get(int domain) {
		return trackers[domain];
	}

	@Override
	public void put(int domain,GainTracker gainTracker) {
		trackers[domain] = gainTracker;
	}



	@Override
	public Boolean verboseOutput() {
		return verbose;
	}



	@Override
	public void updatePair(int domain, Pair pair, double delta) {
		trackers[domain].updatePair(pair, delta);
	}

}

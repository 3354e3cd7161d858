/*
 * Stores gains in a two-level map keyed by a pair's smaller and then its bigger element, holding
 * the map passed to the constructor rather than a copy. setPair creates inner maps on demand, and
 * updatePair adds to an existing value. getBestJoins scans every entry and returns all pairs tied
 * at the top gain. removeElement drops an element once it is joined.
 */
package de.velsarex.cs.ni.neubauer.mpcd.gain;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.ProposedJoins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DefaultGainTracker implements GainTracker {
	
	Map<Integer,Map<Integer,Double>> map;
	
	
	public DefaultGainTracker(Map<Integer,Map<Integer,Double>> map)
	{
		this.map = map;
	}
	

	/**
	 * Gain starts at -1, so pairs below -1 are never proposed. Example: gains 0.5, 0.7 and 0.7
	 * give both 0.7 pairs.
	 */
	@Override
	public ProposedJoins getBestJoins() {
		if(map.size()==0)
		{
			return null;
		}
		if(map.size()==1)
		{
			for(Map<Integer,Double> singleValue : map.values())
			{
				if(singleValue.size()==0)
				{
					return null;
				}
			}
		}
		ArrayList<Pair> pairs = new ArrayList<Pair>();
		double gain = -1;
		for(Map.Entry<Integer,Map<Integer,Double>> e : map.entrySet())
		{
			int smaller = e.getKey();
			
			Map<Integer,Double> biggerToGain = e.getValue();
			for(Map.Entry<Integer, Double> e2 : biggerToGain.entrySet())
			{
				double newGain = e2.getValue();
				if(newGain<gain) {
					continue;
				} else if(newGain>gain)
				{
					gain = newGain;
					pairs = new ArrayList<Pair>();
				}
				int bigger = e2.getKey();
				pairs.add(new Pair(smaller, bigger));
				
			}
		}
		// Rows that are all empty leave no pair to propose.
		if(pairs.size()==0)
		{
			return null;
		}
		return new ProposedJoins(pairs, gain);
	}

	/**
	 * Pairs are stored under their smaller element, so an element appears as an inner key only in
	 * rows with smaller keys; rows with bigger keys need no pass.
	 */
	@Override
	public void removeElement(int element) {
		map.remove(element);
		for(Map.Entry<Integer, Map<Integer,Double>> e : map.entrySet())
		{
			if(e.getKey()<element)
			{
				e.getValue().remove(element);
			}
		}
		
	}

	@Override
	public void setPair(Pair pair, double value) {
		Map<Integer,Double> innerMap = null;
		if(!map.containsKey(pair.smaller_element))
		{
			innerMap = new HashMap<Integer,Double>();
			map.put(pair.smaller_element, innerMap);
		} else
		{
			innerMap = map.get(pair.smaller_element);
		}
		
		innerMap.put(pair.bigger_element, value);
	}

	@Override
	public void setPairs(Map<Pair, Double> pairValues) {
		for(Map.Entry<Pair, Double> e : pairValues.entrySet())
		{
			setPair(e.getKey(),e.getValue());
		}
		
	}

	/**
	 * Returns -2 for an unknown pair, a value below any gain getBestJoins can propose.
	 */
	@Override
	public double getPairGain(Pair pair) {
		if(!map.containsKey(pair.smaller_element)) {
			return -2;
		}
		Map<Integer,Double> inner = map.get(pair.smaller_element);
		if(!inner.containsKey(pair.bigger_element))
		{
			return -2;
		}
		return inner.get(pair.bigger_element);
	}

	/**
	 * The pair must already have been set; this adds delta to the stored gain.
	 */
	@Override
	public void updatePair(Pair pair, double delta) {
		Map<Integer,Double> innerMap = map.get(pair.smaller_element);
		double current = innerMap.get(pair.bigger_element);
		innerMap.put(pair.bigger_element, current + delta);
	}

}

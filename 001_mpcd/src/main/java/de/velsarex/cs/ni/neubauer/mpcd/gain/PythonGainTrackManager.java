/*
 * Replaces the first-in-list tie-break with one that does not depend on list order. Among
 * equal-gain pairs it keeps those with the lowest smaller element. If several remain, it returns
 * the one with the lowest bigger element.
 */
package de.velsarex.cs.ni.neubauer.mpcd.gain;

import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.ArrayList;
import java.util.List;

public class PythonGainTrackManager extends DefaultGainTrackManager {

	public PythonGainTrackManager(int numDimensions, Boolean verbose) {
		super(numDimensions, verbose);
	}

	@Override
	public Pair tieBreak(List<Pair> pairs) {
		// we need to first search only for those with the smallest "smaller"
		int smallest = pairs.get(0).smaller_element;
		ArrayList<Pair> smallPairs = new ArrayList<Pair>();
		for(Pair pair : pairs)
		{
			if(pair.smaller_element == smallest) {
				smallPairs.add(pair);
			} else if(pair.smaller_element<smallest)
			{
				smallPairs = new  ArrayList<Pair>();
				smallest = pair.smaller_element;
				smallPairs.add(pair);
			}
		}
		
		if(smallPairs.size()==1)
		{
			return smallPairs.get(0);
		}
		
		// Example: (3,9), (2,7), (2,5) narrow to (2,7) and (2,5), and then (2,5) wins.
		smallest = smallPairs.get(0).bigger_element;
		
		Pair smallestPair = smallPairs.get(0);
		
		for(Pair pair : smallPairs)
		{
			if(pair.bigger_element<smallest)
			{
				smallest = pair.bigger_element;
				smallestPair = pair;
			}
		}
		
		return smallestPair;

	}

}

/*
 * Hands out sequential integer IDs starting at 1 to each distinct (dimension, id) pair, with one
 * counter shared across all dimensions: asking for (0,5) then (1,5) gives 1 and 2, and asking for
 * (0,5) again gives 1.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import java.util.HashMap;
import java.util.Map;

public class Unique {

	int lastUniqueID = 0;
	Map<Integer,Map<Integer,Integer>> uniqueIDs = new HashMap<>();
	
	
	public int uniqueID(int dim, int id){
		Map<Integer,Integer> dimMap = null;
		
		if (uniqueIDs.containsKey(dim)){
			dimMap = uniqueIDs.get(dim);
		} else {
			dimMap = new HashMap<>();
			uniqueIDs.put(dim, dimMap);
		}
		
		if (dimMap.containsKey(id)){
			return dimMap.get(id);
		} else {
			dimMap.put(id, ++lastUniqueID);
			return lastUniqueID;
		}
	}
	
}

/*
 * Builds a MurataListEdgeContainer and a DefaultGainTracker by hand and drives each into one join
 * case: edges moved onto an element that has none, and a tracker whose every partner is gone.
 */
package de.velsarex.cs.ni.neubauer.mpcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.velsarex.cs.ni.neubauer.mpcd.edges.MurataListEdgeContainer;
import de.velsarex.cs.ni.neubauer.mpcd.gain.DefaultGainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.gain.DefaultGainTracker;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.Pair;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The bookkeeping under MPCD's joins, in the cases an ordinary run seldom reaches.
 */
public class JoinBookkeepingTest {

	@Test
	public void edgesMovedToAnElementWithoutEdgesKeepTheirBestCommunity() {
		MurataListEdgeContainer edges = new MurataListEdgeContainer();
		edges.add(1, 5, 2.0);
		edges.add(1, 6, 1.0);
		edges.getSize(1);
		// 0 has no edges and 1 no cached best list yet
		edges.merge_from(new Pair(0, 1));

		// Only 1 had neighbours, 5 with weight 2.0 and 6 with 1.0, and 7 is in neither row, so the
		// joint best for the pair (5, 7) must come out as 5.
		assertEquals(5, edges.getBestJointCommunityOneEmpty(0, new Pair(5, 7), null, 0.0).community);
	}

	@Test
	public void noJoinWhenEveryPartnerIsRemoved() {
		Map<Integer, Map<Integer, Double>> rows = new HashMap<Integer, Map<Integer, Double>>();
		rows.put(0, new HashMap<Integer, Double>());
		rows.put(1, new HashMap<Integer, Double>());
		rows.get(0).put(2, 0.1);
		rows.get(1).put(2, 0.3);
		DefaultGainTracker tracker = new DefaultGainTracker(rows);
		// Both rows point only at 2, so removing it leaves no pair for nextJoin, which must give
		// null instead of a join.
		tracker.removeElement(2);

		DefaultGainTrackManager gtm = new DefaultGainTrackManager(1, false);
		gtm.put(0, tracker);
		assertNull(gtm.nextJoin());
	}
}

/*
 * Prints each dimension's community assignment to standard output, one "dimension.node: community"
 * line per node. Node ids are first translated back to the input's ids through the DataContainer,
 * then sorted so the output order is stable.
 */
package de.velsarex.cs.ni.neubauer.mpcd.io;

import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignment;
import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsoleExporter implements Exporter {
	public ConsoleExporter() {
	}

	@Override
	public void writeResults(CommunityAssignments assignments, DataContainer data) throws Exception {
		for (int i = 0; i < assignments.size(); i++) {
			CommunityAssignment ca = assignments.assignments[i];

			Map<Integer, Integer> byNode = ca.byNode();
			// After translation the keys are input node ids; the community values are left
			// unchanged.
			byNode = data.translateMap(byNode, i);

			Set<Integer> nodes = byNode.keySet();
			List<Integer> sortedNodes = new ArrayList<Integer>();
			sortedNodes.addAll(nodes);
			// The keys come from a HashMap and have no order, so they are sorted ascending; for
			// example, keys {7, 2} print as 2 and then 7.
			Collections.sort(sortedNodes);
			for (int j:sortedNodes) {
				System.out.println(String.format("%d.%d: %d", i, j, byNode.get(j)));
			}
		}

	}
}

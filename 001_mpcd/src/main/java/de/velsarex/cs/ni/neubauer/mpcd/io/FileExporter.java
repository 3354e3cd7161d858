/*
 * Writes each dimension's community assignment to its own file, named filename.dimension, with one
 * "node: community" line per node sorted by input node id. If enabled, it also writes
 * filename.summary.txt with the step and the value that the assignments object reports. Each
 * writer is closed in a finally block, so a failed write still releases the file.
 */
package de.velsarex.cs.ni.neubauer.mpcd.io;

import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignment;
import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignments;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileExporter implements Exporter {
	String filename;
	/**
	 * Whether the summary file is written; the one-argument constructor turns it on.
	 */
	Boolean outputSummary;
	
	public FileExporter(String filename) {
		this(filename, true);
	}
	
	public FileExporter(String filename, Boolean outputSummary) {
		this.outputSummary = outputSummary;
		this.filename = filename;
	}
	
	@Override
	public void writeResults(CommunityAssignments assignments, DataContainer data) throws IOException {
		for (int i = 0; i < assignments.size(); i++) {
			File file = new File(String.format("%s.%d", filename, i));
			Writer output = new BufferedWriter(new FileWriter(file));
			
			try {
				CommunityAssignment ca = assignments.get(i);
				
				Map<Integer, Integer> byNode = ca.byNode();
				// The keys become input node ids; this has no effect when the container was not
				// renumbered.
				byNode = data.translateMap(byNode, i);

				Set<Integer> nodes = byNode.keySet();
				List<Integer> sortedNodes = new ArrayList<Integer>();
				sortedNodes.addAll(nodes);
				Collections.sort(sortedNodes);
				
				for (int j:sortedNodes) {
					// Lines end in "\n" whatever the platform. The community id also goes through
					// getNewToOld for dimension i, so it must exist in that dimension's reverse
					// table, or the call throws a RuntimeException.
					output.write(String.format("%d: %d\n", 
							j, 
							data.getNewToOld(i, byNode.get(j))));
				}
			}
			finally {
				output.close();
			}
		}
		
		// IntermediateOutputListener passes false here, so intermediate dumps get no summary file.
		if (outputSummary) {
			File file = new File(String.format("%s.summary.txt", filename));
			Writer output = new BufferedWriter(new FileWriter(file));
			
			try {
				output.write(String.format("step of optimal modularity: %d\n", assignments.getStep()));
				output.write(String.format("optimal modularity: %f", assignments.getValue()));
			}
			finally {
				output.close();
			}
		}
	}
}

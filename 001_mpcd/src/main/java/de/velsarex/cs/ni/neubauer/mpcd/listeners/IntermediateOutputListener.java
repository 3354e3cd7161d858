/*
 * Dumps the current community assignments to files during optimization. It uses FileExporter
 * without a summary, and the file names are baseFilename.step.dimension. With interval 0 only step
 * 0 is written; otherwise every step that is a multiple of interval is written, including step 0.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

import de.velsarex.cs.ni.neubauer.mpcd.Optimizer;
import de.velsarex.cs.ni.neubauer.mpcd.io.FileExporter;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

public class IntermediateOutputListener extends NoShutDownListener {
	int interval;
	String baseFilename;
	
	public IntermediateOutputListener(String baseFilename, int interval) {
		this.baseFilename = baseFilename;
		this.interval = interval;
	}
	
	@Override
	public Boolean onStep(Optimizer optimizer, JoinPair joinPair)
			throws Exception {
		int step = optimizer.step;

		// interval == 0 means output at the beginning only
		if (interval == 0) {
			if (step != 0) return false;
		}
		
		else {
			// output every interval steps
			if (step % interval != 0) return false; 
		}
		
		// FileExporter appends the dimension, so step 10 with base "out" writes out.10.0,
		// out.10.1, and so on.
		String filename = String.format("%s.%d", baseFilename, step);
		new FileExporter(filename, false).writeResults(optimizer.modularity.getCommunityAssignments(), optimizer.modularity.getData());		
		
		return false;
	}

}

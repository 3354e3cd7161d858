/*
 * Reports, for each dimension, how many pairs MurataModularityState could update, did recompute
 * and saw actually change. It prints each report to the console and, when a file name is given,
 * appends it to that dimension's file, named filename.dimension. The writers are opened in the
 * constructor and closed in shutDown.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

import de.velsarex.cs.ni.neubauer.mpcd.Optimizer;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.MurataModularityState;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class UpdateCountListener implements OptimizationStepListener {
	/**
	 * Null when the file name is empty; then only console output is produced.
	 */
	ArrayList<Writer> output;
	static String newline = System.getProperty("line.separator");
	int numDimensions;
	
	public UpdateCountListener(String filename, int numDimensions) throws IOException {
		this.numDimensions = numDimensions;
		
		// An empty file name turns file output off.
		if (filename.length() > 0) {
			output = new ArrayList<Writer>();
			for (int i = 0; i < numDimensions; i++) {
				File file = new File(String.format("%s.%d", filename, i));			
				output.add(new BufferedWriter(new FileWriter(file)));
			}	
		}
	}
	
	@Override
	public Boolean onStep(Optimizer optimizer, JoinPair joinPair) throws IOException {
		MurataModularityState modularityState = (MurataModularityState) optimizer.modularity;
		
		for (int i = 0; i < numDimensions; i++) {
			int ratio = 0;
			if ( modularityState.pairsComputed[i] > 0 ) {
				// Integer percentage, truncated; for example, 3 changed of 8 computed gives 300 /
				// 8 = 37. It stays 0 when nothing was computed, which avoids dividing by zero.
				ratio = 100 * modularityState.pairsChanged[i] / modularityState.pairsComputed[i];
			}
			
			System.out.printf("  dim %d: %d pairs max, %d pairs updated, %d actually changed (%d%%)\n", 
					i, 
					modularityState.pairsMax[i], 
					modularityState.pairsComputed[i], 
					modularityState.pairsChanged[i],
					ratio
					);
			
			if (output != null) {
				// Each line starts with the dimension of this step's join, not with i, followed by
				// the counts for dimension i.
				String report = String.format("%d %d %d %d%s", 
						joinPair.dimension,
						modularityState.pairsMax[i], 
						modularityState.pairsComputed[i], 
						modularityState.pairsChanged[i],
						newline);
				
				output.get(i).write(report);
			}
		}
		
		return false;
	}

	@Override
	public void shutDown() {
		// Nothing was opened when file output was off.
		if (output == null) return;
		
		for (Writer w:output) {
			// Each writer is closed on its own, so one failure does not stop the others from
			// closing.
			try {
				w.close();
			}
			catch (Exception e) {
				System.err.println("error closing UpdateCountListener's writer: "+e.getMessage());
			}
		}
	}

}

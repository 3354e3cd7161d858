/*
 * Logs each merge as a tab-separated line: dimension, input ids of the bigger and smaller joined
 * communities, current modularity and step. The file is opened in the constructor, stays open
 * across steps, and is closed only by shutDown.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

import de.velsarex.cs.ni.neubauer.mpcd.Optimizer;
import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.smalltypes.JoinPair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class MergeOutputListener implements OptimizationStepListener {
	Writer output;
	/**
	 * Platform line separator, used to end each line.
	 */
	static String newline = System.getProperty("line.separator");
	DataContainer data;
    
	public MergeOutputListener(String filename, DataContainer data) throws IOException {
		File file = new File(filename);
		output = new BufferedWriter(new FileWriter(file));
		this.data = data;
	}
	
	@Override
	public Boolean onStep(Optimizer optimizer, JoinPair joinPair)
			throws Exception {
		// Both pair elements go through getNewToOld for the join's dimension, so they must exist
		// in its reverse table.
		output.write(String.format("%d\t%d\t%d\t%f\t%d%s",
				joinPair.dimension,
				data.getNewToOld(joinPair.dimension, joinPair.pair.bigger_element),
				data.getNewToOld(joinPair.dimension, joinPair.pair.smaller_element),
				optimizer.modularity.getCurrentModularity(),
				optimizer.step,
				newline));
		
		return false;
	}

	/**
	 * A failure to close is reported on standard error instead of being thrown, so shutdown
	 * continues.
	 */
	@Override
	public void shutDown() {
		try {
			output.close();
		}
		catch (Exception e) {
			System.err.println("error closing MergeOutputListener's writer: "+e.getMessage());
		}
	}

}

/*
 * Reads a hyperedge list from a text file into a DataContainer. Each line is split on single
 * spaces into integer node ids, one per dimension. With the "w" command-line option, the last
 * token of each line is read as a float weight instead.
 */
package de.velsarex.cs.ni.neubauer.mpcd.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.cli.CommandLine;

public class FileImporter implements Importer {
	File file;
	
	public FileImporter(String filename) {
		this(new File(filename));
	}
	
	public FileImporter(File file) {
		this.file = file;
	}
	
	@Override
	public DataContainer getEdges(CommandLine cmd) throws IOException {
		Scanner scanner = new Scanner(file);
		List<int[]> edgeList = new ArrayList<int[]>();

		// A null command line means unweighted input.
		Boolean weighted = cmd != null && cmd.hasOption("w");
		List<Float> weights = new ArrayList<Float>();
				
		try {
			while (scanner.hasNextLine()) {
				// Splitting on a single space means that doubled spaces or an empty line give an
				// empty token, and parseInt then throws NumberFormatException.
				String[] line = scanner.nextLine().split(" ");

				if (weighted) {
					// For example, the weighted line "3 7 0.5" gives the edge [3, 7] and the
					// weight 0.5.
					int[] values = new int[line.length-1];
					for (int i = 0; i < line.length-1; i++) {
						values[i] = Integer.parseInt(line[i]);
					}
					edgeList.add(values);
					
					weights.add(Float.parseFloat(line[line.length-1]));
				}
				else {
					int[] values = new int[line.length];
					for (int i = 0; i < line.length; i++) {
						values[i] = Integer.parseInt(line[i]);
					}
					edgeList.add(values);
				}
			}					
		}
		finally {
			scanner.close();
		}
		
		// The weights list is passed even when unweighted, and is then empty. An empty file yields
		// no edges, and the DataContainer constructor throws.
		return new DataContainer(edgeList, 
				weighted, 
				weights);
	}
}

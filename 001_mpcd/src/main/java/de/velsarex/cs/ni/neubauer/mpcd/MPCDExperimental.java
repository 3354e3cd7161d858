package de.velsarex.cs.ni.neubauer.mpcd;

import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.io.FileImporter;

import java.util.Arrays;

/**
 * Debug data sets for -tm (edge lists held here) and -tf (sample files in samples/, relative to
 * the module folder). An index without a data set gives null, so MPCD prints its usage.
 */
public class MPCDExperimental {

	static final int[][][] MINI_DATA = {
		// bipartite: two blocks of two by two nodes, bridged by one edge
		{ {0,0}, {0,1}, {1,0}, {1,1}, {2,2}, {2,3}, {3,2}, {3,3}, {1,2} },
		// tripartite: two groups of documents, users and tags
		{ {0,0,0}, {0,1,0}, {1,0,1}, {1,1,1}, {2,2,2}, {2,3,2}, {3,2,3}, {3,3,3}, {1,2,1} },
	};

	static final String[] SAMPLE_FILES = {
		"samples/bipartite.txt",
		"samples/tripartite.txt",
	};

	public static DataContainer miniData(int index) {
		if (index < 0 || index >= MINI_DATA.length) return null;

		// DataContainer renumbers into new arrays, so the held lists stay as they are.
		return new DataContainer(Arrays.asList(MINI_DATA[index]));
	}

	public static DataContainer sampleFiles(int index) throws Exception {
		if (index < 0 || index >= SAMPLE_FILES.length) return null;

		// No command line: the sample files are unweighted.
		return new FileImporter(SAMPLE_FILES[index]).getEdges(null);
	}
}

/*
 * Reads a space-separated edge file into tuples with one element per dimension, builds
 * per-dimension Entry objects with names and tallies, and replays a merge file into one binary
 * merge tree per dimension. The constructor's order matters: getEdges sets numDimensions, which
 * getEntries needs, and loadMerges extends maxID. Merge ids continue above the ids in the merge
 * file, so each tree's root is its dimension's final maxID.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class Model {
	
	/**
	 * The merge file's modularity is scaled by this and truncated, e.g. 0.1234567 becomes 123456.
	 */
	static final int factor = 1000000;

	/**
	 * Per dimension, maps a merge id to {first child, second child, scaled modularity, step}; a
	 * child is an element id or an earlier merge id.
	 */
	Map<Integer,Map<Integer,int[]>> mergeTrees;
	public Map<Integer,Map<Integer,Entry>> entries;
	/**
	 * loadMerges first raises this to the largest id in its file, then hands out each new merge id
	 * from it.
	 */
	Map<Integer,Integer> maxID = new HashMap<Integer,Integer>();
	Map<int[],Float> edges;

	public int numDimensions;
	Boolean weighted;

	String imageDir;
	
	public String baseDir;
	public String name;



	public Model(String edgeFilename, String mergeFilename, String nameFilename, Boolean weightDU, Boolean weighted, String baseDir, String name) throws IOException {
		this(edgeFilename, mergeFilename, nameFilename, weightDU, weighted, baseDir, name, "");
	}
	
	public Model(String edgeFilename, String mergeFilename, String nameFilename, Boolean weightDU, Boolean weighted, String baseDir, String name, String imageDir) throws IOException {
		this.baseDir = baseDir;
		this.name = name;
		this.weighted = weighted;
		edges = getEdges(edgeFilename);
		this.imageDir = imageDir;
		entries = getEntries(edges, nameFilename, weightDU);
		mergeTrees = loadMerges(mergeFilename);
	}

	/**
	 * Parses one tab-separated merge line: dimension, two ids, modularity (a comma decimal is
	 * accepted), step count.
	 */
	static int[] getData(String fullline) {
		String[] line = fullline.split("\t");
		int[] data = new int[5];
		data[0] = Integer.parseInt(line[0]);
		data[1] = Integer.parseInt(line[1]);
		data[2] = Integer.parseInt(line[2]);
		data[3] = (int) (factor*Double.parseDouble(line[3].replace(',', '.')));
		data[4] = Integer.parseInt(line[4]);
		return data;
	}

	/**
	 * Loads names from files namefile.0, namefile.1, and so on, with lines of the form id:name; it
	 * then creates or reuses an Entry for each element of each edge and adds the edge weight. With
	 * weightDU false, a dimension-0 element's weighted tally grows only on the first edge pairing
	 * it with a given dimension-1 value.
	 */
	Map<Integer,Map<Integer,Entry>> getEntries(Map<int[],Float> edges, String namefile, Boolean weightDU) throws IOException {
		Map<Integer,Set<Integer>> countedUsers = null;
		if (!weightDU) {
			countedUsers = new HashMap<Integer,Set<Integer>>();
		}
		Map<Integer,Map<Integer,Entry>> entries = new HashMap<Integer,Map<Integer,Entry>>();
		Map<Integer,Map<Integer,String>> names = new HashMap<Integer,Map<Integer,String>>();
		// Relies on numDimensions from getEdges, so getEdges must run first.
		for (int dim = 0; dim < numDimensions; dim++) {
			Map<Integer,Entry> dimEntries = new HashMap<Integer,Entry>();
			entries.put(dim, dimEntries);
			names.put(dim, new HashMap<Integer,String>());
			if (namefile != "") {
				File file = new File(String.format("%s.%d", namefile, dim));
				Scanner scanner = new Scanner(file);
				try {
					while (scanner.hasNextLine()) {
						String line = scanner.nextLine();
						int colon = line.indexOf(':');
						if (colon < 0) {
							System.err.println("malformed line " + line);
							continue;
						}
						// Everything after the first colon is the name, so a name may itself
						// contain colons.
						int id = Integer.parseInt(line.substring(0, colon));
						names.get(dim).put(id, line.substring(colon+1));
					}
				}
				finally {
					scanner.close();
				}
			}
		}
		for (Map.Entry<int[], Float> e: edges.entrySet()) {
			int[] edge = e.getKey();
			float edgeWeight = e.getValue();
			for (int dim = 0; dim < edge.length; dim++) {
				Map<Integer,Entry> dimEntries = entries.get(dim);
				int element = edge[dim];
				Entry entry;
				if (dimEntries.containsKey(element)) {
					entry = dimEntries.get(element);
				}
				else {
					String name = String.valueOf(element);
					if (names.get(dim).containsKey(element)) {
						name = names.get(dim).get(element);
					}
					entry = new Entry(element, name, imageDir);
					dimEntries.put(element, entry);
				}
				Boolean weight = true;
				// Example with unit weights: edges (5,7), (5,7), (5,8) leave element 5 with
				// countEdges 3 and weightedEdges 2.
				if (!weightDU && dim == 0) {
					int user = edge[1];
					Set<Integer> users;
					if (countedUsers.containsKey(element)) {
						users = countedUsers.get(element);
					}
					else {
						users = new HashSet<Integer>();
						countedUsers.put(element, users);
					}
					weight = !users.contains(user);
					users.add(user);
				}
				entry.add(edgeWeight, weight);
			}
		}
		return entries;
	}

	Map<Integer,Map<Integer,Entry>> getEntries(Map<int[],Float> edges, Boolean weightDU) throws IOException {
		return getEntries(edges, "", weightDU);
	}



	Map<int[],Float> getEdges(String filename) throws IOException {
		File file = new File(filename);
		Scanner scanner = new Scanner(file);
		Map<int[],Float> edgeMap = new HashMap<int[],Float>();
		try {
			while (scanner.hasNextLine()) {
				// When weighted, the last column is the edge's weight, not a dimension. numDimensions
				// takes the width of the last line read, so all lines need the same width.
				String[] line = scanner.nextLine().split(" ");
				int l = line.length;
				if (weighted) {
					l--;
				}
				int[] ints = new int[l];
				numDimensions = l;
				for (int i = 0; i < l; i++) {
					ints[i] = Integer.parseInt(line[i]);
				}
				edgeMap.put(ints, weighted ? Float.parseFloat(line[l]) : 1f);
			}
		}
		finally {
			scanner.close();
		}
		return edgeMap;
	}

	/**
	 * Reads the merge file twice: first only to create per-dimension maps and find the largest id,
	 * then to build merges above it. Each element is mapped to the merge that last absorbed it, so
	 * later merges link to that community. Communities not yet absorbed are tracked and finally
	 * chained so that each dimension forms one tree.
	 */
	Map<Integer,Map<Integer,int[]>> loadMerges(String filename) throws IOException {
		Map<Integer,Map<Integer,int[]>> merges = new HashMap<Integer,Map<Integer,int[]>>();
		Map<Integer,Map<Integer,Integer>> lastID = new HashMap<Integer,Map<Integer,Integer>>();
		List<int[]> rawMerges = new ArrayList<int[]>();
		Unique unique = new Unique();
		Map<Integer,List<int[]>> dimMerges = new HashMap<Integer,List<int[]>>();
		Map<Integer,Unique> dimUniques = new HashMap<Integer,Unique>();
		File file = new File(filename);
		Scanner scanner = new Scanner(file);
		try {
			while (scanner.hasNextLine()) {
				int[] data = getData(scanner.nextLine());
				int dim = data[0];
				int el1 = data[1];
				int el2 = data[2];
				if (!merges.containsKey(dim)) {
					merges.put(dim, new HashMap<Integer,int[]>());
				}
				if (!lastID.containsKey(dim)) {
					lastID.put(dim, new HashMap<Integer,Integer>());
				}
				if (!maxID.containsKey(dim)) {
					maxID.put(dim, 0);
				}
				if (!entries.containsKey(dim)) {
					entries.put(dim, new HashMap<Integer,Entry>());
				}
				if (maxID.get(dim) < el1) {
					maxID.put(dim, el1);
				}
				if (maxID.get(dim) < el2) {
					maxID.put(dim, el2);
				}
			}
		}
		finally {
			scanner.close();
		}
		Map<Integer,Set<Integer>> unabsorbedNodes = new HashMap<Integer,Set<Integer>>();
		int lastStep = 0;
		scanner = new Scanner(file);
		try {
			while (scanner.hasNextLine()) {
				int[] data = getData(scanner.nextLine());
				int dim = data[0];
				if (!unabsorbedNodes.containsKey(dim)) {
					unabsorbedNodes.put(dim, new HashSet<Integer>());
				}
				// The columns are swapped here: the file's second id becomes newData[0] and its
				// first id becomes newData[1].
				int el2 = data[1];
				int el1 = data[2];
				int mod = data[3];
				int steps = data[4];
				Map<Integer,int[]> dim_merges = merges.get(dim);
				Map<Integer,Integer> dim_lastID = lastID.get(dim);

				// Example: if a dimension's largest id is 9, merges (1,2) then (2,3) create 10 =
				// {2,1} and 11 = {3,10}, since element 2 now resolves to 10.
				int newID = maxID.get(dim) + 1;
				maxID.put(dim, newID);
				int[] newData = new int[4];
				if (dim_lastID.containsKey(el1)) {
					unabsorbedNodes.get(dim).remove(dim_lastID.get(el1));
					newData[0] = dim_lastID.get(el1);
				}
				else {
					newData[0] = el1;
				}
				dim_lastID.put(el1, newID);
				if (dim_lastID.containsKey(el2)) {
					newData[1] = dim_lastID.get(el2);
					unabsorbedNodes.get(dim).remove(newData[1]);
				}
				else {
					newData[1] = el2;
				}
				unabsorbedNodes.get(dim).add(newID);
				newData[2] = mod;
				newData[3] = steps;
				lastStep = steps;
				dim_merges.put(newID, newData);
				int[] raw = new int[3];
				// Each merge is recorded twice: through one Unique shared by all dimensions for
				// the combined file, and through that dimension's own Unique for its file.
				raw[0] = unique.uniqueID(dim, newData[0]);
				raw[1] = unique.uniqueID(dim, newData[1]);
				raw[2] = steps;
				rawMerges.add(raw);
				if (!dimMerges.containsKey(dim)) {
					dimMerges.put(dim, new ArrayList<int[]>());
				}
				if (!dimUniques.containsKey(dim)) {
					dimUniques.put(dim, new Unique());
				}
				int[] dimRaw = new int[3];
				dimRaw[0] = dimUniques.get(dim).uniqueID(dim, newData[0]);
				dimRaw[1] = dimUniques.get(dim).uniqueID(dim, newData[1]);
				dimRaw[2] = steps;
				dimMerges.get(dim).add(dimRaw);
			}			
		}
		finally {
			scanner.close();
		}
		for (Map.Entry<Integer, Set<Integer>> e: unabsorbedNodes.entrySet()) {
			int dim = e.getKey();
			Set<Integer> nodes = e.getValue();
			// A single unabsorbed community is already the root.
			if (nodes.size() == 1) {
				continue;
			}
			System.err.println(String.format("found %d remaining nodes in domain %d, randomly connecting to create tree!", nodes.size(), dim));
			Integer[] nodeInts = nodes.toArray(new Integer[]{});
			// Chains the leftovers in set order: each new merge joins the running community with
			// the next node and replaces that slot, so the last new id is the root. These merges
			// carry modularity -1 and steps after the last one read, and they go into merges only,
			// not into the tree files.
			for (int i = 1; i < nodeInts.length; i++) {
				int newID = maxID.get(dim) + 1;
				maxID.put(dim, newID);
				System.err.println(String.format("  merging %d into %d, new community %d", nodeInts[i-1], nodeInts[i], newID));
				int[] newData = new int[4];
				newData[0] = nodeInts[i-1];
				newData[1] = nodeInts[i];
				nodeInts[i] = newID;
				newData[2] = -1;
				lastStep++;
				newData[3] = lastStep;
				merges.get(dim).put(newID, newData);
			}
		}
		// Writes the combined tree file and one file per dimension next to the merge file, with
		// one tab-separated line for each merge that was read.
		File outputFile = new File(filename+".tree.txt");
		Writer output = new BufferedWriter(new FileWriter(outputFile));
		for (int[] merge: rawMerges) {
			output.write(String.format("%d\t%d\t%d\n", merge[0], merge[1], merge[2]));
		}
		output.close();

		for (Map.Entry<Integer, List<int[]>> e: dimMerges.entrySet()) {
			int dim = e.getKey();
			outputFile = new File(filename+".tree."+dim+".txt");
			output = new BufferedWriter(new FileWriter(outputFile));
			for (int[] merge: e.getValue()) {
				output.write(String.format("%d\t%d\t%d\n", merge[0], merge[1], merge[2]));				
			}
			output.close();
		}
		return merges;
	}

	/**
	 * Valid only after loadMerges; for a dimension absent from the merge file, unboxing the null
	 * throws a NullPointerException.
	 */
	public int getRootID(int dim) {
		return maxID.get(dim);
	}

}

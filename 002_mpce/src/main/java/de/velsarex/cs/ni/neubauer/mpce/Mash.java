/*
 * Loads a sample model and prints each dimension's merge tree from its root. It then builds a
 * fixed set of active communities in three dimensions, prints the community edges State computes
 * for them, and expands one community, printing the state before and after along with the change.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Mash {

	static Model model;

	/**
	 * Walks depth-first: an id that is a key is a merge node, printed as a number and recursed
	 * into through its two children with deeper indent. Any other id is a leaf, printed through
	 * its Entry in the given dimension.
	 */
	public static void dumpTree(Map<Integer,int[]> tree, int root, String insert, int dim) {
		if (!tree.containsKey(root)) {
			System.out.println(String.format("%s%s", insert, model.entries.get(dim).get(root)));
			return;
		}
		System.out.println(String.format("%s%s", insert, root));
		int[] data = tree.get(root);
		dumpTree(tree, data[0], insert+"  ", dim);
		dumpTree(tree, data[1], insert+"  ", dim);
	}


	static String mergefile = "samples/kddsamples/mdm.merges";
	static String edgefile = "samples/kddsamples/edges.txt";
	static String namefile = "samples/kddsamples/names";


	public static void main(String[] args) throws IOException {
		model = new Model(edgefile, mergefile, namefile, false, false, "", "test");
		
		for (Map.Entry< Integer, Map<Integer,int[]> > entry: model.mergeTrees.entrySet()) {
			int dim = entry.getKey();
			System.out.println(String.format("Dimension %d", dim));
			Map<Integer,int[]> tree = entry.getValue();
			// maxID ends at the id of the last merge made in loadMerges, which is the top of that
			// dimension's tree.
			dumpTree(tree, model.maxID.get(dim), "", dim);
			System.out.println("");
		}
		
		Map<Integer,Set<Community>> activeCommunities = new HashMap<Integer,Set<Community>>();
		Set<Community> zeroDimCommunities = new HashSet<Community>();
		zeroDimCommunities.add(new Community(0,3));
		zeroDimCommunities.add(new Community(0,4));
		Set<Community> oneDimCommunities = new HashSet<Community>();
		oneDimCommunities.add(new Community(1,3));
		Set<Community> twoDimCommunities = new HashSet<Community>();
		twoDimCommunities.add(new Community(2,1));
		twoDimCommunities.add(new Community(2,2));
		activeCommunities.put(0, zeroDimCommunities);
		activeCommunities.put(1, oneDimCommunities);
		activeCommunities.put(2, twoDimCommunities);
		
		State state = new State(model);
		state.setActiveCommunities(activeCommunities);
		
		Map<Edge,CommunityEdgeData> ce = state.getCommunityEdges(activeCommunities);
		for (Map.Entry<Edge, CommunityEdgeData> entry: ce.entrySet()) {
			Edge e = entry.getKey();
			System.out.println(String.format("%s: %s", e, entry.getValue()));
		}
		
		System.out.println(state);
		// A new Community(0,4) stands for the active one, since equality uses only dimension and
		// id.
		StateChange sc = state.expandCommunity(new Community(0,4));
		System.out.println(sc);
		System.out.println(state);
	}

}

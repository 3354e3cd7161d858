package de.velsarex.cs.ni.neubauer.mpce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules under the viewer's clicks and keys, on the viewer's input form: a weight column in
 * edges.txt and MPCD's merge lines.
 */
public class ModelStateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Documents 1..4 and users 1, 2; a weight column last. */
	static final String EDGES = "1 1 3\n2 1 1\n3 2 2\n4 2 1\n";

	/**
	 * dim, bigger, smaller, modularity, step. Dimension 0: 5 = (1, 2) at step 1, 6 = (3, 4) at
	 * step 3, root 7 = (5, 6) at step 4. Dimension 1: root 3 = (1, 2) at step 2.
	 */
	static final String MERGES = "0\t2\t1\t0,1\t1\n1\t2\t1\t0.2\t2\n0\t4\t3\t0.3\t3\n0\t3\t1\t0.4\t4\n";

	Model model(String edges, String merges) throws IOException {
		File e = tmp.newFile("edges.txt");
		File m = tmp.newFile("test.merges");
		Files.write(e.toPath(), edges.getBytes(StandardCharsets.UTF_8));
		Files.write(m.toPath(), merges.getBytes(StandardCharsets.UTF_8));
		return new Model(e.getPath(), m.getPath(), "", false, true, tmp.getRoot().getPath(), "test");
	}

	static Set<Community> communities(int dim, int... ids) {
		Set<Community> set = new HashSet<Community>();
		for (int id : ids) set.add(new Community(dim, id));
		return set;
	}

	@Test
	public void expandingALeafChangesNothing() throws IOException {
		State state = new State(model(EDGES, MERGES));
		state.expandCommunity(new Community(0, 7));
		state.expandCommunity(new Community(0, 5));

		assertNull(state.expandCommunity(new Community(0, 1)));
		assertEquals(communities(0, 1, 2, 6), state.getActiveCommunities().get(0));
	}

	@Test
	public void expandingAnEdgeSplitsItsMostRecentlyMergedCommunity() throws IOException {
		State state = new State(model(EDGES, MERGES));
		assertEquals(1, state.commEdges.size());
		// the weight column: 3 + 1 + 2 + 1
		assertEquals(7.0f, state.commEdges.get(new Edge(new int[] {7, 3})).weight, 0);

		// dimension 0's root (step 4) is newer than dimension 1's (step 2)
		StateChange first = state.expandCommunityEdge(new Edge(new int[] {7, 3}));
		assertEquals(communities(0, 5, 6), first.communityReplacements.get(new Community(0, 7)));

		// 0.5 (step 1) is older than 1.3 (step 2)
		StateChange second = state.expandCommunityEdge(new Edge(new int[] {5, 3}));
		assertEquals(communities(1, 1, 2), second.communityReplacements.get(new Community(1, 3)));
		assertEquals(4.0f, state.commEdges.get(new Edge(new int[] {5, 1})).weight, 0);
		assertEquals(communities(0, 5, 6), state.getActiveCommunities().get(0));
	}

	@Test
	public void expandNextTakesTheHighestMergeStep() throws IOException {
		State state = new State(model(EDGES, MERGES));
		assertTrue(state.expandNext().communityReplacements.containsKey(new Community(0, 7)));
		// 0.6 (step 3) before 1.3 (step 2) and 0.5 (step 1)
		assertTrue(state.expandNext().communityReplacements.containsKey(new Community(0, 6)));
		assertTrue(state.expandNext().communityReplacements.containsKey(new Community(1, 3)));
		assertTrue(state.expandNext().communityReplacements.containsKey(new Community(0, 5)));
		// only leaves are left
		assertTrue(state.expandNext().communityReplacements.isEmpty());
		assertTrue(state.expandCommunityEdge(new Edge(new int[] {1, 1})).communityReplacements.isEmpty());
	}

	@Test
	public void loadMergesChainsSeveralRootsIntoOneTree() throws IOException {
		// dimension 0 ends with two roots, 5 = (1, 2) and 6 = (3, 4)
		Model model = model(EDGES, "0\t2\t1\t0.1\t1\n0\t4\t3\t0.2\t2\n1\t2\t1\t0.3\t3\n");
		assertEquals(7, model.getRootID(0));
		int[] root = model.mergeTrees.get(0).get(7);
		assertEquals(new HashSet<Integer>(Arrays.asList(5, 6)), new HashSet<Integer>(Arrays.asList(root[0], root[1])));
		assertEquals(4, root[3]);

		State state = new State(model);
		assertEquals(communities(0, 7), state.getActiveCommunities().get(0));
		assertTrue(state.commEdges.containsKey(new Edge(new int[] {7, 3})));
	}
}

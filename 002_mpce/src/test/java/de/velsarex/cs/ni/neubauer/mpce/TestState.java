/*
 * Tests State against a Model loaded from the kddsamples edge, merge and name files, using a fixed
 * set of active communities in dimensions 0, 1 and 2. JUnit calls setUp before each test method,
 * so each test gets a newly built model and the same three community sets in activeCommunities.
 * The tests check community edges with their weight and relevance, the node-to-community mapping,
 * and the replacements produced by expanding one community.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

public class TestState extends TestCase{
	
	Model model;
	Map<Integer,Set<Community>> activeCommunities;
	
	public TestState(){
		super();
		this.activeCommunities = new HashMap<Integer,Set<Community>>();
	}
	
	@Override
	public void setUp(){
		
		/*
		 * setup model
		 */
		String mergefile = "samples/kddsamples/mdm.merges";
		String edgefile = "samples/kddsamples/edges.txt";
		String namefile = "samples/kddsamples/names";

		try {
			// Checked exceptions from loading are wrapped in a RuntimeException, so setUp, which
			// declares none, still fails the test when loading fails.
			this.model = new Model(edgefile, mergefile, namefile, false, false, "", "test");
		} catch (Exception e) {			
			throw new RuntimeException(e);
		}
		
		/*
		 * setup some active communities.
		 */
		Set<Community> d = new HashSet<Community>();
		// Community takes a dimension and an ID: dimension 0 gets communities 3 and 4, dimension 1
		// gets 3, and dimension 2 gets 1 and 2.
		d.add(new Community(0,3));
		d.add(new Community(0,4));
		
		Set<Community> u = new HashSet<Community>();
		u.add(new Community(1,3));
		
		Set<Community> t = new HashSet<Community>();
		t.add(new Community(2,1));
		t.add(new Community(2,2));
		
		activeCommunities.put(0, d); // active comunities in dimension d
		activeCommunities.put(1, u); // active comunities in dimension u
		activeCommunities.put(2, t); // active comunities in dimension t
		
	}
	
	public void testGetActiveCommunities(){
		
		Map<Edge, CommunityEdgeData> ce = new State(model).getCommunityEdges(activeCommunities);
		
		int i = 0;
		int[][] ces = {
				{3,3,1},
				{4,3,1},
				{4,3,2}
		};
		
		// [weight, relevance]
		double[][] values = {
				{2.0,1.0,0.2,1.d/3.d},
				{4.0,0.5,0.4,2.d/3.d},
				{4.0,0.5,0.4,2.d/2.d},
		};
		
		// Entries are matched to rows by position, so the test expects the map's iteration order
		// to follow the rows of ces.
		for (Map.Entry<Edge,CommunityEdgeData> entry : ce.entrySet()){
			Edge e = entry.getKey();
			CommunityEdgeData ced = entry.getValue();
			
			System.out.println(String.format("%s: %s", e, ced));
			
			assertEquals(new Edge(ces[i]), e);
			// Column 0 of values is the weight and columns 1 to 3 are the three relevance entries;
			// for the first edge, for example, the entry for dimension 2 is 1/3.
			assertEquals(ced.weight, values[i][0], 0.00001);
			assertEquals(ced.relevance[0], values[i][1], 0.00001);
			assertEquals(ced.relevance[1], values[i][2], 0.00001);
			assertEquals(ced.relevance[2], values[i][3], 0.00001);
				
			i++;
		}

	}
	
	public static void assertMapMapEquals(Map<Integer,Map<Integer,Community>> map, int[][] results, int[] count){
		for (int dim = 0; dim < count.length; dim++){
			// count holds the expected number of mapped nodes for each dimension; after that, each
			// result row checks one node's community ID.
			assertEquals(map.get(dim).keySet().size(), count[dim]);
		}
		for (int[] result : results){
			int dim = result[0];
			int node = result[1];
			int comm = result[2];
			
			assertEquals(map.get(dim).get(node).id, comm);
		}
	}

	public void testNodeToCommunity(){
		
		Map<Integer,Map<Integer,Community>> nodeToCommunity = State.getNodeToCommunity(activeCommunities, model);
				
		int[][] results = new int[][]{
				{0,1,4},
				{0,2,4},
				{0,3,3},
				{0,4,4},
				{1,1,3},
				{1,2,3},
				{1,3,3},
				{2,1,1},
				{2,2,2}
		};
		// Matches the rows above: four nodes in dimension 0, three in dimension 1, and two in
		// dimension 2.
		int[] count = {4,3,2};
		
		assertMapMapEquals(nodeToCommunity, results, count);
		
		System.out.println("active communities for kddsamples at opt mpm:");
		for (int dim : nodeToCommunity.keySet()){
			Map<Integer,Community> y = nodeToCommunity.get(dim);
			for (int node : y.keySet()){
				System.out.println(String.format("%s.%s: %s", dim, node, y.get(node).id));
			}
		}
	}
	
	public void testExpandCommunity(){
		State state = new State(model);
		state.setActiveCommunities(this.activeCommunities);
		StateChange sc = state.expandCommunity(new Community(0,4)); // d.4 [replacements: d.1, d.2] MPM
		// Only the expanded community itself gets a replacement entry.
		assertEquals(sc.communityReplacements.size(), 1);
		
		Set<Community> replacements = sc.communityReplacements.get(new Community(0,4));
		assertEquals(replacements.size(), 2);
		assertTrue(replacements.contains(new Community(0,1)));
		assertTrue(replacements.contains(new Community(0,2)));		
	}
	

}

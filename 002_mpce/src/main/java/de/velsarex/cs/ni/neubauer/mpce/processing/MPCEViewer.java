/*
 * Builds and animates a force-directed drawing of a State, and turns each active community and
 * each community edge into a Node that carries a physics particle. Springs tie each edge node to
 * one community node per dimension, and repulsive attractions (spacers) keep neighbouring nodes
 * apart. setup2 loads the Model from the command-line arguments and passes a new State to
 * setToState, which builds every node, spring and normalization group and then registers the
 * viewer as a listener. On each change reported by the State, stateChanged swaps replaced nodes
 * for new ones near the old position, then rebuilds the spacers. Each frame, drawGraph
 * renormalizes sizes, draws the graph and records the layout bounds that Viewer uses to recenter.
 */
package de.velsarex.cs.ni.neubauer.mpce.processing;

import de.velsarex.cs.ni.neubauer.mpce.Community;
import de.velsarex.cs.ni.neubauer.mpce.CommunityEdgeData;
import de.velsarex.cs.ni.neubauer.mpce.Edge;
import de.velsarex.cs.ni.neubauer.mpce.Model;
import de.velsarex.cs.ni.neubauer.mpce.State;
import de.velsarex.cs.ni.neubauer.mpce.StateChange;
import de.velsarex.cs.ni.neubauer.mpce.StateChangeListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import traer.physics.Attraction;
import traer.physics.Particle;
import traer.physics.Spring;

/*
 * Viewer class for the MPCE. Uses classes of the Node hierarchy to draw the hierarchical graph and process user input
 *  
 */
public class MPCEViewer extends Viewer implements StateChangeListener{

	/**
	 * Every node that is drawn; drawGraph and makeSpacers iterate over this set.
	 */
	Set<Node> nodes;
	Map<Edge,EdgeNode> edgeToNode;
	/**
	 * Lookups with a freshly built Community(dim, ...) rely on Community's equals and hashCode
	 * matching equal dimension and node.
	 */
	Map<Community,CommunityNode> communityToNode;
	Set<AnnotationNode> annotations;
	State state;
	
	// Normalization groups
	Map<Integer,NormalizationNodeGroup> communityNormalizers;
	NormalizationNodeGroup edgeNormalizers;
	NormalizationNodeGroup annotationNormalizers;
	NormalizationNodeGroup blacknessNormalizers;
	
	// Configurable variables
	Set<Spring> annotationSprings;
	/**
	 * Springs from edge nodes to zeroParticle; they pull the layout together but drawGraph skips
	 * them.
	 */
	Set<Spring> invisibleSprings;
	/**
	 * Rest length used for new edge springs; setToState sets it to EDGE_LENGTH and the '+' key
	 * scales it.
	 */
	float currentEdgeLength;
	float currentEdgeStrength = EDGE_STRENGTH;
	float lengthToZero = 5;
	Particle zeroParticle;
	/**
	 * Null until setup2 assigns it, and makeInvisibleEdge unboxes it, so it must be set before
	 * setToState runs.
	 */
	Boolean useInvisible;
	Boolean heavySpaceAnnotations = false;
	Boolean softAnnotationSpacers = true;
	Boolean showAttractions = false;
	Boolean showActiveAttractions = false;

	
	/*
	 * Uses the system's directory separator. Expected Filename: edges.txt and $filename.merges
	 * args Array of Strings: 0 = directory path, 1 = filename
	 */
	public void setup2() {
		// setup2 needs two arguments, a directory and a merge file name, and exits the program if
		// either is missing. It runs inside the OpenGL canvas's display on the AWT event thread,
		// where System.exit deadlocks with the toolkit's shutdown hook, so the VM is halted.
		if	(args.length == 0) {
			System.out.println("Please provide path to directory containing edges.txt and *.merges");
			Runtime.getRuntime().halt(1);
		}
		if	(args.length == 1) {
			System.out.println("Please provide name of merge file.");
			Runtime.getRuntime().halt(1);
		}
		
		
		// File.separator is appended, so the directory must be given without a trailing separator.
		// The model also gets dir and an images subfolder built the same way.
		String dir = args[0]+File.separator;
		String modelName = args[1];
		
		
		String edgefile = dir+"edges.txt";
		String namefile = dir+"names";
		Boolean weighted = true;
		useInvisible = false;
		heavySpaceAnnotations = false;
		softAnnotationSpacers = false;
		
		Model model = null;
		try {
			model = new Model(edgefile,dir + modelName + ".merges",namefile,false,weighted,dir,"uni", dir+"images"+File.separator);
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}
		State state = new State(model);
		
		setToState(state);
	}
	
	/**
	 * Spring strength and damping are both EDGE_STRENGTH, and the rest length is the current edge
	 * length at creation. The spring goes into springs so stateChanged can find it later.
	 */
	void makeEdgeBetween(Particle a, Particle b) {
		Spring s = physics.makeSpring(a, b, EDGE_STRENGTH, EDGE_STRENGTH, currentEdgeLength);
		springs.add(s);
	}
	
	/**
	 * With EDGE_LENGTH 16, an invisible spring starts at a rest length of 24.
	 */
	void makeInvisibleEdge(Particle a) {
		if	(useInvisible) {
			Spring s = physics.makeSpring(a, zeroParticle, EDGE_STRENGTH, EDGE_STRENGTH, currentEdgeLength*1.5f);
			invisibleSprings.add(s);
			springs.add(s);
		}
	}
	
	/**
	 * Annotation springs rest at twice the edge length, for example 32 when the edge length is 16.
	 */
	void makeAnnotationEdgeBetween(Particle a, Particle b) {
		Spring s = physics.makeSpring(a, b, EDGE_STRENGTH, EDGE_STRENGTH, currentEdgeLength * 2);
		annotationSprings.add(s);
		springs.add(s);
	}

	/*
	 * Create attraction forces
	 * 
	 * Spacer types:
	 * - Community Nodes:
	 * 		- only if they are neighbours
	 * - Annotation Nodes:
	 * 		- smaller weight if they stem from different community nodes
	 * 		- only if they are neighbours
	 */
	void makeSpacers() {
		while(physics.numberOfAttractions()>0) physics.removeAttraction(0);
		
		// Maps each node to the partners it already has a spacer with, so each unordered pair gets
		// at most one attraction. All earlier attractions were removed just above, so every call
		// rebuilds the full set.
		Map<Node,Set<Node>> already = new HashMap<Node,Set<Node>>();
		for(Node n : nodes) {
			for	(Node n2 : nodes) {
				
				// No spacers to one self and no spacers to nodes we already have a spacer to
				if	(n == n2
					||	(	already.containsKey(n2) 
						&& already.get(n2).contains(n)
						)
					) continue;
				// Negative strength makes the traer attraction repel, here with -4000 and a
				// minimum distance of 20.
				float strength = - SPACER_STRENGTH;
				if	(n instanceof AnnotationNode) {
					if	(n2 instanceof AnnotationNode) {
						// Two annotations of different community nodes repel at half strength,
						// -2000.
						if	(((AnnotationNode)n).annotationFor != ((AnnotationNode)n2).annotationFor) strength = strength/2;
					}
					else {
						// Otherwise an annotation is spaced only from its own community node and
						// from nodes connected to that community node.
						if	(!heavySpaceAnnotations) {
							CommunityNode parent = ((AnnotationNode)n).annotationFor;
							if	(	parent != n2
								&&	!n2.isConnectedTo(parent)
								)
								continue;
						}
						if 	(softAnnotationSpacers) 
							strength = strength/2;
					}
				}
				else {
					// Pairs of an annotation and another node are decided only when the annotation
					// is the outer node n.
					if	(n2 instanceof AnnotationNode) {
						continue;
					}
					// Two community nodes repel only if some node, such as an edge node, is
					// connected to both. Any other node, edge nodes included, gets a full-strength
					// spacer to every non-annotation node.
					if	(n instanceof CommunityNode) {
						Boolean sharedEdge = false;
						for	(Node neighbourOfN : n.connections) {
							if	(n2.connections.contains(neighbourOfN)) {
								sharedEdge = true;
								break;
							}
						}
						if	(!sharedEdge) {
							continue;
						}
					}
				}
				physics.makeAttraction(n.particle, n2.particle, strength, 20.0f);	
				Set<Node> nAlready = null;
				if	(already.containsKey(n)) {
					nAlready = already.get(n);
				}
				else {
					nAlready = new HashSet<Node>();
					already.put(n, nAlready);
				}
				// Recording n2 under n makes the reversed pair (n2, n) skip later.
				nAlready.add(n2);
			}
		}
		System.out.println("");
	}
	
	
	public void mouseClicked() {
		if	(activeNode != null) {
			activeNode.clicked();
		}
	}
	
	float offsetoffsetX = 0;
	float offsetoffsetY = 0;
	float previousOffsetX = 0;
	float previousOffsetY = 0;
	/**
	 * Fixing the particle stops the physics from moving it while it is dragged. A press on empty
	 * space stores the mouse position and the current offset as the base for panning.
	 */
	public void mousePressed() {
		if	(activeNode != null) {
			activeNode.particle.makeFixed();
		}
		else {
			offsetoffsetX = realX();
			offsetoffsetY = realY();
			previousOffsetX = offsetX;
			previousOffsetY = offsetY;
		}		
	}
	
	public void mouseDragged() {
		if	(activeNode == null) {
			// Panning: pressing at realX 100 with offset 0 and dragging to 110 gives offsetX -10.
			// Drawing translates by -offsetX, so the content follows the mouse.
			offsetX = previousOffsetX + offsetoffsetX - realX();
			offsetY = previousOffsetY + offsetoffsetY - realY();
			return;
		}
		// Adding offsetX puts the node under the cursor, because drawing subtracts the offset.
		activeNode.particle.position().setX(realX()+offsetX);
		activeNode.particle.position().setY(realY()+offsetY);
	}
	
	public void mouseReleased() {
		if	(activeNode != null) {
			// makeFree hands the node back to the simulation.
			activeNode.particle.makeFree();
		}
	}

	public void keyPressed() {
		switch(key) {
		case ' ':
			state.expandNext();
			break;
		case '+':
			// Only rest lengths are changed; currentEdgeStrength is scaled but not applied to any
			// spring. Annotation springs are set to twice the edge length, as they are made,
			// invisible springs to the full edge length.
			currentEdgeLength *= 1.1;
			currentEdgeStrength *= 1.1;
			// With an edge length of 16, one press gives 17.6, and annotation springs get 35.2.
			for(int i=0; i<physics.numberOfSprings(); i++){
			  Spring e = physics.getSpring(i);
			  float newL = currentEdgeLength;
			  if	(annotationSprings.contains(e)) 
				  newL = currentEdgeLength * 2;
			  e.setRestLength(newL);
			}
			break;
		case 'a':
			// Annotate active node
			if	(activeNode == null) return;
			if	(!(activeNode instanceof CommunityNode)) return;
			((CommunityNode)activeNode).annotate(true);
			break;
		case 'p':
			// Viewer.draw reads this flag in the next frame and clears it after recording.
			pdf = true;
			break;
		case 'q':
			showAttractions = !showAttractions;
			break;
		case 'w':
			showActiveAttractions = !showActiveAttractions;
			break;
		}
	}
	
	/*
	 * Normalize the edges, annotations, and blackness. 
	 */
	public void normalization() {
		// scaleX / zoom equals centroid.z(), the fit factor of the layout. The blackness group
		// always gets 1.
		edgeNormalizers.update (scaleX / zoom);
		annotationNormalizers.update(scaleX / zoom);
		blacknessNormalizers.update( 1);
		for	(NormalizationNodeGroup nng : communityNormalizers.values()) 
			nng.update(scaleX / zoom);
	
	}
	
	@Override
	public void drawGraph() {
		// Normalizing first means the sizes match the current node values before anything is
		// drawn.
		normalization();
		// The bounds are refilled from the node positions below, and updateCentroid reads them
		// after drawGraph returns.
		xMax = Float.NEGATIVE_INFINITY;
		xMin = Float.POSITIVE_INFINITY; 
		yMin = Float.POSITIVE_INFINITY;
		yMax = Float.NEGATIVE_INFINITY;
		if	(showAttractions 
			||	showActiveAttractions
			) {
			for (int i = 0; i<physics.numberOfAttractions();i++) {
			  Attraction at = physics.getAttraction(i);
			  Particle a = at.getOneEnd();
			  Particle b = at.getTheOtherEnd();
			  strokeWeight(0.1f);
			  stroke(100,0,0,50);
			  // With only showActiveAttractions set, an attraction is drawn only when it touches
			  // the active node. That node comes from the previous frame, because the active node
			  // is cleared further down.
			  Boolean show = showAttractions;
			  if	(	!show 
				  &&	activeNode != null
				  )
				  show = ( ( a == activeNode.particle)||(b == activeNode.particle) );
			  if	(show) 
				  line(a.position().x(), a.position().y(), b.position().x(), b.position().y());
			  noStroke();
			}
			
		}
		
		
		for(int i=0; i<physics.numberOfSprings(); i++){
		  Spring e = physics.getSpring(i);
		  if	(invisibleSprings.contains(e)) continue;
		  if	(annotationSprings.contains(e)) {
			  strokeWeight(0.1f); stroke(65,65,65);
		  }
		  else {
			  strokeWeight(0.1f); stroke(20,20,20);
		  }
		  Particle a = e.getOneEnd();
		  Particle b = e.getTheOtherEnd();
		  line(a.position().x(), a.position().y(), b.position().x(), b.position().y());
		  noStroke();
		}
		
		// While the mouse is up, the active node is cleared; isActiveNode sets it again for a node
		// within 10 units of the mouse.
		if	(!mousePressed) activeNode = null;
		for(Node node : nodes) {
			if	(xMax < node.particle.position().x()) xMax = node.particle.position().x();
			if	(yMax < node.particle.position().y()) yMax = node.particle.position().y();
			if	(xMin > node.particle.position().x()) xMin = node.particle.position().x();
			if	(yMin > node.particle.position().y()) yMin = node.particle.position().y();
			if	(!(node instanceof AnnotationNode))	node.draw();
		}
		// Annotations are drawn in a second pass so they lie over the other nodes, since depth
		// testing is off.
		for(Node node : nodes) {
			if	(node instanceof AnnotationNode) {
				node.draw();
			}
		}
	
	}
	/**
	 * While the mouse is pressed, the active node is kept. Otherwise each node within 10 model
	 * units of the mouse overwrites activeNode, so the last match checked wins.
	 */
	boolean isActiveNode(Node node) {
		if	(mousePressed) {
			if	(activeNode == node) return true;
			return false;
		}
		float distX = node.particle.position().x() - realX() - offsetX;
		float distY = node.particle.position().y() - realY() - offsetY;
		boolean active = Math.sqrt( distX*distX + distY*distY ) < 10;
		if	(active) activeNode = node;
		return active;
    
	}
	
	/**
	 * Order matters here: community nodes must exist before the edge nodes look them up, spacers
	 * need every node in place, and the listener is added last.
	 */
	public void setToState(State state) {
		zeroParticle = physics.makeParticle();
		currentEdgeLength = EDGE_LENGTH;
		this.state = state;
		nodes = new HashSet<Node>();
		edgeToNode = new HashMap<Edge, EdgeNode>();
		communityToNode = new HashMap<Community, CommunityNode>();
		springs = new HashSet<Spring>();
		annotations = new HashSet<AnnotationNode>();
		communityNormalizers = new HashMap<Integer, NormalizationNodeGroup> ();
		annotationSprings = new HashSet<Spring>();
		invisibleSprings = new HashSet<Spring>();
		// addNode is overridden so an edge node registers this group through addToBlacknessGroup
		// instead of addToGroup, leaving its size group as edgeNormalizers. The cast means that
		// only EdgeNodes may be added.
		blacknessNormalizers = 
			new LinearNormalizationGroup(
				0.4f
				,0.4f
				,1f
			) {
				@Override
				public void addNode(Node n) {
					nodes.add(n);
					((EdgeNode)n).addToBlacknessGroup(this);
				}

				@Override
				public float getNodeValue(Node node) {
					return ((EdgeNode)node).blackness;
				}
			};
		
		// Integer division: with width 1600, baseSize is 32, so edge sizes use a desired value of
		// 19.2 and a range of 12.8 to 19.2.
		final float baseSize = width/50;
		final int baseFontSize = 25;
		edgeNormalizers = 
			new LinearNormalizationGroup(
				baseSize*0.6f
				,baseSize*0.4f
				,baseSize*0.6f
			);
		annotationNormalizers = 
			new LinearNormalizationGroup(
				baseFontSize
				,baseFontSize
				,baseFontSize*1.5f
			);



		// Each dimension gets its own group, created on first use. Community nodes start at random
		// positions within the window.
		for	(int dim = 0; dim<state.model.numDimensions;dim++) {
			for	(Community community : state.getActiveCommunities().get(dim)) {
				Particle p = physics.makeParticle(1.0f, random(0,width), random(0,height),0);
				CommunityNode node = new CommunityNode(this, p, community);
				nodes.add(node);
				communityToNode.put(community, node);
				NormalizationNodeGroup nng = null;
				if	(communityNormalizers.containsKey(community.dimension))nng = communityNormalizers.get(community.dimension);
				else {
					nng = new LinearNormalizationGroup(
						baseSize
						,baseSize*0.66f
						,baseSize*1.33f
					);
					communityNormalizers.put(community.dimension,nng);
				}
				nng.addNode(node);
			}
		}


		for	(Map.Entry<Edge,CommunityEdgeData> e : state.commEdges.entrySet()) {
			Edge edge = e.getKey();
			Particle p = physics.makeParticle(1.0f, random(0,width), random(0,height),0);
			EdgeNode node = new EdgeNode(this, p, edge);
			makeInvisibleEdge(p);
			nodes.add(node);
			edgeToNode.put(edge, node);
			edgeNormalizers.addNode(node);
			blacknessNormalizers.addNode(node);
			for	(int dim = 0; dim<state.model.numDimensions;dim++) {
				// edge.getNodes()[dim] names the community in dimension dim; a missing node here
				// throws a NullPointerException.
				Community c = new Community(dim, edge.getNodes()[dim]);
				Node cp = communityToNode.get(c);
				cp.addConnection(node);
				node.addConnection(cp);
				makeEdgeBetween(p,cp.particle);
			}
		}
		makeSpacers();
		normalization();
		state.addStateChangeListener(this);
	}
	
	
	@Override
	public void stateChanged(StateChange stateChange) {	
		System.out.println(stateChange);
		float offset = 10.0f;
		// Communities are replaced first so the edge replacements below can find the new community
		// nodes.
		for	(Map.Entry<Community, Set<Community>> e : stateChange.communityReplacements.entrySet()) {
			Community toDelete = e.getKey();
			
			// Delete CommunityNode
			CommunityNode oldNode = communityToNode.get(toDelete);
			// The old particle's position is still read below to place the new nodes.
			physics.removeParticle(oldNode.particle);
			communityToNode.remove(toDelete);
			nodes.remove(oldNode);
			// New community nodes join the same group as the node they replace.
			NormalizationNodeGroup nng = communityNormalizers.get(toDelete.dimension);
			nng.removeNode(oldNode);

			// Delete annotations if existing
			if(oldNode.annotated) {
				oldNode.deleteAnnotations(false);
			}


			// Place annotations and create community nodes
			Set<Community> newCommunities = e.getValue();
			for	(Community community : newCommunities) {
				// nextFloat lies in [0,1), so each new node is placed up to 5 units left of and
				// above the old one, in the range (-5, 0].
				Particle pn = physics.makeParticle(1.0f, oldNode.particle.position().x() + -0.5f * rnd.nextFloat() * offset, oldNode.particle.position().y() + -0.5f * rnd.nextFloat() * offset,0);
				CommunityNode newNode = new CommunityNode(this, pn, community);
				communityToNode.put(community, newNode);
				nodes.add(newNode);
				nng.addNode(newNode);
				// New nodes inherit the annotation state of the node they replace.
				if	(oldNode.annotated) newNode.annotate(false);
			}
		}

		for	(Map.Entry<Edge, Map<Edge, CommunityEdgeData>> e : stateChange.communityEdgeReplacements.entrySet()) {
			Edge toDelete = e.getKey();


			// Delete EdgeNodes with springs
			EdgeNode oldNode = edgeToNode.get(toDelete);
			// Springs are collected and removed from springs after the loop, because removing
			// while iterating the set would throw ConcurrentModificationException.
			Set<Spring> deleteSprings = new HashSet<Spring>();
			for	(Spring spring : springs) {
				if	(spring.getOneEnd() == oldNode.particle
					|| spring.getTheOtherEnd() ==	oldNode.particle
					) {
					physics.removeSpring(spring);
					deleteSprings.add(spring);
				}
			}
			
			for	(Spring spring : deleteSprings) {
				springs.remove(spring);
			}
			
			physics.removeParticle(oldNode.particle);
			edgeToNode.remove(toDelete);
			nodes.remove(oldNode);
			edgeNormalizers.removeNode(oldNode);
			blacknessNormalizers.removeNode(oldNode);


			// Place new edges and create new edge nodes
			Map<Edge, CommunityEdgeData> newEdges = e.getValue();
			for	(Edge edge : newEdges.keySet()) {
				Particle pn = physics.makeParticle(1.0f, oldNode.particle.position().x() + -0.5f * rnd.nextFloat() * offset, oldNode.particle.position().y() + -0.5f * rnd.nextFloat() * offset,0);
				EdgeNode newNode = new EdgeNode(this, pn, edge);
				edgeToNode.put(edge, newNode);
				// Links go to the current community nodes, which may have been created in the loop
				// above.
				for	(int dim = 0; dim<state.model.numDimensions;dim++) {
					Community c = new Community(dim, edge.getNodes()[dim]);
					CommunityNode cp = communityToNode.get(c);
					makeEdgeBetween(pn,cp.particle);
					newNode.addConnection(cp);					
					cp.addConnection(newNode);
				}
				makeInvisibleEdge(pn);
				nodes.add(newNode);
				edgeNormalizers.addNode(newNode);
				blacknessNormalizers.addNode(newNode);
			}

		}
		makeSpacers();
		normalization();
	}

	@Override
	public String getFileFormat() {
		return PDF;
	} 


	@Override
	public String getFileName() {
		// For example, baseDir "data/", name "m" and frame 120 give "data/output_m_120.pdf".
		return String.format("%soutput_%s_%d.pdf",state.model.baseDir,state.model.name,frameCount);
	 }


	@Override
	public String getTiffFileName() {
		return String.format("%soutput_%s_%d.tiff",state.model.baseDir,state.model.name,frameCount);
	 }
}

/*
 * Draws a community edge as a gray circle whose darkness is the edge weight divided by the product
 * of the child counts of the communities it joins. Clicking it expands that edge in the viewer
 * state. Blackness is computed once in the constructor; if a normalization group is attached
 * later, draw maps the raw value through it on each frame.
 */
package de.velsarex.cs.ni.neubauer.mpce.processing;

import de.velsarex.cs.ni.neubauer.mpce.Community;
import de.velsarex.cs.ni.neubauer.mpce.CommunityEdgeData;
import de.velsarex.cs.ni.neubauer.mpce.Edge;

import traer.physics.Particle;

public class EdgeNode extends Node{
	
	@Override
	public String toString() {
		return "EdgeNode "+edge;
	}
	
	Edge edge;
	CommunityEdgeData ced;

	float blackness;
	NormalizationNodeGroup blacknessGroup;
	
	public EdgeNode(MPCEViewer processing, Particle p, Edge e) {
		super(processing, p);
		
		edge = e;

		// Must be set before computeBlackness, which reads ced.weight.
		ced = this.processing.state.commEdges.get(edge);		
		blackness = computeBlackness();
	}

	/**
	 * Example: an edge of weight 10 joining communities with 4 and 5 children gives 10/(4*5) =
	 * 0.5.
	 */
	public float computeBlackness(){
		int[] nodes = edge.getNodes();
		
		float max = 1;
		
		for(int i=0;i<nodes.length;i++){
			// Uses the node's position i and its id as the lookup key for the displayed community
			// node.
			Community com = new Community(i, nodes[i]);
			Community fillCommunity = processing.communityToNode.get(com).community;
			max *= fillCommunity.getChildren().size();
		}
		
		return ced.weight/max;
	}
	
	public void addToBlacknessGroup(NormalizationNodeGroup group) {
		blacknessGroup = group;
	}
	
	@Override
	public void draw() {
		float effectiveBlackness = blackness;
		if(blacknessGroup != null)
			effectiveBlackness = blacknessGroup.normalizeValue(blackness);
			
		float size = getSize();
		float norm = 100;		
		
		// The gray level is 100*(1-blackness): 0 gives 100, 0.5 gives 50 and 1 gives black.
		processing.fill(processing.color((int)(norm*(1-effectiveBlackness)), (int)(norm*(1-effectiveBlackness)), (int)(norm*(1-effectiveBlackness))));
		if(isActive())
			processing.fill(processing.color(100,0,0));
		
		processing.stroke(0, 0, 0, 100);
		processing.strokeWeight(0.1f);
		
		
		processing.smooth();
		processing.ellipse(particle.position().x(), particle.position().y(), size, size);
		processing.stroke(0);
		processing.strokeWeight(0);
	}

	
	@Override
	public float getRawSize() {
		return ced.weight;
	}

	@Override
	public void clicked() {
		processing.state.expandCommunityEdge(edge);
	}
	
	
}

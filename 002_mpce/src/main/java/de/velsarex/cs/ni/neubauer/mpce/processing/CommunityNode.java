/*
 * Draws a community as a square, triangle or circle chosen by its dimension, sizes it by its
 * number of children, and expands it in the viewer state when clicked. annotate toggles up to
 * three annotation nodes for the community's top-ranked entries. Each of these is a new particle
 * linked to this node by an annotation edge, and it is registered in the viewer's node list and
 * annotation normalizer. deleteAnnotations undoes those registrations and removes every spring
 * touching each annotation particle.
 */
package de.velsarex.cs.ni.neubauer.mpce.processing;

import de.velsarex.cs.ni.neubauer.mpce.Community;
import de.velsarex.cs.ni.neubauer.mpce.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import traer.physics.Particle;
import traer.physics.Spring;

public class CommunityNode extends Node{
	
	@Override
	public String toString() {
		return "CommunityNode "+community;
	}
	
	Community community;
	
 	/**
 	 * With the factor 1000, an entry with an image and 2 edges scores 2000. It outranks an entry
 	 * with no image and 500 edges.
 	 */
 	class EntryComparator implements Comparator<Entry> {
		@Override
		public int compare(Entry o1, Entry o2) {
			// descending by edge count, entries with an image weighted much higher
			return (int) (o2.countEdges*(!o2.imageFile.isEmpty()?1000:1)-o1.countEdges*(!o1.imageFile.isEmpty()?1000:1));
		}

	}
	
	/**
	 * Flipped by annotate. annotations stays null until createAnnotations first runs.
	 */
	boolean annotated = false;
	Set<AnnotationNode> annotations;
	
	public CommunityNode(MPCEViewer processing, Particle p, Community c) {
		super(processing, p);
		community = c;
	}

	@Override
	public void draw() {
		
		// A dimension outside 0..2 keeps whatever fill was last set.
		switch (community.dimension) {
		case 0:
			processing.fill(processing.color(0,0,100,255));
			processing.stroke(processing.color(0,0,50,255));
			break;
		case 1:
			processing.fill(processing.color(0,100,0,255));
			processing.stroke(processing.color(0,50,0,255));
			break;
		case 2:
			processing.fill(processing.color(0,100,100,255));
			processing.stroke(processing.color(0,50,50,255));
			break;
		default:
			break;
		}
		
		processing.strokeWeight(1);
		if(isActive())
			processing.fill(processing.color(100,0,0,200));

		float size = getSize();
		
		processing.noStroke();
		switch (community.dimension) {
		case 0:
			processing.rect(particle.position().x()-size/2, particle.position().y()-size/2, size, size);
			break;
		case 1:
			// The triangle spans size vertically and 1.4 times size horizontally, centered on the
			// particle.
			processing.triangle(particle.position().x(), particle.position().y()-size*0.5f, particle.position().x()-size*0.7f, particle.position().y()+size*0.5f,  particle.position().x()+size*0.7f, particle.position().y()+size*0.5f);
			break;
		case 2:
			processing.ellipse(particle.position().x(), particle.position().y(), size, size);	
			break;
		default:
			break;
		}
		
	}

	@Override
	public void clicked() {
		processing.state.expandCommunity(community);
	}

	@Override
	public float getRawSize() {
		return community.getChildren().size();
	}
	
	public void createAnnotations(Boolean makeSpacers){
		//collect nodes:
		Set<Integer> children = community.getChildren();
		Set<Entry> entries = new HashSet<Entry>();
		for(int childId : children){
			// Each child id is looked up among the model entries of this community's dimension.
			// Entries whose trimmed name is "liked_only" are skipped.
			Entry e = processing.state.model.entries.get(community.dimension).get(childId);
			if(e.displayName.trim().equals("liked_only"))
				continue;
			entries.add(e);
		}
		
		// Yields fewer than three entries when the community has fewer eligible entries.
		List<Entry> showEntries = getHighestEntries(entries, 3);
		
		annotations = new HashSet<AnnotationNode>();
		
		// New particles start within ±5 of this node on each axis rather than exactly on it.
		float offset = 10;
		
		for(Entry e:showEntries){

			Particle p = processing.physics.makeParticle(1, this.particle.position().x()+(processing.rnd.nextFloat()-0.5f)*offset, this.particle.position().y()+(processing.rnd.nextFloat()-0.5f)*offset, 0);
			
			float r = 30;
			float g = 30;
			float b = 30;
			float a = 255;
			switch (community.dimension) {
				case 0:
					break;
			}
			
			
			// The entry's weightedEdges becomes the annotation's raw size.
			AnnotationNode aNode = new AnnotationNode(processing, p, e.displayName, e.weightedEdges, r, g, b, a, e.imageFile, this);
			
			processing.nodes.add(aNode);
			processing.annotationNormalizers.addNode(aNode);
			
			processing.makeAnnotationEdgeBetween(p, particle);
			// Links are recorded on both nodes so each side knows the other.
			addConnection(aNode);
			aNode.addConnection(this);
			
			annotations.add(aNode);
		}
		if(makeSpacers)
			processing.makeSpacers();
	}
	
	/**
	 * Returns at once if annotations were never created.
	 */
	public void deleteAnnotations(Boolean makeSpacers){
		if(annotations == null)
			return;
		for(AnnotationNode aNode:annotations){
			processing.physics.removeParticle(aNode.particle);
			processing.nodes.remove(aNode);
			connections.remove(aNode);
			processing.annotationNormalizers.removeNode(aNode);
			
			// Matching springs are collected first and removed from the viewer's lists after the
			// scan, so the list being iterated is not changed during the loop.
			Set<Spring> deleteSprings = new HashSet<Spring>();
			for(Spring spring: processing.springs)
				if(spring.getOneEnd() == aNode.particle || spring.getTheOtherEnd() == aNode.particle){
					processing.physics.removeSpring(spring);
					deleteSprings.add(spring);
				}
			
			for(Spring spring:deleteSprings){
				processing.springs.remove(spring);
				processing.annotationSprings.remove(spring);
			}
		}
		if(makeSpacers)
			processing.makeSpacers();
	}
	
	/**
	 * Ties keep the set's iteration order, which is unspecified, so equally ranked entries may
	 * appear in any order.
	 */
	List<Entry> getHighestEntries(Set<Entry> entries, int n){
		Entry[] sortedEntries = entries.toArray(new Entry[0]);
		Arrays.sort(sortedEntries, new EntryComparator());
		
		List<Entry> topEntries = new ArrayList<Entry>();
		
		for(int i=0;i<n && i<sortedEntries.length;i++)
			topEntries.add(sortedEntries[i]);
		
		return topEntries;
	}

	public void annotate(Boolean makeSpacers) {
		annotated = !annotated;
		if(annotated){
			createAnnotations(makeSpacers);
		}else{
			deleteAnnotations(makeSpacers);
		}
	}
	
}

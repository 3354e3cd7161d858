/*
 * Draws a label tied to a community node, either as centered text or, when an image file is given,
 * as an image that grows and turns more opaque while the node stays active. The font is built once
 * and shared by all instances. Text, color and size are fixed at construction. The activity
 * counter carries the grow animation from one draw call to the next.
 */
package de.velsarex.cs.ni.neubauer.mpce.processing;

import processing.core.PFont;
import processing.core.PImage;

import traer.physics.Particle;

public class AnnotationNode extends Node{
	
	@Override
	public String toString() {
		return "AnnotationNode "+s;
	}
	
	String s;
	float size;
	
	static PFont font = null;
	
	float r;
	float g;
	float b;
	float a;
	
	PImage image;
	/**
	 * Frame counter for the image animation, clamped to 0..20 in draw.
	 */
	int activity = 0;
	
	CommunityNode annotationFor;
	
	public AnnotationNode(MPCEViewer processing, Particle p, String text, float size, float r, float g, float b, float a, String imageFile, CommunityNode annotationFor) {
		super(processing, p);
		
		this.annotationFor = annotationFor;
		
		this.s = text;
		this.size = size;
		
		if(font ==null)
			font = processing.createFont("Calibri", 100, true);
		
		this.r  = r;
		this.g  = g;
		this.b = b;
		this.a = a;
		
		// An empty file name leaves image null, so draw shows the text instead.
		if(!imageFile.isEmpty()){
			image = processing.loadImage(imageFile);
		}
	}

	@Override
	public void draw() {
		
		
		processing.textFont(font);
		int size = (int) getSize();
		processing.textSize(size);
		processing.textAlign(processing.CENTER, processing.CENTER);
		
		if(isActive())
			processing.fill(255, 0, 0, 255);
		else
			processing.fill(r,g,b,a);
		
		//if there's an image, use it instead of text		
		if(image != null){
			float imageSize = size*4;
			
			// Grows by 1 per active frame and shrinks by 4, so the image collapses four times
			// faster than it grows.
			if(isActive())
				activity += 1;
			else
				activity -= 4;
			
			if(activity < 0)
				activity = 0;
			
			int delay = 5;
			int framesToMax = 15;
			
			if(activity > delay + framesToMax)
				activity = delay + framesToMax;
			
			// Example: activity 12 gives (12-5)/15 ≈ 0.47. Activity 20 gives 1, which makes the
			// image five times its base size with tint alpha 255.
			float activityFraction = Math.min(Math.max(0,activity-delay)/(float)framesToMax, 1);
			imageSize *= 1 + activityFraction*4;
			
			processing.tint(255, 255, 255, 200+activityFraction*55 );
			// Fits the longer side into the square box and keeps the aspect ratio. For example, a
			// 200x100 image with imageSize 40 gets scale 0.2 and is drawn at 40x20.
			float scale = Math.min(imageSize/image.width, imageSize/image.height);

			processing.imageMode(processing.CENTER);
			processing.image(image, particle.position().x(), particle.position().y(), scale * image.width, scale * image.height);
		}
		else{
			//otherwise use text
			processing.text(s, particle.position().x(), particle.position().y());
		}
		
	}

	@Override
	public void clicked() {
	}

	@Override
	public float getRawSize() {
		return size;
	}
	
	
	
}

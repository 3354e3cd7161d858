/*
 * Processing sketch base that owns the physics and the view transform. setup opens a 1600x900
 * OpenGL window, sets EDGE_LENGTH, creates the particle system and then calls the subclass's
 * setup2. Each frame, draw clears the screen and calls drawData, optionally inside a PDF recording
 * or followed by a TIFF save. drawData builds the transform from the smoothed centroid, zoom and
 * pan offset, calls the subclass's drawGraph, retargets the centroid from the bounds that
 * drawGraph recorded, and advances the physics.
 */
package de.velsarex.cs.ni.neubauer.mpce.processing;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Random;
import java.util.Set;

import processing.core.PApplet;
import processing.event.MouseEvent;

import traer.animation.Smoother3D;
import traer.physics.ParticleSystem;
import traer.physics.Spring;

/*
 * Abstract class of all processing classes. 
 * 
 * Includes all physics and basic mouse functions. Mouse selections are done in MPCEViewer.
 */
public abstract class Viewer extends PApplet {

	private static final long serialVersionUID = -6509490670903179205L;
	
	// Constants
	float EDGE_LENGTH = 0; // set in setup()
	float EDGE_STRENGTH = 0.7f;
	float SPACER_STRENGTH = 4000.0f;
	
	// Positioning, scaling, transformation
	Smoother3D centroid;
	float scaleX;
	float scaleY;
	float transX;
	float transY;
	float xMax = Float.NEGATIVE_INFINITY;
	float xMin = Float.POSITIVE_INFINITY; 
	float yMin = Float.POSITIVE_INFINITY;
	float yMax = Float.NEGATIVE_INFINITY;

	ParticleSystem physics;
	Random rnd;
	int maxId;
	
	Set<Spring> springs;

	Node activeNode = null;

	// Output flags
	Boolean pdf = false;
	Boolean tif = false;

	/**
	 * Each wheel notch changes zoom by 0.03, so a delta of 2 lowers it by 0.06.
	 */
	void mouseWheel(int delta) {
        zoom -= delta * 0.03f;
    }

	public void mouseWheel(MouseEvent event) {
		mouseWheel(event.getCount());
	}
	
	public void setup() {
		this.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent evt) {
				Viewer.this.mouseWheel(evt.getWheelRotation());
			}
	    });
		int width = 1600;
		size(width , 900, "processing.opengl.PGraphicsOpenGL");
		hint(ENABLE_NATIVE_FONTS);
		hint(DISABLE_DEPTH_TEST);
		smooth();
		// With width 1600, EDGE_LENGTH is 16.
		EDGE_LENGTH = width/100;
		
		lights();
		
		noStroke();
		
		frameRate(24);
		
		centroid = new Smoother3D(0.4f);
		
		// Gravity is 0 and drag is 0.5.
		physics = new ParticleSystem(0,0.5f);
		physics.clear();
		
		rnd = new Random();
		setup2();
	}
	
	public void setup2() {}
	
	
	
	/**
	 * Inverts the screen transform without the pan offset; callers add offsetX themselves.
	 */
	int realX() {
		return (int) ((-transX + mouseX) / scaleX);
	}
	
	int realY() {
		return (int) ((-transY + mouseY) / scaleY);
	}
	
    public void draw() {
		if	(pdf) {
			String filename = getFileName();
			System.out.println("starting output into " + filename);
			beginRecord(getFileFormat(), filename); 
		}
		colorMode(RGB,100, 100, 100);
		background(color(100,100,100));
		drawData();
		if	(tif) {
			System.out.println("starting output into " + getTiffFileName());
			saveFrame(getTiffFileName());
			tif = false;
		}
		if	(pdf) {
			endRecord();
			pdf = false;
		}
    }
    
    public abstract String getTiffFileName(); 

	public abstract String getFileFormat(); 

	public abstract String getFileName(); 
    
    float zoom = 0.8f;
    float offsetX = 0;
    float offsetY = 0;
	public void drawData() {	  
		// The scale combines the smoothed fit factor with the user zoom.
		scaleX = centroid.z()*zoom;
		scaleY = centroid.z()*zoom;
		transX = width / 2 + scaleX * -centroid.x();
		transY = height / 2 + scaleY * -centroid.y();
		translate(width / 2, height / 2);
		scale(centroid.z()*zoom);
		translate(-centroid.x()-offsetX, -centroid.y()-offsetY);
		drawGraph();
		updateCentroid();
		centroid.tick();	
		physics.tick(0.25f);
    }  

	public abstract void drawGraph();
    
	/**
	 * Fits the bounds into the window. For a layout 300 wide and 200 high, factorX is
	 * 1600/310≈5.16 and factorY is 900/210≈4.29, so the smaller, 4.29, is chosen. The +10 avoids
	 * division by zero for a single point.
	 */
	void updateCentroid() {
		float deltaX = xMax - xMin;
		float deltaY = yMax - yMin;
		float factorX = width/(deltaX+10);
		float factorY = height/(deltaY+10);
		float factor = (factorX > factorY ) ? factorY : factorX;
		centroid.setTarget(xMin+0.5f*deltaX, yMin+0.5f*deltaY, factor);
	}
}

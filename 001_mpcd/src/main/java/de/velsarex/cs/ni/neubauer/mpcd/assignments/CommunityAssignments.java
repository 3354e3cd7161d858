/*
 * Groups one CommunityAssignment per dimension with a score value and a step number. The
 * two-argument constructor sets the value to -2. copyAssignments deep-copies every slot into a new
 * group with the given value and step, so every slot must be filled first or a
 * NullPointerException follows.
 */
package de.velsarex.cs.ni.neubauer.mpcd.assignments;

public class CommunityAssignments {
	public CommunityAssignment[] assignments;
	double value;
	int numDimensions;
	int step;
	public CommunityAssignments(int numDimensions, int step) {
		this(numDimensions, step, -2);
	}
	public CommunityAssignments(int numDimensions, int step, double value) {
		// Slots start as null until put fills them.
		assignments = new CommunityAssignment[numDimensions]; 
		this.value = value;
		this.numDimensions = numDimensions;
		this.step = step;
	}
	
	public int getStep() {
		return step;
	}
	public CommunityAssignment get(int i) {
		return assignments[i];
	}
	public void put(int i, CommunityAssignment c) {
		assignments[i] = c;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public CommunityAssignments copyAssignments(double newValue, int step) {
		CommunityAssignments newAssignments = new CommunityAssignments(numDimensions, step, newValue);
		for (int i = 0; i < numDimensions; i++) {
			newAssignments.assignments[i] = assignments[i].deepCopy();
		}
		return newAssignments;
	}
	public int size() {
		return numDimensions;
	}
	
}

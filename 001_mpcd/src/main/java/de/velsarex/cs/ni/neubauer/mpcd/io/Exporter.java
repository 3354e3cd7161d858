/*
 * Contract for writing final community assignments, using the DataContainer to translate ids.
 */
package de.velsarex.cs.ni.neubauer.mpcd.io;

import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignments;

public interface Exporter {
	public void writeResults(CommunityAssignments assignments, DataContainer data) throws Exception;
}

/*
 * Contract for sources that build a DataContainer, with options read from the parsed command line.
 */
package de.velsarex.cs.ni.neubauer.mpcd.io;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;

public interface Importer {
	public DataContainer getEdges(CommandLine cmd) throws IOException;
}

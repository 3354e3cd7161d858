/*
 * Runs community detection from the command line by parsing the options, loading a DataContainer
 * and building one of three ModularityState variants. It then drives an Optimizer over that state
 * and writes the best community assignments it found. Data comes from a numbered mini test set
 * (-tm), a numbered sample file (-tf) or a single positional input file. The -bo and -ce flags
 * pick which modularity state and edge container factory are used. The same parsed CommandLine is
 * passed through every step, so each option decides which gain tracker, listeners and exporter are
 * used.
 */
package de.velsarex.cs.ni.neubauer.mpcd;

import de.velsarex.cs.ni.neubauer.mpcd.assignments.CommunityAssignments;
import de.velsarex.cs.ni.neubauer.mpcd.edges.EdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.edges.ListEdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.edges.MurataListEdgeContainerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.gain.DefaultGainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.gain.GainTrackerFactory;
import de.velsarex.cs.ni.neubauer.mpcd.gain.PythonGainTrackManager;
import de.velsarex.cs.ni.neubauer.mpcd.io.ConsoleExporter;
import de.velsarex.cs.ni.neubauer.mpcd.io.DataContainer;
import de.velsarex.cs.ni.neubauer.mpcd.io.FileExporter;
import de.velsarex.cs.ni.neubauer.mpcd.io.FileImporter;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.GainCheckListener;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.IntermediateOutputListener;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.IterationOutputListener;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.MergeOutputListener;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.ModularityCheckListener;
import de.velsarex.cs.ni.neubauer.mpcd.listeners.UpdateCountListener;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.ModularityState;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.MurataModularityState;
import de.velsarex.cs.ni.neubauer.mpcd.modularity.OptimizedMurataModularityState;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;

public class MPCD {
	
	/**
	 * Path for -ce: the optimized Murata state paired with Murata list edge containers.
	 */
	public static CommunityAssignments getResultOptimized(DataContainer data, CommandLine cmd) throws Exception {
		return getResult(getOptimizedMurataModularity(data, cmd, new MurataListEdgeContainerFactory()), cmd);
	}	
	
	/**
	 * Path for -bo: the plain Murata state with the generic list edge container factory.
	 */
	public static CommunityAssignments getResultBeforeOptimized(DataContainer data, CommandLine cmd) throws Exception {
		return getResult(getMurataModularity(data, cmd, new ListEdgeContainerFactory()), cmd);
	}		
	
	/**
	 * Default path: the plain Murata state with Murata list edge containers.
	 */
	public static CommunityAssignments getResult(DataContainer data, CommandLine cmd) throws Exception {
		return getResult(getMurataModularity(data, cmd, new MurataListEdgeContainerFactory()), cmd);
	}
	
	/**
	 * The managers are built lazily for a given number of dimensions. The verbose flag is read
	 * once and held in a final local so both anonymous factories can use it. With -py,
	 * PythonGainTrackManager is chosen; otherwise DefaultGainTrackManager is used.
	 */
	public static GainTrackerFactory getGainTrackerFactory(CommandLine cmd) {
		GainTrackerFactory gainTrackerFactory = null;
		
		final Boolean verbose = cmd.hasOption("v");
		
		if (cmd.hasOption("py")) { // compatibility to previous python implementation
			gainTrackerFactory = new GainTrackerFactory() {
				@Override
				public GainTrackManager getGainTrackManager(int numDimensions) {
					return new PythonGainTrackManager(numDimensions, verbose);
				}};
		} else {
			gainTrackerFactory = new GainTrackerFactory() {
				@Override
				public GainTrackManager getGainTrackManager(int numDimensions) {
					return new DefaultGainTrackManager(numDimensions, verbose);
				}};	
		}
		
		return gainTrackerFactory;
	}
	
	public static ModularityState getMurataModularity(DataContainer data, CommandLine cmd, EdgeContainerFactory edgeContainerFactory) {
		// The last argument is inverted: it is true unless -weightDU is given.
		return new MurataModularityState(data, edgeContainerFactory,getGainTrackerFactory(cmd), !cmd.hasOption("weightDU"));
	}
	
	public static ModularityState getOptimizedMurataModularity(DataContainer data, CommandLine cmd, EdgeContainerFactory edgeContainerFactory) {
		return new OptimizedMurataModularityState(data, edgeContainerFactory, getGainTrackerFactory(cmd), !cmd.hasOption("weightDU"));
	}
		
	/**
	 * Prints the initial modularity and registers listeners according to the options. It then
	 * binds the state through optimize and runs continueOptimize. Listeners are shut down before
	 * the best assignments are printed and returned.
	 */
	public static CommunityAssignments getResult(ModularityState ms, CommandLine cmd) throws Exception {
		
		System.out.println("initial modularity: " + ms.getCurrentModularity());
		Optimizer o = new Optimizer();
		
		if (cmd != null) {
			if (cmd.hasOption("v")) {
				o.addListener(new IterationOutputListener());
				// The count file is named "<o>.count.txt" only when -oc is set, so "-o res -oc"
				// gives "res.count.txt". Otherwise an empty name is passed.
				o.addListener(new UpdateCountListener(cmd.hasOption("oc") ? cmd.getOptionValue("o") + ".count.txt" : "", ms.getNumDimensions()));		
			}
			
			if (cmd.hasOption("c")) {
				o.addListener(new ModularityCheckListener());
				o.addListener(new GainCheckListener());
			}
	
			if (cmd.hasOption("om")) {
				try {
					// If the merge listener cannot be created, only a message is printed and
					// optimization goes on without it.
					o.addListener(new MergeOutputListener(cmd.getOptionValue("o") + ".joins.txt", ms.getData()));				
				} catch (Exception e) {
					System.err.println("Exception initializing MergeOutputListener: " + e.getMessage());
				}
			}		
			
			if (cmd.hasOption("oi")) {
				// The interval defaults to 1, and an -oii value that is not an integer falls back
				// to 1.
				int interval = 1;
				
				if (cmd.hasOption("oii")) {
					try {
						interval = Integer.parseInt(cmd.getOptionValue("oii"));				
					} catch (Exception e) {
						System.err.println(String.format("Error interpreting interval argument oii \"%s\" as integer, assuming interval 1",
							cmd.getOptionValue("oii")));
					}
				}
	
				String filename = "";
				
				// -oif takes precedence over -o as the base name for intermediate output.
				if (cmd.hasOption("oif")) {
					filename = cmd.getOptionValue("oif");
				} else if (cmd.hasOption("o")) {
					filename = cmd.getOptionValue("o");
				}
				
				// When no name was found, only a hint is printed and no intermediate listener is
				// registered.
				if (filename == "") {
					System.err.println(
						"Please provide either a specific filename "
						+ "for intermediate community assignments via -oif, or a general output filename via -o");
				} else {
					o.addListener(new IntermediateOutputListener(filename, interval));				
				}
			}
		}
		
		if (o.optimize(ms)) {
			if (cmd.hasOption('o')) { 
				try {
					// This runs after optimize, so the optimizer's modularity is already bound and
					// step is 0 when the listener reads it.
					new IntermediateOutputListener(cmd.getOptionValue("o"), 0).onStep(o, null); // outputs the initial assignments before optimizing
				} catch (Exception e) {
					throw new RuntimeException(e);
				}			
			}

			// continueOptimize performs the whole join loop itself and returns false, so this loop
			// calls it exactly once.
			while (o.continueOptimize()) {
			}
		}
		
		o.shutDown();
		
		System.out.println(String.format("best found modularity: %1.3f in step %d", 
			o.getBestCommunityAssignments().getValue(), 
			o.getBestCommunityAssignments().getStep()));

		return o.getBestCommunityAssignments();
	}
	
	public static Options getOptions() {
	
		// create the Options
		Options options = new Options();
	
		options.addOption("v", false, "verbose output");

		options.addOption("o", true, "output file (will be postfixed with .[dimension])");
			
		options.addOption("om", false, "output merges into file in format dim\\tsource\\ttarget\\tmodularity\\tstep");

		options.addOption("oi", false, "output intermediate community assignments");
		options.addOption("oif", true, "output file for intermediate community assignments");
		options.addOption("oii", true, "output interval for intermediate community assignments (num of steps between assignments)");

		options.addOption("oc", false, "output file for update counts");
		
		
		options.addOption("w", false, "input file contains weighted edges");					
		options.addOption("weightDU", false, "weight edges between 0th and 1st dimension (document/user typically)");
	
		options.addOption("c", false, "check intermediate results (debug - slow)");		
				
		options.addOption("tm", true, "mini test data (debug)");
		options.addOption("tf", true, "file test data (debug)");
		
		options.addOption("bo", false, "before optimization (debug)");
		
		options.addOption("py", false, "compatibility to previous python implementation (debug - slightly slower)");

		options.addOption("ce", false, "cutting edge (current development optimization method)");

		return options;
	}

	/**
	 * Splits on single spaces, so arguments cannot contain spaces, and repeated spaces produce
	 * empty tokens.
	 */
	public static void doit(String s) throws Exception {
		doit(s.split(" "));
	}
		
	public static void doit(String[] args) throws Exception {
		// usages:
		// java mpcd.jar myfile -v
		// java mpcd.jar -tm [testnum] 
		// java mpcd.jar -tf [testnum] 
		
		Options options = getOptions();
		
		// create the command line parser
		CommandLineParser parser = new PosixParser();
	
		// Parse errors, such as unknown options, propagate out of doit.
		CommandLine cmd = parser.parse(options, args);
		
		DataContainer data = null;
	
		// The sources are tried in order: -tm, then -tf, then exactly one positional argument.
		// Zero or several positional arguments leave data null.
		if (cmd.hasOption("tm")) {
			try {
				int index = Integer.parseInt(cmd.getOptionValue("tm"));
				data = MPCDExperimental.miniData(index);
			} catch (NumberFormatException e) {
				// A non-numeric index is only reported, which leaves data null so the help text is
				// shown below.
				System.out.println(e.getMessage());
			}
		} else if (cmd.hasOption("tf")) {
			try {
				int index = Integer.parseInt(cmd.getOptionValue("tf"));
				data = MPCDExperimental.sampleFiles(index);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}			
		} else if (cmd.getArgList().size() == 1) {
			try {
				// The importer receives the parsed options as well, so flags such as -w can shape
				// how edges are read.
				data = new FileImporter((String) cmd.getArgList().get(0)).getEdges(cmd);
			} catch (IOException e) {
				System.out.println(e.getMessage());				
			}
		}
		
		// Every load failure ends up here, and help is printed instead of running.
		if (data == null) {
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("java mpcd.jar FILE", options);
						
			return;
		}
		
		CommunityAssignments assignments = null;

		// When several are given, -bo wins over -ce, and -ce wins over the default.
		if (cmd.hasOption("bo")) {
			assignments = getResultBeforeOptimized(data, cmd);
		} else if (cmd.hasOption("ce")) {
			assignments = getResultOptimized(data, cmd);
		} else {
			assignments = getResult(data, cmd);
		}

		// With -o, the results go to files using that base name; otherwise they are printed to the
		// console.
		if (cmd.hasOption("o")) {
			new FileExporter(cmd.getOptionValue("o")).writeResults(assignments, data);
		} else {
			new ConsoleExporter().writeResults(assignments, data);
		}

	}

	public static void main(String[] args) throws Exception {
		doit(args);
    }
	

	
}

/*
 * Runs MPCD.doit on small edge lists written to temporary files, and checks what it prints and
 * writes. The file helper stores the input, run captures System.out around one call, and
 * assignments turns "key: value" lines into a map for comparing community ids. Output files are
 * named by the -o or -oif prefix, then the step and the dimension.
 */
package de.velsarex.cs.ni.neubauer.mpcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.UnrecognizedOptionException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs MPCD as its users do, through MPCD.doit with the command line's words.
 */
public class MPCDTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Two blocks of documents, users and tags, joined by one edge. */
	static final String TWO_BLOCKS = "1 10 100\n1 11 100\n2 10 101\n2 11 100\n3 10 101\n3 11 101\n"
			+ "4 20 200\n4 21 200\n5 20 201\n5 21 200\n6 20 201\n6 21 201\n3 20 101\n";

	/**
	 * Requires exactly three decimals and captures the step number, which
	 * bestResultIsTheOneOfTheBestStep uses to find that step's files.
	 */
	static final Pattern BEST = Pattern.compile("best found modularity: \\d+\\.\\d{3} in step (\\d+)");

	String file(String content) throws IOException {
		File f = tmp.newFile();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/**
	 * System.out is restored in finally, so the tests that expect doit to throw do not leave later
	 * tests printing into the buffer.
	 */
	String run(String... args) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			MPCD.doit(args);
		} finally {
			System.setOut(original);
		}
		return buffer.toString("UTF-8");
	}

	/** Reads "key: value" lines, as the console and the assignment files hold them. */
	static Map<String, String> assignments(List<String> lines) {
		// Only lines that split into exactly two parts and do not mention modularity are kept, so
		// both modularity lines drop out; a repeated key keeps its last value.
		Map<String, String> map = new HashMap<String, String>();
		for (String line : lines) {
			String[] kv = line.split(": ");
			if (kv.length == 2 && !line.contains("modularity")) map.put(kv[0], kv[1]);
		}
		return map;
	}

	static List<String> lines(String path) throws IOException {
		return Files.readAllLines(new File(path).toPath());
	}

	@Test
	public void findsTheTwoBlocks() throws Exception {
		String out = run(file(TWO_BLOCKS));
		assertTrue(out.startsWith("initial modularity: "));
		assertTrue(out, BEST.matcher(out).find());

		Map<String, String> a = assignments(Arrays.asList(out.split("\n")));
		// Documents 1 to 3 must share a community and 4 and 6 another, and the bridge edge 3 20
		// 101 must not pull 1 and 4 together; users 20 and 21 join, tags 100 and 200 stay apart.
		assertEquals(a.get("0.1"), a.get("0.2"));
		assertEquals(a.get("0.1"), a.get("0.3"));
		assertEquals(a.get("0.4"), a.get("0.6"));
		assertNotEquals(a.get("0.1"), a.get("0.4"));
		assertEquals(a.get("1.20"), a.get("1.21"));
		assertNotEquals(a.get("2.100"), a.get("2.200"));
	}

	@Test
	public void allMethodsAgree() throws Exception {
		String input = file(TWO_BLOCKS);
		String plain = run(input);
		// Each option must print the very same text as the default run, step numbers and
		// modularity included.
		assertEquals(plain, run(input, "-bo"));
		assertEquals(plain, run(input, "-ce"));
		assertEquals(plain, run(input, "-py"));
	}

	@Test
	public void weightsDecide() throws Exception {
		String bridge = "1 10 1\n1 11 1\n2 10 1\n2 11 1\n3 12 1\n3 13 1\n4 12 1\n4 13 1\n2 12 ";
		Map<String, String> light = assignments(Arrays.asList(run(file(bridge + "1\n"), "-w").split("\n")));
		Map<String, String> heavy = assignments(Arrays.asList(run(file(bridge + "9\n"), "-w").split("\n")));
		// Documents 1 and 2 share users 10 and 11, documents 3 and 4 share 12 and 13, and the last
		// edge ties 2 to 12. With weight 1 document 2 stays with 1; with weight 9 it goes to 3 and
		// leaves 1.
		assertEquals(light.get("0.1"), light.get("0.2"));
		assertEquals(heavy.get("0.3"), heavy.get("0.2"));
		assertNotEquals(heavy.get("0.1"), heavy.get("0.2"));
	}

	@Test
	public void weightDUCountsRepeatedDocumentUserPairs() throws Exception {
		String input = file("1 10 100\n1 10 101\n2 10 100\n2 11 101\n3 12 102\n3 12 103\n4 12 102\n");
		// The pairs (1, 10) and (3, 12) each appear twice, so counting them must change the first
		// line, the initial modularity.
		String once = run(input).split("\n")[0];
		String twice = run(input, "-weightDU").split("\n")[0];
		assertNotEquals(once, twice);
	}

	@Test
	public void writesAllOutputFiles() throws Exception {
		String out = tmp.getRoot() + File.separator + "out";
		String console = run(file(TWO_BLOCKS), "-o", out, "-om", "-oi", "-oii", "2", "-v", "-oc");

		// -v: a line per step and the update counts
		assertTrue(console.contains("1 step: "));
		assertTrue(console.contains("pairs max"));

		// -o: the best assignments in input ids, the summary and the starting assignments
		Map<String, String> best = assignments(lines(out + ".0"));
		// The best file holds the six documents keyed by input id; the .0.0 and .0.1 files hold
		// step 0, where each node still maps to itself.
		assertEquals(6, best.size());
		assertEquals(best.get("1"), best.get("3"));
		assertTrue(lines(out + ".summary.txt").get(0).startsWith("step of optimal modularity: "));
		assertEquals("5", assignments(lines(out + ".0.0")).get("5"));
		assertEquals("21", assignments(lines(out + ".0.1")).get("21"));

		// -om: every join, input ids, steps counted from 1; 5 + 3 + 3 joins merge all
		List<String> joins = lines(out + ".joins.txt");
		// Six documents need 5 joins, users 10, 11, 20 and 21 need 3, and tags 100, 101, 200 and
		// 201 need 3, so there are 11 lines, the fifth field counting 1 to 11.
		assertEquals(11, joins.size());
		for (int i = 0; i < joins.size(); i++) {
			String[] f = joins.get(i).split("\t");
			assertEquals(5, f.length);
			int dim = Integer.parseInt(f[0]);
			int bigger = Integer.parseInt(f[1]);
			assertTrue(dim == 0 ? bigger <= 6 : bigger >= 10);
			Double.parseDouble(f[3]);
			assertEquals(i + 1, Integer.parseInt(f[4]));
		}

		// -oi -oii 2: every second step
		assertTrue(new File(out + ".2.0").exists());
		assertTrue(new File(out + ".10.2").exists());
		assertFalse(new File(out + ".3.0").exists());

		// -oc: one line a join in each dimension's count file
		assertEquals(11, lines(out + ".count.txt.1").size());
	}

	@Test
	public void checksIntermediateResults() throws Exception {
		String out = run(file(TWO_BLOCKS), "-c");
		// The limit -1 keeps trailing empty parts, so the number of parts less one is the number
		// of occurrences: one check per join, 11 here.
		assertEquals(11, out.split("gain tables intact", -1).length - 1);
	}

	@Test
	public void builtInDataSets() throws Exception {
		// -tf reads samples/ relative to the working folder, so this test only finds its data when
		// run from the module folder.
		assertTrue(BEST.matcher(run("-tm", "0")).find());
		assertTrue(BEST.matcher(run("-tm", "1")).find());
		assertTrue(BEST.matcher(run("-tf", "0")).find());
		assertTrue(BEST.matcher(run("-tf", "1")).find());
	}

	@Test
	public void usageWithoutData() throws Exception {
		String usage = "usage: java mpcd.jar FILE";
		assertTrue(run().startsWith(usage));
		// MPCDExperimental gives null for an index out of range, and doit then prints usage
		// instead of running.
		assertTrue(run("-tm", "99").startsWith(usage));
		assertTrue(run("-tf", "-1").startsWith(usage));
		assertTrue(run("-tm", "x").contains(usage));
		try {
			run(file(TWO_BLOCKS), "-unknown");
			fail("an unknown option throws");
		} catch (UnrecognizedOptionException e) {
			assertEquals("Unrecognized option: -unknown", e.getMessage());
		}
		assertTrue(run(tmp.getRoot() + File.separator + "missing.txt").contains(usage));
		assertTrue(run(file(TWO_BLOCKS), file(TWO_BLOCKS)).startsWith(usage));
		try {
			run(file(""));
			fail("an empty file has no edges");
		} catch (RuntimeException e) {
			assertEquals("empty list of edges passed on to DataContainer", e.getMessage());
		}
	}

	@Test
	public void bestResultIsTheOneOfTheBestStep() throws Exception {
		String out = tmp.getRoot() + File.separator + "out";
		String input = "6 13 19\n17 10 10\n17 1 4\n14 19 21\n1 23 21\n23 9 17\n23 6 21\n19 16 5\n12 11 7\n17 3 16\n"
				+ "4 4 6\n19 15 24\n18 0 0\n21 13 13\n6 25 22\n1 20 0\n23 13 22\n20 13 7\n0 21 7\n24 24 15\n";
		Matcher m = BEST.matcher(run(file(input), "-o", out, "-oi", "-oii", "1"));
		assertTrue(m.find());
		int step = Integer.parseInt(m.group(1));
		// A file for step + 1 shows that more joins ran after the best step, so the final files
		// cannot simply be the last step's.
		assertTrue("joins follow the best step", new File(out + "." + (step + 1) + ".0").exists());
		for (int dim = 0; dim < 3; dim++) {
			assertEquals(lines(out + "." + step + "." + dim), lines(out + "." + dim));
		}
	}

	@Test
	public void intermediateFileNameFromOif() throws Exception {
		String input = file(TWO_BLOCKS);
		String inter = tmp.getRoot() + File.separator + "inter";
		run(input, "-oi", "-oii", "3", "-oif", inter);
		assertTrue(new File(inter + ".3.0").exists());
		assertTrue(new File(inter + ".9.2").exists());

		String out = tmp.getRoot() + File.separator + "out";
		// Without -oii the steps still go to the -oif prefix, step 1 included, while -o keeps only
		// its summary and no step files.
		run(input, "-oi", "-oif", inter + "2", "-o", out);
		assertTrue(new File(inter + "2.1.0").exists());
		assertTrue(new File(out + ".summary.txt").exists());
		assertFalse(new File(out + ".1.0").exists());
	}

	@Test
	public void twinNodesMergeWithoutCrash() throws Exception {
		// 61 singletons, node 54 of dimension 0 with the neighbours of node 41
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= 60; i++) {
			// Every line is i i i except the 55th, 54 41 41, so document 54 has the same user and
			// tag as document 41.
			sb.append(i == 54 ? "54 41 41\n" : i + " " + i + " " + i + "\n");
		}
		String input = file(sb.toString());
		assertTrue(BEST.matcher(run(input)).find());
		assertTrue(BEST.matcher(run(input, "-bo")).find());
	}
}

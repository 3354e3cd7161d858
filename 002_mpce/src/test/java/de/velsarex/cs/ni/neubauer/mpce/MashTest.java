/*
 * Runs Mash.main with System.out captured and restored, then checks the printed merge tree of each
 * dimension, one edge line with its CE weight and values, and the state after an expansion. The
 * regex on the replacement line lets 0.1 and 0.2 print in either order.
 */
package de.velsarex.cs.ni.neubauer.mpce;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MashTest {

	@Test
	public void printsTreesEdgesAndAnExpansion() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Mash.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		String out = buffer.toString("UTF-8");

		assertTrue(out, out.contains("Dimension 0\n5\n  Topic Models for Text (2)\n  4\n    Mining Frequent Subgraphs (2)\n    Graph Kernels (2)\n"));
		assertTrue(out, out.contains("Dimension 1\n3\n  alice (5)\n  bob (5)\n"));
		assertTrue(out, out.contains("Dimension 2\n3\n  data mining (6)\n  graphs (4)\n"));
		assertTrue(out, out.contains("[4, 3, 2]: CE w=4.000, r=0.500, 0.400, 1.000"));
		assertTrue(out, out.matches("(?s).*Community replacements: \\{0\\.4=\\[0\\.[12], 0\\.[12]\\]\\}.*"));
		assertTrue(out, out.contains("Active Communities: {0=[0.1, 0.2, 0.3]"));
	}
}

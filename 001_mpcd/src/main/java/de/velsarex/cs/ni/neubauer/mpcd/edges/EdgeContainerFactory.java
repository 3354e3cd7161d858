/*
 * Lets code obtain an EdgeContainer without naming its class, given an unweighted flag.
 */
package de.velsarex.cs.ni.neubauer.mpcd.edges;

public interface EdgeContainerFactory {
	public EdgeContainer getEdgeContainer(Boolean unweighted);
}

/*
 * Supplies MTJEdgeContainer instances, passing the unweighted flag to the constructor.
 */
package de.velsarex.cs.ni.neubauer.mpcd.edges;

public class MTJEdgeContainerFactory implements EdgeContainerFactory {

	@Override
	public EdgeContainer getEdgeContainer(Boolean unweighted) {
		return new MTJEdgeContainer(unweighted);
	}

}

/*
 * Supplies ListEdgeContainer instances, passing the unweighted flag to the constructor.
 */
package de.velsarex.cs.ni.neubauer.mpcd.edges;

public class ListEdgeContainerFactory implements EdgeContainerFactory {

	@Override
	public EdgeContainer getEdgeContainer(Boolean unweighted) {
		return new ListEdgeContainer(unweighted);
	}

}

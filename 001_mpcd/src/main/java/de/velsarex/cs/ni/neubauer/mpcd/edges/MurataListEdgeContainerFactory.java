/*
 * Creates MurataListEdgeContainer instances, passing the unweighted flag through to the new
 * container.
 */
package de.velsarex.cs.ni.neubauer.mpcd.edges;

public class MurataListEdgeContainerFactory implements EdgeContainerFactory {

	@Override
	public EdgeContainer getEdgeContainer(Boolean unweighted) {
		return new MurataListEdgeContainer(unweighted);
	}

}

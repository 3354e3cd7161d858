package de.velsarex.cs.ni.neubauer.mpcd.modularity;

/**
 * Creates the DomainState for one dimension.
 */
public interface DomainStateFactory {
    DomainState getDomainState(int dim, int numDim, Boolean unweighted);
}

/*
 * Groups a list of pairs with one gain; the list reference is stored as given, not copied.
 */
package de.velsarex.cs.ni.neubauer.mpcd.smalltypes;

import java.util.List;

public class ProposedJoins {
    public List<Pair> pairs;
    public double gain;

    public ProposedJoins(List<Pair> pairs, double gain) {
        this.pairs = pairs;
        this.gain = gain;
    }
}

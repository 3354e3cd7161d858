/*
 * Ties a Pair of int elements to a dimension and a gain; the two-argument constructor fills the
 * gain with -2.0.
 */
package de.velsarex.cs.ni.neubauer.mpcd.smalltypes;

public class JoinPair {
    public Pair pair;
    public int dimension;
    public double gain;

    public JoinPair(Pair pair, int dimension, double gain) {
        this.pair = pair;
        this.dimension = dimension;
        this.gain = gain;
    }

    /**
     * Delegates to the full constructor with -2.0 as the gain.
     */
    public JoinPair(Pair pair, int dimension) {
        this(pair, dimension, -2.0);
    }

    @Override
    public String toString() {
        // Needs a non-null pair; dimension 1, pair (2,5) and gain 0.3 print as 1:2<-5 (0.30000).
        return String.format("%d:%d<-%d (%1.5f)", dimension, pair.smaller_element, pair.bigger_element, gain);
    }
}

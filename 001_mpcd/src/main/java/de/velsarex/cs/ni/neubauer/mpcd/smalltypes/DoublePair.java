/*
 * Mutable pair of doubles; neither constructor checks that smaller_element is not above
 * bigger_element, so callers keep that order.
 */
package de.velsarex.cs.ni.neubauer.mpcd.smalltypes;

public class DoublePair {
    public double smaller_element;
    public double bigger_element;

    /**
     * The no-argument form starts both values at zero.
     */
    public DoublePair() {
        this.smaller_element = 0;
        this.bigger_element = 0;
    }

    public DoublePair(double smaller_element, double bigger_element) {
        this.smaller_element = smaller_element;
        this.bigger_element = bigger_element;
    }

    @Override
    public String toString() {
        // Uses six decimals from %f, so (1, 2.5) prints as 1.000000<-2.500000.
        return String.format("%f<-%f", smaller_element, bigger_element);
    }
}

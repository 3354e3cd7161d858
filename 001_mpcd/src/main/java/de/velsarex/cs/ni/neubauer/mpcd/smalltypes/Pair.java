/*
 * Mutable pair of int element ids; contains tests membership, and toString prints (2,5) as 2<-5.
 */
package de.velsarex.cs.ni.neubauer.mpcd.smalltypes;

public class Pair {
    public int smaller_element;
    public int bigger_element;

    public Pair(int smaller_element, int bigger_element) {
        this.smaller_element = smaller_element;
        this.bigger_element = bigger_element;
    }

    /**
     * True when other equals either element; the result is a boxed Boolean.
     */
    public Boolean contains(int other) {
        return smaller_element == other || bigger_element == other;
    }

    @Override
    public String toString() {
        return String.format("%d<-%d", smaller_element, bigger_element);
    }
}

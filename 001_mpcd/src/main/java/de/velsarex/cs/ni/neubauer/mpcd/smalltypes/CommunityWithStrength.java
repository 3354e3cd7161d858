/*
 * Mutable holder of a community index and a double strength; toString renders community 3 with
 * strength 0.456 as 3(0.46).
 */
package de.velsarex.cs.ni.neubauer.mpcd.smalltypes;

public class CommunityWithStrength {
    public int community;
    public double strength;

    public CommunityWithStrength(int community, double strength) {
        this.community = community;
        this.strength = strength;
    }

    @Override
    public String toString() {
        return String.format("%d(%1.2f)", community, strength);
    }
}

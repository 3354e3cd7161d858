/*
 * Callback that State calls with each StateChange it applies.
 */
package de.velsarex.cs.ni.neubauer.mpce;

public interface StateChangeListener {
    void stateChanged(StateChange stateChange);
}

/*
 * Checked exception that listeners throw when a consistency check fails.
 */
package de.velsarex.cs.ni.neubauer.mpcd.listeners;

public class ListenerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ListenerException(String s) {
		super(s);
	}

}

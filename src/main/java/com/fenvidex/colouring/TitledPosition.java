/*
 * Immutable pairing of a title with an integer position; the only constructor always sets valid to
 * true.
 */
package com.fenvidex.colouring;

final class TitledPosition {
	final String title;
	final int position;
	final boolean valid;


	public TitledPosition(String t, int p) {
		valid = true;
		title = t;
		position = p;
	}
}

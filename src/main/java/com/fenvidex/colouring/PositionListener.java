/*
 * Callback interface for reporting a new left and top coordinate pair.
 */
package com.fenvidex.colouring;

interface PositionListener {
	public void onPositionChanged(final float left, final float top);
}

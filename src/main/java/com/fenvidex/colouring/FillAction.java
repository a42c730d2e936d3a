package com.fenvidex.colouring;

/**
 * One flood fill as HistoryStack keeps it for undo: the colour the fill replaced, the colour it
 * painted, the tapped bitmap pixel, and the tolerance and alpha threshold that AnnotateImageView
 * fills with (its floodTolerance and floodAlphaThreshold).
 */
final class FillAction {

	final int originalColour;
	final int fillColour;
	final int tolerance = 20;
	final int threshold = 230;
	final int x;
	final int y;

	FillAction(final int originalColour, final int fillColour, final int x, final int y) {
		this.originalColour = originalColour;
		this.fillColour = fillColour;
		this.x = x;
		this.y = y;
	}
}

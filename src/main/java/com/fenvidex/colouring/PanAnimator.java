/*
 * Moves an image in a straight line from where it sits on the first frame to targetX, targetY,
 * reporting each point to listener. With the 100 ms duration, after 50 ms f is 0.5 and the point
 * is halfway. After that the exact target is sent and false is returned.
 */
package com.fenvidex.colouring;

/**
 * Creates a pan animation.
 */
public final class PanAnimator implements ImageMoveListener {
	private float startX;
	private float startY;
	float targetX;
	float targetY;

	/**
	 * Neither this flag nor elapsedMs is ever reset, so an instance animates once.
	 */
	private boolean isFirstFrame = true;
	private long durationMs = 100;
	private long elapsedMs = 0;

	PositionListener listener;

	@Override
	public final boolean animate(GestureImageView view, long deltaMs) {
		boolean isAnimationRunning;
		elapsedMs += deltaMs;
		if (isFirstFrame) {
			isFirstFrame = false;
			startX = view.getImageX();
			startY = view.getImageY();
		}

		if (elapsedMs < durationMs) {
			isAnimationRunning = true;
			final float f = (float)elapsedMs / durationMs;
			final float x = startX + f * (targetX - startX);
			final float y = startY + f * (targetY - startY);
			if (listener != null) {
				listener.onPositionChanged(x, y);
			}
		} else {
			if (listener != null) {
				listener.onPositionChanged(targetX, targetY);
			}
			
			isAnimationRunning = false;
		}
		return isAnimationRunning;
	}
}

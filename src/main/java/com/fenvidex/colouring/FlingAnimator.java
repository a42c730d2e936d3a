package com.fenvidex.colouring;

/**
 * Animates a fling as a simple deceleration, reporting position offsets.
 *
 */
public final class FlingAnimator implements ImageMoveListener {
    /** Horizontal velocity. */
    float velocityX;
    /** Vertical velocity. */
    float velocityY;
    /** Friction applied to the velocity on each step. */
    private float friction = 0.95f;

    /** Listener for position offsets. */
    OffsetListener listener;

    /**
     * Called once per frame with the elapsed time in milliseconds. Example: 2000 px/s over 16 ms
     * gives a 32 px offset, then velocity drops to 1900.
     */
    @Override
    public final boolean animate(final GestureImageView view, final long elapsedTime) {

        // get fractional velocity times elapsed time
        // this results in small increments of change
        float offsetX = velocityX * (elapsedTime / 1000f);
        float offsetY = velocityY * (elapsedTime / 1000f);

        // slow down the velocity with each iteration
        velocityX = velocityX * friction;
        velocityY = velocityY * friction;

        // should we continue animating?
        boolean returnValue = false;

        // Keep animating while either velocity is still high
        if (Math.abs(velocityX) > 10f || Math.abs(velocityY) > 10f) {
            returnValue = true;
        }

        // send the offset message
        if (listener != null) {
            listener.onOffset(offsetX, offsetY);
        }

        return returnValue;
    }
}

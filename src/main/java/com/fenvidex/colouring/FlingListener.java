/*
 * Records the velocities of the latest fling for GestureImageTouchListener to copy into a
 * FlingAnimator; returning true marks the fling as handled.
 */
package com.fenvidex.colouring;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {

    float flingX;
    float flingY;

    @Override
    public final boolean onFling(
                    final MotionEvent e1,
                    final MotionEvent e2,
                    final float velocityX,
                    final float velocityY) {
        flingX = velocityX;
        flingY = velocityY;
        return true;
    }
}

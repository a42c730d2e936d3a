/*
 * Moves and scales a GestureImageView linearly over 200 ms and reports each interpolated scale and
 * position to an AnimationListener. The start state and the deltas are captured on the first
 * animate call, so targetScale, focusX and focusY must be set before then. An instance is
 * single-use, because isFirstFrame is never reset.
 */
package com.fenvidex.colouring;

import android.graphics.PointF;

/**
 * Animates a gesture image view's scale and position towards a target
 * over a fixed duration.
 */
public final class ImageMoveAnimation implements ImageMoveListener {

    private boolean isFirstFrame = true;
    private long durationMs = 200;

    float targetScale;
    float focusX;
    float focusY;

    AnimationListener listener;
    private float startX;
    private float startY;
    private float startScale;
    private float deltaX;
    private float deltaY;
    private float deltaScale;
    private long elapsedMs = 0;

    public boolean animate(GestureImageView view, long dt) {

        if (isFirstFrame) {
            isFirstFrame = false;
            startX = view.getImageX();
            startY = view.getImageY();
            startScale = view.getScale();
            // targetScale is a multiplier: from scale 2 with targetScale 1.5 the delta is 1 and
            // the end scale is 3. A zero or negative delta takes the else branch and moves the
            // image towards the view centre.
            deltaScale = targetScale * startScale - startScale;
            if (deltaScale > 0) {
                PointAngleGeometry endPoint = new PointAngleGeometry();
                endPoint.setStartPoint(new PointF(focusX, focusY));
                endPoint.setEndPoint(new PointF(startX, startY));
                endPoint.computeAngle();
                endPoint.distance = (float) endPoint.computeDistance() * targetScale;
                endPoint.updateEndPoint();
                deltaX = endPoint.endPoint.x - startX;
                deltaY = endPoint.endPoint.y - startY;
            } else {
                deltaX = view.getCenterX() - startX;
                deltaY = view.getCenterY() - startY;
            }
        }

        elapsedMs += dt;
        // With 16 ms frames, t is 0.08 after one step. A non-positive t reports nothing but keeps
        // the animation running.
        float t = (float) elapsedMs / durationMs;

        if (t < 1) {
            if (t > 0) {
                /* still in progress, but during this step we have changed position/scale */
                float scale = startScale + t * deltaScale;
                float x = startX + t * deltaX;
                float y = startY + t * deltaY;
                if (listener != null) {
                    listener.onAnimationStep(scale, x, y);
                }
            }
            /* Still active */
            return true;
        } else {
            // The last frame uses the exact end values, so the image lands on the target whatever
            // the frame timing. Returning false ends the animating loop in AnimationThread.
            float scale = startScale + deltaScale;
            float x = startX + deltaX;
            float y = startY + deltaY;
            /* Done */
            if (listener != null) {
                listener.onAnimationStep(scale, x, y);
                listener.onAnimationEnd();
            }
            return false;
        }
    }
}

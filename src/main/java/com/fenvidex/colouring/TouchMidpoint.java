package com.fenvidex.colouring;

import android.graphics.PointF;
import android.view.MotionEvent;

final class TouchMidpoint {

	/**
	 * Computes the midpoint between two touch points.
	 * 
	 * @param event
	 *            MotionEvent from an onTouch method.
	 * @param point
	 *            PointF object that will be populated with the resulting
	 *            midpoint.
	 */
	public static void computeMidpoint(MotionEvent event, PointF point) {
		// The event must carry at least two pointers; getX(1) throws otherwise. Example: (0,0) and
		// (10,4) give (5,2).
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		point.x = (x0 + x1) / 2;
		point.y = (y0 + y1) / 2;
	}
}

/*
 * Holds a start point, an end point, a distance and an angle in radians, and converts between the
 * two-point and point-plus-polar forms; the compute methods cache their results in the fields that
 * updateEndPoint reads.
 */
package com.fenvidex.colouring;

import android.graphics.PointF;

final class PointAngleGeometry {
	private float angle;
	final PointF startPoint = new PointF();
	final PointF endPoint = new PointF();
	double distance;

	public final void updateEndPoint() {
		// Uses the last set or computed angle and distance: start (0,0) and end (3,4) give
		// distance 5 and angle about 0.927, and with distance then set to 10 the end point moves
		// to (6,8).
		this.endPoint.x = (float) (this.startPoint.x + this.distance * Math.cos(this.angle));
		this.endPoint.y = (float) (this.startPoint.y + this.distance * Math.sin(this.angle));
	}

	public final void setStartPoint(final PointF startPoint) {
		this.startPoint.x = startPoint.x;
		this.startPoint.y = startPoint.y;
	}

	public final void setEndPoint(final PointF endPoint) {
		this.endPoint.x = endPoint.x;
		this.endPoint.y = endPoint.y;
	}

	public final double computeDistance() {
		final float x = this.startPoint.x - this.endPoint.x;
		final float y = this.startPoint.y - this.endPoint.y;
		this.distance = Math.sqrt(x * x + y * y);
		return this.distance;
	}

	public final float computeAngle() {
		final float x1 = this.startPoint.x;
		final float y1 = this.startPoint.y;
		final float x2 = this.endPoint.x;
		final float y2 = this.endPoint.y;
		this.angle = (float) Math.atan2(y2 - y1, x2 - x1);
		return this.angle;
	}
}

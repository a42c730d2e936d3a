/*
 * A Path that also records each moveTo, quadTo and lineTo as a segment object before passing the
 * call on, so the drawn shape and the recorded steps match. It keeps its own Paint snapshot of the
 * tool that drew it, blurred when the user preference is on. Each segment's toString renders its
 * call as a line of Java source.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom subclass of Path that records the operations that are called on it.
 */
public class RecordingPath extends Path {

	private static final String TAG = RecordingPath.class.getSimpleName();

	private final List<Segment> segments = new ArrayList<>();
	final Paint paint = new Paint();
	private final boolean blurEnabled;

	public RecordingPath(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once here, so changing the blurred lines preference affects only paths created
		// afterwards.
		this.blurEnabled = prefs.getBoolean("pref_blurred_lines", false);
	}

	/**
	 * Copy values from the drawing tool paint into our internal version of the paint so we know
	 * what state it was in when any subsequent drawing occurred.
	 *
	 * @param otherPaint the paint values to apply
	 */
	public final void copyPaint(final Paint otherPaint) {
		paint.setAntiAlias(otherPaint.isAntiAlias());
		paint.setDither(otherPaint.isDither());
		paint.setColor(otherPaint.getColor());
		paint.setStyle(otherPaint.getStyle());
		paint.setStrokeJoin(otherPaint.getStrokeJoin());
		paint.setStrokeCap(otherPaint.getStrokeCap());
		paint.setStrokeWidth(otherPaint.getStrokeWidth());
		paint.setAlpha(otherPaint.getAlpha());

		// The blur radius grows with the stroke: a width of 10 gives 10 / 2 + 1 = 6.
		if (blurEnabled) {
			BlurMaskFilter blurFilter =
					new BlurMaskFilter(otherPaint.getStrokeWidth() / 2 + 1, BlurMaskFilter.Blur.NORMAL);
			paint.setMaskFilter(blurFilter);
		}
	}

	@Override
	public void moveTo(final float x, final float y) {
		// The segment is recorded before the real Path changes, so the list keeps the same call
		// order as the path itself.
		segments.add(new MoveSegment(x, y));
		super.moveTo(x, y);
	}

	@Override
	public void quadTo(final float x1, final float y1, final float x2, final float y2) {
		segments.add(new QuadSegment(x1, y1, x2, y2));
		super.quadTo(x1, y1, x2, y2);
	}

	@Override
	public void lineTo(final float x, final float y) {
		segments.add(new LineSegment(x, y));
		super.lineTo(x, y);
	}

	/**
	 * Empty base type so the three kinds of recorded call can share one list.
	 */
	static class Segment {
	}

	static final class MoveSegment extends Segment {
		final float x, y;

		MoveSegment(final float x, final float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public final String toString() {
			return "mPath.moveTo(" + x + ", " + y + ");\n";
		}
	}

	static final class QuadSegment extends Segment {
		final float x1, y1, x2, y2;

		QuadSegment(final float x1, final float y1, final float x2, final float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		@Override
		public final String toString() {
			return "mPath.quadTo(" + x1 + ", " + y1 + ", " + x2 + ", " + y2 + ");\n";
		}
	}

	static final class LineSegment extends Segment {
		final float x, y;

		LineSegment(final float x, final float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public final String toString() {
			return "mPath.lineTo(" + x + ", " + y + ");\n";
		}
	}
}

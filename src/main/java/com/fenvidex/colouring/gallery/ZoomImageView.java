/*
 * An ImageView that draws its drawable through its own matrix so the user can pinch-zoom and drag
 * it. Measuring fits the image to the view, centres it and resets the zoom to 1, discarding any
 * earlier zoom or pan. Touch events feed a ScaleGestureDetector whose listener rescales the matrix
 * within its limits and updates the drag limits, while onTouchEvent moves the matrix within those
 * limits and reports a tap as a click. The scale field is relative to the fitted size held in
 * scaledWidth and scaledHeight, so both touch paths depend on onMeasure having run.
 */
package com.fenvidex.colouring.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

  /**
   * Zoom steps that would bring scale to this value or below are rejected in onScale.
   */
  private final float minScale = 0.5f;

  // Zoom control
  private float scale = 1f;
  private ScaleGestureDetector scaleDetector;

  // This matrix is used to move and zoom the image - 3x3 matrix
  private final Matrix matrix = new Matrix();
  /**
   * Scratch buffer for Matrix.getValues, allocated once in initView.
   */
  private float[] matrixValues;

  // Constants for gesture mode (touch mode)
  private static final int NONE = 0;
  private static final int DRAG = 1;
  private static final int ZOOM = 2;
  /**
   * DRAG on first touch, ZOOM on a second pointer or when scaling begins, NONE when any pointer
   * lifts.
   */
  private int touchMode = NONE;

  // For drag function, we need to track the mode, last point and down point
  private final PointF lastPoint = new PointF();
  /**
   * Where the gesture started, used on release to tell a tap from a drag.
   */
  private final PointF downPoint = new PointF();

  // How big the scaled image is (before adding scale)
  private float scaledHeight;
  private float scaledWidth;

  // For constraining scrolling
  private float maxOffsetX;
  /**
   * Content size at the current zoom minus view size; the translation is kept between the
   * negatives of these and 0. Only onScale updates them, so they stay 0 until the first accepted
   * zoom step.
   */
  private float maxOffsetY;

  public ZoomImageView(Context context) {
    super(context);
    initView(context);
  }

  public ZoomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * Wide views fit the image to their height, others to their width. For a 1080x1920 view and a
   * 1536x1536 image the scale is 1080/1536 = 0.703, the fitted image is 1080x1080, and it is
   * shifted down by (1920 - 1080) / 2 = 420.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int originalHeight = getBmHeight();
    int originalWidth = getBmWidth();
    float screenWidth = getMeasuredWidth();
    float screenHeight = getMeasuredHeight();
    final float scale;
    if (screenWidth > screenHeight) {
      scale = screenHeight / originalHeight;
    } else {
      scale = screenWidth / originalWidth;
    }
    matrix.setScale(scale, scale);
    // Resets the user zoom, because the matrix was just rebuilt from scratch.
    this.scale = 1;

    // How big the scaled image is
    scaledWidth = originalWidth * scale;
    scaledHeight = originalHeight * scale;

    float offsetHeight = screenHeight - scaledHeight;
    float offsetWidth = screenWidth - scaledWidth;
    matrix.postTranslate(offsetWidth / 2f, offsetHeight / 2f);

    setImageMatrix(matrix);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {

    // Fed first so onScaleBegin can switch to ZOOM and onScale can change the matrix before its
    // translation is read below.
    scaleDetector.onTouchEvent(motionEvent);

    // Cope with scaling and dragging
    matrix.getValues(matrixValues);
    final float currentX = matrixValues[Matrix.MTRANS_X];
    final float currentY = matrixValues[Matrix.MTRANS_Y];

    final PointF curr = new PointF(motionEvent.getX(), motionEvent.getY());

    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:   // first touch
        lastPoint.set(motionEvent.getX(), motionEvent.getY());
        downPoint.set(lastPoint);
        touchMode = DRAG;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // The getX and getY calls without an index read pointer 0, so the reference point is reset
        // to the first finger.
        lastPoint.set(motionEvent.getX(), motionEvent.getY());
        downPoint.set(lastPoint);
        touchMode = ZOOM;
        break;
      case MotionEvent.ACTION_MOVE:   // drag
        if ((touchMode == DRAG && scale > minScale) || touchMode == ZOOM) {
          float deltaX = curr.x - lastPoint.x;
          float deltaY = curr.y - lastPoint.y;
          // Rounded content size at the current zoom decides, per axis, whether panning is allowed
          // at all.
          float scaleWidth = Math.round(scaledWidth * scale);
          float scaleHeight = Math.round(scaledHeight * scale);
          if (scaleWidth > getWidth()) {
            // Clamps the horizontal translation to [-maxOffsetX, 0]: with maxOffsetX 500, currentX
            // -480 and deltaX -40, the target -520 is past the limit, so deltaX becomes -20 and
            // the image stops at -500.
            if (currentX + deltaX > 0) {
              deltaX = -currentX;
            } else if (currentX + deltaX < -maxOffsetX) {
              deltaX = -(maxOffsetX + currentX);
            }
          } else {
            // Content no wider than the view cannot be panned sideways.
            deltaX = 0;
          }
          if (scaleHeight > getHeight()) {
            if (currentY + deltaY > 0) {
              deltaY = -currentY;
            } else if (currentY + deltaY < -maxOffsetY) {
              deltaY = -(maxOffsetY + currentY);
            }
          } else {
            deltaY = 0;
          }
          matrix.postTranslate(deltaX, deltaY);
          lastPoint.set(curr.x, curr.y);
        }
        break;
      case MotionEvent.ACTION_UP:
        touchMode = NONE;
        int xDiff = (int) Math.abs(curr.x - downPoint.x);
        int yDiff = (int) Math.abs(curr.y - downPoint.y);
        // A release within 3 pixels of the down point on both axes counts as a tap: 2 pixels off
        // passes, 3 does not.
        if (xDiff < 3 && yDiff < 3) {
          performClick();
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        touchMode = NONE;
        break;
    }
    setImageMatrix(matrix);
    invalidate();
    // Consuming every event keeps the rest of the gesture's pointer events arriving at this view.
    return true;
  }

  private void initView(Context context) {
    super.setClickable(true);
    scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    matrixValues = new float[9];
    setImageMatrix(matrix);
    // The MATRIX scale type makes the ImageView draw with the matrix set here instead of fitting
    // the image itself.
    setScaleType(ScaleType.MATRIX);
  }

  /**
   * Intrinsic drawable size, or 0 when there is no drawable.
   */
  private int getBmWidth() {
    Drawable drawable = getDrawable();
    if (drawable != null) {
      return drawable.getIntrinsicWidth();
    }
    return 0;
  }

  private int getBmHeight() {
    Drawable drawable = getDrawable();
    if (drawable != null) {
      return drawable.getIntrinsicHeight();
    }
    return 0;
  }

  /**
   * Keeps scale strictly between 0.5 and 6 and applies each accepted step to the matrix.
   */
  private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
      touchMode = ZOOM;
      return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
      float factor = detector.getScaleFactor();
      float newScale = scale * factor;

      // A step that would reach 6 or more, or 0.5 or less, is dropped: at scale 5.5 a factor of
      // 1.1 gives 6.05 and is ignored.
      if (newScale >= 6f || newScale <= minScale) {
        // Do nothing
        return true;
      }
      scale = newScale;

      float viewWidth = getWidth();
      float viewHeight = getHeight();

      // Recomputed on every accepted step so drag clamping matches the new zoom; the values are
      // negative while the content is smaller than the view.
      maxOffsetX = scaledWidth * scale - viewWidth;
      maxOffsetY = scaledHeight * scale - viewHeight;

      float w = scaledWidth * scale;
      float h = scaledHeight * scale;
      // While the content is smaller than the view on either axis it zooms around the view centre;
      // once it covers both axes it zooms around the fingers' focus point.
      if (w <= viewWidth || h <= viewHeight) {
        matrix.postScale(factor, factor, viewWidth / 2, viewHeight / 2);
      } else {
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
      }
      return true;
    }
  }
}

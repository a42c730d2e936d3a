/*
 * Turns touch events on a GestureImageView into panning, pinch zoom, fling and single-tap clicks.
 * The image position is kept as imageOffset plus a running pan, and the zoom as scale measured
 * against baseScale, the scale when the current pinch began. onTouch routes each event: taps go to
 * the click listener, one-finger flings start a FlingAnimator whose offsets feed applyPan,
 * two-pointer moves feed applyZoom and one-pointer moves feed applyPan. updateBounds works out
 * from the current scale which axes may pan and their limits, clampToBounds keeps the position
 * inside them, and resetGesture settles the state and pushes it to the view when a gesture ends.
 */
package com.fenvidex.colouring;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureImageTouchListener implements View.OnTouchListener {

	private static final String TAG=GestureImageTouchListener.class.getSimpleName();
	
    static int MODE_DRAG = 1;
    static int MODE_ZOOM = 2;
    private final PointF touchPoint = new PointF(); 	// current touch point
    final PointF imageOffset = new PointF();		//current image position after finger up
    
    private final PointF lastTouch = new PointF(); 		// center of last touch point
    private final PointF pan = new PointF();   			// current pan (translation) transform
    
    private final PointF midpoint = new PointF();    	// current zoom midpoint
    private final PointF pendingOffset = new PointF();  // pending offset to move zoom center to new midpoint
    private final PointAngleGeometry scaleTracker = new PointAngleGeometry(); // tracks distance / angle of last scale
    private final PointAngleGeometry pinchTracker = new PointAngleGeometry(); // tracks distance between the two fingers
    private boolean touchDown=false;				  //to check if any finger is down
    /**
     * Set once lastTouch is anchored for the current gesture, so later moves measure deltas from
     * it instead of re-anchoring.
     */
    private boolean anchorSet=false;
    private boolean animating = false;
    /**
     * Finger distance when the pinch began; zero means there is no reference yet, so the next
     * two-finger move records one instead of zooming.
     */
    private double startSpan;
    /**
     * Scale at the start of the current pinch; the pinch scale is the span ratio times this value.
     */
    private float baseScale = 1f;
    float scale =1f;
    /**
     * Limits for imageOffset plus pan, set by updateBounds; they start as the view rectangle and
     * keep their last values on an axis that cannot pan.
     */
    private float minX=0f, minY=0f, maxX=0f, maxY=0f;
    float maxScale = 5f, minScale = 0.25f; 
    /**
     * True only when the scaled image is wider (or taller) than the view; only then do moves shift
     * it on that axis.
     */
    private boolean canPanX = false;
    private boolean canPanY = false;
    /**
     * Set by one-finger panning so that a pinch that follows starts its pivot from the last pan
     * point.
     */
    private boolean pendingStart = false;
    private boolean scaleStarted = false;
    /**
     * Set once a two-pointer move is seen; only resetGesture clears it.
     */
    boolean multiTouch = false;
    /**
     * Marks that the first one-pointer move after a pinch has already folded the pinch into
     * imageOffset.
     */
    private boolean panEnded = false;
    
    
    private final int viewWidth;
    private final int viewHeight;
    private final int imageWidth;
    private final int imageHeight;
    /**
     * The view's scale at construction; the image falls back to it when it fits inside the view on
     * both axes.
     */
    final float fitScale;
    private final int slack;
    
    /**
     * Centre of the view; an axis that cannot pan has its position set to this value.
     */
    final float centerX;
    final float centerY;
    int mode=0;
    double threshold=5;
    PointF pivot = new PointF(); 
    final GestureImageView imageView;
    private final FlingListener flingListener;
    private final FlingAnimator flingAnimation;
    View.OnClickListener clickListener;
    private final GestureDetector tapDetector;
    private final GestureDetector flingDetector;
    private final GestureImageViewListener imageListener;
    
    /**
     * viewWidth, viewHeight, the image size and fitScale are final and read only here;
     * updateBounds at the end sets canPanX and canPanY for the starting scale.
     */
    public GestureImageTouchListener(final GestureImageView view, final int width, final int height, final int imageSlack) {
        super();
        
        imageView = view;
        viewWidth = width;
        viewHeight = height;
        slack = imageSlack;
        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;
        imageWidth = view.getImageWidth();
        imageHeight = view.getImageHeight();
        fitScale = view.getScale();
        scale = fitScale;
        baseScale = fitScale;
        maxX = viewWidth;
        maxY = viewHeight;
        minX = 0;
        minY = 0;
        imageOffset.x = view.getImageX();
        imageOffset.y = view.getImageY();
        
        flingListener = new FlingListener();
        flingAnimation = new FlingAnimator();
        final ImageMoveAnimation moveAnimation = new ImageMoveAnimation();
        final PanAnimator panAnimator = new PanAnimator();
       
        // Each fling step pans by that step's offset: applyPan measures from lastTouch, which
        // equals touchPoint after the previous pan, so the move is exactly the offset.
        flingAnimation.listener = new OffsetListener() {
	          @Override
	          public void onOffset(final float offsetX, final float offsetY) {
	                  applyPan(touchPoint.x + offsetX, touchPoint.y + offsetY);
	          }
        };
        
        moveAnimation.targetScale = 2.0f;
        moveAnimation.listener = new AnimationListener() {
	          @Override
	          public void onAnimationStep(final float curScale,
	                          final float xImg, final float yImg) {
	        	  // Steps outside the scale limits are dropped rather than clamped, so the image
	        	  // keeps its last in-range zoom.
	        	  if (curScale > maxScale || curScale < minScale) return;
	                  applyZoom(curScale, xImg, yImg, touchPoint.x, touchPoint.y);
	          }
	          @Override
	          public void onAnimationEnd() {
	                  // The end of an animation clears animating, letting onTouch handle events
	                  // again, and settles the image through resetGesture.
	                  animating = false;
	                  resetGesture();
	          }
        };

        panAnimator.listener = new PositionListener() {
	          @Override
	          public void onPositionChanged(final float curX, final float curY) {
	                  imageView.setPosition(curX, curY);
	                  imageView.postInvalidate();
	          }
        };
        
        // A confirmed single tap calls the click listener only when nothing is animating and a
        // listener is set; returning true makes onTouch stop handling that event.
        tapDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
	          @Override
	          public boolean onSingleTapConfirmed(final MotionEvent e) {
	                  boolean returnValue = false;
	                  if (!animating && null != clickListener) {
	                          clickListener.onClick(imageView);
	                          returnValue = true;
	                  }
	                  return returnValue;
	          }
        });
        
        flingDetector = new GestureDetector(view.getContext(), flingListener);

        imageListener = view.getGestureImageViewListener();
        
        updateBounds();
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(final View v, final MotionEvent event) {
        
        // While animating is set, every event is consumed and nothing else in the gesture logic
        // runs.
        if (animating) return true;
        // See if the tap detector wants this message
        if (tapDetector.onTouchEvent(event)) return true;
       
        // Fling detection runs only for single-pointer events; the detector's velocities, in
        // pixels per second, become the animator's starting velocities.
        if (event.getPointerCount() == 1) {
	          if (flingDetector.onTouchEvent(event)) {
	                  flingAnimation.velocityX = flingListener.flingX;
	                  flingAnimation.velocityY = flingListener.flingY;
	                  imageView.playAnimation(flingAnimation);
	          }
        }
        
        // getAction() is not masked, so secondary-pointer down and up events match none of these.
        // The end of a pinch is detected below, when a MOVE arrives with one pointer while
        // multiTouch is set. A cancel ends the gesture like an up.
        if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
	          resetGesture();
        } else if (event.getAction()==MotionEvent.ACTION_DOWN) {
        	// A new touch stops any running animation such as a fling, so the finger takes over
        	// from the current position.
        	imageView.cancelAnimation();
        	touchDown = true;
        } else if (event.getAction()==MotionEvent.ACTION_MOVE) {   
        	 if (event.getPointerCount() > 1) {
             	multiTouch = true;
             	panEnded = false;
             	// The first two-finger move only records the reference span, the midpoint and the
             	// tracker; zooming starts on the next move.
             	if (startSpan > 0) {
             		// calculate start / end distance
             		pinchTracker.startPoint.x = event.getX(0);
             		pinchTracker.startPoint.y = event.getY(0);
             		pinchTracker.endPoint.x = event.getX(1);
             		pinchTracker.endPoint.y = event.getY(1);
             		pinchTracker.computeDistance();
             		final float currentSpan = (float) pinchTracker.distance;
             		
             		// compute the current scale / translation
             		TouchMidpoint.computeMidpoint(event, midpoint);
             		// Example: fingers 100 px apart at the start and 150 px now, with baseScale 2,
             		// give 150 / 100 × 2 = 3.
             		final float scale = (float) (currentSpan / startSpan * baseScale);
             		
             		if (!scaleStarted) {
             			scaleStarted = true;
             			// handle pending offset for pinch
             			if (pendingStart) {
             				pendingStart = false;
             				pendingOffset.x = lastTouch.x - midpoint.x;
             				pendingOffset.y = lastTouch.y - midpoint.y;
             			} else {
             				pendingOffset.x = 0;
             				pendingOffset.y = 0;
             			}
             		}
             		// Without an earlier pan there is no anchor yet, so the midpoint becomes
             		// lastTouch and the first pan delta is zero.
             		if (!anchorSet) {
             			anchorSet = true;
             			lastTouch.x = midpoint.x;
             			lastTouch.y = midpoint.y;
             		}
             		// The tracker distance is stored unscaled, so it is multiplied by the scale
             		// only while the endpoint is updated and divided back at once.
             		scaleTracker.distance *= scale;
             		scaleTracker.updateEndPoint();
             		scaleTracker.distance /= scale;
             		
             		// apply the zoom
             		applyZoom(scale, scaleTracker.endPoint.x, scaleTracker.endPoint.y, 
             				midpoint.x + pendingOffset.x,
                     		midpoint.y + pendingOffset.y);
             	} else {
                 	// calculate distance between two fingers for start reference length
                    final float distX = event.getX(0) - event.getX(1);
                    final float distY = event.getY(0) - event.getY(1);
                    // The reference finger distance, by Pythagoras on the two pointers' x and y
                    // differences.
                    startSpan = Math.sqrt(distX * distX + distY * distY);
                    TouchMidpoint.computeMidpoint(event, midpoint);
                    // The tracker runs from the pinch midpoint to the current image position; its
                    // distance and angle are what later moves update from.
                    scaleTracker.setStartPoint(midpoint);
                    scaleTracker.setEndPoint(imageOffset);
                    scaleTracker.computeDistance();
                    scaleTracker.computeAngle();
                    // Dividing by baseScale stores the distance in unscaled units, so multiplying
                    // by a later scale gives the distance at that zoom.
                    scaleTracker.distance = scaleTracker.distance / baseScale;
                 }
             }
             else {
             	// A move with no down seen before it seeds imageOffset from the view instead of
             	// panning.
             	if (!touchDown) {
             		touchDown = true;
             		imageOffset.x = imageView.getImageX();
             		imageOffset.y = imageView.getImageY();
             	} else {
             		if (!multiTouch) {
             			// Marks that a pan happened, so a pinch that follows can compute its
             			// pendingOffset from the pan's last point.
             			pendingStart = true;       			
             			if (!anchorSet) {
             				anchorSet = true;
             				lastTouch.x = event.getX();
             				lastTouch.y = event.getY();
             			}
             			// move to current touch point
             			applyPan(event.getX(), event.getY());
             			
             		} else {
             			// The first one-finger move after a pinch settles the pinch as
             			// resetGesture does, without pushing to the view. It re-anchors at this
             			// finger so the next move pans without a jump.
             			if (!panEnded) {
             				panEnded = true;
             				
             				lastTouch.x = event.getX();
             				lastTouch.y = event.getY();
             				
             				pendingStart = false;
                        	scaleStarted = false;
                        	anchorSet = false;
                        	startSpan = 0;
                        	baseScale = scale;
                        	
                        	// center the image on an axis where it is smaller than the view
               	  			if (!canPanX) { 
               	  				imageOffset.x = centerX;
               	  			}
               	  			
               	  			if (!canPanY) {
               	  				imageOffset.y = centerY;
               	  			}
               	  			clampToBounds();
               	  			// de-zoom image to normal
               	  			if (!canPanX && !canPanY) {
               	  				scale = fitScale; 
               	  				baseScale = scale;
               	  			}
               	  			imageOffset.x = imageOffset.x + pan.x;
               	  			imageOffset.y = imageOffset.y + pan.y;
               	  			pan.x = 0;
               	  			pan.y = 0;
               			} else {
               				// Later one-finger moves after the pinch pan normally.
               				applyPan(event.getX(), event.getY());
               			}
             		}
             	}
             }
        }
        return true;
    }
    
    /**
     * Called on up, cancel and animation end. It clears the per-gesture flags except touchDown,
     * makes the current scale the new baseScale and folds pan into imageOffset, so the next
     * gesture starts from a single position.
     */
    final void resetGesture() {
            pendingStart = false;
            scaleStarted = false;
            multiTouch = false;
            panEnded = false;
            anchorSet = false;
        	startSpan = 0;
        	baseScale = scale;

        	// center the image on an axis where it is smaller than the view
  	  			if (!canPanX) { 
  	  				// An axis where the image is no larger than the view is centred instead of
  	  				// keeping its dragged position.
  	  				imageOffset.x = centerX;
  	  			}
  	  			
  	  			if (!canPanY) {
  	  				imageOffset.y = centerY;
  	  			}
  	  			clampToBounds();
  	  			
  	  			// de-zoom image to normal
  	  			if (!canPanX && !canPanY) {
  	  				// When neither axis can pan, the zoom returns to fitScale; canPanX and canPanY
  	  				// come from the last updateBounds call, not this new scale.
  	  				scale = fitScale; 
  	  				baseScale = scale;
  	  			}
  	  			imageOffset.x = imageOffset.x + pan.x;
  	  			imageOffset.y = imageOffset.y + pan.y;
  	  			pan.x = 0;
  	  			pan.y = 0;
  	  			
  	  			// Only this step pushes the settled scale and position to the view; the pinch-end
  	  			// branch in onTouch leaves the view as the last zoom step drew it.
  	  			imageView.setScale(scale);
  	          imageView.setPosition(imageOffset.x, imageOffset.y);
          imageView.postInvalidate();
    }
    
    /**
     * An out-of-range scale is clamped and the image position stays unchanged; an in-range scale
     * takes the tracker endpoint as the new position. The pinch point's movement is added to pan
     * on pannable axes, and the view shows imageOffset plus pan.
     */
    private void applyZoom(final float curScale, final float xImg,
            final float yImg, final float curX, final float curY) {
		scale = curScale;
		if (scale > maxScale) { scale = maxScale; }
		else if (scale < minScale) { scale = minScale; }
		else {
			imageOffset.x = xImg;
			imageOffset.y = yImg;
		}
		
		// calculate current movement relative to the midpoint
		touchPoint.x = curX;
		touchPoint.y = curY;
		final float moveX = curX - lastTouch.x;
		final float moveY = curY - lastTouch.y;
		
		// apply the current pan coordinates if the can pan
		// when the image hits an edge an no more transform should be applied
		if (canPanX) { pan.x = moveX + pan.x; }
		if (canPanY) { pan.y = moveY + pan.y; }
		
		// Limits and pannable axes are recomputed for the new scale before the next pan or clamp
		// uses them.
		updateBounds();
		
		// update internal coordinate values
		lastTouch.x = curX;
		lastTouch.y = curY;
		
		// re-draw the view
        imageView.setScale(scale);
        imageView.setPosition(imageOffset.x + pan.x, imageOffset.y + pan.y);
        imageView.postInvalidate();
	}
    
    /**
     * Unlike zoom, a pan adds the finger's movement straight into imageOffset, only on pannable
     * axes, then clamps.
     */
    private void applyPan(float curX,final float curY){	
            touchPoint.x = curX;
            touchPoint.y = curY;
            float moveX = curX - lastTouch.x;
            float moveY = curY - lastTouch.y;
           
            if(canPanX) {
            	  imageOffset.x = moveX + imageOffset.x;
           }
            if(canPanY){
                imageOffset.y = moveY + imageOffset.y;
           }
          
            // Clamping comes before lastTouch is updated, so finger movement beyond an edge is
            // lost rather than stored up.
            clampToBounds();
            lastTouch.x = curX;
            lastTouch.y = curY;
            // The view position is set only when some axis can pan; otherwise only a redraw is
            // requested.
            if(canPanX || canPanY){
                imageView.setPosition(imageOffset.x, imageOffset.y);
            }
            imageView.postInvalidate();
    	}
    
    /**
     * Clamps the displayed position imageOffset plus pan by adjusting imageOffset alone. Example:
     * minX 330, pan.x 20 and imageOffset.x 300 give 320, below 330, so imageOffset.x becomes 310.
     */
    private void clampToBounds(){
    	if (imageOffset.x + pan.x < minX) {
       		imageOffset.x = minX - pan.x;
       	}
       	else if (imageOffset.x + pan.x > maxX) {
       		imageOffset.x = maxX - pan.x;
       	}
       	if (imageOffset.y + pan.y < minY) {
       		imageOffset.y = minY - pan.y;
       	}
       	else if (imageOffset.y + pan.y > maxY) {
       		imageOffset.y = maxY - pan.y;
       	}
       }
    
    /**
     * Update the constraints on panning and zooming.
     * The pan is determined by the center of the current
     * stage and the size of the image at the current zoom.
     */
    final void updateBounds() {

        // get the width and height for the current scale
        final int scaledWidth = Math.round(imageWidth * scale);
        // Rounded to whole pixels before being compared with the view size.
        final int scaledHeight = Math.round(imageHeight * scale);

        // set whether the pan is allowed to scroll x/y
        canPanX = scaledWidth > viewWidth;
        canPanY = scaledHeight > viewHeight;

        // if can pan, set bounds out from center to scaled distance
        if (canPanX) {
            // Example: image 1000 wide at scale 1.5 gives 1500; a 1080 view gives diff 210, so
            // with centerX 540 the range is 330 to 750.
            final float diff = (scaledWidth - viewWidth) / 2.0f;
            minX = centerX - diff;
            maxX = centerX + diff;
        }

        if (canPanY) {
            final float diff = (scaledHeight - viewHeight) / 2.0f;
            minY = centerY - diff;
            maxY = centerY + diff;
        }
    }

}

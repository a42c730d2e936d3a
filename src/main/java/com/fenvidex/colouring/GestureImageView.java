package com.fenvidex.colouring;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;

/**
 * Shows its image centred on (offsetX, offsetY) in view coordinates at scale. Once the view and
 * image sizes are known the image is fitted and centred, and a GestureImageTouchListener takes the
 * touches (pan, pinch, fling); its animations run on an AnimationThread while the view is
 * attached.
 */
public class GestureImageView extends ImageView {

    /** Released after every draw; AnimationThread waits for it before the next frame. */
    public final Semaphore drawSemaphore = new Semaphore(0);

    float scale = 1f;
    float offsetX;
    float offsetY;
    Drawable imageDrawable;
    /** Gesture state and touch handling; null until the view and image sizes are known. */
    GestureImageTouchListener zoomState;
    private AnimationThread animationThread;
    private GestureImageViewListener gestureImageViewListener;

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The drawable's intrinsic size is made the bitmap's own pixel size, whatever the densities.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setTargetDensity(bitmap.getDensity());
        }
        setImageDrawable(drawable);
    }

    /**
     * The drawable is kept here, with bounds centred on (0, 0), instead of by ImageView.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        imageDrawable = drawable;
        if (drawable != null) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        }
        resetImage();
        invalidate();
    }

    /**
     * Fits the whole image into the view, centres it and starts a fresh touch listener from there.
     */
    void resetImage() {
        int w = getWidth();
        int h = getHeight();
        if (imageDrawable == null || w == 0 || h == 0 || getImageWidth() <= 0 || getImageHeight() <= 0) {
            return;
        }
        cancelAnimation();
        setScale(Math.min((float) w / getImageWidth(), (float) h / getImageHeight()));
        setPosition(w / 2f, h / 2f);
        zoomState = new GestureImageTouchListener(this, w, h, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomState != null) {
            return zoomState.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageDrawable != null) {
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            drawContent(canvas);
            canvas.restore();
        }
        drawSemaphore.release();
    }

    /**
     * Draws the picture on a canvas whose origin is the image centre, in image pixels.
     */
    protected void drawContent(Canvas canvas) {
        imageDrawable.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animationThread = new AnimationThread(this);
        animationThread.setDaemon(true);
        animationThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        AnimationThread thread = animationThread;
        animationThread = null;
        if (thread != null) {
            thread.running = false;
            thread.animating = false;
            synchronized (thread.lock) {
                thread.lock.notifyAll();
            }
            thread.interrupt();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Hands the animation to the animation thread; each of its frames then waits for a draw.
     */
    void playAnimation(ImageMoveListener animation) {
        AnimationThread thread = animationThread;
        if (thread != null) {
            drawSemaphore.drainPermits();
            thread.animation = animation;
            thread.lastFrameTime = System.currentTimeMillis();
            thread.animating = true;
            synchronized (thread.lock) {
                thread.lock.notifyAll();
            }
        }
    }

    void cancelAnimation() {
        AnimationThread thread = animationThread;
        if (thread != null) {
            thread.animating = false;
        }
    }

    public int getImageWidth() {
        return imageDrawable == null ? 0 : imageDrawable.getIntrinsicWidth();
    }

    public int getImageHeight() {
        return imageDrawable == null ? 0 : imageDrawable.getIntrinsicHeight();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getImageX() {
        return offsetX;
    }

    public float getImageY() {
        return offsetY;
    }

    public void setPosition(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    public GestureImageViewListener getGestureImageViewListener() {
        return gestureImageViewListener;
    }
}

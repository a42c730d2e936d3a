package com.fenvidex.colouring;

import java.util.concurrent.TimeUnit;

/** thread that performs animation. */
final class AnimationThread extends Thread {

    boolean running = false;
    boolean animating = false;
    long lastFrameTime = -1;
    private final GestureImageView view;
    ImageMoveListener animation;
    final Object lock = new Object();

    public AnimationThread(GestureImageView view) {
        super("GestureImageViewAnimator");
        this.view = view;
    }

    @Override
    public void run() {
        running = true;
        while(running) {
            while(animating && animation != null) {
                long now = System.currentTimeMillis();
                animating = animation.animate(view, now - lastFrameTime);
                view.postInvalidate();
                lastFrameTime = now;

                // The next frame is not computed until the view releases drawSemaphore; the wait
                // retries every 32 ms. An interrupt ends the animation.
                while(animating) {
                    try {
                        if (view.drawSemaphore.tryAcquire(32,
                                TimeUnit.MILLISECONDS)) {
                            break;
                        } else {
                            /* must not have gotten the draw signal in time */
                        }
                    } catch (InterruptedException e) {
                        animating = false;
                        break;
                    }
                }
            }
            // When idle, the thread waits on lock until notified. running and animating are
            // rechecked under the lock so a stop or a start notified just before is not followed
            // by a wait, and an interrupt just loops back to recheck them.
            synchronized(lock) {
                if(running && !animating) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {

                    }
                }
            }
        }
    }
}

package com.fenvidex.colouring;

/** a hook for image move animation */
interface ImageMoveListener {

    /** updates image view during the animation process; returns true while still animating. */
    boolean animate(GestureImageView view, long dt);
}

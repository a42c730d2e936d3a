package com.fenvidex.colouring;

interface AnimationListener {
    /*  scale, x and y are the values that the new scale, x and y should be.  */
    void onAnimationStep(float scale, float x, float y);

    /**
     * Called once, right after the final onAnimationStep.
     */
    void onAnimationEnd();
}

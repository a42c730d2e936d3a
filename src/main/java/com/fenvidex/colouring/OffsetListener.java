/*
 * Callback through which FlingAnimator reports how far each animation step moves.
 */
package com.fenvidex.colouring;

interface OffsetListener {
    void onOffset(float deltaX, float deltaY);
}

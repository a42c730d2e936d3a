package com.fenvidex.colouring;

/**
 * Listener type attached to a gesture image view.
 */
public interface GestureImageViewListener {
}

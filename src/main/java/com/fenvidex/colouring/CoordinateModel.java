package com.fenvidex.colouring;

/**
 * Model containing X/Y coordinates.
 * 
 */
final class CoordinateModel {

    /**
     * Represents an X coordinate.
     */
    float x;

    /**
     * Represents an Y coordinate.
     */
    float y;

    /**
     * Debug form, e.g. "CoordinateModel [x=1.5, y=2.0]".
     */
    @Override
    public String toString() {
        return "CoordinateModel [x=" + x + ", y=" + y + "]";
    }
}

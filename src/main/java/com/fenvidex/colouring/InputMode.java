/*
 * Touch tools: colour picking, dot stamping, freehand strokes and area filling.
 */
package com.fenvidex.colouring;

public enum InputMode {
    PIPETTE,
    DABBER,
    BRUSH,
    FLOOD;
}

package com.fenvidex.colouring.palette;

/**
 * Callback carrying the shade swatch that was selected.
 */
interface ShadeListener {
    void onShadeSelected(ShadeSwatch swatch);
}

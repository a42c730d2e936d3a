package com.fenvidex.colouring.palette;

/**
 * Callbacks from a palette view: shape taps and previous/next requests.
 */
interface PaletteListener {
    void onPaletteSelected(PaletteShape shape);
    void onPrevious();
    void onNext();
}

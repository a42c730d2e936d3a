package com.fenvidex.colouring.amazon;

/**
 * Products sold through the Amazon store.
 */
public enum MySku
{
    ONE_MONTH("coloring_mon"),
    THREE_MONTH("coloring_3mon"),
    BOOK1_PSALMS("book1_psalms");

    public final String sku;

    MySku(String sku)
    {
        this.sku = sku;
    }
}

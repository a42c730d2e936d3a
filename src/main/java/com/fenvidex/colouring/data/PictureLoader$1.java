package com.fenvidex.colouring.data;

import com.fenvidex.colouring.server.rest.data.Latest;

/**
 * Fixes the superclass type argument to Latest and keeps the constructing loader.
 */
public final class PictureLoader$1
    extends com.google.gson.reflect.TypeToken<Latest>
{

    final PictureLoader this$0;

    public PictureLoader$1(PictureLoader loader)
    {
        super();
        this$0 = loader;
    }
}

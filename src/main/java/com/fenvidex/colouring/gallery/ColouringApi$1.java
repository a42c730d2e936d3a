package com.fenvidex.colouring.gallery;

import com.google.gson.reflect.TypeToken;
import com.fenvidex.colouring.server.rest.data.LatestGallery;

/**
 * Holds the generic LatestGallery type for Gson and keeps the constructing api.
 */
public final class ColouringApi$1 extends TypeToken<LatestGallery> {
    final ColouringApi this$0;

    public ColouringApi$1(ColouringApi api) {
        this$0 = api;
    }
}

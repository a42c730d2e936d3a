/*
 * Gson type token for the Followers reply, holding the ColouringApi it was made with.
 */
package com.fenvidex.colouring.gallery;

import com.google.gson.reflect.TypeToken;
import com.fenvidex.colouring.server.rest.data.Followers;

final class FollowersTypeToken extends TypeToken<Followers> {
    final ColouringApi api;

    FollowersTypeToken(ColouringApi api) {
        this.api = api;
    }
}

/*
 * Handles the Followers reply by collecting the follower customer tokens into a set, which drops
 * duplicates. Only when at least one token exists does it publish the reply as
 * GalleryManager.followers and store the tokens in SocialDatabase under the current client token.
 */
package com.fenvidex.colouring.gallery;

import com.koushikdutta.async.future.FutureCallback;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.data.GalleryManager;
import com.fenvidex.colouring.server.rest.data.Follower;
import com.fenvidex.colouring.server.rest.data.Followers;

import java.util.HashSet;
import java.util.Set;

final class FollowersCallback implements FutureCallback<Followers> {
    final ColouringApi api;
    final PackActivity activity;

    FollowersCallback(ColouringApi api, PackActivity activity) {
        this.api = api;
        this.activity = activity;
    }

    @Override
    public final void onCompleted(Exception e, Followers followers) {
        Set<String> set = new HashSet<>();
        if (e == null && followers != null) {
            for (Follower c:followers.followers) {
                set.add(c.getCustomerToken());
            }
            if (!set.isEmpty()){
                GalleryManager.followers = followers;
                SocialDatabase db = new SocialDatabase(activity);
                // The helper is created just for this write and is closed straight after it.
                SocialDatabase.addFollowers(db.getWritableDatabase(), ColouringApi.getClientToken(activity), set);
                db.close();
            }
        }
    }
}

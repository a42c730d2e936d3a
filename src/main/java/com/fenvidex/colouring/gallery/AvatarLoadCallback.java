/*
 * Completion callback given to the avatar image load in GalleryAdapter.getView; it holds the
 * adapter it was created with.
 */
package com.fenvidex.colouring.gallery;

import com.koushikdutta.async.future.FutureCallback;

final class AvatarLoadCallback implements FutureCallback {

    final GalleryAdapter adapter;

    AvatarLoadCallback(GalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
    }
}

/*
 * Applies one LatestGallery page to an existing Gallery. A reply is used only when it has no error
 * and holds exactly one gallery, and the first such reply is also kept on the activity. Posts are
 * then filtered by b and owner, and the remaining server ids are appended to po before the adapter
 * is notified.
 */
package com.fenvidex.colouring.gallery;

import com.koushikdutta.async.future.FutureCallback;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.GalleryManager;
import com.fenvidex.colouring.data.Post;
import com.fenvidex.colouring.server.rest.data.LatestGallery;

/**
 * Adds a page to the gallery. Unlike the ColouringApi loaders, it does not clear po first, so
 * pages build up.
 */
public final class LatestGalleryCallback implements FutureCallback<LatestGallery> {
    final ColouringApi api;
    final PackActivity activity;
    final Gallery gallery;
    final GalleryGridAdapter adapter;

    public LatestGalleryCallback(ColouringApi api, PackActivity activity, Gallery gallery, GalleryGridAdapter adapter) {
        this.api = api;
        this.activity = activity;
        this.gallery = gallery;
        this.adapter = adapter;
    }

    @Override
    public final void onCompleted(Exception e, LatestGallery latestGallery) {
        if (e == null && latestGallery != null && latestGallery.getGalleries() != null && latestGallery.getGalleries().size() == 1) {
            // Only the first accepted reply is stored on the activity; later pages leave
            // activity.latestGallery as it is.
            if (activity.latestGallery == null) {
                activity.latestGallery = latestGallery;
            }
            for (Post p:latestGallery.getPosts()) {
                if (!p.b) {
                    GalleryManager.addPost(activity, gallery, p);
                } else if (p.customerToken.equalsIgnoreCase(ColouringApi.getClientToken(activity))) {
                    GalleryManager.addPost(activity, gallery, p);
                } else {
                    Gallery latest = latestGallery.getGalleries().get(0);
                    latest.po.remove("" + p.id);
                }
            }
            gallery.po.addAll(latestGallery.getGalleries().get(0).po);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}

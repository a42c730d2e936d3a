package com.fenvidex.colouring.server.rest.data;

import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.Post;

import java.util.List;

/**
 * A gallery reply: the galleries with their post ids, the posts those ids name, and the base URL
 * of the posts' picture files.
 */
public class LatestGallery {
    private List<Gallery> galleries;
    private List<Post> posts;
    private String galleryUrl;

    public List<Gallery> getGalleries() {
        return galleries;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public String getGalleryUrl() {
        return galleryUrl;
    }
}

/*
 * Keeps a static, shared cache of the gallery list and its posts and fills it from the server
 * through Ion. loadGalleries either requests the latest listing or reuses the LatestGallery
 * already held by the PackActivity. In both cases it hands the result to onGalleriesLoaded, which
 * stores galleries and posts, indexes posts by id, records each poster as a customer, drops hidden
 * posts of other customers and starts the per-customer loaders for the dynamic galleries. Later
 * pages come through loadGalleryPage, and addPost appends posts to per-gallery lists. Each post
 * lookup in Gallery depends on the index built here.
 */
package com.fenvidex.colouring.data;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.fenvidex.colouring.Colouring;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.gallery.ColouringApi;
import com.fenvidex.colouring.gallery.ColouringApi.LatestGalleryTypeToken;
import com.fenvidex.colouring.gallery.LatestGalleryCallback;
import com.fenvidex.colouring.gallery.GalleryGridAdapter;
import com.fenvidex.colouring.gallery.GalleryItem;
import com.fenvidex.colouring.server.rest.data.Followers;
import com.fenvidex.colouring.server.rest.data.LatestGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared. loadGalleries clears galleries, posts and both post maps, but
 * customers, followers, followingGallery and myUploadsGallery persist.
 */
public class GalleryManager {
	
	private static final String LOG_TAG = GalleryManager.class.getSimpleName();
	private static String galleryUrl = null;
	
	private static final List<Gallery> galleries = new ArrayList<>();
	private static final List<Post> posts = new ArrayList<>();
	/**
	 * Keyed by Gallery object identity, because Gallery does not override equals or hashCode; only
	 * addPost fills it, and refreshGallery empties a list in place rather than removing it.
	 */
	private static final Map<Gallery,List<Post>> postsByGallery = new HashMap<>();
	/**
	 * Keys are post ids as decimal strings, matching the entries in Gallery.po; for example id 42
	 * is stored under "42".
	 */
	private static final Map<String,Post> postsById = new HashMap<>();
    public static Followers followers = null;
    public static Gallery followingGallery = null;
    public static Gallery myUploadsGallery = null;
	/**
	 * Maps a customer token to its GalleryItem. An entry is created the first time a token is seen
	 * and is never replaced, so later posts with a different name or avatar do not change it.
	 */
	public final static Map<String,GalleryItem> customers = new HashMap<>();

	public static List<Gallery> getGalleries() {
		return galleries;
	}

	public static Post getPostById(String postId) {
		return postsById.get(postId);
	}

	/**
	 * Indexes the post by id, appends it to the gallery's list (creating the list on first use)
	 * and also adds it to the activity's cached LatestGallery.
	 */
	public static void addPost(PackActivity packActivity, Gallery gallery, Post post) {
		postsById.put("" + post.id, post);
		List<Post> p = postsByGallery.get(gallery);
		if (p == null) {
			p = new ArrayList<>();
			postsByGallery.put(gallery, p);
			// A customer entry is recorded only when this gallery's list is first created, not for
			// every post added afterwards.
			if (!customers.containsKey(post.customerToken))
				customers.put(post.customerToken, new GalleryItem(post.name, post.avatar, post.customerToken));
		}

		p.add(post);

		// Keeping the cached latest gallery in step means a later loadGalleries that reuses it
		// also sees this post.
		if (packActivity.latestGallery != null)
			packActivity.latestGallery.getPosts().add(post);
	}
	
	/*pass in a gallery object and get list posts in that gallery */
	public static List<Post> getPosts(Gallery gallery) {
		return postsByGallery.get(gallery);
	}
	
	public static String getGalleryBaseUrl() {
		return PictureLoader.galleryBaseUrl;
	}
	
	public static void loadGalleries(final PackActivity packActivity, final FutureCallback<String> callback) {
		final ColouringApi api = new ColouringApi();

		if (packActivity.latestGallery == null) {

			// When offline, the callback gets a null result and the existing cache is left as it
			// was.
			if (!Colouring.isOnline(packActivity.getApplicationContext())) {
				callback.onCompleted(null, null);
				return;
			}

			// The cache is emptied before the request starts, so until the response arrives every
			// lookup here finds nothing.
			galleries.clear();
			posts.clear();
			postsByGallery.clear();
			postsById.clear();
			Ion.with(packActivity.getApplicationContext())
				.load(PictureLoader.pictureBaseUrl+"/colouring/api/1.0/gallery/latest/0/100")
				.as(new LatestGalleryTypeToken(api))
				.setCallback(new FutureCallback() {
					@Override
					public void onCompleted(Exception e, Object latest) {
						String result = onGalleriesLoaded(e, (LatestGallery) latest, packActivity, api);
						// The exception is never passed on: a failed load reaches the caller only
						// as a null result, while a successful one reaches it as "done".
						callback.onCompleted(null, result);
					}
				});

		} else {
			galleries.clear();
			posts.clear();
			postsByGallery.clear();
			postsById.clear();
		
			String result = onGalleriesLoaded(null, packActivity.latestGallery, packActivity, api);
			callback.onCompleted(null, result);
		}
	}

    /**
     * Stores the listing on the activity, fills the shared lists and indexes, and returns "done"
     * for a non-null listing or null otherwise.
     */
    private static String onGalleriesLoaded(Exception e, LatestGallery latest, PackActivity packActivity, ColouringApi api) {

		final String asyncResult;

        packActivity.latestGallery = latest;

        if (latest != null) {
            asyncResult = "done";
        } else {
			asyncResult = null;
		}
        if (e == null) {
			// Later post images are resolved against this URL through getGalleryBaseUrl.
			PictureLoader.galleryBaseUrl = latest.getGalleryUrl();
            galleries.addAll(latest.getGalleries());
            posts.addAll(latest.getPosts());
            for (Post p : latest.getPosts()) {

                postsById.put("" + p.id, p);

                if (!customers.containsKey(p.customerToken)) {
                    customers.put(p.customerToken, new GalleryItem(p.name, p.avatar, p.customerToken));
                }
            }
            for (Post p : latest.getPosts()) {
                String customer = ColouringApi.getClientToken(packActivity);

                // Hidden posts stay only for their owner, compared case-insensitively with the
                // client token. Without a token, customer is null and
                // equalsIgnoreCase(null) is false, so every hidden post is dropped.
                if (p.b && !p.customerToken.equalsIgnoreCase(customer)) {
                    postsById.remove("" + p.id);
                    posts.remove(p);
                    // The galleries list holds these same Gallery objects, so removing the id from
                    // po here also removes it from the cached galleries.
                    for (Gallery g : latest.getGalleries()) {
                        g.po.remove("" + p.id);
                    }
                }
            }

            String customer = ColouringApi.getClientToken(packActivity);

            // Only dynamic galleries with id 2 or 3 start a loader and are remembered in
            // followingGallery or myUploadsGallery; other dynamic ids are left unloaded here.
            for (Gallery g: latest.getGalleries())
            {
                if (g.dynamic) {
                    if (g.id == 2) { // following
                        api.loadFollowersGallery(packActivity, g, customer, 0, null, false);
                        followingGallery = g;
                    } else if (g.id == 3) {
                        api.loadLatestGallery(packActivity, g, customer, 0, null, false, null);
                        myUploadsGallery = g;
                    }
                }

            }

        }

        return asyncResult;
    }


	/**
	 * Requests one page of 100 posts for the gallery. The following and my-uploads galleries go
	 * through the per-customer loaders, and any other gallery, or either of these when there is no
	 * client token, goes through the single-gallery endpoint. A null gallery loads nothing, and
	 * the method returns true in every case.
	 */
	public static boolean loadGalleryPage(PackActivity packActivity, Gallery gallery, int pageNum, GalleryGridAdapter adapter) {
		
		
		final ColouringApi api = new ColouringApi();
		String customer = ColouringApi.getClientToken(packActivity);
		
	
		if (gallery != null) {

			final int pagesize = 100;
			// pageNum counts from 1: page 1 starts at 0 and page 3 at 200, while page 0 would give
			// -100 and is clamped to 0.
			int from =  pageNum * pagesize - pagesize;
			if (from < 0)
				from = 0;
			
			if (gallery.id == 2 && customer != null) { // following
                api.loadFollowersGallery(packActivity, gallery, customer, from, adapter, false);
            } else if (gallery.id == 3 && customer != null) { // my uploads
                api.loadLatestGallery(packActivity, gallery, customer, from, adapter, false, null);
            } else {
			Ion.with(packActivity)
					.load(PictureLoader.pictureBaseUrl+"/colouring/api/1.0/single_gallery/"+gallery.id+"/"+from+"/"+ pagesize)
					.as(new LatestGalleryTypeToken(api))
					.setCallback(new LatestGalleryCallback(api, packActivity, gallery, adapter));
            }
		

		}
		
		return true;
	}

	/**
	 * Always loads the first page (offset 0) through the latest-gallery loader, using the caller's
	 * customer and listener, and returns true even for a null gallery.
	 */
	public static boolean loadGalleryPageWithCallback(PackActivity packActivity, Gallery gallery, String customer, GalleryGridAdapter adapter, ColouringApi.GalleryUpdateListener listener) {


        final ColouringApi api = new ColouringApi();
        ColouringApi.getClientToken(packActivity);


        if (gallery != null) {
                api.loadLatestGallery(packActivity, gallery, customer, 0, adapter, false, listener);
        }
		return true;
	}

	public static void refreshGallery(PackActivity packActivity, Gallery gallery) {
        final ColouringApi api = new ColouringApi();
        String customerToken = ColouringApi.getClientToken(packActivity);


        // Only dynamic galleries that already have a post list, and that a loader below reloads,
        // are refreshed; the list is cleared before reloading.
        if (gallery != null && gallery.dynamic && postsByGallery.get(gallery) != null && customerToken != null && (gallery.id == 2 || gallery.id == 3)) {
            postsByGallery.get(gallery).clear();
            if (gallery.id == 2) { // following
                api.loadFollowersGallery(packActivity, gallery, customerToken, 0, null, true);
            } else { // my uploads
                api.loadLatestGallery(packActivity, gallery, customerToken, 0, null, true, null);
            }
        }
	}
}

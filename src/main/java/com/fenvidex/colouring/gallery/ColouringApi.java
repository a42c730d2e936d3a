/*
 * Wraps the colouring REST endpoints under PictureLoader.pictureBaseUrl in Ion requests. Each call
 * reads the client token from the default SharedPreferences through getClientToken and puts it in
 * the URL path. The upload and alias methods send nothing when that token is absent, so their
 * callback never runs. Every network call except saveCustomer is asynchronous and reports through
 * an Ion FutureCallback; saveCustomer blocks until the reply arrives. The two gallery loaders
 * rebuild a Gallery's po list from a LatestGallery reply, skip other users' posts that have b set,
 * and then notify the adapter.
 */
package com.fenvidex.colouring.gallery;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.GalleryManager;
import com.fenvidex.colouring.data.PictureLoader;
import com.fenvidex.colouring.data.Post;
import com.fenvidex.colouring.server.rest.data.Customer;
import com.fenvidex.colouring.server.rest.data.LatestGallery;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ColouringApi {
    private static final String TAG = ColouringApi.class.getSimpleName();

    /**
     * Returns the value stored under the "client" preference key, or null when none has been
     * saved. Callers read it again on every request rather than caching it.
     */
    public static String getClientToken(PackActivity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getString("client", null);
    }

    public static void uploadPostPicture(final PackActivity activity, File file, String pictureAppId, final FutureCallback<String> callback) {
        final String token = getClientToken(activity);
        if (token != null) {
            final String fileName = file.getName();
            // The file's own name becomes the last path segment, so token abc and file p1.png give
            // .../post/abc/p1.png. The picture id and a fixed channel of gm are sent as multipart
            // fields alongside the file.
            String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/post/" + token + "/" + fileName;
            Ion.with(activity).load(url).noCache()
                    .setMultipartParameter("pictureAppId", pictureAppId).setMultipartParameter("channel", "gm").setMultipartFile("file", file).as(String.class).setCallback(callback);
        }
    }

    public static void uploadAvatar(final PackActivity activity, File file, final FutureCallback<ProfileUpdateResult> callback) {
        final String token = getClientToken(activity);
        if (token != null) {
            String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/avatar/" + token;
            // Ion's Gson support parses the reply straight into a ProfileUpdateResult before the
            // callback sees it.
            Ion.with(activity).load(url).noCache()
                    .setMultipartFile("file", file).as(ProfileUpdateResult.class).setCallback(callback);
        }
    }

    public static void updateAlias(final PackActivity activity, String alias, final FutureCallback<ProfileUpdateResult> callback) {
        final String token = getClientToken(activity);
        if (token != null) {
            String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/alias/" + token;
            // Ion logs at DEBUG under this class's tag for this request only.
            Ion.with(activity).load(url).setLogging(TAG, Log.DEBUG)
                    .setMultipartParameter("name", alias).as(ProfileUpdateResult.class).setCallback(callback);
        }
    }

    /**
     * A null customer is sent as the JSON literal null. The reply is parsed back into a Customer,
     * and a reply that is not valid JSON gives a null result instead of an exception.
     */
    public static Customer saveCustomer(PackActivity activity, Customer currentCustomer) throws InterruptedException, ExecutionException {
        String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/customer";
        Gson gson = new Gson();
        final JsonElement jsonTree;
        if (currentCustomer == null) {
            jsonTree = JsonNull.INSTANCE;
        } else {
            JsonTreeWriter writer = new JsonTreeWriter();
            // Serialising with the runtime class keeps any fields of a Customer subclass that the
            // declared type would leave out.
            gson.toJson(currentCustomer, currentCustomer.getClass(), writer);
            jsonTree = writer.get();
        }
        final String jsonBody = gson.toJson(jsonTree);
        // get() blocks the calling thread until the request ends, and a network failure reaches
        // the caller as an ExecutionException.
        final String rawResult = Ion.with(activity)
                .load("POST", url).noCache().setHeader("Content-Type", "application/json").setStringBody(jsonBody).asString().get();
        Customer result = null;
        try {
            result = gson.fromJson(rawResult, Customer.class);
        } catch (JsonSyntaxException e) {
        }
        return result;
    }

    public static void setFollowing(final PackActivity activity, String followerToken, boolean isActive, final FutureCallback<String> callback) {
        final String clientToken = getClientToken(activity);
        String state = isActive ? "ADD" : "REMOVE";
        // The path carries the whole request: client token, ADD or REMOVE, then the other user's
        // token. For example, isActive true gives .../follow/abc/ADD/xyz.
        String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/follow/" + clientToken + "/" + state + "/" + followerToken;
        // The fixed foo=bar body parameter only gives the request a body. setLiked, reportPost and
        // unpost are built the same way.
        Ion.with(activity).load(url)
                .setBodyParameter("foo", "bar").as(String.class).setCallback(callback);
    }

    public static void setLiked(final PackActivity activity, int postId, boolean isLiked, final FutureCallback<String> callback) {
        final String clientToken = getClientToken(activity);
        String state = isLiked ? "ADD" : "REMOVE";
        // isLiked false selects REMOVE, so unliking post 42 requests .../like/abc/REMOVE/42.
        String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/like/" + clientToken + "/" + state + "/" + postId;
        Ion.with(activity).load(url)
                .setBodyParameter("foo", "bar").as(String.class).setCallback(callback);
    }

    public static void reportPost(final PackActivity activity, int postId, int reason, final FutureCallback<String> callback) {
        final String clientToken = getClientToken(activity);
        // reason is sent as a bare integer path segment after the post id.
        String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/report/" + clientToken + "/" + postId + "/" + reason;
        Ion.with(activity).load(url)
                .setBodyParameter("foo", "bar").as(String.class).setCallback(callback);
    }

    public static void unpost(final PackActivity activity, int postId, final FutureCallback<String> callback) {
        final String clientToken = getClientToken(activity);
        String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/unpost/" + clientToken + "/" + postId;
        Ion.with(activity).load(url)
                .setBodyParameter("foo", "bar").as(String.class).setCallback(callback);
    }

    /**
     * Fetches page pageIndex of the followers feed with 100 posts per page. Nothing is sent when
     * userId is null, and a failed request leaves the gallery untouched.
     */
    public final void loadFollowersGallery(final PackActivity activity, final Gallery gallery, String userId, int pageIndex, final GalleryGridAdapter adapter, boolean isPull) {
        if (userId!=null) {
            String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/gallery/latest/followers/" + userId + "/" + pageIndex + "/" + 100;
            Builders.Any.B request = Ion.with(activity).load(url);
            // With isPull set, noCache makes Ion go to the network instead of answering from its
            // cache.
            if (isPull) {
                request.noCache();
            }
            // The anonymous TypeToken subclass keeps the full LatestGallery type, so Gson can
            // parse the reply into it.
            request.as(new TypeToken<LatestGallery>() {})
                    .setCallback(new FutureCallback<LatestGallery>() {
                        @Override
                        public final void onCompleted(Exception e, LatestGallery latestGallery) {
                            if (e == null) {
                                if (latestGallery != null) {
                                    // A reply is used only when it holds exactly one gallery. That
                                    // gallery's po become this gallery's ids.
                                    if (latestGallery.getGalleries() != null && latestGallery.getGalleries().size() == 1) {
                                        // po is emptied first, so afterwards it holds only ids
                                        // taken from this reply.
                                        gallery.po.clear();
                                        for (Post p : latestGallery.getPosts()) {
                                            // A post with b unset is always added. A post with b
                                            // set is added only when its customerToken matches the
                                            // client token, compared ignoring case.
                                            if (!p.b) {
                                                GalleryManager.addPost(activity, gallery, p);
                                            } else if (p.customerToken.equalsIgnoreCase(getClientToken(activity))) {
                                                GalleryManager.addPost(activity, gallery, p);
                                            } else {
                                                Gallery latest = latestGallery.getGalleries().get(0);
                                                // The ids of other users' hidden posts are removed
                                                // from the server list, so they are not copied into
                                                // gallery.po below.
                                                latest.po.remove("" + p.id);
                                            }
                                        }
                                        // The copy runs after the loop so the removals made inside
                                        // it are already applied. For example, server ids 7, 8, 9
                                        // with post 8 filtered out leave po as 7, 9.
                                        gallery.po.addAll(latestGallery.getGalleries().get(0).po);
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Filters like loadFollowersGallery: other users' hidden posts are skipped and their ids are
     * not copied into gallery.po.
     */
    public final void loadLatestGallery(final PackActivity activity, final Gallery gallery, String userId, int pageIndex, final GalleryGridAdapter adapter, boolean isPull, final GalleryUpdateListener galleryListener) {
        // Same flow as loadFollowersGallery but against the latest feed, using an explicit GET and
        // firing a refresh callback at the end.
        if (userId!=null) {
            String url = PictureLoader.pictureBaseUrl + "/colouring/api/1.0/gallery/latest/" + userId + "/" + pageIndex + "/" + 100;
            Builders.Any.B request = Ion.with(activity).load("GET", url);
            if (isPull) {
                request.noCache();
            }
            request.as(new TypeToken<LatestGallery>() {})
                    .setCallback(new FutureCallback<LatestGallery>() {
                        @Override
                        public final void onCompleted(Exception e, LatestGallery latestGallery) {
                            if (e == null) {
                                if (latestGallery!=null) {
                                    if (latestGallery.getGalleries() != null && latestGallery.getGalleries().size() == 1) {
                                        gallery.po.clear();
                                        for (Post p : latestGallery.getPosts()) {
                                            if (p.b) {
                                                if (p.customerToken.equalsIgnoreCase(getClientToken(activity))) {
                                                    GalleryManager.addPost(activity, gallery, p);
                                                } else {
                                                    latestGallery.getGalleries().get(0).po.remove("" + p.id);
                                                }
                                            } else {
                                                GalleryManager.addPost(activity, gallery, p);
                                            }
                                        }
                                        gallery.po.addAll(latestGallery.getGalleries().get(0).po);
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // refresh runs after the adapter is notified, so a
                                        // listener such as GalleryDetailFragment can look up
                                        // positions in the updated list.
                                        if (galleryListener != null) {
                                            galleryListener.refresh();
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Callback that loadLatestGallery fires once a reply has been applied to the gallery and
     * adapter.
     */
    public  interface GalleryUpdateListener{

        void refresh();

    }

    /**
     * Holds the generic LatestGallery type for Gson and keeps the constructing api.
     */
    public static final class LatestGalleryTypeToken extends TypeToken<LatestGallery> {
        final ColouringApi api;

        public LatestGalleryTypeToken(ColouringApi api) {
            this.api = api;
        }
    }
}

/*
 * Robolectric tests of the community gallery, run against the test's server object. Each test
 * seeds the server with customers and posts, then opens the gallery from the options menu. They
 * cover paging, pull to refresh, price badges on recycled cells, and the way from a post to its
 * gallery, its owner's gallery and the zoomed image. They also cover leaving out hidden posts,
 * liking, following, reporting and drawing other users' posts, and unpublishing one's own post.
 * Two tests show that a reply with more than one gallery is ignored and that uploads send nothing
 * without a client token.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.GalleryManager;
import com.fenvidex.colouring.gallery.ColouringApi;
import com.fenvidex.colouring.gallery.GalleryDetailFragment;
import com.fenvidex.colouring.gallery.GalleryGridAdapter;
import com.fenvidex.colouring.gallery.GalleryHomeFragment;
import com.fenvidex.colouring.gallery.GalleryPageFragment;
import com.fenvidex.colouring.gallery.LatestGalleryCallback;
import com.fenvidex.colouring.server.rest.data.LatestGallery;
import com.fenvidex.common.res.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTest {
    /**
     * ben holds the customer token returned by server.addCustomer. Tests pass it back to the
     * server to add and look up Ben's posts.
     */
    private String ben;

    /**
     * Adds Ben and benPosts copies of a cat post. It starts the activity only if a test has not
     * already started it, for example to set up a follow first.
     */
    private void openGallery(int benPosts) {
        ben = server.addCustomer("FACEBOOK", "ben", "Ben");
        for (int i = 0; i < benPosts; i++) {
            server.addPost(ben, 1, "cat_1536", false);
        }
        if (activity == null) {
            start();
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_gallery));
        idle();
    }

    private GridView grid(int id) {
        return (GridView) findAll(activity.getWindow().getDecorView(), id).get(0);
    }

    /**
     * A downward drag of 290 px from near the top of the refresh layout starts a refresh.
     */
    private void pullToRefresh() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300, 0));
        idle();
    }

    /**
     * commit writes the token synchronously, so it is already stored when the activity starts.
     */
    private String signIn() {
        String me = server.addCustomer("GOOGLE", "me", "Me");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("client", me).commit();
        return me;
    }

    /** Opens the gallery and the newest post's gallery; returns the newest post's row. */
    private View newestRow() {
        openGallery(0);
        // The first grid item is the newest post, so this opens that post's gallery.
        grid(R.id.gallery_grid).performItemClick(null, 0, 0);
        idle();
        return grid(R.id.gallery_detail_grid).getChildAt(0);
    }

    @Test
    public void galleryShowsTabsPagesOnScrollAndRefreshesOnPull() {
        openGallery(120);
        assertTrue(screen() instanceof GalleryHomeFragment);
        ViewGroup strip = (ViewGroup) ((TabLayout) activity.findViewById(R.id.gallery_sliding_tabs)).getChildAt(0);
        assertEquals(4, strip.getChildCount());
        assertEquals("Newest", ((TextView) strip.getChildAt(0)).getText().toString());
        GridView grid = grid(R.id.gallery_grid);
        // The first page holds 100 posts. Selecting the last one loads more: 120 seeded posts plus
        // 2 that the server already holds give 122.
        assertEquals(100, grid.getCount());
        grid.setSelection(99);
        idle();
        assertEquals(122, grid.getCount());
        int newest = server.addPost(ben, 1, "sunflower_1536", false);
        grid.setSelection(0);
        idle();
        // After a new post and a refresh, the grid is back to a single page of 100 with the new
        // post first.
        pullToRefresh();
        assertEquals(100, grid.getCount());
        assertEquals("" + newest, ((GalleryGridAdapter) grid.getAdapter()).gallery.getPostId(0));
        GalleryHomeFragment home = (GalleryHomeFragment) screen();
        int count = GalleryManager.getGalleries().size();
        // Instantiates a page one past the last gallery, which must get no gallery.
        home.pagerAdapter.instantiateItem(home.viewPager, count);
        home.pagerAdapter.finishUpdate(home.viewPager);
        assertNull(((GalleryPageFragment) home.pagerAdapter.getFragment(count)).gallery);
    }

    @Test
    public void offlineGalleryShowsTheLoadingErrorOnly() {
        start();
        // With no active network the gallery shows only its loading view and hides the tabs.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_gallery));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_sliding_tabs).getVisibility());
    }

    @Test
    public void recycledCellsShowThePriceOnlyForLockedPictures() {
        ben = server.addCustomer("FACEBOOK", "ben", "Ben");
        server.addPost(ben, 1, "cat_1536", false);
        server.addPost(ben, 1, "butterfly_1536", false);
        openGallery(0);
        GridView grid = grid(R.id.gallery_grid);
        // Newest posts come first, so position 0 is the butterfly and position 1 is the cat. A
        // cell built for the cat and reused for the locked butterfly must show the price.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, cell, grid).findViewById(R.id.picture_price).getVisibility());
        grid.performItemClick(null, 0, 0);
        idle();
        GridView detail = grid(R.id.gallery_detail_grid);
        // In the detail list, a row built for the butterfly and reused for the cat must hide the
        // price again.
        View row = detail.getAdapter().getView(0, null, detail);
        assertEquals(View.GONE, detail.getAdapter().getView(1, row, detail).findViewById(R.id.picture_price).getVisibility());
    }

    @Test
    public void gridPostOpensItsGalleryThenOwnersGalleryAndZoom() {
        openGallery(3);
        GridView grid = grid(R.id.gallery_grid);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        idle();
        assertTrue(screen() instanceof GalleryDetailFragment);
        GridView detail = grid(R.id.gallery_detail_grid);
        // The detail list holds as many posts as the grid it was opened from.
        assertEquals(grid.getCount(), detail.getCount());
        View row = detail.getChildAt(0);
        assertEquals("Ben", ((TextView) row.findViewById(R.id.post_owner)).getText().toString());
        // Tapping the avatar opens a gallery of only the owner's posts, titled with the owner's
        // name. Tapping a picture there opens a zoom view with a 512-px-wide bitmap.
        click(row.findViewById(R.id.owner_avatar));
        assertTrue(screen() instanceof GalleryDetailFragment);
        detail = grid(R.id.gallery_detail_grid);
        assertEquals(server.postsOf(ben).size(), detail.getCount());
        assertEquals("Gallery: Ben", activity.topToolbar.getTitle().toString());
        click(detail.getChildAt(0).findViewById(R.id.gallery_detail));
        assertTrue(screen() instanceof ZoomFragment);
        assertEquals(512, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.gallery_detail_zoom_image)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void otherUsersHiddenPostsAreLeftOutEverywhere() {
        String me = signIn();
        ben = server.addCustomer("FACEBOOK", "ben", "Ben");
        start();
        // Follows Ben before the gallery loads, so his posts also appear in the following gallery.
        // The callback is left empty.
        ColouringApi.setFollowing(activity, ben, true, (e, r) -> { });
        int mine = server.addPost(me, 1, "cat_1536", true);
        server.addPost(ben, 1, "cat_1536", true);
        int shown = server.addPost(ben, 1, "cat_1536", false);
        openGallery(0);
        Gallery newest = GalleryManager.getGalleries().get(0);
        // The signed-in user's own hidden post stays in the newest gallery, while Ben's hidden
        // post is left out. The same list comes back after a refresh.
        assertEquals(Arrays.asList("" + shown, "" + mine, "2", "1"), newest.po);
        assertEquals(Arrays.asList("" + shown, "3", "2"), GalleryManager.followingGallery.po);
        pullToRefresh();
        assertEquals(Arrays.asList("" + shown, "" + mine, "2", "1"), newest.po);
        grid(R.id.gallery_grid).performItemClick(null, 0, 0);
        idle();
        click(grid(R.id.gallery_detail_grid).getChildAt(0).findViewById(R.id.owner_avatar));
        // Ben's owner gallery holds 3 posts.
        assertEquals(3, grid(R.id.gallery_detail_grid).getCount());
    }

    @Test
    public void likeFollowReportAndDrawOthersPost() {
        String me = signIn();
        ben = server.addCustomer("FACEBOOK", "ben", "Ben");
        int post = server.addPost(ben, 1, "butterfly_1536", false);
        View row = newestRow();
        // Like toggles the signed-in user in the post's likers and updates the count text between
        // "1 likes" and "0 likes".
        click(row.findViewById(R.id.likeBtn));
        assertEquals(Collections.singleton(me), server.post(post).likers);
        assertEquals("1 likes", ((TextView) row.findViewById(R.id.likes)).getText().toString());
        click(row.findViewById(R.id.likeBtn));
        assertTrue(server.post(post).likers.isEmpty());
        assertEquals("0 likes", ((TextView) row.findViewById(R.id.likes)).getText().toString());
        click(row.findViewById(R.id.followBtn));
        assertEquals(Collections.singleton(ben), server.follows(me));
        // The row is looked up again after following, and its follow button is expected to show
        // R.drawable.follow. A second press removes the follow.
        row = grid(R.id.gallery_detail_grid).getChildAt(0);
        assertEquals(R.drawable.follow, shadowOf(((ImageView) row.findViewById(R.id.followBtn)).getDrawable()).getCreatedFromResId());
        click(row.findViewById(R.id.followBtn));
        assertTrue(server.follows(me).isEmpty());
        click(row.findViewById(R.id.reportBtn));
        click(dialog("d").getView().findViewById(R.id.abuse));
        // An abuse report is stored as user/post/2, and the report dialog closes.
        assertEquals(Collections.singletonList(me + "/" + post + "/2"), server.reports());
        assertNull(dialog("d"));
        // Drawing another user's locked picture first offers the unlock dialog.
        click(row.findViewById(R.id.drawBtn));
        assertNotNull(dialog("unlock"));
    }

    @Test
    public void unpublishAndDrawOwnPost() {
        String me = signIn();
        int post = server.addPost(me, 1, "cat_1536", false);
        View row = newestRow();
        // The signed-in user's own post shows no like button, and unpublishing removes it from the
        // server.
        assertEquals(View.GONE, row.findViewById(R.id.likeBtn).getVisibility());
        click(row.findViewById(R.id.unpublishBtn));
        assertNull(server.post(post));
        assertEquals(activity.getString(R.string.unpublish_done), snackbar());
        row.findViewById(R.id.drawBtn).performClick();
        // Runs the pending fragment transaction at once, so the drawing screen is open when it is
        // checked.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(screen() instanceof PictureFragment2);
        assertEquals("cat_1536", activity.getCurrentPictureId());
    }

    @Test
    public void replyWithMoreThanOneGalleryIsIgnored() {
        start();
        Gallery gallery = new Gallery();
        // Gson accepts the unquoted names and single quotes. A reply holding two galleries leaves
        // the target gallery empty and registers none of its posts.
        LatestGallery reply = new Gson().fromJson("{galleries:[{id:1,po:['90000']},{id:4,po:['90000']}],posts:[{id:90000,customerToken:'x'}]}", LatestGallery.class);
        new LatestGalleryCallback(new ColouringApi(), activity, gallery, null).onCompleted(null, reply);
        assertTrue(gallery.po.isEmpty());
        assertNull(GalleryManager.getPostById("90000"));
    }

    @Test
    public void nothingIsSentWithoutClientToken() throws Exception {
        start();
        // No signed-in client token is stored. None of the three calls gets an answer, and no post
        // 4 appears on the server.
        File png = File.createTempFile("post", ".png");
        List<Object> answers = new ArrayList<>();
        ColouringApi.uploadPostPicture(activity, png, "cat_1536", (e, r) -> answers.add(r));
        ColouringApi.uploadAvatar(activity, png, (e, r) -> answers.add(r));
        ColouringApi.updateAlias(activity, "Zed", (e, r) -> answers.add(r));
        idle();
        assertEquals(Collections.emptyList(), answers);
        assertNull(server.post(4));
    }
}

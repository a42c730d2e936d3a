/*
 * Shows picture categories as tabbed grid pages in a ViewPager, and can open on a chosen tab and
 * scroll its grid to a chosen picture. Category and picture data sit in static fields that setData
 * fills and release clears, while pagerAdapter is package-private and never assigned in this
 * class. onCreateView links the tabs and the pager, and onResume adds a one-shot listener that
 * runs the scroll queued by setPendingScroll on the next page-scroll callback. setPicture
 * refreshes the cached category pages that hold a changed picture. Scrolling to a picture is a
 * smooth scroll followed by a selection once the grid goes idle.
 */
package com.fenvidex.colouring;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.fenvidex.colouring.data.Category;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.common.resources.R;

import java.util.List;
import java.util.Map;

public class GalleryFragment extends PictureFragment {
    private static final String TAG = GalleryFragment.class.getSimpleName();

    /**
     * Static, so every instance shares what setData stored, and release on any instance clears it
     * for all of them. setPicture reads categories.size(), so setData must have run first.
     */
    private static List<Category> categories = null;
    private static Map<String, Picture> pictures = null;

    /**
     * Picture id for the one-shot scroll; it is cleared after the first onPageScrolled callback,
     * whether or not a scroll happened.
     */
    private String scrollTarget;
    private TabLayout tabLayout;
    /**
     * Never assigned in this class; if it is still null at onCreateView, the pager gets no pages.
     */
    CategoryPagerAdapter pagerAdapter;
    int initialPage;
    /**
     * Changed only by the tab-selected listener; it picks which cached page setPicture and the
     * pending scroll work on.
     */
    int currentTab = 0;
    private View rootView;

    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener = null;
    private TabLayout.OnTabSelectedListener tabSelectedListener = null;
    private ViewPager.OnPageChangeListener resumeListener = null;

    // Scrolls the item to the top of the list unless it is already there or the list cannot scroll further,
    // then snaps the selection to it once scrolling stops.
    static void scrollToPosition(AbsListView listView, int position) {
        View v = null;
        // Turns the adapter position into an index among the children that are laid out. For
        // example, with first visible position 10 and position 13, child 3 is checked; a position
        // off screen leaves v null, which forces a scroll.
        final int wantedChild = position - listView.getFirstVisiblePosition();
        if (wantedChild >= 0 && wantedChild < listView.getChildCount()) {
            v = listView.getChildAt(wantedChild);
        }

        if (v == null || v.getTop() != 0 && (v.getTop() <= 0 || listView.canScrollVertically(1))) {
            // The idle listener is set before the scroll is posted, so it is in place when the
            // smooth scroll ends.
            listView.setOnScrollListener(new SelectWhenIdleListener(position));
            new Handler().post(new SmoothScrollToTop(listView, position));
        }
    }

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public static void setData(List<Category> categories, Map<String, Picture> pictures) {
        GalleryFragment.categories = categories;
        GalleryFragment.pictures = pictures;
    }

    /**
     * Read in onResume. initialPage picks the tab to open, and scrollTarget is the picture id to
     * scroll to on the first page scroll callback.
     */
    public final void setPendingScroll(int initialPage, String scrollTarget) {
        this.initialPage = initialPage;
        this.scrollTarget = scrollTarget;
    }

    /**
     * Undoes what onCreateView set up: it takes the adapter and both listeners off the pager and
     * the tabs, empties the adapter's lists, then drops the adapter and the shared static data.
     */
    public final void release() {
        if (rootView != null) {
            ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            try {
                viewPager.setAdapter(null);
            } catch (NullPointerException e) {
                // ignored
            }
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }

        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            tabLayout.setupWithViewPager(null);
        }

        if (pagerAdapter != null) {
            pagerAdapter.categories = null;
            pagerAdapter.fragments = null;
        }

        pagerAdapter = null;
        // Clears the static data for every instance, so setData must be called again before
        // setPicture runs.
        pictures = null;
        categories = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PackActivity activity = (PackActivity) getActivity();
        final ActionBar actionBar = activity.getDelegate().getSupportActionBar();
        String actionBarTitle = getString(R.string.nav_item_home);

        if (actionBar != null) {
            actionBar.setTitle(actionBarTitle);
        }

        rootView = inflater.inflate(R.layout.home, container, false);

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(((PackActivity)getActivity()).primaryColour);

        // Kept in a field so release can remove this exact listener; it makes the tab strip follow
        // swipes.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Tapping a tab moves the pager and records currentTab.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                currentTab = tab.getPosition();
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // Removes the listener added by an earlier resume, so repeated resumes leave only one
        // attached.
        viewPager.removeOnPageChangeListener(resumeListener);
        viewPager.addOnPageChangeListener(resumeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (scrollTarget != null) {
                    // Uses the page for currentTab, not initialPage; the casts need that page to
                    // be cached and to have a view that holds category_grid.
                    final CategoryPagerAdapter ppa = (CategoryPagerAdapter) viewPager.getAdapter();
                    final CategoryFragment gpf = (CategoryFragment) ppa.getCachedFragment(currentTab);
                    final GridView gv = (GridView) gpf.getView().findViewById(R.id.category_grid);
                    scrollToPosition(gv, gpf.indexOfPicture(scrollTarget));
                }
                // Cleared on every callback, so the pending scroll runs at most once per
                // setPendingScroll call.
                scrollTarget = null;
            }
            @Override
            public final void onPageSelected(int position) {}
            @Override
            public final void onPageScrollStateChanged(int state) {}
        });
        // Moves to the tab asked for through setPendingScroll; a page change here can produce the
        // onPageScrolled callback that runs the pending scroll.
        viewPager.setCurrentItem(initialPage);
    }

    @Override
    public final void setPicture(Picture picture) {
        if (pagerAdapter != null && picture != null) {
            // Only the cached page for the current tab and its two neighbours are checked. A
            // neighbour that is not cached is skipped.
            final Fragment matchingFragment = pagerAdapter.getCachedFragment(currentTab);
            if (matchingFragment != null) {
                final CategoryFragment catFrag = (CategoryFragment) matchingFragment;
                // A result of -1 means the picture is not on that page, so only pages that show it
                // are refreshed.
                final int index = catFrag.indexOfPicture(picture.getId());
                if (index != -1) {
                    catFrag.refresh();
                }
                // This guard keeps the lookup away from index -1 when the first tab is current.
                if (currentTab > 0) {
                    final CategoryFragment prevCatFrag = (CategoryFragment) pagerAdapter.getCachedFragment(currentTab - 1);
                    final int i = prevCatFrag == null ? -1 : prevCatFrag.indexOfPicture(picture.getId());
                    if (i != -1) {
                        prevCatFrag.refresh();
                    }
                }

                // For example, with 5 categories the next page is checked only for tabs 0 to 3.
                if (currentTab < categories.size() - 1) {
                    final CategoryFragment nxtCatFrag = (CategoryFragment) pagerAdapter.getCachedFragment(currentTab + 1);
                    final int i = nxtCatFrag == null ? -1 : nxtCatFrag.indexOfPicture(picture.getId());
                    if (i != -1) {
                        nxtCatFrag.refresh();
                    }
                }
            }
        }
    }

    /**
     * One-shot listener: at the first idle state it removes itself and posts
     * setSelection(targetPosition), so the grid snaps to the item the smooth scroll aimed at.
     */
    static final class SelectWhenIdleListener implements AbsListView.OnScrollListener {
        final int targetPosition;


        SelectWhenIdleListener(final int target) {
            targetPosition = target;
        }


        @Override
        public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Removed first, so later scrolls by the user do not select the target again.
                view.setOnScrollListener(null);

                final Handler h = new Handler();
                h.post(new Runnable() {
                    @Override
                    public final void run() {
                        view.setSelection(targetPosition);
                    }
                });
            }
        }

        @Override
        public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {}
    }

    /**
     * Deferred smooth scroll that brings targetPosition to offset 0 from the top edge; posting it
     * through a Handler makes it run after the current message has finished.
     */
    static final class SmoothScrollToTop implements Runnable {
        final AbsListView gridView;
        final int targetPosition;


        SmoothScrollToTop(final AbsListView gridView, final int target) {
            this.gridView = gridView;
            targetPosition = target;
        }


        @Override
        public final void run() {
            gridView.smoothScrollToPositionFromTop(targetPosition, 0);
        }
    }
}

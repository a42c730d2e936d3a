/*
 * Shows the user's saved artwork in a tabbed ViewPager whose adapter, the package-private
 * pagerAdapter, is not assigned in this class. onCreateView sets the action bar title, links the
 * tabs to the pager and stores the selected tab in currentTab. onResume reopens that tab and adds
 * a single page-scroll listener, replacing any listener from an earlier resume.
 * PictureOptionsDialog calls notifyDataSetChanged on pagerAdapter after a delete, which rebuilds
 * the pages.
 */
package com.fenvidex.colouring;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidex.colouring.gallery.GalleryPageFragment;
import com.fenvidex.common.resources.R;

public class MyArtFragment extends PictureFragment {
    private static final String TAG = MyArtFragment.class.getSimpleName();
    private String searchQuery;
    private TabLayout tabLayout;
    PackPagerAdapter pagerAdapter;
    /**
     * Changed only by tab selection, so onResume reopens the tab last chosen while this instance
     * existed.
     */
    private int currentTab = 0;
    private View rootView;

    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener = null;
    private TabLayout.OnTabSelectedListener tabSelectedListener = null;
    private ViewPager.OnPageChangeListener resumeListener = null;

    public static MyArtFragment newInstance() {
        return new MyArtFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PackActivity activity = (PackActivity) getActivity();
        final ActionBar actionBar = activity.getDelegate().getSupportActionBar();
        String actionBarTitle = getString(R.string.action_my_artwork);

        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setTitle(actionBarTitle);
        }

        rootView = inflater.inflate(R.layout.myart_home, container, false);

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.myart_viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) rootView.findViewById(R.id.myart_sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(((PackActivity)getActivity()).primaryColour);

        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Tapping a tab moves the pager and stores the position that the next onResume will
        // reopen.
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

        final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.myart_viewpager);
        // Replaces the listener from an earlier resume, so only one stays attached.
        viewPager.removeOnPageChangeListener(resumeListener);
        viewPager.addOnPageChangeListener(resumeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (searchQuery != null) {
                    final PackPagerAdapter ppa = (PackPagerAdapter) viewPager.getAdapter();
                    final GalleryPageFragment gpf = (GalleryPageFragment) (Fragment) ppa.fragments.get(currentTab);
                    gpf.getView().findViewById(R.id.gallery_grid);
                }
                // Cleared on every page-scroll callback, so a query is acted on at most once.
                searchQuery = null;
            }
            @Override
            public final void onPageSelected(int position) {}
            @Override
            public final void onPageScrollStateChanged(int state) {}
        });
        viewPager.setCurrentItem(currentTab);
    }
}

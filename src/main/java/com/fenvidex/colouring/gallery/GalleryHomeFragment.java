/*
 * Hosts the gallery tabs: a ViewPager fed by a GalleryPagerAdapter, kept in step with a TabLayout
 * through two listeners. The pagerAdapter field must be assigned before the view is created,
 * because only then are galleries fetched asynchronously through GalleryManager. The fetch
 * callback either shows an error and hides the tabs and pager, or fills the adapter and reveals
 * them. On pause, the selected tab index and the grid's first visible position are saved into
 * PackActivity fields. On resume they are read back: the tab is reselected after a short delay and
 * the grid is scrolled back once.
 */
package com.fenvidex.colouring.gallery;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.PictureFragment;
import com.fenvidex.colouring.data.GalleryManager;

/**
 * Contains the ViewPager that holds the Gallery Fragments.
 */
public class GalleryHomeFragment extends PictureFragment {
	
	@SuppressWarnings("unused")
	private static final String TAG = GalleryHomeFragment.class.getSimpleName();
	/**
	 * Assigned from outside; when it is null at onCreateView, no galleries are loaded and the
	 * pager gets no adapter.
	 */
	public GalleryPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public TabLayout tabLayout;
	public int currentTab = 0;
	public TabLayout.TabLayoutOnPageChangeListener pageChangeListener = null;
	public TabLayout.OnTabSelectedListener tabSelectedListener = null;

	public static GalleryHomeFragment newInstance() {
		GalleryHomeFragment fragment = new GalleryHomeFragment();
		return fragment;
	}

	public GalleryHomeFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ActionBar ab = ((PackActivity) getActivity()).getDelegate().getSupportActionBar();
		String allPicturesTitle = getString(R.string.gallery_page);
		if (ab != null) {
			ab.setTitle(allPicturesTitle);
		}
		
		final View rootView = inflater.inflate(R.layout.gallery_home, container, false);
		this.viewPager = (ViewPager) rootView.findViewById(R.id.gallery_viewpager);
		
		// the gallery home page is showing ok, lets load the galleries into the pager if applicable
		if (pagerAdapter != null) {
			// The request completes later, so the adapter is also filled below with whatever
			// GalleryManager.getGalleries() already holds, and this callback refills it on
			// success.
			GalleryManager.loadGalleries((PackActivity) getActivity(), new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception e, String result) {
					TextView loadingTextView = (TextView) rootView.findViewById(R.id.loading);
					// pagerAdapter is a public field read when the callback runs, so it is checked
					// again here.
					if (e != null || result == null || pagerAdapter == null) {
						loadingTextView.setText(loadingTextView.getResources().getText(R.string.loading_galleries_error));
						loadingTextView.setVisibility(View.VISIBLE);
						TabLayout tabs = (TabLayout) rootView.findViewById(R.id.gallery_sliding_tabs);
						ViewPager pager = (ViewPager) rootView.findViewById(R.id.gallery_viewpager);
						
						tabs.setVisibility(View.GONE);
						pager.setVisibility(View.GONE);
					} else {
						pagerAdapter.setGalleries(GalleryManager.getGalleries());
						pagerAdapter.notifyDataSetChanged();
						loadingTextView.setVisibility(View.GONE);
						
						TabLayout tabs = (TabLayout) rootView.findViewById(R.id.gallery_sliding_tabs);
						ViewPager pager = (ViewPager) rootView.findViewById(R.id.gallery_viewpager);
						tabs.setVisibility(View.VISIBLE);
						pager.setVisibility(View.VISIBLE);
					}
				}
			});
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.setGalleries(GalleryManager.getGalleries());

		}
		tabLayout = (TabLayout) rootView.findViewById(R.id.gallery_sliding_tabs);
		tabLayout.setupWithViewPager(this.viewPager);
		tabLayout.setBackgroundColor(((PackActivity)getActivity()).primaryColour);

		// Forwards pager swipes to the tab strip so the highlighted tab follows the visible page.
		pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
		this.viewPager.addOnPageChangeListener(pageChangeListener);

		// Tab taps move the pager and record the index that onPause saves.
		tabSelectedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
				currentTab = tab.getPosition();
			}
		};
		tabLayout.addOnTabSelectedListener(tabSelectedListener);

		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		final PackActivity activity = (PackActivity)getActivity(); 
		// galleryTab holds the tab index. It is written here and read back in onResume to
		// restore the tab and its scroll.
		activity.galleryTab = currentTab;
		// getFragment returns null once the pager adapter has destroyed the page at that index,
		// and in that case no scroll position is saved.
		GalleryPageFragment galPageFrag = (GalleryPageFragment) pagerAdapter.getFragment(currentTab);

		if (galPageFrag != null) {
			View view = galPageFrag.getView();
			GridView grid = (GridView) view.findViewById(R.id.gallery_grid);
			// Only the first visible item index is kept, not its pixel offset, and onResume brings
			// that item back to the top.
			activity.galleryScroll = grid.getFirstVisiblePosition();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		final PackActivity activity = (PackActivity)getActivity(); 
		// The restore waits for an onPageScrolled callback, such as one the delayed setCurrentItem
		// below can trigger, so that it runs once the pager has pages to look up.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (activity.galleryScroll != GridView.INVALID_POSITION) {
					GalleryPageFragment galPageFrag = (GalleryPageFragment) pagerAdapter.getFragment(activity.galleryTab);
					if (galPageFrag != null) {
						View view = galPageFrag.getView();
						
						final GridView grid = (GridView) view.findViewById(R.id.gallery_grid);
		
					    final int savedPosition = activity.galleryScroll;
		
					    View firstChild = null;
		                final int visiblePosition = grid.getFirstVisiblePosition();
		                // childIndex locates the saved item among the rendered children: saved 12
		                // with first visible 8 gives child 4, which is found only if at least 5
		                // children are laid out.
		                final int childIndex = savedPosition - visiblePosition;
		                if (childIndex >= 0 && childIndex < grid.getChildCount())
		                    firstChild = grid.getChildAt(childIndex);
		
					    // Nothing is done when the saved item already sits at the top, or lies
					    // below the top while the grid cannot scroll further down.
					    if (firstChild != null && (firstChild.getTop() == 0 || (firstChild.getTop() > 0 && !grid.canScrollVertically(1)))) {
					    } else {
					    	// Once the smooth scroll settles, snap exactly to the saved position
					    	grid.setOnScrollListener(new AbsListView.OnScrollListener() {
					    		@Override
					    		public void onScrollStateChanged(final AbsListView view, int scrollState) {
					    			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					    				// The listener removes itself on the first idle state so
					    				// that later user scrolls are not snapped back.
					    				view.setOnScrollListener(null);
					    				new Handler().post(new Runnable() {
					    					@Override
					    					public void run() {
					    						view.setSelection(savedPosition);
					    					}
					    				});
					    			}
					    		}

					    		@Override
					    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
					    	});
			                new Handler().post(new Runnable() {
			                    @Override
			                    public void run() {
			                        grid.smoothScrollToPositionFromTop(savedPosition, 0);
			                    }
			                });
		                }
					}
					// Clearing the saved position makes the restore run only once after resume,
					// even when the page fragment was not found.
					activity.galleryScroll = GridView.INVALID_POSITION;
				}
			}
		
			@Override
			public void onPageSelected(int position) {
			}
		
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The tab is reselected 100 ms later rather than immediately, and galleryTab holds
		// whatever onPause last stored there.
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(activity.galleryTab);
			}
		}, 100);
	}
}

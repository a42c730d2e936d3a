/*
 * Builds one pager page for the gallery at the index passed in its arguments, looked up in
 * GalleryManager's loaded list. Galleries with ids 2 and 3 show placeholders when the user is
 * logged out or GalleryManager.getPosts has none. While logged out, those placeholder pages also
 * show a login button that opens the profile screen. All other pages show a grid backed by a
 * GalleryGridAdapter, which loads more pages as the user scrolls and reloads from the first page
 * on a swipe down.
 */
package com.fenvidex.colouring.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.GalleryManager;

/**
 * Contains a grid of a Gallery's pictures.
 */
public class GalleryPageFragment extends Fragment {
	@SuppressWarnings("unused")
	private static final String TAG = GalleryPageFragment.class.getSimpleName();

	/**
	 * Set in onCreateView when the index is in range; it stays null on an empty page.
	 */
	public Gallery gallery = null;

	/**
	 * Shared by the endless scroll listener and the refresh listener, which both pass it to
	 * GalleryManager.loadGalleryPage.
	 */
	private GalleryGridAdapter adapter = null;
	
	public static GalleryPageFragment newInstance(int galleryIndex) {
		Bundle args = new Bundle();
		// The value is a pager position, not a gallery id, and onCreateView uses it as an index
		// into GalleryManager.getGalleries().
		args.putInt("ARG_GALLERY_ID", galleryIndex);
		GalleryPageFragment fragment = new GalleryPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public GalleryPageFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final PackActivity activity = (PackActivity)getActivity();
		ActionBar ab = activity.getDelegate().getSupportActionBar();
		String allPicturesTitle = getString(R.string.gallery_page);
		if (ab != null) {
			ab.setTitle("");
			ab.setTitle(allPicturesTitle);
		}
		View rootView = inflater.inflate(R.layout.gallery_fragment_page, container, false);
		rootView.setBackgroundColor(activity.primaryColour);
		
		Bundle args = getArguments();
		int galleryIndex = args.getInt("ARG_GALLERY_ID");
		
		// When no galleries are loaded or the index is past the last one, the page stays empty but
		// is still returned so the pager has a view.
		if (!(GalleryManager.getGalleries().size() == 0 || galleryIndex >= GalleryManager.getGalleries().size())) {
			gallery = GalleryManager.getGalleries().get(galleryIndex);
			
			GridView gridView = (GridView) rootView.findViewById(R.id.gallery_grid);
			
			TextView uploadedPlaceholderView = (TextView) rootView.findViewById(R.id.gallery_uploaded_placeholder);
			TextView followingPlaceholderView = (TextView) rootView.findViewById(R.id.gallery_follow_placeholder);
			Button loginButton = (Button) rootView.findViewById(R.id.gallery_loginBtn);
			// Ids 2 and 3 are the only galleries treated as non-public.
			boolean isPublic = gallery.id != 2 && gallery.id != 3;
			if (!isPublic && (!isLoggedIn() || GalleryManager.getPosts(gallery) == null)) {
				// Id 2 hides the uploaded placeholder and id 3 hides the following one, which
				// leaves the other visible; the swipe layout is hidden in both cases.
				if (gallery.id == 2) {
					uploadedPlaceholderView.setVisibility(View.GONE);
				} else {
					followingPlaceholderView.setVisibility(View.GONE);
				}
				SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
				mSwipeRefreshLayout.setVisibility(View.GONE);
				// A logged-in user whose posts are missing gets no login button.
				if (isLoggedIn()) {
					loginButton.setVisibility(View.GONE);
				} else {
					loginButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View view) {
							activity.showScreen(PackActivity.SCREEN_PROFILE, new String[0]);
						}
					});
				}
			} else {
				uploadedPlaceholderView.setVisibility(View.GONE);
				followingPlaceholderView.setVisibility(View.GONE);
				loginButton.setVisibility(View.GONE);
				gridView.setBackgroundColor(activity.primaryColour);
				adapter = new GalleryGridAdapter(getActivity(), gallery);
				gridView.setOnScrollListener(new EndlessScrollListener() {
					@Override
					public boolean onLoadMore(int page, int totalItemsCount) {
						// Triggered only when new data needs to be appended to the list
						boolean canLoadMore = totalItemsCount % 100 == 0 && page < 10;
						if (canLoadMore) {
							GalleryManager.loadGalleryPage(activity, gallery, page, adapter);
							return true;
						} else {
							return false;
						}
					}
				});
				gridView.setAdapter(adapter);
				// Taps are handled by the hosting PackActivity.
				gridView.setOnItemClickListener((PackActivity)getActivity());
			}
					
			// Set a listener to be called when the user swipes down
			final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			    @Override
			    public void onRefresh() {
			    	// The spinner is stopped at once, so the reload runs without a visible refresh
			    	// indicator.
			    	mSwipeRefreshLayout.setRefreshing(false);
			    	if (adapter != null) {
			    		// Reload the first page from scratch
			    		// adapter is set only in the grid branch, so swiping on a placeholder page
			    		// does nothing.
			    		adapter.gallery.po.clear();
			    		GalleryManager.loadGalleryPage((PackActivity) adapter.context, adapter.gallery, 0, adapter);
			    		// notifyDataSetChanged runs straight after the request is made, so the
			    		// grid redraws from the emptied list.
			    		adapter.notifyDataSetChanged();
			    	}
			    }
			});
		}
		return rootView;
	}
	
	private boolean isLoggedIn() {
		// A non-null client token counts as logged in.
		return ColouringApi.getClientToken((PackActivity)getActivity()) != null;
	}
}

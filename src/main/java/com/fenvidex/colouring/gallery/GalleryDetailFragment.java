/*
 * Shows one gallery's pictures in a grid. newInstance packs the selection index, picture keys,
 * user, gallery index and post id into the arguments, and onCreate reads them back. onCreateView
 * then picks the Gallery, builds the adapter, starts the first load and pages in more as the grid
 * scrolls. The static targetPostId is shared by every instance: refresh re-applies it after a
 * load, and navigating back clears it. Both the fragment's SocialDatabase and the adapter's are
 * closed on navigation and again on destroy.
 */
package com.fenvidex.colouring.gallery;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.Colouring;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.PictureFragment;
import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.GalleryManager;

public class GalleryDetailFragment extends PictureFragment implements View.OnClickListener, ColouringApi.GalleryUpdateListener {
    private static final String TAG = GalleryDetailFragment.class.getSimpleName();

    private Gallery gallery = null;
    private GalleryAdapter adapter = null;
    private GridView gridView;
    private String userId;
    private String postId;
    private String galleryId;
    private SocialDatabase database = null;
    public static String targetPostId;

    public static GalleryDetailFragment newInstance(int selectedIndex, String[] pictureKeys, String userId, String galleryId, String postId) {
        Bundle args = new Bundle();
        args.putInt("PARENT_ID", selectedIndex);
        args.putStringArray("ARGS_ID", pictureKeys);
        args.putString("ARG_USER_ID", userId);
        args.putString("ARG_GALLERY_ID", galleryId);
        args.putString("ARG_POST_ID", postId);
        GalleryDetailFragment fragment = new GalleryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIndex = getArguments().getInt("PARENT_ID");
        pictureKeys = getArguments().getStringArray("ARGS_ID");
        userId = getArguments().getString("ARG_USER_ID");
        postId = getArguments().getString("ARG_POST_ID");
        galleryId=getArguments().getString("ARG_GALLERY_ID");
        database = new SocialDatabase(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PackActivity activity = (PackActivity) getActivity();
        ActionBar actionBar = activity.getDelegate().getSupportActionBar();
        String title = getString(R.string.gallery_detail_page);
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        // A null galleryId or an empty GalleryManager list gives a fresh empty Gallery. Otherwise
        // galleryId must be a decimal index into GalleryManager.getGalleries(), so "2" selects the
        // third gallery.
        if (galleryId==null|| GalleryManager.getGalleries().size()==0){
            gallery = new Gallery();
        }else{
            int galleryIndex = Integer.parseInt(galleryId);
            gallery =GalleryManager.getGalleries().get(galleryIndex);
        }
        View result = inflater.inflate(R.layout.gallery_detail_fragment_page, container, false);
        result.setBackgroundColor(activity.primaryColour);
        gridView = (GridView) result.findViewById(R.id.gallery_detail_grid);
        adapter = new GalleryAdapter(getActivity(), gallery, userId!=null);
        if (userId!=null) {
            // This fragment is passed as the GalleryUpdateListener, and its refresh re-selects
            // targetPostId.
            GalleryManager.loadGalleryPageWithCallback(activity,gallery, userId, adapter, this);
            GalleryItem detail = GalleryManager.customers.get(userId);
            if(detail!=null){
                String myTitle = getResources().getString(R.string.gallery_page)+": "+detail.name;
                actionBar.setTitle(myTitle);
            }

        }
        // Both selections are tried here, and targetPostId runs second, so it wins when both are
        // set. The adapter may not yet hold the loaded posts at this point, so refresh repeats the
        // targetPostId lookup later.
        if(postId!=null){
            int indexOfPost = adapter.indexOfPost(postId);
            gridView.setSelection(indexOfPost);
        }
        if(targetPostId !=null){
            int indexOfPost = adapter.indexOfPost(targetPostId);
            gridView.setSelection(indexOfPost);
        }
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public final boolean onLoadMore(int page, int totalItemsCount) {
                boolean result = false;
                // Only load another page when the items so far fill whole pages of 100.
                int partialPageItems = totalItemsCount % 100;
                if (page < 10 && partialPageItems == 0) {
                    GalleryManager.loadGalleryPage(activity, gallery, page, adapter);
                    result = true;
                }
                return result;
            }
        });
        gridView.setAdapter(adapter);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        PackActivity activity = (PackActivity) getActivity();
        activity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's navigation button is routed to onClick, which performs the back step.
        activity.topToolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_my_artwork).setVisible(false);
        menu.findItem(R.id.action_gallery).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_piggybank).setVisible(false);
        menu.findItem(R.id.action_wallet).setVisible(false);
    }

    @Override
    public void onClick(View v) {
        PackActivity activity = (PackActivity) getActivity();
        if (!Colouring.isPortrait(activity.getApplicationContext())) {
            activity.bottomToolbar.setVisibility(View.VISIBLE);
        }
        activity.onBackPressed();
        targetPostId =null;
        if (database != null) {
            database.close();
        }
        if (adapter != null && adapter.database != null) {
            adapter.database.close();
        }
    }

    @Override
    public void onDestroy() {
        // Closes the same helpers as onClick, covering exits that do not go through the navigation
        // button.
        super.onDestroy();
        if (database != null) {
            database.close();
        }
        if (adapter != null && adapter.database != null) {
            adapter.database.close();
        }
    }

    /**
     * Runs after a load has updated the adapter. It jumps to targetPostId when one is set and does
     * nothing otherwise.
     */
    @Override
    public void refresh() {
        if(targetPostId !=null){
            int indexOfPost = adapter.indexOfPost(targetPostId);
            gridView.setSelection(indexOfPost);
        }
    }
}

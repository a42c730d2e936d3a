/*
 * Shows one gallery image in a zoomable view loaded from a server URL, with a back arrow and a
 * reduced toolbar menu. newInstance packs the index, picture keys and URL into the arguments, and
 * onCreate unpacks them into fields. onCreateView then sets the action bar title and starts the
 * image load. The host must be a PackActivity, because each lifecycle callback casts to it.
 */
package com.fenvidex.colouring;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidex.colouring.gallery.GalleryAdapter;
import com.fenvidex.colouring.gallery.ZoomImageView;
import com.fenvidex.library.resources.R;

public class ZoomFragment extends PictureFragment implements View.OnClickListener {
    private static final String TAG = ZoomFragment.class.getSimpleName();
    private String serverUrl;


    public static ZoomFragment newInstance(int index, String[] pictureKeys, String serverUrl) {
        ZoomFragment f = new ZoomFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle(2);
        args.putInt("PARENT_ID", index);
        args.putStringArray("ARGS_ID", pictureKeys);
        args.putString("ARG_SERVER_URL", serverUrl);

        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectedIndex and pictureKeys are fields inherited from PictureFragment.
        // setHasOptionsMenu makes the framework call onPrepareOptionsMenu below.
        selectedIndex = getArguments().getInt("PARENT_ID");
        pictureKeys = getArguments().getStringArray("ARGS_ID");
        serverUrl = getArguments().getString("ARG_SERVER_URL");
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        PackActivity act = (PackActivity) getActivity();
        ActionBar ab = act.getDelegate().getSupportActionBar();
        String title = getString(R.string.zoom_title);
        if (ab != null) {
            ab.setTitle(title);
        }

        selectedIndex = getArguments().getInt("PARENT_ID");
        pictureKeys = getArguments().getStringArray("ARGS_ID");
        View rootView = inflater.inflate(
                R.layout.fragment_zoom_image, container, false);

        ZoomImageView zoomImage = (ZoomImageView) rootView.findViewById(R.id.gallery_detail_zoom_image);
        // Loads the image from the serverUrl stored in onCreate into the zoom view.
        GalleryAdapter.loadThumbnail(serverUrl, zoomImage);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        PackActivity act = (PackActivity) getActivity();
        // Unlike onCreateView, this assumes the support action bar exists. The navigation click is
        // routed to onClick, which passes it to the activity's back handling.
        act.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        act.getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        act.topToolbar.setNavigationOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        PackActivity act = (PackActivity) getActivity();
        act.onBackPressed();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each findItem must find its item in the menu, or the setVisible call throws a
        // NullPointerException.
        menu.findItem(R.id.action_my_artwork).setVisible(false);
        menu.findItem(R.id.action_gallery).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_piggybank).setVisible(false);
        menu.findItem(R.id.action_wallet).setVisible(false);
    }

}

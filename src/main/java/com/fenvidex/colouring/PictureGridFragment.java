/*
 * Builds the grid of the user's saved pictures: it inflates the layout, tints the grid with the
 * host activity's primary colour, loads the pictures and binds them through MyArtworkAdapter. A
 * tap goes to OpenOptionsListener, which looks up the Picture at that position and asks
 * PackActivity to show the options screen. The host must be a PackActivity, since onCreateView
 * casts getActivity() to it.
 */
package com.fenvidex.colouring;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.common.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "All" page of My Art: a grid of the user's saved artwork. A tap opens the picture options.
 */
public class PictureGridFragment extends Fragment {
    private static final String TAG = PictureGridFragment.class.getSimpleName();

    public static PictureGridFragment newInstance() {
        return new PictureGridFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_art_grid, container, false);
        PackActivity activity = (PackActivity) getActivity();
        GridView gv = (GridView) v.findViewById(R.id.gallery_grid);
        gv.setBackgroundColor(activity.primaryColour);

        // Starts as an empty list, so if either storage exception is caught and reported, the grid
        // still gets an adapter and simply shows no cells.
        List<Picture> pictures = new ArrayList<>();
        try {
            pictures = PictureCatalog.loadUserPictures(activity);
        } catch (MediaStorageUtils.ExternalFilesDirNullException e) {
            activity.reportError(701, "dir null error", TAG);
        } catch (MediaStorageUtils.FileSystemNotMounted e) {
            activity.reportError(700, "mount error", TAG);
        }
        MyArtworkAdapter adapter = new MyArtworkAdapter(activity, pictures, "all");
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new OpenOptionsListener(this, adapter, activity));
        return v;
    }

    /**
     * Static, so it holds the fragment, adapter and activity only through the references passed
     * in, not through an implicit outer instance.
     */
    static final class OpenOptionsListener implements AdapterView.OnItemClickListener {
        final PictureGridFragment pictureGridFragment;
        final MyArtworkAdapter adapter;
        final PackActivity activity;

        OpenOptionsListener(PictureGridFragment f, MyArtworkAdapter adapter, PackActivity activity) {
            this.pictureGridFragment = f;
            this.adapter = adapter;
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            final Picture p = (Picture) adapter.getItem(position);
            final String pictureId = p.getId();
            // Only the first of the picture's user files is passed on, as an absolute path.
            final String fileName = p.getUserFilenames(activity)[0].getAbsolutePath();

            // The options screen receives the id first and the file path second.
            activity.showScreen(PackActivity.SCREEN_OPTIONS, new String[] { pictureId, fileName });
        }
    }
}

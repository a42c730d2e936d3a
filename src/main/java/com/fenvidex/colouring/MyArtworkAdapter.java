/*
 * Fills the My Artwork grid with pictures the user has saved work for. getView takes the most
 * recent saved file for a picture and starts a ThumbnailLoadTask, which returns through
 * onDrawableReady as the cell background. Unless that file is an edit, it also shows a base
 * thumbnail named by thumbBaseName, from a raw resource or downloaded through Ion. pendingLoads
 * keys each running task by the random tag on the cell's ImageView, so a recycled cell can cancel
 * it.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureLoader;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyArtworkAdapter extends BaseAdapter implements ThumbnailLoadTask.DrawableListener {

    private static final String TAG = MyArtworkAdapter.class.getSimpleName();
    private final List<Picture> allPictures = new ArrayList<>();
    List<Picture> visiblePictures = new ArrayList<>();
    private final Map<String, ThumbnailLoadTask> pendingLoads = new HashMap<String, ThumbnailLoadTask>();
    private final Random random = new Random();
    private final Context context;
    private String mostRecentName;

    private boolean isEditing = false;

    /**
     * packId must not be null. Either branch leaves visiblePictures holding every picture passed
     * in, in the given order, so packId does not change what is shown.
     */
    public MyArtworkAdapter(Context context, List<Picture> pictures, String packId) {
        this.context = context;

        allPictures.addAll(pictures);

        if (packId.equals("all")) {
            visiblePictures.addAll(allPictures);
        } else {

            visiblePictures = new ArrayList<Picture>();
            for (Picture picture : allPictures) {
                visiblePictures.add(picture);
            }
        }


    }

    @Override
    public int getCount() {

        return visiblePictures != null ? visiblePictures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return visiblePictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        View view = convertView;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.image_my_artwork_layout, null);
            imageView = (ImageView) view.findViewById(R.id.myartwork_details_base_image);

        } else {
            imageView = (ImageView) view.findViewById(R.id.myartwork_details_base_image);
            imageView.setImageDrawable(null);
            ThumbnailLoadTask task = pendingLoads.get(imageView.getTag());
            if (task != null) {
                task.cancel(true);
                pendingLoads.remove(imageView.getTag());
            }
        }
        final ImageView imageview = imageView;
        // A fresh random tag for each binding is the pendingLoads key. A recycled cell first
        // cancels the task stored under its old tag.
        imageView.setTag("" + random.nextInt());
        Picture picture = visiblePictures.get(position);
        Resources resources = context.getResources();
        // A picture with no saved files gets no image; only the background is cleared.
        if (picture.getUserFilenames(context).length != 0) {

            picture.getUserFilenames(context);

            mostRecentName = picture.getMostRecentUserFile().getName();
            String thbName;
            // A trailing -BACKUP, which is seven characters, is removed before the thumbnail name
            // is derived. isEditing below reads the name again without this removal.
            if (mostRecentName.endsWith("-BACKUP")) {
                mostRecentName = mostRecentName.substring(0, mostRecentName.length() - 7);
            }

            thbName = thumbBaseName(mostRecentName);
            // For a file named animals-cat_x the resource looked up is animals_cat_1536_thumb.
            // When thumbBaseName returns an empty string, the lookup is for _thumb alone.
            thbName += "_thumb";
            imageView.setBackground(null);
            ThumbnailLoadTask task = new ThumbnailLoadTask(this, context.getResources(), view);

            // The user's drawing is loaded whatever the edit state; only the base thumbnail
            // depends on isEditing.
            task.execute(picture.getMostRecentUserFile());
            mostRecentName = picture.getMostRecentUserFile().getName();
            isEditing = mostRecentName.contains("_EDIT");

            pendingLoads.put((String) imageview.getTag(), task);

            if (!isEditing) {

                int id = resources.getIdentifier(thbName.replace("-", "_"), "raw", imageview.getContext().getPackageName());

                if (id != 0) {
                    InputStream in = resources.openRawResource(id);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    IOUtils.closeQuietly(in);
                    if (!isEditing) {
                        imageview.setImageDrawable(new BitmapDrawable(resources, bitmap));
                    }
                } else {
                    String url;
                    thbName = thbName.replace("-", "_");
                    // Only the plain .png URL is used here, with no large variant.
                    url = PictureLoader.pictureBaseUrl + "/thumbs/" + thbName + ".png";

                    Ion.with(imageview)
                            .placeholder(R.drawable.thumb_placeholder)
                            .load(url)
                            .setCallback(new FutureCallback() {
                                @Override
                                public void onCompleted(Exception e, Object imageView) {

                                }
                            });

                }
            }

        } else {
            imageView.setBackground(null);
        }

        return view;

    }

    /**
     * Derives a base thumbnail name from a saved file name. With a dash, the text before the dash
     * and the text up to the next underscore are joined, so animals-cat_x gives animals_cat_1536.
     * Without a dash, the text up to the second underscore is kept, so animals_cat_x gives
     * animals_cat_1536; with fewer underscores the last 17 characters are dropped. An out-of-range
     * substring is caught and yields an empty string. This happens, for example, with animals-cat,
     * which has no underscore after the dash, or with a name shorter than 17 characters.
     */
    private static String thumbBaseName(String name) {

        String thb = "";
        try {
            if (name.contains("-")) {
                int dash = name.indexOf("-");
                int thumbTerminator = name.indexOf("_", dash + 1);
                String cat = name.substring(0, dash);
                String pic = name.substring(dash + 1, thumbTerminator);
                thb = cat + "_" + pic + "_1536";

            } else {

                int thumbTerminator = name.indexOf("_");
                int secondCat = name.indexOf("_", thumbTerminator + 1);
                if (secondCat != -1) {
                    thb = name.substring(0, secondCat) + "_1536";
                } else {

                    thb = name.substring(0, name.length() - 17);
                }

            }
        } catch (StringIndexOutOfBoundsException out) {

        }

        return thb;

    }

    /**
     * Puts the loaded drawing in the cell background and clears the cell's pendingLoads entry.
     */
    @Override
    public final void onDrawableReady(Drawable drawable, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.myartwork_details_base_image);
        imageView.setBackground(drawable);
        pendingLoads.remove(imageView.getTag());
    }


}

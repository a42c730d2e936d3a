/*
 * Fills a grid of picture cells for one category. Each getView call finds a Picture through
 * category.po and PictureCatalog. If the user has saved files for it, the call starts a
 * ThumbnailLoadTask for the most recent one. It then shows the base thumbnail from a raw resource
 * or, when no resource matches, from a URL through Ion. The task reports back through
 * onDrawableReady, which puts the user's image in the cell background, so the thumbnail drawable
 * is drawn over it. pendingLoads links each cell's random string tag to its running task, so a
 * recycled cell can cancel the load it started. The new, price and download badges are then set
 * for each picture.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.data.Category;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.data.PictureLoader;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CategoryAdapter extends BaseAdapter implements ThumbnailLoadTask.DrawableListener {

	private static final String TAG = CategoryAdapter.class.getSimpleName();

	/**
	 * Maps the random tag held by a cell's ImageView to the load running for it. An entry is
	 * removed when a recycled cell cancels its task or when the task delivers its drawable.
	 */
	private final Map<String, ThumbnailLoadTask> pendingLoads = new HashMap<String, ThumbnailLoadTask>();
	private final Random random = new Random();

	private final Context context;
	final Category category;
	/**
	 * Decided once from the screen size at construction. It selects the _large.png URL variant for
	 * downloaded thumbnails.
	 */
	private final boolean useLargeThumbs;
    private String mostRecentName;

    private boolean isEditing = false;

    public CategoryAdapter(Context context, Category category) {
		this.context = context;
		this.category = category;
		this.useLargeThumbs = Colouring.isLargeScreen(context);
	}

	@Override
	public int getCount() {
		// A null category gives an empty grid, so getView, which dereferences category, is not
		// called.
		if (category != null)
			return category.getCategoryPictureKeys().size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed; a cell's picture comes from position via category.po.
		return null;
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
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.image_category_layout, null);
			imageView = (ImageView) view.findViewById(R.id.category_base_image);
		} else {
			// A recycled cell has its images cleared and its unfinished load cancelled under the
			// old tag before a new tag is set. This stops the earlier load before the cell is
			// reused for another position.
			imageView = (ImageView) view.findViewById(R.id.category_base_image);

			imageView.setImageDrawable(null);
			imageView.setBackground(null);
			ThumbnailLoadTask task = pendingLoads.get(imageView.getTag());
			if (task != null) {
				task.cancel(true);
				pendingLoads.remove(imageView.getTag());
			}
		}

		final ImageView imageview = imageView;

		// Each binding gets a fresh random tag, which is the key used in pendingLoads and read
		// back in onDrawableReady.
		imageView.setTag("" + random.nextInt());

        Resources resources = context.getResources();

        String thbName;

        // Position indexes category.po, so that list must be at least as long as
        // getCategoryPictureKeys(), which sets getCount().
        Picture picture = PictureCatalog.pictures.get(category.po.get(position));

        // Reset for every cell so the flag from the previously bound position cannot suppress this
        // cell's thumbnail.
        isEditing = false;

        // A null or empty list means nothing has been saved for this picture, so only the stock
        // thumbnail is shown.
        File[] fileList = picture.getUserFilenames(context);

        if (fileList != null && fileList.length != 0) {

            imageView.setBackground(null);

            ThumbnailLoadTask task = new ThumbnailLoadTask(this, context.getResources(), view);
            pendingLoads.put((String) imageview.getTag(), task);
            // The most recent saved file is handed to the task, which returns it through
            // onDrawableReady as this cell's background.
            task.execute(picture.getMostRecentUserFile());

            mostRecentName = picture.getMostRecentUserFile().getName();
            // When the most recent name contains _EDIT, the base thumbnail is skipped and only the
            // user's image shows.
            isEditing = mostRecentName.contains("_EDIT");

        } else {
            imageView.setBackground(null);
        }

        if (!isEditing) {

            // Raw resource names cannot contain dashes, so a thumb of animals-cat is looked up as
            // animals_cat. getIdentifier returns 0 when no such resource is packaged.
            int id = resources.getIdentifier(picture.getThumb().replace("-", "_"), "raw", imageview.getContext().getPackageName());

            if (id != 0) {
                InputStream inputStream = null;
                try {

                    inputStream = resources.openRawResource(id);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    imageview.setImageDrawable(new BitmapDrawable(resources, bitmap));

                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                thbName = picture.getThumb().replace("-", "_");

                String url;
                if (useLargeThumbs) {
                    // For the same thumb the URL is pictureBaseUrl/thumbs/animals_cat_large.png on
                    // a large screen and pictureBaseUrl/thumbs/animals_cat.png otherwise. Ion
                    // shows thumb_placeholder until the image arrives.
                    url = PictureLoader.pictureBaseUrl + "/thumbs/" + thbName + "_large.png";
                } else {
                    url = PictureLoader.pictureBaseUrl + "/thumbs/" + thbName + ".png";
                }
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

		// category.col must be a string that Color.parseColor accepts, such as #RRGGBB, or the
		// next line throws.
		String bgColor = category.col;

		// Border color and width
		int colour = Color.parseColor(bgColor);
		final int borderPx = (int)context.getResources().getDimension(R.dimen.bg_border_width);
		ImageView bgImageView = (ImageView)view.findViewById(R.id.category_bg);
		// The category_bg background must be a GradientDrawable for this cast. setStroke with zero
		// dash width and zero gap draws a solid border in the category colour.
		GradientDrawable borderDrawable = (GradientDrawable)bgImageView.getBackground();
		borderDrawable.setStroke(borderPx, colour, 0, 0);

		final TextView newFlag = (TextView)view.findViewById(R.id.pack_sash);
		final ImageView bankPriceImage = (ImageView)view.findViewById(R.id.picture_price);
        final ImageView cloudImage = (ImageView)view.findViewById(R.id.picture_cloud);

        if (StoreUtils.isDoodleApp(context)) {
            TextView title = (TextView) view.findViewById(R.id.image_title);
            title.setText(picture.getName());
            title.setVisibility(View.VISIBLE);

            Space space = (Space) view.findViewById(R.id.title_space);
            space.setVisibility(View.VISIBLE);

        }
		// Once the user has saved work for a picture, all three badges are hidden whatever its
		// price or download state.
		if (picture.hasUserPics()) {
			newFlag.setVisibility(View.GONE);
			bankPriceImage.setVisibility(View.GONE);
			cloudImage.setVisibility(View.GONE);
		} else {

			if (picture.isNewFlag()) {
				newFlag.setVisibility(View.VISIBLE);
			} else {
				newFlag.setVisibility(View.GONE);
			}


			// The context must be a PackActivity for this cast. The price badge shows only for a
			// locked picture whose price band is not zero.
			if (((PackActivity)context).isPictureUnlocked(picture.getId()) || picture.getPriceBand() == 0) {
				bankPriceImage.setVisibility(View.GONE);
			} else {
				bankPriceImage.setVisibility(View.VISIBLE);
			}

            if (PictureLoader.needsDownload(context, picture)){
                cloudImage.setVisibility(View.VISIBLE);
            } else {
                cloudImage.setVisibility(View.GONE);
            }
		}

		return view;
	}

    /**
     * Sets the loaded drawable as the cell background and removes the pendingLoads entry under the
     * cell's current tag.
     */
    @Override
    public final void onDrawableReady(Drawable drawable, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.category_base_image);
        imageView.setBackground(drawable);
        pendingLoads.remove(imageView.getTag());
    }
}

/*
 * Supplies one grid cell per post of a Gallery, reading the posts list gallery.po directly so that
 * its size is the item count. Each cell is a recycled or freshly inflated layout whose image Ion
 * fetches asynchronously from a thumbnail URL built from the post's fields, with a placeholder
 * shown meanwhile. The hosting PackActivity is asked whether each post's picture is owned, and the
 * answer shows or hides a price indicator.
 */
package com.fenvidex.colouring.gallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.fenvidex.common.res.R;
import com.fenvidex.colouring.Colouring;
import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.data.Gallery;
import com.fenvidex.colouring.data.GalleryManager;
import com.fenvidex.colouring.data.Post;
import com.fenvidex.colouring.ThumbnailLoadTask.DrawableListener;

/**
 * Custom adapter to show currently loaded pictures
 */
public class GalleryGridAdapter extends BaseAdapter implements DrawableListener {

	private static final String TAG = GalleryGridAdapter.class.getSimpleName();
	final Context context;
	public final Gallery gallery;
	private final boolean isTablet;

	public GalleryGridAdapter(final Context context, final Gallery gallery) {
		this.context = context;
		this.gallery = gallery;
		this.isTablet = Colouring.isLargeScreen(context);
	}

	@Override
	public int getCount() {
		// A null gallery yields an empty grid rather than failing.
		return gallery != null ? gallery.po.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.image_gallery_layout, null);
			imageView = (ImageView) convertView
					.findViewById(R.id.gallery_image);
		} else {
			imageView = (ImageView) convertView
					.findViewById(R.id.gallery_image);
			// A recycled cell still holds the previous post's image, and clearing it stops that
			// picture showing while the new thumbnail loads.
			imageView.setImageDrawable(null);
			imageView.setBackground(null);
		}

		context.getResources();
		
		Post post = gallery.getPostForPosition(position);
		// The URL is the gallery base URL followed by customerToken, filepath and filename, with
		// _thumb.jpg appended, so a filename of pic7 gives a URL ending in pic7_thumb.jpg.
		String thumbnailUrl = GalleryManager.getGalleryBaseUrl() + post.customerToken + post.filepath + post.filename + "_thumb.jpg";
		Ion.with(imageView).placeholder(R.drawable.thumb_placeholder)
			.load(thumbnailUrl)
			.setCallback(new FutureCallback<ImageView>() {
	    			@Override
	    			public void onCompleted(Exception e, ImageView result) {
	    			}
	    		});

		// The context must be a PackActivity, and any other context throws ClassCastException
		// here.
		PackActivity activity = (PackActivity) context;
		boolean isOwned = activity.isPictureUnlocked(post.picture_app_id);
		// Owned pictures have their price indicator hidden, others shown.
		ImageView pictureIndicator = (ImageView) convertView.findViewById(R.id.picture_price);
		if (pictureIndicator != null) {
			pictureIndicator.setVisibility(isOwned ? View.GONE : View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onDrawableReady(Drawable drawable, View view) {
		// Expects the given view to contain a category_base_image ImageView, whose background is
		// set to the drawable.
		ImageView imageView = (ImageView) view.findViewById(R.id.category_base_image);
		imageView.setBackground(drawable);
	}
}

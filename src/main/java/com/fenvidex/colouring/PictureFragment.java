package com.fenvidex.colouring;

import android.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.colouring.data.Picture;
import com.fenvidex.colouring.data.PictureCatalog;

public abstract class PictureFragment extends Fragment {

	public int selectedIndex = -1;
	protected String[] pictureKeys;
	/** Set by the drawing screen when the picture is coloured in; read after each save. */
	public boolean colouredComplete = false;
	public boolean hasShownFirstTimeDialog = false;

	/**
	 * Called with a picture to show; does nothing by default.
	 */
	public void setPicture(Picture picture) {
	}

	/**
	 * Records that the picture of this screen (argument PICTURE_ID) was coloured in completely.
	 */
	public void makePictureComplete() {
		PictureCatalog.getPictureById(getArguments().getString("PICTURE_ID")).getCompletionDates().add(System.currentTimeMillis());
	}

	@Override
	public void onResume(){
		super.onResume();
		// Set screen name for Google Analytics
		Colouring.setCustomDimension(this.getClass().getSimpleName());
		// The screen name is set first so that this view is reported under the concrete subclass
		// name.
		Colouring.sendHit(new HitBuilders.ScreenViewBuilder().build());
	}
}

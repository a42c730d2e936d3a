package com.fenvidex.colouring;

import android.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.fenvidex.colouring.data.Picture;

public abstract class PictureFragment extends Fragment {

	public int selectedIndex = -1;
	protected String[] pictureKeys;

	/**
	 * Called with a picture to show; does nothing by default.
	 */
	public void setPicture(Picture picture) {
	}

	@Override
	public void onResume(){
		super.onResume();
		// Set screen name for Google Analytics
		Colouring.setScreenName(this.getClass().getSimpleName());
		// The screen name is set first so that this view is reported under the concrete subclass
		// name.
		Colouring.sendHit(new HitBuilders.ScreenViewBuilder().build());
	}
}

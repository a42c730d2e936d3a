package com.fenvidex.colouring;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidex.colouring.data.Picture;

/**
 * Grid click handler. It asks the activity to open the options for the tapped picture and passes
 * the picture id and the path of its first user file.
 */
final class PictureGridFragment$1 implements AdapterView.OnItemClickListener {
	final PictureGridFragment pictureGridFragment;
	final MyArtworkAdapter adapter;
	final PackActivity activity;

	PictureGridFragment$1(PictureGridFragment f, MyArtworkAdapter adapter, PackActivity activity) {
		this.pictureGridFragment = f;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		final Picture p = (Picture) adapter.getItem(position);
		final String pictureId = p.getId();
		// The picture must have at least one user file. A null or empty array throws here.
		final String fileName = p.getUserFilenames(activity)[0].getAbsolutePath();

		activity.showScreen(17, new String[] { pictureId, fileName });
	}
}

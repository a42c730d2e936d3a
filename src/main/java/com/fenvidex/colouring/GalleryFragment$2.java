package com.fenvidex.colouring;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * One-shot listener. When scrolling goes idle, it removes itself and selects the target, so the
 * list ends exactly on that item.
 */
final class GalleryFragment$2 implements AbsListView.OnScrollListener {
	final int targetPosition;


	GalleryFragment$2(final int target) {
		targetPosition = target;
	}


	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			view.setOnScrollListener(null);

			final Handler h = new Handler();
			// Posting runs the selection after this callback has returned.
			h.post(new Runnable() {
				@Override
				public final void run() {
					view.setSelection(targetPosition);
				}
			});
		}
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {}
}

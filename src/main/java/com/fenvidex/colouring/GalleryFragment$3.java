package com.fenvidex.colouring;

import android.widget.AbsListView;

/**
 * Posted by scrollToPosition. It smooth-scrolls the target item to offset 0 from the top of the
 * list.
 */
final class GalleryFragment$3 implements Runnable {
	final AbsListView gridView;
	final int targetPosition;


	GalleryFragment$3(final AbsListView gridView, final int target) {
		this.gridView = gridView;
		targetPosition = target;
	}


	@Override
	public final void run() {
		gridView.smoothScrollToPositionFromTop(targetPosition, 0);
	}
}

/*
 * Scroll listener that counts pages of an AbsListView and asks the subclass for more through
 * onLoadMore once the view nears the end of the list; a request stays pending until the item count
 * grows.
 */
package com.fenvidex.colouring.gallery;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for the next page when the end of the list comes near.
 */
abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int lastCurrentPage = 0;

    public EndlessScrollListener() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shrinking count resets the page to lastCurrentPage, and an empty list also re-arms
        // loading, so the next non-empty count advances the page again.
        if (totalItemCount < previousTotal) {
            this.currentPage = lastCurrentPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // With 20 items, first visible 10 and 6 visible, 10 + 6 + 5 reaches 20, so page
        // currentPage + 1 is requested; onLoadMore's return value becomes the loading flag.
        if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount)) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    public abstract boolean onLoadMore(int page, int totalItemsCount);
}

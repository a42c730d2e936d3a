package com.fenvidex.colouring.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenvidex.colouring.PackActivity;
import com.fenvidex.colouring.data.Gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard fragment pager adapter used to populate the ViewPager in {@link GalleryHomeFragment}.
 * <p>The data for this adapter is a list of {@link Gallery} objects which define the content and
 * display order of page fragments.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = GalleryPagerAdapter.class.getSimpleName();
	private List<Gallery> galleries;
	private ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
	/**
	 * Holds the page fragments the adapter currently has, keyed by position. Entries are added on
	 * creation and removed on destroy, so positions not held give null.
	 */
	public SparseArray<GalleryPageFragment> fragments = new SparseArray<GalleryPageFragment>();
	public PackActivity activity;

	public GalleryPagerAdapter(FragmentManager fragmentManager, PackActivity activ) {
		super(fragmentManager);
		activity = activ;
	}

	/**
	 * The page count follows titles. There are no pages until setGalleries has been called.
	 */
	public int getCount() {
		return titles.size();
	}
	
	public final Fragment getItem(int position) {
		// The pager position is also the gallery index the page uses to pick its gallery.
		GalleryPageFragment fragment = GalleryPageFragment.newInstance(position);
		fragments.put(position, fragment);
		return fragment;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }
	
	public final Fragment getFragment(int position) {
	    return fragments.get(position);
	}

	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * Set the galleries data for the adapter and rebuild the titles list for display.
	 * @param newGalleries The new list of Galleries.
	 */
	public final void setGalleries(List<Gallery> newGalleries) {
		this.galleries = newGalleries;
		// A fresh list replaces the old titles, so the count matches the new galleries exactly.
		titles = new ArrayList<CharSequence>();
		for (Gallery g : this.galleries) {
			titles.add(g.getName());
		}
		notifyDataSetChanged();
	}
}

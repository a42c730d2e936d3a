/*
 * Supplies pages for the artwork pager: one "All" tab, whose page is a new PictureGridFragment
 * each time the pager asks for it. Pages that exist are kept by position in fragments.
 */
package com.fenvidex.colouring;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

class PackPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = PackPagerAdapter.class.getSimpleName();
	private final ArrayList<CharSequence> titles = new ArrayList<>();
	/**
	 * Filled in getItem and emptied in destroyItem, so it holds only the pages the pager currently
	 * keeps.
	 */
	SparseArray<PictureGridFragment> fragments = new SparseArray<>();
	PackActivity activity;

	public PackPagerAdapter(FragmentManager fragmentManager, PackActivity activity) {
		super(fragmentManager);
		this.activity = activity;
		titles.add("All");
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// always recreate pages when the data set changes
		return POSITION_NONE;
	}

	@Override
	public final Fragment getItem(int position) {
		PictureGridFragment f = PictureGridFragment.newInstance();
		fragments.put(position, f);
		return f;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}

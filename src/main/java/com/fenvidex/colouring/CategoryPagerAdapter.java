/*
 * Feeds category pages to a ViewPager, one CategoryFragment per title, and remembers which
 * fragments currently exist so callers can reach them by position. The page count and page titles
 * both come from the titles list, so a page exists only for each title already added to it.
 */
package com.fenvidex.colouring;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenvidex.colouring.data.Category;

import java.util.ArrayList;
import java.util.List;

class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = CategoryPagerAdapter.class.getSimpleName();

    ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
    SparseArray<CategoryFragment> fragments = new SparseArray<CategoryFragment>();
    List<Category> categories;
    PackActivity activity;
    public CategoryPagerAdapter(FragmentManager fm, PackActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // The position serves as both the page index and the category index, so the title at
        // position n is paired with catalogue category n.
        CategoryFragment f = CategoryFragment.newInstance(position, position);
        this.fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry on destroy keeps the cache limited to live pages. getCachedFragment
        // therefore returns null for any position the pager has torn down or not yet built.
        this.fragments.remove(position);
    }            

    public final Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

// Stand-in for the support library's FragmentStatePagerAdapter: pages are fragments added to the pager's view.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final FragmentManager fragmentManager;
    private final DataSetObservable observable = new DataSetObservable();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        fragmentManager.getFragmentManager().beginTransaction()
                .add(container.getId(), fragment).commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Unlike the library's adapter, which saves a removed fragment's state and restores it when
     * that page is made again, this stub only removes the fragment, so a rebuilt page starts
     * fresh.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.getFragmentManager().beginTransaction()
                .remove((Fragment) object).commitAllowingStateLoss();
    }

    public void startUpdate(ViewGroup container) {
        fragmentManager.getFragmentManager().executePendingTransactions();
    }

    public void finishUpdate(ViewGroup container) {
        fragmentManager.getFragmentManager().executePendingTransactions();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}

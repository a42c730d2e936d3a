// Stand-in for the support library's ViewPager: shows the adapter's current page fragment inside itself and switches pages.
package android.support.v4.view;

import android.app.Fragment;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private FragmentStatePagerAdapter adapter;
    private int current;
    // Pages made by the adapter, by position: the current page and its neighbours.
    private final SparseArray<Object> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private boolean populatePosted;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }
    };

    private final Runnable populate = new Runnable() {
        @Override
        public void run() {
            populatePosted = false;
            populate();
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStatePagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (int i = 0; i < pages.size(); i++) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
            }
            pages.clear();
        }
        adapter = newAdapter;
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            requestPopulate();
        }
    }

    public FragmentStatePagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current) {
            current = item;
            // Pages switch at once: listeners get onPageSelected but never
            // onPageScrollStateChanged, and they get onPageScrolled only from populate, with zero
            // offset, unlike the library's scrolling pager.
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
        requestPopulate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestPopulate();
    }

    // The pages leave the activity's FragmentManager with the pager, so a host screen that is
    // replaced leaves none behind; they are made again when the pager comes back.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            for (int i = 0; i < pages.size(); i++) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
            }
        }
        pages.clear();
    }

    private void dataChanged() {
        int count = adapter.getCount();
        for (int i = pages.size() - 1; i >= 0; i--) {
            // A page whose getItemPosition returns a new index stays under its old position here,
            // whereas the library moves it to the new one.
            if (pages.keyAt(i) >= count || adapter.getItemPosition(pages.valueAt(i)) == FragmentStatePagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        current = Math.max(0, Math.min(current, count - 1));
        requestPopulate();
    }

    // Pages are added to the activity's FragmentManager later, from the looper: the pager is often
    // made inside another fragment's onCreateView, and it must be in the window to hold them.
    private void requestPopulate() {
        if (!populatePosted) {
            populatePosted = true;
            post(populate);
        }
    }

    private void populate() {
        if (adapter == null || !isAttachedToWindow()) {
            return;
        }
        // Transactions still pending may take the pager out of the window.
        adapter.startUpdate(this);
        if (adapter == null || !isAttachedToWindow()) {
            return;
        }
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        int count = adapter.getCount();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (Math.abs(pages.keyAt(i) - current) > 1) {
                adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        for (int position = Math.max(0, current - 1); position <= Math.min(count - 1, current + 1); position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < pages.size(); i++) {
            View page = ((Fragment) pages.valueAt(i)).getView();
            if (page != null) {
                // Neighbour pages stay built but are hidden with GONE, instead of being laid out
                // beside the current page as in the library.
                page.setVisibility(pages.keyAt(i) == current ? View.VISIBLE : View.GONE);
            }
        }
        if (count > 0) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrolled(current, 0f, 0);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}

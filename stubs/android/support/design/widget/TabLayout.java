// Stand-in for the design library's TabLayout: a row of tabs, one per page title of a ViewPager's adapter, that tell listeners when one is selected.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private FragmentStatePagerAdapter adapter;
    private Tab selected;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the design library, whose setupWithViewPager also links page changes and tab
     * selection both ways, this stub only builds tabs from the adapter's page titles and follows
     * its data changes; it neither moves the pager on a tab click nor adds a page-change listener
     * to it.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        this.viewPager = viewPager;
        adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    private void populate() {
        strip.removeAllViews();
        tabs.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final Tab tab = new Tab();
            tab.position = i;
            tabs.add(tab);
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab.getPosition());
                }
            });
            strip.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        mark(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    // The selected tab is drawn opaque, the others faded.
    private void mark(int position) {
        selected = position >= 0 && position < tabs.size() ? tabs.get(position) : null;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View view = strip.getChildAt(i);
            view.setSelected(i == position);
            view.setAlpha(i == position ? 1f : 0.6f);
        }
    }

    void select(int position) {
        // Reselecting the current tab does nothing here, whereas the library reports it through
        // onTabReselected.
        if (position < 0 || position >= tabs.size() || tabs.get(position) == selected) {
            return;
        }
        mark(position);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(selected);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public static final class Tab {
        private int position;

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }

    // Selects the tab of the page the pager shows.
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            tabLayout.select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

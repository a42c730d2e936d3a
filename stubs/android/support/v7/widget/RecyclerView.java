// Stand-in for the support library's RecyclerView: makes and binds a view for every adapter item, lays them in a row or column and scrolls them.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public List<OnScrollListener> mScrollListeners;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    // Length of all items along the scrolling direction.
    private int extent;
    // 0 idle, 1 dragged, 2 settling
    private int scrollState;
    private final int touchSlop;
    private float lastX;
    private float lastY;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            setScrollState(0);
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            dataChanged();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        requestLayout();
    }

    // Items keep their holder while their view type stays; every item is bound again.
    void dataChanged() {
        // Unlike the library, which binds only the items in view and reuses holders as they
        // scroll, this stub makes a view for every adapter item, so onBindViewHolder runs for all
        // items on each change.
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder != null && holder.viewType == type) {
                adapter.onBindViewHolder(holder, i);
                continue;
            }
            final ViewHolder created = adapter.onCreateViewHolder(this, type);
            created.viewType = type;
            created.itemView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (adapter != null) {
                        adapter.onViewAttachedToWindow(created);
                    }
                }

                // Detaching is not passed on to the adapter, whereas the library reports it
                // through onViewDetachedFromWindow.
                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            adapter.onBindViewHolder(created, i);
            if (holder != null) {
                removeViewAt(i);
                holders.set(i, created);
            } else {
                holders.add(created);
            }
            addView(created.itemView, i);
        }
        while (holders.size() > count) {
            removeViewAt(count);
            holders.remove(count);
        }
    }

    private boolean horizontal() {
        // With no layout manager, or one that is not a LinearLayoutManager, this stub still lays
        // items out in a column, whereas the library lays out nothing without a layout manager.
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).orientation == 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = horizontal();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (horizontal) {
                child.measure(along(lp.width, width), getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
                across = Math.max(across, child.getMeasuredHeight());
            } else {
                child.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width), along(lp.height, height));
                across = Math.max(across, child.getMeasuredWidth());
            }
        }
        setMeasuredDimension(resolveSize(horizontal ? width : across, widthMeasureSpec),
                resolveSize(horizontal ? across : height, heightMeasureSpec));
    }

    // Along the list an item fills the list, has its own size, or its content's.
    private static int along(int size, int listSize) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(listSize, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = horizontal();
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (horizontal) {
                child.layout(offset, 0, offset + child.getMeasuredWidth(), child.getMeasuredHeight());
                offset += child.getMeasuredWidth();
            } else {
                child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
                offset += child.getMeasuredHeight();
            }
        }
        extent = offset;
    }

    // The part of a scroll by delta that stays within the items.
    private int clamp(int delta) {
        int position = horizontal() ? getScrollX() : getScrollY();
        int max = Math.max(0, extent - (horizontal() ? getWidth() : getHeight()));
        return Math.max(0, Math.min(max, position + delta)) - position;
    }

    private void scrollAlong(int delta) {
        int dx = horizontal() ? delta : 0;
        int dy = horizontal() ? 0 : delta;
        scrollBy(dx, dy);
        if (mScrollListeners != null) {
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                if (listener != null) {
                    listener.onScrolled(this, dx, dy);
                }
            }
        }
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        if (mScrollListeners != null) {
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                if (listener != null) {
                    listener.onScrollStateChanged(this, state);
                }
            }
        }
    }

    // Scrolls at once; the list reports itself idle from the looper afterwards.
    public void smoothScrollBy(int dx, int dy) {
        int delta = clamp(horizontal() ? dx : dy);
        if (delta == 0) {
            return;
        }
        setScrollState(2);
        scrollAlong(delta);
        removeCallbacks(settle);
        post(settle);
    }

    void scrollToItem(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        smoothScrollBy(child.getLeft() - getScrollX(), child.getTop() - getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(horizontal() ? ev.getX() - lastX : ev.getY() - lastY) > touchSlop) {
            setScrollState(1);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int delta = clamp(Math.round(horizontal() ? lastX - ev.getX() : lastY - ev.getY()));
                setScrollState(1);
                if (delta != 0) {
                    scrollAlong(delta);
                }
                break;
            // Lifting the finger ends the scroll at once with no fling, so a drag goes from state
            // 1 straight to 0; the library may fling and report settling (2) first.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(0);
                break;
            default:
                break;
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    public abstract static class Adapter {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public void onViewAttachedToWindow(ViewHolder holder) {
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    // Scroll state handed to a layout manager; this list keeps none.
    public static class State {
    }
}

// Stand-in for the support library's DrawerLayout: the first child is the content, the second the drawer shown over it when open;
// it has one drawer, so every gravity names that drawer.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private boolean open;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showDrawer();
    }

    private void showDrawer() {
        View drawer = getChildAt(1);
        if (drawer != null) {
            drawer.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        return open;
    }

    // Opening from code works in every lock mode; the lock only keeps gestures from opening it.
    public void openDrawer(int gravity) {
        open = true;
        showDrawer();
    }

    public void closeDrawers() {
        open = false;
        showDrawer();
    }

    public void setDrawerLockMode(int lockMode) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawers();
        }
    }

    // A touch outside the open drawer closes it and goes no further.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = getChildAt(1);
        if (open && drawer != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (ev.getX() < drawer.getLeft() || ev.getX() >= drawer.getRight()
                || ev.getY() < drawer.getTop() || ev.getY() >= drawer.getBottom())) {
            closeDrawers();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

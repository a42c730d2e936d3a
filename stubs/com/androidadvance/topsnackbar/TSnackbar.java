// Stand-in for TSnackbar (com.androidadvance.topsnackbar.TSnackbar): a message bar shown at the top of the window content.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /** The bar itself; callers colour it. */
    private final View mView;
    private final ViewGroup parent;
    private final int duration;

    private TSnackbar(View view, CharSequence text, int duration) {
        View content = view.getRootView().findViewById(android.R.id.content);
        parent = content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) view;
        this.duration = duration;
        Context context = view.getContext();
        int pad = Math.round(14 * context.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(context);
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(0xDE000000);
        textView.setPadding(pad, pad, pad, pad);
        FrameLayout bar = new FrameLayout(context);
        bar.setBackgroundColor(0xFFEEEEEE);
        bar.addView(textView);
        mView = bar;
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(view, text, duration);
    }

    public static TSnackbar make(View view, int resId, int duration) {
        return new TSnackbar(view, view.getResources().getText(resId), duration);
    }

    public View getView() {
        return mView;
    }

    /** Adds the bar at the top and removes it after about 1.5 s (short) or 2.75 s (long). */
    public void show() {
        // Unlike the library, the bar appears at once, with no slide-in animation and no queue, so
        // bars shown together overlap.
        parent.addView(mView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        parent.postDelayed(() -> parent.removeView(mView), duration == LENGTH_SHORT ? 1500 : 2750);
    }
}

// Stand-in for the coin-burst effect under its shortened name (com.a.a.d = com.animation.effects.AnimatorUI).
package com.a.a;

import android.app.Activity;
import android.view.View;

import com.animation.effects.AnimatorUI;

public class d extends AnimatorUI {
    public d(Activity activity, int maxCount, int drawableResId) {
        super(activity, maxCount, drawableResId);
    }

    public d a() {
        setup();
        return this;
    }

    public void a(View view, int count) {
        emit(view, count);
    }
}

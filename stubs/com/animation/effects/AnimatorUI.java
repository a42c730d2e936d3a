// Stand-in for the coin-burst effect (com.animation.effects.AnimatorUI): copies of a drawable fly out from a view.
package com.animation.effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class AnimatorUI {
    private final Activity activity;
    private final int maxCount;
    private final int drawableResId;
    private ViewGroup overlay;

    public AnimatorUI(Activity activity, int maxCount, int drawableResId) {
        this.activity = activity;
        this.maxCount = maxCount;
        this.drawableResId = drawableResId;
    }

    /** Uses the window's decor view as the layer the copies are drawn in. */
    public AnimatorUI setup() {
        overlay = (ViewGroup) activity.getWindow().getDecorView();
        return this;
    }

    /** Bursts min(count, maxCount) copies outward from the view's centre; they fade and are removed. */
    public void emit(View view, int count) {
        final ViewGroup layer = overlay;
        int[] from = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(from);
        layer.getLocationOnScreen(origin);
        final float x = from[0] - origin[0] + view.getWidth() / 2f;
        final float y = from[1] - origin[1] + view.getHeight() / 2f;
        final float reach = 150 * activity.getResources().getDisplayMetrics().density;
        final int n = Math.max(0, Math.min(count, maxCount));
        final ImageView[] copies = new ImageView[n];
        final float[] dx = new float[n];
        final float[] dy = new float[n];
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float distance = reach * (0.5f + random.nextFloat() / 2);
            dx[i] = (float) Math.cos(angle) * distance;
            dy[i] = (float) Math.sin(angle) * distance;
            copies[i] = new ImageView(activity);
            copies[i].setImageResource(drawableResId);
            layer.addView(copies[i], new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final float[] half = new float[2];
        if (n > 0 && copies[0].getDrawable() != null) {
            half[0] = Math.max(0, copies[0].getDrawable().getIntrinsicWidth()) / 2f;
            half[1] = Math.max(0, copies[0].getDrawable().getIntrinsicHeight()) / 2f;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            float t = (Float) animation.getAnimatedValue();
            for (int i = 0; i < n; i++) {
                copies[i].setTranslationX(x - half[0] + dx[i] * t);
                copies[i].setTranslationY(y - half[1] + dy[i] * t);
                copies[i].setAlpha(1 - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView copy : copies) {
                    layer.removeView(copy);
                }
            }
        });
        animator.start();
    }
}

/*
 * Holds the colour as separate rgb and alpha fields and draws a bar whose left end is fully clear
 * and right end opaque, with the marker at alpha / 255 along it. setColor splits an ARGB value
 * into those fields, and a touch sets alpha from the finger's place on the bar. report joins them
 * back and sends the result to the listener.
 */
package com.fenvidex.colouring.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparency bar from clear to the opaque colour, over white. It reports the colour with the
 * chosen alpha in the top byte.
 */
public class HSVTransSlider extends View {

    private int rgb;
    private int alpha = 255;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerDialog.ColorListener listener;

    public HSVTransSlider(Context context) {
        super(context);
    }

    public HSVTransSlider(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HSVTransSlider(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Takes the colour and its alpha; with notify true the listener hears it too.
     */
    public void setColor(int argb, boolean notify) {
        rgb = argb & 0x00FFFFFF;
        // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
        alpha = argb >>> 24;
        if (notify) {
            report();
        }
        invalidate();
    }

    public void setListener(ColorPickerDialog.ColorListener listener) {
        this.listener = listener;
    }

    private void report() {
        if (listener != null) {
            listener.onColorChanged((alpha << 24) | rgb);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        float inset = getHeight() / 4f;
        float right = getWidth() - inset;
        barPaint.setShader(null);
        barPaint.setColor(Color.WHITE);
        // White goes down first so the clear end of the gradient shows white beneath it.
        canvas.drawRect(inset, inset, right, getHeight() - inset, barPaint);
        barPaint.setShader(new LinearGradient(inset, 0, right, 0, rgb, 0xFF000000 | rgb, Shader.TileMode.CLAMP));
        canvas.drawRect(inset, inset, right, getHeight() - inset, barPaint);
        // Width 200 and height 40 give inset 10 and right 190; alpha 128 puts the marker near x
        // 100.4.
        float x = inset + alpha / 255f * (right - inset);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(6);
        markerPaint.setColor(Color.WHITE);
        canvas.drawRect(x - 4, 2, x + 4, getHeight() - 2, markerPaint);
        markerPaint.setStrokeWidth(2);
        markerPaint.setColor(Color.BLACK);
        canvas.drawRect(x - 4, 2, x + 4, getHeight() - 2, markerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float inset = getHeight() / 4f;
            // The denominator is the drawn bar's length (right minus inset); x 100 on that bar
            // gives fraction 0.5 and alpha 128, and touches past either end clamp to 0 or 255.
            float fraction = (event.getX() - inset) / (getWidth() - 2 * inset);
            alpha = Math.round(255 * Math.max(0f, Math.min(1f, fraction)));
            report();
            invalidate();
        }
        return true;
    }
}

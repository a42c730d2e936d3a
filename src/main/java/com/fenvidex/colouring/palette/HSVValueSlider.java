/*
 * Draws a bar shading from black to the current hue and saturation at full brightness, with a
 * marker at the current brightness, and lets a touch pick a new brightness. setColor, onTouchEvent
 * and onDraw all share one HSV array. Each change goes through report, which hands the listener
 * the RGB without alpha, and then invalidate redraws the bar.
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
 * Brightness (HSV value) bar from black to the full colour. It reports the colour's RGB with the
 * alpha byte clear, as ColorPickerDialog keeps alpha apart.
 */
public class HSVValueSlider extends View {

    /**
     * Hue in degrees, then saturation and value in 0..1. It starts at saturation 0 and value 1,
     * which is white.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerDialog.ColorListener listener;

    public HSVValueSlider(Context context) {
        super(context);
    }

    public HSVValueSlider(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HSVValueSlider(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * With notify false the colour is taken whole, brightness too (as the dialog opens). With
     * notify true only its hue and saturation are taken, the slider keeps its brightness, and the
     * listener hears the result.
     */
    public void setColor(int colour, boolean notify) {
        // The colour is read into a scratch array so that the kept brightness in hsv[2] survives
        // when notify is true.
        float[] given = new float[3];
        Color.colorToHSV(colour, given);
        hsv[0] = given[0];
        hsv[1] = given[1];
        if (notify) {
            report();
        } else {
            hsv[2] = given[2];
        }
        invalidate();
    }

    public void setListener(ColorPickerDialog.ColorListener listener) {
        this.listener = listener;
    }

    private void report() {
        if (listener != null) {
            // Masking clears the top byte, so opaque red 0xFFFF0000 is reported as 0x00FF0000.
            listener.onColorChanged(Color.HSVToColor(hsv) & 0x00FFFFFF);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // A quarter of the height is left free on each side. With width 400 and height 40, the bar
        // runs from x 10 to 390 and from y 10 to 30.
        float inset = getHeight() / 4f;
        float right = getWidth() - inset;
        barPaint.setShader(new LinearGradient(inset, 0, right, 0, Color.BLACK,
                Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(inset, inset, right, getHeight() - inset, barPaint);
        // With those numbers, value 0.5 puts the marker at 10 + 0.5 × 380 = 200.
        float x = inset + hsv[2] * (right - inset);
        // A wide white stroke under a thin black one keeps the marker visible at both ends of the
        // bar.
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
            // This is the inverse of the marker mapping: x 200 gives (200 − 10) / 380 = 0.5.
            // Touches left or right of the bar clamp to 0 or 1.
            float value = (event.getX() - inset) / (getWidth() - 2 * inset);
            hsv[2] = Math.max(0f, Math.min(1f, value));
            report();
            invalidate();
        }
        return true;
    }
}

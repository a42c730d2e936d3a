/*
 * Keeps the chosen colour as an HSV triple whose brightness stays at 1: setColor takes a colour in
 * and drops its brightness, and onDraw places the marker from hue and saturation. A touch turns
 * the finger's offset from the centre into hue (angle) and saturation (distance over radius), then
 * redraws and passes the opaque result to the listener. Marker drawing and touch mapping use the
 * same angle convention, so the marker sits under the finger.
 */
package com.fenvidex.colouring.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue and saturation wheel: hue runs round the circle clockwise from the right, saturation out
 * from the white centre. A touch reports the colour under the finger at full brightness.
 */
public class HSVColorWheel extends View {

    private final float[] hsv = {0f, 0f, 1f};
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerDialog.ColorListener listener;

    public HSVColorWheel(Context context) {
        super(context);
    }

    public HSVColorWheel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HSVColorWheel(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setColor(int colour) {
        Color.colorToHSV(colour, hsv);
        // Brightness is forced to full because the wheel shows only hue and saturation, so the
        // marker position ignores it.
        hsv[2] = 1f;
        invalidate();
    }

    public void setListener(ColorPickerDialog.ColorListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 8;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (r <= 0) {
            return;
        }
        // Seven stops at 0, 60, ... 300 and back to 0 degrees, so the sweep ends on red where it
        // began and has no seam.
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        wheelPaint.setShader(new SweepGradient(cx, cy, hues, null));
        canvas.drawCircle(cx, cy, r, wheelPaint);
        // A white centre fading to clear white over the radius lowers saturation towards the
        // middle, matching hsv[1] = distance / r.
        wheelPaint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, wheelPaint);

        double angle = Math.toRadians(hsv[0]);
        float mx = cx + (float) (Math.cos(angle) * hsv[1] * r);
        float my = cy + (float) (Math.sin(angle) * hsv[1] * r);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(6);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(mx, my, 12, markerPaint);
        markerPaint.setStrokeWidth(2);
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(mx, my, 12, markerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // With screen y pointing down, atan2 grows clockwise; a touch at dx 0, dy r/2 gives hue 90
        // (straight below) and saturation 0.5.
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        hsv[0] = hue < 0 ? hue + 360f : hue;
        // Touches outside the circle clamp to full saturation instead of going past the rim.
        hsv[1] = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) / radius());
        invalidate();
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
        return true;
    }
}

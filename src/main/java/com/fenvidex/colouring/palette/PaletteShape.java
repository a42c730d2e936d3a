package com.fenvidex.colouring.palette;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Drawing state for one palette cell: a fill colour, an anti-aliased fill paint, a path, a centre
 * and size, a visibility flag, and border settings. setBounds stores the geometry and sets the
 * paint's rounded-corner effect from it, so the corner radius follows every resize.
 */
public class PaletteShape {
    private final static String TAG = PaletteShape.class.getSimpleName();

    /**
     * 0xffff0000 is opaque red, used until a caller assigns a colour.
     */
    public int color = 0xffff0000;
    final Paint paint;
    final Path path = new Path();

    boolean visible = true;
    float centerX;
    float centerY;
    float width;
    float height;

    boolean hasBorder = false;
    float borderWidth;
    int borderColor;

    private final View view;

    public PaletteShape(View v) {
        view = v;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * The corner radius is a tenth of the larger of width and height, so 80 × 60 gives 8.
     */
    public final void setBounds(float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        if (width > height) {
             paint.setPathEffect(new CornerPathEffect(width/10));
        } else {
            paint.setPathEffect(new CornerPathEffect(height/10));
        }
    }

    /**
     * Both border setters set hasBorder; this class never clears it.
     */
    public final void setBorder(float borderWidth, int borderColor) {
        hasBorder = true;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * borderColor keeps its earlier value, which is 0 if it was never set.
     */
    public final void setBorderWidth(float borderWidth) {
        hasBorder = true;
        this.borderWidth = borderWidth;
    }
}

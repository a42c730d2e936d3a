package com.fenvidex.colouring.palette;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * One tappable cell of a palette, holding its own path and paint.
 */
public class PaletteShape {
    private final static String TAG = PaletteShape.class.getSimpleName();

    public int color = 0xffff0000;
    final Paint paint;
    final Path path = new Path();

    boolean visible = true;
    float left;
    float top;
    float width;
    float height;

    boolean dirty = false;
    float offset;
    int side;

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
     * The r and b values are stored as width and height. The corner radius is a tenth of the
     * larger one, so 80 × 60 gives 8.
     */
    public final void setBounds(float l, float t, float r, float b) {
        left = l;
        top = t;
        width = r;
        height = b;
        if (r > b) {
             paint.setPathEffect(new CornerPathEffect(r/10));
        } else {
            paint.setPathEffect(new CornerPathEffect(b/10));
        }
    }

    /**
     * Both offset setters set dirty; this class never clears it.
     */
    public final void setOffsetAndSide(float offset, int side) {
        dirty = true;
        this.offset = offset;
        this.side = side;
    }

    public final void setOffset(float offset) {
        dirty = true;
        this.offset = offset;
    }
}

package com.fenvidex.colouring.palette;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One swatch in the shade strip. selected turns true once a size is set.
 */
final class ShadeSwatch {
    final Path path = new Path();
    final Paint paint = new Paint();

    private float centerX;
    private float centerY;
    private float width;
    private float height;

    boolean selected = false;
    float size;
    int index;
    int color;

    public ShadeSwatch() {
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * sx and sy are the centre. The corner radius is a tenth of the height.
     */
    public final void setBounds(float sx, float sy, float w, float h) {
        centerX = sx;
        centerY = sy;
        width = w;
        height = h;
        paint.setPathEffect(new CornerPathEffect(h / 10));
    }

    public final void setSizeAndIndex(float s, int i) {
        selected = true;
        size = s;
        index =i;
    }

    public final void setSize(float s) {
        selected = true;
        size = s;
    }

    /**
     * size shrinks the full box. With height 100 and size 20, the edges sit 40 above and 40 below
     * the centre.
     */
    public final void buildPath() {
        float txo = (height - size) / 2;
        float tyo = (width  - size) / 2;
        path.reset();
        path.moveTo(centerX - tyo, centerY + txo);
        path.lineTo(centerX - tyo, centerY - txo);
        path.lineTo(centerX + tyo, centerY - txo);
        path.lineTo(centerX + tyo, centerY + txo);
        path.close();
    }
}

package com.fenvidex.colouring.palette;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One swatch in the shade strip. hasBorder turns true once a border width is set.
 */
final class ShadeSwatch {
    final Path path = new Path();
    final Paint paint = new Paint();

    private float centerX;
    private float centerY;
    private float width;
    private float height;

    boolean hasBorder = false;
    float borderWidth;
    int borderColor;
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
     * The corner radius is a tenth of the height.
     */
    public final void setBounds(float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        paint.setPathEffect(new CornerPathEffect(height / 10));
    }

    public final void setBorder(float borderWidth, int borderColor) {
        hasBorder = true;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public final void setBorderWidth(float borderWidth) {
        hasBorder = true;
        this.borderWidth = borderWidth;
    }

    /**
     * borderWidth shrinks the full box. With height 100 and borderWidth 20, the edges sit 40 above
     * and 40 below the centre.
     */
    public final void buildPath() {
        float halfHeight = (height - borderWidth) / 2;
        float halfWidth = (width  - borderWidth) / 2;
        path.reset();
        path.moveTo(centerX - halfWidth, centerY + halfHeight);
        path.lineTo(centerX - halfWidth, centerY - halfHeight);
        path.lineTo(centerX + halfWidth, centerY - halfHeight);
        path.lineTo(centerX + halfWidth, centerY + halfHeight);
        path.close();
    }
}

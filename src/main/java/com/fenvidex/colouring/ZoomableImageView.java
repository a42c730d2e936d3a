package com.fenvidex.colouring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Base of the drawing view: a GestureImageView whose picture is drawn in layers. viewMatrix holds
 * the scale alone, the translation being offsetX/offsetY, so a screen point p lands on image pixel
 * inverse(viewMatrix)(p) + imageSize / 2 - offset / scale.
 */
public abstract class ZoomableImageView extends GestureImageView {

    /** Kept equal to setScale(scale, scale); null until the image is first fitted to the view. */
    Matrix viewMatrix;
    private final Paint paperPaint = new Paint();

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paperPaint.setColor(Color.WHITE);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        if (viewMatrix == null) {
            viewMatrix = new Matrix();
        }
        viewMatrix.setScale(scale, scale);
    }

    /**
     * Draws one layer over the image's area: the white paper under the colouring (overlay false),
     * as the export puts white under it, or the line art on top (overlay true).
     */
    protected void drawLayer(Canvas canvas, boolean overlay) {
        if (imageDrawable == null) {
            return;
        }
        if (overlay) {
            imageDrawable.draw(canvas);
        } else {
            canvas.drawRect(imageDrawable.getBounds(), paperPaint);
        }
    }

    /**
     * Back to the whole picture fitted and centred.
     */
    public void refresh() {
        resetImage();
        invalidate();
    }

    /**
     * Called as a stroke starts: a running fling or zoom animation is stopped, since the stroke is
     * mapped to bitmap pixels with the scale and position it was drawn at.
     */
    void refreshHistoryGuard() {
        cancelAnimation();
    }
}

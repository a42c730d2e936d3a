/*
 * Draws a staggered grid of hexagonal shade swatches generated from one base colour, and lets the
 * user pick one by touch, reporting it to a ShadeListener. setShadePalette builds a ShadePalette
 * of rows by cols from the colour and copies its colours into the ShadeSwatch list. onMeasure
 * sizes the cells, places each swatch and widens the selected swatch's border: in portrait rows
 * run across the view, in landscape they become columns filled from the bottom. onTouchEvent
 * reverses that geometry on ACTION_UP, asks the palette for an index and moves the highlight
 * through setSelectedPosition and updateSelection.
 */
package com.fenvidex.colouring.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvidex.colouring.Colouring;
import com.fenvidex.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ShadeView extends View {
    private static final String TAG = ShadeView.class.getSimpleName();
    /**
     * Grid size read from the svRows and svCols attributes, each defaulting to 1; every palette
     * built by setShadePalette uses them.
     */
    private int cols;
    private int rows;
    private int viewHeight;
    private int viewWidth;
    /**
     * Cell and gap sizes, recomputed on every measure and reused by the touch lookup.
     */
    private float buttonWidth;
    private float buttonHeight;
    private float spacerWidth;
    private float spacerHeight;

    private int borderWidth = 0;
    private int borderWidthSelected = 0;
    private int borderColor = Color.BLACK;
    private final List<ShadeSwatch> buttons = new ArrayList<>();
    /**
     * Index into buttons of the highlighted swatch, read by onMeasure and updateSelection.
     */
    private int selectedPosition;
    private ShadeSwatch selectedButton;

    private ShadePalette palette;
    private ShadeListener listener;

    public ShadeView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ShadeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public ShadeView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(context, attributeSet);
    }

    /**
     * Reads border colour, border widths and grid counts, recycling the TypedArray in finally;
     * absent widths come back as -1 and are clamped to 0.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ShadeView, 0, 0);

        try {
            this.borderColor = typedArray.getInteger(R.styleable.ShadeView_svBorderColor, this.borderColor);
            this.borderWidth = typedArray.getDimensionPixelSize(R.styleable.ShadeView_svBorderWidth, -1);
            this.borderWidthSelected = typedArray.getDimensionPixelSize(R.styleable.ShadeView_svBorderWidthSelected, -1);

            this.rows = typedArray.getInteger(R.styleable.ShadeView_svRows, 1);
            this.cols = typedArray.getInteger(R.styleable.ShadeView_svCols, 1);

        } finally {
            typedArray.recycle();
        }

        if (this.borderWidth < 0) {
            this.borderWidth = 0;
        }
        if (this.borderWidthSelected < 0) {
            this.borderWidthSelected = 0;
        }
    }

    /**
     * Builds a new palette on every call. Swatches are created only while the list is empty; later
     * calls recolour the existing swatches by index and rely on the list matching
     * palette.colorCount(). The selection is only recorded here, and its border takes effect at
     * the next measure or updateSelection.
     */
    public void setShadePalette(int color) {
        palette = new ShadePalette(rows, cols, color);


        if (buttons.size() == 0) {

            for (int i = 0; i < palette.colorCount(); i++) {

                float hsv[] = new float[3];
                Color.colorToHSV(palette.colorAt(i), hsv);
                ShadeSwatch shadeButton = new ShadeSwatch();
                shadeButton.color = palette.colorAt(i);
                shadeButton.setBorder(this.borderWidth, this.borderColor);
                buttons.add(shadeButton);
            }
        } else {
            for (int i = 0; i < palette.colorCount(); i++) {
                ShadeSwatch sb = buttons.get(i);
                sb.color = palette.colorAt(i);
                sb.setBorder(this.borderWidth, this.borderColor);
            }
        }

        setSelectedPosition(palette.selectedIndex);

    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ShadeSwatch b : buttons) {
            // A swatch with a border is stroked in its border colour and width. The fill drawn
            // after covers the stroke's inner half.
            if (b.hasBorder) {
                b.paint.setColor(b.borderColor);
                b.paint.setStyle(Paint.Style.STROKE);
                b.paint.setStrokeWidth(b.borderWidth);
                canvas.drawPath(b.path, b.paint);
            }
            // The HSV conversion only feeds a log line, written for every swatch on every draw.
            float hsv[] = new float[3];
            Color.colorToHSV(b.color, hsv);
            Log.i("fenvidex", "FGColor " + hsv[0] + " / " + hsv[1] + " / " + hsv[2]);

            b.paint.setColor(b.color);
            b.paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(b.path, b.paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // As in PaletteView, the spec size is used only for EXACTLY; otherwise the previous size
        // is kept.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : viewWidth;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : viewHeight;
        viewWidth = width;
        viewHeight = height;

        if (Colouring.isPortrait(getContext())) {

            // viewWidth and viewHeight are ints, so these spacer divisions truncate: width 1080
            // gives a 10 px spacer. The stacked height is 4/3 cells per pair of rows (rows / 2
            // being integer division), plus 1 for an odd row or 1/3 otherwise: rows 3 gives 1.333
            // + 1 = 2.333.
            spacerWidth = viewWidth / 100;
            buttonWidth = (viewWidth - (cols + 1f) * spacerWidth) / cols;

            float stackedCells = (rows / 2 * (4 / 3f));
            stackedCells += rows % 2 != 0 ? 1 : 1 / 3f;

            spacerHeight = viewHeight / 10;
            buttonHeight = (viewHeight - (rows + 1) * spacerHeight) / stackedCells;

            int k = 0;

            // Rows overlap: each row starts a spacer plus two thirds of a cell below the one
            // before, so buttonHeight 90 and a spacer of 20 give a pitch of 80.
            float rowPitch = spacerHeight + 2f * (buttonHeight / 3f);
            for (int i = 0; i < rows; i++) {
                // Odd rows shift right by half a cell plus 5 px and hold cols - 1 swatches.
                float offset = i % 2 != 0 ? (buttonWidth / 2) + 5f : 0f;
                final int count = i % 2 != 0 ? cols - 1 : cols;
                for (int j = 0; j < count; j++) {
                    float x = spacerWidth + (buttonWidth / 2f) + j * (buttonWidth + spacerWidth) + offset;
                    float y = spacerHeight + (buttonHeight / 2f) + i * rowPitch;
                    ShadeSwatch shadeButton = buttons.get(k++);
                    shadeButton.setBorderWidth(this.borderWidth);
                    shadeButton.setBounds(x, y, buttonWidth, buttonHeight);
                    shadeButton.setBorder(this.borderWidth, this.borderColor);
                    shadeButton.buildPath();
                }
            }
            // Every swatch was just reset to borderWidth, so only the selection needs widening.
            // selectedPosition must index into buttons.
            selectedButton = buttons.get(selectedPosition);
            selectedButton.setBorderWidth(this.borderWidthSelected);
        } else {
            // Landscape mirrors portrait with the axes swapped: cols cells stack down the height
            // with a 1 % spacer, and rows spread across the width with a 10 % spacer.
            spacerHeight = viewHeight / 100;
            buttonHeight = (viewHeight - (cols + 1f) * spacerHeight) / cols;

            float stackedCells = (rows / 2 * (4 / 3f));
            stackedCells += rows % 2 != 0 ? 1 : 1 / 3f;

            spacerWidth = viewWidth / 10;
            buttonWidth = (viewWidth - (rows + 1) * spacerWidth) / stackedCells;

            int k = 0;
            float rowPitch = spacerWidth + 2f * (buttonWidth / 3f);

            for (int i = 0; i < rows; i++) {
                float offset = i % 2 != 0 ? (buttonHeight / 2) + 5f : 0f;
                final int count = i % 2 != 0 ? cols - 1 : cols;
                for (int j = 0; j < count; j++) {
                    float x = spacerWidth + (buttonWidth / 2f) + i * rowPitch;
                    // (count - 1 - j) fills each row from the bottom, matching the bottom-based
                    // touch lookup.
                    float y = spacerHeight + (buttonHeight / 2f) + (count - 1 - j) * (buttonHeight + spacerHeight) + offset;
                    ShadeSwatch shadeButton = buttons.get(k++);
                    shadeButton.setBorderWidth(this.borderWidth);
                    shadeButton.setBounds(x, y, buttonWidth, buttonHeight);
                    shadeButton.setBorder(this.borderWidth, this.borderColor);
                    shadeButton.buildPath();
                }
            }
            selectedButton = buttons.get(selectedPosition);
            selectedButton.setBorderWidth(this.borderWidthSelected);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        boolean result = true;
        // DOWN returns true so the UP arrives; every other action, MOVE included, returns false.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                int column;
                int row;
                if (Colouring.isPortrait(getContext())) {
                    // The row is the one whose centre is nearest, rows being a spacer plus two
                    // thirds of a cell apart. Odd rows shift the column lookup by half a pitch.
                    row = (int) ((y - spacerHeight - buttonHeight / 2f) / (spacerHeight + 2f * buttonHeight / 3f) + 0.5f);
                    float pitch = buttonWidth + spacerWidth;
                    column = row % 2 == 0 ? (int) (x / pitch) : (int) ((x - pitch / 2f) / pitch);
                } else {
                    // With a spacer of 20, a cell 90 wide and a pitch of 80, x = 150 gives (150 -
                    // 65) / 80 + 0.5 = 1.56, truncated to row 1. Columns then count up from the
                    // bottom edge, as in the landscape layout.
                    row = (int) ((x - spacerWidth - buttonWidth / 2f) / (spacerWidth + 2f * buttonWidth / 3f) + 0.5f);
                    float pitch = buttonHeight + spacerHeight;
                    float boardHeight = getHeight();
                    column = row % 2 == 0 ? (int) ((boardHeight - y) / pitch) : (int) ((boardHeight - y - pitch / 2f) / pitch);
                }
                // The index from indexAt goes straight to updateSelection, which looks it up in
                // buttons, so it must be in range; the listener then receives the newly
                // highlighted swatch.
                setSelectedPosition(palette.indexAt(row, column));
                updateSelection();
                if (listener != null) {
                    listener.onShadeSelected(selectedButton);
                }

                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    public void setShadeListener(ShadeListener listener) {
        this.listener = listener;
    }

    /**
     * Only records the index; updateSelection or the next measure applies it.
     */
    private void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Resets every swatch to the normal border, widens the one at selectedPosition and redraws.
     */
    public final void updateSelection() {
        for (ShadeSwatch b : buttons) {
            b.setBorderWidth(this.borderWidth);
        }

        selectedButton = buttons.get(selectedPosition);
        selectedButton.setBorderWidth(this.borderWidthSelected);
        invalidate();
    }

    public ShadePalette getShadePalette() {
        return palette;
    }
}

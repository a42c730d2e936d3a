/*
 * Draws a palette of hexagonal colour cells in staggered rows, lets the user pick one by touch,
 * and reports picks and arrow taps to a PaletteListener. setHexPalette keeps one PaletteShape per
 * palette colour. onMeasure records the view size and calls layoutButtons, which sizes the cells
 * and builds each hexagon path and both arrow paths; in landscape it does this through
 * layoutHexGrid, with rows turned into vertical columns. onDraw paints from that shared state.
 * onTouchEvent reverses the same geometry on ACTION_UP to turn a touch point into a row, a column
 * and then a palette index.
 */
package com.fenvidex.colouring.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvidex.colouring.Colouring;
import com.fenvidex.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PaletteView extends View {
    private static final String TAG = PaletteView.class.getSimpleName();
    /**
     * Row and column counts of the staggered grid: even rows hold cols cells and odd rows cols -
     * 1. Both are set in setHexPalette and stay 0 before that.
     */
    private int rows;
    private int cols;
    /**
     * Last measured size in pixels, 0 until the first onMeasure; setHexPalette treats a non-zero
     * width as the sign that a layout can run at once.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Gaps between cells in whole pixels, read from attributes with defaults of 10 and 4.
     */
    private float spacerWidth;
    private float spacerHeight;
    /**
     * Cell size computed by layoutButtons and reused by onTouchEvent to find the column pitch, so
     * touches map correctly only against the latest layout.
     */
    private float buttonWidth;
    private float buttonHeight;

    /**
     * Arrow triangles built during layout beside the first and last cell of odd rows; each later
     * odd row overwrites the ones from the odd row before it.
     */
    private Path leftArrow, rightArrow;
    private int borderWidth = 0;
    private int borderWidthSelected = 0;
    private int borderColor = Color.BLACK;
    /**
     * One shape per palette colour, in palette index order; layout consumes them in that order row
     * by row, so a list position equals a palette index.
     */
    private final List<PaletteShape> buttons = new ArrayList<>();
    private HexPalette palette;

    private PaletteListener listener;
    private PaletteShape selectedButton;

    /**
     * Copies colours and enabled flags into the shapes. The view's rows come from the palette's
     * columns field and its cols from the palette's rows field. A new shape list is built only
     * when the colour count changes, and is laid out at once if the view already has a width;
     * otherwise the next onMeasure lays it out. When the count is the same, the shapes are reused
     * in place and keep their current paths.
     */
    public void setHexPalette(HexPalette hexPalette) {
        this.palette = hexPalette;
        this.rows = hexPalette.columns;
        this.cols = hexPalette.rows;

        if (buttons.size() != hexPalette.colorCount()) {
            buttons.clear();
            for (int i = 0; i < hexPalette.colorCount(); i++) {
                PaletteShape pb = new PaletteShape(this);
                pb.color = hexPalette.colorAt(i);
                pb.visible = hexPalette.isEnabled(i);
                pb.setBorder(borderWidth, borderColor);
                buttons.add(pb);
            }

            if (viewWidth != 0) {
                layoutButtons();
            }
        } else {
            for (int i = 0; i < hexPalette.colorCount(); i++) {
                PaletteShape pb = buttons.get(i);
                pb.color = hexPalette.colorAt(i);
                pb.visible = hexPalette.isEnabled(i);
                pb.setBorder(borderWidth, borderColor);
            }
        }
    }

    private HexPalette getHexPalette() {
        return palette;
    }

    /**
     * Stroke paint used only for the arrows; cells draw with their own paint.
     */
    private Paint paint;

    public PaletteView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Arrow visibility flags, changed by the setters and read only in onDraw.
     */
    private boolean leftArrowVisible = true;
    private boolean rightArrowVisible = true;

    public PaletteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Reads the border colour, border widths and spacers from the theme-resolved attributes,
     * recycling the TypedArray in the finally block. Absent widths come back as -1 and are clamped
     * to 0. It then sets up the arrow paint: antialiased, with a rounded stroke as wide as the
     * selected border.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PaletteView, 0, 0);
        try {
            borderColor = a.getInteger(R.styleable.PaletteView_pvBorderColor, borderColor);
            borderWidth = a.getDimensionPixelSize(R.styleable.PaletteView_pvBorderWidth, -1);
            borderWidthSelected = a.getDimensionPixelSize(R.styleable.PaletteView_pvBorderWidthSelected, -1);

            spacerWidth = a.getDimensionPixelSize(R.styleable.PaletteView_pvSpacerWidth, 10);
            spacerHeight = a.getDimensionPixelSize(R.styleable.PaletteView_pvSpacerHeight, 4);
        } finally {
            a.recycle();
        }

        if (borderWidth < 0) {
            borderWidth = 0;
        }
        if (borderWidthSelected < 0) {
            borderWidthSelected = 0;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidthSelected);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Landscape layout of cells cellWidth wide and cellHeight high. Cells are taken from
     * buttons in index order, so the list needs ceil(rows/2)*cols + floor(rows/2)*(cols-1)
     * entries.
     */
    private void layoutHexGrid(float cellWidth, float cellHeight) {

        // Row centres spread across the whole width with a third of a pitch left over: viewWidth
        // 1000 and rows 3 give 1000 / 3.333 = 300 px between row centres.
        float rowPitch = (viewWidth) / (rows + (1f / 3f));

        int m = 0;
        for (int i = 0; i < rows; i++) {
            boolean isOdd = i % 2 != 0;
            // Odd rows move down by half a cell plus 5 px and hold one cell fewer, so their cells
            // sit in the gaps of the neighbouring rows.
            float offset = isOdd ? (cellHeight / 2f) + 5f : 0f;

            final int count = isOdd ? cols - 1 : cols;
            for (int j = 0; j < count; j++) {
                float x = spacerWidth + (cellWidth / 2f) + i * rowPitch;
                // (count - 1 - j) puts j = 0 at the bottom, so indices climb upward within a row.
                // Touch handling measures from the bottom edge to match.
                float y = spacerHeight + (cellHeight / 2f) + offset + (count - 1 - j) * (spacerHeight + cellHeight);
                PaletteShape pb = buttons.get(m++);
                pb.setBorderWidth(borderWidth);
                pb.setBounds(x, y, cellWidth, cellHeight);

                // Half extents shrink by the border width so the stroked border stays inside the
                // cell, around the centre (centerX, centerY).
                float h = (pb.height - pb.borderWidth) / 2f;
                float w = (pb.width - pb.borderWidth) / 2f;
                pb.path.reset();
                // This hexagon has points at left and right and flat top and bottom edges; each
                // flat edge is w wide, half the full width of 2w.
                pb.path.moveTo(pb.centerX - w / 2f, pb.centerY + h);
                pb.path.lineTo(pb.centerX - w, pb.centerY);
                pb.path.lineTo(pb.centerX - w / 2, pb.centerY - h);
                pb.path.lineTo(pb.centerX + w / 2, pb.centerY - h);
                pb.path.lineTo(pb.centerX + w, pb.centerY);
                pb.path.lineTo(pb.centerX + w / 2, pb.centerY + h);
                pb.path.close();

                // Only odd rows get arrows. The bottom cell (j = 0) gets a triangle pointing down
                // to the bottom spacer, and the top cell one pointing up to the top spacer. The
                // points are truncated to whole pixels.
                if (isOdd) {
                    if (j == 0) {
                        Point p1 = new Point((int) (x - cellWidth / 4f), (int) (y + 2 * cellHeight / 3f));
                        Point p2 = new Point((int) x, (int) (viewHeight - spacerHeight));
                        Point p3 = new Point((int) (x + cellWidth / 4f), (int) (y + 2 * cellHeight / 3f));
                        leftArrow = new Path();
                        leftArrow.moveTo(p1.x, p1.y);
                        leftArrow.lineTo(p2.x, p2.y);
                        leftArrow.lineTo(p3.x, p3.y);
                    }
                    if (j == count - 1) {
                        Point p1 = new Point((int) (x - cellWidth / 4f), (int) (y - 2 * cellHeight / 3f));
                        Point p2 = new Point((int) x, (int) (spacerHeight));
                        Point p3 = new Point((int) (x + cellWidth / 4f), (int) (y - 2 * cellHeight / 3f));
                        rightArrow = new Path();
                        rightArrow.moveTo(p1.x, p1.y);
                        rightArrow.lineTo(p2.x, p2.y);
                        rightArrow.lineTo(p3.x, p3.y);
                    }
                }
            }
        }
        // Every shape was just reset to borderWidth, so only the selected one needs widening.
        updateSelection();
    }

    /**
     * Makes the shape at the palette's selectedIndex the selection and widens its border. It
     * neither resets the other shapes nor invalidates. It does nothing until a palette is set, and
     * selectedIndex must be a valid index into buttons.
     */
    public final void updateSelection() {
        if (buttons == null || palette == null) {
            return;
        }
        selectedButton = buttons.get(palette.selectedIndex);
        selectedButton.setBorderWidth(borderWidthSelected);
    }

    /**
     * Writes the colour into both the selected shape and the palette's colour array at the
     * selected index, then redraws. It needs a selection, which exists after a layout or a
     * setSelectedPosition call.
     */
    public void setShadeColor(int color) {
        selectedButton.color = color;
        getHexPalette().colors[palette.selectedIndex] = color;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hidden shapes are skipped. A bordered shape is stroked first and filled after, so the
        // fill covers the inner half of the stroke and only the outer half shows as the border.
        for (PaletteShape pb : buttons) {
            if (pb.visible) {
                if (pb.hasBorder) {
                    pb.paint.setColor(pb.borderColor);
                    pb.paint.setStyle(Paint.Style.STROKE);
                    pb.paint.setStrokeWidth(pb.borderWidth);
                    canvas.drawPath(pb.path, pb.paint);
                }
                pb.paint.setColor(pb.color);
                pb.paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(pb.path, pb.paint);
            }
        }
        if (leftArrowVisible) {
            canvas.drawPath(leftArrow, paint);
        }
        if (rightArrowVisible) {
            canvas.drawPath(rightArrow, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The spec size is used only for EXACTLY; any other mode keeps the previous size, which is
        // 0 on the first pass. Every measure lays the cells out again.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : viewWidth;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : viewHeight;
        viewWidth = width;
        viewHeight = height;

        layoutButtons();

        setMeasuredDimension(width, height);
    }

    private void layoutButtons() {
        if (Colouring.isPortrait(getContext())) {
            // Portrait splits the width among cols cells and cols + 1 spacers: width 1000, cols 5
            // and spacer 10 give (1000 - 60) / 5 = 188. rows / 2 is integer division, so the
            // stacked height is 1.5 cells per pair of rows, plus 1 for an odd leftover row or 0.5
            // otherwise: rows 4 gives 3.5 and rows 3 gives 2.5.
            buttonWidth = (viewWidth - (cols + 1) * spacerWidth) / cols;
            float stackedCells = (rows / 2 * 1.5f);
            stackedCells += rows % 2 != 0 ? 1 : 0.5f;
            buttonHeight = (viewHeight - (rows + 1) * spacerHeight) / stackedCells;

            // Portrait: rows run across the view and the hexagons point up
            float cellWidth = buttonWidth;
            float cellHeight = buttonHeight;
            // Row centres step down by viewHeight / (rows + 1/3), which does not depend on
            // buttonHeight.
            float rowPitch = viewHeight / (rows + (1f / 3f));

            int k = 0;
            for (int i = 0; i < rows; i++) {
                boolean isOdd = i % 2 != 0;
                float offset = isOdd ? (cellWidth / 2f) + 5f : 0f;

                final int count = isOdd ? cols - 1 : cols;
                for (int j = 0; j < count; j++) {
                    float x = spacerWidth + (cellWidth / 2f) + j * (spacerWidth + cellWidth) + offset;
                    float y = i * rowPitch + (spacerHeight + cellHeight / 2f);
                    PaletteShape pb = buttons.get(k++);
                    pb.setBorderWidth(borderWidth);
                    pb.setBounds(x, y, cellWidth, cellHeight);

                    float h = (pb.height - pb.borderWidth) / 2f;
                    float w = (pb.width - pb.borderWidth) / 2f;
                    pb.path.reset();
                    // This hexagon points up and down, with vertical sides at centerX ± w.
                    pb.path.moveTo(pb.centerX, pb.centerY + h);
                    pb.path.lineTo(pb.centerX - w, pb.centerY + h / 2f);
                    pb.path.lineTo(pb.centerX - w, pb.centerY - h / 2f);
                    pb.path.lineTo(pb.centerX, pb.centerY - h);
                    pb.path.lineTo(pb.centerX + w, pb.centerY - h / 2f);
                    pb.path.lineTo(pb.centerX + w, pb.centerY + h / 2f);
                    pb.path.close();

                    // In odd rows the first cell gets a triangle pointing left to the left spacer,
                    // and the last cell one pointing right to the right spacer.
                    if (isOdd) {
                        if (j == 0) {
                            Point p1 = new Point((int) (x - 2 * cellWidth / 3f), (int) (y - cellHeight / 4f));
                            Point p2 = new Point((int) spacerWidth, (int) y);
                            Point p3 = new Point((int) (x - 2 * cellWidth / 3f), (int) (y + cellHeight / 4f));
                            leftArrow = new Path();
                            leftArrow.moveTo(p1.x, p1.y);
                            leftArrow.lineTo(p2.x, p2.y);
                            leftArrow.lineTo(p3.x, p3.y);
                        }
                        if (j == count - 1) {
                            Point p1 = new Point((int) (x + 2 * cellWidth / 3f), (int) (y - cellHeight / 4f));
                            Point p2 = new Point((int) (viewWidth - spacerWidth), (int) y);
                            Point p3 = new Point((int) (x + 2 * cellWidth / 3f), (int) (y + cellHeight / 4f));
                            rightArrow = new Path();
                            rightArrow.moveTo(p1.x, p1.y);
                            rightArrow.lineTo(p2.x, p2.y);
                            rightArrow.lineTo(p3.x, p3.y);
                        }
                    }
                }
            }
            updateSelection();
        } else {
            // Landscape swaps the axes: cols cells stack down the height, and rows run across the
            // width under the same 1.5-per-pair stacking rule.
            buttonHeight = (viewHeight - (cols + 1) * spacerHeight) / cols;
            float stackedCells = (rows / 2 * 1.5f);
            stackedCells += rows % 2 != 0 ? 1 : 0.5f;
            buttonWidth = (viewWidth - (rows + 1) * spacerWidth) / stackedCells;

            layoutHexGrid(buttonWidth, buttonHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        boolean result = false;
        // DOWN, MOVE and HOVER_MOVE return true so the view keeps the gesture and receives the UP;
        // any other action returns false. Only UP selects.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                result = true;
                break;
            case MotionEvent.ACTION_DOWN:
                result = true;
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                int row, column;
                if (Colouring.isPortrait(getContext())) {
                    // In portrait the row is the touch's share of the height: y 450 of 900 with
                    // rows 4 gives row 2. Odd rows are shifted right by half a pitch, so their
                    // column is measured from that shift.
                    row = (int) (y / viewHeight * rows);
                    float pitch = buttonWidth + spacerWidth;
                    if (row % 2 == 0) {
                        column = (int) (x / pitch);
                    } else {
                        column = (int) ((x - pitch / 2f) / pitch);
                    }
                    int index;
                    // Odd rows hold cols - 1 cells, so column cols - 1 is the strip past the last
                    // cell and fires onNext. The int cast truncates toward zero, so a touch left
                    // of the first odd cell also yields column 0; the x test separates that strip
                    // and fires onPrevious. Both cases return false without selecting.
                    if (row % 2 != 0) {
                        if (column == cols - 1) {
                            index = -1;
                            if (listener != null) {
                                listener.onNext();
                            }
                        } else if (x < pitch / 2f) {
                            index = -1;
                            if (listener != null) {
                                listener.onPrevious();
                            }
                        } else {
                            index = palette.indexAt(row, column);
                        }
                    } else {
                        index = palette.indexAt(row, column);
                    }
                    if (index == -1) {
                        return false;
                    }
                    // A hit counts only if it is an in-range, visible shape. All borders are reset
                    // and the hit is widened. Inside the listener check, the palette's selected
                    // index is set before onPaletteSelected, so the listener sees the new
                    // selection.
                    if (buttons.size() > index && index >= 0 && buttons.get(index).visible) {
                        for (PaletteShape sb : buttons) {
                            sb.setBorderWidth(borderWidth);
                        }
                        selectedButton = buttons.get(index);
                        selectedButton.setBorderWidth(borderWidthSelected);
                        if (listener != null) {
                            palette.setSelectedIndex(index);
                            listener.onPaletteSelected(selectedButton);
                        }
                        invalidate();
                    }
                } else {
                    // In landscape the row comes from x. Columns count up from the bottom edge
                    // using getHeight(), matching the bottom-up cell order of layoutHexGrid.
                    row = (int) (x / (viewWidth) * rows);
                    float pitch = buttonHeight + spacerHeight;
                    float boardHeight = getHeight();
                    if (row % 2 == 0) {
                        column = (int) ((boardHeight - y) / pitch);
                    } else {
                        column = (int) ((boardHeight - y - pitch / 2f) / pitch);
                    }
                    int index;
                    // In odd rows, column cols - 1 is the strip above the top cell and fires
                    // onPrevious; a touch within half a pitch of the bottom edge fires onNext.
                    if (row % 2 != 0) {
                        if (column == cols - 1) {
                            index = -1;
                            if (listener != null) {
                                listener.onPrevious();
                            }
                        } else if (y > boardHeight - pitch / 2f) {
                            index = -1;
                            if (listener != null) {
                                listener.onNext();
                            }
                        } else {
                            index = palette.indexAt(row, column);
                        }
                    } else {
                        index = palette.indexAt(row, column);
                    }
                    if (index == -1) {
                        return false;
                    }
                    if (buttons.size() > index && index >= 0 && buttons.get(index).visible) {
                        for (PaletteShape sb : buttons) {
                            sb.setBorderWidth(borderWidth);
                        }
                        selectedButton = buttons.get(index);
                        selectedButton.setBorderWidth(borderWidthSelected);
                        if (listener != null) {
                            palette.setSelectedIndex(index);
                            listener.onPaletteSelected(selectedButton);
                        }

                        invalidate();
                    }
                }
                result = true;
                break;
        }

        return result;
    }

    public void setPaletteListener(PaletteListener listener) {
        this.listener = listener;
    }

    public PaletteShape getSelectedPaletteButton() {
        return selectedButton;
    }

    public void setLeftArrowVisible(boolean leftArrowVisible) {
        this.leftArrowVisible = leftArrowVisible;
    }

    public void setRightArrowVisible(boolean rightArrowVisible) {
        this.rightArrowVisible = rightArrowVisible;
    }

    /**
     * Moves the highlight to position and redraws without changing the palette's selected index or
     * calling the listener; position must index into buttons.
     */
    public void setSelectedPosition(int position) {
        for (PaletteShape sb : buttons) {
            sb.setBorderWidth(borderWidth);
        }
        selectedButton = buttons.get(position);
        selectedButton.setBorderWidth(borderWidthSelected);
        invalidate();
    }
}

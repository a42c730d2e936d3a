package com.fenvidex.colouring.palette;

public abstract class AbstractPalette {

    private static final String TAG = AbstractPalette.class.getSimpleName();
    int columns;
    int rows;
    public int[] colors;
    public int selectedIndex;
    public String name;

    /**
     * Hex layout where every odd column is one cell short. For example, 3 columns × 7 rows gives
     * 21 − 1 = 20.
     */
    public final int colorCount() {
        return (columns * rows) - (columns/2);
    }

    /**
     * Any index out of range yields 0.
     */
    public final int colorAt(int index) {
        if (index < 0 || index > colors.length-1) {
            return 0;
        }
        return colors[index];
    }

    /**
     * Cells are numbered column by column, and out-of-range coordinates are clamped, to one row
     * less in an odd column. With 7 rows, column 2 starts at 14 − 1 = 13.
     */
    public final int indexAt(int column, int row) {
        column = column < 0 ? 0 : column;
        row = row < 0 ? 0 : row;
        column = column > columns - 1 ? columns - 1 : column;
        row = row > rows - 1 - column % 2 ? rows - 1 - column % 2 : row;

        return (column * rows) - (column/2) + row;
    }

    public final int setSelectedIndex(int index) {
        // Any index outside colors falls back to rows / 2, the middle of the first column.
        selectedIndex = (index < 0 || index >= colors.length ? rows / 2 : index);
        return selectedIndex;
    }

    public final int getSelectedColor() {
        return colors[selectedIndex];
    }

}

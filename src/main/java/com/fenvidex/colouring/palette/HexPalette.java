/*
 * A palette of swatches built from a generated hue ring, from a supplied colour array, or from the
 * comma-separated text that toString writes. Besides the current colors, it keeps originalColors,
 * a copy taken at construction, and one enabled flag per swatch. toString writes name, version,
 * columns, rows, selectedIndex and isHex, then one original, current and enabled triple per
 * colour. The string constructor reads them back in that order.
 */
package com.fenvidex.colouring.palette;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import java.util.Arrays;

public class HexPalette extends AbstractPalette {

    @SuppressWarnings("unused")
    private static final String TAG = HexPalette.class.getSimpleName();

    private boolean[] enabled;
    private int version=1;
    public int[] originalColors;
    boolean isHex;

    public int initialIndex=0;

    /**
     * Any parse failure, including too few values, is caught and sets name to null. Arrays
     * allocated before the failure stay partly filled.
     */
    public HexPalette(String colorString) {
        try {
            // String.split drops trailing empty strings, so the trailing comma that toString
            // writes adds no value.
            String[] vals = colorString.split("\\s*,\\s*");
            int ci = 0;
            name = vals[ci++];
            version = Integer.parseInt(vals[ci++]);
            columns = Integer.parseInt(vals[ci++]);
            rows = Integer.parseInt(vals[ci++]);
            selectedIndex = Integer.parseInt(vals[ci++]);
            isHex = Boolean.parseBoolean(vals[ci++]);
            // The size comes from colorCount, so the string must hold that many triples. A 3 × 9
            // palette has 27 − 1 = 26 colours, which is 78 values.
            colors = new int[colorCount()];
            originalColors = new int[colors.length];
            enabled = new boolean[colors.length];

            for (int i=0;i<colors.length;i++) {
                originalColors[i] = Integer.parseInt(vals[ci++]);
                colors[i] = Integer.parseInt(vals[ci++]);
                enabled[i] = Boolean.parseBoolean(vals[ci++]);
            }
        } catch (Exception e) {
            name = null;
        }
    }

    public HexPalette(String name, int columns, int rows, int initialIndex) {
        this.version=1;
        this.name = name;
        this.columns = columns;
        this.rows = rows;
        this.isHex = true;
        colors = new int[colorCount()];
        enabled = new boolean[colors.length];
        Arrays.fill(enabled, true);
        // An out-of-range index falls back to rows / 2, and the chosen index is kept as
        // initialIndex.
        this.initialIndex = setSelectedIndex(initialIndex);

        // The last two cells are reserved for white and black. The rest get evenly spaced hues at
        // full saturation and half lightness; with 26 colours, 24 hues step by 15, giving 15, 30,
        // … 360.
        int items = colors.length - 2;
        float[] hsv = new float[] { 0, 1, 0.5f };
        float hueStep = 360 / items;
        for (int i = 0; i < items; i++) {
            hsv[0] += hueStep;
            colors[i] = ColorUtils.HSLToColor(hsv);
        }
        colors[colors.length-2] = Color.WHITE;
        colors[colors.length-1] = Color.BLACK;

        backupColors();
    }

    public HexPalette(String name, boolean isHex, int[] colors) {
        this.version=1;
        this.name = name;
        this.columns = 3;
        this.rows = 9;
        this.isHex = isHex;
        if (colors.length > 0) {
            // The caller's array is kept as is. backupColors then copies it into originalColors.
            this.colors = colors;
        } else {
            this.colors = new int[27];
            for (int i=0;i<this.colors.length;i++) {
                this.colors[i] = Color.WHITE;
            }
        }
        enabled = new boolean[this.colors.length];
        Arrays.fill(enabled, true);
        // -1 is out of range, so the selection starts at rows / 2 = 4.
        this.initialIndex = setSelectedIndex(-1);

        backupColors();
    }

    public HexPalette(String name, int[] colors, boolean[] enabled) {
        this.version=1;
        this.name = name;
        this.columns = 3;
        this.rows = 9;
        this.isHex = false;
        this.colors = colors;
        this.enabled = enabled;
        this.initialIndex = setSelectedIndex(-1);

        backupColors();
    }

    /**
     * A separate copy, so later edits to colors leave originalColors unchanged.
     */
    private void backupColors() {
        originalColors = new int[colors.length];
        System.arraycopy(colors,0,originalColors,0,colors.length);
    }

    public final boolean isEnabled(int index) {
        // Out-of-range indices count as disabled.
        if (index < 0 || index > enabled.length-1) {
            return false;
        }
        return enabled[index];
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(name).append(",");
        sb.append(version).append(",");
        sb.append(columns).append(",");
        sb.append(rows).append(",");
        sb.append(selectedIndex).append(",");
        sb.append(isHex).append(",");

        for (int i=0;i<colorCount();i++) {
            sb.append(originalColors[i]).append(",");
            sb.append(colors[i]).append(",");
            sb.append(enabled[i]).append(",");
        }

        return sb.toString();
    }
}

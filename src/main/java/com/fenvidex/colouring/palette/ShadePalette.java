package com.fenvidex.colouring.palette;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

/**
 * Builds a strip of ever darker versions of a base colour and selects the shade closest to it. Hue
 * and saturation come from the base colour in HSL. Lightness falls by 1/(columns × rows + 1) per
 * swatch, and closeness is Euclidean distance in Lab space via LabConverter.
 */
public class ShadePalette extends AbstractPalette {

    @SuppressWarnings("unused")
    private static final String TAG = ShadePalette.class.getSimpleName();

    public ShadePalette(int col, int row, int baseColor) {
        name ="";
        columns = col;
        rows = row;
        colors = new int[this.colorCount()];

        final float[] hsv = new float[3];
        ColorUtils.colorToHSL(baseColor, hsv);
        hsv[2] = 1; // start at full lightness; each shade steps darker
        // With 1 column and 9 rows, colorCount is 9 and the step is 0.1, so lightness runs from
        // 0.9 down to 0.1.
        float itemCount = columns * rows + 1;
        float increment = 1f / itemCount;

        for (int i = 0; i < colors.length; i++) {
            hsv[2] -= increment;
            colors[i] = ColorUtils.HSLToColor(hsv);
        }

        // pick closest to base
        double lowestDistance = Double.MAX_VALUE;
        // With a single shade, index 0 wins on the first comparison.
        int lowestIndex = 0;
        for (int index=0; index < colors.length;index++) {

            int colorInt = colors[index];

            int red1 = Color.red(baseColor);
            int green1 = Color.green(baseColor);
            int blue1 = Color.blue(baseColor);
            int red2 = Color.red(colorInt);
            int green2 = Color.green(colorInt);
            int blue2 = Color.blue(colorInt);
            int[] lab1 = LabConverter.rgbToLab(red1,green1,blue1);
            int[] lab2 = LabConverter.rgbToLab(red2,green2,blue2);

            double distance =
                    Math.sqrt(Math.pow(lab2[0]-lab1[0], 2)+
                            Math.pow(lab2[1]-lab1[1], 2)+
                            Math.pow(lab2[2]-lab1[2], 2));

            // Strict less-than keeps the earliest of equally close shades.
            if (distance < lowestDistance) {
                lowestDistance = distance;
                lowestIndex = index;
            }
        }
        // The strip opens on the shade nearest the base colour rather than index 0.
        this.selectedIndex = lowestIndex;
    }
}

/*
 * Performs a scanline flood fill on an ARGB copy of a bitmap, and uses a second bitmap of the same
 * size only to decide which pixels count as outline. fill paints a seed run through scanSpan,
 * which paints left and right from one column and queues the run as a Span. fill then scans the
 * rows above and below each queued run for new seeds. inRange decides what may be painted, and
 * visited marks every painted pixel so no walk re-enters it. The result goes back into the bitmap
 * once, at the end.
 */
package com.fenvidex.colouring;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.Queue;

final class FloodFill
{
    /**
     * An original-image alpha at or above this value marks a pixel as outline; the constructor
     * always overwrites this default.
     */
    private int alphaThreshold = 230;

    private Bitmap bitmap = null;
    private Bitmap originalBitmap = null;
    /**
     * The same value sits in all four slots, but fill builds bounds only from the first three, so
     * alpha takes no part in matching.
     */
    private int[] tolerance = {0,0,0,0};

    private int width = 0, height = 0;
    private int[] pixels = null;
    private int[] originalPixels = null;

    private int fillColor = 0;
    /**
     * One flag per pixel, recreated by every fill and set for each pixel a walk paints.
     */
    private boolean[] visited;
    /**
     * Order is red, green, blue, alpha.
     */
    private final int[] targetColor = {0,0,0,0}; // colour to replace

    /**
     * Inclusive per-channel bounds, clamped to 0..255 in fill.
     */
    private int minRed = 0, maxRed = 0, minGreen = 0, maxGreen = 0, minBlue = 0, maxBlue = 0;
    private Queue<Span> queue;

    /**
     * When true, opaque outline pixels of the original no longer block painting; fill sets it from
     * its argument.
     */
    boolean ignoreAlphaThreshold = false;

    /**
     * Both bitmaps must be the same size. Only bitmap's width and height are read, and both are
     * copied into arrays of width*height. target sets targetColor, and tolerance is applied to every
     * channel.
     */
    public FloodFill(Bitmap bitmap, Bitmap originalBitmap, int target, int fillColour, int tolerance, int alphaThreshold)
    {
        // Get image size
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        this.bitmap = bitmap;
        this.originalBitmap = originalBitmap;

        // Both arrays are row-major with index y * width + x, and originalPixels is read at the
        // same indices as pixels.
        pixels = new int[width * height];
        originalPixels = new int[width*height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        originalBitmap.getPixels(originalPixels, 0, width, 0, 0, width, height);

        fillColor = fillColour;
        this.targetColor[0] = Color.red(target);
        this.targetColor[1] = Color.green(target);
        this.targetColor[2] = Color.blue(target);
        this.targetColor[3] = Color.alpha(target);
        this.tolerance = new int[]{tolerance,tolerance,tolerance,tolerance};
        this.alphaThreshold = alphaThreshold;
    }

    // Fills in connected pixels with the replacement colour
    public final void fill(int x, int y, boolean ignoreOutlines)
    {
        // x and y are not checked, so they must lie inside the image. A fresh visited array and
        // queue let the same object fill again.
        visited = new boolean[pixels.length]; // Need a fresh set
        queue = new LinkedList<>();
        ignoreAlphaThreshold = ignoreOutlines;

        // A target red of 0 means the seed is sampled instead. The sample overwrites targetColor,
        // so a later fill on this object keeps it unless its red is also 0.
        if (targetColor[0] == 0)
        {
            // Sample the touched pixel to capture the target colour
            final int seedPixel = pixels[y * width + x];

            this.targetColor[0] = (seedPixel >> 16) & 0xFF;
            this.targetColor[1] = (seedPixel >> 8) & 0xFF;
            this.targetColor[2] = seedPixel & 0xFF;
            this.targetColor[3] = Color.alpha(seedPixel);
        }

        // Example: red 250 with tolerance 10 gives 240..260, which is clamped to 240..255 below.
        minRed = targetColor[0] - tolerance[0];
        maxRed = targetColor[0] + tolerance[0];
        minGreen = targetColor[1] - tolerance[1];
        maxGreen = targetColor[1] + tolerance[1];
        minBlue = targetColor[2] - tolerance[2];
        maxBlue = targetColor[2] + tolerance[2];

        // Bound checking
        if (minRed < 0) minRed = 0;
        if (minGreen < 0) minGreen = 0;
        if (minBlue < 0) minBlue = 0;
        if (maxRed > 255) maxRed = 255;
        if (maxGreen > 255) maxGreen = 255;
        if (maxBlue > 255) maxBlue = 255;

        // The seed is painted even if it is not in range; the queue drives everything after this.
        scanSpan(x, y);

        while (queue.size() > 0)
        {
            Span span = queue.remove();
            // These are the indices of the pixels below and above span.start, and both step with
            // i. upIndex is negative on row 0 but is only read when span.row > 0.
            int downIndex = width * (span.row + 1) + span.start;
            int upIndex = width * (span.row - 1) + span.start;
            int down = span.row + 1;
            int up = span.row - 1;

            // For each column of the span, a new walk starts from the unvisited, in-range pixel
            // above or below. The walk marks its whole run visited, so the rest of that
            // neighbouring run is skipped.
            for (int i = span.start; i <= span.end; i++)
            {
                if (span.row > 0)
                {
                    if (((!visited[upIndex])) && (inRange(upIndex)))
                    {
                        scanSpan(i, up);
                    }
                }
                if (span.row < (this.height - 1))
                {
                    if (((!visited[downIndex])) && (inRange(downIndex)))
                    {
                        scanSpan(i, down);
                    }
                }
                downIndex++;
                upIndex++;
            }
        }

        // setPixels requires a mutable bitmap; the bitmap itself is unchanged until this line.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }


    /**
     * Paints the run through (x, y) in both directions, blends the pixel that stopped each walk,
     * and queues the painted run.
     */
    private void scanSpan(int x, int y)
    {
        int start = x;
        int p;
        int pixel;

        //*** COLOR UNDERNEATH FINGER ***

        // Count backwards to find all pixels left of  the ones that will be colored
        p = y * width + x;
        // The starting pixel is painted before any test. x >= 0 is tested first, so p, which steps
        // into the previous row when x reaches -1, is never read there.
        do
        {
            pixels[p] = fillColor;
            visited[p] = true;
            --x;
            --p;
        }
        while ((x >= 0) && (!visited[p]) && inRange(p));

        // x >= 0 means the walk stopped on a pixel in this row that was already visited or out of
        // range. That pixel is blended but not marked visited, so a later inRange test sees its
        // new colour.
        if (x >= 0 ) {
            // Reached a pixel that wasn't in range, check the outline
            int origPixel = originalPixels[p];
            int origAlpha = Color.alpha(origPixel);
            // Opaque outline in the original: average original, current and fill. Example, red
            // channel: 0, 0 and 255 give 85.
            if (origAlpha >= alphaThreshold) {

                // Blend the colours
                int origRed = Color.red(origPixel);
                int origGreen = Color.green(origPixel);
                int origBlue = Color.blue(origPixel);

                pixel = pixels[p];
                int currAlpha = Color.alpha(pixel);
                int currRed = Color.red(pixel);
                int currGreen = Color.green(pixel);
                int currBlue = Color.blue(pixel);

                int newAlpha = Color.alpha(fillColor);
                int newRed = Color.red(fillColor);
                int newGreen = Color.green(fillColor);
                int newBlue = Color.blue(fillColor);

                int blendedRed = (origRed + currRed + newRed) / 3;
                int blendedBlue = (origBlue + currBlue + newBlue) / 3;
                int blendedGreen = (origGreen + currGreen + newGreen) / 3;
                int blendedAlpha = (origAlpha + currAlpha + newAlpha) / 3;

                // Each average stays within 0..255, so the shifted channels cannot spill into each
                // other.
                pixels[p] = (blendedAlpha << 24) + (blendedRed << 16) + (blendedGreen << 8) + blendedBlue;

            } else {

                // Blend fill colour with current colour
                pixel = pixels[p];
                // Example, red channel: current 0 and fill 255 give 127.
                int currAlpha = Color.alpha(pixel);
                int currRed = Color.red(pixel);
                int currGreen = Color.green(pixel);
                int currBlue = Color.blue(pixel);

                int newAlpha = Color.alpha(fillColor);
                int newRed = Color.red(fillColor);
                int newGreen = Color.green(fillColor);
                int newBlue = Color.blue(fillColor);

                int blendedRed = (currRed + newRed) / 2;
                int blendedBlue = (currBlue + newBlue) / 2;
                int blendedGreen = (currGreen + newGreen) / 2;
                int blendedAlpha = (currAlpha + newAlpha) / 2;

                pixels[p] = (blendedAlpha << 24) + (blendedRed << 16) + (blendedGreen << 8) + blendedBlue;
            }
        }


        // The left walk ends one column left of the last painted pixel, so x + 1 is the run's
        // first column.
        x = x + 1;

        // Count forwards from the touched pixel
        int end = start;
        // The right walk restarts at the seed and repaints it. end < width is tested first, so p
        // is not read past the row, or past the array on the last row.
        p = y * width + start;
        do
        {
            pixels[p] = fillColor;
            visited[p] = true;
            ++end;
            ++p;
        }
        while ((end < width) && (!visited[p]) && inRange(p));

        //Reached a pixel out of range, check the outline colour
        if (end < width ) {
            // The same blending as on the left edge, applied to the pixel just right of the run.
            int origPixel = originalPixels[p];
            int origAlpha = Color.alpha(origPixel);
            if (origAlpha >= alphaThreshold) {

                // Blend the colours
                int origRed = Color.red(origPixel);
                int origGreen = Color.green(origPixel);
                int origBlue = Color.blue(origPixel);

                pixel = pixels[p];
                int currAlpha = Color.alpha(pixel);
                int currRed = Color.red(pixel);
                int currGreen = Color.green(pixel);
                int currBlue = Color.blue(pixel);

                int newAlpha = Color.alpha(fillColor);
                int newRed = Color.red(fillColor);
                int newGreen = Color.green(fillColor);
                int newBlue = Color.blue(fillColor);

                int blendedRed = (origRed + currRed + newRed) / 3;
                int blendedBlue = (origBlue + currBlue + newBlue) / 3;
                int blendedGreen = (origGreen + currGreen + newGreen) / 3;
                int blendedAlpha = (origAlpha + currAlpha + newAlpha) / 3;

                pixels[p] = (blendedAlpha << 24) + (blendedRed << 16) + (blendedGreen << 8) + blendedBlue;

            } else {

                // Blend fill colour with current colour
                pixel = pixels[p];
                int currAlpha = Color.alpha(pixel);
                int currRed = Color.red(pixel);
                int currGreen = Color.green(pixel);
                int currBlue = Color.blue(pixel);

                int newAlpha = Color.alpha(fillColor);
                int newRed = Color.red(fillColor);
                int newGreen = Color.green(fillColor);
                int newBlue = Color.blue(fillColor);

                int blendedRed = (currRed + newRed) / 2;
                int blendedBlue = (currBlue + newBlue) / 2;
                int blendedGreen = (currGreen + newGreen) / 2;
                int blendedAlpha = (currAlpha + newAlpha) / 2;

                pixels[p] = (blendedAlpha << 24) + (blendedRed << 16) + (blendedGreen << 8) + blendedBlue;
            }
        }

        // end is one past the last painted column, so the span covers x through end - 1 inclusive.
        this.queue.offer(new Span(x, end - 1, y));
    }

    /**
     * Matches only the working pixel's RGB and ignores its alpha. Example with threshold 230: an
     * original pixel with alpha 255 is never in range unless ignoreAlphaThreshold is set, while
     * one with alpha 100 passes if its colour is within bounds.
     */
    private boolean inRange(int currentPixel)
    {
        boolean status = false;
        int red = ((pixels[currentPixel]) >>> 16) & 0xFF;
        int green = ((pixels[currentPixel]) >>> 8) & 0xFF;
        int blue = (pixels[currentPixel]) & 0xFF;

        int origPixel = originalPixels[currentPixel];
        int origAlpha = Color.alpha(origPixel);

        if (ignoreAlphaThreshold || (origAlpha < alphaThreshold)) {
            if ((red >= minRed) && (red <= maxRed))
            {
                if ((green >= minGreen)
                        && (green <= maxGreen))
                {
                    if ((blue >= minBlue)
                            && (blue <= maxBlue))
                    {
                        status = true;
                    }
                }
            }
        }
        return status;
    }

    /**
     * One painted horizontal run: start and end are inclusive columns of row.
     */
    final class Span
    {
        public Span(int start, int end, int row) {
            this.start = start;
            this.end = end;
            this.row = row;
        }

        public final int start;
        public final int end;
        public final int row;
    }
}

// Stand-in for the support library's ColorUtils: converts between RGB colours and HSL (hue 0-360, saturation and lightness 0-1).
package android.support.v4.graphics;

import android.graphics.Color;

/**
 * colorToHSL writes hue, saturation and lightness into the first three slots of the caller's
 * array, and HSLToColor reads the same layout back, rounding and clamping each channel to 0-255
 * and returning an opaque colour.
 */
public class ColorUtils {
    public static void colorToHSL(int color, float[] outHsl) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float l = (max + min) / 2f;
        float h = 0f;
        float s = 0f;
        if (delta != 0f) {
            s = Math.min(1f, delta / (1f - Math.abs(2f * l - 1f)));
            if (max == r) {
                h = ((g - b) / delta) % 6f;
            } else if (max == g) {
                h = (b - r) / delta + 2f;
            } else {
                h = (r - g) / delta + 4f;
            }
            h *= 60f;
            if (h < 0f) {
                h += 360f;
            }
        }
        outHsl[0] = h;
        outHsl[1] = s;
        outHsl[2] = l;
    }

    public static int HSLToColor(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        float c = (1f - Math.abs(2f * l - 1f)) * s;
        float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));
        float m = l - c / 2f;
        float r;
        float g;
        float b;
        switch (((int) (h / 60f)) % 6) {
            case 0: r = c; g = x; b = 0; break;
            case 1: r = x; g = c; b = 0; break;
            case 2: r = 0; g = c; b = x; break;
            case 3: r = 0; g = x; b = c; break;
            case 4: r = x; g = 0; b = c; break;
            default: r = c; g = 0; b = x; break;
        }
        return Color.rgb(channel(r + m), channel(g + m), channel(b + m));
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255f)));
    }
}

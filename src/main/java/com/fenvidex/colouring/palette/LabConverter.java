package com.fenvidex.colouring.palette;

final class LabConverter {
    // sRGB to CIE L*a*b* against a D50 white point, with L scaled to 0..255
    static int[] rgbToLab(int R, int G, int B) {
        float rSrgb = R / 255f;
        float gSrgb = G / 255f;
        float bSrgb = B / 255f;

        float r = rSrgb <= 0.04045 ? (rSrgb / 12.92f) : (float) Math.pow((rSrgb + 0.055) / 1.055, 2.4);
        float g = gSrgb <= 0.04045 ? (gSrgb / 12.92f) : (float) Math.pow((gSrgb + 0.055) / 1.055, 2.4);
        float b = bSrgb <= 0.04045 ? (bSrgb / 12.92f) : (float) Math.pow((bSrgb + 0.055) / 1.055, 2.4);

        // Converts linear sRGB to XYZ, with each axis divided by the D50 white so the reference
        // white maps to 1.
        float x = (r * 0.43605202f + g * 0.3850816f + b * 0.14308742f) / (0.964221f);
        float y = (r * 0.22249159f + g * 0.71688604f + b * 0.060621485f) / 1.0f;
        float z = (r * 0.013929122f + g * 0.097097f + b * 0.7141855f) / (0.825211f);

        // Below (6/29)^3 the cube root is replaced by its linear segment, (903.3x + 16) / 116,
        // which meets it at the threshold.
        x = x > 0.008856452f ? (float) Math.pow(x, 1.0 / 3.0) : (float) ((903.2963f * x + 16.0) / 116.0);
        y = y > 0.008856452f ? (float) Math.pow(y, 1.0 / 3.0) : (float) ((903.2963f * y + 16.0) / 116.0);
        z = z > 0.008856452f ? (float) Math.pow(z, 1.0 / 3.0) : (float) ((903.2963f * z + 16.0) / 116.0);

        float l = 116f * y - 16f;
        float a = (x - y) * 500f;
        float b2 = (y - z) * 200f;
        // Adding 0.5 before the cast rounds L, which is never negative, and L = 100 becomes 255;
        // a and b, which may be negative, go to the nearest integer.
        return new int[] { (int) (l * 2.55 + 0.5), Math.round(a), Math.round(b2) };
    }
}

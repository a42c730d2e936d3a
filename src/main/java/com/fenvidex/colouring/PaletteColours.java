package com.fenvidex.colouring;

/**
 * The custom palette's eight colours as the old "PREF_PALETTE" preference holds them: eight ints
 * separated by commas. All are parsed before any field is set, so malformed text throws
 * NumberFormatException and sets nothing.
 */
final class PaletteColours {

    public int colour0;
    public int colour1;
    public int colour2;
    public int colour3;
    public int colour4;
    public int colour5;
    public int colour6;
    public int colour7;

    PaletteColours(String encoded) {
        String[] parts = encoded.split(",", -1);
        if (parts.length != 8) {
            throw new NumberFormatException("8 colours expected: " + encoded);
        }
        int[] values = new int[8];
        for (int i = 0; i < 8; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        colour0 = values[0];
        colour1 = values[1];
        colour2 = values[2];
        colour3 = values[3];
        colour4 = values[4];
        colour5 = values[5];
        colour6 = values[6];
        colour7 = values[7];
    }
}

/*
 * Static helpers over the default SharedPreferences for a string set under THEM, a string set of
 * font modes, an int kept as text under VERSION, and a welcome flag. Values written to the two
 * sets and to VERSION go through TextCodec.encode. Where they are read back (font modes and
 * VERSION), the same call restores them, because encode applied twice returns its input. Every
 * setter uses commit(), which writes to storage before returning.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public final class AppPrefs
{
    // Prefs strings
    private static final String VERSION = "version";
    /**
     * Renaming any of these keys strands values already stored under the old name, which then read
     * as their defaults.
     */
    private static final String WELCOME_DIALOG = "welcomeDialogXtra3";
    private static final String FONT_MODE = "fontMode";
    private static final String THEM = "them";

    // ************* Methods for handling Them stored in preferences *************
    public static void clearThem(Context context)
    {
        // Stores an empty set rather than removing the key; hasThem treats both the same way and
        // reports false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEd = prefs.edit();
        Set<String> newLocale = new HashSet<>();
        prefsEd.putStringSet(THEM, newLocale);
        prefsEd.commit();
    }

    public static boolean hasThem(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // retrieve info about what "Them" has been declared previously
        Set<String> oldLocale = prefs.getStringSet(THEM, new HashSet<String>());
        // A missing key reads as the empty default, so this is false before any addThem and after
        // clearThem.
        return !oldLocale.isEmpty();
    }

    // Method for updating the "Them" stored in prefs
    public static void addThem(Context context, String desired)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Copy the stored set, the returned instance must not be modified
        Set<String> oldLocale = new HashSet<String>(prefs.getStringSet(THEM, new HashSet<String>()));
        SharedPreferences.Editor prefsEd = prefs.edit();
        // Only the encoded form is stored, and adding a value already present leaves the set
        // unchanged.
        oldLocale.add(TextCodec.encode(desired));
        prefsEd.putStringSet(THEM, oldLocale);
        prefsEd.commit(); // Apply any changes

    }

    // ************* Methods for handling FontMode stored in preferences *************

    public static void loadFontMode(Context context, Set<String> modeList)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final Set<String> temp = prefs.getStringSet(FONT_MODE, new HashSet<String>());

        for (String s : temp)
        {
            // Stored entries are already encoded, so encoding them again gives back what
            // saveFontMode was passed. They are added to the caller's set, which is not cleared
            // first.
            modeList.add(TextCodec.encode(s));
        }
    }

    // Method for updating the FontMode stored in prefs
    public static void saveFontMode(Context context, Set<String> modes)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Copy the stored set, the returned instance must not be modified
        Set<String> oldLocale = new HashSet<String>(prefs.getStringSet(FONT_MODE, new HashSet<String>()));
        SharedPreferences.Editor prefsEd = prefs.edit();

        // New modes are merged into the stored ones and nothing is removed, so passing an empty
        // set keeps the old modes.
        for (String s : modes)
        {
            oldLocale.add(TextCodec.encode(s));
        }

        prefsEd.putStringSet(FONT_MODE, oldLocale);
        prefsEd.commit();
    }
    // ***************************************************************************

    public static void saveVersion(Context context, int balance)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEd = prefs.edit();
        // Example: balance 10 becomes 1000 - 30 = 970, stored as the encoded text of "970";
        // getBalance undoes both steps.
        int poormansEncript = 1000 - (balance * 3);
        prefsEd.putString(VERSION, TextCodec.encode(String.valueOf((poormansEncript))));
        prefsEd.commit();
    }

    public static int getBalance(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        new StringBuilder("Get Balance v3 - ").append(TextCodec.encode("850"));
        // Encoding undoes the encoding done in saveVersion, and the default is encoded for the
        // same reason. parseInt throws NumberFormatException if the text does not come back as an
        // integer.
        int v = Integer.parseInt(TextCodec.encode(prefs.getString(VERSION, TextCodec.encode("850"))));
        new StringBuilder("Get Balance v6 - ").append((1000-v)/3);
        // (1000 - (1000 - 3b)) / 3 is exactly b, so the integer division loses nothing, and
        // negative balances also survive.
        return (1000-v)/3;
    }

    public static boolean shouldShowWelcome(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as not shown, so this stays true until markWelcomeShown has run.
        return !prefs.getBoolean(WELCOME_DIALOG, false);
    }

    public static void markWelcomeShown(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEd = prefs.edit();
        prefsEd.putBoolean(WELCOME_DIALOG, true);
        prefsEd.commit();
    }
}

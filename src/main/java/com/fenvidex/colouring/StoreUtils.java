/*
 * Holds the store links used to point users at the app and its publisher, and tells which app
 * variant is running from its package name. appUri and appUrl start as Play Store links and are
 * static mutable state, so setAmazonPackage overwrites both for the whole process. The is*App
 * checks compare the name from getPackageName, which is empty when there is no context or the
 * lookup fails.
 */
package com.fenvidex.colouring;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class StoreUtils {

    public static final Uri developerUri = Uri.parse("market://search?q=pub:%22Example Studio%22");
    public static Uri appUri = Uri.parse("market://details?id=com.fenvidex.coloring");
    public static String appUrl = "https://play.google.com/store/apps/details?id=com.fenvidex.coloring&referrer=utm_source%3Demail%26utm_medium%3Demail";

    /**
     * Both fields switch to the alternative store's web link for the given package, and every
     * later reader of appUri or appUrl sees the new link.
     */
    public static void setAmazonPackage(String packageName) {
        appUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
        appUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
    }


    /**
     * Looks the package up through PackageManager. A null context or a NameNotFoundException gives
     * the empty string.
     */
    public static String getPackageName(Context context) {
        String name = "";
        try {
            if (context != null) {
                PackageManager manager =  context.getApplicationContext().getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        context.getApplicationContext().getPackageName(),
                        0);
                name =  info.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean isColoringApp(Context context) {
        // The empty name also counts as the colouring app, so a null context gives true here and
        // false from the other checks. Each call may do two package lookups.
        return  (getPackageName(context).equals("com.fenvidex.coloring")) || (getPackageName(context).equals(""));
    }

    public static boolean isChristianApp(Context context) {
        return  getPackageName(context).equals("com.fenvidex.christian.coloring");
    }

    public static boolean isDoodleApp(Context context) {
        return getPackageName(context).equals("com.fenvidex.doodle");
    }
}

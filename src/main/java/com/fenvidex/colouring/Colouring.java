/*
 * Application class that sets up Google Analytics, crash reporting and Mobile Ads at start-up and
 * provides static helpers used across the app. onCreate picks a setup from StoreUtils checks and
 * stores a single tracker in a static field. trackEvent, sendHit and setCustomDimension do nothing
 * until that tracker exists. Picture titles are loaded on every start, and the remaining helpers
 * read device locale, screen, memory and connectivity.
 */
package com.fenvidex.colouring;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvidex.colouring.data.PictureCatalog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class Colouring extends MultiDexApplication {

    private static final String TAG = Colouring.class.getSimpleName();

    private static GoogleAnalytics analytics;
    /**
     * Single tracker shared by the static helpers; it is null when the chosen setup makes none or
     * no analytics instance was returned.
     */
    private static Tracker sharedTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // If either check holds, the app gets analytics and crash reporting only when
        // isChristianApp holds, and never Mobile Ads; all other apps get analytics, crash
        // reporting and Mobile Ads.
        if (StoreUtils.isChristianApp(this) || StoreUtils.isDoodleApp(this) ) {

            if( StoreUtils.isChristianApp(this)) {
                analytics = GoogleAnalytics.getInstance(this);
                if (analytics != null) {
                    analytics.d();
                    sharedTracker = analytics.newTracker("UA-0000000-2");
                    sharedTracker.b();
                    sharedTracker.a = false;
                    sharedTracker.c();
                }

                // Package names passed to AnalyticsExceptionFormatter for formatting crash
                // reports.
                ArrayList<String> packages = new ArrayList<>();
                packages.add("com.fenvidex.colouring");
                packages.add("com.fenvidex.colouring.util");
                packages.add("com.fenvidex.colouring.data");
                packages.add("com.fenvidex.colouring.amazon");
                packages.add("com.fenvidex.colouring.dosh");
                packages.add("com.fenvidex.colouring.events");
                packages.add("com.fenvidex.colouring.gallery");
                packages.add("com.fenvidex.colouring.palette");
                packages.add("com.fenvidex.colouring.server.rest.data");
                if (sharedTracker != null) {
                    // The reporter wraps the previous default handler and then takes its place, so
                    // uncaught exceptions are sent and still reach the earlier handler.
                    ExceptionReporter exceptionReporter = new ExceptionReporter(sharedTracker,
                            Thread.getDefaultUncaughtExceptionHandler(), this);
                    exceptionReporter.setExceptionParser(new AnalyticsExceptionFormatter(this, packages));

                    Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
                }

            }
        } else {
            analytics = GoogleAnalytics.getInstance(this);
            if (analytics != null) {
                analytics.d();
                sharedTracker = analytics.newTracker("UA-0000000-1");
                sharedTracker.b();
                sharedTracker.a = false;
                sharedTracker.c();
            }

            ArrayList<String> packages = new ArrayList<>();
            packages.add("com.fenvidex.colouring");
            packages.add("com.fenvidex.colouring.util");
            packages.add("com.fenvidex.colouring.data");
            packages.add("com.fenvidex.colouring.amazon");
            packages.add("com.fenvidex.colouring.dosh");
            packages.add("com.fenvidex.colouring.events");
            packages.add("com.fenvidex.colouring.gallery");
            packages.add("com.fenvidex.colouring.palette");
            packages.add("com.fenvidex.colouring.server.rest.data");
            // Same crash-reporter chaining as above, done only when a tracker was created.
            if (sharedTracker != null) {
                    ExceptionReporter exceptionReporter = new ExceptionReporter(sharedTracker,
                            Thread.getDefaultUncaughtExceptionHandler(), this);
                exceptionReporter.setExceptionParser(new AnalyticsExceptionFormatter(this, packages));

                Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
            }

            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

            String packageName=getApplicationContext().getPackageName();

            if ("gm".equals("az") || "gm".equals("azp")) {
                StoreUtils.setAmazonPackage(packageName);
            }


        }
        // Runs in every branch, including apps that got no tracker.
        PictureCatalog.loadPictureTitles(this);
    }

    /**
     * Each sender does nothing while no tracker exists.
     */
    public static void trackEvent(String category, String action) {
        if (sharedTracker != null) {
            sharedTracker.send(new HitBuilders.EventBuilder(category, action).build());
        }
    }

    public static void sendHit(Map<String, String> map) {
        if (sharedTracker != null) {
            sharedTracker.send(map);
        }
    }

    public static void setCustomDimension(String dimension) {
        if (sharedTracker != null) {
            // A value set on the tracker applies to hits sent after this call.
            sharedTracker.set("&cd", dimension);
        }
    }

    /**
     * All three must hold: the shorter screen side is at least 720 pixels, the memory class is at
     * least 192 MB, and the heap limit is at least 512 MiB (536,870,912 bytes). A 1080 by 1920
     * screen passes the first test.
     */
    public static boolean isLargeScreen(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        long maxMemory = Runtime.getRuntime().maxMemory();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int lengthLimit = (width < height) ? width : height;
        return lengthLimit >= 720 && memoryClass >= 192 && maxMemory >= 512 * 1048576;

    }

    /**
     * Returns a code in resource-qualifier form: de, fr, it and ru as they are, es in the US as
     * es-rUS, pt in Brazil as pt-rBR, and anything else as the bare language, such as es for
     * es_MX.
     */
    public static String getLanguageCode() {
        String languageCode = Locale.getDefault().getLanguage();
        if (languageCode.equals("de") || languageCode.equals("fr") || languageCode.equals("it") || languageCode.equals("ru")) {
            return languageCode;
        }
        if (languageCode.equals("es")) {
            if (Locale.getDefault().getCountry().equals("US")) {
                return "es-rUS";
            }
        } else if (languageCode.equals("pt")) {
            if (Locale.getDefault().getCountry().equals("BR")) {
                return "pt-rBR";
            }
        } else if (Locale.getDefault().getCountry().equals(Locale.US.getCountry())) {
            return "en-rUS";
        }
        return languageCode;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network, or one that is not connected, counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isPortrait(Context context) {
        // Square and undefined orientations count as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}

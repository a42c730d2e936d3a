/*
 * Robolectric tests of the settings, help and reminder features around the drawing screen: theme
 * and status-bar preferences, drawing preferences, help-page links, analytics hits and the
 * not-played reminder. openCat opens the first picture of the visible grid, drawerItem picks a
 * side-menu entry from the current screen, and tapPreference clicks preference rows by key. Theme
 * and status-bar changes recreate the activity, so recreated swaps in the controller's new
 * instance. The reminder test moves the JVM default time zone to set the local hour and restores
 * it in a finally block.
 */
package com.fenvidex.colouring;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvidex.colouring.events.AlarmReceiver;
import com.fenvidex.colouring.palette.ColorPickerDialog;
import com.fenvidex.common.res.R;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private void openCat() {
        GridView grid = (GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0);
        // Passes the grid's own item id for the first cell.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        idle();
        // A saved cat file brings up the continue dialog; choosing a new picture reaches the
        // drawing screen either way.
        if (dialog("continue") != null) {
            click(dialog("continue").getView().findViewById(R.id.newPicture));
        }
    }

    private void drawerItem(int id) {
        click(screen().getView().findViewById(R.id.btn_menu));
        click(activity.findViewById(id));
    }

    private void tapPreference(String key) {
        // Preference screens list their rows in android.R.id.list; every row whose key matches is
        // clicked, with getChildAt(i) used as the row view.
        ListView list = (ListView) screen().getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        idle();
    }

    private void recreated(PackActivity old) {
        // The activity reference is refreshed from the controller, and assertNotSame proves the
        // preference recreated it.
        activity = controller.get();
        assertNotSame(old, activity);
    }

    @Test
    public void themeAndStatusBarRecreateTheDrawingScreen() {
        start();
        openCat();
        // Visiting My artwork and going back leaves the drawing screen in front, which the
        // status-bar check below expects after recreation.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_artwork));
        idle();
        back();
        // The drawing screen runs full screen until the status-bar preference is changed.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        drawerItem(R.id.drawer_settings);
        assertTrue(screen() instanceof SettingsFragment);

        PackActivity old = activity;
        tapPreference("pref_theme");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 5 of the theme list is expected to map to the colour R.color.primary_5.
        picker.getListView().performItemClick(null, 5, 5);
        idle();
        recreated(old);
        int blue = activity.getResources().getColor(R.color.primary_5);
        assertEquals(blue, activity.primaryColour);
        // The new colour reaches the activity, the top toolbar and the drawing screen's top strip.
        assertEquals(blue, ((ColorDrawable) activity.topToolbar.getBackground()).getColor());
        assertEquals(blue, ((ColorDrawable) screen().getView().findViewById(R.id.topStrip).getBackground()).getColor());

        drawerItem(R.id.drawer_settings);
        old = activity;
        tapPreference("pref_showstatusbar");
        recreated(old);
        assertTrue(screen() instanceof PictureFragment2);
        // The recreated drawing screen has the full-screen flag cleared.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void drawingSettingsApplyWhenTheDrawingScreenReturns() {
        // Landscape qualifiers are set before start so that the drawing layout is horizontal.
        RuntimeEnvironment.setQualifiers("+land");
        start();
        openCat();
        drawerItem(R.id.drawer_settings);
        // Each preference is tapped once while the drawing screen waits behind settings; the
        // effects are checked after going back.
        for (String key : new String[]{"pref_lefthanded", "pref_transparency", "pref_giant_lines", "pref_blurred_lines"}) {
            tapPreference(key);
        }
        back();
        PictureFragment2 drawing = (PictureFragment2) screen();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) drawing.getView()).getOrientation());

        ((SeekBar) drawing.getView().findViewById(R.id.brushWidth_slider)).setProgress(99);
        AnnotateImageView editor = drawing.imageEditor;
        // Slider progress 99 is expected to give a brush width of 492.
        assertEquals(492f, editor.getBrushWidth(), 0f);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events use t as both down time and event time; x is shifted by the action
            // times ten, so with ACTION_DOWN 0, ACTION_UP 1 and ACTION_MOVE 2 the points are the
            // centre, centre plus 20, then centre plus 10.
            editor.dispatchTouchEvent(MotionEvent.obtain(t, t, action, editor.getWidth() / 2f + action * 10, editor.getHeight() / 2f, 0));
        }
        // The first stroke's paint carries a blur mask because blurred lines were turned on.
        assertTrue(editor.undoList.getPath(0).paint.getMaskFilter() instanceof BlurMaskFilter);

        click(drawing.getView().findViewById(R.id.btn_colour_picker));
        ColorPickerDialog picker = dialog("d");
        // The transparency slider in the colour picker is visible because transparency was turned
        // on.
        assertEquals(View.VISIBLE, picker.getView().findViewById(R.id.hsv_trans_slider).getVisibility());
    }

    private static List<Map<String, String>> hits() {
        // Each hit is a map keyed by analytics parameter names: &ec for category, &ea for action,
        // &el for label.
        return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-0000000-1").hits;
    }

    @Test
    public void helpLinksOpenMailStoreAndWebAndTheHiddenPickerOnlyInBlue() throws Exception {
        // The blue theme is stored before start; only in it does a help link open the hidden
        // picker.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_theme", "blue").commit();
        start();
        openCat();
        drawerItem(R.id.drawer_help);
        WebView web = (WebView) screen().getView().findViewById(R.id.help_webview);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<Intent> opened = new ArrayList<>();
        // Every href in the help asset is passed to the WebView client, which must claim it, and
        // the activity it starts, or null, is recorded.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(IOUtils.toString(activity.getAssets().open("help.html"), "UTF-8"));
        while (m.find()) {
            assertTrue(client.shouldOverrideUrlLoading(web, m.group(1)));
            opened.add(shadowOf(activity).getNextStartedActivity());
        }
        // Five links: a mail chooser, the developer store page, two web pages, and one that starts
        // no activity.
        assertEquals(5, opened.size());
        assertEquals(Intent.ACTION_CHOOSER, opened.get(0).getAction());
        // The chooser wraps a SENDTO intent carrying the mailto address.
        Intent mail = opened.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals(StoreUtils.developerUri, opened.get(1).getData());
        assertEquals(Uri.parse(activity.getString(R.string.colouring_books_url)), opened.get(2).getData());
        assertEquals(Uri.parse(activity.getString(R.string.samantha)), opened.get(3).getData());
        assertNull(opened.get(4));

        // The fifth link opened this picker dialog instead of an activity.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 1, 1);
        // The last snackbar text found is read as the one the picker choice just showed.
        List<View> bars = findAll(activity.getWindow().getDecorView(), com.androidadvance.topsnackbar.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.setVungle), ((TextView) bars.get(bars.size() - 1)).getText().toString());

        click(screen().getView().findViewById(R.id.moreGames));
        assertEquals(StoreUtils.developerUri, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void pictureOpenAndBookLinkReachAnalytics() {
        start();
        // Hits recorded before openCat are skipped by index.
        int before = hits().size();
        openCat();
        List<String> events = new ArrayList<>();
        for (Map<String, String> hit : hits().subList(before, hits().size())) {
            // Each hit becomes category/action/label; a missing label turns into the text "null",
            // as in "open/Animals/null".
            events.add(hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el"));
        }
        assertTrue(events.toString(), events.containsAll(Arrays.asList("open/Animals/null", "pack/detail_list/cat_1536", "draw/draw/cat_1536")));

        drawerItem(R.id.drawer_help);
        WebView web = (WebView) screen().getView().findViewById(R.id.help_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, activity.getString(R.string.colour_books_url));
        assertEquals("external", hits().get(hits().size() - 1).get("&ec"));
        assertEquals("colouringBook", hits().get(hits().size() - 1).get("&ea"));
        // The advert-provider picker stays hidden in the default theme.
        Dialog shown = ShadowDialog.getLatestDialog();
        // In the default theme this link shows no new dialog, so the latest dialog stays the same.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, activity.getString(R.string.feedback2_url));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** Sets the default time zone so that the local hour is now the given one. */
    private static void localHour(int hour) {
        // Worked example: with a UTC hour of 10 and a wanted hour of 15, the offset is 5 and the
        // zone is "GMT+05:00"; for hour 3 the offset is -7 and the zone is "GMT-07:00".
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utc;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    private void unplayed() {
        // Nine days back is past the eight days the test expects the app to wait.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("lastPlayed", System.currentTimeMillis() - 9 * AlarmManager.INTERVAL_DAY).commit();
    }

    private int deliver(PendingIntent alarm, ShadowNotificationManager notes) throws Exception {
        // Sending the pending intent acts as the alarm firing; the notification count is returned
        // after the receiver's work has run.
        alarm.send();
        idle();
        return notes.size();
    }

    @Test
    public void reminderAfterEightDaysUnplayedInTheDayOnlyOnceADay() throws Exception {
        // The default zone is JVM-wide and localHour changes it, so it is restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            start();
            // Starting the app schedules an alarm whose intent targets AlarmReceiver.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            ShadowNotificationManager notes = shadowOf(manager);
            unplayed();
            localHour(15);
            // No reminder is posted while the activity is running, even at 15:00 local time.
            assertEquals(0, deliver(alarm.operation, notes));
            controller.pause().stop();
            assertEquals(0, deliver(alarm.operation, notes));
            // lastPlayed is pushed back again after the activity stops.
            unplayed();
            localHour(3);
            // No reminder is posted at 3:00 local time.
            assertEquals(0, deliver(alarm.operation, notes));
            localHour(15);
            // At 15:00 with the app stopped, one reminder is posted.
            assertEquals(1, deliver(alarm.operation, notes));
            Notification reminder = notes.getNotification(1);
            String text = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertTrue(text, Arrays.asList(activity.getString(R.string.notification_not_played_recently1), activity.getString(R.string.notification_not_played_recently2),
                    activity.getString(R.string.notification_not_played_recently3), activity.getString(R.string.notification_not_played_recently4)).contains(text));
            // Tapping the reminder opens PackActivity, and the reminder is logged with the action
            // "NotPlayed".
            assertEquals(PackActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
            assertEquals("NotPlayed", hits().get(hits().size() - 1).get("&ea"));

            manager.cancelAll();
            // After the reminder is cleared, another delivery on the same day posts none.
            assertEquals(0, deliver(alarm.operation, notes));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

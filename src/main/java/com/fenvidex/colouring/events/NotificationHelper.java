/*
 * Decides, each time a broadcast fires, whether to post a reminder notification that opens
 * PackActivity. It does nothing while PackActivity reports being in the foreground, or outside
 * daytime hours. Otherwise it checks PackActivity's stored reminder state and last-played time,
 * picks a random reminder text, records that the reminder was shown, and logs an analytics event
 * before posting. A separate newsletter check can update PackActivity's newsletter record and the
 * analytics label, but only the reminder path creates the intent that lets a notification be
 * posted.
 */
package com.fenvidex.colouring.events;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.fenvidex.common.res.R;
import com.fenvidex.colouring.PackActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

class NotificationHelper {

  private static final String TAG = NotificationHelper.class.getSimpleName();

  private static String[] messages = null;

  public static void showNotification(Context context) {

    // Rebuilt from the given context's resources on every call, so the strings follow the
    // configuration of the context passed this time.
    messages = new String[]{
      context.getResources().getString(R.string.notification_not_played_recently1),
      context.getResources().getString(R.string.notification_not_played_recently2),
      context.getResources().getString(R.string.notification_not_played_recently3),
      context.getResources().getString(R.string.notification_not_played_recently4),
    };

    if (!PackActivity.isInForeground()) {

      // Stays null unless the not-played-recently branch runs; a null intent means no notification
      // is posted, whatever the newsletter check decides.
      Intent openAppIntent = null;

      String message;

      String analyticsValue = "";

      // Check that the time of day is appropriate for a notification
      int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      // Local hours 11 through 21 count as day: at 10:59 the hour is 10 and fails, at 21:59 it is
      // 21 and passes, and at 22:00 it fails.
      boolean isDay = (hour > 10 && hour < 22);

      if (isDay) {
        // Fire off the notification if the app was last played a long time ago

        if (!"gm".equals("az") && !"gm".equals("azp")) {
          if (PackActivity.isReminderSuppressed(context)) {
            message = null;
          } else {
            long lastPlayedTime = PackActivity.getLastPlayedTime(context);
            // Eight days is 691,200,000 ms, which fits in an int before being compared with the
            // long difference; a last play exactly eight days ago still counts as recent.
            boolean playedRecently = System.currentTimeMillis() - lastPlayedTime <= 1000 * 60 * 60 * 24 * 8;

            if (!playedRecently) {
              int index = new Random().nextInt(messages.length);
              message = messages[index];
              analyticsValue = "NotPlayed";
              PackActivity.recordReminderShown(context);

              openAppIntent = new Intent(context, PackActivity.class);
            } else {
              message = null;
            }
          }
        } else {
          message = null;
        }

        // Check for newsletters
        if (!Locale.getDefault().getLanguage().equals("en")
          || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("INCLUDE_NEWSLETTER", false)) {
          // Don't prompt
        } else {
          if (!PackActivity.isNewsletterPromptDue(context)) {
            // Don't prompt
          } else {
            // Otherwise, check that more than an hour has passed
            long timeSinceLastPosted = PackActivity.getNewsletterAge(context);
            // Requires more than 3,600,000 ms (one hour); an age of exactly one hour does not
            // pass.
            boolean hourPassed = timeSinceLastPosted > 1000 * 60 * 60;
            if (!hourPassed) {
              // Don't prompt
            } else {
              PackActivity.recordNewsletterShown(context);
              // Overwrites "NotPlayed" when both checks pass, so the event and the intent extra
              // then carry "NewsLetter".
              analyticsValue = "NewsLetter";
            }
          }
        }

        if (openAppIntent != null) {
          PackActivity.sendEvent("notification", analyticsValue);
          // The same label goes into the intent extra, so the opened PackActivity receives which
          // path produced the notification.
          openAppIntent.putExtra("notification", analyticsValue);

          NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);
          // Tapping the notification fires this intent, and setAutoCancel above then removes the
          // notification.
          PendingIntent pending = PendingIntent.getActivity(context, 0, openAppIntent, 0);
          mBuilder.setContentIntent(pending);
          Notification notification = mBuilder.build();
          NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          // The fixed id 1 makes each new reminder replace any earlier one still showing rather
          // than stacking.
          notificationManager.notify(1, notification);
        }
      }
    }
  }
}

// Stand-in for the support library's NotificationCompat: its Builder builds a framework Notification.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {
    public static class Builder {
        private static final String CHANNEL_ID = "reminders";

        private final Context context;
        private int smallIcon;
        private CharSequence title;
        private CharSequence text;
        private boolean autoCancel;
        private PendingIntent contentIntent;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        public Notification build() {
            Notification.Builder builder;
            // On API 26 and above this stub creates and uses its own "reminders" channel, which
            // the library's Builder(Context) never does; a notification from the library's builder
            // without a channel id is not shown there.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            return builder.setSmallIcon(smallIcon).setContentTitle(title).setContentText(text)
                    .setAutoCancel(autoCancel).setContentIntent(contentIntent).build();
        }
    }
}

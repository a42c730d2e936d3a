/*
 * Handles any received broadcast by passing its context to NotificationHelper.showNotification,
 * ignoring the intent's contents.
 */
package com.fenvidex.colouring.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.showNotification(context);
    }

}

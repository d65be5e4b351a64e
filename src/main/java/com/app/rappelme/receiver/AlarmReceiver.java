/*
 * Dispatches the two alarm actions to services: the reminder alarm's parcelable extra is copied
 * into a start of HeadsUpNotificationService, and the pulse alarm starts LocationService with no
 * extras. Any other action is ignored.
 */
package com.app.rappelme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.rappelme.bo.Reminder;
import com.app.rappelme.service.HeadsUpNotificationService;
import com.app.rappelme.service.LocationService;

/**
 * Receives the reminder alarm, which shows the reminder under "BUNDLE_DATA", and the pulse alarm,
 * which sends the device's location to the server.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.app.rappelme.ACTION_REMINDER_ALARM";
    public static final String ACTION_PULSE = "com.app.rappelme.ACTION_PULSE_SERVER_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            Intent service = new Intent(context, HeadsUpNotificationService.class);
            // If the alarm carried no reminder, null is passed on and the notification service
            // shows nothing.
            service.putExtra("BUNDLE_DATA", (Reminder) intent.getParcelableExtra("BUNDLE_DATA"));
            context.startService(service);
        } else if (ACTION_PULSE.equals(intent.getAction())) {
            context.startService(new Intent(context, LocationService.class));
        }
    }
}

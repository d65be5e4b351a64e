/*
 * Builds and posts one high-priority notification per start for the reminder in the intent, then
 * stops that start. The reminder's uuid fixes both the notification id and the PendingIntent
 * request code, so showing the same reminder again replaces its notification and refreshes its
 * details intent instead of stacking.
 */
package com.app.rappelme.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.app.rappelme.R;
import com.app.rappelme.activity.ReminderDetailActivity;
import com.app.rappelme.bo.Reminder;

/**
 * Shows the reminder under "BUNDLE_DATA" as a heads-up notification; a tap opens its details.
 */
public class HeadsUpNotificationService extends Service {

    private static final String CHANNEL = "reminders";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra goes straight to stopSelf.
        Reminder reminder = intent == null ? null : intent.getParcelableExtra("BUNDLE_DATA");
        if (reminder != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android O a channel is required; creating one that already exists changes
            // nothing, so repeating it on each start has no effect beyond the first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        getString(R.string.reminders), NotificationManager.IMPORTANCE_HIGH));
            }
            Intent detail = new Intent(this, ReminderDetailActivity.class);
            detail.putExtra("BUNDLE_DATA", reminder);
            // A null uuid becomes the text "null", so all such reminders share one id.
            int id = ("" + reminder.getUuid()).hashCode();
            // With no name the text is the subject alone; otherwise it reads "name: subject".
            String person = reminder.getName() == null ? "" : reminder.getName();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(reminder.getFor())
                    .setContentText(person.length() > 0 ? person + ": " + reminder.getSubject() : reminder.getSubject())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, id, detail, PendingIntent.FLAG_UPDATE_CURRENT));
            manager.notify(id, builder.build());
        }
        // stopSelf(startId) stops the service only if no later start has arrived, and
        // START_NOT_STICKY keeps it from being restarted after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

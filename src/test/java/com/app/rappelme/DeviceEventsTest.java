/*
 * Tests how the app reacts to device events and to its settings. Calls and SMS show notifications
 * for matching reminders unless settings turn them off, and a promo code is credited only once.
 * Settings checkboxes save at once and set the defaults for new reminders, and the pulse alarm
 * uploads the last location and schedules itself again. Events are sent as broadcasts, and the
 * services they start are then run by hand, because Robolectric only records started services.
 */
package com.app.rappelme;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.rappelme.activity.AddReminderActivity;
import com.app.rappelme.activity.MainActivity;
import com.app.rappelme.activity.SettingActivity;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.dao.ReminderDao;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.service.HeadsUpNotificationService;
import com.app.rappelme.service.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders on calls and SMS, promotions, settings, location updates. */
public class DeviceEventsTest extends AppTestBase {

    private final PreferenceManager prefs = PreferenceManager.getInstance();

    /** The subject of the reminder that the broadcast had shown, or null when it showed none. */
    private String shownFor(Intent broadcast) throws Exception {
        // The broadcast goes to the app's receivers, and waitFor then drains the looper so their
        // work is done.
        app.sendBroadcast(broadcast);
        waitFor(() -> true);
        // No started service is taken to mean the event showed no reminder.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        // Exactly one service may start per event.
        assertNull(shadowOf(app).getNextStartedService());
        // The recorded service is created and given its start command here, because Robolectric
        // does not run it.
        Robolectric.buildService(HeadsUpNotificationService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString();
        // Clearing every notification makes sure the next call reads its own notification and not
        // this one.
        manager.cancelAll();
        return title;
    }

    private Intent ringing(String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    @Test
    public void callsAndSmsShowTheNumbersRemindersAsSettingsAllow() throws Exception {
        // The time is in seconds, and both reminders run from now for one hour.
        long now = System.currentTimeMillis() / 1000;
        seed("Ask about the keys", now, now + 3600, 0, "9000000002");
        // This reminder is seeded with call checks on, then inserted again below with call off and
        // SMS on.
        Reminder sms = seed("Send the photos", now, now + 3600, 0, "9000000002");
        sms.setCheckCall(0);
        sms.setCheckSMS(1);
        app.getContentResolver().insert(ReminderContentProvider.REMINDER_URI, new ReminderDao(app).getContentValuesFromObj(sms));
        // From Android 9 the incoming number is handed only to apps that also ask for the call log.
        assertTrue(java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.READ_CALL_LOG));
        // A number other than the reminders' phone shows nothing.
        assertNull(shownFor(ringing("+919000000003")));
        // The stored 9000000002 still matches when the number has spaces and a +91 prefix.
        assertEquals("Ask about the keys", shownFor(ringing("+91 90000 00002")));
        assertEquals("Ask about the keys", shownFor(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "9000000002")));
        // An incoming SMS shows the SMS reminder, not the call one.
        assertEquals("Send the photos", shownFor(incomingSms("+919000000002", "On my way")));
        // With all three settings off, the same events start no service.
        prefs.saveBoolean(app, "SETTING_INCOMING_CALL", false);
        prefs.saveBoolean(app, "SETTING_OUTGOING_CALL", false);
        prefs.saveBoolean(app, "SETTING_INCOMING_SMS", false);
        assertNull(shownFor(ringing("+919000000002")));
        assertNull(shownFor(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "9000000002")));
        assertNull(shownFor(incomingSms("+919000000002", "On my way")));
    }

    @Test
    public void promoCodeIsPostedOnceAndBlankCodeGetsFieldError() throws Exception {
        StubServer.User me = signedIn("91", "9000000001");
        MainActivity main = launch(MainActivity.class).get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_promotions, 0);
        // The promotions form's field exists only after the navigation action has been handled,
        // hence the wait.
        waitFor(() -> main.findViewById(R.id.et_promo_code) != null);
        EditText code = (EditText) main.findViewById(R.id.et_promo_code);
        // A blank code is refused with a field error.
        main.findViewById(R.id.btn_done).performClick();
        assertEquals(main.getString(R.string.error_blank_promo_code), code.getError().toString());
        code.setText("WELCOME10");
        main.findViewById(R.id.btn_done).performClick();
        // The wait covers both the server's credit and the dialog reporting it.
        waitFor(() -> me.credits == 10 && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals("10 credits were added to your wallet", answerDialog(true));
        // The field is emptied after a success.
        assertEquals("", code.getText().toString());
        // The lower-case form counts as the same code, so it is refused and the credits stay at
        // 10.
        code.setText("welcome10");
        main.findViewById(R.id.btn_done).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You have already used this promo code", answerDialog(true));
        assertEquals(10, me.credits);
    }

    @Test
    public void settingsAreSavedAtOnceAndGiveNewRemindersTheirDefaults() throws Exception {
        // The value is set before launch so the screen must show the saved value.
        prefs.saveBoolean(app, "SETTING_INCOMING_SMS", true);
        SettingActivity settings = launch(SettingActivity.class).get();
        CheckBox call = (CheckBox) settings.findViewById(R.id.cb_setting_call);
        // With no value saved, the incoming call box starts checked.
        assertTrue(call.isChecked());
        call.performClick();
        settings.findViewById(R.id.cb_setting_outgoing_call).performClick();
        // Clicks save at once, with no save button. The defaults passed to getBoolean are the
        // opposite of the expected values, so a missing key fails.
        assertFalse(prefs.getBoolean(app, "SETTING_INCOMING_CALL", true));
        assertFalse(prefs.getBoolean(app, "SETTING_OUTGOING_CALL", true));
        assertTrue(prefs.getBoolean(app, "SETTING_INCOMING_SMS", false));
        // A new reminder form takes its call and SMS defaults from these settings.
        AddReminderActivity form = launch(AddReminderActivity.class).get();
        assertFalse(((CheckBox) form.findViewById(R.id.cb_call_reminder)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.cb_sms_reminder)).isChecked());
    }

    @Test
    public void pulseSendsTheDeviceLocationAndSchedulesTheNextPulse() throws Exception {
        StubServer.User me = signedIn("91", "9000000001");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        // This is the last known GPS fix the shadow location manager returns to the service.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The alarm's action, sent as a broadcast, must start LocationService.
        app.sendBroadcast(new Intent("com.app.rappelme.ACTION_PULSE_SERVER_ALARM"));
        waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        LocationService service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
        // LOCATION_UPDATE_LAST_TIME appears once the upload is done, so waiting on it keeps the
        // test from reading the server before the location arrives.
        waitFor(() -> app.getSharedPreferences("rappelme_prefs", 0).contains("LOCATION_UPDATE_LAST_TIME"));
        assertEquals(48.8566, me.lat, 1e-6);
        assertEquals(2.3522, me.lng, 1e-6);
        // The service must set the next alarm with the same action, more than 240000 ms (four
        // minutes) ahead.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals("com.app.rappelme.ACTION_PULSE_SERVER_ALARM", shadowOf(next.operation).getSavedIntent().getAction());
        assertTrue(next.triggerAtTime > System.currentTimeMillis() + 240000);
        // Without the BASE_URL setting the location goes to the app's own server over HTTPS.
        app.getSharedPreferences("rappelme_prefs", 0).edit().remove("BASE_URL").commit();
        // The private method is reached by reflection to read the base URL its client would use.
        java.lang.reflect.Method client = LocationService.class.getDeclaredMethod("getRetrofitClient");
        client.setAccessible(true);
        assertTrue(((retrofit.Retrofit) client.invoke(service)).baseUrl().url().isHttps());
    }
}

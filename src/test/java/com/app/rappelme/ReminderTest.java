/*
 * Robolectric tests that drive the reminder screens as a user would, then check every place a
 * reminder lands: the home's three tabs, the local database through ReminderDao, the stub server's
 * records, scheduled alarms and posted notifications. openHome must run before the other helpers,
 * because tab, rows, tapInRow, fab and save all read the main and home fields it sets. An add or
 * edit starts with fab or tapInRow. The form is then built from the started intent and filled
 * through pickDate and pickTime. save closes it, answers the confirm dialog and hands the form's
 * result back to the home by hand.
 */
package com.app.rappelme;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.rappelme.activity.AddReminderActivity;
import com.app.rappelme.activity.ContactPickerActivity;
import com.app.rappelme.activity.MainActivity;
import com.app.rappelme.activity.ReminderDetailActivity;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.dao.ReminderDao;
import com.app.rappelme.fragment.ActiveReminderFragment;
import com.app.rappelme.fragment.AllReminderFragment;
import com.app.rappelme.fragment.CompleteReminderFragment;
import com.app.rappelme.fragment.ReminderFragment;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.service.HeadsUpNotificationService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders home, add, edit, details, delete, complete, the alarm. */
public class ReminderTest extends AppTestBase {

    /**
     * Set by openHome and replaced on each call, so results must be handed to the current
     * instance.
     */
    private MainActivity main;
    /**
     * The fragment in R.id.container of main; its child fragments hold the tab lists that tab()
     * searches.
     */
    private ReminderFragment home;

    /**
     * Returns epoch seconds, not milliseconds, shifted by whole hours; the 3600L keeps the product
     * in long arithmetic. For example, inHours(2) is the current second plus 7200, and inHours(0)
     * is just the current second.
     */
    private static long inHours(int hours) {
        return System.currentTimeMillis() / 1000 + hours * 3600L;
    }

    /**
     * Launches a fresh MainActivity on every call, so a second call loads the home again from
     * scratch.
     */
    private void openHome() throws Exception {
        main = launch(MainActivity.class).get();
        home = (ReminderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Compares the exact class with ==, so a subclass does not match, and skips a fragment whose
     * view is not created yet; null means the tab is not ready.
     */
    private RecyclerView tab(Class<?> type) {
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == type && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.reminder_recycler_view);
            }
        }
        return null;
    }

    /**
     * Returns -1 while the tab or its adapter is missing, so a wait for 0 rows cannot pass before
     * the list exists.
     */
    private int rows(Class<?> type) {
        RecyclerView list = tab(type);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Always acts on the first row, at position 0; an id of 0 clicks the whole row, and any other
     * id clicks that child view.
     */
    private void tapInRow(Class<?> type, int id) throws Exception {
        // A view holder exists only once the list has laid out a row, so the wait keeps the lookup
        // below from getting null.
        waitFor(() -> tab(type).findViewHolderForAdapterPosition(0) != null);
        View row = tab(type).findViewHolderForAdapterPosition(0).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        // Running the main looper on for 300 ms lets work posted by the click, such as a dialog or
        // an activity start, happen before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /**
     * Expects a date label to have been clicked just before, so that the tagged dialog is showing.
     * The always-true waitFor calls bracket the dialog steps, before the lookup and after the
     * choice.
     */
    private void pickDate(AddReminderActivity activity, Calendar day) throws Exception {
        waitFor(() -> true);
        // The dialog fragment is looked up in the framework FragmentManager, not the support one,
        // under the tag "Datepickerdialog".
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        // Calendar and DatePickerDialog both count months from 0, so the month passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the form; updateDate alone only moves the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private void pickTime(AddReminderActivity activity, int hour, int minute) throws Exception {
        waitFor(() -> true);
        // The time dialog uses the same tag as the date dialog, so only one picker may be open
        // when this runs.
        android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        // The hour is on the 24-hour clock, for example 10 for 10 am.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** Opens the form from the home's FAB, as the user does. */
    private ShadowActivity.IntentForResult fab() throws Exception {
        // Assumes openHome ran first. The intent returned here is used twice: once to build the
        // form and again by save to route the result back.
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> true);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Saves the form, confirms the alert and hands the result back to the home. */
    private void save(AddReminderActivity form, ShadowActivity.IntentForResult opened) throws Exception {
        // The save menu item shows a confirm dialog rather than saving at once, and the wait
        // covers that dialog appearing.
        shadowOf(form).clickMenuItem(R.id.action_add_reminder);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        answerDialog(true);
        // A finishing form shows that the save passed validation; a field error would leave the
        // form open.
        assertTrue(form.isFinishing());
        // Robolectric does not pass a result between activities on its own, so the form's result
        // code and data are delivered to main against the original request intent.
        shadowOf(main).receiveResult(opened.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /**
     * The first open takes the reminder from the stub server. After the reminder is deleted there,
     * the second open still shows one row, so that load came from the local database. Picking a
     * day three days ahead then empties the active tab while the all tab keeps its row.
     */
    @Test
    public void homeLoadsFromServerFirstThenFromDatabaseAndFiltersByDay() throws Exception {
        StubServer.User me = signedIn("91", "9000000001");
        // The plus in the subject is expected to appear as a space on screen, as the "Pay rent"
        // check below requires.
        serverReminder(me.key, "Pay+rent", "");
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        assertEquals(0, rows(CompleteReminderFragment.class));
        assertEquals(1, rows(AllReminderFragment.class));
        assertTrue(shows(main.getWindow().getDecorView(), "Pay rent"));
        // The first load clears IS_FIRST_TIME, and the later open in this test is served without
        // the server's copy.
        assertTrue(!PreferenceManager.getInstance().getBoolean(app, "IS_FIRST_TIME", true));

        call("DELETE", "/api/reminder/1", me.key, null);
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);

        // The calendar icon opens the same tagged date dialog, this time in main's framework
        // FragmentManager.
        main.findViewById(R.id.iv_calendar).performClick();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 3);
        waitFor(() -> true);
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        dialog.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(ActiveReminderFragment.class) == 0);
        assertEquals(1, rows(AllReminderFragment.class));
        // The filter label uses the same Utility.getDateStr format that RulesTest checks, such as
        // "05 Mar 2027".
        assertEquals(com.app.rappelme.Utility.Utility.getDateStr(later.getTime()),
                ((TextView) main.findViewById(R.id.tv_reminder_filter_date)).getText().toString());
    }

    /** Adds a reminder on the given day from the home's FAB, from the hour to an hour later. */
    private void addOnDay(String subject, Calendar day, int hour) throws Exception {
        // Needs openHome first. The start and end both fall on the given day, one hour apart.
        ShadowActivity.IntentForResult opened = fab();
        assertEquals(AddReminderActivity.class.getName(), opened.intent.getComponent().getClassName());
        AddReminderActivity form = Robolectric.buildActivity(AddReminderActivity.class, opened.intent).setup().get();
        ((EditText) form.findViewById(R.id.et_add_reminder_subject)).setText(subject);
        ((EditText) form.findViewById(R.id.et_add_reminder_des)).setText("Bring the card");
        form.findViewById(R.id.switch_remind_me_on_day).performClick();
        form.findViewById(R.id.tv_add_reminder_start_date).performClick();
        pickDate(form, day);
        form.findViewById(R.id.tv_add_reminder_start_time).performClick();
        pickTime(form, hour, 0);
        form.findViewById(R.id.tv_add_reminder_end_date).performClick();
        pickDate(form, day);
        form.findViewById(R.id.tv_add_reminder_end_time).performClick();
        pickTime(form, hour + 1, 0);
        // The label has no zero padding and ends in "am", so this check holds only for morning
        // hours: 10 gives "10 : 00 am" and 9 gives "9 : 00 am".
        assertEquals(hour + " : 00 am", ((TextView) form.findViewById(R.id.tv_add_reminder_start_time)).getText().toString());
        save(form, opened);
    }

    @Test
    public void addReminderOnADaySavesLocallySetsAlarmAndAlarmShowsNotification() throws Exception {
        signedIn("91", "9000000001");
        openHome();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        addOnDay("Dentist", tomorrow, 10);
        // Each new reminder reaches the active tab only after save has handed the form's result to
        // the home.
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        assertTrue(shows(main.getWindow().getDecorView(), "Dentist"));
        // The second reminder starts an hour earlier, so the two alarms differ and the later one
        // belongs to "Dentist".
        addOnDay("Feed the cat", tomorrow, 9);
        waitFor(() -> rows(ActiveReminderFragment.class) == 2);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Each saved day reminder schedules its own alarm, giving two in all.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The test does not rely on the order of scheduled alarms; the ternary keeps whichever
        // triggers later, which is the 10:00 one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0).triggerAtTime
                > alarms.getScheduledAlarms().get(1).triggerAtTime ? alarms.getScheduledAlarms().get(0) : alarms.getScheduledAlarms().get(1);
        // tomorrow still carries the current seconds and milliseconds, so the check below compares
        // whole minutes by dividing both sides by 60000.
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        assertEquals(tomorrow.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);

        // Sending the alarm's PendingIntent only records a service start in Robolectric, so the
        // service is then built and given a start command by hand.
        alarm.operation.send();
        waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HeadsUpNotificationService.class.getName(), started.getComponent().getClassName());
        // Running the start command posts the notification checked below: the subject becomes its
        // title and the description its text.
        Robolectric.buildService(HeadsUpNotificationService.class, started).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Dentist", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Bring the card", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void addLocationReminderForAFriendGoesThroughServer() throws Exception {
        StubServer.User me = signedIn("91", "9000000001");
        // Adds a local contact marked as a friend, with the number the picker returns below, so
        // the form treats the pick as a friend.
        ContentValues friend = new ContentValues();
        friend.put("first_name", "Ann");
        friend.put("phone", "9000000002");
        friend.put("is_friend", 1);
        app.getContentResolver().insert(ReminderContentProvider.APP_CONTACT_URI, friend);
        // One local reminder already exists, so the home should end with two rows.
        seed("Renew passport", inHours(1), inHours(2), 0, null);
        openHome();
        ShadowActivity.IntentForResult opened = fab();
        AddReminderActivity form = Robolectric.buildActivity(AddReminderActivity.class, opened.intent).setup().get();
        ((EditText) form.findViewById(R.id.et_add_reminder_subject)).setText("Return the book");
        form.findViewById(R.id.cb_contact_reminder).performClick();
        form.findViewById(R.id.tv_add_reminder_contact).performClick();
        // Clicking the contact label starts the contact picker for a result; the test plays back
        // its answer as a SelectUser in "BUNDLE_DATA".
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ContactPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        SelectUser ann = new SelectUser();
        ann.setName("Ann Lee");
        // The picked number has 91, the signed-in code, in front; the server record checked below
        // holds it without that prefix.
        ann.setPhone("919000000002");
        shadowOf(form).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("BUNDLE_DATA", ann));
        // Because the picked person is a friend, the location option shows and the invite section
        // stays hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_location_reminder).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_friend_invite).getVisibility());
        form.findViewById(R.id.cb_location_reminder).performClick();
        save(form, opened);
        // The reminder just saved is the first record on the stub server, and it carries the
        // subject, the bare phone and the location flag.
        JsonObject stored = server.reminders(me).get(0);
        assertEquals("Return the book", stored.get("for").getAsString());
        assertEquals("9000000002", stored.get("phone").getAsString());
        assertEquals(1, stored.get("check_location").getAsInt());
        waitFor(() -> rows(ActiveReminderFragment.class) == 2);
        // Both the seeded reminder and the new one also end up in the local database.
        assertEquals(2, new ReminderDao(app).getAllReminders().size());
    }

    @Test
    public void formErrorsForEmptySubjectMissingDateAndPastTime() throws Exception {
        signedIn("91", "9000000001");
        // The form is launched on its own, without the home, because nothing is expected to be
        // saved.
        AddReminderActivity form = launch(AddReminderActivity.class).get();
        form.findViewById(R.id.switch_remind_me_on_day).performClick();
        shadowOf(form).clickMenuItem(R.id.action_add_reminder);
        EditText subject = (EditText) form.findViewById(R.id.et_add_reminder_subject);
        // Saving with an empty subject stops at the subject error before the date is checked.
        assertEquals(form.getString(R.string.error_sub_required), subject.getError().toString());
        subject.setText("Gym");
        shadowOf(form).clickMenuItem(R.id.action_add_reminder);
        assertEquals(form.getString(R.string.error_date_required),
                ((TextView) form.findViewById(R.id.tv_add_reminder_start_date)).getError().toString());
        form.findViewById(R.id.tv_add_reminder_start_date).performClick();
        pickDate(form, Calendar.getInstance());
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -2);
        // The past-time checks run only while two minutes ago is still today; at 00:01, for
        // example, past falls on the previous day and the whole block is skipped.
        if (past.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE)) {
            form.findViewById(R.id.tv_add_reminder_start_time).performClick();
            pickTime(form, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
            // A past time is refused: the label stays empty and the past-date message is shown.
            assertEquals("", ((TextView) form.findViewById(R.id.tv_add_reminder_start_time)).getText().toString());
            assertTrue(shows(form.getWindow().getDecorView(), form.getString(R.string.error_add_reminder_past_date)));
            shadowOf(form).clickMenuItem(R.id.action_add_reminder);
            assertEquals(form.getString(R.string.error_time_required),
                    ((TextView) form.findViewById(R.id.tv_add_reminder_start_time)).getError().toString());

            // With a valid start tomorrow at 10:00, an end today two minutes ago comes before the
            // start and is refused the same way.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            form.findViewById(R.id.tv_add_reminder_start_date).performClick();
            pickDate(form, tomorrow);
            form.findViewById(R.id.tv_add_reminder_start_time).performClick();
            pickTime(form, 10, 0);
            form.findViewById(R.id.tv_add_reminder_end_date).performClick();
            pickDate(form, Calendar.getInstance());
            form.findViewById(R.id.tv_add_reminder_end_time).performClick();
            pickTime(form, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
            assertEquals("", ((TextView) form.findViewById(R.id.tv_add_reminder_end_time)).getText().toString());
            shadowOf(form).clickMenuItem(R.id.action_add_reminder);
            assertEquals(form.getString(R.string.error_time_required),
                    ((TextView) form.findViewById(R.id.tv_add_reminder_end_time)).getError().toString());
        }
        // Passes only when the database holds no reminder; otherwise the failure shows "saved".
        assertNull(new ReminderDao(app).getAllReminders().isEmpty() ? null : "saved");
    }

    @Test
    public void editFromRowUpdatesTheSameReminderAndKeepsNeverEndingEnd() throws Exception {
        signedIn("91", "9000000001");
        // With IS_FIRST_TIME already cleared, the home is expected to show the seeded local
        // reminder.
        PreferenceManager.getInstance().saveBoolean(app, "IS_FIRST_TIME", false);
        // getNeverEndDate is in milliseconds, so it is turned here into the seconds that seed
        // takes.
        long never = com.app.rappelme.Utility.Utility.getNeverEndDate().getTime() / 1000;
        seed("Buy milk", inHours(0), never, -1, null);
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        tapInRow(ActiveReminderFragment.class, R.id.iv_edit);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        AddReminderActivity form = Robolectric.buildActivity(AddReminderActivity.class, opened.intent).setup().get();
        EditText subject = (EditText) form.findViewById(R.id.et_add_reminder_subject);
        assertEquals("Buy milk", subject.getText().toString());
        // A reminder whose end is the never-ending date opens with the day switch off.
        assertTrue(!((android.support.v7.widget.SwitchCompat) form.findViewById(R.id.switch_remind_me_on_day)).isChecked());
        subject.setText("Buy oat milk");
        save(form, opened);
        waitFor(() -> shows(main.getWindow().getDecorView(), "Buy oat milk"));
        List<Reminder> all = new ReminderDao(app).getAllReminders();
        // There is still one reminder, so the save updated the existing one instead of adding a
        // new one.
        assertEquals(1, all.size());
        assertEquals("Buy oat milk", all.get(0).getFor());
        // The end may shift by up to an hour but must stay at the never-ending date.
        assertTrue(Long.parseLong(all.get(0).getScheduledAtEnd()) >= never - 3600);
    }

    @Test
    public void editLocationReminderUpdatesItOnTheServerWithPhoneAndCode() throws Exception {
        StubServer.User me = signedIn("91", "9000000001");
        // The reminder carries a phone, and the server update below must keep it along with the
        // code 91.
        serverReminder(me.key, "Lunch", "9000000002");
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        tapInRow(ActiveReminderFragment.class, R.id.iv_edit);
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        AddReminderActivity form = Robolectric.buildActivity(AddReminderActivity.class, opened.intent).setup().get();
        ((EditText) form.findViewById(R.id.et_add_reminder_subject)).setText("Late lunch");
        save(form, opened);
        JsonObject stored = server.reminders(me).get(0);
        assertEquals("Late lunch", stored.get("for").getAsString());
        assertEquals("9000000002", stored.get("phone").getAsString());
        assertEquals("91", stored.get("code").getAsString());
        // The server edit updates the local copy in place instead of adding a second reminder.
        assertEquals(1, new ReminderDao(app).getAllReminders().size());

        // Turning location off keeps the edit, on this device.
        waitFor(() -> shows(main.getWindow().getDecorView(), "Late lunch"));
        tapInRow(ActiveReminderFragment.class, R.id.iv_edit);
        opened = shadowOf(main).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(AddReminderActivity.class, opened.intent).setup().get();
        // The location box starts checked for this reminder, so this click turns it off, as the
        // zero check below confirms.
        form.findViewById(R.id.cb_location_reminder).performClick();
        ((EditText) form.findViewById(R.id.et_add_reminder_subject)).setText("Lunch at home");
        save(form, opened);
        List<Reminder> all = new ReminderDao(app).getAllReminders();
        assertEquals(1, all.size());
        assertEquals("Lunch at home", all.get(0).getFor());
        assertEquals(0, all.get(0).getCheckLocation());
    }

    @Test
    public void homeHidesProgressOnServerErrorAndTakesAnAnswerWithoutList() throws Exception {
        signedIn("91", "9000000001");
        // An API key the stub server does not know makes the home's request fail.
        PreferenceManager.getInstance().saveString(app, "API_KEY", "unknown");
        openHome();
        // On the failed request, the home hides its progress frame and shows a generic toast.
        waitFor(() -> home.getView().findViewById(R.id.frame_progress).getVisibility() == View.GONE);
        assertEquals("Error occurred. Please try again!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // An answer with success set but no reminder list, passed straight to onResponse with null
        // as the second argument, must leave the active tab at 0 rows instead of failing.
        home.onResponse(retrofit.Response.success(new com.google.gson.Gson().fromJson("{\"success\":1}",
                com.app.rappelme.bo.RemindersViewResponse.class)), null);
        waitFor(() -> rows(ActiveReminderFragment.class) == 0);
    }

    @Test
    public void rowOpensDetailsWithPlaceholderPhoto() throws Exception {
        signedIn("91", "9000000001");
        // With IS_FIRST_TIME already cleared, the seeded reminder is expected to be what the home
        // shows.
        PreferenceManager.getInstance().saveBoolean(app, "IS_FIRST_TIME", false);
        // The seeded phone ties the reminder to a person, whom the detail screen below names as
        // "Ann Lee".
        seed("Call Ann", inHours(1), inHours(2), 0, "9000000002");
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        // Clicking the row itself (id 0) starts the detail screen with a plain start, not for a
        // result.
        tapInRow(ActiveReminderFragment.class, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        ReminderDetailActivity detail = Robolectric.buildActivity(ReminderDetailActivity.class, next).setup().get();
        assertEquals("Call Ann", ((TextView) detail.findViewById(R.id.tv_reminder_sub)).getText().toString());
        assertEquals("Call Ann notes", ((TextView) detail.findViewById(R.id.tv_reminder_des)).getText().toString());
        assertEquals("Ann Lee", ((TextView) detail.findViewById(R.id.tv_reminder_for_person)).getText().toString());
        // The reminder travels in the "BUNDLE_DATA" extra, and its date sets the time label in
        // getTimeStr's form, such as "10:30 PM".
        Reminder shown = next.getParcelableExtra("BUNDLE_DATA");
        assertEquals(com.app.rappelme.Utility.Utility.getTimeStr(shown.getDateObj()),
                ((TextView) detail.findViewById(R.id.tv_reminder_time)).getText().toString());
        // Even when the person has no photo, the profile image still gets a drawable.
        assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.iv_profile)).getDrawable());
    }

    @Test
    public void deleteFromRowRemovesItAfterConfirming() throws Exception {
        signedIn("91", "9000000001");
        PreferenceManager.getInstance().saveBoolean(app, "IS_FIRST_TIME", false);
        seed("Old note", inHours(1), inHours(2), 0, null);
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        // Deleting asks first and then reports success in a second dialog; answerDialog returns
        // each dialog's message.
        tapInRow(ActiveReminderFragment.class, R.id.iv_delete);
        assertEquals("Delete this reminder?", answerDialog(true));
        assertEquals(main.getString(R.string.reminder_deleted_successfully), answerDialog(true));
        waitFor(() -> rows(ActiveReminderFragment.class) == 0);
        // The reminder is gone from the database too, not just from the list.
        assertTrue(new ReminderDao(app).getAllReminders().isEmpty());
    }

    @Test
    public void deleteLocationReminderDeletesOnServerFirst() throws Exception {
        StubServer.User me = signedIn("91", "9000000001");
        // This reminder comes from the server, so the delete must reach the server before the home
        // reports success.
        serverReminder(me.key, "Meet", "");
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        tapInRow(ActiveReminderFragment.class, R.id.iv_delete);
        answerDialog(true);
        // The success dialog appears only once the server record is gone, so the wait checks both
        // conditions.
        waitFor(() -> server.reminders(me).isEmpty() && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Reminder deleted", answerDialog(true));
        waitFor(() -> rows(ActiveReminderFragment.class) == 0);
    }

    @Test
    public void completeFromRowMovesItToCompleted() throws Exception {
        StubServer.User me = signedIn("91", "9000000001");
        serverReminder(me.key, "Report", "");
        openHome();
        waitFor(() -> rows(ActiveReminderFragment.class) == 1);
        // The complete label on the row asks for confirmation and then shows a success dialog.
        tapInRow(ActiveReminderFragment.class, R.id.tv_complete_notification);
        assertEquals("Do you want to mark this reminder as complete?", answerDialog(true));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Reminder marked as complete", answerDialog(true));
        // The reminder moves from the active tab to the completed tab.
        waitFor(() -> rows(CompleteReminderFragment.class) == 1 && rows(ActiveReminderFragment.class) == 0);
        // Completion is recorded both on the server and in the local copy.
        assertEquals(1, server.reminders(me).get(0).get("completed").getAsInt());
        assertEquals(1, new ReminderDao(app).getAllReminders().get(0).getIsCompleted());
    }
}

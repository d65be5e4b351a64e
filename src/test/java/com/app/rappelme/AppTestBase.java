/*
 * Sets up each Robolectric test: before the test it starts a StubServer on a port the system picks
 * and saves its URL as BASE_URL, so the app under test talks to that server, and it stops the
 * server afterwards. Helpers let a test act on both sides. call and serverUser drive the server
 * directly as another device would, while signedIn and seed put a session and reminders into this
 * device's storage. deviceContacts and incomingSms feed in phone data, and waitFor, startNext,
 * shows and answerDialog step the main looper and inspect the screen. Server answers reach the app
 * on the main looper, so after any action that calls the server a test must run waitFor before it
 * checks results.
 */
package com.app.rappelme;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.rappelme.pref.PreferenceManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port of this machine and points BASE_URL at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created fresh in startServer for every test; tests read its records, such as users and OTPs,
     * to check what the app sent.
     */
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so tests never clash over a fixed one. The
        // promo code file path is resolved from the working directory of the test run.
        server = new StubServer(0, new File("stubs/server/promo-codes.txt")).start();
        app = org.robolectric.RuntimeEnvironment.getApplication();
        // This must happen before any activity is launched, because the app reads BASE_URL to
        // reach the server.
        PreferenceManager.getInstance().saveString(app, "BASE_URL", server.getUrl());
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, even a failing one, so no server outlives its test.
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers of the server arrive on it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The budget is ten seconds of wall-clock time; a condition still false after that fails
        // the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        // When the condition already holds, the loop is skipped and only the final idle runs, so
        // waitFor(() -> true) just drains the tasks queued on the main looper.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the looper clock by 50 ms lets delayed tasks run too, and the short real
            // sleep gives the server and network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One more pass runs work queued by the task that made the condition true, such as a
        // dialog shown after a response.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        // This takes the intent off the queue, so each started activity can be claimed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but was " + next, next != null
                && type.getName().equals(next.getComponent().getClassName()));
        // The activity is built with the exact intent, so extras the first activity put on it
        // reach the new one.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> type) {
        // setup drives create, start and resume, so the activity is visible and its views are laid
        // out when this returns.
        return Robolectric.buildActivity(type).setup();
    }

    /** One call to the server as another device would make it; answers the JSON body. */
    protected String call(String method, String path, String key, String form) throws Exception {
        // The path is appended to the server URL as given, and form values are not encoded here;
        // callers encode them, as serverUser does with x%40y.z for the email.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        connection.setRequestMethod(method);
        // A null key sends no X-Authorization header, as for the OTP request and user creation.
        if (key != null) {
            connection.setRequestProperty("X-Authorization", key);
        }
        // setDoOutput makes the request carry the form as its body, and closing the stream ends
        // the body before the answer is read.
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream when the status is 400 or more, so an error
        // answer fails the calling test with an IOException.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers and signs up a user on the server directly; answers its key. */
    protected String serverUser(String code, String phone, String firstName, String lastName) throws Exception {
        // The OTP has to be requested first, because the next call reads it back from the server
        // and sends it as the user would.
        call("POST", "/api/otp", null, "code=" + code + "&phone=" + phone);
        call("POST", "/api/user", null, "code=" + code + "&phone=" + phone + "&otp=" + server.otp(code, phone));
        // The key and id are taken from the server's own record, not parsed from the JSON answers.
        StubServer.User user = server.user(code, phone);
        // The profile update is authorised with the key created by the previous call. The names go
        // into the form unencoded, so they must stay plain letters.
        call("PUT", "/api/user/" + user.id, user.key, "email=x%40y.z&firstName=" + firstName + "&lastName=" + lastName + "&deviceId=d&promoCode=");
        return user.key;
    }

    /** The device's contacts: name, number pairs, answered by a contacts provider for this test. */
    protected void deviceContacts(String... nameNumber) {
        // The field is static so the provider instance that Robolectric builds below can read it,
        // and each call replaces it. Arguments must come as name, number pairs: an odd count makes
        // query read past the end of the array.
        DeviceContacts.rows = nameNumber;
        // Registering under the contacts authority makes the app's queries on contact URIs reach
        // query below.
        Robolectric.buildContentProvider(DeviceContacts.class).create("com.android.contacts");
    }

    /**
     * Every query is answered from rows. Selection, arguments and sort order are ignored, so rows
     * come back in the order they were given.
     */
    public static class DeviceContacts extends ContentProvider {
        static String[] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the columns the caller asked for are produced.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI whose path contains "filter" carries a number as its last segment, and only
            // its digits are kept; for example, +91 90000 00003 becomes 919000000003.
            String filter = uri.getPath().contains("filter") ? uri.getLastPathSegment().replaceAll("[^0-9]", "") : null;
            for (int i = 0; i < rows.length; i += 2) {
                // Matching is on the end of the digits, so a short number finds a stored one that
                // has a country code: filter 9000000003 matches +91 90000 00003 but not 555-0100.
                if (filter != null && !rows[i + 1].replaceAll("[^0-9]", "").endsWith(filter)) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // display_name gets the name and data1 the number. _id counts pairs from 1, so
                    // the third pair gets 3, and any other column is null.
                    row[c] = projection[c].equals("display_name") ? rows[i] : projection[c].equals("data1") ? rows[i + 1]
                            : projection[c].equals("_id") ? (Object) (i / 2 + 1) : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Returning true reports a successful start; the writing methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** An incoming SMS broadcast as the radio delivers it (a GSM SMS-DELIVER PDU, 7-bit text). */
    protected Intent incomingSms(String from, String body) {
        // The PDU is built byte by byte: fixed header bytes, the sender's digits, more fixed
        // bytes, then the text packed into 7-bit units.
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // Only digits count. An odd count gets an F pad so the digits split evenly into pairs; for
        // example, 12345 becomes 12345F.
        String digits = from.replaceAll("[^0-9]", "") + (from.replaceAll("[^0-9]", "").length() % 2 == 1 ? "F" : "");
        pdu.write(0);
        pdu.write(4);
        // The sender length is the digit count before padding, which is 5 for 12345, not the
        // number of bytes written for it.
        pdu.write(from.replaceAll("[^0-9]", "").length());
        pdu.write(0x91);
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair becomes one byte with its two digits swapped: 91 is written as 0x19, and
            // the padded pair 5F as 0xF5.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0);
        for (int i = 0; i < 7; i++) {
            pdu.write(0x11);
        }
        // The length counts characters, not bytes; eight 7-bit characters pack into seven bytes.
        pdu.write(body.length());
        int bits = 0, acc = 0;
        for (char c : body.toCharArray()) {
            // Each character keeps its low 7 bits and is placed above the bits still waiting in
            // acc. For "On", O (0x4F) waits as 7 bits; then n (0x6E) shifted by 7 gives acc 0x374F
            // with 14 bits, so 0x4F is written and 0x37 remains with 6 bits.
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        // This flushes the last partial byte (0x37 in the "On" example) so the final character is
        // not lost.
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The PDU goes inside an Object array under "pdus", and "format" names the 3GPP encoding
        // it is read with.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** Whether some TextView in the tree shows exactly this text. */
    protected static boolean shows(View view, String text) {
        // Only an exact match of the whole text counts, and the view's visibility is not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first, stopping at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog on screen now: its message, after which its positive button is pressed. */
    protected String answerDialog(boolean positive) {
        // This assumes the latest dialog is a support AlertDialog; any other dialog type fails
        // with a ClassCastException.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        // The message is read before the click, since the click closes the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Passing positive as false presses the negative button instead.
        dialog.getButton(positive ? android.content.DialogInterface.BUTTON_POSITIVE : android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // This runs the listeners the click queued, so their effects can be checked right after.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** A reminder saved on this device as the app saves it. */
    protected com.app.rappelme.bo.Reminder seed(String subject, long start, long end, int completed, String phone) {
        com.app.rappelme.bo.Reminder reminder = new com.app.rappelme.bo.Reminder();
        reminder.setFor(subject);
        // The given subject becomes the reminder's "for" text, which the tests expect as a shown
        // notification's title; the subject field gets a " notes" suffix.
        reminder.setSubject(subject + " notes");
        // The times are stored as text; the tests pass epoch seconds.
        reminder.setScheduledAt("" + start);
        reminder.setScheduledAtEnd("" + end);
        reminder.setIsCompleted(completed);
        reminder.setPhone(phone);
        // A name is set only when there is a phone, so a reminder without a phone carries no
        // contact.
        reminder.setName(phone == null ? null : "Ann Lee");
        // Call checks are on; a test that wants another trigger changes the returned copy and
        // inserts it again.
        reminder.setCheckCall(1);
        reminder.setUuid(java.util.UUID.randomUUID().toString());
        // The row goes through the app's content provider using the DAO's own column mapping.
        app.getContentResolver().insert(com.app.rappelme.contentprovider.ReminderContentProvider.REMINDER_URI,
                new com.app.rappelme.dao.ReminderDao(app).getContentValuesFromObj(reminder));
        return reminder;
    }

    /** A location reminder added on the server by the user with this key, starting in an hour. */
    protected void serverReminder(String key, String subject, String phone) throws Exception {
        // The time is in seconds, like scheduled_start and scheduled_end; the reminder starts 3600
        // s and ends 7200 s from now.
        long now = System.currentTimeMillis() / 1000;
        call("POST", "/api/reminder", key, "for=" + subject + "&subject=s&scheduled_start=" + (now + 3600) + "&scheduled_end=" + (now + 7200)
                + "&code=91&phone=" + phone + "&name=Ann&invite=0&uuid=" + java.util.UUID.randomUUID()
                + "&check_call=0&check_sms=0&check_location=1&completed=0");
    }

    /** Makes this device a verified, signed-up session of a new server user. */
    protected StubServer.User signedIn(String code, String phone) throws Exception {
        // The user is created on the server first, so the key and id saved below are ones the
        // server accepts.
        serverUser(code, phone, "Me", "Myself");
        StubServer.User user = server.user(code, phone);
        PreferenceManager prefs = PreferenceManager.getInstance();
        // These are the same four preferences the PIN verification and sign-up flow saves, so the
        // app starts as if it had completed that flow.
        prefs.saveString(app, "API_KEY", user.key);
        prefs.saveInt(app, "USER_ID", user.id);
        prefs.saveBoolean(app, "IS_VERIFIED", true);
        prefs.saveBoolean(app, "IS_SIGNED_UP", true);
        // This is the server's own record, and tests watch its fields, such as credits and
        // friends, change as the app calls the server.
        return user;
    }
}

/*
 * Checks the helpers under the reminder screens without any UI: Utility's time, date and
 * remaining-time strings, ReminderDao's day filter and expiry update over seeded rows, and the
 * content provider replacing an app contact that is saved twice.
 */
package com.app.rappelme;

import android.content.ContentValues;

import com.app.rappelme.Utility.Utility;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.dao.APPContactDao;
import com.app.rappelme.dao.ReminderDao;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the reminder jobs rest on: time strings, the day filter, expiry, replace-on-save. */
public class RulesTest extends AppTestBase {

    @Test
    public void timeStringsUnitsAndNeverEndingDate() {
        Calendar cal = Calendar.getInstance();
        // 22:30 on the 24-hour clock must come out as "10:30 PM", and day 5 as "05" with a short
        // month name.
        cal.set(2027, Calendar.MARCH, 5, 22, 30, 15);
        assertEquals("10:30 PM", Utility.getTimeStr(cal.getTime()));
        assertEquals("05 Mar 2027", Utility.getDateStr(cal.getTime()));
        Calendar never = Calendar.getInstance();
        never.setTime(Utility.getNeverEndDate());
        // The never-ending date lies at least 99 years after the current year.
        assertTrue(never.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) >= 99);
    }

    @Test
    public void remainingTimeByCompletionAndDistance() {
        Date now = new Date();
        // A completed flag of 1 gives "Completed" even when the end is still ahead.
        assertEquals("Completed", Utility.getRemianingTimeStr(now, new Date(now.getTime() + 60000), 1));
        assertEquals("Expired", Utility.getRemianingTimeStr(now, new Date(now.getTime() - 60000), 0));
        // 50 hours is reported in whole days, since 50 / 24 gives 2.
        assertEquals("2 days left", Utility.getRemianingTimeStr(now, new Date(now.getTime() + 50 * 3600000L), 0));
        assertEquals("3 hours left", Utility.getRemianingTimeStr(now, new Date(now.getTime() + 3 * 3600000L + 60000), 0));
        assertEquals("5 min left", Utility.getRemianingTimeStr(now, new Date(now.getTime() + 5 * 60000L + 1000), 0));
        // A null end gives an empty string rather than an error.
        assertEquals("", Utility.getRemianingTimeStr(now, null, 0));
    }

    @Test
    public void dayFilterAndExpiry() {
        // seed takes epoch seconds, so the offsets are in seconds: 86400 is one day.
        long now = System.currentTimeMillis() / 1000;
        seed("yesterday", now - 2 * 86400, now - 86400, 0, "919000000002");
        seed("today", now, now + 3600, 0, "9000000002");
        seed("done", now, now + 3600, 1, "9000000002");
        seed("other", now, now + 3600, 0, "9000000003");
        ReminderDao dao = new ReminderDao(app);
        // The day filter for today lists "today", "done" and "other": the completed row is still
        // listed, and only the row that ended yesterday is left out.
        assertEquals(3, dao.getAllReminders(new Date()).size());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);
        // Two days ahead lies past every seeded end, so nothing is listed.
        assertEquals(0, dao.getAllReminders(later.getTime()).size());

        // updateComplete marks "yesterday" as completed because it has ended; "done" keeps its 1,
        // and the two current rows stay 0.
        dao.updateComplete();
        for (Reminder reminder : dao.getAllReminders()) {
            assertEquals(reminder.getFor(), reminder.getFor().equals("today") || reminder.getFor().equals("other") ? 0 : 1, reminder.getIsCompleted());
        }
    }

    @Test
    public void savingAppContactAgainReplacesIt() {
        // The second pass inserts the same phone again, this time with is_friend set to 1.
        for (int friend = 0; friend < 2; friend++) {
            ContentValues values = new ContentValues();
            values.put("first_name", "Ann");
            values.put("phone", "9000000002");
            values.put("is_friend", friend);
            app.getContentResolver().insert(ReminderContentProvider.APP_CONTACT_URI, values);
        }
        // Looking up the number with 91 in front finds a contact whose friend flag is 1, so the
        // second insert replaced the first.
        assertEquals(1, new APPContactDao(app).getAppContact("919000000002").getFriend());
    }
}

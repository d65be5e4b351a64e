/*
 * Stores reminders in a local SQLite table named reminder through DBHelper and turns rows back
 * into Reminder objects. open() must run before createReminder; the delete, update and query
 * methods open the database themselves while it is still null, and close() closes the helper.
 * Start and end times are written as long values parsed from the reminder's strings. Rows are read
 * back by column position, so allColumns, getContentValuesFromObj and cursorToReminder must agree.
 * A static helper also finds a contact's display name for a phone number.
 */
package com.app.rappelme.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.app.rappelme.Utility.Utility;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.database.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderDao {

    private SQLiteDatabase database;
    private DBHelper dbHelper;
    /**
     * The order is load-bearing: cursorToReminder reads these columns by index 0 to 13. Reordering
     * or inserting a name here shifts every value it reads.
     */
    private String[] allColumns = {"_id",
            "subject",
            "description",
            "scheduled_at",
            "scheduled_at_end",
            "phone",
            "name",
            "code",
            "uuid",
            "check_call",
            "check_sms",
            "check_location",
            "event_id",
            "is_completed"};

    public ReminderDao(Context context) {
        dbHelper = new DBHelper(context);
    }


    /**
     * Queries the contacts PhoneLookup filter URI for the encoded number and takes the display
     * name of the first match. The result is "?" when the cursor is null or empty, and the cursor
     * is closed in finally even if reading fails.
     */
    public static String getContactDisplayNameByNumber(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String name = "?";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri, new String[]{BaseColumns._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

        try {
            if (contactLookup != null && contactLookup.getCount() > 0) {
                contactLookup.moveToNext();
                name = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }
        } finally {
            if (contactLookup != null) {
                contactLookup.close();
            }
        }

        return name;
    }

    /**
     * Must run before createReminder. getWritableDatabase can throw SQLException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Relies on open() having set database, since unlike the other methods it does not open the
     * database itself.
     */
    public void createReminder(Reminder rem) {

        ContentValues values = getContentValuesFromObj(rem);

        database.insert("reminder", null, values);
    }

    /**
     * The columns are crossed on purpose and mirrored in cursorToReminder: the reminder's "for"
     * value goes to the subject column and its subject goes to description. Each time is parsed
     * separately. For example "1700000000" is stored as 1700000000L, while a null or non-numeric
     * string is logged and that column is left out of the values.
     */
    public ContentValues getContentValuesFromObj(Reminder rem) {
        ContentValues values = new ContentValues();
        values.put("_id", rem.getId());
        values.put("description", rem.getSubject());
        values.put("name", rem.getName());
        values.put("phone", rem.getPhone());
        values.put("subject", rem.getFor());
        values.put("code", rem.getCode());
        try {
            long startUnixTime = Long.parseLong(rem.getScheduledAt());
            values.put("scheduled_at", startUnixTime);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        try {
            long endUnixTime = Long.parseLong(rem.getScheduledAtEnd());
            values.put("scheduled_at_end", endUnixTime);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }

        values.put("uuid", rem.getUuid());
        values.put("check_call", rem.getCheckCall());
        values.put("check_location", rem.getCheckLocation());
        values.put("check_sms", rem.getCheckSMS());
        values.put("event_id", rem.getEventId());
        values.put("is_completed", rem.getIsCompleted());

        return values;
    }


    public void deleteReminder(Reminder reminder) {
        // The id must be numeric. It is parsed before the uuid check, so a non-numeric id throws
        // NumberFormatException even when the row would be deleted by uuid.
        long id = Long.parseLong(reminder.getId());
        String uuid = reminder.getUuid();
        System.out.println("Reminder deleted with id: " + id);

        if (database == null) {
            open();
        }
        // A non-empty uuid is preferred as the key. LIKE without wildcards matches the whole uuid,
        // ignoring ASCII case in SQLite; otherwise the row is removed by _id.
        if (uuid != null && uuid.length() > 0) {
            database.delete("reminder", "uuid LIKE ?", new String[]{uuid});
        } else {
            database.delete("reminder", "_id = " + id, null);
        }
    }

    /**
     * Returns every stored reminder, latest start time first.
     */
    public List<Reminder> getAllReminders() {
        List<Reminder> reminders = new ArrayList<>();

        if (database == null) {
            open();
        }
        Cursor cursor = database.query("reminder",
                allColumns, null, null, null, null, "scheduled_at DESC");

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Reminder reminder = cursorToReminder(cursor);
            reminders.add(reminder);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return reminders;
    }


    /**
     * Marks every reminder whose end time is at or before now as completed (is_completed = 1). The
     * current time in milliseconds is converted with Utility.getUnixTimeStamp to match the stored
     * values. Any failure is logged and swallowed, so callers get no signal.
     */
    public void updateComplete() {
        try {
            Calendar calendarMinDate = Calendar.getInstance();
            calendarMinDate.setTime(new Date());
            long minDate = calendarMinDate.getTimeInMillis();
            String whereClause = "scheduled_at_end <= ? ";
            String[] whereArgs = new String[]{"" + Utility.getUnixTimeStamp(minDate)};
            if (database == null) {
                open();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_completed", 1);
            database.update("reminder", contentValues, whereClause, whereArgs);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }


    /**
     * Takes midnight at the start of the given day. Setting both HOUR and HOUR_OF_DAY clears the
     * hour whatever the AM/PM state is. The query filters only on that bound, so it returns every
     * reminder ending at or after that midnight, on any later day too, in no set order.
     */
    public List<Reminder> getAllReminders(Date date) {
        Calendar calendarMinDate = Calendar.getInstance();
        Calendar calendarMaxDate = Calendar.getInstance();
        calendarMinDate.setTime(date);
        calendarMaxDate.setTime(date);
        calendarMinDate.set(Calendar.HOUR, 0);
        calendarMinDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarMinDate.set(Calendar.MINUTE, 0);
        calendarMinDate.set(Calendar.SECOND, 0);
        calendarMaxDate.set(Calendar.HOUR, 0);
        calendarMaxDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarMaxDate.set(Calendar.MINUTE, 0);
        calendarMaxDate.set(Calendar.SECOND, 0);

        calendarMaxDate.add(Calendar.DATE, 1);
        long maxDate = calendarMaxDate.getTimeInMillis();
        long minDate = calendarMinDate.getTimeInMillis();
        String whereClause = "scheduled_at_end >= ?";
        String[] whereArgs = new String[]{"" + Utility.getUnixTimeStamp(minDate)};

        List<Reminder> reminders = new ArrayList<>();

        if (database == null) {
            open();
        }
        Cursor cursor = database.query("reminder",
                allColumns, whereClause, whereArgs, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Reminder reminder = cursorToReminder(cursor);
            reminders.add(reminder);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return reminders;
    }


    public List<Reminder> getReminderForCaller(String phone) {

        List<Reminder> reminders = new ArrayList<>();

        // Match on the last 10 digits of the number
        String phoneChar = phone.length() > 10 ? phone.substring(phone.length() - 10) : phone;
        String whereClause = "phone LIKE ?";

        Date date = new Date();
        long currentDate = date.getTime();
        long unixTime = Utility.getUnixTimeStamp(currentDate);

        // Restricts results to reminders whose end time has not passed and that are not marked
        // completed. The current time is built into the clause as a number, while the phone
        // pattern stays a bound argument. Results are ordered by start time, earliest first.
        whereClause += " and scheduled_at_end >= " + unixTime + " and is_completed <= 0 ";
        if (database == null) {
            open();
        }
        Cursor cursor = database.query("reminder",
                allColumns, whereClause, new String[]{"%" + phoneChar.trim() + "%"}, null, null, "scheduled_at ASC ");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Reminder reminder = cursorToReminder(cursor);
            reminders.add(reminder);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        return reminders;
    }

    /**
     * Builds a Reminder from the current row by position, following the allColumns order. The
     * times are read as longs and kept as strings, then parsed back into Dates. If Utility returns
     * null or parsing fails, the Date field stays unset. Column 1 (subject) fills "for" and column
     * 2 (description) fills subject, undoing the crossover in getContentValuesFromObj.
     */
    private Reminder cursorToReminder(Cursor cursor) {
        Reminder rem = new Reminder();

        rem.setId("" + cursor.getInt(0));
        rem.setFor(cursor.getString(1));
        rem.setSubject(cursor.getString(2));
        //Unix Time format
        rem.setScheduledAt("" + cursor.getLong(3));
        rem.setScheduledAtEnd("" + cursor.getLong(4));
        rem.setPhone(cursor.getString(5));
        rem.setName(cursor.getString(6));
        rem.setCode(cursor.getString(7));

        try {
            long timestamp = Long.parseLong(rem.getScheduledAt());
            Date date = Utility.getDateObjFromUnixTime(timestamp);
            if (date != null) {
                rem.setDateObj(date);
            }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }

        try {
            long timestampEnd = Long.parseLong(rem.getScheduledAtEnd());
            Date dateEnd = Utility.getDateObjFromUnixTime(timestampEnd);
            if (dateEnd != null) {
                rem.setDateEndObj(dateEnd);
            }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }


        rem.setUuid(cursor.getString(8));
        rem.setCheckCall(cursor.getInt(9));
        rem.setCheckSMS(cursor.getInt(10));
        rem.setCheckLocation(cursor.getInt(11));
        rem.setEventId(cursor.getLong(12));
        rem.setIsCompleted(cursor.getInt(13));
        return rem;
    }

}

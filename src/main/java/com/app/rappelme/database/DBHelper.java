/*
 * Defines the SQLite schema for four tables (users, reminders, app contacts and location reminder
 * history) and creates it through SQLiteOpenHelper the first time the database file is opened.
 * Each CREATE statement is built from shared public column-name constants, so other code can query
 * with the same names. Some names are reused across tables: _id is in all four, phone in three,
 * and code in two. Any version change drops every table and recreates it, so stored rows do not
 * survive an upgrade. deleteTable empties all four tables but keeps their structure.
 */
package com.app.rappelme.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Table names are used by the CREATE statements, by the DROP statements in onUpgrade and by
     * the row deletes in deleteTable.
     */
    public static final String TABLE_USER = "user";
    public static final String TABLE_APP_CONTACT = "app_contact";
    public static final String TABLE_REMINDER = "reminder";
    public static final String TABLE_LOCATION_REMINDER_HISTORY = "location_reminder_history";

    /**
     * The primary key column in every table; "_id" is the name Android's CursorAdapter expects for
     * a row id.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_EMAIL = "email";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_CALENDAR_EVENT_ID = "event_id";
    public static final String COLUMN_FIRST_NAME = "first_name";
    public static final String COLUMN_LAST_NAME = "last_name";

    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SCHEDULED_AT = "scheduled_at";
    public static final String COLUMN_SCHEDULED_AT_END = "scheduled_at_end";

    /**
     * SQLite has no boolean type, so these flags are declared INTEGER.
     */
    public static final String COLUMN_CHECK_CALL = "check_call";
    public static final String COLUMN_CHECK_LOCATION = "check_location";
    public static final String COLUMN_CHECK_SMS = "check_sms";
    public static final String COLUMN_PHOTO = "photo";

    public static final String COLUMN_REMINDER_ID = "reminder_id";
    public static final String COLUMN_NOTIFICATION_TIME = "notification_time";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_IS_COMPLETED = "is_completed";
    public static final String COLUMN_IS_FRIEND = "is_friend";


    /**
     * Changing this name opens a new, empty database file; it does not rename the existing one.
     */
    private static final String DATABASE_NAME = "reppelme.sqlite";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * wipes all data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The concatenation yields "create table user(_id INTEGER PRIMARY KEY  NOT NULL, phone
     * text,email text,first_name text,last_name text);".
     */
    private static final String CREATE_TABLE_USER = "create table "
            + TABLE_USER + "(" + COLUMN_ID
            + " INTEGER PRIMARY KEY  NOT NULL, " + COLUMN_PHONE + " text,"
            + COLUMN_EMAIL + " text," + COLUMN_FIRST_NAME + " text,"
            + COLUMN_LAST_NAME + " text" + ");";

    /**
     * uuid is NOT NULL UNIQUE, so inserting a second reminder with the same uuid fails with a
     * constraint error. Without AUTOINCREMENT, SQLite may reuse the id of a deleted last row.
     */
    private static final String CREATE_TABLE_REMINDER = "create table "
            + TABLE_REMINDER + "(" + COLUMN_ID
            + " INTEGER PRIMARY KEY  NOT NULL, " + COLUMN_SUBJECT + " text,"
            + COLUMN_DESCRIPTION + " text," + COLUMN_SCHEDULED_AT
            + " NUMERIC," + COLUMN_SCHEDULED_AT_END + " NUMERIC,"
            + COLUMN_PHONE + " text," + COLUMN_CODE + " text," + COLUMN_UUID
            + " text NOT NULL  UNIQUE ," + COLUMN_CALENDAR_EVENT_ID + " INTEGER,"
            + COLUMN_CHECK_LOCATION + " INTEGER," + COLUMN_CHECK_SMS
            + " INTEGER," + COLUMN_CHECK_CALL + " INTEGER,"
            + COLUMN_IS_COMPLETED + " INTEGER," + COLUMN_NAME + " text" + ");";

    /**
     * The only table with AUTOINCREMENT, so its ids are never reused after deletes. Every contact
     * row must have a phone.
     */
    private static final String CREATE_TABLE_APP_CONTACT = "create table "
            + TABLE_APP_CONTACT + "(" + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + COLUMN_FIRST_NAME + " text," + COLUMN_LAST_NAME + " text,"
            + COLUMN_CODE + " text," + COLUMN_PHONE + " text NOT NULL,"
            + COLUMN_IS_FRIEND + " INTEGER," + COLUMN_PHOTO + " text"
            + ");";

    /**
     * reminder_id refers to a reminder only by value; there is no foreign key, so deleting a
     * reminder leaves its history rows behind.
     */
    private static final String CREATE_TABLE_LOCATION_REMINDER_HISTORY = "create table "
            + TABLE_LOCATION_REMINDER_HISTORY
            + "("
            + COLUMN_ID
            + " INTEGER PRIMARY KEY  NOT NULL, "
            + COLUMN_REMINDER_ID
            + " INTEGER,"
            + COLUMN_NOTIFICATION_TIME
            + " INTEGER"
            + ");";

    public DBHelper(Context context) {
        // A null cursor factory gives the default cursors. The file is not opened until the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // With no foreign keys between the tables, the order of these four statements does not
        // matter.
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_REMINDER);
        db.execSQL(CREATE_TABLE_APP_CONTACT);
        db.execSQL(CREATE_TABLE_LOCATION_REMINDER_HISTORY);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drops succeed even when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_CONTACT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_REMINDER_HISTORY);
        /** Upgrade or recreate tables */
        onCreate(db);
    }

    /**
     * Removes all rows from every table, because the where clause is null. On a normal open,
     * getReadableDatabase returns the same writable database, so the deletes work. After close(),
     * the next getReadableDatabase or getWritableDatabase call opens the file again.
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(TABLE_USER, null, null);
        db.delete(TABLE_REMINDER, null, null);
        db.delete(TABLE_APP_CONTACT, null, null);
        db.delete(TABLE_LOCATION_REMINDER_HISTORY, null, null);
        db.close();
    }
}

/*
 * Exposes two SQLite tables through one authority: every entry point resolves its table from the
 * uri through table(), then works on the database of the one DBHelper built in onCreate. Query,
 * update and delete pass the caller's selection straight through; only insert adds steps before
 * writing.
 */
package com.app.rappelme.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.app.rappelme.database.DBHelper;

/**
 * Serves the reminder and app_contact tables. Inserting a reminder with an existing uuid replaces
 * it (another reminder holding the same _id moves to a free id), and inserting an app contact
 * whose phone exists updates that row, so saving again is how edits are stored.
 */
public class ReminderContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.app.rappelme.provider";
    /**
     * Callers select rows with selection arguments on these bare uris, since table() rejects any
     * uri whose last segment is not a table name, such as one with an id appended.
     */
    public static final Uri REMINDER_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelper.TABLE_REMINDER);
    public static final Uri APP_CONTACT_URI = Uri.parse("content://" + AUTHORITY + "/" + DBHelper.TABLE_APP_CONTACT);

    /**
     * Created in onCreate, which the platform runs before any other provider call, and shared by
     * all of them.
     */
    private DBHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DBHelper(getContext());
        return true;
    }

    /**
     * Resolves a uri to one of the two table names and throws IllegalArgumentException for
     * anything else, so no other name reaches the SQL built from it.
     */
    private String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (DBHelper.TABLE_REMINDER.equals(table) || DBHelper.TABLE_APP_CONTACT.equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        // For app_contact an update matched on phone runs first; if it changed any row, nothing is
        // inserted and the given uri comes back with no row id appended.
        if (DBHelper.TABLE_APP_CONTACT.equals(table)
                && db.update(table, values, DBHelper.COLUMN_PHONE + "=?", new String[]{values.getAsString(DBHelper.COLUMN_PHONE)}) > 0) {
            return uri;
        }
        // Worked case: a local reminder holds _id 7 with uuid A and the highest _id is 9; a server
        // reminder with _id 7 and uuid B arrives, so A moves to 10 and B is then inserted at 7. A
        // row with the same uuid is left for the replace below.
        if (DBHelper.TABLE_REMINDER.equals(table) && values.getAsString(DBHelper.COLUMN_ID) != null) {
            // A server id can equal the id SQLite gave a local reminder: that other reminder moves
            // to a free id instead of being replaced.
            db.execSQL("UPDATE " + table + " SET " + DBHelper.COLUMN_ID + " = (SELECT MAX(" + DBHelper.COLUMN_ID
                    + ") + 1 FROM " + table + ") WHERE " + DBHelper.COLUMN_ID + " = ? AND " + DBHelper.COLUMN_UUID + " <> ?",
                    new Object[]{values.getAsString(DBHelper.COLUMN_ID), values.getAsString(DBHelper.COLUMN_UUID)});
        }
        // CONFLICT_REPLACE removes any row that clashes on a unique key before inserting; the
        // result is the new row id, or -1 on failure, which gives a null uri.
        id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of changed rows.
        return dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping is applied; the caller owns the returned cursor and must close it.
        return dbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type whose name ends in the table name.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }
}

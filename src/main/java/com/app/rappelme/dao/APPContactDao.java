/*
 * Looks up stored app contacts by phone and builds display names from them. getAppContact does a
 * suffix match on the last ten characters and maps the first row to a Contact; getContactName
 * tries that first and falls back to the device contact lookup in ReminderDao. Each DAO instance
 * opens its own DBHelper.
 */
package com.app.rappelme.dao;

import android.content.Context;
import android.database.Cursor;

import com.app.rappelme.bo.Contact;
import com.app.rappelme.database.DBHelper;

/**
 * Reads the app users among the device's contacts (table app_contact), matching numbers by their
 * last 10 digits.
 */
public class APPContactDao {

    private final DBHelper dbHelper;

    public APPContactDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Keeps the last ten characters, so "441234567890" becomes "1234567890"; shorter input is used
     * whole.
     */
    private static String lastTen(String phone) {
        return phone.length() > 10 ? phone.substring(phone.length() - 10) : phone;
    }

    /**
     * Null when the number is not an app user's.
     */
    public Contact getAppContact(String phone) {
        if (phone == null || phone.length() == 0) {
            return null;
        }
        // The pattern "%" plus the tail matches any stored phone ending with it, whatever prefix
        // it carries; only the first matching row is used, and the column order here fixes the
        // indexes read below.
        Cursor cursor = dbHelper.getReadableDatabase().query(DBHelper.TABLE_APP_CONTACT,
                new String[]{"first_name", "last_name", "code", "phone", "is_friend", "photo"},
                "phone LIKE ?", new String[]{"%" + lastTen(phone)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getString(5));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The app user's name for the number, else the device contact's, else null.
     */
    public static String getContactName(Context context, String phone) {
        Contact contact = new APPContactDao(context).getAppContact(phone);
        if (contact != null) {
            String lastName = contact.getLastName();
            // A null or empty last name gives the first name alone, with no trailing space.
            return lastName == null || lastName.isEmpty() ? contact.getFirstName()
                    : contact.getFirstName() + " " + lastName;
        }
        String name = ReminderDao.getContactDisplayNameByNumber(context, phone);
        // A "?" from the device lookup means no name was found, and becomes null like the other
        // misses.
        return "?".equals(name) ? null : name;
    }
}

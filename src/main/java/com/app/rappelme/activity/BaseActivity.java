package com.app.rappelme.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.rappelme.ApplicationController;
import com.app.rappelme.R;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.Contact;
import com.app.rappelme.bo.ContactShareRequest;
import com.app.rappelme.bo.ContactShareResponse;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.pref.PreferenceManager;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shared base for activities: the action bar, the progress overlay, toasts, the API client and
 * key, push registration, and the device's contacts.
 */
public class BaseActivity extends AppCompatActivity {

    protected String apiKey;
    protected Tracker mTracker;
    private View progressView;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = ((ApplicationController) getApplication()).getDefaultTracker();
    }

    /**
     * Looks up the progress overlay (frame_progress) of the current layout and reads the API key.
     */
    protected void initView() {
        progressView = findViewById(R.id.frame_progress);
        apiKey = PreferenceManager.getInstance().getString(this, "API_KEY", "");
    }

    /**
     * isHome false shows the up button, which closes the screen.
     */
    protected void initToolbar(boolean isHome) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isHome);
        }
    }

    protected void initToolbarWithoutHomeIcon() {
        initToolbar(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideKeyboardFrom(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    protected void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The server is the BASE_URL preference.
     */
    protected Retrofit getRetrofitClient() {
        return new Retrofit.Builder()
                .baseUrl(PreferenceManager.getInstance().getString(this, "BASE_URL", "https://api.reminders.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Keeps this install's push token, sent as deviceId with the profile.
     */
    protected void registerForGCM() {
        PreferenceManager.getInstance().saveString(this, "GCM_TOKEN", InstanceID.getInstance(this).getToken());
    }

    /**
     * The device's contacts with a number (digits only), userType unset.
     */
    protected ArrayList<SelectUser> getDeviceContacts() {
        ArrayList<SelectUser> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String phone = ("" + cursor.getString(1)).replaceAll("[^0-9]", "");
                if (phone.length() > 0) {
                    SelectUser user = new SelectUser();
                    user.setName(cursor.getString(0) == null ? phone : cursor.getString(0));
                    user.setPhone(phone);
                    user.setThumb(cursor.getString(2));
                    users.add(user);
                }
            }
        } catch (Exception e) {
            Utility.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Posts the device's numbers and stores the app users among them in app_contact.
     */
    public void shareContact() {
        ArrayList<String> phones = new ArrayList<>();
        for (SelectUser user : getDeviceContacts()) {
            phones.add(user.getPhone());
        }
        final Context context = getApplicationContext();
        String key = PreferenceManager.getInstance().getString(this, "API_KEY", "");
        getRetrofitClient().create(APIManager.class).postContacts(key, new ContactShareRequest(phones))
                .enqueue(new Callback<ContactShareResponse>() {
                    @Override
                    public void onResponse(Response<ContactShareResponse> response, Retrofit retrofit) {
                        if (response.isSuccess() && response.body().getSuccess() == 1) {
                            for (Contact contact : response.body().getContact()) {
                                ContentValues values = new ContentValues();
                                values.put("first_name", contact.getFirstName());
                                values.put("last_name", contact.getLastName());
                                values.put("code", contact.getCode());
                                values.put("phone", contact.getPhone());
                                values.put("is_friend", contact.getFriend());
                                values.put("photo", contact.getPhoto());
                                context.getContentResolver().insert(ReminderContentProvider.APP_CONTACT_URI, values);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Utility.printStackTrace(t);
                    }
                });
    }

    /**
     * The device contact id for the number, or null.
     */
    public String fetchContactIdFromPhoneNumber(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The contact's photo, or null when it has none.
     */
    public Uri getPhotoUri(long contactId) {
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
        Cursor cursor = getContentResolver().query(contact, new String[]{ContactsContract.Contacts.PHOTO_URI}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? Uri.parse(cursor.getString(0)) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void removeEventFromCalendar(Context context, long eventId) {
        try {
            context.getContentResolver().delete(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf(eventId)), null, null);
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }
}

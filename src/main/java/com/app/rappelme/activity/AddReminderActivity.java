/*
 * Collects a reminder's title, description, start and end date and time, contact and trigger
 * options, then saves it locally or through a remote API, depending on the location option.
 * onCreate reads the reminder and edit flag from saved state or the launching intent. initView
 * binds the widgets and applies defaults, and setData fills the form in edit mode. The picker
 * callbacks write the day, month, year, hour and minute fields, which use -1 for "not chosen".
 * checkValidation turns those fields into Unix timestamp strings. addReminder or updateReminder
 * then builds a Reminder directly, or sends a Retrofit call whose onResponse passes the server's
 * reminder to onReminderAddResponse. onReminderAddResponse schedules the alarm, inserts into the
 * content provider and returns the reminder as the activity result.
 */
package com.app.rappelme.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.rappelme.R;
import com.app.rappelme.Utility.AppConstant;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.AddReminderResponse;
import com.app.rappelme.bo.Contact;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.bo.SelectUser;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.dao.APPContactDao;
import com.app.rappelme.dao.ReminderDao;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.receiver.AlarmReceiver;
import com.app.rappelme.service.HeadsUpNotificationService;
import com.app.rappelme.ui.alert.Alert;
import com.app.rappelme.views.CustomTextViewLight;
import com.app.rappelme.widgets.materialdatetimepicker.date.DatePickerDialog;
import com.app.rappelme.widgets.materialdatetimepicker.time.RadialPickerLayout;
import com.app.rappelme.widgets.materialdatetimepicker.time.TimePickerDialog;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class AddReminderActivity extends BaseActivity implements View.OnClickListener, retrofit.Callback<AddReminderResponse>, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener {


    /**
     * The text of the subject field is stored in _for and the text of the description field in
     * subject; checkValidation and setData both use this mapping.
     */
    EditText subEditText;
    EditText desEditText;
    FrameLayout progressFrame;
    TextView startTimeTextView;
    TextView endTimeTextView;
    TextView startDateTextView;
    TextView endDateTextView;
    TextView contactTextView;
    CheckBox callReminderCheckBox;
    CheckBox smsReminderCheckBox;
    CheckBox locationReminderCheckBox;
    CheckBox contactReminderCheckBox;
    /**
     * These mirror the checkbox states. onCheckedChanged keeps them in step, and addReminder and
     * updateReminder turn them into 1/0 flags.
     */
    boolean isCallCheck;
    boolean isSMSCheck;
    boolean isLocationCheck;
    boolean isContactReminder;
    LinearLayout contactPickerLayout;
    LinearLayout reminderOnADayGroup;
    LinearLayout contactReminderOptionsLayout;
    boolean isReminderOnDay;

    /**
     * Start date and time parts from the pickers. -1 means not chosen, and checkValidation rejects
     * it. month is zero-based, as Calendar.MONTH is, so the parts go straight into Calendar.set.
     */
    int day = -1;
    int month = -1;
    int year = -1;
    int hour = -1;
    int miniute = -1;

    /**
     * End date and time parts, with the same -1 convention. The end date picker fills the first
     * three and the end time picker the last two.
     */
    int endDay = -1;
    int endMonth = -1;
    int endYear = -1;
    int endHour = -1;
    int endMiniute = -1;


    /**
     * Server id parsed from the edited reminder and passed to the update API. It stays -1 when
     * parsing fails.
     */
    int id = -1;
    String _for = "";
    String subject = "";
    /**
     * scheduledAt and scheduledAtEnd hold timestamps as decimal strings produced by
     * Utility.getUnixTimeStamp; checkValidation fills them just before saving.
     */
    String scheduledAt = "";
    String scheduledAtEnd = "";
    String phone = "";
    String name = "";
    String code = "";
    /**
     * Set by checkInviteViewVisibility: 1 for a known app contact who is not a friend, 2 for one
     * who is a friend, 3 for a number not in APPContactDao. It is -1 until a contact is picked.
     */
    int CONTACT_TYPE = -1;
    /**
     * 1 while the send-invite checkbox is checked, otherwise 0; both API calls send it.
     */
    int invite = 0;

    LinearLayout friendInviteContainor;
    CustomTextViewLight inviteFriendLabel;
    CheckBox inviteCheckBox;
    LinearLayout locationReminderContainer;
    SwitchCompat reminderOnDay;
    private View content;
    /**
     * Decides the title, whether setData runs, whether saving may update instead of add, and
     * whether changing the contact needs a confirmation.
     */
    boolean isInEditMode;
    /**
     * The reminder being edited, restored across recreation by onSaveInstanceState. After a local
     * add it is replaced by the newly built reminder.
     */
    Reminder reminder;
    /**
     * addReminder makes a new random uuid on each call, while updateReminder keeps the loaded one.
     * setLocalAlarm uses its hash as the alarm's request code.
     */
    String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);


        Intent preIntent = getIntent();
        Bundle bundle = preIntent.getExtras();

        // Saved state is read first, so a recreated screen keeps the same reminder and mode
        // instead of falling back to the launch extras.
        if (savedInstanceState != null) {
            reminder = savedInstanceState.getParcelable("BUNDLE_DATA");
            isInEditMode = savedInstanceState.getBoolean(AppConstant.IS_IN_EDIT_MODE, false);
        } else {
            reminder = getIntent().getParcelableExtra("BUNDLE_DATA");
            isInEditMode = getIntent().getBooleanExtra(AppConstant.IS_IN_EDIT_MODE, false);
        }


        // initView must run before the contact prefill and setData, because both write into the
        // views it binds.
        initToolbar(false);
        setTitle("Add Reminder");
        initView();

        // A contact passed as "BUNDLE_DATA_USER" prefills the contact line and shows the contact
        // options. Its phone is taken as given, without the ten-digit split done in
        // onActivityResult.
        if (bundle != null) {
            SelectUser selectUser = (SelectUser) bundle.getSerializable("BUNDLE_DATA_USER");
            if (selectUser != null) {
                phone = selectUser.getPhone();
                code = selectUser.getCode();
                name = selectUser.getName();
                contactTextView.setText(name + " (" + code + phone + ")");

                changeVisibilityContactReminderOptions(true);
            }else {
                changeVisibilityContactReminderOptions(false);
            }
        }
        // setData runs after initView because initView resets the checkboxes and the switch to
        // their defaults. Run earlier, its values would be overwritten.
        if (isInEditMode) {
            setTitle(getString(R.string.title_update_reminder));
            setData();
        }

        // Records the location option as loaded: false for a new reminder, the stored flag when
        // editing. Saving and contact changes compare against it to tell whether location has just
        // been turned on.
        prevLocationCheck = isLocationCheck;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view holds focus, so it does not stay up after the
        // screen is left.
        hideKeyboardFrom(AddReminderActivity.this, getCurrentFocus());
    }

    /**
     * Copies the edited reminder into the fields and widgets. The listeners are already
     * registered, so each setChecked that changes a state also runs onCheckedChanged, which sets
     * the same booleans and visibilities again.
     */
    private void setData() {

        // A missing or non-numeric id is logged and leaves id at -1 rather than stopping the
        // screen.
        try {
            id = Integer.parseInt(reminder.getId());
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }


        _for = reminder.getFor();
        name = reminder.getName();
        phone = reminder.getPhone();
        subject = reminder.getSubject();
        code = reminder.getCode();
        scheduledAt = reminder.getScheduledAt();
        scheduledAtEnd = reminder.getScheduledAtEnd();
        uuid = reminder.getUuid();

        isCallCheck = reminder.getCheckCall() == 1;
        isSMSCheck = reminder.getCheckSMS() == 1;
        isLocationCheck = reminder.getCheckLocation() == 1;

        // The switch state chosen here is replaced by the end-year test at the end of this method.
        // Only the visibility set here can remain, if the later setChecked does not change the
        // state.
        if (reminder.getIsCompleted() != -1) {
            reminderOnADayGroup.setVisibility(View.GONE);
            reminderOnDay.setChecked(false);
        } else {
            reminderOnADayGroup.setVisibility(View.VISIBLE);
            reminderOnDay.setChecked(true);
        }


        callReminderCheckBox.setChecked(isCallCheck);
        smsReminderCheckBox.setChecked(isSMSCheck);
        locationReminderCheckBox.setChecked(isLocationCheck);

        // Calendar gives a zero-based month and a 24-hour hour, the same forms the pickers
        // deliver, so checkValidation can rebuild the instant from these fields unchanged.
        Calendar cal = Calendar.getInstance();
        cal.setTime(reminder.getDateObj());
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        miniute = cal.get(Calendar.MINUTE);


        String dateStr = Utility.getDateStr(cal.getTime());
        String timeStr = Utility.getTimeStr(cal.getTime());

        startDateTextView.setText(dateStr);
        startTimeTextView.setText(timeStr);

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(reminder.getDateEndObj());

        endYear = calEnd.get(Calendar.YEAR);
        endMonth = calEnd.get(Calendar.MONTH);
        endDay = calEnd.get(Calendar.DAY_OF_MONTH);
        endHour = calEnd.get(Calendar.HOUR_OF_DAY);
        endMiniute = calEnd.get(Calendar.MINUTE);

        String endDateStr = Utility.getDateStr(calEnd.getTime());
        String endTimeStr = Utility.getTimeStr(calEnd.getTime());

        endDateTextView.setText(endDateStr);
        endTimeTextView.setText(endTimeStr);


        subEditText.setText(_for);
        desEditText.setText(subject);

        // The contact label takes one of three forms. With a name it is "name (codephone)".
        // Without a name but with code "33" and phone "612345678" it is "+33 612345678". Otherwise
        // it is just the phone.
        if (name != null && name.length() > 0) {
            contactTextView.setText(name + " (" + code + phone + ")");
        } else if (code != null && code.length() > 0) {
            contactTextView.setText("+" + code + " " + phone);
        } else {
            contactTextView.setText("" + phone);
        }

        // a far-off end date marks a reminder that is not tied to a day
        if (endYear - year >= 99) {
            // For example, a start year Y and an end year Y+100 give a difference of 100, so the
            // switch is turned off; an end one year after the start leaves it on.
            reminderOnDay.setChecked(false);
        } else {
            reminderOnDay.setChecked(true);
        }

    }

    /**
     * Binds every widget and registers this activity as the click and check listener, then applies
     * defaults: call and SMS from the "SETTING_INCOMING_CALL" and "SETTING_INCOMING_SMS"
     * preferences, location off, contact checkbox off, switch off. The listeners are registered
     * first, so any setChecked that changes a state runs onCheckedChanged. Turning the switch off,
     * for instance, hides the day group.
     */
    @Override
    public void initView() {
        super.initView();

        subEditText = (EditText) findViewById(R.id.et_add_reminder_subject);
        desEditText = (EditText) findViewById(R.id.et_add_reminder_des);

        startDateTextView = (CustomTextViewLight) findViewById(R.id.tv_add_reminder_start_date);
        endDateTextView = (CustomTextViewLight) findViewById(R.id.tv_add_reminder_end_date);

        startTimeTextView = (CustomTextViewLight) findViewById(R.id.tv_add_reminder_start_time);
        endTimeTextView = (CustomTextViewLight) findViewById(R.id.tv_add_reminder_end_time);

        contactTextView = (CustomTextViewLight) findViewById(R.id.tv_add_reminder_contact);

        progressFrame = (FrameLayout) findViewById(R.id.frame_progress);
        friendInviteContainor = (LinearLayout) findViewById(R.id.ll_friend_invite);

        reminderOnADayGroup = (LinearLayout) findViewById(R.id.ll_reminder_on_a_day_group_view);
        locationReminderContainer = (LinearLayout) findViewById(R.id.ll_location_reminder);
        contactPickerLayout = (LinearLayout) findViewById(R.id.ll_reminder_for_containor);
        contactReminderOptionsLayout = (LinearLayout) findViewById(R.id.ll_contact_reminder_options_containor);


        inviteFriendLabel = (CustomTextViewLight) findViewById(R.id.send_invite_label);
        inviteCheckBox = (CheckBox) findViewById(R.id.cb_send_friend_request);


        locationReminderCheckBox = (CheckBox) findViewById(R.id.cb_location_reminder);

        callReminderCheckBox = (CheckBox) findViewById(R.id.cb_call_reminder);
        smsReminderCheckBox = (CheckBox) findViewById(R.id.cb_sms_reminder);
        contactReminderCheckBox = (CheckBox) findViewById(R.id.cb_contact_reminder);
        reminderOnDay = (SwitchCompat) findViewById(R.id.switch_remind_me_on_day);

        content = findViewById(R.id.content);


        startDateTextView.setOnClickListener(this);
        endDateTextView.setOnClickListener(this);

        startTimeTextView.setOnClickListener(this);
        endTimeTextView.setOnClickListener(this);

        contactTextView.setOnClickListener(this);
        inviteCheckBox.setOnCheckedChangeListener(this);

        locationReminderCheckBox.setOnCheckedChangeListener(this);
        callReminderCheckBox.setOnCheckedChangeListener(this);
        smsReminderCheckBox.setOnCheckedChangeListener(this);
        contactReminderCheckBox.setOnCheckedChangeListener(this);
        reminderOnDay.setOnCheckedChangeListener(this);


        // Defaults come from the saved settings and are false when no value is stored. setData
        // overwrites them in edit mode.
        isCallCheck = PreferenceManager.getInstance().getBoolean(AddReminderActivity.this, "SETTING_INCOMING_CALL", false);
        isSMSCheck = PreferenceManager.getInstance().getBoolean(AddReminderActivity.this, "SETTING_INCOMING_SMS", false);
        isLocationCheck = false;

        smsReminderCheckBox.setChecked(isSMSCheck);
        callReminderCheckBox.setChecked(isCallCheck);
        locationReminderCheckBox.setChecked(isLocationCheck);
        contactReminderCheckBox.setChecked(false);
        // The invite row stays hidden until checkInviteViewVisibility finds out which kind of
        // contact was picked.
        friendInviteContainor.setVisibility(View.GONE);

        reminderOnDay.setChecked(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_reminder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        // This local id shadows the reminder id field within this method.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

        } else if (id == R.id.action_add_reminder) {
            // checkValidation fills _for, subject, scheduledAt and scheduledAtEnd, which
            // addReminder and updateReminder then read. A false result leaves an error on the
            // first bad field and saves nothing.
            if (checkValidation()) {
                if (isInEditMode) {
                    // When location is unchanged (on before and now, or off before and now) or has
                    // just been turned off, the existing reminder is updated. When location has
                    // just been turned on, a new reminder is added with a fresh uuid.
                    if (isLocationCheck && prevLocationCheck || !isLocationCheck) {
                        updateReminder();
                    } else if (!prevLocationCheck) {
                        addReminder();
                    }
                } else {
                    addReminder();
                }
            }
        } else {
            // Other items, such as the toolbar's up button, are left to BaseActivity.
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the two values onCreate reads back first when the activity is recreated.
        outState.putBoolean(AppConstant.IS_IN_EDIT_MODE, isInEditMode);
        outState.putParcelable("BUNDLE_DATA", reminder);
    }

    /**
     * Opens at today's date, with today as the earliest date that can be picked. The chosen date
     * reaches onDateSet because this activity is the listener.
     */
    public void showDatepicker() {

        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(AddReminderActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");


    }

    public void showEndDatepicker() {
        Calendar now = Calendar.getInstance();
        // An anonymous listener sends the result to the end fields instead of onDateSet, which is
        // used for the start date.
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                endDay = dayOfMonth;
                endMonth = monthOfYear;
                endYear = year;

                Calendar cal = Calendar.getInstance();
                // cal.set changes only the date and keeps the current time of day; only the date
                // part is formatted for display.
                cal.set(year, monthOfYear, dayOfMonth);

                String dateStr = Utility.getDateStr(cal.getTime());
                endDateTextView.setText(dateStr);

            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");

    }


    public void showTimePicker() {
        Calendar now = Calendar.getInstance();
        // The false argument asks for a 12-hour dial. The result reaches onTimeSet.
        TimePickerDialog tpd = TimePickerDialog.newInstance(AddReminderActivity.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        tpd.show(getFragmentManager(), "Datepickerdialog");
    }

    public void showEndTimePicker() {

        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                // Converts the 24-hour value into a 12-hour label: 15 becomes "3" with "pm", 12
                // stays "12 pm", and 0 stays "0" with "am".
                String amPm = "am";
                int hour = hourOfDay;
                if (hourOfDay >= 12) {
                    amPm = "pm";
                    if (hourOfDay > 12) {
                        hour = hourOfDay - 12;
                    }
                }

                // %02d pads the minute to two digits, so 15:07 shows as "3 : 07 pm".
                String time = hour + " : " + String.format("%02d", minute);

                // The fields are stored before the check so that a rejected time can reset them to
                // -1.
                endHour = hourOfDay;
                endMiniute = minute;

                Calendar cal = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                cal.set(endYear, endMonth, endDay, hourOfDay, minute);

                // A time after now is shown at once. Otherwise both instants are compared again
                // after Utility.getUnixTimeStamp. Only if the target is still earlier are the
                // fields reset, so validation then asks for an end time again.
                if (cal.getTime().after(now.getTime())) {

                    endTimeTextView.setText(time + " " + amPm);
                } else {

                    long targetTimeStamp = Utility.getUnixTimeStamp(cal.getTimeInMillis());
                    long nowTimeStamp = Utility.getUnixTimeStamp(now.getTimeInMillis());
                    if (targetTimeStamp >= nowTimeStamp) {
                        endTimeTextView.setText(time + " " + amPm);
                    } else {
                        endHour = -1;
                        endMiniute = -1;
                        Snackbar.make(content, getString(R.string.error_add_reminder_past_date), Snackbar.LENGTH_SHORT).show();
                    }

                }
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        tpd.show(getFragmentManager(), "Datepickerdialog");
    }


    public void chooseFromContact() {
        Intent intent = new Intent();
        intent.setClass(AddReminderActivity.this, ContactPickerActivity.class);
        // Request code 102 is the case that onActivityResult handles.
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, so the previous contact stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    hideKeyboardFrom(AddReminderActivity.this, getCurrentFocus());
                    SelectUser contact = (SelectUser) data.getSerializableExtra("BUNDLE_DATA");
                    if (contact != null) {
                        String phoneNumber = contact.getPhone();
                        phone = phoneNumber;
                        // The last ten characters become the phone and any leading rest becomes
                        // the code. For example, "+911234567890" (13 characters) gives phone
                        // "1234567890" and code "+91". A number shorter than ten characters is
                        // kept whole, and code keeps its earlier value.
                        if (phoneNumber.length() >= 10) {

                            phone = phoneNumber.substring(phoneNumber.length() - 10);

                            if (phoneNumber.length() > 10) {
                                code = phoneNumber.substring(0, phoneNumber.length() - 10);
                            }
                        }
                        name = contact.getName();
                        contactTextView.setText(name + " (" + code + phone + ")");


                        // The ten-digit phone decides which invite text appears and whether the
                        // location option is offered.
                        checkInviteViewVisibility(phone);

                        changeVisibilityContactReminderOptions(true);
                    }else {
                        changeVisibilityContactReminderOptions(false);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Looks the phone up in the local app-contact table. It sets CONTACT_TYPE, then shows or hides
     * the invite row and the location option to match.
     */
    private void checkInviteViewVisibility(String phone) {
        APPContactDao appContactDao = new APPContactDao(this);
        Contact contact = appContactDao.getAppContact(phone);
        if (contact != null) {
            if (contact.getFriend() == 1) {
                CONTACT_TYPE = 2;
            } else {
                CONTACT_TYPE = 1;
            }

        } else {
            CONTACT_TYPE = 3;
        }

        String inviteLbl = "";
        // Hidden first with INVISIBLE, which keeps its space in the layout. It stays hidden for
        // type 3 and for any other value.
        locationReminderContainer.setVisibility(View.INVISIBLE);
        switch (CONTACT_TYPE) {
            case 1:
                // app contact, not a friend yet
                friendInviteContainor.setVisibility(View.VISIBLE);
                locationReminderContainer.setVisibility(View.VISIBLE);
                inviteLbl = getString(R.string.add_reminder_friend_invite);
                // The runnable ticks the invite checkbox. Through onCheckedChanged this sets
                // invite to 1 for the next save.
                Alert.alert(AddReminderActivity.this, "", getString(R.string.alert_invite_friend), "Cancel", "Send Request", null, new Runnable() {
                    @Override
                    public void run() {
                        inviteCheckBox.setChecked(true);
                    }
                });
                break;
            case 2:
                // app contact and friend
                friendInviteContainor.setVisibility(View.GONE);
                locationReminderContainer.setVisibility(View.VISIBLE);
                break;
            case 3:
                // not an app contact
                friendInviteContainor.setVisibility(View.VISIBLE);
                locationReminderContainer.setVisibility(View.INVISIBLE);
                inviteLbl = getString(R.string.add_reminder_app_invite);
                break;
            default:
                break;
        }

        // Types 2 and default leave the label empty.
        inviteFriendLabel.setText(inviteLbl);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        day = dayOfMonth;
        month = monthOfYear;
        this.year = year;

        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);

        String dateStr = Utility.getDateStr(cal.getTime());
        startDateTextView.setText(dateStr);
    }

    /**
     * Same 12-hour labelling and past-time check as the end picker. The check uses the start date
     * fields, so it is meaningful once a start date is set.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        String amPm = "am";
        int hour = hourOfDay;
        if (hourOfDay >= 12) {
            amPm = "pm";
            if (hourOfDay > 12) {
                hour = hourOfDay - 12;
            }
        }

        String time = hour + " : " + String.format("%02d", minute);


        this.hour = hourOfDay;
        miniute = minute;

        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        cal.set(year, month, day, hourOfDay, minute);

        if (cal.getTime().after(now.getTime())) {

            startTimeTextView.setText(time + " " + amPm);
        } else {

            long targetTimeStamp = Utility.getUnixTimeStamp(cal.getTimeInMillis());
            long nowTimeStamp = Utility.getUnixTimeStamp(now.getTimeInMillis());
            if (targetTimeStamp >= nowTimeStamp) {
                startTimeTextView.setText(time + " " + amPm);
            } else {
                this.hour = -1;
                miniute = -1;
                Snackbar.make(content, getString(R.string.error_add_reminder_past_date), Snackbar.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_add_reminder_start_date:
                showDatepicker();
                break;
            case R.id.tv_add_reminder_start_time:
                showTimePicker();
                break;
            case R.id.tv_add_reminder_end_date:
                showEndDatepicker();
                break;
            case R.id.tv_add_reminder_end_time:
                showEndTimePicker();
                break;
            // The contact can be changed freely when location was off both at load and now, or for
            // a new reminder. When editing a reminder that has or had location, a confirmation is
            // shown first, and its runnable opens the picker.
            case R.id.tv_add_reminder_contact:

                if (!isLocationCheck && !prevLocationCheck) {
                    chooseFromContact();
                } else if (!isInEditMode) {
                    chooseFromContact();
                } else {

                    Alert.alert(AddReminderActivity.this, "", getString(R.string.alert_edit_location_reminder), "Cancel", "Ok", null, new Runnable() {
                        @Override
                        public void run() {
                            chooseFromContact();
                        }
                    });

                }
                break;
        }

    }


    /**
     * When the switch is off, the start becomes the current minute and the end becomes
     * Utility.getNeverEndDate(), replacing any picked values. The checks then run in order:
     * network, subject, start date, start time, end date, end time. The first failure sets an
     * error on its view and returns false. Only full success writes _for, subject and both
     * timestamps.
     */
    private boolean checkValidation() {

        boolean retVal = false;

        if (!reminderOnDay.isChecked()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            miniute = cal.get(Calendar.MINUTE);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(Utility.getNeverEndDate());
            endYear = endCal.get(Calendar.YEAR);
            endMonth = endCal.get(Calendar.MONTH);
            endDay = endCal.get(Calendar.DAY_OF_MONTH);
            endHour = endCal.get(Calendar.HOUR_OF_DAY);
            endMiniute = endCal.get(Calendar.MINUTE);

        }


        // The network is required only when location was on at load and is still on, which can
        // only happen when editing. A newly enabled location is not checked here.
        if (isLocationCheck && prevLocationCheck && !NetworkUtil.checkNetworkStatus(AddReminderActivity.this)) {
            NetworkUtil.showInternetError(AddReminderActivity.this);
        } else if (subEditText != null && desEditText != null) {
            if (startDateTextView != null && endDateTextView != null && startTimeTextView != null && endTimeTextView != null && contactTextView != null) {
                // matches("") is true only for empty text.
                if (subEditText.getEditableText().toString().matches("")) {
                    subEditText.setError(getString(R.string.error_sub_required));
                } else {
                    if (day == -1 || month == -1 || year == -1) {
                        startDateTextView.setError(getString(R.string.error_date_required));
                    } else {
                        if (hour == -1 || miniute == -1) {
                            startTimeTextView.setError(getString(R.string.error_time_required));
                        } else if (endDay == -1 || endMonth == -1 || endYear == -1) {
                            endDateTextView.setError(getString(R.string.error_date_required));
                        } else {
                            if (endHour == -1 || endMiniute == -1) {
                                endTimeTextView.setError(getString(R.string.error_time_required));
                            } else {

                                _for = subEditText.getEditableText().toString().trim();
                                subject = desEditText.getEditableText().toString().trim();


                                Calendar cal = Calendar.getInstance();
                                // cal.set leaves the seconds and milliseconds of the current
                                // instant in place, so the timestamp carries them.
                                cal.set(year, month, day, hour, miniute);
                                scheduledAt = "" + Utility.getUnixTimeStamp(cal.getTimeInMillis());


                                Calendar calEnd = Calendar.getInstance();
                                calEnd.set(endYear, endMonth, endDay, endHour, endMiniute);
                                Log.d("aDD ", "end year" + endYear);
                                scheduledAtEnd = "" + Utility.getUnixTimeStamp(calEnd.getTimeInMillis());
                                retVal = true;
                            }
                        }
                    }
                }
            }

        }

        return retVal;
    }

    private void addReminder() {

        // 0 when the switch is on, -1 when it is off. onReminderAddResponse sets the same value
        // again on the final reminder.
        int completeMode = reminderOnDay.isChecked() ? 0 : -1;

        uuid = UUID.randomUUID().toString();

        int check_call = isCallCheck ? 1 : 0;
        int check_sms = isSMSCheck ? 1 : 0;
        int check_location = isLocationCheck ? 1 : 0;

        showProgress();
        // Without location, the reminder is built and finished at once on this thread. With
        // location, the server call is queued, and onResponse or onFailure hides the progress.
        if (!isLocationCheck) {

            reminder = new Reminder();
            reminder.setCode(code);
            reminder.setSubject(subject);
            reminder.setFor(_for);
            reminder.setName(name);
            reminder.setPhone(phone);
            reminder.setScheduledAt(scheduledAt);
            reminder.setScheduledAtEnd(scheduledAtEnd);
            reminder.setUuid(uuid);
            reminder.setCheckCall(check_call);
            reminder.setCheckLocation(check_location);
            reminder.setCheckSMS(check_sms);
            reminder.setIsCompleted(completeMode);

            onReminderAddResponse(reminder);
            hideProgress();
        } else {
            Retrofit retrofit = getRetrofitClient();
            APIManager api = retrofit.create(APIManager.class);

            Call<AddReminderResponse> call = api.addReminder(apiKey, _for, subject, scheduledAt, scheduledAtEnd, code, phone, name, invite, uuid, check_call, check_sms, check_location, completeMode);
            call.enqueue(this);
        }

    }


    /**
     * Keeps the loaded uuid and sends the parsed id. A Reminder is created only if none was
     * loaded, so fields not set below keep their stored values.
     */
    private void updateReminder() {

        showProgress();

        int completeMode = reminderOnDay.isChecked() ? 0 : -1;

        int check_call = isCallCheck ? 1 : 0;
        int check_sms = isSMSCheck ? 1 : 0;
        int check_location = isLocationCheck ? 1 : 0;
        if (!isLocationCheck) {

            if (reminder == null) {
                reminder = new Reminder();
            }
            reminder.setCode(code);
            reminder.setSubject(subject);
            reminder.setFor(_for);
            reminder.setName(name);
            reminder.setPhone(phone);
            reminder.setScheduledAt(scheduledAt);
            reminder.setScheduledAtEnd(scheduledAtEnd);
            reminder.setUuid(uuid);
            reminder.setCheckCall(check_call);
            reminder.setCheckLocation(check_location);
            reminder.setCheckSMS(check_sms);
            reminder.setIsCompleted(completeMode);
            onReminderAddResponse(reminder);
            hideProgress();
        } else {

            Retrofit retrofit = getRetrofitClient();
            APIManager api = retrofit.create(APIManager.class);

            Call<AddReminderResponse> call = api.updateReminder(apiKey, id, _for, subject, scheduledAt, scheduledAtEnd, phone, code, name, invite, uuid, check_call, check_sms, check_location, completeMode);
            call.enqueue(this);
        }

    }

    @Override
    public void onResponse(Response<AddReminderResponse> response, Retrofit retrofit) {
        // Progress is hidden first, so it also goes away when the server rejects the request.
        hideProgress();
        if (response.isSuccess()) {


            // success 1 means the server stored the reminder, and its copy continues through the
            // common path. Any other value shows the server's message and keeps the screen open.
            if (response.body().getSuccess() == 1) {


                Reminder reminder = response.body().getReminder();

                onReminderAddResponse(reminder);


                try {
                    // The wallet's credits are stored as "REWARD_POINT". A missing wallet throws
                    // inside the try and is only logged.
                    PreferenceManager.getInstance().saveInt(AddReminderActivity.this, "REWARD_POINT", response.body().getWallet().getCredits());
                } catch (Exception e) {
                    Utility.printStackTrace(e);
                }

            } else {
                Alert.alert(AddReminderActivity.this, "", response.body().getMessage(), "", "Ok", null, null);

            }

            Log.d(response.message(), String.valueOf(response.body()));
        }
    }

    /**
     * The common final step for local and server saves. It keeps a non-empty name from the server,
     * forces code and isCompleted from the form, and schedules the alarm: always when editing, and
     * only with the switch on when adding. It then inserts the reminder into the content provider.
     * Once the alert is confirmed, the reminder is returned as the result and the screen closes.
     */
    private void onReminderAddResponse(Reminder reminder) {

        int completeMode = reminderOnDay.isChecked() ? 0 : -1;

        if (reminder.getName() == null || reminder.getName().matches("")) {
            reminder.setName(name);
        }
        reminder.setCode(code);
        reminder.setIsCompleted(completeMode);

        String message;
        if (isInEditMode) {
            message = getString(R.string.reminder_updated_successfully);

            if (reminderOnDay.isChecked()) {
                setLocalAlarm(reminder);
            } else {
                setLocalAlarm(reminder);
            }
        } else {
            message = getString(R.string.reminder_added_successfully);
            if (reminderOnDay.isChecked()) {
                setLocalAlarm(reminder);
            }
        }

        reminder.setEventId(0L);

        // ReminderDao only turns the object into ContentValues; the write goes through the content
        // provider's REMINDER_URI.
        ReminderDao reminderDao = new ReminderDao(AddReminderActivity.this);
        ContentValues contentValues = reminderDao.getContentValuesFromObj(reminder);
        getContentResolver().insert(ReminderContentProvider.REMINDER_URI, contentValues);

        // The runnable captures the parameter, not the field, so the returned reminder is the one
        // just saved.
        Alert.alert(AddReminderActivity.this, "", message, "", "Ok", null, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_DATA", reminder);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        try {
            // An analytics failure is logged so it cannot block the save.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("ADD_REMINDER").build());
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        showToast("Error occurred. Please try again!");
        Utility.printStackTrace(t);
    }

    /**
     * Set once in onCreate and never changed by the checkbox, so it keeps the value loaded at
     * start.
     */
    boolean prevLocationCheck;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.switch_remind_me_on_day:
                if (isChecked) {
                    reminderOnADayGroup.setVisibility(View.VISIBLE);
                } else {
                    reminderOnADayGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_contact_reminder:
                isContactReminder = isChecked;
                changeVisibilityContactPicker(isContactReminder);
                break;
            case R.id.cb_call_reminder:
                isCallCheck = isChecked;
                break;
            case R.id.cb_sms_reminder:
                isSMSCheck = isChecked;
                break;
            case R.id.cb_location_reminder:
                isLocationCheck = isChecked;
                break;
            case R.id.cb_send_friend_request:
                invite = (isChecked ? 1 : 0);
                break;
        }
    }

    /**
     * Hiding the contact picker also hides the contact options, so the options never stay visible
     * without the picker.
     */
    private void changeVisibilityContactPicker(boolean isContactReminder) {
        if (isContactReminder) {
            contactPickerLayout.setVisibility(View.VISIBLE);
        } else {
            contactPickerLayout.setVisibility(View.GONE);
            changeVisibilityContactReminderOptions(false);
        }
    }


    private void changeVisibilityContactReminderOptions(boolean show) {
        if (show) {
            contactReminderOptionsLayout.setVisibility(View.VISIBLE);
        }else {
            contactReminderOptionsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Starts HeadsUpNotificationService with the reminder as its "BUNDLE_DATA" extra.
     */
    private void bindViewWithService(Context context, Reminder reminder) {
        Intent intent = new Intent(context, HeadsUpNotificationService.class);

        intent.putExtra("BUNDLE_DATA", reminder);
        context.startService(intent);

    }


    /**
     * Schedules a broadcast to AlarmReceiver at the reminder's start time. If scheduledAt cannot
     * be parsed, the error is logged and 0 is passed to Utility.getDateObjFromUnixTime. The
     * computed date is also stored on the reminder, so the broadcast carries it.
     */
    private void setLocalAlarm(Reminder reminder) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();

        long unixTime = 0;
        try {
            unixTime = Long.parseLong(reminder.getScheduledAt());
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        Date dateObj = Utility.getDateObjFromUnixTime(unixTime);

        cal.setTime(dateObj);

        reminder.setDateObj(dateObj);

        Intent notificationIntent = new Intent(AlarmReceiver.ACTION);
        notificationIntent.putExtra("BUNDLE_DATA", reminder);

        // Extras do not make intents differ, so the request code comes from the reminder's uuid:
        // each reminder keeps its own alarm, and editing one replaces only its own.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(this, ("" + reminder.getUuid()).hashCode(), notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP uses wall-clock time and wakes the device. AlarmManager.set may deliver late
        // from API 19, since the system can batch such alarms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);


    }

    /**
     * Inserts a calendar alert reminder that fires timeBefore minutes before the given event, then
     * reads back and prints the minutes of the first reminder row. Any failure, including a
     * missing calendar permission, is caught and printed.
     */
    public void setAlarm(ContentResolver cr, long eventID, int timeBefore) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, timeBefore);
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

            Cursor c = CalendarContract.Reminders.query(cr, eventID, new String[]{
                    CalendarContract.Reminders.MINUTES});
            if (c.moveToFirst()) {
                System.out.println("calendar" + c.getInt(c.getColumnIndex(
                        CalendarContract.Reminders.MINUTES)));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

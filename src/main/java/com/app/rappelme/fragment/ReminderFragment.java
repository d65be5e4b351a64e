/*
 * Shows the user's reminders in three tabs (active, completed, all), with a date filter for the
 * first two. On the first launch, judged by a stored boolean that defaults to true, reminders are
 * fetched from the server through Retrofit, enriched, and bulk-inserted into the content provider;
 * later launches read the local database directly. Every path ends in the LoadReminders task,
 * which marks expired rows, queries the database off the UI thread, refills the three shared lists
 * in place and rebuilds the pager. Adding a reminder, deleting one from a tab or picking a new
 * date each start this reload again.
 */
package com.app.rappelme.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.rappelme.R;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.activity.AddReminderActivity;
import com.app.rappelme.activity.BaseActivity;
import com.app.rappelme.adapter.ViewPagerAdapter;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.bo.RemindersViewResponse;
import com.app.rappelme.bo.TabPagerItem;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.dao.APPContactDao;
import com.app.rappelme.dao.ReminderDao;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.views.CustomTabLayout;
import com.app.rappelme.views.CustomTextViewUltraLight;
import com.app.rappelme.widgets.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ReminderFragment extends BaseFragment implements Callback<RemindersViewResponse>, BaseReminderFragment.OnDeleteItemListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * These three list objects are handed to the tab fragments when they are created, so they are
     * cleared and refilled in place and never reassigned.
     */
    public ArrayList<Reminder> activeReminders = new ArrayList<>();
    public ArrayList<Reminder> completeReminders = new ArrayList<>();
    public ArrayList<Reminder> allReminders = new ArrayList<>();
    /**
     * The day used to filter the active and completed lists; it stays null if the layout has no
     * filter text view, and then the queries are unfiltered.
     */
    Date selectedDate = null;
    ReminderDao reminderDao;
    ViewPagerAdapter pagerAdapter;
    /**
     * Remembers the current tab so that rebuilding the adapter after each reload returns the user
     * to the same page.
     */
    int selectedTabIndex = 0;
    CustomTextViewUltraLight reminderFilterDateTextView;
    CustomTabLayout mSlidingTabLayout;
    ViewPager mViewPager;
    private View content;
    private List<TabPagerItem> mTabs = new ArrayList<>();
    ImageView calendarImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTabPagerItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_reminder_calendar, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        ((BaseActivity) getActivity()).setTitle(getString(R.string.reminders));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mTabs == null)
            createTabPagerItem();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        content = view.findViewById(R.id.content);
        calendarImage = (ImageView) view.findViewById(R.id.iv_calendar);

        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mSlidingTabLayout = (CustomTabLayout) view.findViewById(R.id.tabLayout);
        reminderFilterDateTextView = (CustomTextViewUltraLight) view.findViewById(R.id.tv_reminder_filter_date);
        if (reminderFilterDateTextView != null) {
            reminderFilterDateTextView.setOnClickListener(this);
            selectedDate = new Date();
            reminderFilterDateTextView.setText(Utility.getDateStr(selectedDate));
        }
        if (calendarImage != null) {
            calendarImage.setOnClickListener(this);
        }
        // The DAO must exist before the load starts below, because the background task and the
        // storing code both use it.
        reminderDao = new ReminderDao(getActivity());

        // Starts an asynchronous load whose callbacks call initViewPager again, so the pager built
        // on the next line is first shown with whatever the lists hold now.
        fetchRemindersFromDBorServer();
        initViewPager();
        initFab(view);
    }

    private void getRemindersFromDB() {
        LoadReminders loadReminders = new LoadReminders();
        loadReminders.execute();

    }

    public void showDatepicker() {
        if (selectedDate == null)
            selectedDate = new Date();

        // The picker opens on the currently selected day; Calendar.MONTH is zero-based, matching
        // the month value onDateSet receives back.
        Calendar now = Calendar.getInstance();
        now.setTime(selectedDate);
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                ReminderFragment.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    private void fetchRemindersFromDBorServer() {
        // A missing key reads as true, so a fresh install goes to the server; the key is set to
        // false only after a bulk insert reports at least one stored row.
        boolean isFirstTime = PreferenceManager.getInstance().getBoolean(getActivity(), "IS_FIRST_TIME", true);
        if (isFirstTime) {
            getReminders();
        } else {
            getRemindersFromDB();
        }
    }

    /**
     * Rebuilds all three tab entries from scratch each time; clearing first keeps the list at
     * exactly three pages however often this runs.
     */
    private void createTabPagerItem() {
        try {
            mTabs.clear();
            mTabs.add(new TabPagerItem(getString(R.string.Active), ActiveReminderFragment.newInstance(getString(R.string.Active), activeReminders, this)));

            mTabs.add(new TabPagerItem(getString(R.string.Completed), CompleteReminderFragment.newInstance(getString(R.string.Completed), completeReminders, this)));
            mTabs.add(new TabPagerItem(getString(R.string.All), AllReminderFragment.newInstance(getString(R.string.All), allReminders, this)));
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }

    }

    private void initViewPager() {
        try {
            createTabPagerItem();
            mViewPager.postInvalidate();
            // A limit equal to the tab count (three) keeps every page alive, so switching tabs
            // does not destroy and recreate the tab fragments.
            mViewPager.setOffscreenPageLimit(mTabs.size());
            pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTabs);
            mViewPager.setAdapter(pagerAdapter);

            mSlidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // The page listener of the previous build goes before the tabs add theirs again.
            mViewPager.clearOnPageChangeListeners();
            // Setting up tabs using viewpager
            mSlidingTabLayout.setupWithViewPager(mViewPager);
            pagerAdapter.notifyDataSetChanged();

            // Restores the page saved by the listener below; on the first build this is 0, the
            // active tab.
            mViewPager.setCurrentItem(selectedTabIndex);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selectedTabIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            Utility.printStackTrace(e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 101 is the request code passed when the add screen is started, so a successful
                // save there triggers a reload from the database.
                case 101:
                    getRemindersFromDB();
                    break;
            }
        }
    }

    private void initFab(View view) {
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReminder();
            }
        });
    }

    private void addReminder() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddReminderActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.action_add:
                addReminder();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Response<RemindersViewResponse> response, Retrofit retrofit) {
        // Both the HTTP status and the body's own success field (which must equal 1) are checked;
        // anything else, including a failed request, only hides the progress and shows the error
        // toast.
        if (response.isSuccess() && response.body().getSuccess() == 1) {

            List<Reminder> reminders = response.body().getReminder();
            if (reminders != null && reminders.size() > 0) {
                allReminders.addAll(reminders);
            } else if (reminders == null) {
                reminders = new ArrayList<>();
            }
            storeReminderData(reminders);
            hideProgress();
            initViewPager();
        } else {
            hideProgress();
            showToast("Error occurred. Please try again!");
        }
    }

    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        showToast("Error occurred. Please try again!");
    }

    private void getReminders() {
        // Without a connection no load is started at all, the lists stay as they are, and the
        // first-time flag remains set, so the next view creation tries the server again.
        if (NetworkUtil.checkNetworkStatus(getActivity())) {
            showProgress();
            Retrofit retrofit = getRetrofitClient();
            APIManager api = retrofit.create(APIManager.class);
            Call<RemindersViewResponse> call = api.getReminders(this.apiKey);
            call.enqueue(this);
        } else {
            NetworkUtil.showInternetError(getActivity());
        }

    }

    @Override
    public void onDeleteItemClick() {
        getRemindersFromDB();
    }

    /**
     * Prepares each server reminder for local storage, inserts them all in one bulk call, then
     * reloads from the database so the tabs show what was stored.
     */
    private void storeReminderData(List<Reminder> reminders) {
        ContentValues contentValuesArr[] = new ContentValues[reminders.size()];
        int i = 0;
        for (Reminder rem : reminders) {
            try {
                // When the server gives no name, the phone number is looked up in the device
                // contacts; an empty or missing contact name leaves the name null.
                if (rem.getName() == null) {
                    String name = APPContactDao.getContactName(getActivity(), rem.getPhone());
                    if (name != null && name.length() > 0) {

                        rem.setName(name);
                    }
                }
                // Scheduled times arrive as strings of Unix time; a value that does not parse
                // throws, is logged by the catch below, and the reminder is still stored with
                // whatever fields were set before the failure.
                long unixtime = Long.parseLong(rem.getScheduledAt());
                Date date = Utility.getDateObjFromUnixTime(unixtime);

                long unixtimeEnd = Long.parseLong(rem.getScheduledAtEnd());
                Date dateEnd = Utility.getDateObjFromUnixTime(unixtimeEnd);

                if (date != null) {
                    rem.setDateObj(date);
                }
                if (dateEnd != null) {
                    rem.setDateEndObj(dateEnd);
                }
                // A status of -1 is left untouched. Otherwise a reminder whose end time is still
                // ahead keeps status 1 if already completed and is set to 0 if not, while one
                // whose end has passed becomes 1. For example, status 0 with an end tomorrow stays
                // 0, and with an end yesterday becomes 1.
                if (rem.getIsCompleted() != -1) {
                    if (dateEnd.after(new Date())) {
                        if (rem.getIsCompleted() != 1)
                            rem.setIsCompleted(0);
                    } else {
                        rem.setIsCompleted(1);
                    }
                }

            } catch (Exception e) {
                Utility.printStackTrace(e);
            }
            ContentValues values = reminderDao.getContentValuesFromObj(rem);
            // Every reminder gets a slot even after a caught exception, so the array is always
            // full when it is inserted.
            contentValuesArr[i++] = values;
        }

        if (contentValuesArr.length > 0) {
            long flag = getActivity().getContentResolver().bulkInsert(ReminderContentProvider.REMINDER_URI, contentValuesArr);
            Log.d("Record insert ", flag + "");
            if (flag > 0) {
                PreferenceManager.getInstance().saveBoolean(getActivity(), "IS_FIRST_TIME", false);
            }
        }
        getRemindersFromDB();
    }

    /***
     * @param reminders
     * @param isSync    if true, the reminders are also bulk-inserted into the ContentProvider
     */
    private void processReminderData(List<Reminder> reminders, boolean isSync) {
        // Clearing first means each call replaces the active and completed lists rather than
        // appending, so repeated reloads do not duplicate entries.
        completeReminders.clear();
        activeReminders.clear();
        ContentValues contentValuesArr[] = new ContentValues[reminders.size()];

        int i = 0;
        for (Reminder rem : reminders) {
            try {
                long unixtime = Long.parseLong(rem.getScheduledAt());
                Date date = Utility.getDateObjFromUnixTime(unixtime);
                if (date != null) {
                    rem.setDateObj(date);
                }

                long unixtimeEnd = Long.parseLong(rem.getScheduledAtEnd());
                Date dateEnd = Utility.getDateObjFromUnixTime(unixtimeEnd);
                if (dateEnd != null) {
                    rem.setDateEndObj(dateEnd);
                }

                // The same completion rule as when storing server data is applied to the
                // date-filtered rows before they are split into lists.
                if (rem.getIsCompleted() != -1) {
                    if (dateEnd.after(new Date())) {
                        if (rem.getIsCompleted() != 1)
                            rem.setIsCompleted(0);
                    } else {
                        rem.setIsCompleted(1);
                    }
                }


            } catch (Exception e) {
                Utility.printStackTrace(e);
            }

            // Only status 1 counts as completed; 0, -1 and any other value land in the active
            // list.
            if (rem.getIsCompleted() == 1) {
                completeReminders.add(rem);
            } else
                activeReminders.add(rem);

            // The only call shown passes false, so in this flow the reminders are only sorted into
            // lists here and are not written back.
            if (isSync) {
                ContentValues values = reminderDao.getContentValuesFromObj(rem);
                contentValuesArr[i++] = values;
            }
        }

        if (isSync && contentValuesArr.length > 0) {
            long flag = getActivity().getContentResolver().bulkInsert(ReminderContentProvider.REMINDER_URI, contentValuesArr);
            Log.d("Record insert ", flag + "");
            if (flag > 0) {
                PreferenceManager.getInstance().saveBoolean(getActivity(), "IS_FIRST_TIME", false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calendar:
                showDatepicker();
                break;
            case R.id.tv_reminder_filter_date:
                showDatepicker();
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Calendar.set with three arguments changes only the date fields, so the selected Date
        // keeps the current time of day.
        cal.set(year, monthOfYear, dayOfMonth);
        String date = Utility.getDateStr(cal.getTime());
        selectedDate = cal.getTime();
        reminderFilterDateTextView.setText(date);
        // Reloading applies the new day to the active and completed lists; the all list ignores
        // it.
        getRemindersFromDB();
    }

    /**
     * Runs the database work on a background thread and touches the shared lists and views only in
     * onPostExecute, on the UI thread; progress is shown before and hidden after.
     */
    class LoadReminders extends AsyncTask<Void, Void, Void> {
        List<Reminder> reminders = new ArrayList<Reminder>();
        List<Reminder> remindersAll;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //Updating All reminders which are Expired
            reminderDao.updateComplete();

            // Two queries are made: the unfiltered result feeds the all tab, and the result for
            // the selected day feeds the active and completed split.
            remindersAll = reminderDao.getAllReminders();
            if (selectedDate != null)
                reminders = reminderDao.getAllReminders(selectedDate);
            else
                reminders = reminderDao.getAllReminders();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The lists that the tabs show are refilled here, on the UI thread. The all list is
            // always the full table; only the active and completed lists follow the selected date.
            allReminders.clear();
            if (remindersAll != null && remindersAll.size() > 0) {
                allReminders.addAll(remindersAll);
            }
            // Passing false keeps rows that came from the database from being inserted again.
            processReminderData(reminders, false);
            hideProgress();
            // Rebuilding the pager with a fresh adapter is how the refilled lists reach the tabs.
            initViewPager();
        }
    }
}

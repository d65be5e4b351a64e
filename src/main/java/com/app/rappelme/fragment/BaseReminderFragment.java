/*
 * Shared list behaviour for reminder screens: it shows Reminder objects in a one-column recycler
 * and handles the adapter's tap, edit, delete and complete callbacks. Delete and complete both ask
 * for confirmation first. Reminders whose checkLocation is 1 go to the server through Retrofit and
 * are cleaned up locally only after a reply; all others are handled locally at once. The chosen
 * reminder is kept in reminderToBeDeleted or reminderToBeCompleted between the dialog and the
 * asynchronous reply, so a second pick before the reply replaces it. Every cleanup path ends in
 * deleteReminderFromList, which removes the calendar event and which subclasses extend to refresh
 * their lists.
 */
package com.app.rappelme.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.rappelme.R;
import com.app.rappelme.Utility.AppConstant;
import com.app.rappelme.Utility.NetworkUtil;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.activity.AddReminderActivity;
import com.app.rappelme.activity.BaseActivity;
import com.app.rappelme.activity.ReminderDetailActivity;
import com.app.rappelme.adapter.ReminderRecyclerViewAdapter;
import com.app.rappelme.api.APIManager;
import com.app.rappelme.bo.DeleteReminderResponse;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.bo.ReminderResponse;
import com.app.rappelme.contentprovider.ReminderContentProvider;
import com.app.rappelme.dao.ReminderDao;
import com.app.rappelme.pref.PreferenceManager;
import com.app.rappelme.ui.alert.Alert;
import com.app.rappelme.views.CustomTextViewMedium;
import com.app.rappelme.widgets.GridRecyclerView;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class BaseReminderFragment extends BaseFragment implements ReminderRecyclerViewAdapter.OnItemClickListener
        , ReminderRecyclerViewAdapter.OnDeleteClickListener, ReminderRecyclerViewAdapter.OnEditClickListener,
        ReminderRecyclerViewAdapter.OnCompleteClickListener,
        Callback<DeleteReminderResponse> {

    /**
     * Holds one reminder at a time between onDeleteClick and the server reply in onResponse.
     */
    protected Reminder reminderToBeDeleted = null;
    protected Reminder reminderToBeCompleted = null;
    /**
     * Global Declaration
     */

    CustomTextViewMedium noDataAval;
    /**
     * Recycler View Instance variable
     */
    public GridRecyclerView recyclerView;

    public RecyclerView.Adapter mAdapter;
    public LinearLayoutManager mLayoutManager;
    public View content;
    /**
     * Bundle key for the reminder list in subclasses' arguments and saved state.
     */
    protected static final String REMINDER_LIST_FRAGMENT = "REMINDER_LIST_FRAGMENT";

    /**
     * Package-private so subclasses can assign it; this class never calls it.
     */
    OnDeleteItemListener onDeleteItemListener;

    protected void initView(View view) {
        super.initView(view);
    }

    /**
     * Reads apiKey again, so it is set even when initView was not called. The view must contain
     * reminder_recycler_view as a GridRecyclerView and tv_no_data_aval, or later calls fail. A
     * span count of 1 gives a single column.
     */
    protected void initRecyclerView(View view) {

        apiKey = PreferenceManager.getInstance().getString(
                getActivity(), "API_KEY", "");

        /**
         * initilize global data
         */
        recyclerView = (GridRecyclerView) view.findViewById(R.id
                .reminder_recycler_view);
        noDataAval = (CustomTextViewMedium) view.findViewById(R.id
                .tv_no_data_aval);

        // set the layout manager
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    }

    /**
     * Builds a new adapter on each call and registers this fragment for all four callbacks.
     * reminders must be non-null because its size is read. An empty list shows the "no data" view.
     * The adapter is returned so the caller can notify it of changes.
     */
    protected ReminderRecyclerViewAdapter setRecyclerAdapter(RecyclerView
                                                                     recyclerView, ArrayList<Reminder> reminders) {
        ReminderRecyclerViewAdapter adapter = new ReminderRecyclerViewAdapter(reminders);
        adapter.setOnItemClickListener(this);
        adapter.setOnEditClickListener(this);
        adapter.setOnDeleteClickListener(this);
        adapter.setOnCompleteClickListener(this);

        recyclerView.setAdapter(adapter);

        if (reminders.size() > 0) {
            noDataAval.setVisibility(View.GONE);
        } else {
            noDataAval.setVisibility(View.VISIBLE);
        }
        return adapter;
    }

    /**
     * RecyclerView on Item Click
     */
    @Override
    public void onItemClick(final View view, final Reminder viewModel) {

        // The reminder travels under "BUNDLE_DATA" with the edit-mode flag false; onEditClick uses
        // the same key with the flag true.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ReminderDetailActivity.class);
        intent.putExtra("BUNDLE_DATA", viewModel);
        intent.putExtra(AppConstant.IS_IN_EDIT_MODE, false);
        startActivity(intent);
    }

    /**
     * RecyclerView on Delete Item
     */
    @Override
    public void onDeleteClick(final View view, final Reminder viewModel) {
        // Stored before the dialog so the asynchronous delete reply knows which reminder to clean
        // up.
        reminderToBeDeleted = viewModel;
        try {
            Alert.alert(getActivity(), "", "Delete this reminder?",
                    "Cancel", "Delete", null, new Runnable() {
                        @Override
                        public void run() {
                            /**
                             *  Hit API  w.r.t. Reminder's Id
                             */
                            int id = Integer.parseInt(viewModel.getId());
                            deleteReminder(id, viewModel.getUuid(), viewModel.getCheckLocation());
                        }
                    });
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    /**
     * For checkLocation 1, nothing local changes here: the DAO delete waits for a successful
     * onResponse, and when offline only an error is shown. For any other value, the row and
     * calendar event are removed at once and a confirmation is shown.
     */
    private void deleteReminder(int id, String uuid, int checkLocation) {
        if (checkLocation == 1) {
            if (NetworkUtil.checkNetworkStatus(getActivity())) {
                showProgress();
                Retrofit retrofit = getRetrofitClient();
                APIManager api = retrofit.create(APIManager.class);
                Call<DeleteReminderResponse> call = api.deleteReminder(apiKey, id);
                // Asynchronous; the reply arrives in this class's onResponse or onFailure.
                call.enqueue(this);
            } else {
                NetworkUtil.showInternetError(getActivity());
            }
        } else {
            new ReminderDao(getActivity()).deleteReminder(reminderToBeDeleted);
            deleteReminderFromList(reminderToBeDeleted);
            Alert.alert(getActivity(), "", "" + getString(R.string.reminder_deleted_successfully), "", "Ok",
                    null, null);
        }
    }

    @Override
    public void onEditClick(final View view, final Reminder viewModel) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddReminderActivity.class);
        intent.putExtra("BUNDLE_DATA", viewModel);
        intent.putExtra(AppConstant.IS_IN_EDIT_MODE, true);
        // Started from the parent fragment with request code 101, so the parent's onActivityResult
        // receives the result. This needs a parent fragment, because getParentFragment() is null
        // otherwise.
        getParentFragment().startActivityForResult(intent, 101);

    }

    @Override
    public void onResponse(Response<DeleteReminderResponse> response, Retrofit retrofit) {
        hideProgress();
        // A non-2xx response only hides the progress overlay, with no message and no local change.
        if (response.isSuccess()) {
            // success == 1 means the server deleted the reminder. The local delete then runs in
            // the alert's Runnable; for any other value the server's message is shown and local
            // data is kept.
            if (response.body().getSuccess() == 1) {
                Alert.alert(getActivity(), "", "" + response.body().getDeleteMessage(), "", "Ok",
                        null, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new ReminderDao(getActivity()).deleteReminder(reminderToBeDeleted);
                                    deleteReminderFromList(reminderToBeDeleted);
                                } catch (Exception e) {
                                    Utility.printStackTrace(e);
                                }
                            }
                        });
            } else {
                Alert.alert(getActivity(), "", "" + response.body().getMessage(), "", "Ok",
                        null, null);
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        hideProgress();
        showToast("Error occurred. Please try again!");
        Utility.printStackTrace(t);
    }

    /**
     * An eventId of -1 or less means there is no linked calendar event, while 0 and above are
     * removed. The activity must be a BaseActivity. The list itself is not changed here;
     * subclasses override this to refresh.
     */
    protected void deleteReminderFromList(Reminder reminderToBeDeleted) {
        if (reminderToBeDeleted != null && reminderToBeDeleted.getEventId() > -1) {
            ((BaseActivity) getActivity()).removeEventFromCalendar(getActivity(), reminderToBeDeleted.getEventId());
        }
    }

    @Override
    public void onCompleteClick(final View view, final Reminder viewModel) {
        reminderToBeCompleted = viewModel;
        try {
            Alert.alert(getActivity(), "", "Do you want to mark this reminder as complete?",
                    "Cancel", "Complete", null, new Runnable() {
                        @Override
                        public void run() {
                            /**
                             *  Hit API  w.r.t. Reminder's Id
                             */
                            completeReminder(viewModel, viewModel.getCheckLocation());
                        }
                    });
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
    }

    /**
     * Parses the id first, so a non-numeric id throws before anything is saved. The object passed
     * in is then marked complete and written through the content provider, whatever the network
     * state or server answer. Only location reminders are then sent to the server.
     */
    private void completeReminder(Reminder reminder, int checkLocation) {
        int id = Integer.parseInt(reminder.getId());
        reminder.setIsCompleted(1);
        ContentValues values = new ReminderDao(getActivity()).getContentValuesFromObj(reminder);
        getActivity().getContentResolver().insert(
                ReminderContentProvider.REMINDER_URI, values);
        if (checkLocation == 1) {
            if (NetworkUtil.checkNetworkStatus(getActivity())) {
                showProgress();
                Retrofit retrofit = getRetrofitClient();
                APIManager api = retrofit.create(APIManager.class);
                // The final 1 is the completed flag sent with the id.
                Call<ReminderResponse> call = api.completeReminder(apiKey, id, 1);
                call.enqueue(new Callback<ReminderResponse>() {
                    @Override
                    public void onResponse(Response<ReminderResponse> response, Retrofit retrofit) {
                        hideProgress();
                        try {
                            if (response.isSuccess()) {
                                // Calendar cleanup runs on both server answers, because the local
                                // row was already marked complete above. On success it waits for
                                // the alert's Runnable; otherwise it runs before the message is
                                // shown.
                                if (response.body().getSuccess() == 1) {
                                    Alert.alert(getActivity(), "", "" + response.body().getMessage(), "", "Ok", null, new Runnable() {
                                        @Override
                                        public void run() {
                                            deleteReminderFromList(reminderToBeCompleted);
                                        }
                                    });

                                } else {
                                    deleteReminderFromList(reminderToBeCompleted);
                                    Alert.alert(getActivity(), "", "" + response.body().getMessage(), "", "Ok",
                                            null, null);
                                }
                            }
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
                });
            } else {
                NetworkUtil.showInternetError(getActivity());
            }

        } else {
            // Non-location reminders finish locally: the calendar event is removed and a
            // confirmation is shown.
            deleteReminderFromList(reminderToBeCompleted);
            Alert.alert(getActivity(), "", "" + getString(R.string.reminder_completed_successfully), "", "Ok",
                    null, null);
        }
    }


    /**
     * Implemented by a parent fragment to refresh after a reminder is removed or completed.
     */
    public interface OnDeleteItemListener {

        void onDeleteItemClick();
    }

}

/*
 * Shows a list of reminders handed in through fragment arguments, reusing the base class's
 * recycler setup and click handling. The list comes from saved state when there is one, otherwise
 * from the arguments, and it is written back in onSaveInstanceState. After any delete or complete
 * cleanup, it notifies its parent fragment through OnDeleteItemListener so the parent can refresh.
 */
package com.app.rappelme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.app.rappelme.R;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.adapter.ReminderRecyclerViewAdapter;
import com.app.rappelme.bo.Reminder;

import java.util.ArrayList;

/**
 * List screen for reminders handed in by the parent fragment.
 */
public class CompleteReminderFragment extends BaseReminderFragment {

    /**
     * Key for the text argument; this class never reads it back.
     */
    private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";

    ReminderRecyclerViewAdapter reminderRecyclerViewAdapter;

    /**
     * Starts empty but is replaced in onCreate, and it becomes null if the bundle lacks the key.
     */
    public ArrayList<Reminder> reminders = new ArrayList<>();
    /**
     * The list goes into the arguments so it survives recreation. The tab is a child of the
     * ReminderFragment passed in, which onCreate takes as the delete listener.
     */
    public static CompleteReminderFragment newInstance(String text, ArrayList<Reminder> reminders,
                                                       BaseFragment targetFrament) {

        CompleteReminderFragment mFragment = new CompleteReminderFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(TEXT_FRAGMENT, text);
        mBundle.putParcelableArrayList(REMINDER_LIST_FRAGMENT,reminders);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain the ids that initRecyclerView looks up.
        View rootView = inflater.inflate(R.layout.fragment_reminder_list, container,
                false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the parent is not a ReminderFragment, the cast throws and is caught, leaving the
            // listener null, so removals refresh nothing.
            onDeleteItemListener = (ReminderFragment) getParentFragment();
        } catch (Exception e) {
            Utility.printStackTrace(e);
        }
        try {
            // Saved state wins over the arguments, so a recreated fragment shows the list as it
            // was last saved.
            if (savedInstanceState != null) {
                reminders = savedInstanceState.getParcelableArrayList(REMINDER_LIST_FRAGMENT);

            } else {
                reminders = getArguments().getParcelableArrayList(REMINDER_LIST_FRAGMENT);
            }

        }catch (Exception r){
            Utility.printStackTrace(r);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the screen returns; the adapter is null until onViewCreated has
        // run.
        if (reminderRecyclerViewAdapter != null) {
            reminderRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(REMINDER_LIST_FRAGMENT, reminders);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setRecyclerAdapter, because it assigns recyclerView and noDataAval,
        // which that method uses.
        initRecyclerView(view);
        reminderRecyclerViewAdapter = setRecyclerAdapter(recyclerView, reminders);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }
    /**
     * Returning true consumes every menu item, so the selection never reaches the activity or
     * other fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    /**
     * Reached from both the delete path and the complete path in the base class.
     */
    @Override
    protected void deleteReminderFromList(Reminder reminderToBeDeleted) {
        // The base call removes the calendar event first. The parent fragment is then asked to
        // refresh.
        super.deleteReminderFromList(reminderToBeDeleted);
        // Null when the parent fragment was missing or was not a ReminderFragment.
        if(onDeleteItemListener != null){
            onDeleteItemListener.onDeleteItemClick();
        }
    }
}

/*
 * Only the arguments bundle is taken from the instance the parent factory builds, so this tab
 * reads the same keys as the Completed tab; anything else that factory sets on its own instance is
 * dropped.
 */
package com.app.rappelme.fragment;

import com.app.rappelme.bo.Reminder;

import java.util.ArrayList;

/**
 * The Active tab: the same list screen as the Completed tab, over the active reminders.
 */
public class ActiveReminderFragment extends CompleteReminderFragment {

    public static ActiveReminderFragment newInstance(String text, ArrayList<Reminder> reminders,
                                                     BaseFragment targetFragment) {
        ActiveReminderFragment fragment = new ActiveReminderFragment();
        fragment.setArguments(CompleteReminderFragment.newInstance(text, reminders, targetFragment).getArguments());
        return fragment;
    }
}

/*
 * Borrows the argument bundle from a CompleteReminderFragment built by the parent factory and puts
 * it on a new AllReminderFragment; state on the borrowed instance other than its arguments is not
 * carried over.
 */
package com.app.rappelme.fragment;

import com.app.rappelme.bo.Reminder;

import java.util.ArrayList;

/**
 * The All tab: the same list screen as the Completed tab, over every reminder.
 */
public class AllReminderFragment extends CompleteReminderFragment {

    public static AllReminderFragment newInstance(String text, ArrayList<Reminder> reminders,
                                                     BaseFragment targetFragment) {
        AllReminderFragment fragment = new AllReminderFragment();
        fragment.setArguments(CompleteReminderFragment.newInstance(text, reminders, targetFragment).getArguments());
        return fragment;
    }
}

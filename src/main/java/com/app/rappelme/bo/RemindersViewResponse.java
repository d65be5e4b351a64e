/*
 * Gson maps the server's "reminder" array onto this list, and the getter hands out that same list
 * rather than a copy.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RemindersViewResponse extends BaseResponse {

    /**
     * Starts empty, so an answer without the key gives an empty list.
     */
    @SerializedName("reminder")
    private List<Reminder> reminder = new ArrayList<>();

    public List<Reminder> getReminder() {
        return reminder;
    }
}

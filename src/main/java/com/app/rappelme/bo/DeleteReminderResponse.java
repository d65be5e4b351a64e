/*
 * Gson-mapped response that adds to the shared base response the text sent under the JSON key
 * "reminder", read through the delete-message getter.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Object class for Delete Reminder response.
 */
public class DeleteReminderResponse extends BaseResponse {


    @Expose
    @SerializedName("reminder")
    protected String deleteMessage;

    public String getDeleteMessage() {
        return deleteMessage;
    }
    public void setDeleteMessage(String deleteMessage) {
        this.deleteMessage = deleteMessage;
    }
}

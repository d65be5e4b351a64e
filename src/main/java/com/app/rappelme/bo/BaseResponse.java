package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

/**
 * The part every server answer has: a success flag (1 for success) and a message.
 */
public class BaseResponse {

    @SerializedName("success")
    protected int success;

    @SerializedName("message")
    protected String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Gson reads the registered account from the "user" key; it stays null when absent.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

public class PhoneRegistrationResponse extends BaseResponse {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}

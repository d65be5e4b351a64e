package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The device's phone numbers, sent as a JSON body.
 */
public class ContactShareRequest {

    @SerializedName("phone")
    private List<String> phone;

    public ContactShareRequest(List<String> phone) {
        this.phone = phone;
    }
}

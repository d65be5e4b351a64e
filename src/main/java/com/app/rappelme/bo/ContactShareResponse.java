package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app users found among the posted numbers.
 */
public class ContactShareResponse extends BaseResponse {

    @SerializedName("contact")
    private List<Contact> contact = new ArrayList<>();

    public List<Contact> getContact() {
        return contact;
    }
}

package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

/**
 * An app user among the device's contacts: a row of table app_contact, as the server sends it.
 */
public class Contact {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("code")
    private String code;

    @SerializedName("phone")
    private String phone;

    @SerializedName("is_friend")
    private int friend;

    @SerializedName("photo")
    private String photo;

    public Contact(String firstName, String lastName, String code, String phone, int friend, String photo) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.code = code;
        this.phone = phone;
        this.friend = friend;
        this.photo = photo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public int getFriend() {
        return friend;
    }

    public String getPhoto() {
        return photo;
    }
}

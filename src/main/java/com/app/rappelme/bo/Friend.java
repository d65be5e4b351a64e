package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

public class Friend {

    @SerializedName("friend_id")
    private int friendId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("phone")
    private String phone;

    @SerializedName("photo")
    private String photo;

    public int getFriendId() {
        return friendId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }
}

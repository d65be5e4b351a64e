package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

/**
 * A pending request, identified by the id of the user who sent it.
 */
public class FriendRequest {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("photo")
    private String photo;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }
}

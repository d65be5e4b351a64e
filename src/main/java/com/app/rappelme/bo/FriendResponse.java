/*
 * Gson fills the list from the "friend" array; it starts empty, so a missing key gives no friends.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FriendResponse extends BaseResponse {

    @SerializedName("friend")
    private List<Friend> friend = new ArrayList<>();

    public List<Friend> getFriend() {
        return friend;
    }
}

/*
 * Gson-mapped response holding the friend requests under JSON key "request". The list starts
 * empty, so a payload without that key leaves an empty list rather than null.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestResponse extends BaseResponse {

    @Expose
    @SerializedName("request")
    private List<FriendRequest> request = new ArrayList<>();


    public List<FriendRequest> getRequest() {
        return request;
    }

    public void setRequest(List<FriendRequest> request) {
        this.request = request;
    }
}

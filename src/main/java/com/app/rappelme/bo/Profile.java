/*
 * Holds a name pair that Gson reads from "first_name" and "last_name"; either part may be null,
 * and Serializable lets it travel as an intent extra.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}

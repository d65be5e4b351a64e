/*
 * Serializable wallet holding the count from JSON key "credits". The field is a primitive int, so
 * a missing key leaves 0.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wallet implements Serializable {

    @Expose
    @SerializedName("credits")
    int credits;

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}

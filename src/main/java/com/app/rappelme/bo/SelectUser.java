/*
 * Mutable holder filled through setters and passed between screens as a Serializable extra; every
 * field but code starts as null or 0, and 0 is outside the userType values listed above.
 */
package com.app.rappelme.bo;

import java.io.Serializable;

/**
 * A contact as the pickers pass it on. userType: 1 app user, 2 friend, 3 neither.
 */
public class SelectUser implements Serializable {

    private String name;
    private String phone;
    /**
     * Starts as an empty string and has no setter, so for objects built here getCode never returns
     * null.
     */
    private String code = "";
    private String thumb;
    private int userType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}

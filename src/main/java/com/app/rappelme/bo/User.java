/*
 * User account model that Gson fills from the JSON keys named in @SerializedName. It is
 * Serializable so whole users can go through Java serialization. That also needs the nested
 * Profile and Wallet values to be serializable, and Wallet is. The boxed Integer fields stay null
 * when their key is absent, while the int pro field keeps its default.
 */
package com.app.rappelme.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @Expose
    @SerializedName("key")
    private String key;
    /**
     * Integer rather than int, so a missing id stays null. Unboxing the getter's result into an
     * int would then throw NullPointerException.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("profile")
    private Profile profile;

    @Expose
    @SerializedName("referral_code")
    private String referralCode;

    /**
     * Also boxed, so getExisting returns null rather than 0 when the payload has no "existing"
     * key.
     */
    @Expose
    @SerializedName("existing")
    private Integer  existing;

    @Expose
    @SerializedName("photo")
    private String  photo;

    @Expose
    @SerializedName("wallet")
    private Wallet  wallet;

    /**
     * Starts at 0, so a payload without a "pro" key reads as 0. A nonzero value comes only from
     * the JSON or the setter.
     */
    @Expose
    @SerializedName("pro")
    private int  isProUser = 0;


    public int getIsProUser() {
        return isProUser;
    }

    public void setIsProUser(int isProUser) {
        this.isProUser = isProUser;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public Integer getExisting() {
        return existing;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setExisting(Integer existing) {
        this.existing = existing;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

}

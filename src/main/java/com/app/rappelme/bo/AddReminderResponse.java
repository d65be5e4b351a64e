package com.app.rappelme.bo;

import com.google.gson.annotations.SerializedName;

public class AddReminderResponse extends BaseResponse {

    @SerializedName("reminder")
    private Reminder reminder;

    @SerializedName("wallet")
    private Wallet wallet;

    public Reminder getReminder() {
        return reminder;
    }

    public Wallet getWallet() {
        return wallet;
    }
}

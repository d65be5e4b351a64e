/*
 * Reminder model that Gson fills from the JSON keys named in @SerializedName and that Android
 * passes between components as a Parcelable. Start and end times are kept as strings. The fields
 * dateObj, dateEndObj and eventId carry no JSON annotations and are set by code such as
 * ReminderDao, which stores the times as numbers and rebuilds the Dates from them. The parcel
 * constructor and writeToParcel must stay in step: each handles the same seventeen fields in the
 * same order and with the same types.
 */
package com.app.rappelme.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Reminder implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("connection_id")
    private String connectionId;
    /**
     * The leading underscore is needed because for is a Java keyword; the JSON key is still "for".
     * ReminderDao stores this value in its subject column.
     */
    @Expose
    @SerializedName("for")
    private String _for;
    @Expose
    @SerializedName("subject")
    private String subject;
    /**
     * Start time as text. ReminderDao expects a whole number here, parses it with Long.parseLong
     * and later writes back the string form of the stored long, so "1700000000" round-trips
     * unchanged.
     */
    @Expose
    @SerializedName("scheduled_start")
    private String scheduledAt;
    @Expose
    @SerializedName("scheduled_end")
    private String scheduledAtEnd;
    @Expose
    @SerializedName("phone")
    private String phone;
    private Date dateObj;
    private Date dateEndObj;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("uuid")
    private String uuid;
    /**
     * The check flags are ints rather than booleans, taken as numbers from the JSON and stored
     * as-is by ReminderDao.
     */
    @Expose
    @SerializedName("check_call")
    private int checkCall;
    @Expose
    @SerializedName("check_sms")
    private int checkSMS;
    @Expose
    @SerializedName("check_location")
    private int checkLocation;
    private long eventId;

    /**
     * Completion flag as an int. ReminderDao sets it to 1 once the end time has passed and treats
     * 0 or below as not completed.
     */
    @Expose
    @SerializedName("completed")
    private int isCompleted;


    /**
     * Rebuilds a reminder from a parcel in exactly the order writeToParcel wrote it; reading one
     * field out of order shifts every later value. The Dates go through readSerializable, so a
     * null Date written on the other side comes back as null.
     */
    public Reminder(Parcel source) {
        id = source.readString();
        connectionId = source.readString();
        _for = source.readString();
        subject = source.readString();
        scheduledAt = source.readString();
        scheduledAtEnd = source.readString();
        phone = source.readString();
        dateObj = (Date) source.readSerializable();
        dateEndObj = (Date) source.readSerializable();
        name = source.readString();
        code = source.readString();
        uuid = source.readString();
        checkCall = source.readInt();
        checkSMS = source.readInt();
        checkLocation = source.readInt();
        eventId = source.readLong();
        isCompleted = source.readInt();
    }

    /**
     * No-argument constructor used by ReminderDao and by Gson when building instances.
     */
    public Reminder() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScheduledAtEnd() {
        return scheduledAtEnd;
    }

    public void setScheduledAtEnd(String scheduledAtEnd) {
        this.scheduledAtEnd = scheduledAtEnd;
    }

    public Date getDateEndObj() {
        return dateEndObj;
    }

    public void setDateEndObj(Date dateEndObj) {
        this.dateEndObj = dateEndObj;
    }

    public Date getDateObj() {
        return dateObj;
    }

    public void setDateObj(Date dateObj) {
        this.dateObj = dateObj;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCheckSMS() {
        return checkSMS;
    }

    public void setCheckSMS(int checkSMS) {
        this.checkSMS = checkSMS;
    }

    public int getCheckCall() {
        return checkCall;
    }

    public void setCheckCall(int checkCall) {
        this.checkCall = checkCall;
    }

    public int getCheckLocation() {
        return checkLocation;
    }

    public void setCheckLocation(int checkLocation) {
        this.checkLocation = checkLocation;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getFor() {
        return _for;
    }

    public void setFor(String _for) {
        this._for = _for;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(String scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only special content this mask
        // reports.
        return 0;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract for the parcel constructor. Add, remove or reorder
        // fields in both places together.
        dest.writeString(id);
        dest.writeString(connectionId);
        dest.writeString(_for);
        dest.writeString(subject);
        dest.writeString(scheduledAt);
        dest.writeString(scheduledAtEnd);
        dest.writeString(phone);
        dest.writeSerializable(dateObj);
        dest.writeSerializable(dateEndObj);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(uuid);
        dest.writeInt(checkCall);
        dest.writeInt(checkSMS);
        dest.writeInt(checkLocation);
        dest.writeLong(eventId);
        dest.writeInt(isCompleted);
    }
    /**
     * Android looks up this static CREATOR field to turn a parcel back into a Reminder and to
     * allocate arrays of them.
     */
    public static final Creator CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel source) {
            return new Reminder(source);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };
}

/*
 * Holds one live activity and carries it between screens as a Parcelable. writeToParcel writes
 * every field in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR rebuilds an instance from a Parcel. The class exposes getters only. The boxed fields can
 * be null; primitive fields always carry a value.
 */
package com.galmetra.android.defaults.live.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live activity as the live service lists it; handed to the detail screen as a Parcelable.
 * status is LIVING, WAIT or FINISH; platform VHALL or POLYV; startTime in ms.
 */
public class VHallActivityInfo implements Parcelable {
    /**
     * Written and read with writeString and readString, which keep null.
     */
    private String id, activityId, roomId, activityName, activityType, status, platform, password, viewType, introduction, anchorName, governmentCode, posterUrl, liveType, period, score;
    /**
     * Primitive ints: a missing value is 0.
     */
    private int amount, beforeSignType, randomSignType, reserveTotal;
    /**
     * Sent as ints: 1 for true, 0 for false.
     */
    private boolean enableBeforeSign, enableRandomSign, enableRecord, hasRecord, hasReserve;
    /**
     * Boxed so they can be null; they go through writeValue and readValue, which keep null.
     */
    private Boolean startAuth;
    private Integer onLine;
    private Long startTime;

    /**
     * Leaves every field at its Java default: null, 0 or false.
     */
    public VHallActivityInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to only one of the two, or
     * moved, shifts every value after it.
     */
    protected VHallActivityInfo(Parcel in) {
        id = in.readString();
        activityId = in.readString();
        roomId = in.readString();
        activityName = in.readString();
        activityType = in.readString();
        status = in.readString();
        platform = in.readString();
        password = in.readString();
        viewType = in.readString();
        introduction = in.readString();
        anchorName = in.readString();
        governmentCode = in.readString();
        posterUrl = in.readString();
        liveType = in.readString();
        period = in.readString();
        score = in.readString();
        // A string read here by mistake would take its data from the wrong place in the parcel,
        // not fail by name.
        amount = in.readInt();
        beforeSignType = in.readInt();
        randomSignType = in.readInt();
        reserveTotal = in.readInt();
        // Any value other than 1 reads as false.
        enableBeforeSign = in.readInt() == 1;
        enableRandomSign = in.readInt() == 1;
        enableRecord = in.readInt() == 1;
        hasRecord = in.readInt() == 1;
        hasReserve = in.readInt() == 1;
        // readValue gives back null when null was written, so startAuth, onLine and startTime
        // round-trip as null; bind then shows 0 watchers and an empty time.
        startAuth = (Boolean) in.readValue(Boolean.class.getClassLoader());
        onLine = (Integer) in.readValue(Integer.class.getClassLoader());
        startTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The write order here must mirror the Parcel constructor field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(activityId);
        dest.writeString(roomId);
        dest.writeString(activityName);
        dest.writeString(activityType);
        dest.writeString(status);
        dest.writeString(platform);
        dest.writeString(password);
        dest.writeString(viewType);
        dest.writeString(introduction);
        dest.writeString(anchorName);
        dest.writeString(governmentCode);
        dest.writeString(posterUrl);
        dest.writeString(liveType);
        dest.writeString(period);
        dest.writeString(score);
        dest.writeInt(amount);
        dest.writeInt(beforeSignType);
        dest.writeInt(randomSignType);
        dest.writeInt(reserveTotal);
        // Booleans become 1 or 0, matching the == 1 test in the constructor.
        dest.writeInt(enableBeforeSign ? 1 : 0);
        dest.writeInt(enableRandomSign ? 1 : 0);
        dest.writeInt(enableRecord ? 1 : 0);
        dest.writeInt(hasRecord ? 1 : 0);
        dest.writeInt(hasReserve ? 1 : 0);
        // writeValue stores a type tag with each value, so null and a number are told apart when
        // read back.
        dest.writeValue(startAuth);
        dest.writeValue(onLine);
        dest.writeValue(startTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and typed arrays.
     */
    public static final Creator<VHallActivityInfo> CREATOR = new Creator<VHallActivityInfo>() {
        @Override
        public VHallActivityInfo createFromParcel(Parcel in) {
            return new VHallActivityInfo(in);
        }

        @Override
        public VHallActivityInfo[] newArray(int size) {
            return new VHallActivityInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getStatus() {
        return status;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPassword() {
        return password;
    }

    public String getViewType() {
        return viewType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getGovernmentCode() {
        return governmentCode;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getLiveType() {
        return liveType;
    }

    public String getPeriod() {
        return period;
    }

    public String getScore() {
        return score;
    }

    public int getAmount() {
        return amount;
    }

    public int getBeforeSignType() {
        return beforeSignType;
    }

    public int getRandomSignType() {
        return randomSignType;
    }

    public int getReserveTotal() {
        return reserveTotal;
    }

    public boolean getEnableBeforeSign() {
        return enableBeforeSign;
    }

    public boolean getEnableRandomSign() {
        return enableRandomSign;
    }

    public boolean getEnableRecord() {
        return enableRecord;
    }

    public boolean getHasRecord() {
        return hasRecord;
    }

    public boolean isHasReserve() {
        return hasReserve;
    }

    /**
     * startAuth can be null as well as true or false.
     */
    public Boolean getStartAuth() {
        return startAuth;
    }

    /**
     * Null when the count was absent.
     */
    public Integer getOnLine() {
        return onLine;
    }

    /**
     * Milliseconds, or null; bind shows an empty time for null.
     */
    public Long getStartTime() {
        return startTime;
    }
}

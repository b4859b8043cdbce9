package com.galmetra.android.defaults.live.domain;

/** Guests and speaker of a live activity. */
public class VHallDetailInfo {
    private String guestName;
    private String speakerName;

    public String getGuestName() {
        return guestName;
    }

    public String getSpeakerName() {
        return speakerName;
    }
}

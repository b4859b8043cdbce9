package com.galmetra.android.defaults.live.domain;

/** The signed-in user's profile as the live service keeps it. */
public class VHallUser {
    private String userId;
    private String head;
    private String name;
    private String phone;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

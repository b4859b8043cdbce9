package com.galmetra.android.defaults.ugc.domain;

/** One page of a voice micro-course: its resource id, picture and sound, as in the JSON list. */
public class AudioMicroRel {

    private String resourceId;
    private String imgUrl;
    private String soundUrl;

    public String getResourceId() {
        return resourceId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }
}

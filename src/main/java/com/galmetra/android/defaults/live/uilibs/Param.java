package com.galmetra.android.defaults.live.uilibs;

import java.io.Serializable;

/** What the broadcast and watch screens are opened with (extra "param"). */
public class Param implements Serializable {
    /** Broadcasting: room, token and the host's activity. */
    public String broId, broToken, activityId;
    /** Watching: room, user, and watch_type 1 live or 2 playback. */
    public String watchId, userName, userVhallId;
    public int watch_type;
    public String id, liveTitle, liveType, summary, governmentCode;
    public int videoBitrate, videoFrameRate, bufferSecond, pixel_type, screenOri, randomSignType;
    public boolean enableRandomSign;

    @Override
    public String toString() {
        return "liveTitle=" + liveTitle + "\nid=" + id + "\nbroId=" + broId + "\nbroToken=" + broToken
                + "\nactivityId=" + activityId + "\nwatchId=" + watchId + "\nwatch_type=" + watch_type
                + "\nuserName=" + userName + "\nuserVhallId=" + userVhallId + "\nliveType=" + liveType
                + "\nenableRandomSign=" + enableRandomSign + "\nrandomSignType=" + randomSignType
                + "\ngovernmentCode=" + governmentCode + "\nvideo=" + videoBitrate + "kbps/" + videoFrameRate
                + "fps, buffer " + bufferSecond + "s, pixel " + pixel_type + ", orientation " + screenOri;
    }
}

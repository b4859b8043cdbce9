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
        return liveTitle + "\nid=" + id + " broId=" + broId + " watchId=" + watchId + " watch_type=" + watch_type;
    }
}

/* Stand-in for the Aliyun player SDK (see IPlayer): a source by video id and play auth. */
package com.aliyun.player.source;

public class VidAuth {
    private String vid, playAuth;

    public String getPlayAuth() { return playAuth; }

    public void setPlayAuth(String playAuth) { this.playAuth = playAuth; }

    public void setVid(String vid) { this.vid = vid; }
}

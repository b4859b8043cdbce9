/* Stand-in for the Aliyun player SDK (see IPlayer): a source by play URL. */
package com.aliyun.player.source;

public class UrlSource {
    private String uri, title, coverPath;

    public String getUri() { return uri; }

    public void setUri(String uri) { this.uri = uri; }

    public void setTitle(String title) { this.title = title; }

    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
}

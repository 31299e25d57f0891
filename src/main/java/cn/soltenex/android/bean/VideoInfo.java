/*
 * Read-only video record whose id, title, play count and video url are all strings, filled from
 * outside because there are no setters.
 */
package cn.soltenex.android.bean;

/**
 * Video of lookTypeVideoNew (request 87).
 */
public class VideoInfo {
    private String id;
    private String title;
    // 播放量
    private String standby;
    private String video_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The play count comes back as text, so a caller needing a number must parse it.
     */
    public String getStandby() {
        return standby;
    }

    public String getVideo_url() {
        return video_url;
    }
}

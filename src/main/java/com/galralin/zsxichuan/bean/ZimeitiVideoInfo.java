/*
 * One item of the self-media video list.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 自媒体视频列表的一项
 */

public class ZimeitiVideoInfo {
    private int id;
    private String title;
    private String img_url;
    private String video_url;
    private int comment_count;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getComment_count() {
        return comment_count;
    }

    /**
     * The only setter in the class; it lets an item already in a list have its comment count
     * changed in place, for example from 4 to 5, without refetching.
     */
    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }
}

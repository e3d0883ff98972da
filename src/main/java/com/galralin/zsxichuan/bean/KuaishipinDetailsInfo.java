/*
 * Read-only details of a short video: the title, cover and video URLs, and the like and comment
 * counts. It also holds the uploader's id, avatar and nickname, and the viewer's follow, like and
 * collect flags as ints.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 快视频详情（is_attention、is_praise、is_collection：0 否，1 是）
 */

public class KuaishipinDetailsInfo {
    private String title;
    private String img_url;
    private String video_url;
    private int praise_count;
    /**
     * The field is spelled comments_count here, unlike comment_count in IndexPostInfo and
     * MainPost.
     */
    private int comments_count;
    private int user_id;
    private String user_avatar;
    private String user_nickname;
    /**
     * These three flags have no setters, so a later like, follow or collect is not reflected in
     * this object.
     */
    private int is_attention;
    private int is_praise;
    private int is_collection;

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public int getIs_collection() {
        return is_collection;
    }
}

/*
 * One item in a short-video list, with cover, author and like data. Only praise_count and
 * is_praise have setters, so a like can be updated in the list item in place.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 快视频列表的一项（详情页点赞后也用它带回 is_praise、praise_count）
 */

public class KuaishipinVideoInfo {
    private int id;
    private String img_url;
    private String user_avatar;
    private String user_nickname;
    private int praise_count;
    private int is_praise;

    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getIs_praise() {
        return is_praise;
    }

    /**
     * This setter does not touch praise_count, so a caller toggling a like has to set both values.
     */
    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }
}

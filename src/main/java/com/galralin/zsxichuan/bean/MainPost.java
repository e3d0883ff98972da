/*
 * A post shown on a user's page, readable only. It holds an id, type, title, text and time, two
 * image fields, and like and comment counts. Readers choose between img_url and imglist by type.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 个人主页的帖子（type 为 3 时是视频帖，img_url 为视频封面；图片帖的图在 imglist）
 */

public class MainPost {
    private int id;
    private int type;
    private String title;
    private String content;
    private String add_time;
    /**
     * Nothing here sets a default, so this list can be null; check it before iterating.
     */
    private List<String> imglist;
    private String img_url;
    private int praise_count;
    private int comment_count;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }
}

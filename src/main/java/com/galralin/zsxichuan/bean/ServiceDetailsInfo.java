/*
 * Read-only detail of one service listing: text, time, view count, images, the publisher's avatar,
 * real name and phone, and the viewer's collected flag.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 服务详情（is_collection：0 未收藏，1 已收藏）
 */

public class ServiceDetailsInfo {
    private String title;
    private String content;
    private String add_time;
    /**
     * View count as a plain int, so it reads 0 rather than null when absent.
     */
    private int views;
    private List<String> imglist;
    private String user_avatar;
    private String user_realname;
    /**
     * Publisher's phone kept as a string, so leading zeros or a plus sign survive.
     */
    private String mobile;
    private int is_collection;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getViews() {
        return views;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIs_collection() {
        return is_collection;
    }
}

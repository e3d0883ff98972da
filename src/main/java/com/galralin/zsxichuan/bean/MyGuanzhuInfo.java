/*
 * One record shared by several user lists. Which fields are filled depends on the list, so fields
 * a list does not use keep their defaults of 0 or null.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 我的关注、我的粉丝、我的收藏共用的一项
 * 关注/粉丝：user_id 及其头像、昵称、签名；收藏：id 为收藏记录 id，topic_id 为帖子 id，type 为 3 时是视频帖
 */

public class MyGuanzhuInfo {
    /**
     * Unset int fields read as 0, so a 0 here may mean the list did not fill the field.
     */
    private int id;
    private int type;
    private int topic_id;
    private String title;
    private String add_time;
    private int user_id;
    private String user_avatar;
    private String user_nickname;
    private String user_sign;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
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

    public String getUser_sign() {
        return user_sign;
    }
}

/*
 * Holds one post's detail as read-only data: its text, posting time, image URLs and the author's
 * identity, plus three per-viewer flags stored as ints. The class has only getters, so no code
 * here changes a value once the object has been filled.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 帖子详情（is_attention、is_praise、is_collection：0 否，1 是）
 */

public class PostDetailsInfo {
    private String title;
    private String content;
    private String add_time;
    /**
     * Image URLs in the post; as an object field it stays null when no list was filled in, so
     * check it before iterating.
     */
    private List<String> imglist;
    private int user_id;
    private String user_avatar;
    private String user_nickname;
    private int is_attention;
    private int is_praise;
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

    public List<String> getImglist() {
        return imglist;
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

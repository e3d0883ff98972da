/*
 * Holds one post from a list: its author, time, text, image URLs, and counters and flags. The
 * counters and flags have setters, so a screen can update the item in place after an action
 * without reloading it. The record is Serializable, so the whole item can be passed in a Bundle.
 */
package com.galralin.zsxichuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 帖子列表的一项（点赞、评论、分享、关注状态可在本地修改；放进 Bundle 的 "postDetailsInfo" 传给详情页）
 */

public class IndexPostInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int user_id;
    private String user_avatar;
    private String user_nickname;
    private String add_time;
    private String content;
    /**
     * Nothing here sets a default, so this list can be null; check it before iterating.
     */
    private List<String> imglist;
    private int praise_count;
    /**
     * The like and follow flags are plain ints. Their setters are not linked to the counters, so a
     * caller that changes is_praise must adjust praise_count itself.
     */
    private int is_praise;
    private int comment_count;
    private int share_count;
    private int is_attention;

    public int getId() {
        return id;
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

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImglist() {
        return imglist;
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

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }
}

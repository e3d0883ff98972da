/*
 * Read-only comment under a headline article, where the user_* fields describe the writer.
 * to_user_nickname only matters for replies, so for a plain comment the display code must cope
 * with reply fields that are empty or null.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 头条文章的评论：reply_content 不为空时是回复，to_user_nickname 为被回复人，content 为被引用的原评论
 */

public class ToutiaoCommentInfo {
    private int user_id;
    private String user_avatar;
    private String user_nickname;
    private String add_time;
    private String content;
    private String reply_content;
    private String to_user_nickname;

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

    public String getReply_content() {
        return reply_content;
    }

    public String getTo_user_nickname() {
        return to_user_nickname;
    }
}

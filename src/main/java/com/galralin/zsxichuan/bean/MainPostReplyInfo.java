/*
 * Groups the replies from one person on one post. The outer object names the post and the replier,
 * and replylist holds that person's individual replies. All fields are readable only.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 我的帖子收到的回复：回复人、原帖，以及他在该帖下的回复列表
 */

public class MainPostReplyInfo {
    private int topic_id;
    private String topic_title;
    private String user_avatar;
    private String user_nickname;
    /**
     * This may be null, because nothing here supplies an empty list.
     */
    private List<ReplylistBean> replylist;

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public List<ReplylistBean> getReplylist() {
        return replylist;
    }

    /**
     * Static, so instances can be created without an enclosing MainPostReplyInfo.
     */
    public static class ReplylistBean {
        private String user_nickname;
        private String content;
        private String add_time;

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getContent() {
            return content;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}

/*
 * Read-only detail of one self-media video: title, video URL, praise and comment counters, the
 * viewer's praise flag, and its comments as a list of nested objects.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 自媒体视频详情，评论随详情一起返回（is_praise：0 未赞，1 已赞）
 */

public class ZimeitiDetailsInfo {
    private String title;
    private String video_url;
    /**
     * There are no setters, so counts stay as received; a screen that shows a changed count must
     * keep the new value elsewhere.
     */
    private int praise_count;
    private int comment_count;
    private int is_praise;
    private List<CommentlistBean> commentlist;

    public String getTitle() {
        return title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public List<CommentlistBean> getCommentlist() {
        return commentlist;
    }

    /**
     * A comment row with no user_id, so this data alone cannot link a comment back to its author.
     */
    public static class CommentlistBean {
        private String user_avatar;
        private String user_nickname;
        private String add_time;
        private String content;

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
    }
}

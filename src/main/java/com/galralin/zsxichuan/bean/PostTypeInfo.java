/*
 * Describes one posting channel and the categories nested under it, as a two-level tree that is
 * read through getters.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 发帖分类：频道及其下的子分类
 */

public class PostTypeInfo {
    private int channel_id;
    private String channel_title;
    private List<ChannelChildsBean> channelChilds;

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public List<ChannelChildsBean> getChannelChilds() {
        return channelChilds;
    }

    /**
     * A category inside the enclosing channel; it holds no link back to its channel, so a caller
     * that needs both ids must keep the parent PostTypeInfo.
     */
    public static class ChannelChildsBean {
        private int category_id;
        private String category_title;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_title() {
            return category_title;
        }
    }
}

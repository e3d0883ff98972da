/*
 * One search hit that pairs a post id with its title.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 帖子搜索结果的一项
 */

public class PostSearchResultInfo {
    private int id;
    private String title;

    public PostSearchResultInfo() {
    }

    /**
     * Sets only the title; id keeps the int default of 0.
     */
    public PostSearchResultInfo(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

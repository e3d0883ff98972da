/*
 * Holds a system message's id, title, content and add time, exposed through getters only, and is
 * Serializable so it can travel as an Intent extra.
 */
package com.galralin.zsxichuan.bean;

import java.io.Serializable;

/**
 *
 * 系统消息（整条放进 Intent 的 "data" 传给详情页）
 */

public class IndexMessage implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String content;
    private String add_time;

    public int getId() {
        return id;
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
}

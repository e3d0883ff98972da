package com.galralin.zsxichuan.bean;

/**
 *
 * 首页、服务页的 Banner
 * type：1 帖子，2 服务，3 头条文章；link_id 为对应的 id（2、3 时须为数字）
 */

public class IndexBandInfo {
    private String img_url;
    private int type;
    private String link_id;

    public String getImg_url() {
        return img_url;
    }

    public int getType() {
        return type;
    }

    public String getLink_id() {
        return link_id;
    }
}

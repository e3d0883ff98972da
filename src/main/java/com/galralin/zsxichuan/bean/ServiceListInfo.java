/*
 * Read-only row shared by several service lists; both ids are plain ints, so whichever one a given
 * list leaves out reads 0, not null.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 服务列表的一项（服务列表、搜索、我发布的服务、我收藏的服务共用）
 * id 为服务 id（收藏列表中为收藏记录 id），service_id 为被收藏的服务 id
 */

public class ServiceListInfo {
    private int id;
    private int service_id;
    private String title;
    private String img_url;
    private String add_time;
    private String mobile;

    public int getId() {
        return id;
    }

    public int getService_id() {
        return service_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMobile() {
        return mobile;
    }
}

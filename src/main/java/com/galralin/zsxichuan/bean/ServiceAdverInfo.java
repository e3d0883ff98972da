/*
 * One icon entry on the service page, read-only; because service_id is a String, it has to be
 * parsed before numeric use, for example "12" to 12.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 服务页图标区（"top"、"bottom" 两组）的一项；service_id 为数字字符串
 */

public class ServiceAdverInfo {
    private String service_id;
    private String title;
    private String img_url;

    public String getService_id() {
        return service_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }
}

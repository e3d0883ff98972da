/*
 * Carries the data for binding a phone number after a QQ or WeChat login, filled in by setters on
 * more than one screen. It implements Serializable so the whole object can be passed between those
 * screens rather than field by field.
 */
package com.galralin.zsxichuan.bean;

import java.io.Serializable;

/**
 *
 * QQ/微信登录后绑定手机号的请求信息（LoginActivity 填 type、open_id，RegisterActivity 填其余）
 * type 为 "qq" 或 "weixin"
 */

public class QQWeixinAutoInfo implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String open_id;
    /**
     * Phone number being bound, kept as a string so leading zeros are not lost.
     */
    private String mobile;
    private String password;
    private String code;
    private String msg_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}

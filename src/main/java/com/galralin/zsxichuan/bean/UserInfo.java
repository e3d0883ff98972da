/*
 * Single user model reused by many kinds of responses, so in any one response most fields are left
 * null; only token and user_id start out as empty strings. Profile fields and the QQ and WeChat
 * bind statuses have setters, so an instance already held can be updated in place. Token, ids,
 * counts, points, grade and mobile have only getters and keep whatever was filled in.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 用户信息（登录、个人资料、他人主页、第三方登录、App 下载地址共用）
 * 数值类的字段也是字符串；user_sex："0" 保密，"1" 男，"2" 女；user_grade："1"~"5"；
 * *_bind_status："0" 未绑定，"1" 已绑定；is_auth：第三方帐号 0 未绑定，1 已绑定
 * 未登录时 PropertyUtil 给出的是空的 UserInfo，故 token、user_id 默认为空串
 */

public class UserInfo {
    /**
     * Starting at "" lets callers call String methods on token and user_id without a null check,
     * for example isEmpty() on a logged-out instance.
     */
    private String token = "";
    private String user_id = "";
    private String user_name;
    private String user_nickname;
    private String user_sex;
    private String user_sign;
    private String user_image;
    private String user_mobile;
    /**
     * Points and counters are strings, so arithmetic or comparison needs parsing first, for
     * example "12" to 12; Integer.parseInt throws NumberFormatException on null or non-numeric
     * text.
     */
    private String user_point;
    private String user_grade;
    private String user_fans_count;
    private String user_attention_count;
    private String user_post_count;
    private String mobile_bind_status;
    private String qq_bind_status;
    private String weixin_bind_status;
    /**
     * Unlike the *_bind_status strings, this flag is an int, so it reads 0 when absent.
     */
    private int is_auth;
    private String andurl;

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Setters exist only for the editable profile fields, letting an edit be reflected in the held
     * object without a reload.
     */
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_point() {
        return user_point;
    }

    public String getUser_grade() {
        return user_grade;
    }

    public String getUser_fans_count() {
        return user_fans_count;
    }

    public String getUser_attention_count() {
        return user_attention_count;
    }

    public String getUser_post_count() {
        return user_post_count;
    }

    public String getMobile_bind_status() {
        return mobile_bind_status;
    }

    public String getQq_bind_status() {
        return qq_bind_status;
    }

    /**
     * The QQ and WeChat statuses can be set locally, but mobile_bind_status has no setter.
     */
    public void setQq_bind_status(String qq_bind_status) {
        this.qq_bind_status = qq_bind_status;
    }

    public String getWeixin_bind_status() {
        return weixin_bind_status;
    }

    public void setWeixin_bind_status(String weixin_bind_status) {
        this.weixin_bind_status = weixin_bind_status;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public String getAndurl() {
        return andurl;
    }
}

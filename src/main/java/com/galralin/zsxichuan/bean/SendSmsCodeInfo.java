/*
 * Wraps the single msg_id returned after an SMS verification code is requested.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 发送短信验证码的结果：msg_id 随验证码一起提交
 */

public class SendSmsCodeInfo {
    private String msg_id;

    public String getMsg_id() {
        return msg_id;
    }
}

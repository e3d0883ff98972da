/*
 * Generic holder that the Gson converter fills from each server reply: a string status code, a
 * message, and a typed data payload, exposed through plain getters and setters.
 */
package com.galralin.zsxichuan.retrofitclient;

/**
 * 服务器统一返回格式：code（"0" 为成功）、msg、data
 */
public class HttpResponse<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

/*
 * A generic event holding a name and an optional payload of type T.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * EventBus 消息：message 为事件名，data 为随带的内容（可无）
 */

public class MessageEvent<T> {
    private String message;
    private T data;

    /**
     * With this constructor, data stays null.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, T data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }
}

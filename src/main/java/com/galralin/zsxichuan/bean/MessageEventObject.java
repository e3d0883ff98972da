/*
 * A generic two-part event in which the first value has type T and the second has type U; both are
 * readable through getters.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * EventBus 消息（带一个对象）：message 为事件名，message2 为随带的对象（可无）
 */

public class MessageEventObject<T, U> {
    private T message;
    private U message2;

    /**
     * With this constructor, message2 stays null, so receivers must check it before use.
     */
    public MessageEventObject(T message) {
        this.message = message;
    }

    public MessageEventObject(T message, U message2) {
        this.message = message;
        this.message2 = message2;
    }

    public T getMessage() {
        return message;
    }

    public U getMessage2() {
        return message2;
    }
}

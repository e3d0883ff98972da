/*
 * An RxJava 1 Subscriber that runs every error through ExceptionHandle and passes the result to
 * the typed onError. onCompleted does nothing, so subclasses supply onNext and the typed onError.
 */
package com.galralin.zsxichuan.retrofitclient;

import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * 请求回调：错误统一转换为 ResponeThrowable
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public BaseSubscriber() {
    }

    /**
     * 属于 owner 的请求：owner.clear() 取消它（之后不再回调）；请求结束时从 owner 中移除
     */
    public BaseSubscriber(final CompositeSubscription owner) {
        // Clearing the owner unsubscribes this request. The hook added below then drops it from
        // the owner, so finished requests are not kept there.
        owner.add(this);
        add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                owner.remove(BaseSubscriber.this);
            }
        }));
    }

    public abstract void onError(ExceptionHandle.ResponeThrowable e);

    @Override
    public void onError(Throwable e) {
        onError(ExceptionHandle.handleException(e));
    }

    @Override
    public void onCompleted() {
    }
}

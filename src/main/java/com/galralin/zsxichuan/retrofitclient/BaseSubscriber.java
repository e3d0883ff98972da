package com.galralin.zsxichuan.retrofitclient;

import rx.Subscriber;

/**
 * 请求回调：错误统一转换为 ResponeThrowable
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public abstract void onError(ExceptionHandle.ResponeThrowable e);

    @Override
    public void onError(Throwable e) {
        onError(ExceptionHandle.handleException(e));
    }

    @Override
    public void onCompleted() {
    }
}

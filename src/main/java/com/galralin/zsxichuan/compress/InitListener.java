/*
 * Callback reporting load success, or failure with a reason string.
 */
package com.galralin.zsxichuan.compress;

/**
 * 初始化回调
 */
public interface InitListener
{
    public void onLoadSuccess();

    public void onLoadFail(String reason);
}

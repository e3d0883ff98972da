/*
 * Stores the running Application in a static field so code without a Context can reach one; it is
 * null until onCreate runs.
 */
package com.galralin.zsxichuan;

import android.app.Application;

/**
 * 应用入口，保存全局的 Application 实例
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

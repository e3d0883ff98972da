/*
 * Keeps one process-wide stack of open activities so they can be closed together: each screen is
 * pushed with addActivity, one is dropped with finishActivity, and finishAllActivity finishes
 * every entry and empties the stack.
 */
package com.galralin.zsxichuan;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 管理：记录打开的页面，用于退出程序时全部关闭
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed before finishing so a later finishAllActivity will not touch it again;
            // finish is skipped when the activity is already closing.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}

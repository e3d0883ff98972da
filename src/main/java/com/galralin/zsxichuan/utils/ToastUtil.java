/*
 * Shows a short toast in one call. It must run on a thread with a Looper, normally the main
 * thread.
 */
package com.galralin.zsxichuan.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {
    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Two static helpers: one renders a millisecond duration through a date pattern, and the other
 * asks the connectivity service whether an active network is connected.
 */
package com.galralin.zsxichuan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备相关工具
 */
public class DeviceUtil {

    /**
     * 把毫秒时长按 pattern 格式化，如 ("mm:ss", 83000) 得 "01:23"
     */
    public static String formatTime(String pattern, long milli) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // 时长不是时刻，按 0 时区格式化，避免加上本地时差
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Hours past 23 wrap around, so with "HH:mm:ss" a duration of 90000000 ms (25 hours) shows
        // as "01:00:00".
        return format.format(new Date(milli));
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is missing, this reports offline instead of throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Also returns false when there is no active network at all.
        return info != null && info.isConnected();
    }
}

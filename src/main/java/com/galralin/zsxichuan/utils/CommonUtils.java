/*
 * Formats a track length given in whole seconds as zero-padded minutes and seconds for display.
 */
package com.galralin.zsxichuan.utils;

import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 音乐时长（秒）转成 "分:秒"，如 215 得 "03:35"
     */
    public static String convertMusicTime(int time) {
        int minute = time / 60;
        // Minutes are not capped at 59, so 3725 seconds gives "62:05".
        int second = time % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }
}

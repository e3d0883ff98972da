/*
 * Holds one static blank-string check used by other helpers, including the share text builder.
 */
package com.galralin.zsxichuan.utils;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * null、空串或只有空白都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}

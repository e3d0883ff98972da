/*
 * Stand-in for com.zejian.emotionkeyboard.utils.StringUtil (emotion keyboard library): string checks.
 */
package com.zejian.emotionkeyboard.utils;

public class StringUtil {

    /** null 或空串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

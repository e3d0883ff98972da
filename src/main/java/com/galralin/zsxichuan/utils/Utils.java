/*
 * Unrelated static helpers: tinting a drawable, turning backslash-u escapes in text back into
 * characters, and reading the system status bar height.
 */
package com.galralin.zsxichuan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 通用小工具
 */
public class Utils {

    /**
     * 给图标着色（先 mutate，不影响同一资源的其它使用处）
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // DrawableCompat.wrap lets setTint work on older platform versions too.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * 把文字里的 \\uXXXX 转义还原成字符（评论内容以这种形式存储），其余文字原样保留
     */
    public static String decodeUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        int len = text.length();
        while (i < len) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < len && text.charAt(i + 1) == 'u' && isHex4(text, i + 2)) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex4(String text, int start) {
        if (start + 4 > text.length()) {
            return false;
        }
        for (int k = start; k < start + 4; k++) {
            if (Character.digit(text.charAt(k), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the framework dimen up by name at runtime. getIdentifier returns 0 when the
        // resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}

/*
 * Stand-in for com.zejian.emotionkeyboard.utils.SpanStringUtils (emotion keyboard library): turns a text
 * into the SpannableString shown by a TextView. The stand-in has no emoji images, so the text is kept as is.
 */
package com.zejian.emotionkeyboard.utils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

public class SpanStringUtils {

    /**
     * @param emotion_map_type 表情集类型（本替身没有表情图，只记录）
     * @param tv               显示文字的 TextView
     * @param source           原文字
     */
    public static SpannableString getEmotionContent(int emotion_map_type, Context context, TextView tv, String source) {
        return new SpannableString(source);
    }
}

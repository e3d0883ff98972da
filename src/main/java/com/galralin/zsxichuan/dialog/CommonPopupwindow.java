/*
 * PopupWindow preset to full width and content height; callers supply the content view and where
 * to show it.
 */
package com.galralin.zsxichuan.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用下拉弹窗：宽度占满、高度随内容，点外面关闭
 */
public class CommonPopupwindow extends PopupWindow {

    public CommonPopupwindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a non-null background let a tap outside or
        // the back key dismiss it; on some platform versions a PopupWindow without a background
        // does not react to outside touches.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}

/*
 * Dialog pinned to the bottom edge that closes on an outside touch; callers set its content and
 * call show, which then stretches the window to full width.
 */
package com.galralin.zsxichuan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出的对话框，内容由调用方 setContentView，宽度占满屏幕
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Gravity is set at construction so the window sits at the bottom even before show
            // applies the size.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void show() {
        // Width and height are reapplied after super.show() on every call, so they override
        // whatever size the theme gave the window: MATCH_PARENT spans the screen and WRAP_CONTENT
        // keeps it as tall as its content.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}

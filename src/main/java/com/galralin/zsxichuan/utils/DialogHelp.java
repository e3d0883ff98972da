/*
 * Builds preconfigured AlertDialog.Builder instances without showing them. Every variant starts
 * from getDialog, so changing the base builder there changes all of them. The two short confirm
 * overloads forward to the five-argument message version with a null cancel listener. The overload
 * without a title passes an empty title, which the shared check treats as no title. Confirm
 * dialogs always get the same fixed confirm and cancel labels.
 */
package com.galralin.zsxichuan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 对话框工具，返回 Builder 由调用方 show()
 */
public class DialogHelp {

    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        // Because the title is empty, the full overload skips setTitle, so the dialog has no
        // title.
        return getConfirmDialog(context, "", message, onClickListener, null);
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        return getConfirmDialog(context, title, message, onClickListener, null);
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
                                                       DialogInterface.OnClickListener onOkClickListener,
                                                       DialogInterface.OnClickListener onCancelClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the title unset.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("确定", onOkClickListener);
        // A null cancel listener still adds the button, and tapping it only dismisses the dialog.
        builder.setNegativeButton("取消", onCancelClickListener);
        return builder;
    }

    /**
     * Works like the message overload, but the body is a caller-supplied view. That view must not
     * already have a parent, or showing the dialog fails.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, View view,
                                                       DialogInterface.OnClickListener onOkClickListener,
                                                       DialogInterface.OnClickListener onCancelClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setView(view);
        builder.setPositiveButton("确定", onOkClickListener);
        builder.setNegativeButton("取消", onCancelClickListener);
        return builder;
    }

    public static AlertDialog.Builder getSingleChoiceDialog(Context context, String title, String[] arrays,
                                                            int selectIndex, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = getDialog(context);
        // selectIndex marks the pre-checked row, and -1 checks none. Tapping a row calls the
        // listener with that row's index but does not dismiss the dialog.
        builder.setSingleChoiceItems(arrays, selectIndex, onClickListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder;
    }
}

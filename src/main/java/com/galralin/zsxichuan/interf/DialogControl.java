/*
 * Contract for showing a progress wait dialog with default text, a message string or a string
 * resource, and for hiding it.
 */
package com.galralin.zsxichuan.interf;

import android.app.ProgressDialog;

public interface DialogControl {
    /**
     * 显示等待框
     */
    ProgressDialog showWaitDialog();

    /**
     * 显示等待框
     */
    ProgressDialog showWaitDialog(String message);


    /**
     * 显示等待框
     */
    ProgressDialog showWaitDialog(int resid);

    /**
     * 隐藏等待框
     */
    void hideWaitDialog();

}

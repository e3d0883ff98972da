/*
 * Shows a platform picker and shares a text string through the share library's ShareAction,
 * reporting success with a toast and the optional OnShareSuccessListener. UMShareCustomDialog
 * shares the app name. UMShareCustomDialogWeb joins the title, content and url given to the
 * five-argument constructor into one text. Both end in showDialog, which maps the tapped row to a
 * platform by its index.
 */
package com.galralin.zsxichuan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galralin.zsxichuan.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：弹出平台列表（微信/朋友圈/QQ/QQ空间），选中后通过友盟分享，成功后回调 OnShareSuccessListener
 */
public class ShareActionUtils {

    /**
     * Each label's index must match the platform at the same index in PLATFORMS, because onClick
     * looks the platform up by position.
     */
    private static final String[] PLATFORM_NAMES = {"微信", "朋友圈", "QQ", "QQ空间"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    private Activity activity;
    private String title;
    private String content;
    /** 分享图片地址（友盟替身只分享文字） */
    private String image;
    private String url;
    private OnShareSuccessListener onShareSuccessListener;

    public interface OnShareSuccessListener {
        void onShareSuccessListener();
    }

    /** 分享本应用 */
    public ShareActionUtils(Activity activity) {
        this.activity = activity;
    }

    /** 分享网页：标题、描述、图片、链接 */
    public ShareActionUtils(Activity activity, String title, String content, String image, String url) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
    }

    public void setOnShareSuccessListener(OnShareSuccessListener onShareSuccessListener) {
        this.onShareSuccessListener = onShareSuccessListener;
    }

    /**
     * 分享本应用
     */
    public void UMShareCustomDialog() {
        showDialog(activity.getString(R.string.app_name));
    }

    /**
     * 分享网页（标题、描述与链接）
     */
    public void UMShareCustomDialogWeb() {
        StringBuilder text = new StringBuilder();
        if (!StringUtil.isEmpty(title)) {
            // Blank parts are dropped. For example, title "A", empty content and url "B" give "A"
            // and "B" on two lines.
            text.append(title).append('\n');
        }
        if (!StringUtil.isEmpty(content)) {
            text.append(content).append('\n');
        }
        if (!StringUtil.isEmpty(url)) {
            text.append(url);
        }
        // trim removes the trailing newline left behind when url is blank.
        showDialog(text.toString().trim());
    }

    private void showDialog(final String text) {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the picker before the share starts.
                        dialog.dismiss();
                        new ShareAction(activity)
                                .setPlatform(PLATFORMS[which])
                                .withText(text)
                                .setCallback(shareListener)
                                .share();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Reads onShareSuccessListener when the result arrives, so a listener set after the dialog
     * opened is still called.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.shortToast(activity, "分享成功");
            if (onShareSuccessListener != null) {
                onShareSuccessListener.onShareSuccessListener();
            }
        }
    };
}

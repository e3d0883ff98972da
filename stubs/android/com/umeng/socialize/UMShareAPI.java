/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng QQ/WeChat sign-in): no platform can be reached here,
 * so authorisation and user info always succeed, answered on the main thread after the call returns.
 * The "uid" is stable per platform and install: made from the platform name and a random value kept in
 * the SharedPreferences "umeng_standin".
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    /** onComplete 的 action：授权 / 获取用户信息 */
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 本替身没有要共享的状态，每次给一个新对象 */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** 授权 */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    /** 获取用户信息 */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /** 平台授权页的结果（本替身不打开授权页，没有要处理的） */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 保存授权状态（本替身没有进行中的授权要保存） */
    public void onSaveInstanceState(Bundle outState) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        listener.onStart(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("uid", uid(platform));
                listener.onComplete(platform, action, data);
            }
        });
    }

    /** 平台名 + 本机安装随机值 生成的稳定 id */
    private String uid(SHARE_MEDIA platform) {
        SharedPreferences sp = context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        String installId = sp.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            sp.edit().putString("install_id", installId).apply();
        }
        String seed = platform + ":" + installId;
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }
}

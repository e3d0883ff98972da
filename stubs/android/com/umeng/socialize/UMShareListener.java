/*
 * Stand-in for com.umeng.socialize (Umeng share / sign-in SDK): the share result callback.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    /** 分享成功 */
    void onResult(SHARE_MEDIA platform);
}

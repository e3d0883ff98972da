/*
 * Stand-in for com.umeng.socialize (Umeng share / sign-in SDK): the platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}

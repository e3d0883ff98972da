/*
 * A lazily created singleton that reads and writes one SharedPreferences file obtained from the
 * application instance. It stores the logged-in user as a Gson JSON string under one key, plus
 * arbitrary string properties under caller-chosen keys. Every call reopens the preferences, and
 * writes use apply, so they return before the data reaches disk.
 */
package com.galralin.zsxichuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galralin.zsxichuan.AppApplication;
import com.galralin.zsxichuan.AppConfig;
import com.galralin.zsxichuan.bean.UserInfo;
import com.google.gson.Gson;

/**
 * 本地配置：登录用户信息和其它属性，保存在 AppConfig.APP_CONFIG 中
 */
public class PropertyUtil {
    private static final String KEY_USER_INFO = "userInfo";
    private static PropertyUtil propertyUtil;

    public static PropertyUtil getPropertyUtil() {
        if (propertyUtil == null) {
            propertyUtil = new PropertyUtil();
        }
        return propertyUtil;
    }

    private SharedPreferences preferences() {
        return AppApplication.getInstance().getSharedPreferences(AppConfig.APP_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * 当前登录用户；未登录时返回空的 UserInfo（token 为空）
     */
    public UserInfo getUserInfo() {
        // With no saved value, Gson parses "" to null. That null is replaced by an empty UserInfo,
        // so callers never receive null.
        UserInfo userInfo = new Gson().fromJson(preferences().getString(KEY_USER_INFO, ""), UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        // Stores the whole object as one JSON string, so saving again replaces every field at
        // once.
        preferences().edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).apply();
    }

    /**
     * 退出登录：清除保存的用户信息
     */
    public void loginOut() {
        preferences().edit().remove(KEY_USER_INFO).apply();
    }

    public void setProperty(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getProperty(String key) {
        // Missing keys read as an empty string rather than null.
        return preferences().getString(key, "");
    }
}

/*
 * Sends the first launch to GuideActivity and later launches to MainActivity, reading "isFirst"
 * from private preferences with true as the default, then finishes so it leaves the back stack.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 启动页：第一次启动进入引导页（GuideActivity 写入 isFirst=false），以后直接进入主页
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences spf = getSharedPreferences("isFirstGuide", MODE_PRIVATE);
        boolean isFirst = spf.getBoolean("isFirst", true);
        Intent intent = new Intent(this, isFirst ? GuideActivity.class : MainActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Shows the app name from resources and the installed version name read from the package manager,
 * with a back button that closes the screen.
 */
package com.galralin.zsxichuan.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 关于我们：应用名称和版本
 */
public class MyAboutUsActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_app_name)
    TextView tv_app_name;
    @BindView(R.id.tv_version)
    TextView tv_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_about_us;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("关于我们");
        tv_app_name.setText(R.string.app_name);
        try {
            // Looks up this app's own package; NameNotFoundException is a checked exception, and
            // when it is thrown the version line is left blank.
            tv_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tv_version.setText("");
        }
    }

    @OnClick({R.id.common_iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }
}

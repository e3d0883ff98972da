/*
 * Settings menu that opens the password, mobile number, bound-account and about screens, and logs
 * the user out through the server. loginOut posts the logout and shows a loading dialog that both
 * callbacks hide. Only a reply with code "0" clears the stored login and the open_type and open_id
 * properties, sets result code 200 and closes the screen; any other code shows a fixed failure
 * message and leaves the local login as it is.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.google.gson.Gson;

public class MySettingActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("设置");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.common_iv_back,
            R.id.ll_edit_password,
            R.id.ll_change_mobile,
            R.id.ll_about_us,
            R.id.ll_bangding,
            R.id.btn_loginout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.ll_edit_password:
                startActivity(new Intent(this, MyEditPasswordActivity.class));
                break;
            case R.id.ll_change_mobile:
                startActivity(new Intent(this, MyEditMobileActivity.class));
                break;
            case R.id.ll_bangding:
                startActivity(new Intent(this, MyBindAccountActivity.class));
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(this, MyAboutUsActivity.class));
                break;
            case R.id.btn_loginout:
                loginOut();
                break;
        }
    }

    /**
     * 退出登陆
     */
    private void loginOut() {

        RetrofitClient.getInstance().postMapLoginout(new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(MySettingActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();

            }

            @Override
            public void onNext(HttpResponse<UserInfo> userInfoHttpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(userInfoHttpResponse));
                if (userInfoHttpResponse.getCode().equals("0")) {

                    // Local login data is cleared only after the server confirms the logout, so a
                    // failed call leaves the user signed in on this device.
                    PropertyUtil.getPropertyUtil().loginOut();

                    // These two stored properties are set to empty apart from the loginOut call,
                    // so neither keeps its value after logout.
                    PropertyUtil.getPropertyUtil().setProperty("open_type", "");
                    PropertyUtil.getPropertyUtil().setProperty("open_id", "");

                    // Result code 200 is set only on a successful logout; on failure or the back
                    // button no result is set here, so a caller using startActivityForResult gets
                    // the default canceled result.
                    MySettingActivity.this.setResult(200);
                    finish();

                } else {
                    // The failure message is fixed text and does not show the server's message.
                    Toast.makeText(MySettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Shown after the request is started; onNext and onError each hide it.
        showLoadingDialog();
    }
}

/*
 * Signs the user in either with mobile and password or through QQ/WeChat authorization. Both paths
 * call the server through RetrofitClient and, on code "0", go through loginSuccess, which saves
 * the user, posts a "fragmentRefresh" event, sets RESULT_OK and closes. For third-party login,
 * authListener fires after authorization, authInfoListener then receives the profile, and its
 * "uid" goes to loginAuto. An account whose is_auth is not 1 is sent to RegisterActivity with its
 * type and open id, and a result code of 200 from there also ends this screen with RESULT_OK.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.QQWeixinAutoInfo;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 登录：手机号+密码，或 QQ/微信 一键登录（未绑定手机号的帐号先去绑定）
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.et_mobile)
    EditText et_mobile;
    @BindView(R.id.et_password)
    EditText et_password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("登录");
    }

    /**
     * Register and forgot-password open on top of this screen; the QQ and WeChat buttons store the
     * platform in share_media before starting authorization, because authListener reads that field
     * later.
     */
    @OnClick({R.id.common_iv_back, R.id.tv_login, R.id.tv_register, R.id.tv_forget_password, R.id.ll_qq_login, R.id.ll_weixin_login})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_login:
                loginRequest();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.ll_qq_login:
                share_media = SHARE_MEDIA.QQ;
                UMShareAPI.get(this).doOauthVerify(this, share_media, authListener);
                break;
            case R.id.ll_weixin_login:
                share_media = SHARE_MEDIA.WEIXIN;
                UMShareAPI.get(this).doOauthVerify(this, share_media, authListener);
                break;
        }
    }

    /**
     * Both fields are checked locally before any request; an empty mobile is reported first, so
     * with both empty only that message shows.
     */
    private void loginRequest() {
        String mobile = et_mobile.getText().toString();
        String password = et_password.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.shortToast(LoginActivity.this, "手机号不能为空");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtil.shortToast(LoginActivity.this, "密码不能为空");
            return;
        }
        // The subscriber hides the loading dialog on success and on error; any code other than "0"
        // shows the server's msg and keeps the screen open.
        RetrofitClient.getInstance().postMapLogin(mobile, password, new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(LoginActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse<UserInfo> httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    loginSuccess(httpResponse.getData());
                } else {
                    Toast.makeText(LoginActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * Stores the user, then posts a "fragmentRefresh" MessageEvent on the default EventBus and
     * finishes with RESULT_OK so the screen that started login can react.
     */
    public void loginSuccess(UserInfo userInfo) {
        PropertyUtil.getPropertyUtil().saveUserInfo(userInfo);
        EventBus.getDefault().post(new MessageEvent<>("fragmentRefresh"));
        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /*******************************第三方登录****************************************************/
    private SHARE_MEDIA share_media;

    /**
     * First stage of third-party login: on success it requests the platform profile for
     * share_media, the platform saved in onClick, with authInfoListener as the next stage; errors
     * and cancels show a long toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //授权成功后获取用户信息
            UMShareAPI.get(getApplicationContext()).getPlatformInfo(LoginActivity.this, share_media, authInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Second stage: passes the profile's "uid" to loginAuto, tagged "qq" for QQ and "weixin" for
     * any other platform; a cancel here does nothing.
     */
    UMAuthListener authInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            loginAuto(platform == SHARE_MEDIA.QQ ? "qq" : "weixin", data.get("uid"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "错误" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * 已绑定手机号的帐号直接登录，否则去绑定手机号
     */
    private void loginAuto(final String type, final String open_id) {
        // type and open_id are final because the subscriber copies them into a QQWeixinAutoInfo
        // when the account still needs a mobile number.
        RetrofitClient.getInstance().postMapLoginAuto(type, open_id, new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(LoginActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse<UserInfo> httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    // is_auth of 1 logs in at once; any other value opens RegisterActivity with
                    // the "autoInfo" extra, started for result with request code 0 so its outcome
                    // returns to onActivityResult.
                    if (httpResponse.getData().getIs_auth() == 1) {
                        loginSuccess(httpResponse.getData());
                    } else {
                        QQWeixinAutoInfo autoInfo = new QQWeixinAutoInfo();
                        autoInfo.setType(type);
                        autoInfo.setOpen_id(open_id);
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("autoInfo", autoInfo);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to UMShareAPI so it can complete a pending QQ/WeChat
        // authorization and call the listeners above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 绑定手机号后已登录
        if (resultCode == 200) {
            // Any child result of 200, whatever the request code, ends this screen with RESULT_OK
            // for its own caller.
            setResult(RESULT_OK);
            finish();
        }
    }
}

/*
 * Runs phone-number registration or, when started with an "autoInfo" QQWeixinAutoInfo extra, binds
 * a phone number to a third-party login. The user first taps get-code: sendSmsRequest posts the
 * mobile, stores the returned msg_id and starts a 60-second countdown on mHandler. Tapping
 * tv_register then checks the fields, msg_id included, and either posts a registration or fills
 * the auth info and posts an OAuth login. A successful login saves the user, posts a refresh
 * event, sets result 200 and finishes. onDestroy drops pending countdown messages.
 */
package com.galralin.zsxichuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.QQWeixinAutoInfo;
import com.galralin.zsxichuan.bean.SendSmsCodeInfo;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.et_mobile)
    MaterialEditText et_mobile;
    @BindView(R.id.et_verification_code)
    MaterialEditText et_verification_code;
    @BindView(R.id.et_password)
    MaterialEditText et_password;
    @BindView(R.id.et_password_re)
    MaterialEditText et_password_re;
    @BindView(R.id.tv_get_verificationcode)
    TextView tv_get_verificationcode;
    @BindView(R.id.tv_info)
    TextView tv_info;
    /**
     * Set only by a successful SMS request, and both submit paths stop while it is empty, so a
     * code must be requested on this screen before submitting.
     */
    String msg_id;
    @BindView(R.id.ll_yanzhengma)
    View ll_yanzhengma;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Non-null only when the extras carried "autoInfo". It switches the title and button to bind
     * mode and sends tv_register taps to authLogin instead of registerRequest.
     */
    QQWeixinAutoInfo qqWeixinAutoInfo;

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("注册");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields null, so the screen keeps its register title and button text.
            qqWeixinAutoInfo = (QQWeixinAutoInfo) bundle.getSerializable("autoInfo");
            if (qqWeixinAutoInfo != null) {
                tv_common_title_name.setText("绑定手机号");
                tv_register.setText("确定");
                tv_info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();

    }

    @OnClick({R.id.common_iv_back, R.id.tv_register, R.id.tv_get_verificationcode})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_get_verificationcode:
                sendSmsRequest();
                break;
            case R.id.tv_register:
                // Bind mode runs the same checks as registerRequest in the same order and stops
                // with a toast at the first failure.
                if (qqWeixinAutoInfo != null) {
                    String mobile = et_mobile.getText().toString();
                    String verificationCode = et_verification_code.getText().toString();
                    String password = et_password.getText().toString();
                    String passwordPre = et_password_re.getText().toString();
                    if (StringUtil.isEmpty(mobile)) {
                        ToastUtil.shortToast(RegisterActivity.this, "手机号不能为空");
                        return;
                    }
                    if (StringUtil.isEmpty(verificationCode)) {
                        ToastUtil.shortToast(RegisterActivity.this, "验证码不能为空");
                        return;
                    }
                    if (StringUtil.isEmpty(password)) {
                        ToastUtil.shortToast(RegisterActivity.this, "密码不能为空");
                        return;
                    }
                    if (StringUtil.isEmpty(passwordPre)) {
                        ToastUtil.shortToast(RegisterActivity.this, "重复密码不能为空");
                        return;
                    }
                    if (!password.equals(passwordPre)) {
                        ToastUtil.shortToast(RegisterActivity.this, "两次密码不一致");
                        return;
                    }
                    // This check comes last, so a user who filled every field but never requested
                    // a code is told the request id is missing.
                    if (StringUtil.isEmpty(msg_id)) {
                        ToastUtil.shortToast(RegisterActivity.this, "请求信息ID异常");
                        return;
                    }
                    // The values are written onto the object from the intent, so a retry after a
                    // failed login overwrites them with the current input.
                    qqWeixinAutoInfo.setMobile(mobile);
                    qqWeixinAutoInfo.setPassword(password);
                    qqWeixinAutoInfo.setCode(verificationCode);
                    qqWeixinAutoInfo.setMsg_id(msg_id);
                    // Returning here keeps bind mode from falling through to registerRequest.
                    authLogin(qqWeixinAutoInfo);
                    return;
                }
                registerRequest();
                break;
        }
    }


    private void authLogin(QQWeixinAutoInfo qqWeixinAutoInfo) {
        RetrofitClient.getInstance().postMapOauthLogin(qqWeixinAutoInfo, new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(RegisterActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse<UserInfo> httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Code "0" counts as success; any other code shows the server message and leaves
                // the user on this screen to retry.
                if (httpResponse.getCode().equals("0")) {
                    UserInfo data = httpResponse.getData();
                    loginSuccess(data);
                } else {
                    Toast.makeText(RegisterActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void loginSuccess(UserInfo userInfo) {
        // The user is stored before "fragmentRefresh" is posted, so a subscriber that reads the
        // stored user on that event gets the new one.
        PropertyUtil.getPropertyUtil().saveUserInfo(userInfo);
        EventBus.getDefault().post(new MessageEvent<>("fragmentRefresh"));
        Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
        // 200 is the result code the launching screen receives for a completed login or bind.
        setResult(200);
        finish();
    }

    /**
     * 发送验证码
     */
    private void sendSmsRequest() {
        String mobile = et_mobile.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.shortToast(RegisterActivity.this, "手机号不能为空");
            return;
        }
        // "register" is sent as the purpose of the code. Both callbacks hide the loading dialog
        // that is shown after this call is set up.
        RetrofitClient.getInstance().postMapSendSms(mobile, "register", new BaseSubscriber<HttpResponse<SendSmsCodeInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(RegisterActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse response) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(response));
                if (response.getCode().equals("0")) {
                    // The cast is needed because onNext takes the raw HttpResponse type.
                    SendSmsCodeInfo data = (SendSmsCodeInfo) response.getData();
                    msg_id = data.getMsg_id();
                    Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // 60 travels as the message's what value, which the handler reads as the
                    // seconds left.
                    mHandler.sendEmptyMessage(60);
                } else {
                    Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
        showLoadingDialog();

    }

    /**
     * Countdown: each message's what is the seconds left. From 0 up, it shows the count, disables
     * the button and posts what minus one after 1000 ms. Starting at 60, the label reads 60, 59 …
     * 0, then -1 arrives and the button comes back as "重新获取验证码", about 61 seconds later. The
     * no-argument Handler runs on the thread that built the activity, so the view updates happen
     * there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = msg.what;
            if (time >= 0) {
                tv_get_verificationcode.setText("已发送" + time + "秒");
                // The pre-decrement posts the next lower value. A post-decrement would repost the
                // same number and the countdown would never end.
                mHandler.sendEmptyMessageDelayed(--time, 1000);
                tv_get_verificationcode.setEnabled(false);
            } else {
                tv_get_verificationcode.setText("重新获取验证码");
                tv_get_verificationcode.setEnabled(true);
            }
        }
    };

    /**
     * 注册
     */
    private void registerRequest() {
        String mobile = et_mobile.getText().toString();
        String verificationCode = et_verification_code.getText().toString();
        String password = et_password.getText().toString();
        String passwordPre = et_password_re.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.shortToast(RegisterActivity.this, "手机号不能为空");
            return;
        }
        if (StringUtil.isEmpty(verificationCode)) {
            ToastUtil.shortToast(RegisterActivity.this, "验证码不能为空");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtil.shortToast(RegisterActivity.this, "密码不能为空");
            return;
        }
        if (StringUtil.isEmpty(passwordPre)) {
            ToastUtil.shortToast(RegisterActivity.this, "重复密码不能为空");
            return;
        }
        if (!password.equals(passwordPre)) {
            ToastUtil.shortToast(RegisterActivity.this, "两次密码不一致");
            return;
        }
        if (StringUtil.isEmpty(msg_id)) {
            ToastUtil.shortToast(RegisterActivity.this, "请求信息ID异常");
            return;
        }
        // Both passwords are sent as entered. On code "0" the screen shows the server message and
        // finishes without setting a result, unlike the bind path.
        RetrofitClient.getInstance().postMapRegister(mobile, verificationCode, msg_id, password, passwordPre, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(RegisterActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse response) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(response));
                if (response.getCode().equals("0")) {
                    Toast.makeText(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        showLoadingDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending countdown message so none updates tv_get_verificationcode after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}

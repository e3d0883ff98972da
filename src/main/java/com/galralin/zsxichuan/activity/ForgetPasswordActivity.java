/*
 * Resets a forgotten password in two server round trips. Requesting an SMS code returns a msg_id,
 * and the reset request sends it back together with the mobile number, code and new password. The
 * confirm, back and get-code views all reach onClick, which picks the request. After a successful
 * SMS request, a Handler counts down and keeps the get-code view disabled until the countdown
 * ends. Each request shows a loading dialog, which its callbacks hide on both success and error.
 */
package com.galralin.zsxichuan.activity;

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
import com.galralin.zsxichuan.bean.SendSmsCodeInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.et_mobile)
    MaterialEditText et_mobile;
    @BindView(R.id.et_verification_code)
    MaterialEditText et_verification_code;
    @BindView(R.id.et_password)
    MaterialEditText et_password;
    @BindView(R.id.tv_get_verificationcode)
    TextView tv_get_verificationcode;
    /**
     * 请求ID，用于恢复密码
     */
    String msg_id;

    /**
     * The message's what field is the number of seconds left, and each tick reposts itself one
     * second later with that value minus one. Example: sendEmptyMessage(60) shows "已发送60秒", then
     * 59, and so on down to 0. The tick carrying -1 restores the label and re-enables the view, so
     * the view stays disabled for about 61 seconds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.what;
            // 倒计时，每秒减一
            if (progress >= 0) {
                tv_get_verificationcode.setText("已发送" + progress + "秒");
                mHandler.sendEmptyMessageDelayed(--progress, 1000);
                tv_get_verificationcode.setEnabled(false);
            } else {
                tv_get_verificationcode.setText("重新获取验证码");
                tv_get_verificationcode.setEnabled(true);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("忘记密码");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.tv_sure, R.id.common_iv_back, R.id.tv_get_verificationcode})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:   //确定
                forgetPasswordRequest();
                break;

            case R.id.common_iv_back:   //返回
                finish();
                break;

            case R.id.tv_get_verificationcode:  //获取验证码
                sendSmsRequest();
                break;
        }
    }

    /**
     * An empty mobile number gets a toast and sends no request. The scene string "forgetpassword"
     * is passed along with the number. Only a response code of "0" stores msg_id and starts the
     * countdown from 60. Any other code shows a failure toast and leaves the get-code view
     * enabled, so the user can ask again.
     */
    private void sendSmsRequest() {
        String mobile = et_mobile.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.shortToast(ForgetPasswordActivity.this, "手机号不能为空");
        } else {
            RetrofitClient.getInstance().postMapSendSms(mobile, "forgetpassword", new BaseSubscriber<HttpResponse<SendSmsCodeInfo>>() {
                @Override
                public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                    Toast.makeText(ForgetPasswordActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                    hideLoadingDialog();
                }

                @Override
                public void onNext(HttpResponse httpResponse) {
                    hideLoadingDialog();
                    Log.i("onNext", new Gson().toJson(httpResponse));
                    if (httpResponse.getCode().equals("0")) {
                        SendSmsCodeInfo sendSmsCodeInfo = (SendSmsCodeInfo) httpResponse.getData();
                        msg_id = sendSmsCodeInfo.getMsg_id();
                        Toast.makeText(ForgetPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(60);
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            showLoadingDialog();
        }
    }

    /**
     * Fields are checked in order (mobile, code, password, then msg_id), and the first empty one
     * stops the request with its own toast. msg_id is assigned only by a successful SMS request,
     * so a code must be requested on this screen before a reset can be sent. On code "0" the
     * server message is shown and the screen closes; otherwise the message is shown and the user
     * stays to retry.
     */
    private void forgetPasswordRequest() {
        String mobile = et_mobile.getText().toString();
        String verificationCode = et_verification_code.getText().toString();
        String password = et_password.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.shortToast(ForgetPasswordActivity.this, "手机号不能为空");
        } else if (StringUtil.isEmpty(verificationCode)) {
            ToastUtil.shortToast(ForgetPasswordActivity.this, "验证码不能为空");
        } else if (StringUtil.isEmpty(password)) {
            ToastUtil.shortToast(ForgetPasswordActivity.this, "密码不能为空");
        } else if (StringUtil.isEmpty(msg_id)) {
            ToastUtil.shortToast(ForgetPasswordActivity.this, "请求信息ID异常");
        } else {
            RetrofitClient.getInstance().postMapForgetPassword(mobile,verificationCode,msg_id,password,
                    new BaseSubscriber<HttpResponse>() {
                        @Override
                        public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                            Toast.makeText(ForgetPasswordActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                            hideLoadingDialog();
                        }

                        @Override
                        public void onNext(HttpResponse httpResponse) {
                            hideLoadingDialog();
                            Log.i("onNext", new Gson().toJson(httpResponse));
                            if (httpResponse.getCode().equals("0")) {
                                Toast.makeText(ForgetPasswordActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ForgetPasswordActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            showLoadingDialog();
        }
    }

    /**
     * Removing callbacks and messages with a null token drops every pending countdown tick, so no
     * delayed message updates the label after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空消息队列
        mHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Lets the user replace the account's mobile number in two requests: a send-code request for the
 * typed number, whose successful reply supplies a message id, then a modify request carrying the
 * number, the typed code and that id. The id is kept in msg_id, so the change is refused until a
 * send-code reply with code "0" has arrived in this activity instance. A successful send starts a
 * countdown run by mHandler, which reposts itself once a second with the seconds left as the
 * message's what value. After a successful change the stored login is cleared, a "loginout" event
 * is posted and the screen closes.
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
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.SendSmsCodeInfo;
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

public class MyEditMobileActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.et_mobile)
    MaterialEditText et_mobile;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_get_verificationcode)
    TextView tv_get_verificationcode;
    @BindView(R.id.et_verification_code)
    MaterialEditText et_verification_code;

    /**
     * Set only by a successful send-code reply and checked by ModifyMobile before it sends; a
     * later successful send overwrites it with the newest id.
     */
    String msg_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_edit_mobile;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("修改手机号");
        // Shows the number currently stored in the user info; the new number is typed into
        // et_mobile instead.
        tv_mobile.setText(PropertyUtil.getPropertyUtil().getUserInfo().getUser_mobile());
    }

    @Override
    public void initData() {
        super.initData();

    }

    @OnClick({R.id.common_iv_back, R.id.tv_get_verificationcode, R.id.tv_sure})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_get_verificationcode:// 发送验证码
                sendSmsRequest();
                break;
            case R.id.tv_sure:// 修改手机号
                ModifyMobile();
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信请求
     */
    private void sendSmsRequest() {
        String mobile = et_mobile.getText().toString();

        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.shortToast(MyEditMobileActivity.this, "手机号不能为空");
            return;
        }
        // The number is sent with the "changemobile" purpose string; the loading dialog is shown
        // after the call is made, and both callbacks hide it.
        RetrofitClient.getInstance().postMapSendSms(mobile, "changemobile",
                new BaseSubscriber<HttpResponse<SendSmsCodeInfo>>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        Toast.makeText(MyEditMobileActivity.this, e.message, Toast.LENGTH_SHORT).show();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(HttpResponse t) {
                        hideLoadingDialog();
                        Log.i("onNext", new Gson().toJson(t));
                        // Only code "0" counts as sent; any other code leaves msg_id and the
                        // button state as they were.
                        if (t.getCode().equals("0")) {
                            SendSmsCodeInfo sendSmsCodeInfo = (SendSmsCodeInfo) t.getData();
                            msg_id = sendSmsCodeInfo.getMsg_id();
                            Toast.makeText(MyEditMobileActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            // Starts the countdown at 60, using the message's what value as the
                            // seconds remaining.
                            mHandler.sendEmptyMessage(60);
                        } else {
                            Toast.makeText(MyEditMobileActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        showLoadingDialog();
    }

    /**
     * 修改手机号请求
     */
    private void ModifyMobile() {

        // The number is read again at submit time, not taken from the send-code step.
        String mobile = et_mobile.getText().toString();
        // 验证码
        String verificationcode = et_verification_code.getText().toString();

        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.shortToast(MyEditMobileActivity.this, "手机号不能为空");
            return;
        }

        if (StringUtil.isEmpty(verificationcode)) {
            ToastUtil.shortToast(MyEditMobileActivity.this, "验证码不能为空");
            return;
        }

        // Stops a change from being sent before any code reply has been received in this screen.
        if (StringUtil.isEmpty(msg_id)) {
            ToastUtil.shortToast(MyEditMobileActivity.this, "请求信息ID异常");
            return;
        }
        RetrofitClient.getInstance().postMapModifyMobile(mobile, verificationcode, msg_id, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(MyEditMobileActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse t) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(t));
                if (t.getCode().equals("0")) {

                    // On code "0" the server message is shown, stored login state is cleared and
                    // the loginout event is posted before the screen closes; on any other code the
                    // screen stays open with its input.
                    Toast.makeText(MyEditMobileActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();

                    // 修改成功走一个退出操作

                    PropertyUtil.getPropertyUtil().loginOut();
                    // 退出EventBus通知
                    EventBus.getDefault().post(new MessageEvent<>("loginout"));

                    finish();

                } else {
                    Toast.makeText(MyEditMobileActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * Each message shows its what value, posts what minus one after 1000 ms and keeps the button
     * disabled; a negative value ends the chain, restores the button text and enables it. Example:
     * 60 shows "已发送60秒", then 59, down to 0, and the message with -1 re-enables the button about
     * 61 seconds after the send succeeded.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgCode = msg.what;
            if (msgCode >= 0) {
                tv_get_verificationcode.setText("已发送" + msgCode + "秒");

                msgCode = msgCode - 1;
                mHandler.sendEmptyMessageDelayed(msgCode, 1000);

                tv_get_verificationcode.setEnabled(false);
            } else {
                tv_get_verificationcode.setText("重新获取验证码");

                tv_get_verificationcode.setEnabled(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so the handler does not update views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Changes the account password by checking three input fields locally and then sending the old,
 * new and repeated new password in one request. The loading dialog is shown after the request is
 * started and hidden in both callbacks. A reply with code "0" clears the stored login, posts a
 * "loginout" MessageEvent and closes the screen; any other code, or an error, only shows a message
 * and keeps the screen open.
 */
package com.galralin.zsxichuan.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class MyEditPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.et_oldpassword)
    EditText et_oldpassword;
    @BindView(R.id.et_newpassword)
    EditText et_newpassword;
    @BindView(R.id.et_renewpassword)
    EditText et_renewpassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_edit_password;
    }

    @Override
    public void initView() {
        super.initView();
        // Only the title is set here; the three fields start empty and are read only when the
        // confirm button is pressed.
        tv_common_title_name.setText("修改密码");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.common_iv_back, R.id.tv_sure})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_sure:// 修改密码
                modifyPasswordRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码请求
     */
    private void modifyPasswordRequest() {
        String oldpasswprd = et_oldpassword.getText().toString();
        String newpassword = et_newpassword.getText().toString();
        String renewpassword = et_renewpassword.getText().toString();

        // The checks run in order and stop at the first failure, so a single toast appears; with
        // both the old and the new password empty, only "旧密码不能为空" is shown.
        if (StringUtil.isEmpty(oldpasswprd)) {
            ToastUtil.shortToast(MyEditPasswordActivity.this, "旧密码不能为空");
            return;
        }
        if (StringUtil.isEmpty(newpassword)) {
            ToastUtil.shortToast(MyEditPasswordActivity.this, "新密码不能为空");
            return;
        }

        if (StringUtil.isEmpty(renewpassword)) {
            ToastUtil.shortToast(MyEditPasswordActivity.this, "重复新密码不能为空");
            return;
        }

        // Exact, case-sensitive comparison with no trimming, so "abc" and "abc " count as
        // different and nothing is sent.
        if (!newpassword.equals(renewpassword)) {
            ToastUtil.shortToast(MyEditPasswordActivity.this, "两次新密码不一致");
            return;
        }


        // The repeated password is sent as well, even though it already equals the new one at this
        // point.
        RetrofitClient.getInstance().postMapmodifyPassword(oldpasswprd, newpassword, renewpassword, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // A request error keeps the screen open with what was typed, like a non-zero
                // response code, so it can be sent again.
                hideLoadingDialog();
                Toast.makeText(MyEditPasswordActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse t) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(t));

                // The code is compared as the string "0", so a numeric or missing code follows
                // whatever getCode returns.
                if (t.getCode().equals("0")) {
                    Toast.makeText(MyEditPasswordActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();

                    PropertyUtil.getPropertyUtil().loginOut();

                    // 退出EventBus通知
                    EventBus.getDefault().post(new MessageEvent<>("loginout"));

                    // Closing comes after the login state is cleared and the event posted, so the
                    // screen is gone only once both have run.
                    finish();
                } else {
                    Toast.makeText(MyEditPasswordActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Shown after the request is started; each callback hides it, so it stays up until the
        // reply or the error arrives.
        showLoadingDialog();
    }
}

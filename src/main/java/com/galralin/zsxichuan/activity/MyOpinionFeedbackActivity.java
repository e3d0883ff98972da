/*
 * Collects feedback text, shows a live character count against maxNum, and posts the text to the
 * server. The submit button runs feedbackRequest, which rejects empty text, sends the request,
 * then shows a loading dialog that both callbacks hide. On code "0" the server message is shown
 * and the screen closes; on any other code the message is shown and the typed text stays.
 */
package com.galralin.zsxichuan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;

public class MyOpinionFeedbackActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.et_feedback)
    EditText et_feedback;
    @BindView(R.id.tv_maxnum)
    TextView tv_maxnum;

    /**
     * Used only as the second number in the counter; this class does not cut the input at this
     * length.
     */
    int maxNum=100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion_feedback;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("意见反馈");
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole text after the change, so its length is the current total; typing
                // 12 characters shows "12/100". The counter is set only when the text changes.
                int length = s.length();
                tv_maxnum.setText(length + "/" + maxNum);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initData() {
        super.initData();
    }



    @Override
    @OnClick({R.id.tv_sure, R.id.common_iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                feedbackRequest();
                break;
            case R.id.common_iv_back:
                finish();
                break;
        }
    }


    /**
     * 提交意见反馈
     */
    private void feedbackRequest() {
        String content = et_feedback.getText().toString();
        // Empty text returns here, before showLoadingDialog, so no dialog appears and no request
        // is sent.
        if (StringUtil.isEmpty(content)) {
            ToastUtil.shortToast(MyOpinionFeedbackActivity.this, "内容不能为空");
            return;
        }
        RetrofitClient.getInstance().postMapFeedback(content, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                hideLoadingDialog();
                // The screen stays open with the typed text, so it can be sent again.
                Toast.makeText(MyOpinionFeedbackActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Only success closes the screen; on other codes the toast shows the server's
                // message and the text stays for editing.
                if (httpResponse.getCode().equals("0")) {
                    Toast.makeText(MyOpinionFeedbackActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MyOpinionFeedbackActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shown after the request is started; onNext and onError each hide it.
        showLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

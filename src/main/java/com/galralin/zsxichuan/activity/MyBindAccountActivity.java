/*
 * Shows whether the signed-in user has a phone, QQ and WeChat account bound, and lets them bind or
 * unbind QQ and WeChat. Tapping an unbound row starts authorisation through UMShareAPI.
 * authListener then asks for the platform profile, and authInfoListener passes its uid to
 * loginAuto. loginAuto checks whether that account is already attached and, after a confirm
 * dialog, loginBindAuth binds it. Tapping a bound row asks for confirmation and then calls
 * unBindAuth. A successful bind or unbind updates the shared userInfo, redraws the three rows
 * through bindStateChange and saves userInfo back through PropertyUtil.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class MyBindAccountActivity extends BaseActivity{

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_mobile_state)
    TextView tv_mobile_state;
    @BindView(R.id.tv_qq_state)
    TextView tv_qq_state;
    @BindView(R.id.tv_weixin_state)
    TextView tv_weixin_state;


    /**
     * Cached copies of the three flags from userInfo, refreshed by each bindStateChange call.
     * onClick reads the QQ and WeChat ones to choose between authorising and unbinding.
     */
    private String mobile_bind_status;
    private String weixin_bind_status;
    private String qq_bind_status;

    String type;
    String user_id;
    UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bind_account;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("绑定帐号");

        // user_id is sent with every bind and unbind request made from this screen.
        user_id = PropertyUtil.getPropertyUtil().getUserInfo().getUser_id();
    }

    @Override
    public void initData() {
        super.initData();

        // The bind flags are read from this object, and loginBindAuth and unBindAuth change it in
        // place before saving it again.
        userInfo = PropertyUtil.getPropertyUtil().getUserInfo();

        bindStateChange();

    }

    /**
     * Redraws all three rows from userInfo: "0" shows the not-bound text in black, and "1" shows
     * the bound text in the bar colour. Each flag must be non-null, and any other value leaves
     * that row's text and colour as they were.
     */
    void bindStateChange(){
        mobile_bind_status = userInfo.getMobile_bind_status();
        weixin_bind_status = userInfo.getWeixin_bind_status();
        qq_bind_status = userInfo.getQq_bind_status();

        //是否绑定了手机
        if (mobile_bind_status.equals("0")){
            tv_mobile_state.setText("未绑定");
            tv_mobile_state.setTextColor(getResources().getColor(R.color.black));
        }else if (mobile_bind_status.equals("1")){
            tv_mobile_state.setText("已绑定");
            tv_mobile_state.setTextColor(getResources().getColor(R.color.main_bar_color));
        }

        //是否绑定了QQ
        if (qq_bind_status.equals("0")){
            tv_qq_state.setText("未绑定");
            tv_qq_state.setTextColor(getResources().getColor(R.color.black));
        }else if (qq_bind_status.equals("1")){
            tv_qq_state.setText("已绑定");
            tv_qq_state.setTextColor(getResources().getColor(R.color.main_bar_color));
        }

        //是否绑定了微信
        if (weixin_bind_status.equals("0")){
            tv_weixin_state.setText("未绑定");
            tv_weixin_state.setTextColor(getResources().getColor(R.color.black));
        }else if (weixin_bind_status.equals("1")){
            tv_weixin_state.setText("已绑定");
            tv_weixin_state.setTextColor(getResources().getColor(R.color.main_bar_color));
        }


    }

    @OnClick({R.id.common_iv_back,R.id.ll_qq_bind, R.id.ll_weixin_bind})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.ll_qq_bind:
                //qq
                if (qq_bind_status.equals("0")){
                    // Index 0 of medias is QQ. share_media is stored because authListener reads
                    // it, not its platform argument, to fetch the profile.
                    auth(medias[0]);
                    share_media = medias[0];
                }else if (qq_bind_status.equals("1")){
                    // The positive button unbinds the QQ account for user_id; the negative button
                    // only closes the dialog.
                    DialogHelp.getConfirmDialog(MyBindAccountActivity.this,"提醒", "该帐号已被绑定，是否解绑！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unBindAuth("qq",user_id);
                                dialog.cancel();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
                break;
            case R.id.ll_weixin_bind:
                //微信
                if (weixin_bind_status.equals("0")){
                    // Index 1 of medias is WeChat, and share_media is set for the same reason as
                    // in the QQ branch.
                    auth(medias[1]);
                    share_media = medias[1];
                }else if (weixin_bind_status.equals("1")){
                    DialogHelp.getConfirmDialog(MyBindAccountActivity.this,"提醒", "该帐号已被绑定，是否解绑！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unBindAuth("weixin",user_id);
                            dialog.cancel();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }

                break;
        }

    }

    /*******************************友盟第三方登录****************************************************/
    private SHARE_MEDIA share_media;
    /**
     * Order matters: onClick picks QQ with index 0 and WeChat with index 1.
     */
    private SHARE_MEDIA[] medias = new SHARE_MEDIA[]{
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.WEIXIN,
    };

    /**
     * First step of binding: when authorisation completes, it requests the user's profile for
     * share_media, and authInfoListener receives the result. Errors and cancels only show a toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //授权成功后获取用户信息
            UMShareAPI.get(getApplicationContext()).getPlatformInfo(MyBindAccountActivity.this, share_media, authInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(MyBindAccountActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(MyBindAccountActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    UMAuthListener authInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //获取到了用户的信息，包括用户名之类的东西
            String info = "";
            // Only the key names go into the log line, one per line; the values are not included.
            for (String key : data.keySet()) {
                info += (key + "\n");
            }
            Log.d("authLogin", info);
            // Concatenating with "" turns a missing uid into the text "null" rather than a null
            // reference.
            String uid = "" + data.get("uid");
            // Maps the platform to the type string the server calls use: QQ gives "qq" and WeChat
            // gives "weixin". Any other platform leaves it null.
            String type = null;
            if (platform == SHARE_MEDIA.QQ) {
                type = "qq";
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                type = "weixin";
            }

            //一键登录请求
            loginAuto(type,uid);


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(MyBindAccountActivity.this, "错误" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Asks the server about this platform account (type plus open_id) and, on code "0", reads
     * is_auth from the returned user. A value of 0 means not yet bound, so the user is asked to
     * confirm binding it to user_id; any other value only reports that it is already bound. A
     * non-"0" code shows the server's message.
     */
    private void loginAuto(String type, String open_id){


        // The reply callbacks use this method's type and open_id parameters, not the type field.
        RetrofitClient.getInstance().postMapLoginAuto(type, open_id, new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(MyBindAccountActivity.this,responeThrowable.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse<UserInfo> userInfoHttpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(userInfoHttpResponse));
                if (userInfoHttpResponse.getCode().equals("0")) {
                    //是 1 否 0
                    UserInfo userInfo = userInfoHttpResponse.getData();
                    int isAuto = userInfo.getIs_auth();
                    if (isAuto == 0){//询问用户是否绑定该帐号
                        DialogHelp.getConfirmDialog(MyBindAccountActivity.this,"提醒", "你将绑定该帐号，是否继续！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loginBindAuth(type, open_id,user_id);
                                dialog.cancel();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    }else {//该帐号已绑定，提醒用户已绑定该帐号
                        ToastUtil.shortToast(MyBindAccountActivity.this, "该帐号已被绑定");
                    }

                }else {
                    Toast.makeText(MyBindAccountActivity.this,userInfoHttpResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The loading dialog is shown after the request is issued, and both onError and onNext
        // hide it.
        showLoadingDialog();

    }

    //绑定
    private void loginBindAuth(String type, String open_id,String user_id){


        // Binds the platform account to user_id. Only code "0" counts as success; anything else
        // shows the server's message and leaves userInfo untouched.
        RetrofitClient.getInstance().postMapBindAuth(type, open_id, user_id, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(MyBindAccountActivity.this,responeThrowable.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    Toast.makeText(MyBindAccountActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                    // For example, type "qq" sets the QQ flag to "1", so the row switches to the
                    // bound text and the next tap on it offers unbinding. A type other than "qq"
                    // or "weixin" changes no flag, but userInfo is still saved.
                    if (type.equals("qq")){
                        userInfo.setQq_bind_status("1");
                        bindStateChange();
                    }else if (type.equals("weixin")){
                        userInfo.setWeixin_bind_status("1");
                        bindStateChange();
                    }
                    // Saving keeps the new flag for later screens that read userInfo through
                    // PropertyUtil.
                    PropertyUtil.getPropertyUtil().saveUserInfo(userInfo);
                }else {
                    Toast.makeText(MyBindAccountActivity.this,httpResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    //解绑
    private void unBindAuth(String type,String user_id){


        // Mirror of loginBindAuth: on code "0" the matching flag becomes "0", the rows are redrawn
        // and userInfo is saved. Any other code only shows the message.
        RetrofitClient.getInstance().postMapUnBindAuth(type, user_id, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(MyBindAccountActivity.this,responeThrowable.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    Toast.makeText(MyBindAccountActivity.this,"已解绑",Toast.LENGTH_SHORT).show();
                    if (type.equals("qq")){
                        userInfo.setQq_bind_status("0");
                        bindStateChange();
                    }else if (type.equals("weixin")){
                        userInfo.setWeixin_bind_status("0");
                        bindStateChange();
                    }
                    PropertyUtil.getPropertyUtil().saveUserInfo(userInfo);
                }else {
                    Toast.makeText(MyBindAccountActivity.this,httpResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * 保存友盟授权状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so UMShareAPI can keep its authorisation state when the activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * 调用友盟进行第三方授权
     *
     * @param mPlatform 第三方平台SHARE_MEDIA。
     */
    public void auth(SHARE_MEDIA mPlatform) {
        // Gets the API instance with the application context but passes this activity to open the
        // authorisation screen, and the outcome arrives in authListener.
        UMShareAPI.get(getApplicationContext()).doOauthVerify(this, mPlatform, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The authorisation screen's result has to be forwarded here to reach UMShareAPI and, from
        // there, authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



}

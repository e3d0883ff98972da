/*
 * Builds the "my" page: it shows either a logged-in profile or a logged-out placeholder, and
 * routes taps to feature screens or to login. The login test everywhere is whether the token in
 * the user info held by PropertyUtil is empty. onCreateView binds views, registers for EventBus
 * and starts the app-address request. onResume picks the layout and, when logged in, fetches the
 * profile from the server, saves it back into PropertyUtil and fills the views. A sign-in dialog
 * checks today's sign state, posts a sign-in and then refreshes the profile; EventBus messages can
 * force a login screen or a profile refresh.
 */
package com.galralin.zsxichuan.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.BrowserActivity;
import com.galralin.zsxichuan.activity.LoginActivity;
import com.galralin.zsxichuan.activity.MyCollectionActivity;
import com.galralin.zsxichuan.activity.MyInformationActivity;
import com.galralin.zsxichuan.activity.MyJifenActivity;
import com.galralin.zsxichuan.activity.MyOpinionFeedbackActivity;
import com.galralin.zsxichuan.activity.MySettingActivity;
import com.galralin.zsxichuan.activity.MyTabFansActivity;
import com.galralin.zsxichuan.activity.MyTabGuanzhuActivity;
import com.galralin.zsxichuan.activity.MyTabPostActivity;
import com.galralin.zsxichuan.activity.MyTabServiceActivity;
import com.galralin.zsxichuan.base.BaseFragment;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.SignInfo;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Page4Fragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.ll_login_no)
    View ll_login_no;
    @BindView(R.id.ll_login)
    View ll_login;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_common_title_right)
    TextView tv_common_title_right;

    @BindView(R.id.tv_fensi)
    TextView tv_fensi;

    @BindView(R.id.tv_guanzhu)
    TextView tv_guanzhu;
    @BindView(R.id.tv_post)
    TextView tv_post;
    @BindView(R.id.tv_sign)
    TextView tv_sign_name;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv_user_image)
    ImageView iv_user_image;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.iv_grade)
    ImageView iv_grade;
    private Unbinder unbinder;
    /**
     * Maps a user grade to its badge image by index grade minus one, so a grade of "1" picks vip1
     * at index 0 and "5" picks vip5 at index 4.
     */
    int[] gradeImages = {R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4, R.mipmap.vip5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view1 = inflater.inflate(R.layout.fragment_page4, null);
        unbinder = ButterKnife.bind(this, view1);
        // This registration is paired with the unregister in onDestroy. A view made again for the
        // same fragment finds it registered already: EventBus throws on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initView runs before initData, so the title texts are set and the app-address request is
        // already started when initData runs.
        initView(view1);
        initData();
        return view1;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_common_title_name.setText("我的");
        // The right-hand title text is the sign-in entry; its id is one of the ids routed to
        // onClick below.
        tv_common_title_right.setText("签到");

        // Runs once for each created view, so the saved app address is fetched again whenever the
        // view is rebuilt.
        getAPPUrl();


    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * ButterKnife routes taps on the listed ids here. Only the grade badge opens without a login
     * check; every other branch opens LoginActivity when the stored token is empty, and otherwise
     * opens its own screen.
     */
    @Override
    @OnClick({R.id.iv_grade, R.id.ll_jifen, R.id.ll_shoucang, R.id.tv_common_title_right, R.id.ll_my_information
            , R.id.ll_guanzhu, R.id.ll_fensi, R.id.ll_post, R.id.ll_service, R.id.ll_fankui, R.id.ll_setting})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_grade://我的等级
            {
                // Opens the grade description page in BrowserActivity, passing the page title and
                // address as the "title" and "url" extras.
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                String url = "http://www.app-host.example/index/article/level/";
                intent.putExtra("title", "会员等级说明");
                intent.putExtra("url", url);
                startActivity(intent);
            }
            break;
            case R.id.ll_jifen://我的积分
                // The token is read afresh from PropertyUtil on each tap, so a login finished on
                // another screen takes effect at the next tap.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {

                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyJifenActivity.class));
                }
                break;

            case R.id.ll_shoucang://我的收藏
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }
                break;
            case R.id.tv_common_title_right://签到
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // A logged-in user gets the sign-in dialog rather than a new screen.
                    signdialogShow();
                }


                break;

            case R.id.ll_my_information://基本信息
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyInformationActivity.class));
                }
                break;

            case R.id.ll_guanzhu://关注
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyTabGuanzhuActivity.class));
                }

                break;
            case R.id.ll_fensi://粉丝
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyTabFansActivity.class));
                }

                break;
            case R.id.ll_post://帖子
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyTabPostActivity.class));
                }

                break;
            case R.id.ll_service://服务
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyTabServiceActivity.class));
                }

                break;
            case R.id.ll_fankui://意见反馈
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyOpinionFeedbackActivity.class));
                }

                break;
            case R.id.ll_setting://设置
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Request code 0 is the one onActivityResult matches below.
                    startActivityForResult(new Intent(getActivity(), MySettingActivity.class), 0);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Posts the sign-in for the current user. On code "0" the dialog's button text becomes "已签到",
     * which also stops the button's click handler from sending again, and the count shows the
     * returned point value. The profile is then refetched so the page matches the server. Any
     * other code or an error shows the message as a toast. Both callbacks hide the loading dialog
     * shown below.
     */
    private void userSignRequest(final TextView tv_sign, final TextView tv_count) {

        RetrofitClient.getInstance().postMapUserSign(new BaseSubscriber<HttpResponse<SignInfo>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                hideLoadingDialog();
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    SignInfo signInfo = (SignInfo) httpResponse.getData();
                    tv_sign.setText("已签到");
                    tv_count.setText(signInfo.getPoint() + "");
                    getInformationRequest();

                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The loading dialog is shown once the request has been started; it is hidden in onError
        // or onNext, whichever arrives.
        showLoadingDialog();
    }

    /**
     * Shows the sign-in dialog, sized to 80% of the screen width, so a 1080-pixel-wide display
     * gives an 864-pixel dialog. The width is applied to the window's attributes after show(). The
     * button text drives the whole flow: the state check writes it, and the click handler only
     * signs in when it reads "未签到".
     */
    public void signdialogShow() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sign, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕宽度的0.8
        window.setAttributes(p);

        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        final TextView tv_count = (TextView) dialogView.findViewById(R.id.tv_count);
        // The point count starts from the cached user info and is replaced only after a successful
        // sign-in.
        tv_count.setText(PropertyUtil.getPropertyUtil().getUserInfo().getUser_point());

        final TextView tv_sign = (TextView) dialogView.findViewById(R.id.tv_sign);

        // Asks the server whether the user has signed in today. Code "0" means not yet signed, so
        // the button reads "未签到" and is clickable; any other code marks it "已签到" and not
        // clickable. An error only shows a toast and leaves the button as the layout made it.
        RetrofitClient.getInstance().postMapUserSignIs(new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    tv_sign.setText("未签到");
                    tv_sign.setClickable(true);

                } else {
                    tv_sign.setText("已签到");
                    tv_sign.setClickable(false);
                }

            }
        });

        tv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the visible text, so a tap before the state check answers, or after a
                // sign-in succeeds, sends nothing unless the text is "未签到".
                if (tv_sign.getText().toString().equals("未签到")) {
                    userSignRequest(tv_sign, tv_count);


                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog leaves any started request running; its callbacks still write
                // into the dialog's views.
                dialog.cancel();
            }
        });


    }

    /**
     * 获取基本信息
     */
    private void getInformationRequest() {

        // On code "0" the profile is saved into PropertyUtil first and then written into the
        // views, so later token checks and the sign dialog's count read the new data. Errors and
        // other codes change nothing and show nothing.
        RetrofitClient.getInstance().postMapInformation(new BaseSubscriber<HttpResponse<UserInfo>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(HttpResponse<UserInfo> infoHttpResponse) {
                Log.i("onNext", new Gson().toJson(infoHttpResponse));
                if (infoHttpResponse.getCode().equals("0")) {
                    UserInfo userInfo = infoHttpResponse.getData();
                    PropertyUtil.getPropertyUtil().saveUserInfo(userInfo);

                    tv_name.setText(userInfo.getUser_nickname());
                    tv_sign_name.setText("签名：" + userInfo.getUser_sign());
                    // Sex code "1" shows the male icon and "2" the female icon; any other value
                    // hides the icon.
                    if (userInfo.getUser_sex().equals("1")) {
                        iv_sex.setVisibility(View.VISIBLE);
                        iv_sex.setImageResource(R.mipmap.my_man);
                    } else if (userInfo.getUser_sex().equals("2")) {
                        iv_sex.setVisibility(View.VISIBLE);
                        iv_sex.setImageResource(R.mipmap.my_woman);
                    } else {
                        iv_sex.setVisibility(View.GONE);
                    }
                    GlideUtils.loadImageViewUserUser(getActivity(), userInfo.getUser_image(), iv_user_image);

                    // The three counts come from the server as strings and are shown as they are;
                    // when logged out, onResume shows "0" for each instead.
                    tv_fensi.setText(userInfo.getUser_fans_count());
                    tv_guanzhu.setText(userInfo.getUser_attention_count());
                    tv_post.setText(userInfo.getUser_post_count());

                    // An empty grade leaves the badge unchanged. Otherwise the text is parsed as a
                    // number, so "2" selects gradeImages[1], which is vip2.
                    if (!StringUtil.isEmpty(userInfo.getUser_grade())) {
                        int user_grade = Integer.parseInt(userInfo.getUser_grade());
                        iv_grade.setImageResource(gradeImages[user_grade - 1]);
                    }


                }

            }
        });
    }

    /**
     * 获取app地址并保存
     */
    private void getAPPUrl() {

        // On code "0" the address taken from the response's andurl field is stored in PropertyUtil
        // under the key "andurl". Errors and other codes are ignored, so the earlier stored value,
        // if any, stays.
        RetrofitClient.getInstance().getAppUrl(new BaseSubscriber<HttpResponse<UserInfo>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(HttpResponse<UserInfo> httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    UserInfo userInfo = httpResponse.getData();
                    String andurl = userInfo.getAndurl();
                    PropertyUtil.getPropertyUtil().setProperty("andurl", andurl);


                }

            }
        });
    }

    /**
     * Delivered on the main thread, so the handler can start activities and update views directly.
     * "loginout" opens the login screen and "myInformationRefresh" refetches the profile; any
     * other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent<String> messageEvent) {

        String message = messageEvent.getMessage();
        if (message.equals("loginout")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (message.equals("myInformationRefresh")) {
            getInformationRequest();
        }
    }


    /**
     * Runs each time the fragment comes back to the front, so returning from login or settings
     * redraws the page for the current token. With no token it shows the logged-out layout, the
     * empty avatar and zero counts. With a token it shows the logged-in layout and refetches the
     * profile, which fills the name, signature, avatar, counts and grade.
     */
    @Override
    public void onResume() {
        super.onResume();

        UserInfo userInfo = PropertyUtil.getPropertyUtil().getUserInfo();
        String token = userInfo.getToken();
        if (StringUtil.isEmpty(token)) {
            ll_login.setVisibility(View.GONE);
            ll_login_no.setVisibility(View.VISIBLE);

            iv_user_image.setImageResource(R.mipmap.user_empty);
            tv_fensi.setText("0");
            tv_guanzhu.setText("0");
            tv_post.setText("0");


        } else {
            ll_login.setVisibility(View.VISIBLE);
            ll_login_no.setVisibility(View.GONE);
            getInformationRequest();

        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * Unbinds the ButterKnife views and drops the EventBus registration that onCreateView made.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is handled. For request 0, the settings screen, it opens the login
        // screen for result again with the same code, so the same branch runs if login also
        // returns 200. Other result codes do nothing.
        if (resultCode == 200) {
            switch (requestCode) {


                case 0:
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);


                    break;
            }
        }
    }
}

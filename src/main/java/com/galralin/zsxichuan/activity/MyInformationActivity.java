/*
 * Shows a user profile page: the signed-in user's own when the "other_user_id" extra is empty,
 * otherwise another user's fetched from the server. initView reads the intent extras, fills the
 * header through initUserState, registers with EventBus, sizes the status-bar spacer and the
 * scroll offset, then builds the pager and the scroll listener. initPager must run before
 * initScroll, because initScroll reads fragments.get(0). getUserInfo is the one place that writes
 * profile data into the header; it is fed by the stored UserInfo, by the other-user request, or by
 * the refresh that an "updateUserInfo" event triggers. Scrolling the header fades the title bar in
 * and switches between white and black title styles.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.dialog.PreviewPhotoDialog;
import com.galralin.zsxichuan.fragment.MyPostMainFragment;
import com.galralin.zsxichuan.fragment.MyPostOtherMainFragment;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.utils.Utils;
import com.galralin.zsxichuan.widget.HeaderViewPager;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInformationActivity extends BaseActivity {


    @BindView(R.id.common_iv_back)
    ImageView common_iv_back;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.iv_status)
    ImageView iv_status;
    @BindView(R.id.rl_common_title)
    View rl_common_title;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.iv_sex)
    ImageView iv_sex;
    @BindView(R.id.iv_myinformation_edit)
    ImageView iv_myinformation_edit;
    @BindView(R.id.tv_fensi)
    TextView tv_fensi;
    @BindView(R.id.tv_guanzhu)
    TextView tv_guanzhu;
    @BindView(R.id.iv_user_image)
    ImageView iv_user_image;
    @BindView(R.id.iv_grade)
    ImageView iv_grade;
    @BindView(R.id.iv_guanzhu)
    ImageView iv_guanzhu;

    @BindView(R.id.common_iv_back_black)
    ImageView common_iv_back_black;
    @BindView(R.id.bg)
    View titleBar_Bg;
    @BindView(R.id.vp_view)
    ViewPager vp_view;
    @BindView(R.id.scrollableLayout)
    HeaderViewPager scrollableLayout;
    @BindView(R.id.tab_view)
    TabLayout tab_view;
    @BindView(R.id.ll_top)
    View ll_top;
    /**
     * Pages of the ViewPager, filled by initPager; the adapter, onPageSelected and initScroll all
     * index into this list, so it must be filled before any of them runs.
     */
    List<HeaderViewPagerFragment> fragments;
    ArrayList<String> pathList = new ArrayList<>();
    /**
     * Replaced in initView by the intent extra; empty (per StringUtil.isEmpty) means the own
     * profile, otherwise it is the id of the user being viewed.
     */
    String other_user_id = "";
    /**
     * The avatar of the profile shown, set by getUserInfo and previewed on a tap.
     */
    String user_image;
    /**
     * Follow state passed by the caller, 0 by default; 0 shows the follow button and 1 hides it,
     * and any other value leaves its visibility as laid out.
     */
    int isGuanzhu = 0;
    /**
     * Indexed by grade minus one, so grade "1" selects vip1 and grade "5" selects vip5.
     */
    int[] gradeImages = new int[]{R.mipmap.vip1, R.mipmap.vip2, R.mipmap.vip3, R.mipmap.vip4, R.mipmap.vip5};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_information;
    }

    @Override
    public void initView() {
        super.initView();
        // Both extras are read before initUserState, because it branches on them.
        other_user_id = getIntent().getStringExtra("other_user_id");
        isGuanzhu = getIntent().getIntExtra("isGuanzhu", 0);
        initUserState();
        // Paired with unregister in onDestroy; without it onEventMessage would never receive the
        // "updateUserInfo" message posted after a save.
        EventBus.getDefault().register(this);

        ViewGroup.LayoutParams layoutParams = iv_status.getLayoutParams();
        // Makes the spacer exactly as tall as the status bar, so the title bar sits just below it
        // while the window draws under the status bar.
        layoutParams.height = Utils.getStatusBarHeight(this);//获得状态栏高度
        iv_status.setLayoutParams(layoutParams);

        //测量标题栏的高度，用来设置HeaderViewPager的顶部偏移
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rl_common_title.measure(w, h);
        int height = rl_common_title.getMeasuredHeight();
        scrollableLayout.setTopOffset(Utils.getStatusBarHeight(this) + height);

        // Starts fully transparent, matching the alpha of 0 that onScroll computes at the top; the
        // styles set below repeat its alpha <= 0.4 branch.
        titleBar_Bg.setAlpha(0);
        //顶部状态栏透明
        iv_status.setAlpha(0);
        //初始化标题栏按钮样式
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_user_image_edit);
        Drawable drawable1 = Utils.tintDrawable(drawable, ContextCompat.getColor(this, R.color.white));
        iv_myinformation_edit.setImageDrawable(drawable1);
        // Placeholder only; getUserInfo replaces it with the nickname followed by "的主页" once data
        // arrives.
        tv_common_title_name.setText("我的主页");
        tv_common_title_name.setTextColor(Color.WHITE);
        common_iv_back.setVisibility(View.VISIBLE);
        common_iv_back_black.setVisibility(View.GONE);

        initPager();
        initScroll();
    }

    /**
     * For the own profile the header is filled at once from the stored UserInfo and the follow
     * button is hidden. For another user the edit icon is hidden, the follow button shows only
     * when the id is not the stored user's own and isGuanzhu is 0, and the header fills later
     * through getOtherInformationRequest. A tap on follow with an empty stored token opens
     * LoginActivity instead of sending the request.
     */
    void initUserState() {
        if (StringUtil.isEmpty(other_user_id)) {
            getUserInfo(PropertyUtil.getPropertyUtil().getUserInfo());
            iv_guanzhu.setVisibility(View.GONE);
        } else {
            if (other_user_id.equals(PropertyUtil.getPropertyUtil().getUserInfo().getUser_id())) {
                iv_guanzhu.setVisibility(View.GONE);
            } else {
                if (isGuanzhu == 0) {
                    iv_guanzhu.setVisibility(View.VISIBLE);
                } else if (isGuanzhu == 1) {
                    iv_guanzhu.setVisibility(View.GONE);
                }
            }
            iv_myinformation_edit.setVisibility(View.GONE);
            getOtherInformationRequest(other_user_id);
        }
        iv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(MyInformationActivity.this, LoginActivity.class));
                } else {
                    addfollowRequest(other_user_id, iv_guanzhu);
                }
            }
        });
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect only from API 23, so older versions get a
        // semi-opaque tint of 112 instead of a fully transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, rl_common_title);
        } else {
            StatusBarUtil.setTranslucentForImageView(this, 112, rl_common_title);
        }
        // LAYOUT_FULLSCREEN lets content draw under the status bar, where the iv_status spacer
        // covers it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void initData() {
        super.initData();
    }


    /**
     * Writes every header field from one UserInfo and keeps the avatar path in user_image for the
     * preview. Sex "1" shows the male icon, "2" the female icon, and anything else hides the icon.
     * The grade string is parsed as an int, so "3" selects gradeImages[2] (vip3); an empty grade
     * leaves the badge as it was.
     */
    public void getUserInfo(UserInfo userInfo) {
        tv_common_title_name.setText(userInfo.getUser_nickname() + "的主页");
        tv_name.setText(userInfo.getUser_nickname());
        tv_sign.setText(userInfo.getUser_sign());
        if (userInfo.getUser_sex().equals("1")) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.my_man);
        } else if (userInfo.getUser_sex().equals("2")) {
            iv_sex.setVisibility(View.VISIBLE);
            iv_sex.setImageResource(R.mipmap.my_woman);
        } else {
            iv_sex.setVisibility(View.GONE);
        }
        GlideUtils.loadImageViewUserUser(this, userInfo.getUser_image(), iv_user_image);
        user_image = userInfo.getUser_image();
        // Counts are followed by three spaces and their label, for example "12   粉丝".
        tv_fensi.setText(userInfo.getUser_fans_count() + "   粉丝");
        tv_guanzhu.setText(userInfo.getUser_attention_count() + "   关注");
        if (!StringUtil.isEmpty(userInfo.getUser_grade())) {
            int user_grade = Integer.parseInt(userInfo.getUser_grade());
            iv_grade.setImageResource(gradeImages[user_grade - 1]);
        }
    }

    /**
     * Builds a single page: the own-posts fragment, or the other user's posts fragment, which is
     * given other_user_id.
     */
    private void initPager() {
        fragments = new ArrayList<>();
        if (StringUtil.isEmpty(other_user_id)) {
            fragments.add(MyPostMainFragment.newInstance());
        } else {
            fragments.add(MyPostOtherMainFragment.newInstance(other_user_id));
        }

        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);//给ViewPager设置适配器
        vp_view.setCurrentItem(0);// 默认显示第一页
        // These two listeners link the pager and the tabs both ways: a swipe moves the tab
        // indicator and a tab tap moves the pager.
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));

        // Makes the newly shown page the scroll target, so the header follows the list that is
        // visible.
        vp_view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });
    }

    public void initScroll() {
        // Set directly because ViewPager does not call onPageSelected for the page shown first.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Scroll progress from 0 at the top to 1 when fully scrolled; for example currentY
                // 150 of maxY 300 gives 0.5, which is above 0.4 and selects the dark style.
                float alpha = 1.0f * currentY / maxY;
                titleBar_Bg.setAlpha(alpha);
                iv_status.setAlpha(alpha);
                // At 0.4 or less the white-tinted edit icon, white title and white back button are
                // shown; above it the untinted icon, black title and black back button. Both back
                // buttons call finish, so exactly one of them is visible at a time.
                if (alpha <= 0.4f) {

                    Drawable drawable = ContextCompat.getDrawable(MyInformationActivity.this, R.mipmap.icon_user_image_edit);
                    Drawable drawable1 = Utils.tintDrawable(drawable, ContextCompat.getColor(MyInformationActivity.this, R.color.white));
                    iv_myinformation_edit.setImageDrawable(drawable1);
                    tv_common_title_name.setTextColor(Color.WHITE);
                    common_iv_back.setVisibility(View.VISIBLE);
                    common_iv_back_black.setVisibility(View.GONE);
                } else {

                    Drawable drawable = ContextCompat.getDrawable(MyInformationActivity.this, R.mipmap.icon_user_image_edit);
                    iv_myinformation_edit.setImageDrawable(drawable);
                    tv_common_title_name.setTextColor(Color.BLACK);
                    common_iv_back.setVisibility(View.GONE);
                    common_iv_back_black.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The details, fans and following entries open only on the own profile (other_user_id empty);
     * on another user's page those taps do nothing. The avatar preview and the grade page work on
     * either kind of profile.
     */
    @OnClick({R.id.common_iv_back, R.id.ll_my_details, R.id.tv_fensi, R.id.tv_guanzhu, R.id.ll_jianjie, R.id.iv_user_image, R.id.iv_grade, R.id.common_iv_back_black, R.id.iv_myinformation_edit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.ll_my_details:
            case R.id.ll_jianjie:
            case R.id.iv_myinformation_edit:
                if (StringUtil.isEmpty(other_user_id)) {
                    startActivity(new Intent(this, MyInformationDetailsActivity.class));
                }
                break;
            case R.id.tv_fensi:
                if (StringUtil.isEmpty(other_user_id)) {
                    startActivity(new Intent(this, MyTabFansActivity.class));
                }
                break;
            case R.id.tv_guanzhu:
                if (StringUtil.isEmpty(other_user_id)) {
                    startActivity(new Intent(this, MyTabGuanzhuActivity.class));
                }
                break;
            case R.id.iv_user_image:
                // The image of the profile shown, which is another user's when other_user_id is set.
                String imagePath = user_image;
                if (!StringUtil.isEmpty(imagePath)) {
                    // The shared list is cleared first, so the preview always receives exactly one
                    // image, opened at index 0.
                    pathList.clear();
                    pathList.add(imagePath);
                    new PreviewPhotoDialog(this, R.style.dialog, pathList, 0).show();
                }
                break;
            case R.id.iv_grade:
                // Opens the membership level explanation in BrowserActivity with a fixed title and
                // page address.
                Intent intent = new Intent(this, BrowserActivity.class);
                String url = "http://www.app-host.example/index/article/level/";
                intent.putExtra("title", "会员等级说明");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.common_iv_back_black:
                finish();
                break;
        }
    }

    /**
     * Reads the live fragments list, so its count and pages always match what initPager built.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * 我的个人信息请求
     */
    private void getInformationRequest() {

        // Refreshes the own profile; on code "0" it updates the header and saves the UserInfo
        // through PropertyUtil, so later reads of the stored profile, such as
        // MyInformationDetailsActivity.getUser_2, see the new values.
        RetrofitClient.getInstance().postMapInformation(new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void onNext(HttpResponse<UserInfo> userInfoHttpResponse) {
                Log.i("onNext", new Gson().toJson(userInfoHttpResponse));
                if (userInfoHttpResponse.getCode().equals("0")) {
                    UserInfo userInfo = userInfoHttpResponse.getData();
                    getUserInfo(userInfo);
                    PropertyUtil.getPropertyUtil().saveUserInfo(userInfo);
                }
            }
        });
    }

    /**
     * 添加关注请求
     */
    private void addfollowRequest(final String follow_user_id, final ImageView iv_guanzhu) {
        // On code "0" the follow button is hidden so the same follow cannot be sent again; any
        // other code shows the server's message. Both callbacks hide the loading dialog.
        RetrofitClient.getInstance().postAddfollow(follow_user_id, 0, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(MyInformationActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    ToastUtil.shortToast(MyInformationActivity.this, "已关注");
                    iv_guanzhu.setVisibility(View.GONE);
                } else {
                    Toast.makeText(MyInformationActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The dialog is shown after the request is issued; each callback hides it.
        showLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent<String> messageEvent) {
        // Only the "updateUserInfo" message, which MyInformationDetailsActivity posts after a
        // successful save, triggers a refresh; ThreadMode.MAIN delivers it on the UI thread.
        if (messageEvent.getMessage().equals("updateUserInfo")) {
            getInformationRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查看其他人个人资料请求
     */
    private void getOtherInformationRequest(String user_id) {
        // Fills the header with the fetched user. Unlike getInformationRequest it does not save
        // the result through PropertyUtil, so the stored own profile is left untouched.
        RetrofitClient.getInstance().postMapOtherInformation(user_id, new BaseSubscriber<HttpResponse<UserInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse<UserInfo> userInfoHttpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(userInfoHttpResponse));
                if (userInfoHttpResponse.getCode().equals("0")) {
                    UserInfo userInfo = userInfoHttpResponse.getData();
                    getUserInfo(userInfo);
                }
            }
        });
        showLoadingDialog();
    }
}

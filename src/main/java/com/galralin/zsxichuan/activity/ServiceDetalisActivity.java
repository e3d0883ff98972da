/*
 * Shows one service's details, which are fetched by the id the caller passes in the "service_id"
 * extra. The details include an image banner, the author's avatar and name, the title, time, view
 * count and content, plus a collect toggle. initView reads the id and starts the request, and
 * setData fills the views and stores is_collection and mobile for the click handlers. The collect
 * button sends the current state, and on success flips is_collection and the icon so the next tap
 * sends the opposite value. Share, collect and call each send a user with an empty token to
 * LoginActivity instead.
 */
package com.galralin.zsxichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.ServiceDetailsInfo;
import com.galralin.zsxichuan.dialog.PreviewPhotoDialog;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ShareActionUtils;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务详情
 */
public class ServiceDetalisActivity extends BaseActivity {

    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.iv_collection_image)
    ImageView iv_collection_image;
    @BindView(R.id.iv_common_right)
    ImageView iv_common_right;
    @BindView(R.id.iv_user)
    CircleImageView iv_user;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_browse_count)
    TextView tv_browse_count;
    @BindView(R.id.tv_collection)
    TextView tv_collection;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_name)
    TextView tv_name;

    /**
     * Stays 0 when the extra is missing, and that 0 is still sent to the server.
     */
    int service_id = 0;
    /**
     * 0 means not collected and 1 means collected. It is copied from the server in setData, then
     * flipped locally after each successful collect request. Any other value leaves the icon
     * untouched and makes a collect tap do nothing.
     */
    int is_collection = 0;

    /**
     * Set from the details response. It stays null until that arrives, so a call tap before then
     * hits the empty check.
     */
    String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_details;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("详情");
        // The id has to be read before dataRequest, because the request sends service_id as it is
        // at call time.
        service_id = getIntent().getIntExtra("service_id", 0);
        dataRequest();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 拉取服务详情
     */
    private void dataRequest() {
        RetrofitClient.getInstance().postServiceDetails(service_id, new BaseSubscriber<HttpResponse<ServiceDetailsInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // On failure the views keep their layout defaults, and is_collection stays 0.
                Toast.makeText(ServiceDetalisActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse<ServiceDetailsInfo> userInfoHttpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(userInfoHttpResponse));
                if (userInfoHttpResponse.getCode().equals("0")) {
                    ServiceDetailsInfo data = userInfoHttpResponse.getData();
                    setData(data);
                } else {
                    Toast.makeText(ServiceDetalisActivity.this, userInfoHttpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The dialog is shown after the request is issued, and both callbacks hide it again.
        showLoadingDialog();
    }

    /**
     * Fills every view from one response. The banner is set up first because initBanner calls
     * start, and the collection icon and text are chosen from is_collection.
     */
    void setData(ServiceDetailsInfo data) {
        initBanner(data.getImglist());
        GlideUtils.loadImageViewUser(this, data.getUser_avatar(), iv_user);
        tv_title.setText(data.getTitle());
        tv_time.setText("发表于 " + data.getAdd_time());
        tv_browse_count.setText("浏览：" + data.getViews() + "人");
        tv_content.setText(data.getContent());
        tv_name.setText(data.getUser_realname());
        is_collection = data.getIs_collection();
        if (is_collection == 0) {
            Drawable nav_up = ContextCompat.getDrawable(this, R.mipmap.service_contact_collect);
            iv_collection_image.setImageDrawable(nav_up);
            tv_collection.setText("收藏");
        } else if (is_collection == 1) {
            Drawable nav_up = ContextCompat.getDrawable(this, R.mipmap.service_contact_collected);
            iv_collection_image.setImageDrawable(nav_up);
            tv_collection.setText("已收藏");
        }
        mobile = data.getMobile();
    }

    /**
     * 收藏
     *
     * @param is_yes 0收藏 1 取消收藏
     */
    private void collectionRequest(final int is_yes) {
        RetrofitClient.getInstance().postServiceAddCollect(service_id, is_yes, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(ServiceDetalisActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                // A non-"0" code shows the server message and leaves the icon and is_collection as
                // they were, so the user can retry the same action.
                if (httpResponse.getCode().equals("0")) {
                    if (is_yes == 0) {
                        Drawable nav_up = ContextCompat.getDrawable(ServiceDetalisActivity.this, R.mipmap.service_contact_collected);
                        iv_collection_image.setImageDrawable(nav_up);
                        tv_collection.setText("已收藏");
                        is_collection = 1;
                    } else if (is_yes == 1) {
                        Drawable nav_up = ContextCompat.getDrawable(ServiceDetalisActivity.this, R.mipmap.service_contact_collect);
                        iv_collection_image.setImageDrawable(nav_up);
                        tv_collection.setText("收藏");
                        is_collection = 0;
                    }
                } else {
                    Toast.makeText(ServiceDetalisActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    @Override
    @OnClick({R.id.common_iv_back, R.id.ll_collection, R.id.ll_call, R.id.tv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_share:
                // The token is checked on every tap instead of once, so a login done in
                // LoginActivity counts as soon as the user returns.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    new ShareActionUtils(this)
                            .UMShareCustomDialog();
                }
                break;
            case R.id.ll_collection:
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (is_collection == 0) {
                        collectionRequest(0);
                    } else if (is_collection == 1) {
                        collectionRequest(1);
                    }
                }
                break;
            case R.id.ll_call:
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // This guards against an empty number so the dialer is not opened with a bare
                    // "tel:" URI.
                    if (StringUtil.isEmpty(mobile)) {
                        ToastUtil.shortToast(this, "手机号异常");
                        return;
                    }
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Configures the banner from the image URL list. Every setter has to run before start, which
     * is the last call.
     */
    private void initBanner(List<String> listUrl) {
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片集合
        banner.setImages(listUrl);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // FIT_XY stretches each image to fill the slide regardless of its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideUtils.loadImageView2(context, (String) path, imageView);
            }
        });
        //设置是否轮播
        banner.isAutoPlay(false);
        //设置轮播时间
        banner.setDelayTime(1500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Opens the preview dialog on the tapped image, passing the full list so the user
                // can move between images.
                new PreviewPhotoDialog(ServiceDetalisActivity.this, R.style.dialog, (ArrayList<String>) listUrl, position).show();
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so a share started from this screen can complete
        // its callbacks after the other app returns.
        UMShareAPI.get(ServiceDetalisActivity.this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

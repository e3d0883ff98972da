/*
 * Shows one self-media video, chosen by the "media_id" extra, with the player on top, a header
 * holding the title, like count, comment count and share button, then the comment list and an
 * emoji input bar for posting comments. initView reads the id, installs the emoji panel, starts
 * the details request and then builds the adapter and inflates the header, so the response must
 * arrive after initRclAdapter has run. The details response fills zimeitiDetailsInfo and
 * commentlistAll, and binds the header through initDataDetails. Liking updates is_zan and
 * zanCount. Posting a comment triggers a refresh through dataRequest(true) and an EventBus notice.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.VideoDetailsCommentRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.bean.ZimeitiDetailsInfo;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ShareActionUtils;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.utils.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频详情
 */
public class IndexZimeitiVideoDetailsActivity extends BaseActivity {

    /**
     * Filled by IndexZimeitiVideoDetailsActivity_ViewBinding from the activity's decor view, and
     * set back to null by its unbind.
     */
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.videoplayer)
    JZVideoPlayerStandard videoplayer;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.rcl_video_details)
    RecyclerView rcl_video_details;

    LinearLayoutManager linearLayoutManager;
    /**
     * Created in initEmotionMainFragment; onBackPressed reads it, so initView must have run before
     * back is handled.
     */
    private EmotionMainFragment emotionMainFragment;
    /**
     * Holds the same list object as commentlistAll, so the list is changed in place and then
     * notifyDataSetChanged is called.
     */
    VideoDetailsCommentRclAdapter postRecycleViewAdapter;
    int media_id = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_video_details;
    }

    @Override
    public void initView() {
        super.initView();
        // When the extra is missing the id stays 1; every request on this screen sends this id.
        media_id = getIntent().getExtras().getInt("media_id", 1);
        initEmotionMainFragment();
        // The response handler uses postRecycleViewAdapter and headerView, which only exist once
        // initRclAdapter on the next line has run.
        dataRequest(false);
        initRclAdapter(commentlistAll);
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * 点赞请求
     * 0：点赞
     * 1：取消点赞
     */
    private void zimeitiPraiseRequest(final int is_praise) {
        // is_praise 0 likes and 1 unlikes. With 5 likes and is_zan 0, a tap sends 0, and on
        // success is_zan becomes 1 and the count shows 6.
        RetrofitClient.getInstance().postZimeitiPraise(media_id + "", is_praise, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(IndexZimeitiVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Any code other than "0" shows the server message and leaves is_zan, zanCount and
                // the icon unchanged.
                if (httpResponse.getCode().equals("0")) {
                    Drawable drawable = ContextCompat.getDrawable(IndexZimeitiVideoDetailsActivity.this, R.mipmap.post_zan_zan);
                    // setCompoundDrawablesRelative draws with the drawable's existing bounds, so
                    // they are set to its intrinsic minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    if (is_praise == 0) {
                        ToastUtil.shortToast(IndexZimeitiVideoDetailsActivity.this, "已赞");
                        //设置 Drawable
                        Drawable wrappedDrawable = Utils.tintDrawable(drawable, ContextCompat.getColor(IndexZimeitiVideoDetailsActivity.this, R.color.main_bar_color));
                        tv_zan.setCompoundDrawablesRelative(wrappedDrawable, null, null, null);
                        is_zan = 1;
                        zanCount++;
                    } else if (is_praise == 1) {
                        ToastUtil.shortToast(IndexZimeitiVideoDetailsActivity.this, "取消赞");
                        tv_zan.setCompoundDrawablesRelative(drawable, null, null, null);
                        is_zan = 0;
                        zanCount--;
                    }
                    tv_zan.setText(String.valueOf(zanCount));

                } else {
                    Toast.makeText(IndexZimeitiVideoDetailsActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Shown after the call is started; both onError and onNext hide it.
        showLoadingDialog();

    }

    /**
     * isInput true is a refresh after commenting: the list is cleared and refilled and the header
     * is left as is. False is the first load: the header is bound, then comments are appended. A
     * refresh binds the header too when the first load failed.
     */
    private void dataRequest(final boolean isInput) {

        // 进入页面的请求
        RetrofitClient.getInstance().postZimeitiPostDetails(media_id, new BaseSubscriber<HttpResponse<ZimeitiDetailsInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // No loading dialog was shown for this request, so nothing needs hiding; the list
                // and header keep their earlier content.
                Toast.makeText(IndexZimeitiVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse<ZimeitiDetailsInfo> userInfoHttpResponse) {
                Log.i("onNext", new Gson().toJson(userInfoHttpResponse));

                if (userInfoHttpResponse.getCode().equals("0")) {
                    zimeitiDetailsInfo = userInfoHttpResponse.getData();
                    // 判断 页面是进入请求还是评论请求
                    if (isInput && tv_comment_count != null) {
                        commentlistAll.clear();
                    } else {
                        initDataDetails();
                    }
                    // On a first load the list is empty, so it ends up holding exactly the
                    // returned comments.
                    commentlistAll.addAll(zimeitiDetailsInfo.getCommentlist());
                    postRecycleViewAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(IndexZimeitiVideoDetailsActivity.this, userInfoHttpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 赋值
     */
    ZimeitiDetailsInfo zimeitiDetailsInfo;
    /**
     * 0 means not liked and 1 means liked; a tap sends 0 or 1 from this value, and any other value
     * makes a tap do nothing.
     */
    int is_zan;
    /**
     * tv_zan and tv_comment_count stay null until initDataDetails runs; other methods test
     * tv_comment_count to learn whether the header is bound.
     */
    TextView tv_zan;
    TextView tv_comment_count;
    /**
     * Local like count, seeded from the server and moved by one only after a like or unlike
     * succeeds.
     */
    int zanCount = 0;

    /**
     * Passed to the adapter in initRclAdapter, so it must never be reassigned or the adapter would
     * keep showing the old list.
     */
    List<ZimeitiDetailsInfo.CommentlistBean> commentlistAll = new ArrayList<>();

    /**
     * Needs headerView from initRclAdapter and zimeitiDetailsInfo from a successful response; it
     * starts playback and installs the header click handlers.
     */
    void initDataDetails() {
        //初始化播放器
        initVideoPlay("", zimeitiDetailsInfo.getVideo_url());

        TextView tv_video_title = headerView.findViewById(R.id.tv_video_title);
        TextView tv_title = headerView.findViewById(R.id.tv_title);
        tv_zan = headerView.findViewById(R.id.tv_zan);
        tv_comment_count = headerView.findViewById(R.id.tv_comment_count);

        tv_title.setText(zimeitiDetailsInfo.getTitle());

        tv_zan.setText("" + zimeitiDetailsInfo.getPraise_count());
        tv_comment_count.setText("" + zimeitiDetailsInfo.getComment_count());

        // Tapping the video title in the header closes the screen, the same as tv_back.
        tv_video_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 点赞
         */
        is_zan = zimeitiDetailsInfo.getIs_praise();
        zanCount = zimeitiDetailsInfo.getPraise_count();
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.post_zan_zan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        // The liked icon is tinted with main_bar_color; an is_zan other than 0 or 1 leaves no
        // icon.
        if (is_zan == 0) {
            tv_zan.setCompoundDrawablesRelative(drawable, null, null, null);
        } else if (is_zan == 1) {
            Drawable wrappedDrawable = Utils.tintDrawable(drawable, ContextCompat.getColor(this, R.color.main_bar_color));
            tv_zan.setCompoundDrawables(wrappedDrawable, null, null, null);
        }

        tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否登录
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexZimeitiVideoDetailsActivity.this, LoginActivity.class));
                } else {
                    if (is_zan == 0) {
                        //点赞
                        zimeitiPraiseRequest(0);
                    } else if (is_zan == 1) {
                        //取消赞
                        zimeitiPraiseRequest(1);
                    }
                }
            }
        });

        /**
         * 分享
         */
        ImageView iv_share = headerView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否登录
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexZimeitiVideoDetailsActivity.this, LoginActivity.class));
                } else {
                    //弹出分享框
                    new ShareActionUtils(IndexZimeitiVideoDetailsActivity.this).UMShareCustomDialog();
                }
            }
        });

        /**
         * 收藏
         */
        ImageView iv_collect = headerView.findViewById(R.id.iv_collect);
        // Collecting is not offered on this screen, so the icon is hidden.
        iv_collect.setVisibility(View.GONE);

    }


    //adapter
    View headerView;

    /**
     * The adapter shows the header above the comments; its handlers are attached later by
     * initDataDetails.
     */
    private void initRclAdapter(List<ZimeitiDetailsInfo.CommentlistBean> commentlistAll) {
        linearLayoutManager = new LinearLayoutManager(this);
        rcl_video_details.setLayoutManager(linearLayoutManager);
        postRecycleViewAdapter = new VideoDetailsCommentRclAdapter(this, commentlistAll);
        rcl_video_details.setAdapter(postRecycleViewAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        rcl_video_details.addItemDecoration(dividerItemDecoration);

        postRecycleViewAdapter.setOnItemClickListener(new VideoDetailsCommentRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        // root_view is passed only to supply layout parameters; false keeps the header unattached
        // so that the adapter can place it.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_video_details_comment_header, (ViewGroup) root_view, false);
        postRecycleViewAdapter.setHeaderView(headerView);
    }

    /**
     * 初始化播放器
     */
    void initVideoPlay(String imageUrl, String videoUrl) {
        // Sets the stream URL with an empty title in normal, non-fullscreen window mode.
        videoplayer.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        GlideUtils.loadImageViewBlack(this, imageUrl, videoplayer.thumbImageView);
        //横竖屏切换
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        //自动开始播放
        videoplayer.startButton.performClick();

    }

    /**
     * 初始化表情面板
     */
    public void initEmotionMainFragment() {
        /**-------------------绑定底部表情面板-------------------*/
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean(EmotionMainFragment.BIND_TO_EDITTEXT, true);
        //不隐藏输入框和按钮
        bundle.putBoolean(EmotionMainFragment.HIDE_BAR_EDITTEXT_AND_BTN, false);
        //实例化表情面板Fragment
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        //设置EmotionView要绑定到的contentView，用来处理点空白区域EmotionView消失处理
        emotionMainFragment.bindToContentView(rcl_video_details);
        //设置监听器
        emotionMainFragment.setSendListener(new EmotionMainFragment.SendListener() {
            // Runs when the user presses send: logged-out users go to login, blank text gets a
            // prompt, otherwise the comment is posted and the input cleared right away, before the
            // server answers.
            @Override
            public void sendContent(View editText, String content) {
                //发送内容回调
                //判断用户是否登录
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexZimeitiVideoDetailsActivity.this, LoginActivity.class));
                } else {
                    if (StringUtil.isEmpty(content)) {
                        ToastUtil.shortToast(IndexZimeitiVideoDetailsActivity.this, "请输入评论内容");
                        return;
                    }
                    postMapCommentRequest(content);
                    ((EditText) editText).setText("");
                }
            }
        });
        //切换窗口
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Puts the panel into the fl_emotionview_main container; replace drops any fragment
        // already there.
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
        /**-------------------绑定底部表情面板结束-------------------*/

    }


    /**
     * 自媒体评论请求
     */
    private void postMapCommentRequest(String content) {
        // Posts the text for media_id. On code "0" it refreshes the list, raises the header count
        // and notifies listeners; on other codes it shows a failure toast.
        RetrofitClient.getInstance().postZimeitiComment(media_id, content, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(IndexZimeitiVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    dataRequest(true);//刷新UI
                    //评论数量刷新（首次加载失败时由上面的刷新绑定头部）
                    if (tv_comment_count != null) {
                        // Adds one to the count in the details held when this response arrives:
                        // with 12 stored, the header shows 13. When the header is already bound,
                        // the refresh does not rewrite this text.
                        tv_comment_count.setText("" + ((zimeitiDetailsInfo.getComment_count()) + 1));
                    }
                    //通知评论发布成功
                    EventBus.getDefault().post(new MessageEventObject<>("zimeitiReplySuccess", media_id));
                    Toast.makeText(IndexZimeitiVideoDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IndexZimeitiVideoDetailsActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }


    /**
     * Bound to tv_back by the view binding class; other ids fall through with no effect.
     */
    @Override
    @OnClick({R.id.tv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 处理返回按钮事件
     */
    @Override
    public void onBackPressed() {
        //先交给播放器处理，再交给表情面板处理，都未拦截才退出页面
        if (!JZVideoPlayer.backPress() && !emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every JZVideoPlayer when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that share flows opened from the share
        // dialog can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

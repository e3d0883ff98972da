/*
 * Shows one short-video post and its comment thread. It first fetches the post details by
 * topic_id. When that succeeds, it builds the player, the header and the comment list, and only
 * then requests the first page of comments. The header offers like, follow, collect and share.
 * Each of these sends a request and changes its 0/1 flag and its icon only after the server
 * answers with code "0". New comments come from the emotion keyboard fragment and replies from a
 * dialog; after either succeeds, page 1 with size 1 is fetched and inserted at the top of the
 * list. Comment pages load as the list scrolls, and a footer shows whether a page is loading, the
 * list has ended, or a request failed.
 */
package com.galralin.zsxichuan.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.KuaishipinPostCommentRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.KuaishipinDetailsInfo;
import com.galralin.zsxichuan.bean.KuaishipinVideoInfo;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.bean.PostComment;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.GlideUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ShareActionUtils;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.utils.Utils;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter, the layout manager and the header views are all created in initRclAdapter. Code
 * that uses them is reached only after the details request has succeeded.
 */
public class IndexKuaishipinVideoDetailsActivity extends BaseActivity {

    /**
     * Inner adapter over commentlistAll; it is wrapped by mHeaderAndFooterRecyclerViewAdapter so a
     * loading footer can be attached to it.
     */
    KuaishipinPostCommentRclAdapter postCommentRclAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Post id read from the intent extra, with 0 as the default; every request in this screen
     * sends it, as an int or as a string.
     */
    int topic_id = 0;
    /**
     * This one list instance is handed to the adapter, so dataListRequest only has to clear or
     * append to it and then notify. Adapter positions are one higher than list indexes because the
     * header sits at position 0.
     */
    List<PostComment> commentlistAll = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and goes up after every successful page, including an
     * empty one. For example, after pages of 10, 10 and 0 items, page is 4.
     */
    int page = 1;
    /**
     * Page size for the comment list; it is also passed to RecyclerViewStateUtils whenever the
     * footer state is set.
     */
    int pageCount = 10;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private EmotionMainFragment emotionMainFragment;
    /**
     * Cleared when a page comes back empty; the scroll listener then shows TheEnd instead of
     * requesting again.
     */
    boolean isMore = true;
    String topic_title;
    /**
     * Like flag: 0 means not liked and 1 means liked. It comes from the details and is flipped by
     * raiseRequest on success.
     */
    int is_zan = 0;
    /**
     * Follow flag: 0 means not following. It starts from the details and is set to 1 by
     * addfollowRequest.
     */
    int is_attention = 0;
    /**
     * Collect flag: 0 means not collected and 1 means collected. It is flipped by
     * collectionRequest on success.
     */
    int is_collection = 0;
    /**
     * Like count shown in tv_zan; raiseRequest adjusts it locally instead of reloading the
     * details.
     */
    int zanCount = 0;
    KuaishipinDetailsInfo kuaishipinDetailsInfo;
    /**
     * Author id as a string, set in initRclAdapter and sent by addfollowRequest.
     */
    String follow_user_id;
    @BindView(R.id.videoplayer)
    JZVideoPlayerStandard videoplayer;
    @BindView(R.id.rcl_video_details)
    RecyclerView rcl_video_details;
    /**
     * Header text view holding the comment count; after a comment or reply is posted, its text is
     * parsed and increased by one.
     */
    TextView tv_comment_count;
    private ImageView iv_guanzhu;
    @BindView(R.id.root_view)
    View root_view;
    ImageView iv_collect;
    /**
     * Reassigned each time replayDialog opens. The reply callback reads the text from this field
     * and clears it after a reply is posted.
     */
    EditText item_common_reply_edittext;
    @BindView(R.id.tv_back)
    TextView tv_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_video_details;
    }

    @Override
    public void initView() {
        super.initView();
        // Read before any request is made, since dataRequest sends topic_id.
        topic_id = getIntent().getExtras().getInt("topic_id", 0);

        // Set up before the data arrives. It binds to rcl_video_details, which ButterKnife has
        // already injected.
        initEmotionMainFragment();

        //获取数据
        dataRequest();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Called only with 0, from the follow icon. On success the icon is hidden and is_attention
     * becomes 1, so the icon cannot trigger a second follow.
     */
    private void addfollowRequest(int is_yes) {
        RetrofitClient.getInstance().postAddfollow(follow_user_id, is_yes, new BaseSubscriber<HttpResponse>() {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse t) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(t));
                // Code "0" means success here, as in every response handler in this screen; any
                // other code shows the server message.
                if (t.getCode().equals("0")) {
                    ToastUtil.shortToast(IndexKuaishipinVideoDetailsActivity.this, "已关注");
                    is_attention = 1;
                    iv_guanzhu.setVisibility(View.GONE);
                } else {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        showLoadingDialog();
    }

    private void dataRequest() {
        // The comment list depends on this chain: dataListRequest runs only from the success
        // branch, so a failed details call leaves the list empty and unbuilt.
        RetrofitClient.getInstance().postKuaishipinPostDetails(topic_id, new BaseSubscriber<HttpResponse<KuaishipinDetailsInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse<KuaishipinDetailsInfo> dataversionHttpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(dataversionHttpResponse));
                if (dataversionHttpResponse.getCode().equals("0")) {
                    // This must be stored before initRclAdapter runs, because initRclAdapter reads
                    // is_praise from this field rather than from its argument.
                    kuaishipinDetailsInfo = dataversionHttpResponse.getData();
                    initRclAdapter(kuaishipinDetailsInfo);
                    //获取评论列表数据
                    dataListRequest();
                } else {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, dataversionHttpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * Runs once per successful details response. It wires the player, the list, the header views
     * and their click handlers, and copies the follow, like and collect flags into the fields.
     */
    private void initRclAdapter(final KuaishipinDetailsInfo data) {

        initVideoPlay(data.getImg_url(), data.getVideo_url());

        linearLayoutManager = new LinearLayoutManager(this);
        rcl_video_details.setLayoutManager(linearLayoutManager);
        postCommentRclAdapter = new KuaishipinPostCommentRclAdapter(this, commentlistAll);
        // The list is shown through a header-and-footer wrapper so that RecyclerViewStateUtils can
        // attach the loading footer.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(postCommentRclAdapter);
        rcl_video_details.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // When the list scrolls near its end, this listener calls onLoadNextPage, which drives
        // paging.
        rcl_video_details.addOnScrollListener(mOnScrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        rcl_video_details.addItemDecoration(dividerItemDecoration);

        postCommentRclAdapter.setOnItemClickListener(new KuaishipinPostCommentRclAdapter.OnRecyclerItemClickListener() {
            //点击回复出来弹框，可输入回复内容
            @Override
            public void onReplyClick(View v, int position) {
                // position counts the header, so replayDialog subtracts 1 to find the comment.
                replayDialog(position);
            }

            @Override
            public void onItemClick(View v, int position) {

            }

        });

        // Kept for the comment and reply requests, which send the title together with topic_id.
        topic_title = data.getTitle();

        // Inflated against root_view only so it gets layout params; it is not attached there,
        // because the adapter places it as its header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_video_details_comment_header, (ViewGroup) root_view, false);
        postCommentRclAdapter.setHeaderView(headerView);

        TextView tv_video_title = (TextView) headerView.findViewById(R.id.tv_video_title);
        TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        final TextView tv_zan = (TextView) headerView.findViewById(R.id.tv_zan);
        tv_comment_count = (TextView) headerView.findViewById(R.id.tv_comment_count);
        ImageView iv_user_image = (ImageView) headerView.findViewById(R.id.iv_user_image);
        TextView tv_nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        iv_guanzhu = (ImageView) headerView.findViewById(R.id.iv_guanzhu);

        iv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token opens LoginActivity instead of sending a request. The share,
                // collect, reply and send handlers use the same check.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexKuaishipinVideoDetailsActivity.this, LoginActivity.class));
                } else {
                    // A request is sent only when the user is not yet following; success hides
                    // this icon.
                    if (is_attention == 0) {
                        addfollowRequest(0);
                    }
                }
            }
        });

        tv_title.setText(data.getTitle());
        // The + "" turns the int into a String, because TextView.setText(int) would treat the
        // number as a resource id.
        tv_zan.setText(data.getPraise_count() + "");
        tv_comment_count.setText(data.getComments_count() + "");

        View rl_user_information = headerView.findViewById(R.id.rl_user_information);
        rl_user_information.setVisibility(View.VISIBLE);

        GlideUtils.loadImageViewUser(this, data.getUser_avatar(), iv_user_image);
        iv_user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexKuaishipinVideoDetailsActivity.this, MyInformationActivity.class);
                // Passes the author id as a string and the current follow flag, read at click time
                // so it reflects any follow done on this screen.
                intent.putExtra("other_user_id", data.getUser_id() + "");
                intent.putExtra("isGuanzhu", is_attention);
                startActivity(intent);
            }
        });

        tv_nickname.setText(data.getUser_nickname());

        tv_video_title.setVisibility(View.GONE);
        tv_video_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加关注
        follow_user_id = data.getUser_id() + "";
        // The follow icon is hidden on the user's own post. On someone else's post it is shown
        // only while is_attention is 0. For example, with a stored user id of "15" and an author
        // id of 15, the icon stays hidden.
        int Is_attention = data.getIs_attention();
        is_attention = Is_attention;
        String user_id = PropertyUtil.getPropertyUtil().getUserInfo().getUser_id();
        if (user_id.equals(String.valueOf(data.getUser_id()))) {
            iv_guanzhu.setVisibility(View.GONE);
        } else {
            if (Is_attention == 0) {
                iv_guanzhu.setVisibility(View.VISIBLE);
            } else {
                iv_guanzhu.setVisibility(View.GONE);
            }
        }

        //验证点赞信息
        zanCount = data.getPraise_count();
        // Read from the stored field, which holds the same object as data when called from
        // dataRequest.
        int is_praise = kuaishipinDetailsInfo.getIs_praise();
        is_zan = is_praise;
        Drawable drawable = ContextCompat.getDrawable(IndexKuaishipinVideoDetailsActivity.this, R.mipmap.post_zan_zan);
        // Compound drawables draw at their bounds, so without setBounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (is_praise == 0) {
            tv_zan.setCompoundDrawablesRelative(drawable, null, null, null);
        } else if (is_praise == 1) {
            // Liked state: the same heart is tinted with main_bar_color. If is_praise is neither 0
            // nor 1, the drawable from the layout is left as it is.
            Drawable drawable1 = Utils.tintDrawable(drawable, ContextCompat.getColor(IndexKuaishipinVideoDetailsActivity.this, R.color.main_bar_color));
            tv_zan.setCompoundDrawables(drawable1, null, null, null);
        }
        tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag is passed as the action: 0 asks to like and 1 asks to unlike.
                // raiseRequest flips is_zan only after the server confirms.
                if (is_zan == 0) {
                    raiseRequest(0, tv_zan);
                } else if (is_zan == 1) {
                    raiseRequest(1, tv_zan);
                }
            }
        });

        //分享
        ImageView iv_share = (ImageView) headerView.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexKuaishipinVideoDetailsActivity.this, LoginActivity.class));
                } else {
                    // Opens the share dialog. Results from the share flow come back through
                    // onActivityResult, which forwards them to UMShareAPI.
                    ShareActionUtils shareActionUtils = new ShareActionUtils(IndexKuaishipinVideoDetailsActivity.this);
                    shareActionUtils.UMShareCustomDialog();
                }
            }
        });

        //验证收藏信息
        int Is_collection = data.getIs_collection();
        iv_collect = (ImageView) headerView.findViewById(R.id.iv_collect);

        is_collection = Is_collection;
        Drawable drawableStar = ContextCompat.getDrawable(IndexKuaishipinVideoDetailsActivity.this, R.mipmap.post_video_star);
        // Gray tint means not collected and main_bar_color means collected; any other value keeps
        // the layout's image.
        if (Is_collection == 0) {
            //灰色
            Drawable drawable1 = Utils.tintDrawable(drawableStar, ContextCompat.getColor(IndexKuaishipinVideoDetailsActivity.this, R.color.gray));
            iv_collect.setImageDrawable(drawable1);
        } else if (Is_collection == 1) {
            //黄色
            Drawable drawable1 = Utils.tintDrawable(drawableStar, ContextCompat.getColor(IndexKuaishipinVideoDetailsActivity.this, R.color.main_bar_color));
            iv_collect.setImageDrawable(drawable1);
        }
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexKuaishipinVideoDetailsActivity.this, LoginActivity.class));
                } else {

                    // As with likes, the current flag chooses the action, and collectionRequest
                    // flips it after a success response.
                    if (is_collection == 0) {
                        collectionRequest(0);
                    } else if (is_collection == 1) {
                        collectionRequest(1);
                    }
                }
            }
        });
    }

    private void collectionRequest(final int is_yes) {
        RetrofitClient.getInstance().postAddCollect(topic_id + "", is_yes, new BaseSubscriber<HttpResponse>() {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse t) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(t));
                if (t.getCode().equals("0")) {
                    Drawable drawableCollect = ContextCompat.getDrawable(IndexKuaishipinVideoDetailsActivity.this, R.mipmap.post_video_star);
                    // is_yes 0 was an add request, so the star is tinted and the flag set to 1;
                    // is_yes 1 was a removal, so the plain star is shown and the flag set to 0.
                    if (is_yes == 0) {
                        Drawable drawableCollect1 = Utils.tintDrawable(drawableCollect, ContextCompat.getColor(IndexKuaishipinVideoDetailsActivity.this, R.color.main_bar_color));
                        iv_collect.setImageDrawable(drawableCollect1);
                        is_collection = 1;
                        ToastUtil.shortToast(IndexKuaishipinVideoDetailsActivity.this, "已收藏");
                    } else if (is_yes == 1) {
                        iv_collect.setImageDrawable(drawableCollect);
                        is_collection = 0;
                        ToastUtil.shortToast(IndexKuaishipinVideoDetailsActivity.this, "取消收藏");
                    }
                } else {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        showLoadingDialog();
    }

    //点击回复出来弹框，可输入回复内容
    public void replayDialog(final int position) {

        // Content view for the reply dialog. It has no parent because the dialog hosts it.
        View viewEditview = LayoutInflater.from(this).inflate(R.layout.dialog_item_comment_editview, null);
        item_common_reply_edittext = (EditText) viewEditview.findViewById(R.id.item_common_edittext);
        // Converts the adapter position to a list index by skipping the header; for example,
        // tapping the first comment gives position 1 and index 0.
        PostComment comment = commentlistAll.get(position - 1);
        final String toUserId = comment.getUser_id() + "";
        final String to_user_nickname = comment.getUser_nickname();
        item_common_reply_edittext.setHint("@" + to_user_nickname);
        // The quoted text sent with the reply is the comment's own reply_content when it has one,
        // otherwise its content.
        final String content;
        if (StringUtil.isEmpty(comment.getReply_content())) {
            content = comment.getContent();
        } else {
            content = comment.getReply_content();
        }

        DialogInterface.OnClickListener ylistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The login check runs when the confirm button is pressed, not when the dialog
                // opens.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexKuaishipinVideoDetailsActivity.this, LoginActivity.class));
                } else {
                    String replayContent = item_common_reply_edittext.getText().toString();
                    if (StringUtil.isEmpty(replayContent)) {
                        ToastUtil.shortToast(IndexKuaishipinVideoDetailsActivity.this, "请输入回复内容");
                    } else {
                        // Sends the author id and nickname of the comment being answered, the
                        // quoted text, and what the user typed.
                        postMapReplyRequest(toUserId, to_user_nickname, content, replayContent);
                        dialog.cancel();
                    }
                }
            }
        };

        DialogInterface.OnClickListener nlistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };

        // DialogHelp returns a builder with the inflated view and both listeners; create().show()
        // displays it.
        DialogHelp.getConfirmDialog(IndexKuaishipinVideoDetailsActivity.this, "回复", viewEditview, ylistener, nlistener).create().show();

        // The 300 ms delay gives the dialog time to be shown before focus is requested and the
        // keyboard is raised, on the main thread.
        item_common_reply_edittext.postDelayed(new Runnable() {

            public void run() {

                showKeyboard(item_common_reply_edittext);

            }

        }, 300);
    }

    private void postMapReplyRequest(String to_user_id, String to_user_nickname, String content, String reply_content) {
        // Same endpoint family as comments, but sent with the type "reply" plus the target user
        // and the quoted content.
        RetrofitClient.getInstance().postMapReply(topic_id + "", topic_title, to_user_id, to_user_nickname, content, "reply", reply_content, new BaseSubscriber<HttpResponse>() {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse t) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(t));
                if (t.getCode().equals("0")) {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, "回复成功", Toast.LENGTH_SHORT).show();

                    // Fetches only the newest comment and puts it at the top, so the list does not
                    // have to be reloaded page by page.
                    dataListRequestAddItem();

                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    item_common_reply_edittext.setText("");

                    // Increases the displayed count in place; for example, "12" becomes "13". The
                    // details are not fetched again.
                    tv_comment_count.setText((Integer.parseInt(tv_comment_count.getText().toString()) + 1) + "");

                } else {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        showLoadingDialog();
    }

    /**
     * Making the view focusable in touch mode before requestFocus lets it take focus;
     * showSoftInput is called with no flags.
     */
    public void showKeyboard(EditText editText) {
        if (editText != null) {
            // A null view is ignored.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    void initVideoPlay(String imageUrl, String videoUrl) {
        // These are static fields on JZVideoPlayer, so they apply to every player in the process:
        // full screen is landscape and normal mode follows the sensor in portrait.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // Loads the URL into the normal, non-full-screen window with an empty title.
        videoplayer.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        GlideUtils.loadImageViewBlack(this, imageUrl, videoplayer.thumbImageView);
        // Simulates a tap on the start button, so playback starts as soon as the details arrive.
        videoplayer.startButton.performClick();
    }

    @Override
    @OnClick({R.id.tv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Loads the page given by page, with pageCount items. Page 1 replaces the list and later pages
     * append to it. An empty page marks the end.
     */
    private void dataListRequest() {
        RetrofitClient.getInstance().postMapPostCommentList(topic_id + "", page, pageCount, new BaseSubscriber<HttpResponse<List<PostComment>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // The footer leaves Loading, so a tap or the next scroll asks for the page again.
                refreshState(LoadingFooter.State.NetWorkError);
                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse t) {
                // A response, good or bad, first takes the footer out of Loading, so the scroll
                // listener can ask again.
                RecyclerViewStateUtils.setFooterViewState(rcl_video_details, LoadingFooter.State.Normal);
                Log.i("onNext", new Gson().toJson(t));
                if (t.getCode().equals("0")) {
                    // The cast is unchecked because the callback receives a raw HttpResponse.
                    List<PostComment> postInfos = (List<PostComment>) t.getData();
                    if (page == 1) {
                        commentlistAll.clear();
                    }
                    commentlistAll.addAll(postInfos);
                    // Notifies the inner adapter, whose list is commentlistAll.
                    postCommentRclAdapter.notifyDataSetChanged();
                    // Goes up even when the page is empty; since isMore then turns false, no
                    // further page is requested from scrolling.
                    page++;
                    if (postInfos.size() <= 0) {
                        isMore = false;
                        refreshState(LoadingFooter.State.TheEnd);
                    } else {
                        isMore = true;
                    }
                } else {
                    // A non-"0" code gets the same retryable error footer as a network failure.
                    refreshState(LoadingFooter.State.NetWorkError);
                }
            }
        });
    }

    /**
     * Only the NetWorkError state gets a click listener, which retries the current page through
     * dataListRequest; the other states set no listener.
     */
    public void refreshState(LoadingFooter.State state) {

        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_video_details, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_video_details, pageCount, state, null);
        }
    }

    /**
     * Created as a field so that it exists before initRclAdapter attaches it to the list.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_video_details);
            // While a page is in flight the footer stays in Loading, and this return stops
            // repeated scroll events from sending duplicate requests.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            // Footer and request together: Loading is shown first, and the response moves the
            // footer to Normal, TheEnd or NetWorkError.
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            } else {
                refreshState(LoadingFooter.State.TheEnd);
            }
        }
    };

    /**
     * The fragment's arguments ask it to bind to the main edit box and to keep its bar and send
     * button visible. The list is bound as the content view it works beside, and the send listener
     * is attached before the fragment is added to fl_emotionview_main.
     */
    public void initEmotionMainFragment() {

        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean(EmotionMainFragment.BIND_TO_EDITTEXT, true);
        //隐藏控件
        bundle.putBoolean(EmotionMainFragment.HIDE_BAR_EDITTEXT_AND_BTN, false);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Hands the fragment the list as the content view it works beside.
        emotionMainFragment.bindToContentView(rcl_video_details);
        emotionMainFragment.setSendListener(new EmotionMainFragment.SendListener() {
            @Override
            public void sendContent(View v, String text) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(IndexKuaishipinVideoDetailsActivity.this, LoginActivity.class));
                } else {
                    // Empty text only shows a prompt; no request is sent.
                    if (StringUtil.isEmpty(text)) {
                        ToastUtil.shortToast(IndexKuaishipinVideoDetailsActivity.this, "请输入评论内容");
                    } else {
                        // The fragment's edit box is passed along so it can be cleared after a
                        // successful post.
                        postMapCommentRequest(text, (EditText) v);
                    }
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // Replaces whatever fragment is already in fl_emotionview_main.
        transaction.commit();
    }

    private void postMapCommentRequest(final String content, final EditText editText) {
        // Top-level comment: sent with the type "comment" and no target user.
        RetrofitClient.getInstance().postMapComment(topic_id + "", topic_title, content, "comment", new BaseSubscriber<HttpResponse>() {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse t) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(t));
                if (t.getCode().equals("0")) {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    // The input is cleared only on success, so a failed post keeps the typed text.
                    editText.setText("");
                    dataListRequestAddItem();

                    tv_comment_count.setText((Integer.parseInt(tv_comment_count.getText().toString()) + 1) + "");
                } else {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, "发帖失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        showLoadingDialog();
    }

    /**
     * Requests page 1 with size 1, that is, the newest comment, and inserts it at index 0 of the
     * inner adapter. It does not change page or isMore.
     */
    private void dataListRequestAddItem() {
        RetrofitClient.getInstance().postMapPostCommentList(topic_id + "", 1, 1, new BaseSubscriber<HttpResponse<List<PostComment>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                refreshState(LoadingFooter.State.NetWorkError);
                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse t) {
                // Like dataListRequest, it takes the footer out of Loading even though only one
                // item is inserted.
                RecyclerViewStateUtils.setFooterViewState(rcl_video_details, LoadingFooter.State.Normal);
                Log.i("onNext", new Gson().toJson(t));
                if (t.getCode().equals("0")) {
                    List<PostComment> postInfos = (List<PostComment>) t.getData();

                    // addItem on the inner adapter places the new comment before the existing
                    // ones; the header stays in front through the wrapper.
                    postCommentRclAdapter.addItem(0, postInfos.get(0));
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the player, for example to leave full screen, and then to the
        // emotion fragment. The activity finishes only if neither consumes it. Because of
        // short-circuit evaluation, the fragment is not asked when the player has already handled
        // back.
        if (!JZVideoPlayerStandard.backPress() && !emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every JZ player when the screen leaves the foreground, so playback
        // does not continue in the background.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * is_praise is the current state: 0 sends a like and 1 an unlike. For example, with zanCount 5
     * and is_zan 0, a success sets is_zan to 1 and shows "6". The new state is then posted on
     * EventBus.
     */
    private void raiseRequest(final int is_praise, final TextView tv_zan) {
        RetrofitClient.getInstance().postPraise(topic_id + "", is_praise, new BaseSubscriber<HttpResponse>() {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse t) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(t));
                Drawable drawable = ContextCompat.getDrawable(IndexKuaishipinVideoDetailsActivity.this, R.mipmap.post_zan_zan);
                // Bounds must be set here too, because the new drawable is applied with
                // setCompoundDrawables.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (t.getCode().equals("0")) {
                    // An unlike shows the plain heart and lowers the count; a like tints it and
                    // raises the count.
                    if (is_praise == 1) {
                        tv_zan.setCompoundDrawablesRelative(drawable, null, null, null);
                        is_zan = 0;
                        zanCount--;
                    } else if (is_praise == 0) {
                        ToastUtil.shortToast(IndexKuaishipinVideoDetailsActivity.this, "已赞");
                        Drawable drawable1 = Utils.tintDrawable(drawable, ContextCompat.getColor(IndexKuaishipinVideoDetailsActivity.this, R.color.main_bar_color));
                        tv_zan.setCompoundDrawables(drawable1, null, null, null);
                        is_zan = 1;
                        zanCount++;
                    }
                    tv_zan.setText(zanCount + "");

                    // Carries the new flag and count so that EventBus subscribers can update their
                    // own copy of this video.
                    KuaishipinVideoInfo kuaishipinVideoInfo = new KuaishipinVideoInfo();
                    kuaishipinVideoInfo.setIs_praise(is_zan);
                    if (is_zan == 1) {
                        kuaishipinVideoInfo.setPraise_count(zanCount);
                    } else if (is_zan == 0) {
                        kuaishipinVideoInfo.setPraise_count(zanCount);
                    }

                    // Tagged with the activity's name as the event key, followed by the updated
                    // info.
                    EventBus.getDefault().post(new MessageEventObject<String, Object>("IndexKuaishipinVideoDetailsActivity", kuaishipinVideoInfo));
                } else {
                    Toast.makeText(IndexKuaishipinVideoDetailsActivity.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        showLoadingDialog();
    }

    /**
     * 友盟代码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to UMShareAPI so the share flows started from the header get their
        // callbacks.
        super.onActivityResult(requestCode, resultCode, data);
        //回传回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows one post's details, loaded by topic id, with a header holding the author, text and image
 * grid, and two comment-list tabs below it. The post is fetched in dataRequest, and its success
 * path fills the header (setData) and builds the tabs (initPager). The praise, follow, collect,
 * comment and share actions call the server and keep a local 0/1 state in the is_* fields. After
 * each change the activity updates the IndexPostInfo passed in the intent and posts it on
 * EventBus. EventBus is registered in initView and unregistered in onDestroy.
 */
package com.galralin.zsxichuan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.IndexPostInfo;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.bean.PostDetailsInfo;
import com.galralin.zsxichuan.dialog.PreviewPhotoDialog;
import com.galralin.zsxichuan.fragment.PostCommentList1Fragment;
import com.galralin.zsxichuan.fragment.PostCommentList2Fragment;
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
import com.galralin.zsxichuan.widget.HeaderViewPager;
import com.google.gson.Gson;
import com.jaeger.ninegridimageview.ItemImageClickListener;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.umeng.socialize.UMShareAPI;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for a single post: header views, comment tabs, an emoji keyboard for writing comments,
 * and server calls that change the praise, collect and follow state.
 */
public class PostDetailsActivity extends BaseActivity {


    @BindView(R.id.iv_image)
    public ImageView iv_image;
    @BindView(R.id.nineGridLayout)
    NineGridImageView nineGridLayout;
    @BindView(R.id.iv_zan)
    public ImageView iv_zan;
    @BindView(R.id.iv_collect)
    public ImageView iv_collect;
    @BindView(R.id.tv_nickname)
    public TextView tv_nickname;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.iv_guanzhu)
    public ImageView iv_guanzhu;
    @BindView(R.id.tv_content)
    public TextView tv_content;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.tab_view)
    public TabLayout tab_view;
    @BindView(R.id.ll_title_bar)
    public View ll_title_bar;
    @BindView(R.id.ll_top_view)
    public View ll_top_view;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.iv_common_right)
    ImageView iv_common_right;

    @BindView(R.id.scrollableLayout)
    HeaderViewPager scrollableLayout;
    @BindView(R.id.vp_view)
    ViewPager vp_view;
    /**
     * Titles for the two tabs, in the same order as fragmentList; the pager adapter takes its page
     * count from this array's length.
     */
    String [] TABTITLES=new String[]{"全部评论","只看楼主"};
    //列表数据
    List<HeaderViewPagerFragment> fragmentList;
    /**
     * Emoji input panel; its send callback posts comments, and onBackPressed asks it first whether
     * to consume Back.
     */
    private EmotionMainFragment emotionMainFragment;
    @BindView(R.id.fl_content_content)
    View fl_content_content;

    /**
     * Id of the post shown, read from the "topic_id" extra; every request here and both comment
     * fragments use it.
     */
    String topic_id;
    /**
     * Set by setData from the loaded post and passed to the comment request and to both comment
     * fragments.
     */
    String topic_title;
    /**
     * Summary object passed by the caller; it may be null, and every update to it is guarded by a
     * null check before being broadcast.
     */
    IndexPostInfo indexPostInfo;
    /**
     * Index of the selected tab, updated in onPageSelected; it picks which comment list gets a
     * newly posted comment.
     */
    int pagerPosition=0;
    /**
     * Local flags where 1 means the user has praised, collected or followed and 0 means not;
     * setData seeds them and the request callbacks flip them.
     */
    int is_zan=0;
    int is_collection=0;
    int is_attention=0;
    int share_count=0;
    /**
     * Author's user id as a string, built in setData; used as the follow target and passed to the
     * profile screen.
     */
    String follow_user_id;
    /**
     * Measured height of the top header, taken after the post loads, so the view can scroll past
     * it when opened for commenting.
     */
    int headerHeight=0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_details;

    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        // Reads the extras, registers for EventBus, sets up the emoji panel and empty layout, then
        // starts the first load; tapping the empty layout shows loading and retries the same
        // request.
        super.initView();
        EventBus.getDefault().register(this);
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null) {
            topic_id=bundle.getString("topic_id");
            indexPostInfo = (IndexPostInfo) bundle.getSerializable("postDetailsInfo");
        }
        tv_common_title_name.setText("帖子详情");
        iv_common_right.setImageResource(R.mipmap.icon_share);
        initEmotionMainFragment();
        emptyLayoutAdd();
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayoutLoding();
                dataRequest();
            }
        });

        dataRequest();

    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 点赞
     */
    private void raiseRequest(final int is_praise){
        // The argument is the current praise state, not the target state: 0 asks the server to add
        // a praise and 1 asks it to remove one, as the success branch shows.
        RetrofitClient.getInstance().postPraise(topic_id, is_praise, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                Toast.makeText(PostDetailsActivity.this,ex.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }


            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")){
                    // Example: is_zan was 1, so onClick sent 1; on success the icon goes back to
                    // untinted, is_zan becomes 0, and the praise count drops by one.
                    if (is_praise==1){
                        ToastUtil.shortToast(PostDetailsActivity.this,"取消赞");
                        Drawable drawable = ContextCompat.getDrawable(PostDetailsActivity.this,R.mipmap.icon_zan);
                        iv_zan.setImageDrawable(drawable);
                        is_zan=0;
                    }else if (is_praise==0){
                        ToastUtil.shortToast(PostDetailsActivity.this,"已赞");
                        Drawable drawable = ContextCompat.getDrawable(PostDetailsActivity.this,R.mipmap.icon_zan);
                        Drawable drawableRed = Utils.tintDrawable(drawable, ContextCompat.getColor(PostDetailsActivity.this, R.color.main_bar_color));
                        iv_zan.setImageDrawable(drawableRed);
                        is_zan=1;
                    }
                    if (indexPostInfo!=null){
                        indexPostInfo.setIs_praise(is_zan);
                        // Changes the cached praise count by one in the direction of the new
                        // state, so subscribers can show it without reloading.
                        if (is_zan==1){
                            indexPostInfo.setPraise_count(indexPostInfo.getPraise_count()+1);
                        }else if (is_zan==0){
                            indexPostInfo.setPraise_count(indexPostInfo.getPraise_count()-1);
                        }
                        EventBus.getDefault().post(new MessageEventObject<>("postDetailsInfo",indexPostInfo));
                    }
                }else {
                    Toast.makeText(PostDetailsActivity.this,httpResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The loading dialog is shown after the call is made; both callbacks hide it.
        showLoadingDialog();
    }

    /**
     * 关注
     */
    private void addfollowRequest(final int is_yes){
        // Only called with 0 from onClick, and only while is_attention is 0; on success the follow
        // button is hidden.
        RetrofitClient.getInstance().postAddfollow(follow_user_id, is_yes, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                Toast.makeText(PostDetailsActivity.this,ex.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }


            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")){
                    ToastUtil.shortToast(PostDetailsActivity.this,"已关注");
                    is_attention=1;
                    iv_guanzhu.setVisibility(View.GONE);
                    if (indexPostInfo!=null){
                        indexPostInfo.setIs_attention(1);
                        EventBus.getDefault().post(new MessageEventObject<>("postDetailsInfo",indexPostInfo));
                    }
                }else {
                    Toast.makeText(PostDetailsActivity.this,httpResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * 收藏
     */
    private void collectionRequest(final int is_yes){
        // As with praise, is_yes is the current state: 0 collects the post (tinted star,
        // is_collection 1) and 1 uncollects it (plain star, is_collection 0).
        RetrofitClient.getInstance().postAddCollect(topic_id, is_yes, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                Toast.makeText(PostDetailsActivity.this,ex.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }


            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")){
                    Drawable drawableCollect = ContextCompat.getDrawable(PostDetailsActivity.this,R.mipmap.icon_star);
                    if (is_yes==0) {
                        Drawable drawableRed = Utils.tintDrawable(drawableCollect, ContextCompat.getColor(PostDetailsActivity.this, R.color.main_bar_color));
                        iv_collect.setImageDrawable(drawableRed);
                        is_collection=1;
                        ToastUtil.shortToast(PostDetailsActivity.this,"已收藏");
                    }else if (is_yes==1){
                        iv_collect.setImageDrawable(drawableCollect);
                        is_collection=0;
                        ToastUtil.shortToast(PostDetailsActivity.this,"取消收藏");
                    }
                }else {
                    Toast.makeText(PostDetailsActivity.this,httpResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * Loads the post; on code "0" it fills the header and builds the tabs, otherwise it shows the
     * network-error empty layout and the server message.
     */
    private void dataRequest(){
        RetrofitClient.getInstance().postMapPostDetails(topic_id,  new BaseSubscriber<HttpResponse<PostDetailsInfo>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                emptyLayoutNetworkError();
                Toast.makeText(PostDetailsActivity.this,ex.message,Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onNext(HttpResponse<PostDetailsInfo> userInfoHttpResponse) {
                Log.i("onNext",new Gson().toJson(userInfoHttpResponse));
                if (userInfoHttpResponse.getCode().equals("0")){
                    // After about 100 ms the header is measured on ll_top_view's next layout pass,
                    // and after about another 100 ms the empty layout is hidden, so content
                    // appears roughly 200 ms after success.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_top_view.post(new Runnable() {
                                @Override
                                public void run() {
                                    //打开评论时滚过头部
                                    headerHeight=ll_top_view.getMeasuredHeight();
                                    // With the "isComment" extra set to true, the outer layout
                                    // scrolls down by the header height so the comment tabs appear
                                    // at the top.
                                    if (getIntent()!=null&&getIntent().getBooleanExtra("isComment",false)){
                                        scrollableLayout.scrollBy(0, headerHeight);
                                    }
                                }
                            });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    emptyLayoutHideLayout();
                                }
                            },100);
                        }
                    },100);
                    // setData must run before initPager, because initPager copies topic_title into
                    // the fragments' arguments.
                    PostDetailsInfo postDetailsInfo=userInfoHttpResponse.getData();
                    setData(postDetailsInfo);
                    initPager();
                }else {
                    emptyLayoutNetworkError();
                    Toast.makeText(PostDetailsActivity.this,userInfoHttpResponse.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 评论
     */
    private void postMapCommentRequest(final String content, final EditText editText){
        // Sends the comment text with the topic id and title; the editText argument is cleared
        // only when the server returns code "0".
        RetrofitClient.getInstance().postMapComment(topic_id,topic_title, content,"comment",new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                Toast.makeText(PostDetailsActivity.this,ex.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }


            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")){
                    Toast.makeText(PostDetailsActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                    if (indexPostInfo!=null){
                        indexPostInfo.setComment_count(indexPostInfo.getComment_count()+1);
                        EventBus.getDefault().post(new MessageEventObject<>("postDetailsInfo",indexPostInfo));
                    }
                    editText.setText("");
                    // Example: the user is on the second tab, so pagerPosition is 1 and the
                    // content goes out as "postDetails2"; any other position posts nothing.
                    switch (pagerPosition){
                        case 0:
                            EventBus.getDefault().post(new MessageEvent<>("postDetails1",content));
                            break;
                        case 1:
                            EventBus.getDefault().post(new MessageEvent<>("postDetails2",content));
                            break;
                    }

                }else {
                    Toast.makeText(PostDetailsActivity.this,"发帖失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * 回复成功后更新评论数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageDetails(MessageEventObject<String,Object> event){
        // Handles the "replySuccess" event; other messages on this type are ignored. On a match it
        // adds one to the cached comment count and rebroadcasts the post.
        if (event.getMessage().equals("replySuccess")){
            if (indexPostInfo!=null){
                indexPostInfo.setComment_count(indexPostInfo.getComment_count()+1);
                EventBus.getDefault().post(new MessageEventObject<>("postDetailsInfo",indexPostInfo));
            }

        }
    }

    /**
     * Fills the header and seeds is_attention, is_collection and is_zan from the server's values,
     * so later taps send the right current state.
     */
    private void setData(PostDetailsInfo data){
        GlideUtils.loadImageViewUser(this,data.getUser_avatar(),iv_image);
        tv_title.setText(data.getTitle());
        tv_nickname.setText(data.getUser_nickname());
        tv_time.setText(data.getAdd_time());
        tv_content.setText(data.getContent());
        topic_title=data.getTitle();
        // The image grid is shown whenever the list is non-null, including an empty list; a null
        // list hides it.
        if(data.getImglist() != null) {  //加载网格图片
            nineGridLayout.setVisibility(View.VISIBLE);
            initNineGridView(data.getImglist());
        } else {
            nineGridLayout.setVisibility(View.GONE);
        }

        follow_user_id=data.getUser_id()+"";
        final int Is_attention=data.getIs_attention();
        final int Is_praise=data.getIs_praise();
        int Is_collection=data.getIs_collection();
        is_attention=Is_attention;
        String user_id= PropertyUtil.getPropertyUtil().getUserInfo().getUser_id();
        // The follow button stays hidden on the user's own post; otherwise it shows only while
        // is_attention is 0.
        if (user_id.equals(String.valueOf(data.getUser_id()))){
            iv_guanzhu.setVisibility(View.GONE);
        }else {
            if  (Is_attention==0){
                iv_guanzhu.setVisibility(View.VISIBLE);
            }else {
                iv_guanzhu.setVisibility(View.GONE);
            }
        }

        is_collection=Is_collection;
        // Only 0 and 1 set the star icon; any other value leaves it as it was, while is_collection
        // still takes the raw value.
        if (Is_collection==0){
            Drawable drawable = ContextCompat.getDrawable(this,R.mipmap.icon_star);
            iv_collect.setImageDrawable(drawable);
        }else if (Is_collection==1){
            Drawable drawable = ContextCompat.getDrawable(this,R.mipmap.icon_star);
            Drawable drawableRed = Utils.tintDrawable(drawable, ContextCompat.getColor(this, R.color.main_bar_color));
            iv_collect.setImageDrawable(drawableRed);
        }
        is_zan=Is_praise;
        if (Is_praise==0){
            Drawable drawable = ContextCompat.getDrawable(this,R.mipmap.icon_zan);
            iv_zan.setImageDrawable(drawable);
        }else if (Is_praise==1){
            Drawable drawable = ContextCompat.getDrawable(this,R.mipmap.icon_zan);
            Drawable drawableRed = Utils.tintDrawable(drawable, ContextCompat.getColor(this, R.color.main_bar_color));
            iv_zan.setImageDrawable(drawableRed);
        }
    }

    /**
     * Grid adapter that loads each image URL through GlideUtils; taps are handled by the listener
     * set in initNineGridView, and returning true from the long-click callback consumes long
     * presses.
     */
    private NineGridImageViewAdapter<String> mAdapter  = new NineGridImageViewAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            GlideUtils.loadImageView(context, s, imageView);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
        }

        @Override
        protected boolean onItemImageLongClick(Context context, ImageView imageView, int index, List<String> list) {
            return true;
        }
    };

    /**
     * Shows at most nine images with a gap of 12; a tap opens PreviewPhotoDialog on the full list,
     * starting at the tapped index.
     */
    void initNineGridView(final List<String> mList) {
        nineGridLayout.setMaxSize(9);
        nineGridLayout.setGap(12);
        nineGridLayout.setAdapter(mAdapter);
        nineGridLayout.setImagesData(mList);
        nineGridLayout.setItemImageClickListener(new ItemImageClickListener<String>() {
            @Override
            public void onItemImageClick(Context context, ImageView imageView, int index, List<String> mList) {
                Log.d("onItemImageClick", mList.get(index));
                (new PreviewPhotoDialog(context,R.style.dialog,(ArrayList)mList,index)).show();
            }
        });
    }

    /**
     * 初始化
     */
    private void initPager(){
        // Makes new fragments and adapters on every call, so each successful dataRequest,
        // including a retry, rebuilds the tabs.
        fragmentList = new ArrayList<>();
        final PostCommentList1Fragment postCommentList1Fragment=new PostCommentList1Fragment();
        PostCommentList2Fragment postCommentList2Fragment=new PostCommentList2Fragment();

        // Both fragments get the same Bundle instance holding topic_id and topic_title.
        Bundle mBundle=new Bundle();
        mBundle.putString("topic_id",topic_id);
        mBundle.putString("topic_title",topic_title);
        postCommentList1Fragment.setArguments(mBundle);
        postCommentList2Fragment.setArguments(mBundle);
        fragmentList.add(postCommentList1Fragment);
        fragmentList.add(postCommentList2Fragment);

        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        vp_view.setAdapter(mAdapter);
        // The pager and tabs are linked both by explicit listeners and by setupWithViewPager, so
        // swipes and tab taps stay in sync.
        vp_view.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_view));
        tab_view.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_view));
        tab_view.setupWithViewPager(vp_view);
        vp_view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Points the outer scroll layout at the list of the tab now shown, so header
                // collapse follows the visible list.
                scrollableLayout.setCurrentScrollableContainer(fragmentList.get(position));
                pagerPosition=position;

            }
        });
        // The first tab is shown at start, so its list is set as the scroll container before any
        // page change.
        scrollableLayout.setCurrentScrollableContainer(fragmentList.get(0));
    }

    /* ViewPager的适配器 */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return TABTITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABTITLES[position];
        }
    }


    @Override
    @OnClick({R.id.common_iv_back,R.id.iv_guanzhu,R.id.iv_image,R.id.iv_zan,R.id.iv_collect,R.id.iv_common_right})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.iv_guanzhu:
                // When the stored token is empty, each protected action opens LoginActivity
                // instead of calling the server.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    if (is_attention==0){
                        addfollowRequest(0);
                    }
                }

                break;
            case R.id.iv_image:
                // Opens the author's profile with the author id and the current follow flag.
                Intent intent=new Intent(this,MyInformationActivity.class);
                intent.putExtra("other_user_id",follow_user_id);
                intent.putExtra("isGuanzhu",is_attention);
                startActivity(intent);
                break;
            case R.id.iv_zan:
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    // Sends the current praise state; raiseRequest turns 0 into add and 1 into
                    // remove.
                    if (is_zan==0){
                        raiseRequest(0);
                    }else if (is_zan==1){
                        raiseRequest(1);
                    }
                }

                break;
            case R.id.iv_collect:
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    if (is_collection==0){
                        collectionRequest(0);
                    }else if (is_collection==1){
                        collectionRequest(1);
                    }
                }

                break;
            case R.id.iv_common_right:
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(this,LoginActivity.class));
                }else {
                    // On a reported share success the cached share count goes up by one and is
                    // broadcast; with no IndexPostInfo nothing is counted.
                    ShareActionUtils shareActionUtils=new ShareActionUtils(this);
                    shareActionUtils.UMShareCustomDialog();
                    shareActionUtils.setOnShareSuccessListener(new ShareActionUtils.OnShareSuccessListener() {
                        @Override
                        public void onShareSuccessListener() {
                            if (indexPostInfo!=null){
                                share_count=indexPostInfo.getShare_count()+1;
                                indexPostInfo.setShare_count(share_count);
                                EventBus.getDefault().post(new MessageEventObject<>("postDetailsInfo",indexPostInfo));
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * Builds the emoji panel bound to the content view and an edit box, and places it in
     * fl_emotionview_main. It runs in initView before any data loads.
     */
    public void initEmotionMainFragment(){
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean(EmotionMainFragment.BIND_TO_EDITTEXT, true);
        //是否隐藏控件
        bundle.putBoolean(EmotionMainFragment.HIDE_BAR_EDITTEXT_AND_BTN, false);

        //创建实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(fl_content_content);
        emotionMainFragment.setSendListener(new EmotionMainFragment.SendListener() {
            @Override
            public void sendContent(View view,String content) {
                // The send callback checks login first, then rejects empty text with a toast;
                // otherwise the view is cast to EditText so the request can clear it on success.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(PostDetailsActivity.this,LoginActivity.class));
                }else {
                    if (StringUtil.isEmpty(content)){
                        ToastUtil.shortToast(PostDetailsActivity.this,"请输入评论内容");
                    }else {
                        postMapCommentRequest(content,(EditText)view);
                    }
                }

            }
        });
        //将fragment添加到改变的主控件
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        //拦截物理返回按键
        if (!emotionMainFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI, which the share flow started from onClick
        // depends on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

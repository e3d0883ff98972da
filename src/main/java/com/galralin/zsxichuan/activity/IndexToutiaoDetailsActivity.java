/*
 * Shows an article page in a WebView and, once that first page has finished loading, builds a
 * paged comment list below it. New comments come from the emotion keyboard fragment's send button,
 * and replies come from a dialog opened on a list item; both need a non-empty stored token,
 * otherwise LoginActivity is started. The comment list is filled by dataListRequest, which runs on
 * pull to refresh (page reset to 1) and on scrolling to the end (next page); these paths share
 * page, isMore, isRefresh and listRequest. After a successful post, dataListRequestOne fetches a
 * single comment and puts it at the top instead of reloading the list.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.IndexToutiaoCommentRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.ToutiaoCommentInfo;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DeviceUtil;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ShareActionUtils;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import java.util.ArrayList;
import java.util.List;

public class IndexToutiaoDetailsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_common_right)
    ImageView iv_common_right;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;
    @BindView(R.id.empty_layout_fill)
    EmptyLayout empty_layout_fill;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    /**
     * Not bound by ButterKnife: replayDialog assigns it each time it inflates the dialog layout,
     * so it always refers to the most recently opened reply dialog, which postMapReplyRequest
     * clears on success.
     */
    EditText item_common_reply_edittext;

    /**
     * Stays null until initRclAdapter runs from onPageFinished; that null check is what keeps the
     * list from being rebuilt.
     */
    IndexToutiaoCommentRclAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to the adapter: a page-1 reply replaces its contents, later pages
     * append, and replayDialog reads the tapped comment from it by position.
     */
    List<ToutiaoCommentInfo> dateAllList = new ArrayList<>();
    /**
     * Both fall back to 0 when the intent has no such extra; article_id is sent with every
     * comment, reply and list request.
     */
    int article_id,category_id;
    /**
     * Next page to request; it advances only after a non-empty page. Example: pages 1 and 2 each
     * return items, so page is 3; a pull to refresh sets it back to 1.
     */
    int page = 1;
    /**
     * Page size for dataListRequest, also passed to the footer state calls.
     */
    int page_count = 10;
    /**
     * Counts the comment page requests. Only the reply to the latest one is shown, so a pull to
     * refresh replaces a page that is still loading.
     */
    int listRequest = 0;

    /**
     * Turned false by an empty page, which stops onLoadNextPage from asking for more; any later
     * non-empty page turns it true again.
     */
    boolean isMore  = true;//上拉是否     刷新
    /**
     * true for a pull to refresh, false once a scroll load has started; hideLoding and error end
     * the refresh header only when page is 1 and this is true.
     */
    boolean isRefresh  = true;//此次 刷新  是需要展示加载框    还是刷新

    /**
     * Read from the intent: url is loaded into the WebView, title is sent with comments and
     * replies, and all three feed the share dialog.
     */
    String url=null;
    String title=null;
    String content=null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toutiao_details;
    }

    @Override
    public void initView() {
        super.initView();
        iv_common_right.setImageResource(R.mipmap.icon_share);
        Intent intent = getIntent();
        // A missing string extra comes back as null here, while a null intent gives empty strings
        // instead.
        if(intent!=null){
            article_id=intent.getIntExtra("article_id",0);
            url=intent.getStringExtra("url");
            title=intent.getStringExtra("title");
            content=intent.getStringExtra("content");
            category_id=intent.getIntExtra("category_id",0);
        }else {
            url="";
            title="";
            content="";
        }
        // initWebView has to follow the extras because it loads url at once; the comment list
        // waits for onPageFinished instead.
        initWebView();
        initEmotionMainFragment();
        initRefresh();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 初始化刷新组件
     */
    private void initRefresh(){
        // The layout's own load-more is switched off because paging at the end of the list is
        // driven by mOnScrollListener and the list footer.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes onNext clear dateAllList before adding, and isRefresh
                // makes hideLoding or error close the pull header.
                page=1;
                isRefresh=true;
                dataListRequest();
            }
        });
    }

    /**
     * 初始化开始请求数据
     */
    private void initRclAdapter(){
        // The comment adapter is wrapped in a HeaderAndFooterRecyclerViewAdapter, and the footer
        // states set through RecyclerViewStateUtils act on this same rcl_view.
        linearLayoutManager = new LinearLayoutManager(this);
        rcl_view.setLayoutManager(linearLayoutManager);
        adapter=new IndexToutiaoCommentRclAdapter(this,dateAllList);
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_view.addOnScrollListener(mOnScrollListener);
        // With nested scrolling off, the list does not pass nested scroll events to its parent.
        rcl_view.setNestedScrollingEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        rcl_view.addItemDecoration(dividerItemDecoration);
        // Only the reply action does anything; a plain item click is ignored.
        adapter.setOnItemClickListener(new IndexToutiaoCommentRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onReplyClick(View view, int position) {
                //回复
                replayDialog(position);
            }
        });
        // The first page is requested only here, after the adapter exists, because onNext calls
        // adapter.notifyDataSetChanged.
        dataListRequest();
    }

    @Override
    @OnClick({R.id.common_iv_back,R.id.iv_common_right})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.iv_common_right:
                // Sharing needs a logged-in user: an empty token opens LoginActivity and nothing
                // is shared.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    ShareActionUtils shareActionUtils=new ShareActionUtils(this,title,content,"",url);
                    shareActionUtils.UMShareCustomDialogWeb();
                    shareActionUtils.setOnShareSuccessListener(new ShareActionUtils.OnShareSuccessListener() {
                        @Override
                        public void onShareSuccessListener() {

                        }
                    });
                }
                break;
        }
    }

    /**
     * With NetWorkError the footer gets a click listener that repeats dataListRequest with the
     * unchanged page; every other state is set without a listener.
     */
    public void refreshState(LoadingFooter.State state) {
        if(state== LoadingFooter.State.NetWorkError){
            RecyclerViewStateUtils.setFooterViewState(this, rcl_view,page_count , state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        }else {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_view,page_count , state, null);
        }
    }


    /**
     * Posts a plain comment with type "comment". On code "0" it clears the editor handed in by the
     * emotion fragment and calls dataListRequestOne, which shows its own loading dialog, to put
     * the new comment at the top.
     */
    private void postMapToutaioComment(String comment,final EditText editText){
        RetrofitClient.getInstance().postMapToutaioComment(article_id,title,comment,"comment",new BaseSubscriber<HttpResponse>() {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(IndexToutiaoDetailsActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse HttpResponse) {
                hideLoadingDialog();
                Log.i( "onNext",new Gson().toJson(HttpResponse));
                // The code is compared as a string; any value other than "0" is reported as a
                // failed comment.
                if (HttpResponse.getCode().equals("0")){
                    Toast.makeText(IndexToutiaoDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    editText.setText("");
                    dataListRequestOne();
                }else {
                    Toast.makeText(IndexToutiaoDetailsActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * 数据请求
     */
    private void dataListRequest(){
        // Each call takes the next request number, starting at 1. Example: page 2 is loading as
        // request 4 when a pull to refresh starts request 5; request 4's reply then fails the
        // check below and only resets the footer to Normal.
        final int request = ++listRequest;
        RetrofitClient.getInstance().postToutaioCommentList(article_id,page,page_count,new BaseSubscriber<HttpResponse<List<ToutiaoCommentInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // error reads the current page and isRefresh fields, not the values at the time of
                // the request.
                error(page,isRefresh);
            }

            @Override
            public void onNext(HttpResponse HttpResponse) {
                if (request != listRequest) {
                    RecyclerViewStateUtils.setFooterViewState(rcl_view, LoadingFooter.State.Normal);
                    return;
                }
                // Runs before the code check, so the refresh header or footer stops loading
                // whatever the server answers.
                hideLoding(page,isRefresh);
                Log.i( "onNext",new Gson().toJson(HttpResponse));
                if (HttpResponse.getCode().equals("0")){
                    List<ToutiaoCommentInfo> dataList=(List<ToutiaoCommentInfo>)HttpResponse.getData();
                    // Page 1 replaces the list; any later page is appended.
                    if (page==1){
                        dateAllList.clear();
                    }
                    dateAllList.addAll(dataList);
                    adapter.notifyDataSetChanged();
                    // An empty page ends paging with the TheEnd footer. Example: with 10 comments,
                    // page 1 returns 10 and page becomes 2; page 2 returns none, so isMore turns
                    // false. A short but non-empty page still advances page.
                    if (dataList.size()>0){
                        page++;
                        isMore=true;
                    }else {
                        isMore=false;
                        refreshState(LoadingFooter.State.TheEnd);
                    }

                }else {
                    // A non-zero code is handled like a network failure, plus a toast of the
                    // server's message.
                    error(page,isRefresh);
                    ToastUtil.shortToast(IndexToutiaoDetailsActivity.this,HttpResponse.getMsg());
                }
            }
        });
    }

    /**
     * Example: after a scroll load page is above 1, so only the footer is reset to Normal; with
     * page 1 the header is closed as successful only for a pull to refresh.
     */
    public void hideLoding(int page,boolean isRefresh){
        if (page==1){
            if (isRefresh){
                refreshLayout.finishRefresh(true);
            }
        }else {
            RecyclerViewStateUtils.setFooterViewState(rcl_view, LoadingFooter.State.Normal);
        }
    }

    /**
     * Mirror of hideLoding: a failed pull refresh on page 1 closes the header as failed, and a
     * failed later page shows the NetWorkError footer with its retry listener.
     */
    public void error(int page,boolean isRefresh){
        if (page==1){
            if (isRefresh){
                refreshLayout.finishRefresh(false);
            }
        }else {
            refreshState(LoadingFooter.State.NetWorkError);
        }
    }

    /**
     * Sends a reply with type "reply": the target user's id and nickname, the text being replied
     * to as content, and the new text as reply_content. On code "0" it inserts the newest comment
     * at the top and clears the dialog's EditText.
     */
    private void postMapReplyRequest(String to_user_id,
                                     String to_user_nickname,
                                     String content,
                                     String reply_content){
        RetrofitClient.getInstance().postMapToutaioReply(article_id,title,
                to_user_id,to_user_nickname,content,"reply",reply_content,
                new BaseSubscriber<HttpResponse>() {

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                        Toast.makeText(IndexToutiaoDetailsActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(HttpResponse httpResponse) {
                        hideLoadingDialog();
                        Log.i( "onNext",new Gson().toJson(httpResponse));
                        if (httpResponse.getCode().equals("0")){
                            Toast.makeText(IndexToutiaoDetailsActivity.this,"回复成功", Toast.LENGTH_SHORT).show();
                            dataListRequestOne();
                            // This scroll runs before the inserted comment arrives;
                            // dataListRequestOne scrolls to the top again after adding it.
                            linearLayoutManager.scrollToPositionWithOffset(0,0);
                            item_common_reply_edittext.setText("");
                        }else {
                            Toast.makeText(IndexToutiaoDetailsActivity.this,"回复失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        showLoadingDialog();
    }

    /**
     * 数据请求
     */
    private void dataListRequestOne(){
        showLoadingDialog();
        RetrofitClient.getInstance().postToutaioCommentList(article_id,1,1,new BaseSubscriber<HttpResponse<List<ToutiaoCommentInfo>>>() {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse HttpResponse) {
                hideLoadingDialog();
                Log.i( "onNext",new Gson().toJson(HttpResponse));
                if (HttpResponse.getCode().equals("0")){
                    List<ToutiaoCommentInfo> dataList=(List<ToutiaoCommentInfo>)HttpResponse.getData();
                    // An empty result inserts nothing and only closes the loading dialog.
                    if (dataList.size()>0){
                        ToutiaoCommentInfo toutiaoCommentInfo=dataList.get(0);
                        adapter.addItem(0,toutiaoCommentInfo);
                        linearLayoutManager.scrollToPositionWithOffset(0,0);
                    }
                }else {
                    hideLoadingDialog();
                }
            }
        });
    }



    /**
     * Called by the scroll listener when the list reaches its end.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A page that is still loading is not asked for again.
            if (RecyclerViewStateUtils.getFooterViewState(rcl_view) == LoadingFooter.State.Loading) {
                return;
            }
            // If page is still 1, as after a failed first load, isRefresh false makes hideLoding
            // and error leave the refresh header alone.
            isRefresh=false;
            if (isMore){
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    /**
     * 初始化WebView
     */
    public void initWebView() {
        //WebView加载web资源
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width and scales
        // it to fit the screen; zoom is off.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);

        //设置 缓存模式
        if (DeviceUtil.isConnected(getApplicationContext())){
            // Online the normal cache rules apply; offline, cached resources are used even when
            // expired and the network only for what is not cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient(){
            //点击网页里面的链接还是在当前的 webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // tel: links go to the system through an ACTION_VIEW intent; every other link is
                // loaded in this WebView, and returning true stops the WebView from handling the
                // URL itself.
                if (url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //网页成功显示，显示评论布局
                empty_layout_fill.setErrorType(EmptyLayout.HIDE_LAYOUT);
                // Later pages (a link, or back in the page history) keep the list made for the first.
                if (adapter == null) {
                    initRclAdapter();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //网页加载中
                empty_layout_fill.setErrorType(EmptyLayout.NETWORK_LOADING);
            }
        });
    }

    //点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the activity only when there is
        // none; returning true consumes the key, while other keys take the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the reply dialog for the comment at position, which indexes dateAllList directly. The
     * quoted text is the comment's reply_content when present, else its content. The token is only
     * checked when the confirm button is pressed, so the dialog opens for logged-out users too;
     * the dialog is cancelled only after a reply has actually been sent.
     */
    public void replayDialog(final int position){
        View viewEditview= LayoutInflater.from(this).inflate(R.layout.dialog_item_comment_editview,null);
        item_common_reply_edittext = (EditText)viewEditview.findViewById(R.id.item_common_edittext);
        ToutiaoCommentInfo comment=dateAllList.get(position);
        final String to_user_id=""+comment.getUser_id();
        final String to_user_nickname=comment.getUser_nickname();
        item_common_reply_edittext.setHint("@"+to_user_nickname);
        final String commentContent;
        if (StringUtil.isEmpty(comment.getReply_content())){
            commentContent=comment.getContent();
        }else {
            commentContent=comment.getReply_content();
        }
        DialogHelp.getConfirmDialog(this, "回复", viewEditview, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(IndexToutiaoDetailsActivity.this, LoginActivity.class));
                }else {
                    String replayContent=item_common_reply_edittext.getText().toString();
                    if (StringUtil.isEmpty(replayContent)){
                        ToastUtil.shortToast(IndexToutiaoDetailsActivity.this,"请输入回复内容");
                    }else {
                        postMapReplyRequest(to_user_id,to_user_nickname,commentContent,replayContent);
                        dialog.cancel();
                    }
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
        // A 300 ms delay gives the dialog time to appear before focus and the soft keyboard are
        // requested for its EditText, on the main thread.
        item_common_reply_edittext.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(item_common_reply_edittext);
            }
        },300);
    }


    /**
     * 弹出键盘
     * @param edittext
     */
    public void showKeyboard(EditText edittext){
        // Makes the field focusable, requests focus and then asks the input method to show the
        // keyboard; a null field is ignored.
        if(edittext!=null){
            edittext.setFocusable(true);
            edittext.setFocusableInTouchMode(true);
            edittext.requestFocus();
            InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(edittext,0);
        }
    }

    /**
     * Handed to the emotion fragment through bindToContentView in initEmotionMainFragment.
     */
    @BindView(R.id.fl_content)
    View fl_content;//触摸隐藏键盘的View
    private EmotionMainFragment emotionMainFragment;

    @BindView(R.id.fl_emotionview_main)
    FrameLayout fl_emotionview_main;

    @BindView(R.id.root_view)
    View root_view;

    /**
     * 初始化表情键盘fragment
     */

    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean(EmotionMainFragment.BIND_TO_EDITTEXT, true);
        //不隐藏控件
        bundle.putBoolean(EmotionMainFragment.HIDE_BAR_EDITTEXT_AND_BTN, false);
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(fl_content);
        emotionMainFragment.setSendListener(new EmotionMainFragment.SendListener() {
            @Override
            public void sendContent(View editText,String comment) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                    startActivity(new Intent(IndexToutiaoDetailsActivity.this, LoginActivity.class));
                }else {
                    //普通评论回复
                    if (StringUtil.isEmpty(comment)){
                        ToastUtil.shortToast(IndexToutiaoDetailsActivity.this,"请输入评论内容");
                    }else {
                        postMapToutaioComment(comment,(EditText)editText);
                    }
                }
            }
        });
        //替换fragment
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

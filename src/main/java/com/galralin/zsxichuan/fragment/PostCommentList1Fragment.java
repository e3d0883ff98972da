/*
 * Shows a topic's comments as a paged RecyclerView list with a loading footer, and lets the user
 * reply to any comment. Scrolling to the end triggers dataListRequest, which appends the next page
 * to commentListAll and advances page, while refreshState switches the footer between loading, end
 * and retryable error. Tapping reply opens a dialog whose confirmed text goes to
 * postMapReplyRequest. A successful reply, or a "postDetails1" EventBus message, runs
 * dataListRequestAddItem, which fetches the newest single comment and inserts it at the top. The
 * fragment expects arguments holding "topic_id" and "topic_title" before its view is created.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.LoginActivity;
import com.galralin.zsxichuan.adapter.PostCommentRclAdapter;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.bean.PostComment;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子评论列表
 */
public class PostCommentList1Fragment extends HeaderViewPagerFragment {

    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;
    private Unbinder unbinder;

    /**
     * Every comment loaded so far, in display order. replayDialog reads from it by the clicked
     * position, so positions must match this list.
     */
    List<PostComment> commentListAll=new ArrayList<>();
    /**
     * Next page number to request. It starts at 1 and advances only after a successful response,
     * so an error followed by a footer retry asks for the same page again.
     */
    int page=1;
    /**
     * Page size sent with each list request. It is also passed to the footer helper in
     * refreshState.
     */
    int pageCount=10;
    PostCommentRclAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    LinearLayoutManager linearLayoutManager;
    /**
     * Turns false once a page comes back empty. After that, reaching the end of the list only
     * shows the TheEnd footer and sends no request.
     */
    boolean isMore=true;
    String topic_id;
    String topic_title;
    /**
     * Runs each time the list is scrolled to its end. If the footer already shows Loading, a
     * request is in flight and this returns, so scrolling never starts a second overlapping
     * request.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_view);
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if(isMore){
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }else{
                refreshState(LoadingFooter.State.TheEnd);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_post_comment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroy. While registered, onEventMessage receives posts
        // on the main thread. A view made again for the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
         initView(view);
        return view;
    }



    /**
     * 初始化布局
     */
    @Override
    public void initView(View view) {
        // The arguments must have been set with "topic_id" and "topic_title". Both feed every list
        // and reply request made later.
        Bundle bundle=getArguments();
        topic_id=bundle.getString("topic_id");
        topic_title=bundle.getString("topic_title");
        initPostAdapter();
    }

    /**
     * Does nothing when given null. The view is made focusable and asked for focus before the
     * input method is asked to show, since the soft keyboard attaches to the focused view.
     */
    public void showKeyboard(EditText mEtComment) {
        if (mEtComment != null) {
            //设置可获得焦点
            mEtComment.setFocusable(true);
            mEtComment.setFocusableInTouchMode(true);
            //请求获得焦点
            mEtComment.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) mEtComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEtComment, 0);
        }
    }

    private void initPostAdapter(){
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rcl_view.setLayoutManager(linearLayoutManager);
        // The list is handed to the adapter, and later changes to it are followed by
        // notifyDataSetChanged. The third argument is 1 in the other comment list fragment.
        adapter = new PostCommentRclAdapter(getActivity(),commentListAll,0);
        mHeaderAndFooterRecyclerViewAdapter=new HeaderAndFooterRecyclerViewAdapter(adapter);

        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_view.addOnScrollListener(mOnScrollListener);

        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = getResources().getDrawable(R.drawable.shap_recycleview_divider_thin);
        dividerItemDecoration.setDrawable(horizontalDivider);
        rcl_view.addItemDecoration(dividerItemDecoration);
        // Tapping an item does nothing; only the reply control on an item opens the reply dialog
        // for that position.
        adapter.setOnItemClickListener(new PostCommentRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onReplyClick(View view, int position) {
                replayDialog(position);
            }
        });

        // The first page is requested as part of setup, so each view creation starts a load from
        // the current page value.
        dataListRequest();
    }


    private void dataListRequest(){

        RetrofitClient.getInstance().postMapPostCommentList(topic_id,page,pageCount, new BaseSubscriber<HttpResponse<List<PostComment>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                refreshState(LoadingFooter.State.NetWorkError);
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                // The footer goes back to Normal before the response code is checked, then is
                // replaced by TheEnd or NetWorkError where those apply.
                RecyclerViewStateUtils.setFooterViewState(rcl_view,LoadingFooter.State.Normal);
                Log.i("onNext",new Gson().toJson(httpResponse));
                if(httpResponse.getCode().equals("0")){
                    List<PostComment>postInfos=(List<PostComment>)httpResponse.getData();
                    // Example: a first successful response for page 1 with 10 items leaves page at
                    // 2 and commentListAll at 10 items. The next scroll to the end then asks for
                    // page 2.
                    page++;
                    commentListAll.addAll(postInfos);
                    adapter.notifyDataSetChanged();
                    // An empty page marks the end: isMore becomes false and the footer shows
                    // TheEnd. A non-empty page keeps loading enabled, even if it holds fewer than
                    // pageCount items.
                    if(postInfos.size()>0){
                        isMore=true;
                    }else{
                        isMore=false;
                        refreshState(LoadingFooter.State.TheEnd);
                    }
                }else{
                    refreshState(LoadingFooter.State.NetWorkError);
                }
            }
        });
    }

    private void dataListRequestAddItem(){

        // Asks for page 1 with a page size of 1, that is, only the first comment the server
        // returns. Neither page nor isMore is touched.
        RetrofitClient.getInstance().postMapPostCommentList(topic_id,1,1, new BaseSubscriber<HttpResponse<List<PostComment>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                refreshState(LoadingFooter.State.NetWorkError);
                Toast.makeText(getActivity(),responeThrowable.message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                RecyclerViewStateUtils.setFooterViewState(rcl_view,LoadingFooter.State.Normal);
                Log.i("onNext",new Gson().toJson(httpResponse));
                if(httpResponse.getCode().equals("0")){
                    List<PostComment>postInfos=(List<PostComment>)httpResponse.getData();
                   // Places the fetched comment at the top through the adapter, then scrolls to
                   // position 0 with no offset so the new item is visible.
                   adapter.addItem(0,postInfos.get(0));
                   linearLayoutManager.scrollToPositionWithOffset(0,0);
                }
            }
        });
    }

    /**
     * Only the NetWorkError footer gets a click listener. Tapping it calls dataListRequest again
     * with the unchanged page. Every other state is shown with no listener.
     */
    public void refreshState(LoadingFooter.State state){
        if(state== LoadingFooter.State.NetWorkError){
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        }else{
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, null);
        }
    }

    /**
     * Set by replayDialog to the input of the latest dialog opened. The reply callbacks and the
     * keyboard runnable read it later to clear it or to focus it.
     */
    EditText item_common_reply_edittext;
    private void postMapReplyRequest(String to_user_id,String to_user_nickname,String content,String reply_content){

        // content carries the text of the comment being answered and reply_content the user's new
        // text; the fixed "reply" value is sent along with the topic id and title.
        RetrofitClient.getInstance().postMapReply(topic_id,topic_title,to_user_id,to_user_nickname,content,"reply",reply_content,new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(),responeThrowable.message,Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext",new Gson().toJson(httpResponse));
                if(httpResponse.getCode().equals("0")){
                    // On success the fragment broadcasts "replySuccess" over EventBus, pulls the
                    // newest comment into the list, and empties the reply box.
                    EventBus.getDefault().post(new MessageEventObject<String, Object>("replySuccess"));
                    Toast.makeText(getActivity(),"回复成功",Toast.LENGTH_SHORT).show();
                    dataListRequestAddItem();
                    item_common_reply_edittext.setText("");
                }else {
                    Toast.makeText(getActivity(),"发帖失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The loading dialog is shown after the request is started. Both onError and onNext hide
        // it.
        showLoadingDialog();
    }
    /**
     * Builds a reply dialog for the comment at position in commentListAll. The hint is "@" plus
     * that comment's nickname, and confirming sends the typed text as a reply to that comment's
     * user.
     */
    public void replayDialog(int position){

        View viewEditview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_comment_editview, null);
        item_common_reply_edittext = (EditText)viewEditview.findViewById(R.id.item_common_edittext);
        PostComment comment=commentListAll.get(position);
        final String toUserId=""+comment.getUser_id();
        final String to_user_nickname=comment.getUser_nickname();
        item_common_reply_edittext.setHint("@"+to_user_nickname);
        // The quoted text is the comment's reply_content when that is non-empty, otherwise its
        // plain content.
        final String commentContent=StringUtil.isEmpty(comment.getReply_content())?comment.getContent():comment.getReply_content();
        DialogHelp.getConfirmDialog(getContext(), "回复", viewEditview, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With no stored token the user is sent to LoginActivity and nothing is
                        // posted.
                        if(StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())){
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }else{
                            String replayContent=item_common_reply_edittext.getText().toString();
                            // Empty input shows a toast, and the dialog is not cancelled, since
                            // cancel runs only after a reply has been sent.
                            if(StringUtil.isEmpty(replayContent)){
                                ToastUtil.shortToast(getActivity(),"请输入回复内容");
                            }else{
                                postMapReplyRequest(toUserId,to_user_nickname,commentContent,replayContent);
                                dialogInterface.cancel();
                            }
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).create().show();
        // The 300 ms delay means the dialog is already showing before focus and the keyboard are
        // requested, on the main thread.
        item_common_reply_edittext.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(item_common_reply_edittext);
            }
        }, 300);
    }

    /**
     * Handles posts on the main thread. Only the "postDetails1" message is acted on, by inserting
     * the newest comment; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent<String> event) {
        String msg= event.getMessage();
        switch (msg){
            case "postDetails1":
                dataListRequestAddItem();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ButterKnife bindings, which sets rcl_view to null, and unregisters from
        // EventBus, matching the register in onCreateView.
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getScrollableView() {
        return rcl_view;
    }
}

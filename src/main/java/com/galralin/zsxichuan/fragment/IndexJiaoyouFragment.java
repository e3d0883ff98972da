/*
 * Shows one tab's paged list of posts, loaded from the server for a category derived from the tab
 * position. Pull-to-refresh resets to page one and endless scrolling fetches the next page. The
 * shared page, isMore and isRefresh fields drive dataListRequest, which fills dataListAll, the
 * list the PostRclAdapter is built on, and then notifies the header/footer wrapper. Item callbacks
 * open detail or profile screens, or send like and follow requests that patch the matching item in
 * place. dataPosition remembers the last opened or shared item, so a main-thread EventBus event
 * from the details screen can copy its counts back.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.LoginActivity;
import com.galralin.zsxichuan.activity.MyInformationActivity;
import com.galralin.zsxichuan.activity.PostDetailsActivity;
import com.galralin.zsxichuan.adapter.PostRclAdapter;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.IndexPostInfo;
import com.galralin.zsxichuan.bean.MessageEvent;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.ShareActionUtils;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子列表界面模块
 */
public class IndexJiaoyouFragment extends HeaderViewPagerFragment {

    @BindView(R.id.rcl_post)
    RecyclerView rcl_post;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    ShareActionUtils shareActionUtils;
    private Unbinder unbinder;

    /**
     * Next page to request. It starts at 1, pull-to-refresh resets it to 1, and it grows only when
     * a response brings at least one item.
     */
    int page = 1;
    int pageCount = 10;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * The same list instance is handed to PostRclAdapter, so it is only changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    List<IndexPostInfo> dataListAll = new ArrayList<>();
    HttpUtils<IndexPostInfo> httpUtils;

    boolean isMore = true; //true 有更多  false 没有更多
    /**
     * Tells HttpUtils and the empty-page logic whether a request came from pull-to-refresh. The
     * refresh listener sets it true and the scroll listener sets it false; the first load and
     * empty-layout retries reuse whatever value it holds.
     */
    boolean isRefresh = false;

    /**
     * Sent with every list request. initView sets it to the tab position plus 4, so position 2
     * gives 5.
     */
    int category_id = 0;
    /**
     * Index in dataListAll of the last item opened, commented on or shared. The share-success
     * callback and the details event update this index; liking does not set it.
     */
    int dataPosition = 0;

    public static IndexJiaoyouFragment newInstance() {
        return newInstance(0);
    }

    /**
     * The position is stored under the key "postition", and initView reads that exact spelling.
     */
    public static IndexJiaoyouFragment newInstance(int postition) {
        IndexJiaoyouFragment newFragment = new IndexJiaoyouFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("postition", postition);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_post, null);
        unbinder = ButterKnife.bind(this, view);
        // Guards against registering twice if the view is created again before onDestroy; EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView ends in initRclAdapter, which issues the first request, so the list starts
        // loading before initData runs.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        // Needs the arguments bundle that newInstance sets; a fragment created without it fails
        // here.
        category_id = getArguments().getInt("postition") + 4;

        // The layout's own load-more is turned off because paging is done by the RecyclerView
        // scroll listener and the LoadingFooter.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page before the request makes the response clear dataListAll instead
                // of appending to it.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });

        // Runs before initRclAdapter, which hands emptyLayout to HttpUtils and sets its click
        // listener.
        emptyLayoutAdd(view);

        initRclAdapter();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 请求接口
     */
    private void dataListRequest() {

        // Lets HttpUtils show the loading state that fits this page and request kind before the
        // call goes out.
        httpUtils.loding(page, isRefresh, isMore);

        // The subscriber joins the shared subscriptions, the same ones the like and follow
        // requests use.
        RetrofitClient.getInstance().postMapSecondHandList(6, category_id, page, pageCount, new BaseSubscriber<HttpResponse<List<IndexPostInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Only code "0" counts as success; any other code goes to httpUtils.error, just
                // like a transport failure.
                if (httpResponse.getCode().equals("0")) {
                    List<IndexPostInfo> dataList = (List<IndexPostInfo>) httpResponse.getData();

                    // Page 1 replaces the list and later pages append. After three pages of 10,
                    // the list holds 30 and page is 4. A refresh then sets page to 1, the response
                    // clears the list and adds 10, and page becomes 2.
                    if (page == 1) dataListAll.clear();
                    dataListAll.addAll(dataList);

                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    if (page == 1) rcl_post.scrollToPosition(0);

                    // More data is assumed while a page is non-empty; the size is not compared
                    // with pageCount. A last short page of 4 still keeps isMore true, and the next
                    // scroll fetch returns empty and ends the list.
                    if (dataList.size() > 0) {
                        page++;
                        isMore = true;
                    } else {
                        isMore = false;
                        // An empty first page on a normal load shows the NODATA layout. An empty
                        // first page on refresh, or any empty later page, shows the TheEnd footer
                        // instead.
                        if (page == 1 && !isRefresh) emptyLayout.setErrorType(EmptyLayout.NODATA);
                        else
                            refreshState(LoadingFooter.State.TheEnd);
                    }

                } else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }

    public void refreshState(LoadingFooter.State state) {
        // Only the NetWorkError footer gets a click handler, and it re-requests the current page.
        // Other states get no listener.
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, null);
    }

    /**
     * 加载下一页
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_post);
            // Skips the call while a page is already loading, so a fast scroll cannot send the
            // same page twice.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            isRefresh = false;
            // Once an empty page has set isMore to false, reaching the bottom does nothing until a
            // refresh returns data.
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    /**
     * 初始化 adapter
     */
    private void initRclAdapter() {

        // Gets the same RecyclerView, page size, empty layout and refresh layout, so it can drive
        // the footer, empty and refresh states for each request.
        httpUtils = new HttpUtils<IndexPostInfo>(getActivity(),rcl_post,pageCount,emptyLayout,refreshLayout);

        rcl_post.setLayoutManager(new LinearLayoutManager(getActivity()));
        final PostRclAdapter postRecycleViewAdapter = new PostRclAdapter(getActivity(), dataListAll);

        // All later notify calls go to this wrapper, not to the inner PostRclAdapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(postRecycleViewAdapter);
        rcl_post.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_post.addOnScrollListener(mOnScrollListener);

        RecyclerViewDivider.with(getActivity())
                .drawable(getResources().getDrawable(R.drawable.shap_recycleview_divider))
                .hideLastDivider()
                .build().addTo(rcl_post);

        postRecycleViewAdapter.setOnItemClickListener(new PostRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembered so that changes made on the details screen can be written back to
                // this row.
                dataPosition = position;

                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", "" + dataListAll.get(position).getId());
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onZanClick(View view, int position, int isZan) {
                // An empty token means no logged-in user, so the login screen opens instead of the
                // request.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                // 0 sends a like and 1 removes one. Any other value is ignored, and raiseRequest
                // adjusts the count by the same flag.
                if (isZan == 0) {
                    raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                } else if (isZan == 1) {   //取消点赞
                    raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                }
            }

            @Override
            public void onCommentClick(View view, int position) {
                dataPosition = position;

                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Same extras as a normal item click, plus isComment set to true.
                bundle.putBoolean("isComment", true);
                bundle.putString("topic_id", "" + dataListAll.get(position).getId());
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onShareClick(View view, final int position) {
                // Set before the login check, so dataPosition changes even when the user is sent
                // to log in.
                dataPosition = position;
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                shareActionUtils = new ShareActionUtils(getActivity());
                shareActionUtils.UMShareCustomDialog();

                shareActionUtils.setOnShareSuccessListener(new ShareActionUtils.OnShareSuccessListener() {
                    @Override
                    public void onShareSuccessListener() {
                        // Reads dataPosition when the callback fires rather than the captured
                        // position, then adds one to that item's share count.
                        dataListAll.get(dataPosition).setShare_count(dataListAll.get(dataPosition).getShare_count() + 1);
                        mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
                    }
                });
            }

            @Override
            public void onUserImageClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                intent.putExtra("other_user_id", "" + dataListAll.get(position).getUser_id());
                startActivity(intent);
            }

            @Override
            public void onGuanzhuClick(View view, int position) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                // Sends 0 as is_yes; on success addfollowRequest marks the item as followed.
                addfollowRequest(String.valueOf(dataListAll.get(position).getUser_id()), 0, position);
            }
        });

        // Tapping the empty layout retries with the current page and isRefresh values.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });

        // First load, made once the adapter, listeners and HttpUtils are ready.
        dataListRequest();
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
        super.onDestroy();
        // Unbinding and unregistering happen here, so views and the event subscription outlive
        // each onDestroyView until the fragment itself is destroyed.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getScrollableView() {
        return rcl_post;
    }

    /**
     * 点赞
     */
    private void raiseRequest(int topic_id, final int is_zan, final TextView textView, final int position) {
        // The topic id is sent as a string. The loading dialog is shown after this call and hidden
        // in both callbacks.
        RetrofitClient.getInstance().postPraise("" + topic_id, is_zan, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.post_zan_zan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (httpResponse.getCode().equals("0")) {
                    if (is_zan == 0) {
                        // On success the count moves by one and the flag flips. A post with 7
                        // likes and is_praise 0 becomes 8 and 1; unliking takes 8 back to 7 and 0.
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() + 1);
                        dataListAll.get(position).setIs_praise(1);

                    } else if (is_zan == 1) {
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() - 1);
                        dataListAll.get(position).setIs_praise(0);
                    }
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);
                } else {
                    // A non-zero code leaves the item unchanged and shows the server's message.
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Shown after subscribing; onNext and onError both hide it.
        showLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageDetails(MessageEventObject<String, Object> event) {
        // Only events keyed "postDetailsInfo" are handled, and their second payload is cast to
        // IndexPostInfo.
        if (event.getMessage().equals("postDetailsInfo")) {
            IndexPostInfo postDetailsInfo = (IndexPostInfo) event.getMessage2();
            // Every tab of the board hears the event: only the one holding the opened post takes it.
            if (dataPosition >= dataListAll.size() || dataListAll.get(dataPosition).getId() != postDetailsInfo.getId()) {
                return;
            }
            // Only the like flag, like count and comment count are copied back; other fields of
            // the row stay as loaded.
            dataListAll.get(dataPosition).setIs_praise(postDetailsInfo.getIs_praise());
            dataListAll.get(dataPosition).setPraise_count(postDetailsInfo.getPraise_count());
            dataListAll.get(dataPosition).setComment_count(postDetailsInfo.getComment_count());
            mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
        }
    }

    /**
     * 关注
     */
    private void addfollowRequest(String follow_user_id, final int is_yes , final int position) {
        // Subscribes like raiseRequest, and the dialog is shown after the call.
        RetrofitClient.getInstance().postAddfollow(follow_user_id, is_yes, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(getActivity(), responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));

                if (httpResponse.getCode().equals("0")) {
                    ToastUtil.shortToast(getActivity(),"已关注");

                    // Only the followed flag changes locally; the list is not reloaded.
                    dataListAll.get(position).setIs_attention(1);
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);

                    // Broadcasts "myInformationRefresh" so other subscribers can reload their data
                    // after the follow.
                    EventBus.getDefault().post(new MessageEvent<>("myInformationRefresh"));
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }
}

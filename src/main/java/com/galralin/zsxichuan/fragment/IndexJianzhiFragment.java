/*
 * Shows one category of posts as a paged, pull-to-refresh RecyclerView and handles the actions on
 * each post: open, like, comment, share, follow and opening the author's profile. onCreateView
 * registers with EventBus, then initView sets up the refresh layout and empty view, and
 * initRclAdapter builds the adapters and fires the first request. Each response lands in
 * dataListAll, which the adapter, the click handlers and the EventBus handler all read or change.
 * The fields page, isMore and isRefresh steer paging. dataPosition records which post was opened,
 * commented on or shared, so results coming back from the detail screen or the share dialog update
 * that row.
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
 * Members used here but not declared here (emptyLayout, subscriptions, emptyLayoutAdd and the
 * loading dialog helpers) come from HeaderViewPagerFragment or above it.
 */
public class IndexJianzhiFragment extends HeaderViewPagerFragment {

    @BindView(R.id.rcl_post)
    RecyclerView rcl_post;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private Unbinder unbinder;

    /**
     * Next page to request. It starts at 1, is reset to 1 on pull-to-refresh, and goes up only
     * after a non-empty page arrives, so a failed or empty response leaves it unchanged and a
     * retry asks for the same page.
     */
    int page = 1;
    /**
     * Page size sent to the server and also handed to HttpUtils and to the footer helper.
     */
    int pageCount = 10;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Handed to PostRclAdapter at construction; the code changes it in place and then notifies the
     * wrapping adapter so rows redraw.
     */
    List<IndexPostInfo> dataListAll = new ArrayList<>();
    /**
     * Set to false once a page comes back empty; the scroll listener then stops asking for more.
     */
    boolean isMore = true;
    /**
     * True for a pull-to-refresh and false for a scroll-to-end load; passed with page to HttpUtils
     * and used to tell a first load from a refresh when a page is empty.
     */
    boolean isRefresh = false;
    ShareActionUtils shareActionUtils;
    /**
     * Derived from the tab position plus 10, so tab 0 queries category 10 and tab 3 queries
     * category 13.
     */
    int category_id = 0;
    /**
     * Index in dataListAll of the post last opened, commented on or shared, read later by the
     * share callback and the EventBus handler.
     */
    int dataPosition = 0;

    HttpUtils<IndexPostInfo> httpUtils;


    /**
     * Same as tab position 0, which gives category_id 10.
     */
    public static IndexJianzhiFragment newInstance() {
        return newInstance(0);
    }

    public static IndexJianzhiFragment newInstance(int postition) {
        IndexJianzhiFragment newFragment = new IndexJianzhiFragment();
        Bundle bundle = new Bundle();
        // The key "postition" must match the one read in initView.
        bundle.putInt("postition", postition);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_post, null);
        unbinder = ButterKnife.bind(this, view);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }

        // initView ends by building HttpUtils and sending the first request, so it must run after
        // ButterKnife has bound the views.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        // getArguments() must not be null, so the fragment has to be created through newInstance.
        category_id = getArguments().getInt("postition") + 10;
        // The refresh layout's own load-more is off; further pages are loaded by mOnScrollListener
        // on the RecyclerView instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starting again at page 1 makes the response handler clear the list before adding
                // the new rows.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });

        // Runs before initRclAdapter, which hands emptyLayout to HttpUtils and attaches a retry
        // listener to it.
        emptyLayoutAdd(view);

        initRclAdapter();
    }

    @Override
    public void initData() {
        super.initData();

    }

    private void dataListRequest() {
        // Tells HttpUtils a request for this page is starting, before the network call is made.
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postMapSecondHandList(9, category_id, page, pageCount , new BaseSubscriber<HttpResponse<List<IndexPostInfo>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                httpUtils.error(page, isRefresh);
            }
            @Override
            public void onNext(HttpResponse httpResponse) {
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Only code "0" counts as success; any other code goes to httpUtils.error, the
                // same path as a network failure.
                if (httpResponse.getCode().equals("0")) {
                    List<IndexPostInfo> dataList = (List<IndexPostInfo>) httpResponse.getData();

                    // Page 1 replaces the list and later pages append. For example, a refresh
                    // loads 10 rows and page becomes 2; the next scroll-to-end requests page 2 and
                    // appends its rows.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    if (page == 1) {
                        rcl_post.scrollToPosition(0);
                    }
                    //若加载到最后一页
                    if (dataList.size() <= 0) {
                        isMore = false;
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        // A short page, such as 4 of 10 rows, still moves page on and keeps
                        // isMore, so the end is found by the next request coming back empty.
                        page++;
                        isMore = true;
                    }
                } else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }

    /**
     * 改变RecycleView的FooterView的状态，使UI显示不同的状态
     */
    public void refreshState(LoadingFooter.State state) {
        // Only the NetWorkError footer gets a click listener; tapping it retries the current page.
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_post, pageCount, state, null);
        }
    }

    /**
     * Called when the list is scrolled to its end.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_post);
            // A Loading footer means a request is still in flight; returning here stops a second
            // request for the same page.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            //到最后了
            isRefresh = false;
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    /**
     * 设置rcl的Adapter
     */
    private void initRclAdapter() {
        // HttpUtils is created here, before the first dataListRequest at the end of this method,
        // because every request calls it.
        httpUtils = new HttpUtils<>(getActivity(), rcl_post, pageCount, emptyLayout, refreshLayout);
        rcl_post.setLayoutManager(new LinearLayoutManager(getActivity()));
        PostRclAdapter postRecycleViewAdapter = new PostRclAdapter(getActivity(), dataListAll);
        // The wrapper is what RecyclerViewStateUtils attaches the footer to, so all notify calls
        // go to it rather than to the inner adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(postRecycleViewAdapter);
        rcl_post.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        //设置加载更多
        rcl_post.addOnScrollListener(mOnScrollListener);
        //设置分割线
        RecyclerViewDivider
                .with(getActivity())
                .drawable(getResources().getDrawable(R.drawable.shap_recycleview_divider))
                .hideLastDivider()
                .build()
                .addTo(rcl_post);
        //item 点击监听
        postRecycleViewAdapter.setOnItemClickListener(new PostRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dataPosition = position;
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The post id is sent as a string, along with the whole post as a Serializable.
                bundle.putString("topic_id", "" + dataListAll.get(position).getId());
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onZanClick(View view, int position, int isZan) {
                // With no login token the user is sent to the login screen and nothing is sent to
                // the server.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // isZan is the current like state: 0 sends a like and 1 sends an unlike. Any
                    // other value sends nothing.
                    if (isZan == 0) {
                        raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                    } else if (isZan == 1) {
                        raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                    }
                }
            }

            @Override
            public void onCommentClick(View view, int position) {
                dataPosition = position;
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Same as onItemClick, except isComment is true.
                bundle.putBoolean("isComment", true);
                bundle.putString("topic_id", "" + dataListAll.get(position).getId());
                bundle.putSerializable("postDetailsInfo", dataListAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onShareClick(View view, int position) {
                dataPosition = position;
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // A new ShareActionUtils is made on each click; its success callback reads
                    // dataPosition at the moment the share succeeds.
                    shareActionUtils = new ShareActionUtils(getActivity());
                    shareActionUtils.UMShareCustomDialog();
                    shareActionUtils.setOnShareSuccessListener(new ShareActionUtils.OnShareSuccessListener() {
                        @Override
                        public void onShareSuccessListener() {
                            dataListAll.get(dataPosition).setShare_count(dataListAll.get(dataPosition).getShare_count() + 1);
                            mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
                        }
                    });
                }

            }

            @Override
            public void onUserImageClick(View view, int position) {
                // Unlike the other actions, opening a profile needs no login; the author id is
                // passed as a string.
                Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                intent.putExtra("other_user_id", "" + dataListAll.get(position).getUser_id());
                startActivity(intent);
            }

            @Override
            public void onGuanzhuClick(View view, int position) {
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Sends is_yes 0; on success the row is marked as followed.
                    addfollowRequest("" + dataListAll.get(position).getUser_id(), 0, position);
                }
            }
        });

        // Tapping the empty view retries the current page.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });

        // First load, sent only after the adapters, listeners and HttpUtils are in place.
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
        // Releases the view bindings and the EventBus registration made in onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getScrollableView() {
        return rcl_post;
    }

/*
    点赞接口
 */
    private void raiseRequest(int topic_id, final int is_zan, final TextView textView, final int position) {
        // Both callbacks hide the loading dialog, which is shown just after the request is sent.
        RetrofitClient.getInstance().postPraise("" + topic_id, is_zan, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(getActivity(), e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.post_zan_zan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (httpResponse.getCode().equals("0")) {
                    // On success the row's count and flag are changed locally instead of
                    // reloading. For example, a like on a post with 5 likes gives 6 and is_praise
                    // 1, and an unlike gives 4 and is_praise 0.
                    if (is_zan == 0) {
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() + 1);
                        dataListAll.get(position).setIs_praise(1);
                    } else if (is_zan == 1) {
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count() - 1);
                        dataListAll.get(position).setIs_praise(0);
                    }
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

/*
    刷新item数据
 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageDetails(MessageEventObject<String, Object> event) {
        if (event.getMessage().equals("postDetailsInfo")) {
            IndexPostInfo indexPostInfo = (IndexPostInfo) event.getMessage2();
            // Every tab of the board hears the event: only the one holding the opened post takes it.
            if (dataPosition >= dataListAll.size() || dataListAll.get(dataPosition).getId() != indexPostInfo.getId()) {
                return;
            }
            // Only like state, like count and comment count are copied back; the share count is
            // left as it is.
            dataListAll.get(dataPosition).setIs_praise(indexPostInfo.getIs_praise());
            dataListAll.get(dataPosition).setPraise_count(indexPostInfo.getPraise_count());
            dataListAll.get(dataPosition).setComment_count(indexPostInfo.getComment_count());
            mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
        }
    }

/*
    关注接口
 */
    private void addfollowRequest(String follow_user_id,final int is_yes, final int position) {
        // Both callbacks hide the loading dialog, which is shown just after the request is sent.
        RetrofitClient.getInstance().postAddfollow(follow_user_id,is_yes, new BaseSubscriber<HttpResponse>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                Toast.makeText(getActivity(), e.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));

                if (httpResponse.getCode().equals("0")) {
                    // On success the row shows as followed, and a "myInformationRefresh" event
                    // tells other subscribers to reload.
                    ToastUtil.shortToast(getActivity(), "已关注");
                    dataListAll.get(position).setIs_attention(1);
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);
                    EventBus.getDefault().post(new MessageEvent<>("myInformationRefresh"));
                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

}

/*
 * Shows a two-column staggered grid of videos of one type, loaded page by page from the server,
 * and lets the user open an item or toggle its praise. Paging works through dataListRequest, which
 * the first load, pull to refresh, the empty-layout tap, the footer retry and the scroll listener
 * all call. Its reply handler updates dataListAll, page and isMore. Opening an item stores its
 * index in dataPosition, and an EventBus message from the details screen then writes praise state
 * back into that entry. A praise tap sends a request through raiseRequest, and when the server
 * confirms it the count and flag change locally. No full reload follows.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.galralin.zsxichuan.activity.IndexKuaishipinVideoDetailsActivity;
import com.galralin.zsxichuan.activity.LoginActivity;
import com.galralin.zsxichuan.adapter.VideoFlowRecycleViewAdapter;
import com.galralin.zsxichuan.base.BaseFragment;
import com.galralin.zsxichuan.bean.KuaishipinVideoInfo;
import com.galralin.zsxichuan.bean.MessageEventObject;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListFragment extends BaseFragment {
    @BindView(R.id.rcl_video_flow) RecyclerView rcl_video_flow;
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;

    private Unbinder unbinder;//绑定
    HttpUtils<KuaishipinVideoInfo> httpUtils;
    /**
     * Next page to request, starting at 1. It moves forward only after a successful non-empty page
     * and goes back to 1 on pull to refresh.
     */
    int page = 1;
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so
     * a pull to refresh replaces a page that is still loading.
     */
    int listRequest = 0;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    List<KuaishipinVideoInfo> dataListAll = new ArrayList<>();
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Position argument plus 1, so position 0 requests type 1. It is sent with every list request.
     */
    int type = 1;
    /**
     * Index of the item last opened. onEventMessageDetails updates the entry at this index.
     */
    int dataPosition =0;

    /**
     * Cleared when a page comes back empty, which stops the scroll listener from requesting more.
     */
    boolean isMore = true;
    /**
     * True during pull to refresh. It decides between the no-data layout and the end footer on an
     * empty page 1.
     */
    boolean isRefresh = false;

    /**
     * The key "postition" must match the one read in initView, which needs these arguments.
     */
    public static VideoListFragment newInstance(int postition){
        VideoListFragment newFragment = new VideoListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("postition",postition);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_video_flow, container, false);
        unbinder= ButterKnife.bind(this, view);
        // The check avoids a second registration when the view is created again for the same
        // fragment. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Read after binding, because initView also sets up the bound refresh layout and list.
        type = getArguments().getInt("postition") + 1;

        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes the reply handler replace the list instead of adding
                // to it.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });

        // Must come before initRclAdapter, which hands emptyLayout to HttpUtils and sets its click
        // listener.
        emptyLayoutAdd(view);

        initRclAdapter();


    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initRclAdapter() {
        // Two columns, scrolling vertically.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        httpUtils = new HttpUtils(getActivity(), rcl_video_flow, pageCount, emptyLayout, refreshLayout);
        rcl_video_flow.setLayoutManager(staggeredGridLayoutManager);

        // With no item animator, notifyItemChanged redraws a cell without a change animation.
        rcl_video_flow.setItemAnimator(null);

        VideoFlowRecycleViewAdapter adapter = new VideoFlowRecycleViewAdapter(getActivity(), dataListAll);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_video_flow.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_video_flow.addOnScrollListener(mOnScrollListener);
        rcl_video_flow.setPadding(0, 0, 0, 0);

        adapter.setOnItemClickListener(new VideoFlowRecycleViewAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Saved so the reply from the details screen can be applied to this entry.
                dataPosition = position;
                Intent intent = new Intent(getActivity(), IndexKuaishipinVideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("topic_id", dataListAll.get(position).getId());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void onZanClick(View view, int position, int isZan) {
                // Without a stored token the user is sent to login and no praise request is made.
                if (StringUtil.isEmpty(PropertyUtil.getPropertyUtil().getUserInfo().getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // isZan is the item's current praise flag: 0 adds a praise and 1 removes it.
                    // Any other value is ignored.
                    if (isZan == 0) {
                        raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                    } else if (isZan == 1) {
                        raiseRequest(dataListAll.get(position).getId(), isZan, (TextView) view, position);
                    }
                }
            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        // First load: page 1, not a refresh.
        dataListRequest();
    }

    private void dataListRequest() {
        // Each call takes a new number. A reply is applied only if no newer request started
        // meanwhile.
        final int request = ++listRequest;
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postKuaishipinList(type,page, pageCount, new BaseSubscriber<HttpResponse<List<KuaishipinVideoInfo>>>(subscriptions) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                httpUtils.error(page, isRefresh);
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Code "0" marks success. Any other code is handled like a failed request.
                if (httpResponse.getCode().equals("0")) {
                    List<KuaishipinVideoInfo> dataList = (List<KuaishipinVideoInfo>) httpResponse.getData();
                    // Example: page 1 returns 10 videos, so the list is replaced and page becomes
                    // 2. If page 2 then returns none, isMore becomes false and the footer shows
                    // TheEnd.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    //第一页加载后滚动到顶部
                    if (page == 1) {
                        rcl_video_flow.scrollToPosition(0);
                    }

                    if (dataList.size() <= 0) {
                        isMore = false;
                        // An empty first load shows the no-data layout. An empty refresh or later
                        // page sets the end footer.
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        page++;
                        isMore = true;
                    }
                } else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State loadingFooterState = RecyclerViewStateUtils.getFooterViewState(rcl_video_flow);
            // Skips the request while a previous page is still loading.
            if (loadingFooterState == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // Scroll loading is never a refresh.
            isRefresh = false;
            if (isMore) { //有更多内容，才去加载，否则不加载
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    /**
     * Sets the footer state. NetWorkError adds a retry that requests the same page again, since
     * page did not advance.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_video_flow, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_video_flow, pageCount, state, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread. It acts only on messages tagged
     * "IndexKuaishipinVideoDetailsActivity" and copies the praise flag and count from the
     * message's second value into the item at dataPosition. Then it redraws that one cell.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageDetails(MessageEventObject<String, Object> event) {
        if(event.getMessage().equals("IndexKuaishipinVideoDetailsActivity")){
            KuaishipinVideoInfo indexPostInfo = (KuaishipinVideoInfo) event.getMessage2();
            dataListAll.get(dataPosition).setIs_praise(indexPostInfo.getIs_praise());
            dataListAll.get(dataPosition).setPraise_count(indexPostInfo.getPraise_count());
            mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(dataPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bound views and the EventBus registration made in onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends a praise toggle for topic_id, passed as a string, with is_zan as the current flag. On
     * success, is_zan 0 turns a count of 5 into 6 with is_praise 1, and is_zan 1 turns 5 into 4
     * with is_praise 0. On failure the server message is shown.
     */
    private void raiseRequest(int topic_id,int is_zan,TextView textView,int position) {
        RetrofitClient.getInstance().postPraise(topic_id+"",is_zan, new BaseSubscriber<HttpResponse>(subscriptions) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                // The loading dialog shown after the request is hidden on both the error and the
                // reply path.
                Toast.makeText(getActivity(), ex.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();
                Log.i("onNext", new Gson().toJson(httpResponse));
                Drawable dw;
                dw = ContextCompat.getDrawable(getActivity(), R.mipmap.post_zan_zan);
                dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                if (httpResponse.getCode().equals("0")) {
                    if(is_zan == 0){
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count()+1);
                        dataListAll.get(position).setIs_praise(1);
                    }else if(is_zan == 1){
                        dataListAll.get(position).setPraise_count(dataListAll.get(position).getPraise_count()-1);
                        dataListAll.get(position).setIs_praise(0);
                    }

                    // Only the changed cell is redrawn, so the grid keeps its scroll position.
                    mHeaderAndFooterRecyclerViewAdapter.notifyItemChanged(position);

                } else {
                    Toast.makeText(getActivity(), httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The dialog is shown after the request is started, and both callbacks dismiss it.
        showLoadingDialog();
    }
}

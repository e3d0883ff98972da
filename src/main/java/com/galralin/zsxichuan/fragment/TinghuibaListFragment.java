/*
 * Shows a paged list of music entries for one category, loaded from the server into a
 * RecyclerView, and opens a play screen when an entry is tapped. The category comes from the
 * position passed to newInstance. dataListRequest is the only loader: the first load, pull to
 * refresh, the empty-layout tap, the footer retry and the end-of-list scroll listener all call it.
 * Its reply handler merges the page into dataListAll and updates the shared page, isMore and
 * isRefresh fields, which the next call reads. The bound views must exist before initView runs, so
 * ButterKnife binding comes first in onCreateView.
 */
package com.galralin.zsxichuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.activity.IndexMusicPlayActivity;
import com.galralin.zsxichuan.adapter.IndexMusicRclAdapter;
import com.galralin.zsxichuan.base.BaseFragment;
import com.galralin.zsxichuan.bean.MusicInfo;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TinghuibaListFragment extends BaseFragment {
    @BindView(R.id.rcl_view) RecyclerView rcl_view;
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;

    private Unbinder unbinder;//绑定
    HttpUtils<MusicInfo> httpUtils;
    /**
     * Defaults to 13 but is replaced in initView by 13 plus the position argument, so position 2
     * requests category 15.
     */
    int category_id = 13;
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
    List<MusicInfo> dataListAll = new ArrayList<>();

    /**
     * Cleared when a page comes back empty, after which scrolling to the end requests nothing more
     * until a later page returns items.
     */
    boolean isMore = true;
    /**
     * True while a pull to refresh is running. It makes an empty page 1 show the end footer
     * instead of the no-data layout, and it is passed to httpUtils.
     */
    boolean isRefresh = false;

    /**
     * The key "postition" must match the one read in initView, which also needs these arguments to
     * exist, so the fragment should be created through this method.
     */
    public static TinghuibaListFragment newInstance(int postition){
        TinghuibaListFragment newFragment = new TinghuibaListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("postition",postition);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_index_music, null);
        // Binding has to come before initView, which reads rcl_view and refreshLayout.
        unbinder= ButterKnife.bind(this, view);

        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        category_id = 13 + getArguments().getInt("postition");

        // The refresh layout's own load-more is switched off because paging runs through the
        // scroll listener and the footer view.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // With page back at 1, the reply handler clears dataListAll before adding the new
                // items.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });
        // The empty layout is added before initRclAdapter, which passes emptyLayout to HttpUtils
        // and sets its click listener.
        emptyLayoutAdd(view);
        initRclAdapter();
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void initRclAdapter() {
        httpUtils = new HttpUtils(getActivity(), rcl_view, pageCount, emptyLayout, refreshLayout);
        rcl_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        IndexMusicRclAdapter adapter = new IndexMusicRclAdapter(getActivity(), dataListAll);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_view.addOnScrollListener(mOnScrollListener);
        adapter.setOnViewClickListener(new IndexMusicRclAdapter.OnViewClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                Intent intent = new Intent(getActivity(), IndexMusicPlayActivity.class);
                MusicInfo musicInfo = dataListAll.get(position);
                intent.putExtra("musicInfo", musicInfo);
                startActivity(intent);
            }

            @Override
            public void onItemLongViewClick(View view, int position) {

            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        // First load: page 1, isRefresh false, so an empty reply shows the no-data layout.
        dataListRequest();
    }

    private void dataListRequest() {
        // Each call takes a new number. Replies from earlier calls are ignored when they arrive.
        final int request = ++listRequest;
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postMusicList(category_id, page, pageCount, new BaseSubscriber<HttpResponse<List<MusicInfo>>>(subscriptions) {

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
                // Code "0" marks success. Any other code goes to the same error handling as a
                // failed request.
                if (httpResponse.getCode().equals("0")) {
                    List<MusicInfo> dataList = (List<MusicInfo>) httpResponse.getData();
                    // Example: page 1 returns 10 items, so the list is replaced and page becomes
                    // 2. If page 2 then returns 0 items, isMore turns false and the footer shows
                    // TheEnd.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    //第一页加载后滚动到顶部
                    if (page == 1) {
                        rcl_view.scrollToPosition(0);
                    }

                    if (dataList.size() <= 0) {
                        isMore = false;
                        // Only an empty first load shows the no-data layout. An empty refresh or
                        // an empty later page ends the list with the footer.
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

            LoadingFooter.State loadingFooterState = RecyclerViewStateUtils.getFooterViewState(rcl_view);
            // A footer already in Loading means a page request is running, so no second one is
            // started.
            if (loadingFooterState == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // Scroll loading is never a refresh, so httpUtils treats the call as loading more.
            isRefresh = false;
            if (isMore) { //有更多内容，才去加载，否则不加载
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };

    /**
     * Sets the footer state. Only NetWorkError gets a click listener, which re-requests the same
     * page because page did not advance.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, null);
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
        super.onDestroy();
        // Views bound in onCreateView are released here.
        unbinder.unbind();
    }
}

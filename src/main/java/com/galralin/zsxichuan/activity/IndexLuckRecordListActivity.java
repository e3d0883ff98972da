/*
 * Shows the user's lucky-wheel prize records as a paged list. initView sets up pull-to-refresh and
 * the RecyclerView, then loads page 1; later pages load when the list is scrolled to its end. The
 * refresh listener, the scroll listener and the response handler in dataListRequest share page,
 * isMore and isRefresh. The handler appends each page to dataListAll, which the adapter displays,
 * and moves page forward only when a page comes back non-empty.
 */
package com.galralin.zsxichuan.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.IndexLuckRecordRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.LunkPanRecordInfo;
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

public class IndexLuckRecordListActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_luck_record_list;
    }

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.rcl_list)
    RecyclerView rcl_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    HttpUtils<LunkPanRecordInfo> httpUtils;
    /**
     * page is the next page to request and starts at 1. pageCount is the page size sent to the
     * server and also handed to HttpUtils and to the footer helper.
     */
    int page = 1,pageCount=10;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Backing list shared with IndexLuckRecordRclAdapter. It is only cleared or appended in place,
     * and the wrapper adapter is then notified, so the adapter always sees this same list.
     */
    List<LunkPanRecordInfo> dataListAll = new ArrayList<>();
    /**
     * isMore becomes false after an empty page. isRefresh is set by pull-to-refresh and changes
     * how an empty first page is shown.
     */
    boolean isMore = true, isRefresh = false;


    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("中奖记录");
        // SmartRefreshLayout's own load-more is turned off; mOnScrollListener drives paging to the
        // next page instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, which makes the response handler clear dataListAll
                // before it adds rows.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });
        initRclAdapter();
    }

    @Override
    public void initData() {
        super.initData();
    }


    private void initRclAdapter() {
        // emptyLayoutAdd is called ahead of the HttpUtils constructor, which is given emptyLayout.
        emptyLayoutAdd();
        httpUtils = new HttpUtils<>(this, rcl_list, pageCount, emptyLayout, refreshLayout);
        rcl_list.setLayoutManager(new LinearLayoutManager(this));
        IndexLuckRecordRclAdapter adapter = new IndexLuckRecordRclAdapter(this, dataListAll);
        // The item adapter is wrapped, and the RecyclerView holds the wrapper. That is why
        // data-change notifications go to mHeaderAndFooterRecyclerViewAdapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_list.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_list.addOnScrollListener(mOnScrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        rcl_list.addItemDecoration(dividerItemDecoration);
        dataListRequest();
        // Tapping the error view retries with the current page and the current flags.
        httpUtils.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
    }

    private void dataListRequest() {
        // httpUtils is given the page and flags before the call. In the callback it then gets
        // hideLoding on any response, or error on a failure or a non-"0" code.
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postLuckPanRecordList( page, pageCount,new BaseSubscriber<HttpResponse<List<LunkPanRecordInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
                Toast.makeText(IndexLuckRecordListActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse value) {
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(value));
                String statusStr = value.getCode();
                if (statusStr.equals("0")) {
                    List<LunkPanRecordInfo> dataList = (List<LunkPanRecordInfo>) value.getData();
                    // Page 1 replaces the list instead of appending to it, so a refresh does not
                    // duplicate rows.
                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    // An empty page stops further paging. On a first, non-refresh load it shows
                    // the no-data view; otherwise the footer is set to TheEnd. A non-empty page
                    // moves page forward: for example, a first page of 10 rows makes the next
                    // scroll request page 2.
                    if (dataList.size() <= 0) {
                        isMore = false;
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        page++;
                        isMore = true;
                    }
                }else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }

    //滑动底部加载
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // Returning while the footer is Loading stops a second request for the same page while
            // one is still in flight.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_list);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            } else {
                refreshState(LoadingFooter.State.TheEnd);
            }
        }

    };


    /**
     * Only NetWorkError gets a click listener, which retries dataListRequest; every other state
     * passes null.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(IndexLuckRecordListActivity.this, rcl_list, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(IndexLuckRecordListActivity.this, rcl_list, pageCount, state,null);
        }
    }





    @Override
    @OnClick({R.id.common_iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

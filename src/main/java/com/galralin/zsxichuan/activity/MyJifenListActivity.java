/*
 * Pages through the user's point history, with a pull-to-refresh header and an endless-scroll
 * footer. Every load goes through jigenListRequest, which shares the fields page, isRefresh and
 * isMore with its callers: pull to refresh resets page to 1 and sets isRefresh, the scroll
 * listener clears isRefresh and asks for the next page while isMore holds, and each successful
 * reply fills integrateInfoListAll, which the adapter reads directly, then advances page.
 * HttpUtils, EmptyLayout and the footer show the loading, error, empty and end states, and
 * listRequest numbers requests so only the newest reply is applied.
 */
package com.galralin.zsxichuan.activity;

import android.graphics.drawable.Drawable;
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
import com.galralin.zsxichuan.adapter.MyJifenListRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.IntegralInfo;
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

public class MyJifenListActivity extends BaseActivity {


    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rcl_my_jifen_list)
    RecyclerView rcl_my_jifen_list;

    /**
     * Built in initRclAdapter from the list view, page size, empty layout and refresh layout;
     * jigenListRequest calls its loding, hideLoding and error with the current page and isRefresh.
     */
    HttpUtils<IntegralInfo> httpUtils;
    /**
     * The same list object is handed to MyJifenListRclAdapter, so it is cleared and appended in
     * place and never replaced, and the wrapper adapter is notified after each change.
     */
    List<IntegralInfo> integrateInfoListAll = new ArrayList<>();
    /**
     * Next page to request, counting from 1; reset to 1 by pull to refresh and incremented only
     * after a reply that holds rows.
     */
    int page = 1;
    /**
     * Rows per page, sent to the server and also passed to HttpUtils and the footer helper.
     */
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so a pull to refresh
     * replaces a page that is still loading.
     */
    int listRequest = 0;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_jifen_list;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("积分明细");


        // The refresh layout's own load-more is off; paging comes from mOnScrollListener on the
        // RecyclerView, so this layout only handles pull to refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // page must be 1 before the request, because the reply clears the old rows only
                // when page == 1.
                page = 1;
                isRefresh = true;
                jigenListRequest();

            }
        });


        initRclAdapter();
    }

    @Override
    public void initData() {
        super.initData();
    }


    /**
     * 初始化列表
     */
    private void initRclAdapter() {
        emptyLayoutAdd();
        // emptyLayoutAdd runs first because HttpUtils receives emptyLayout here.
        httpUtils = new HttpUtils<IntegralInfo>(MyJifenListActivity.this, rcl_my_jifen_list, pageCount, emptyLayout, refreshLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcl_my_jifen_list.setLayoutManager(linearLayoutManager);

        RecyclerView.Adapter mAdapter = new MyJifenListRclAdapter(this, integrateInfoListAll);
        //实例化HeaderAndFooterRecyclerViewAdapter
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        rcl_my_jifen_list.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        rcl_my_jifen_list.addOnScrollListener(mOnScrollListener);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.shap_recycleview_divider_thin);
        dividerItemDecoration.setDrawable(drawable);
        rcl_my_jifen_list.addItemDecoration(dividerItemDecoration);


        // Retrying from an HttpUtils error view re-sends with the current page and isRefresh, so a
        // failed next page is asked for again rather than starting over at page 1.
        httpUtils.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigenListRequest();
            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty layout is switched to its loading look before the retry goes out.
                emptyLayoutLoding();
                jigenListRequest();
            }
        });

        //首次加载数据
        jigenListRequest();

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


    /**
     * False after a reply with no rows; onLoadNextPage then sends nothing until a later request,
     * such as a pull to refresh, returns rows again.
     */
    boolean isMore = true;
    //需要刷新数据
    boolean isRefresh = false;

    /**
     * 积分明细
     */
    private void jigenListRequest() {
        // Taken before sending and compared in onNext.
        final int request = ++listRequest;

        //加载展示动画
        httpUtils.loding(page, isRefresh, isMore);
        // The callbacks read page and isRefresh when the reply arrives, not when the request was
        // sent.
        RetrofitClient.getInstance().postMapJigenList(page, pageCount, new BaseSubscriber<HttpResponse<List<IntegralInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                //加载错误
                httpUtils.error(page, isRefresh);
                Toast.makeText(MyJifenListActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                // Example: a scroll sends request 3 for page 2, then a pull to refresh sends
                // request 4 for page 1; when reply 3 arrives, 3 != 4 and it is dropped, so page-2
                // rows never land in the refreshed list.
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Code "0" is success; any other code goes to the error state for the current
                // page.
                if (httpResponse.getCode().equals("0")) {
                    // onNext takes a raw HttpResponse, so the data needs this cast.
                    List<IntegralInfo> integrateInfoList = (List<IntegralInfo>) httpResponse.getData();

                    // A first page replaces the old rows, so a refresh does not append to them.
                    if (page == 1) {
                        integrateInfoListAll.clear();
                    }
                    integrateInfoListAll.addAll(integrateInfoList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();


                    //判断是否还有数据
                    if (integrateInfoList.size() > 0) {
                        // Example: page 1 returns 10 rows, page becomes 2 and the next scroll asks
                        // for page 2; a page with fewer than pageCount rows still advances, and
                        // the end is found only when a reply holds no rows.
                        page++;
                        isMore = true;
                    } else {
                        isMore = false;
                        //判断是不是第一页，且不是刷新状态
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            //没有更多数据了
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    }

                } else {
                    //加载错误
                    httpUtils.error(page, isRefresh);
                }

            }
        });

    }

    /**
     * 修改状态
     */
    public void refreshState(LoadingFooter.State state) {
        // Only the NetWorkError footer gets a click listener, which re-sends the current page;
        // every other state passes null.
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(MyJifenListActivity.this, rcl_my_jifen_list, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jigenListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(MyJifenListActivity.this, rcl_my_jifen_list, pageCount, state, null);
        }

    }


    /**
     * RecyclerView 加载更多监听
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_my_jifen_list);
            // A Loading footer means a page request is still out, so a second request for the same
            // page is not sent.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // Cleared so the reply is handled as a load-more and not as a refresh.
            isRefresh = false;
            if (isMore) {
                //设置Foot状态为Loading状态
                refreshState(LoadingFooter.State.Loading);
                //加载下一页数据
                jigenListRequest();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

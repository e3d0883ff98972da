/*
 * Shows a paged list of headline items for one category, taken from the intent (12 when the extra
 * is absent), and opens a tapped item's link in BrowserActivity. Pull-to-refresh reloads page 1.
 * Further pages come from the RecyclerView's end-of-list scroll listener and footer, because the
 * refresh layout's own load-more is turned off. Every load goes through dataListRequest, and page,
 * isRefresh and isMore carry state between it and the two triggers. On the first page load only,
 * items passed in the intent are placed at the head of the list in place of some server items.
 */
package com.galralin.zsxichuan.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.ServiceToutiaoRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.IndexToutiao;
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

public class ServiceToutiaoListActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rcl_service_toutiao)
    RecyclerView rcl_service_toutiao;
    ServiceToutiaoRclAdapter adapter;

    int category_id;
    /**
     * Items handed in by the caller, placed at the top on the first load. At least one entry is
     * expected, since get(0) is read then.
     */
    List<IndexToutiao> serviceVerticalBeans;


    //请求第一页
    int page = 1;
    //请求数量
    int pageCount = 10;
    /**
     * Wraps adapter so that the loading footer can be attached. Change notifications go to this
     * wrapper.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    HttpUtils<IndexToutiao> httpUtils;

    /**
     * Rows handed to the adapter at construction. The list is only cleared and added to, never
     * reassigned.
     */
    List<IndexToutiao> dataListAll = new ArrayList<>();
    /**
     * isMore turns false once a page comes back empty, which stops scroll loading. isRefresh is
     * true when the current load came from pull-to-refresh. isFirst stays true until the first
     * successful page-1 load has merged the intent items.
     */
    boolean isMore = true;
    boolean isRefresh = false;
    boolean isFirst = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_toutiao;
    }

    @Override
    public void initView() {
        super.initView();
        category_id = getIntent().getIntExtra("category_id", 12);
        serviceVerticalBeans = getIntent().getParcelableArrayListExtra("serviceVerticalBeans");

        tv_common_title_name.setText("同城头条");

        // The refresh layout handles only the pull-down gesture, and loading more is left to
        // mOnScrollListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, so dataListAll is cleared when the answer arrives.
                page = 1;
                isRefresh = true;
                dataListRequest();
            }
        });

        initRclAdapter();
    }

    private void initRclAdapter() {
        //添加空布局
        emptyLayoutAdd();
        httpUtils = new HttpUtils<>(this, rcl_service_toutiao, pageCount, emptyLayout, refreshLayout);

        adapter = new ServiceToutiaoRclAdapter(this, dataListAll);

        rcl_service_toutiao.setLayoutManager(new LinearLayoutManager(this));
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_service_toutiao.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        adapter.setOnViewClickListener(new ServiceToutiaoRclAdapter.OnViewClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                toBrowserActivity("详情", dataListAll.get(position).getLink_url());
            }

            @Override
            public void onItemLongViewClick(View view, int position) {

            }
        });

        rcl_service_toutiao.addOnScrollListener(mOnScrollListener);

        // Both retry paths reload the current page with the current isRefresh value.
        httpUtils.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayoutLoding();
                dataListRequest();
            }
        });

        dataListRequest();
    }


    /**
     * 头条列表数据请求
     */
    private void dataListRequest() {
        // Requests page number page with pageCount items. On code "0", page 1 replaces the list
        // and later pages append, and page moves on only when the answer was non-empty. Any other
        // code goes to the same error handling as a failed request.
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postIndexToutaioList(category_id, page, pageCount, new BaseSubscriber<HttpResponse<List<IndexToutiao>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
                Toast.makeText(ServiceToutiaoListActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));

                if (httpResponse.getCode().equals("0")) {
                    List<IndexToutiao> dataList = (List<IndexToutiao>) httpResponse.getData();
                    if (page == 1) {
                        dataListAll.clear();

                        // Only the first successful page-1 load merges the intent items, so a
                        // later refresh shows the server page alone. With two or more intent
                        // items, remove is called twice with the first item's getPosition(),
                        // otherwise once. Then every intent item is inserted at index 0 in its own
                        // order.
                        if(isFirst){
                            isFirst = false;
                            dataListAll.addAll(dataList);
                            if (serviceVerticalBeans.size() <= 1) {
                                dataListAll.remove(serviceVerticalBeans.get(0).getPosition());
                            } else {
                                dataListAll.remove(serviceVerticalBeans.get(0).getPosition());
                                dataListAll.remove(serviceVerticalBeans.get(0).getPosition());
                            }
                            dataListAll.addAll(0,serviceVerticalBeans);
                        }else{
                            dataListAll.addAll(dataList);
                        }
                    } else {
                        dataListAll.addAll(dataList);
                    }

                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();

                    // An empty page ends paging. The first non-refresh page shows the no-data
                    // layout, while a refresh or a later page sets the footer to TheEnd.
                    if (dataList.size() <= 0) {
                        isMore = false;
                        if (page == 1 && !isRefresh) {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            refreshState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        // Example: a page 1 answer with 10 items moves page to 2, so the next
                        // scroll load asks for page 2.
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
     * 上拉加载状态
     *
     * @param state
     */
    public void refreshState(LoadingFooter.State state) {
        // Only the network-error footer gets a click handler, and it requests the same page again.
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_service_toutiao, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_service_toutiao, pageCount, state, null);
        }
    }


    /**
     * 上拉加载OnScrollListener
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        // Returns early while the footer shows Loading, so repeated scroll events do not start
        // overlapping requests. It clears isRefresh so that the results append.
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_service_toutiao);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }

            isRefresh = false;

            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };


    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Opens BrowserActivity with the url and title extras.
     */
    void toBrowserActivity(String title, String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    @OnClick({R.id.common_iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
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

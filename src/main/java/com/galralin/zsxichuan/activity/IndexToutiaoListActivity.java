/*
 * Shows a paged list of articles for the category passed in the intent and opens a detail screen
 * when a row is tapped. Each page comes from RetrofitClient.postIndexToutaioList. Pull to refresh
 * resets to page 1, and the endless scroll listener asks for the next page. The fields page,
 * isRefresh, isMore, listRequest and dataListAll are shared by the refresh callback, the scroll
 * listener and the reply handler, so each request is sent with whatever values they hold at that
 * moment. HttpUtils, the empty layout and the footer show the loading, error and no-data states.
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
import com.galralin.zsxichuan.adapter.IndexToutiaoRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.IndexToutiao;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.HttpUtils;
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

public class IndexToutiaoListActivity extends BaseActivity {
    @BindView(R.id.rcl_index_common)
    RecyclerView rcl_index_common;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    /**
     * Read from the intent in initView, and 9 when the extra is missing.
     */
    int category_id;
    HttpUtils<IndexToutiao> httpUtils;
    /**
     * Next page to request. It is incremented only after a page arrives with code "0", so a failed
     * or empty request is retried with the same page number.
     */
    int page = 1;
    /**
     * Page size, sent to the server and also given to HttpUtils and the footer helper.
     */
    int pageCount = 10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so a pull to refresh
     * replaces a page that is still loading.
     */
    int listRequest = 0;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * The same list instance is handed to IndexToutiaoRclAdapter, so rows change only by mutating
     * it and notifying the wrapper adapter, never by reassigning it.
     */
    List<IndexToutiao> dataListAll = new ArrayList<>();
    /**
     * Set to false by a code "1" reply and back to true by a code "0" reply. The scroll listener
     * sends a request only while this is true.
     */
    boolean isMore = true;
    /**
     * True after a pull to refresh and false once scrolling asks for a page. It changes how
     * HttpUtils shows loading and errors, and whether an empty first page shows the no-data
     * layout.
     */
    boolean isRefresh = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_common_list;
    }

    @Override
    public void initView() {
        super.initView();
        category_id = getIntent().getIntExtra("category_id",9);
        String title = getIntent().getStringExtra("title");
        if (!StringUtil.isEmpty(title)){
            tv_common_title_name.setText(title);
        }
        // Paging is driven by the scroll listener and the list footer, so SmartRefreshLayout's own
        // load-more is switched off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes the reply clear the old rows before adding the new
                // ones.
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

    private void initRclAdapter(){
        // Called before HttpUtils is built, because HttpUtils receives emptyLayout.
        emptyLayoutAdd();
        httpUtils = new HttpUtils<>(this,rcl_index_common,pageCount,emptyLayout,refreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcl_index_common.setLayoutManager(linearLayoutManager);
        IndexToutiaoRclAdapter adapter = new IndexToutiaoRclAdapter(this,dataListAll);
        // The wrapper lets RecyclerViewStateUtils attach the loading footer, so change
        // notifications go to the wrapper rather than to the inner adapter.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_index_common.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_index_common.addOnScrollListener(mOnScrollListener);
        adapter.setOnItemClickListener(new IndexToutiaoRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes dataListAll directly, so rows and the list must stay in the
                // same order.
                int article_id = dataListAll.get(position).getId();
                toBrowserActivity(article_id, dataListAll.get(position).getTitle(),
                        dataListAll.get(position).getSummary(), dataListAll.get(position).getLink_url());
            }
        });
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
        // The first request uses page 1, with isRefresh false and isMore true.
        dataListRequest();
    }
    void toBrowserActivity(int article_id,String title,String content, String url) {
        Intent intent = new Intent(this, IndexToutiaoDetailsActivity.class);
        intent.putExtra("category_id",category_id);
        intent.putExtra("article_id",article_id);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    private void dataListRequest() {
        // Example: page 3 is loading as request 4 when a refresh starts request 5. The reply to
        // request 4 then fails the check in onNext and is dropped.
        final int request = ++listRequest;
        httpUtils.loding(page,isRefresh,isMore);
        RetrofitClient.getInstance().postIndexToutaioList(category_id,page,pageCount,new BaseSubscriber<HttpResponse<List<IndexToutiao>>>(){

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                httpUtils.error(page,isRefresh);
                Toast.makeText(IndexToutiaoListActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                httpUtils.hideLoding(page,isRefresh);
                Log.i("onNext",new Gson().toJson(httpResponse));
                // Code "0" carries a page to show, code "1" means there is nothing more, and any
                // other code is shown as an error.
                if (httpResponse.getCode().equals("0")){
                    List<IndexToutiao> dataList = (List<IndexToutiao>) httpResponse.getData();
                    if (page == 1){
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    // Moves to the next page so the next scroll asks for the following page.
                    page++;
                    isMore = true;
                }else if (httpResponse.getCode().equals("1")){
                    isMore = false;
                    // Nothing on page 1 (a refresh after the articles went) leaves no old rows.
                    if (page == 1){
                        dataListAll.clear();
                        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    // Example: the first load returns nothing and the no-data layout is shown. A
                    // refresh that returns nothing, or an empty later page, shows the TheEnd
                    // footer instead.
                    if (page == 1 && !isRefresh){
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }else {
                        refreshState(LoadingFooter.State.TheEnd);
                    }

                }else {
                    httpUtils.error(page,isRefresh);
                }
            }
        });
    }

    /**
     * Only the NetWorkError footer gets a click listener, which retries dataListRequest with the
     * current page. Every other state sets the footer without a listener.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_index_common, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_index_common, pageCount, state, null);
        }
    }
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState( rcl_index_common);
            // Skips the call while the footer is already loading, so the same page is not
            // requested twice.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // A scroll-triggered load is never a refresh, so this flag is cleared before the
            // request.
            isRefresh = false;
            // When isMore is false, nothing is requested and the footer keeps its last state.
            if (isMore) {
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }
        }
    };
    @OnClick({R.id.common_iv_back})
    @Override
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

/*
 * Lets the user type a query and shows the server's matching services as a paged list with
 * pull-to-refresh and load-more. Tapping a row opens ServiceDetalisActivity for that row's id. The
 * search button stores the text in search_text and calls onRefreshing, which resets page to 1 and
 * requests the first page. onLoadMore requests the current page, and onNext moves page forward
 * only after it receives a non-empty page. page, isMore, mIsRefresh and search_text are shared by
 * these methods and by the response callbacks.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.SearchListServiceRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.ServiceListInfo;
import com.galralin.zsxichuan.refresh.BaseRecyclerAdapter;
import com.galralin.zsxichuan.refresh.RecyclerRefreshLayout;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.StringUtil;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.ClearableEditText;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.google.gson.Gson;

import java.util.List;

/**
 * 搜索服务
 */
public class SearchServiceActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mRefreshLayout)
    RecyclerRefreshLayout mRefreshLayout;
    @BindView(R.id.et_search_content)
    ClearableEditText et_search_content;
    @BindView(R.id.rl_history)
    View rl_history;
    /**
     * Created with ONLY_FOOTER, so its footer shows the loading, no-data, no-more, network and
     * error states that dataListRequest and onLoadMore set.
     */
    SearchListServiceRclAdapter searchListRclAdapter;
    /**
     * One-based page number for the next request. For example, page 1 returns 15 rows and page
     * becomes 2. The next load-more then asks for page 2, and if that page is empty, page stays at
     * 2.
     */
    int page = 1;
    /**
     * Page size sent with every request.
     */
    int pageCount = 15;
    /**
     * Becomes false after an empty page, which makes onLoadMore do nothing. It becomes true again
     * only when a later response returns rows.
     */
    boolean isMore = true;
    /**
     * Starts true, so the very first response also clears the adapter. It is set again by each
     * onRefreshing and cleared by onLoadingFinish on success and on error.
     */
    boolean mIsRefresh = true;
    /**
     * Holds the text from the last accepted search press. Load-more requests reuse it unchanged,
     * so later pages always belong to the same query.
     */
    String search_text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        mRefreshLayout.setSuperRefreshLayoutListener(this);
        //设置刷新颜色
        mRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        initRclAdapter();
    }


    @Override
    public void initData() {
        super.initData();

    }

    /**
     * 初始化adapter
     */
    private void initRclAdapter() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchListRclAdapter = new SearchListServiceRclAdapter(this, BaseRecyclerAdapter.ONLY_FOOTER);
        recyclerView.setAdapter(searchListRclAdapter);

        mRefreshLayout.setSuperRefreshLayoutListener(this);

        RecyclerViewDivider
                .with(this)
                .drawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin))
                .hideLastDivider()
                .build()
                .addTo(recyclerView);

        // The row's id goes out as the "service_id" extra, which is the key ServiceDetalisActivity
        // reads.
        searchListRclAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                Intent intent = new Intent(SearchServiceActivity.this, ServiceDetalisActivity.class);
                intent.putExtra("service_id", searchListRclAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 拉取搜索结果列表
     */
    private void dataListRequest() {

        // The request carries page, pageCount and search_text as they are when this call runs, so
        // callers must set them first.
        RetrofitClient.getInstance().postServiceSearchResultList(page, pageCount, search_text, new BaseSubscriber<HttpResponse<List<ServiceListInfo>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // On failure the rows and page stay as they were, so a later load-more asks for
                // the same page again.
                onLoadingFinish();
                searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_INVALID_NETWORK, true);
                Toast.makeText(SearchServiceActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                // remember the refresh flag before onLoadingFinish resets it
                boolean isRefresh = mIsRefresh;
                onLoadingFinish();
                searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, true);
                Log.i("onNext", new Gson().toJson(httpResponse));
                // Only code "0" counts as success. Any other code leaves the rows, page and isMore
                // unchanged and shows the load-error footer.
                if (httpResponse.getCode().equals("0")) {
                    List<ServiceListInfo> dataList = (List<ServiceListInfo>) httpResponse.getData();
                    // The old rows are cleared only once a response has arrived, so a refresh that
                    // fails keeps the previous results on screen.
                    // Page 1 starts the list again, also after a failed refresh.
                    if (isRefresh || page == 1) {
                        searchListRclAdapter.clear();
                    }
                    // An empty first page shows the no-data footer, and an empty later page shows
                    // no-more. Either way, load-more is turned off in the layout and in isMore.
                    if (dataList.size() <= 0) {
                        isMore = false;
                        mRefreshLayout.setCanLoadMore(false);
                        if (page == 1) {
                            searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_NO_DATA, true);
                        } else {
                            searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
                        }
                    } else {
                        mRefreshLayout.setCanLoadMore(true);
                        isMore = true;
                        page++;
                    }
                    // The list was cleared above for a refresh, so this replaces the rows instead
                    // of appending. An empty page adds nothing.
                    searchListRclAdapter.addAll(dataList);
                    searchListRclAdapter.notifyDataSetChanged();
                } else {
                    searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_LOAD_ERROR, true);
                }
            }
        });
    }

    /**
     * 刷新完成
     */
    protected void onLoadingFinish() {
        // Ends the spinner or load-more indicator in the layout and drops the refresh flag. The
        // next response is then treated as a load-more unless page is 1.
        mIsRefresh = false;
        mRefreshLayout.onComplete();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onItemClick(int position, long itemId) {
        startActivity(new Intent(this, PostDetailsActivity.class));
    }

    @Override
    public void onRefreshing() {
        // Posted to the layout's queue, so the flag and page reset happen on the main thread just
        // before the request is sent.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mIsRefresh = true;
                page = 1;
                dataListRequest();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // After an empty page this skips the request entirely, so the footer keeps its no-data or
        // no-more state.
        if (isMore) {
            searchListRclAdapter.setState(BaseRecyclerAdapter.STATE_LOADING, true);
            dataListRequest();
        }
    }


    @Override
    @OnClick({R.id.common_iv_back, R.id.tv_search, R.id.iv_delete_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty query only shows a toast, and the previous query and results stay on
                // screen.
                search_text = et_search_content.getText().toString();
                if (StringUtil.isEmpty(search_text)) {
                    ToastUtil.shortToast(this, "请输入要搜索的内容");
                } else {
                    onRefreshing();
                }
                break;
            case R.id.iv_delete_history:
                // Confirming clears the rows currently in the result adapter, while cancelling
                // just closes the dialog.
                DialogHelp.getConfirmDialog(this, "提示", "确认要删除历史记录吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        searchListRclAdapter.clear();
                        searchListRclAdapter.notifyDataSetChanged();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }
}

/*
 * Shows a paged list of system messages fetched from the server, with pull-to-refresh, load-more
 * on scroll, and deletion of one message or all of them. Every load goes through dataListRequest.
 * It reads the shared page, isMore and isRefresh fields, fills dataListAll and then advances page.
 * Refresh, the retry handlers, the scroll listener and a successful delete-all each set those
 * fields before calling it. dataListAll is handed to the adapter when it is built and is
 * afterwards only cleared or appended to in place, never reassigned. initRclAdapter creates
 * httpUtils, the adapters and the first load, so it must run before any request.
 */
package com.galralin.zsxichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.galralin.zsxichuan.adapter.IndexMessageListRclAdapter;
import com.galralin.zsxichuan.base.BaseActivity;
import com.galralin.zsxichuan.bean.IndexMessage;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.galralin.zsxichuan.utils.DialogHelp;
import com.galralin.zsxichuan.utils.HttpUtils;
import com.galralin.zsxichuan.utils.ToastUtil;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

//系统消息
public class IndexMessageListActivity extends BaseActivity {

    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.tv_common_title_right)
    TextView tv_common_title_right;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_message_list;
    }

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rcl_list)
    RecyclerView rcl_list;
    /**
     * page is the 1-based page the next dataListRequest asks for and is advanced only after a
     * non-empty page arrives, so loading page 1 with 10 items leaves it at 2.
     */
    int page = 1;
    /**
     * Page size sent to the server and also handed to httpUtils and to the footer helper.
     */
    int pageCount = 10;
    HttpUtils<IndexMessage> httpUtils;

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText("系统消息");

        tv_common_title_right.setText("删除全部");

        // Load-more from SmartRefreshLayout is switched off, so paging is driven by
        // mOnScrollListener and the LoadingFooter instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1 with isRefresh set, so an empty first page
                // shows the end footer rather than the no-data layout (see the check in
                // dataListRequest).
                page = 1;
                isMore = false;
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

    IndexMessageListRclAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private void initRclAdapter() {
        // emptyLayoutAdd runs before httpUtils is built, and httpUtils is handed emptyLayout.
        emptyLayoutAdd();

        httpUtils = new HttpUtils<>(this, rcl_list, pageCount, emptyLayout, refreshLayout);
        rcl_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IndexMessageListRclAdapter(this, dataListAll);

        // The message adapter is wrapped to carry header and footer views, and after each page
        // load the wrapper, not adapter, is the one notified.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_list.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Reaching the end of the list triggers onLoadNextPage in mOnScrollListener.
        rcl_list.addOnScrollListener(mOnScrollListener);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shap_recycleview_divider_thin));
        rcl_list.addItemDecoration(dividerItemDecoration);

        httpUtils.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataListRequest();
            }
        });
        adapter.setOnItemClickListener(new IndexMessageListRclAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(IndexMessageListActivity.this, IndexMessageDetailsActivity.class);
                // The clicked row's message is taken from dataListAll by the adapter position.
                intent.putExtra("data", dataListAll.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                DialogHelp.getConfirmDialog(IndexMessageListActivity.this, "提醒", "是否删除该消息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Id and position are read from dataListAll when the user confirms, and
                        // the row is removed only after the server answers with code "0".
                        deleteMsgRequest(dataListAll.get(position).getId(), position);
                        dialog.cancel();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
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
     * Deletes one message on the server and, on success, removes row position from the adapter.
     * The loading dialog is shown after subscribing and is hidden on both success and error.
     */
    private void deleteMsgRequest(int msg_id, final int position) {
        RetrofitClient.getInstance().deleteMsgRequest(msg_id, new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                Toast.makeText(IndexMessageListActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                hideLoadingDialog();

                Log.i("onNext", new Gson().toJson(httpResponse));
                // "0" is the success code checked by every response handler here, and any other
                // code shows the server's msg as a toast.
                if (httpResponse.getCode().equals("0")) {
                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(IndexMessageListActivity.this, httpResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showLoadingDialog();
    }

    /**
     * Deletes all messages on the server, and on success reloads from page 1 with isRefresh false,
     * so an empty result shows the no-data layout.
     */
    private void deleteMsgAllRequest() {
        RetrofitClient.getInstance().deleteMsgAllRequest(new BaseSubscriber<HttpResponse>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    page = 1;
                    isMore = false;
                    isRefresh = false;
                    dataListRequest();
                } else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });
        httpUtils.loding(page, isRefresh, isMore);
    }

    /**
     * All messages loaded so far across pages, indexed by adapter position in the click handlers.
     */
    List<IndexMessage> dataListAll = new ArrayList<>();

    /**
     * isMore gates scroll loading. It turns true after a non-empty page and false after an empty
     * page, a refresh or a delete-all.
     */
    boolean isMore = true;
    /**
     * isRefresh marks a pull-to-refresh load, and the scroll listener clears it before loading
     * more.
     */
    boolean isRefresh = false;

    /**
     * Loads one page and merges it: page 1 replaces dataListAll and later pages append. Trace:
     * page 1 returns 10 items, so the list holds 10, page becomes 2 and isMore is true; page 2
     * then returns 0, so the list is unchanged, isMore is false and, as page is not 1, the footer
     * shows TheEnd.
     */
    private void dataListRequest() {
        httpUtils.loding(page, isRefresh, isMore);
        RetrofitClient.getInstance().postMapIndexMessageList(page, pageCount, new BaseSubscriber<HttpResponse<List<IndexMessage>>>() {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                httpUtils.error(page, isRefresh);
                Toast.makeText(IndexMessageListActivity.this, responeThrowable.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                httpUtils.hideLoding(page, isRefresh);
                Log.i("onNext", new Gson().toJson(httpResponse));
                if (httpResponse.getCode().equals("0")) {
                    List<IndexMessage> dataList = (List<IndexMessage>) httpResponse.getData();

                    if (page == 1) {
                        dataListAll.clear();
                    }
                    dataListAll.addAll(dataList);
                    mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
                    // An empty page ends paging, and the no-data layout appears only for an empty
                    // first page that was not a refresh.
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
                } else {
                    httpUtils.error(page, isRefresh);
                }
            }
        });
    }

    /**
     * Only the NetWorkError footer gets a click listener, which retries dataListRequest; every
     * other state is set with none.
     */
    public void refreshState(LoadingFooter.State state) {
        if (state == LoadingFooter.State.NetWorkError) {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_list, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataListRequest();
                }
            });
        } else {
            RecyclerViewStateUtils.setFooterViewState(this, rcl_list, pageCount, state, null);
        }
    }

    @Override
    @OnClick({R.id.common_iv_back, R.id.tv_common_title_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
            case R.id.tv_common_title_right:
                // With nothing loaded, a toast is shown and no confirm dialog opens.
                if (dataListAll.size() <= 0) {
                    ToastUtil.shortToast(this, "暂无消息");
                    return;
                }
                DialogHelp.getConfirmDialog(this, "提醒", "将删除全部消息，是否继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMsgAllRequest();
                        dialog.cancel();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
                break;
        }
    }

    /**
     * Fires when scrolling reaches the list end, and returns early while the footer is already
     * Loading so the same page is not requested twice at once.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_list);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // The footer is set to Loading before the request, which is the state the early return
            // above checks.
            isRefresh = false;
            if (isMore) {
                RecyclerViewStateUtils.setFooterViewState(IndexMessageListActivity.this, rcl_list, pageCount, LoadingFooter.State.Loading, null);
                dataListRequest();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Drives the loading, empty and footer states of a paged list around each request. Callers invoke
 * loding before a request, then hideLoding on success or error on failure, passing the same page
 * number and refresh flag. Page 1 uses the full-screen EmptyLayout and the pull-to-refresh header;
 * later pages use the RecyclerView footer. The footer is set through RecyclerViewStateUtils
 * together with pageCount and the host Activity. Taps on the failure footer go to the listener set
 * by setOnErrorClickListener.
 */
package com.galralin.zsxichuan.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 分页列表请求时的界面状态：首次加载用空布局（加载中/网络错误），下拉刷新用刷新头，
 * 加载更多用列表底部（加载中/网络不给力，点击重试）
 *
 * @param <T> 列表数据类型
 */
public class HttpUtils<T> {

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Passed unchanged to RecyclerViewStateUtils whenever the footer state is set.
     */
    private int pageCount;
    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private View.OnClickListener onErrorClickListener;

    public HttpUtils(Context context, RecyclerView recyclerView, int pageCount, EmptyLayout emptyLayout, SmartRefreshLayout refreshLayout) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.pageCount = pageCount;
        this.emptyLayout = emptyLayout;
        this.refreshLayout = refreshLayout;
    }

    /**
     * 底部“网络不给力，点击重试”的点击
     */
    public void setOnErrorClickListener(View.OnClickListener onErrorClickListener) {
        this.onErrorClickListener = onErrorClickListener;
    }

    /**
     * 请求开始：第一页（非下拉刷新）显示空布局加载中，之后的页显示底部加载中
     */
    public void loding(int page, boolean isRefresh, boolean isMore) {
        // On a pull-to-refresh of page 1, the refresh header already shows progress, so the empty
        // layout is left alone and the current list stays visible.
        if (page == 1) {
            if (!isRefresh) {
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }
        } else if (isMore) {
            // For pages after the first, the footer spinner appears only when isMore is true;
            // otherwise nothing changes.
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageCount, LoadingFooter.State.Loading, null);
        }
    }

    /**
     * 请求返回：停止刷新头，隐藏空布局，底部回到正常状态
     */
    public void hideLoding(int page, boolean isRefresh) {
        // Every success resets the refresh header, the empty layout and the footer the same way,
        // whatever the page.
        refreshLayout.finishRefresh(true);
        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
    }

    /**
     * 请求失败：首次加载（或列表还是空的）显示空布局网络错误，否则显示底部网络错误，点击重试
     */
    public void error(int page, boolean isRefresh) {
        refreshLayout.finishRefresh(false);
        // Shows the full-screen error when a first load fails, or when a refresh of page 1 fails
        // with the list still empty. For example, a failed refresh over 20 existing items keeps
        // them visible and shows the footer error instead.
        if (page == 1 && (!isRefresh || isListEmpty())) {
            emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageCount, LoadingFooter.State.NetWorkError, onErrorClickListener);
        }
    }

    private boolean isListEmpty() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The wrapper adapter also counts header and footer rows, so the inner adapter is checked
        // to see whether any real data exists.
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            adapter = ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        return adapter == null || adapter.getItemCount() == 0;
    }

    private Activity getActivity() {
        // Returns null for a context that is not an Activity, and RecyclerViewStateUtils receives
        // that null as it is.
        return context instanceof Activity ? (Activity) context : null;
    }
}

/*
 * Static helpers that work on a LoadingFooter held as the footer of the
 * HeaderAndFooterRecyclerViewAdapter set on a RecyclerView. The first method adds the footer if
 * absent, but only once the inner data fills a page, and sets its state and tap handler. The other
 * two change or read an existing footer. Every cast expects that footer to be a LoadingFooter, or
 * it throws ClassCastException.
 */
package com.galralin.zsxichuan.refresh.loadmorefresh;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * 设置 RecyclerView 底部 LoadingFooter 的状态（列表外层须是 HeaderAndFooterRecyclerViewAdapter）
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态；列表不足一页（少于 pageSize 条）时不加底部。
     * errorListener 只在 NetWorkError 时挂到底部上，点击重试
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        // A finishing Activity gets no footer changes.
        if (instance == null || instance.isFinishing() || recyclerView == null) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;

        //只有一页的时候，不加底部
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }

        LoadingFooter footerView;
        boolean added = false;
        if (adapter.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) adapter.getFooterView();
        } else {
            // A new footer gets its state and listener set before it is added, so it enters the
            // list already styled.
            footerView = new LoadingFooter(instance);
            added = true;
        }
        footerView.setState(state);
        if (state == LoadingFooter.State.NetWorkError) {
            footerView.setOnClickListener(errorListener);
        } else {
            // Cleared in the other states so a tap no longer retries.
            footerView.setOnClickListener(null);
        }
        if (added) {
            adapter.addFooterView(footerView);
        }
        // 加载中时滚到底部，让用户看到底部
        if (state == LoadingFooter.State.Loading) {
            // The outer count includes headers and footers, so the last position is the footer.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 已有底部时只改它的状态
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            // Changes an existing footer only and never adds one.
            LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            footerView.setState(state);
        }
    }

    /**
     * 底部当前状态，没有底部时为 Normal
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        // Normal also stands for no view, no wrapper adapter or no footer, so callers cannot tell
        // those cases apart.
        if (recyclerView == null) {
            return LoadingFooter.State.Normal;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            return footerView.getState();
        }
        return LoadingFooter.State.Normal;
    }
}

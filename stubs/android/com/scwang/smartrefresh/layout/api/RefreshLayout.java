/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the layout interface handed to
 * OnRefreshListener.onRefresh. Implemented by SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** 结束刷新（停止转圈） */
    RefreshLayout finishRefresh();

    /** 结束刷新，success 为刷新是否成功 */
    RefreshLayout finishRefresh(boolean success);

    /** 延迟 delayed 毫秒后结束刷新 */
    RefreshLayout finishRefresh(int delayed);

    /** 是否启用上拉加载（只记录，分页由 EndlessRecyclerOnScrollListener 负责） */
    RefreshLayout setEnableLoadmore(boolean enable);

    /** 加载时内容是否随底部上移（只记录） */
    RefreshLayout setEnableFooterTranslationContent(boolean enable);

    /** 内容不满一页时是否启用上拉加载（只记录） */
    RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable);
}

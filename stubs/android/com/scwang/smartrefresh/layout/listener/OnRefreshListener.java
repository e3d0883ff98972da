/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the pull-to-refresh callback.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新监听
 */
public interface OnRefreshListener {
    /**
     * 用户下拉后调用，refreshlayout 是触发刷新的布局
     */
    void onRefresh(RefreshLayout refreshlayout);
}

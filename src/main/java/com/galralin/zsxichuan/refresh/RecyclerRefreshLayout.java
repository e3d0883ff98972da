/*
 * Extends SwipeRefreshLayout and registers itself as the refresh listener, passing refresh and
 * load-more on to a SuperRefreshLayoutListener. At layout it finds the first RecyclerView child
 * and watches its scrolling, asking for load-more when a downward scroll reaches the last row.
 * mIsOnLoading blocks more requests until onComplete. mNotified makes each refresh report once,
 * whether it comes from the platform callback or from the delayed runnable posted when a touch or
 * nested scroll turns refreshing on.
 */
package com.galralin.zsxichuan.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 下拉刷新 + 滑到底部加载更多，子 view 是 RecyclerView
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecycleView;
    private SuperRefreshLayoutListener listener;
    /**
     * Set by loadMore and cleared only in onComplete.
     */
    private boolean mIsOnLoading = false;
    /**
     * When false, load-more is off. Refresh is not affected.
     */
    private boolean mCanLoadMore = true;
    /** 这次刷新是否已通知过 listener */
    private boolean mNotified = false;

    /**
     * 松手触发的刷新：SwipeRefreshLayout 在刷新头动画结束（绘制时）才回调 onRefresh，不绘制的环境
     * （Robolectric）里这个回调不来，所以松手后稍等再补一次；每次刷新只通知一次
     */
    private final Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            // If refreshing stopped within the delay, nothing is reported.
            if (isRefreshing()) {
                onRefresh();
            }
        }
    };

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnRefreshListener call would replace this and stop the reports.
        setOnRefreshListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scanning repeats on each layout until a RecyclerView child exists. After that the scroll
        // listener is never added again.
        if (mRecycleView == null) {
            getRecyclerView();
        }
    }

    /**
     * 找到子 RecyclerView 并监听它的滚动
     */
    private void getRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                mRecycleView = (RecyclerView) getChildAt(i);
                mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // 向上滑动且已经到底
                        if (dy > 0 && isBottom(recyclerView)) {
                            loadMore();
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * 最后一行（底部状态行）已经露出来
     */
    private boolean isBottom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // With 20 data rows plus a footer there are 21 items, and a last visible position of
            // 20 counts as the bottom.
            return last != RecyclerView.NO_POSITION && last >= layoutManager.getItemCount() - 1;
        }
        // Other layout managers count as at the bottom when they cannot scroll further down.
        return !recyclerView.canScrollVertically(1);
    }

    private void loadMore() {
        if (mCanLoadMore && !mIsOnLoading && listener != null) {
            mIsOnLoading = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        if (!mNotified && listener != null) {
            mNotified = true;
            listener.onRefreshing();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Taken before super so afterPull can see this event switch refreshing from off to on.
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        afterPull(wasRefreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        afterPull(wasRefreshing);
    }

    private void afterPull(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing()) {
            // A new refresh has started and may report again. The old pending runnable is dropped
            // so only one waits.
            mNotified = false;
            removeCallbacks(mNotifyRunnable);
            // Whichever comes first, the platform onRefresh or this runnable, reports. mNotified
            // drops the other.
            postDelayed(mNotifyRunnable, 300);
        }
    }

    /**
     * 刷新或加载结束
     */
    public void onComplete() {
        // A single call ends both a load-more and a refresh.
        mIsOnLoading = false;
        setRefreshing(false);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.mCanLoadMore = canLoadMore;
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        this.listener = listener;
    }

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onLoadMore();
    }
}

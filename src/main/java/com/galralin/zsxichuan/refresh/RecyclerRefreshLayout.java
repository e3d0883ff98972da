package com.galralin.zsxichuan.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 下拉刷新 + 滑到底部加载更多，子 view 是 RecyclerView
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecycleView;
    private SuperRefreshLayoutListener listener;
    private boolean mIsOnLoading = false;
    private boolean mCanLoadMore = true;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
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
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            loadMore();
                        }
                    }
                });
                return;
            }
        }
    }

    private void loadMore() {
        if (mCanLoadMore && !mIsOnLoading && listener != null) {
            mIsOnLoading = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefreshing();
        }
    }

    /**
     * 刷新或加载结束
     */
    public void onComplete() {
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

/*
 * Stand-in for com.cundong.recyclerview.EndlessRecyclerOnScrollListener: a RecyclerView.OnScrollListener
 * that calls onLoadNextPage(View) when a scroll comes to rest with the last item of the list visible.
 * Works with LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager.
 */
package com.cundong.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** 最后一个可见 item 的位置 */
    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other LayoutManager leaves lastVisibleItemPosition unchanged in this stub, unlike
        // the library, which throws a RuntimeException for an unsupported LayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager 是 LinearLayoutManager 的子类
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = positions[0];
            for (int position : positions) {
                max = Math.max(max, position);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // 滑动停止且最后一个 item 可见时加载下一页
        if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0
                && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 滑到底部时调用，view 是该 RecyclerView；子类重写来请求下一页
     */
    public void onLoadNextPage(View view) {
    }
}

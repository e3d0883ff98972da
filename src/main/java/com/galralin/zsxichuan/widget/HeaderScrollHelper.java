/*
 * Holds the current page's scrollable view through the ScrollableContainer callback and answers
 * two questions for the header container: whether that view is at its top, and how to pass it
 * leftover vertical scroll. The container is asked again on every call, so a page may swap its
 * view without registering again.
 */
package com.galralin.zsxichuan.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * HeaderViewPager 用：当前页的可滚动 view 是否在顶部、把剩余的滑动交给它
 */
public class HeaderScrollHelper {

    /**
     * 每一页提供自己的可滚动 view（RecyclerView、ListView、ScrollView 等）
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        if (mCurrentScrollableContainer == null) {
            return null;
        }
        return mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * 当前页是否已滚到顶部（没有可滚动 view 时算在顶部）
     */
    public boolean isTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return true;
        }
        // canScrollVertically(-1) is false at the top, so this returns true once the view cannot
        // scroll any further up.
        return !scrollableView.canScrollVertically(-1);
    }

    /**
     * 让当前页的可滚动 view 滚动 dy
     */
    public void scrollBy(int dy) {
        View scrollableView = getScrollableView();
        if (scrollableView == null || dy == 0) {
            return;
        }
        // Each view type gets the call that moves its content. A plain View.scrollBy would shift a
        // ListView's drawing without scrolling its rows. ScrollView scrolls smoothly, so its move
        // completes over the next frames.
        if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).scrollBy(0, dy);
        } else if (scrollableView instanceof AbsListView) {
            ((AbsListView) scrollableView).scrollListBy(dy);
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).smoothScrollBy(0, dy);
        } else {
            scrollableView.scrollBy(0, dy);
        }
    }
}

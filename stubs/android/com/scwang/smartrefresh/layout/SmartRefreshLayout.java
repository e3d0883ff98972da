/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull-to-refresh
 * handed on to the support library's SwipeRefreshLayout. A pull calls OnRefreshListener.onRefresh(this);
 * finishRefresh stops the spinner. The app pages with EndlessRecyclerOnScrollListener, so the load-more
 * setters only keep their flags. Unlike SwipeRefreshLayout, which looks only at its direct child, a pull
 * starts only when no visible view inside can still scroll up (e.g. a list in a ViewPager under a
 * CoordinatorLayout) and nothing is pushed above the top (e.g. a collapsed AppBarLayout).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private boolean enableLoadmore = true;
    private boolean enableFooterTranslationContent = true;
    private boolean enableLoadmoreWhenContentNotFull = true;

    private final Rect visibleRect = new Rect();

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (canScrollUp(getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** view 或其中看得见的子 view 还能往上滚，或被顶出了父布局上沿 */
    private boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE || !view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && child.getTop() < 0) {
                    return true;
                }
                if (canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 注意：类内的简单名 OnRefreshListener 指 SwipeRefreshLayout 的，所以这里写全名 */
    @Override
    public RefreshLayout setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;

    /**
     * 下拉松手、SwipeRefreshLayout 转入刷新时就通知（它自己要等刷新头的 View 动画结束才通知，
     * 而 Robolectric 不回调 View 动画的结束）
     */
    private void notifyIfStarted(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyIfStarted(wasRefreshing);
        return handled;
    }

    /** 列表（嵌套滚动）里往下拉时，松手走这里 */
    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        notifyIfStarted(wasRefreshing);
    }

    @Override
    public RefreshLayout finishRefresh() {
        removeCallbacks(finishRunnable);
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, delayed);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterTranslationContent(boolean enable) {
        enableFooterTranslationContent = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }
}

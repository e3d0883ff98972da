/*
 * The hidden amount of the header is tracked in mCurY and clamped to 0..maxY in scrollTo, which
 * every scroll path goes through. maxY is derived from the header height in onMeasure. Touch
 * handling and nested-scroll callbacks split each vertical movement between this header offset and
 * HeaderScrollHelper, which forwards the rest to the current page's view. Callers must update the
 * current container whenever the page changes.
 */
package com.galralin.zsxichuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 头部可滑走的容器：第一个子 view 是头部，下面是页签和 ViewPager。
 * 向上滑时先把头部滑走（最多滑到只剩 topOffset），头部滑完后再滚动当前页的列表；
 * 向下滑时当前页列表到顶后再把头部滑出来。
 * 手势从列表开始时经由嵌套滚动处理，从头部开始时由本 view 拦截处理。
 */
public class HeaderViewPager extends LinearLayout {

    private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
    private OnScrollListener onScrollListener;
    private View mHeadView;
    /**
     * Height of the header that stays visible; maxY is reduced by this amount.
     */
    private int topOffset = 0;
    private int mHeadHeight;
    /**
     * How far the header can scroll away, set in onMeasure as header height minus topOffset and
     * never below 0.
     */
    private int maxY = 0;
    /**
     * Copy of the scroll position kept by scrollTo. The scroll logic reads this instead of
     * getScrollY.
     */
    private int mCurY = 0;

    /**
     * Minimum finger travel before a move counts as a drag, taken from ViewConfiguration.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnScrollListener {
        /**
         * @param currentY 头部已滑走的距离
         * @param maxY     头部最多能滑走的距离
         */
        void onScroll(int currentY, int maxY);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 当前页（切页时要重新设置）
     */
    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
        mScrollHelper.setCurrentScrollableContainer(scrollableContainer);
    }

    /**
     * 头部滑走后顶部保留的高度（如透明标题栏的高度）
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        // A new layout is needed because maxY is recomputed in onMeasure from this value.
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Caching the header here lets isInHeader work before the first measure. onMeasure
            // fills it too, for children added in code.
            mHeadView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeadView == null && getChildCount() > 0) {
            mHeadView = getChildAt(0);
        }
        // With an unspecified height, as inside a ScrollView, there is no fixed height to extend,
        // so normal LinearLayout measuring is used.
        if (mHeadView == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The header is measured with unbounded height to learn its natural height before the
        // whole layout is measured.
        measureChildWithMargins(mHeadView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mHeadHeight = mHeadView.getMeasuredHeight();
        maxY = Math.max(0, mHeadHeight - topOffset);
        // 内容比自身高出 maxY：头部滑走后，下面的页签和 ViewPager 正好占满
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, a 1920px view with a 600px header and a 100px topOffset gives maxY 500. The
        // children are laid out in 2420px, and the reported height stays 1920.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
        if (mCurY > maxY) {
            // Clamps again when maxY has dropped below the current offset, for example after the
            // header shrank or topOffset grew.
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Horizontal movement is ignored. y is relative to mCurY, and scrollTo clamps the result.
        scrollTo(0, mCurY + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here bounds every scroll path. For example, with maxY 500 a request for 620
        // stops at 500, and a request for -30 stops at 0.
        if (y > maxY) {
            y = maxY;
        }
        if (y < 0) {
            y = 0;
        }
        mCurY = y;
        super.scrollTo(0, y);
        // Skipped when maxY is 0, because the header cannot move then.
        if (onScrollListener != null && maxY > 0) {
            onScrollListener.onScroll(y, maxY);
        }
    }

    public boolean isStickied() {
        // Using >= also covers maxY 0, where the header always counts as stuck.
        return mCurY >= maxY;
    }

    // ---------- 从头部开始的拖动 ----------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only drags that start on the header. Drags that start in the page reach the
        // list and come back through the nested-scroll methods.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mDownY is relative to the view, so isInHeader adds mCurY to compare it in
                // content coordinates.
                if (!isInHeader(mDownY)) {
                    break;
                }
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = ev.getY() - mDownY;
                // Vertical travel must exceed both the touch slop and the horizontal travel, so
                // sideways swipes still reach the ViewPager.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx) {
                    boolean up = dy < 0;
                    // Claims the gesture only if the header can move that way: up while it is not
                    // fully scrolled away, or down while it is partly hidden.
                    if ((up && !isStickied()) || (!up && mCurY > 0)) {
                        mDragging = true;
                        // Resetting mLastY to the current point keeps the slop distance out of the
                        // first scroll step.
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        // Once a drag is claimed this stays true, so later moves in the gesture go to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = ev.getY();
                // Returning true on DOWN keeps the gesture coming here when no child consumed the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers Y and gives a positive delta; for example, moving from
                // 800 to 770 gives 30.
                int delta = (int) (mLastY - ev.getY());
                mLastY = ev.getY();
                mDragging = true;
                scrollHeader(delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 按下点（内容坐标）是否在头部 */
    private boolean isInHeader(float y) {
        // For example, with mCurY 200 and header bottom 600, a press at y 350 maps to content 550
        // and counts as header.
        return mHeadView != null && y + mCurY < mHeadView.getBottom();
    }

    /** 向上（dy>0）先滑头部，滑完再滚列表；向下先滚列表到顶再滑头部 */
    private void scrollHeader(int dy) {
        if (dy > 0) {
            // For example, with maxY 500, mCurY 480 and dy 50, the header takes 20 and the page
            // view gets 30.
            int canScroll = maxY - mCurY;
            int headerPart = Math.min(dy, canScroll);
            scrollBy(0, headerPart);
            // The remainder is 0 when the header absorbed all of it, and HeaderScrollHelper
            // ignores a 0 step.
            mScrollHelper.scrollBy(dy - headerPart);
        } else if (dy < 0) {
            // Pulling down moves the header only after the page view reaches its top; until then
            // the list takes the whole step.
            if (mScrollHelper.isTop()) {
                scrollBy(0, dy);
            } else {
                mScrollHelper.scrollBy(dy);
            }
        }
    }

    // ---------- 从列表开始的拖动（嵌套滚动） ----------

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every vertical nested scroll. The split between header and list happens in the
        // pre-scroll and scroll callbacks.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && !isStickied()) {
            // 向上：头部没滑完时先滑头部
            int part = Math.min(dy, maxY - mCurY);
            scrollBy(0, part);
            // Reporting the consumed amount makes the child scroll only the rest. For example, dy
            // 40 with 25 left to hide consumes 25.
            consumed[1] = part;
        } else if (dy < 0 && mCurY > 0 && !target.canScrollVertically(-1)) {
            // 向下：列表已到顶时滑出头部
            int part = Math.max(dy, -mCurY);
            scrollBy(0, part);
            // part is negative and never goes past a fully shown header. For example, dy -40 with
            // mCurY 25 gives -25.
            consumed[1] = part;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // 列表到顶后还剩下的向下滑动
        if (dyUnconsumed < 0 && mCurY > 0) {
            // scrollTo clamps any overshoot at 0. For example, -60 with mCurY 20 ends at 0.
            scrollBy(0, dyUnconsumed);
        }
    }
}

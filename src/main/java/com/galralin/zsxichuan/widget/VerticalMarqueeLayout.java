/*
 * Shows one page of grouped data at a time. Every three seconds it slides the current page up and
 * out while the next page slides in from below. Callers set the data, page layout, builder and
 * click listener through the chained setters, call commit() to inflate one child per group, then
 * call startScroll(). A single posted Runnable drives the loop, and the scrolling flag decides
 * whether it re-posts. Window detach and attach pause and resume the loop without clearing that
 * flag.
 */
package com.galralin.zsxichuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向跑马灯：每页是一组数据（List&lt;T&gt;）填进同一个条目布局，一次显示一页，定时向上滚到下一页。
 * 用法：datas(数据, 布局).builder(new OnItemBuilder(){...}).listener(...).commit(); startScroll();
 */
public class VerticalMarqueeLayout<T> extends ViewAnimator {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    /**
     * One entry per page; each inner list is handed whole to the builder for that page's view.
     */
    private List<List<T>> datas = new ArrayList<>();
    private int itemLayoutId;
    private OnItemBuilder itemBuilder;
    private OnItemClickListener onItemClickListener;
    private boolean scrolling = false;

    /**
     * Re-posts itself after each page change, so one post keeps the loop running until scrolling
     * is false or fewer than two pages remain.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrolling && getChildCount() > 1) {
                showNext();
                postDelayed(this, INTERVAL);
            }
        }
    };

    public VerticalMarqueeLayout(Context context) {
        super(context);
        init();
    }

    public VerticalMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The incoming page moves from one full own height below to its rest position, and the
        // outgoing page moves from rest to one height above, which gives an upward slide.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 数据和每页的条目布局
     */
    public VerticalMarqueeLayout<T> datas(List<List<T>> datas, int itemLayoutId) {
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;
        return this;
    }

    public VerticalMarqueeLayout<T> builder(OnItemBuilder itemBuilder) {
        this.itemBuilder = itemBuilder;
        return this;
    }

    public VerticalMarqueeLayout<T> listener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * 按数据生成每一页
     */
    public void commit() {
        // Stops any running loop before the children it flips are replaced; callers must call
        // startScroll() again afterwards.
        stopScroll();
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < datas.size(); i++) {
            View view = inflater.inflate(itemLayoutId, this, false);
            if (itemBuilder != null) {
                itemBuilder.assemble(view, datas.get(i));
            }
            // Copied into a final local so each click reports the index of its own group.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    /**
     * 开始滚动（多于一页时）
     */
    public void startScroll() {
        // Clears any pending post first, so repeated calls never run two loops at once; with zero
        // or one page the flag stays false and nothing is posted.
        stopScroll();
        if (getChildCount() > 1) {
            scrolling = true;
            postDelayed(scrollRunnable, INTERVAL);
        }
    }

    private void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending post is dropped; scrolling stays true so that onAttachedToWindow can
        // resume the loop.
        removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            removeCallbacks(scrollRunnable);
            postDelayed(scrollRunnable, INTERVAL);
        }
    }

    /**
     * 填充一页的内容
     */
    public abstract class OnItemBuilder {
        public abstract void assemble(View view, List<T> t);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

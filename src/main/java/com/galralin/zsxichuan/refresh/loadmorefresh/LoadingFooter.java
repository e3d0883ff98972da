/*
 * A footer view built in code: a row with a spinner and a text, shown in one of four looks chosen
 * by setState. mState keeps the last state for getState. Its RecyclerView.LayoutParams let it go
 * in as a full-width list row.
 */
package com.galralin.zsxichuan.refresh.loadmorefresh;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载状态：Normal 空白（占位），Loading 加载中，TheEnd 没有更多，NetWorkError 点击重试
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal/**正常*/, TheEnd/**加载到最底了*/, Loading/**加载中..*/, NetWorkError/**网络异常*/
    }

    /**
     * Starts as Normal and is set again at the end of init.
     */
    protected State mState = State.Normal;

    private LinearLayout mContentView;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = dp(context, 12);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setPadding(0, padding, 0, padding);

        mProgressBar = new ProgressBar(context);
        int size = dp(context, 20);
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(size, size);
        pbParams.rightMargin = dp(context, 8);
        mContentView.addView(mProgressBar, pbParams);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentView.addView(mTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(mContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Needs the views created above. It hides the content from the start.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    /**
     * 设置状态
     */
    public void setState(State status) {
        mState = status;
        switch (status) {
            case Normal:
                // 不显示内容但保留高度：滑到底时底部仍算“可见”，滚动监听才能判断到底
                mContentView.setVisibility(INVISIBLE);
                break;
            case Loading:
                mContentView.setVisibility(VISIBLE);
                // Each visible state sets the spinner explicitly because the previous state may
                // have changed it.
                mProgressBar.setVisibility(VISIBLE);
                mTextView.setText("加载中...");
                break;
            case TheEnd:
                mContentView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTextView.setText("没有更多了");
                break;
            case NetWorkError:
                mContentView.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mTextView.setText("网络不给力，点击重试");
                break;
        }
    }

    private static int dp(Context context, float value) {
        // Truncates toward zero: 12dp at density 1.5 is 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}

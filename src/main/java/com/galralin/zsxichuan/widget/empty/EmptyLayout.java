/*
 * A centered white panel, built in code from a spinner above a text line, that shows one of four
 * page states chosen by setErrorType. A new instance starts in the loading state. Clicks on the
 * panel go to the listener set with setOnLayoutClickListener, except while loading.
 */
package com.galralin.zsxichuan.widget.empty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表/页面的空状态：网络错误、加载中、无数据、隐藏
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private ProgressBar progressBar;
    private TextView tvError;
    private OnClickListener listener;
    /**
     * The last type passed to setErrorType; onClick reads it to ignore clicks while loading.
     */
    private int errorType;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        tvError = new TextView(context);
        tvError.setTextColor(Color.GRAY);
        tvError.setPadding(0, 20, 0, 0);
        addView(progressBar);
        addView(tvError);
        setOnClickListener(this);
        setErrorType(NETWORK_LOADING);
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int type) {
        errorType = type;
        // Made visible before the switch, so showing any state after HIDE_LAYOUT brings the panel
        // back; only the HIDE_LAYOUT case sets it gone again.
        setVisibility(VISIBLE);
        // A type outside the four constants leaves the spinner and text as they were, while the
        // panel stays visible.
        switch (type) {
            case NETWORK_ERROR:
                progressBar.setVisibility(GONE);
                tvError.setText("网络不给力，点击重新加载");
                break;
            case NETWORK_LOADING:
                progressBar.setVisibility(VISIBLE);
                tvError.setText("加载中...");
                break;
            case NODATA:
                progressBar.setVisibility(GONE);
                tvError.setText("暂无数据，点击重新加载");
                break;
            case HIDE_LAYOUT:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 加载中不响应点击
        if (errorType != NETWORK_LOADING && listener != null) {
            listener.onClick(v);
        }
    }
}

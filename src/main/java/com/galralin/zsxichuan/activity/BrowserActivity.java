/*
 * Shows a web page in an embedded WebView, with JavaScript on, the title bar from the "title"
 * extra and the page from the "url" extra; the back key walks page history before closing the
 * screen.
 */
package com.galralin.zsxichuan.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.base.BaseActivity;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 网页：标题取 "title"，加载 "url"
 */
public class BrowserActivity extends BaseActivity {
    @BindView(R.id.tv_common_title_name)
    TextView tv_common_title_name;
    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView() {
        super.initView();
        tv_common_title_name.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        // Loaded after the WebViewClient is set, so links followed from this page stay inside the
        // WebView.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick({R.id.common_iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_iv_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key and keeps the screen open while history remains; with no
        // history the superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Base for activities. onCreate registers the activity with AppManager, sets the layout from
 * getLayoutId and binds views with ButterKnife. It then calls setStatusBar, initView and initData
 * in that order, so subclasses can use bound views in those hooks. Two reusable progress dialogs
 * are kept: a loading one, and a non-cancelable wait one whose message can change on each call. An
 * EmptyLayout can be laid over the content below the title bar. onDestroy dismisses both dialogs,
 * unbinds the views and removes the activity from AppManager before the framework teardown.
 */
package com.galralin.zsxichuan.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galralin.zsxichuan.AppManager;
import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.interf.BaseViewInterface;
import com.galralin.zsxichuan.interf.DialogControl;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有页面的基类：布局、ButterKnife 绑定、初始化顺序、加载框和空布局
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseViewInterface, DialogControl, View.OnClickListener {

    protected EmptyLayout emptyLayout;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;
    private ProgressDialog waitDialog;

    /**
     * The layout resource passed to setContentView; its views are what ButterKnife binds right
     * after.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        // Binding comes after setContentView because the views exist only once the layout is set;
        // the Unbinder is kept so onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this);
        setStatusBar();
        initView();
        initData();
    }

    /**
     * 状态栏样式，子类按需修改
     */
    protected void setStatusBar() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The dialog is built once and reused. Showing is skipped while the activity is finishing, and
     * also while the dialog is already on screen, so repeated calls do not stack.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public ProgressDialog showWaitDialog() {
        return showWaitDialog("加载中...");
    }

    @Override
    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public ProgressDialog showWaitDialog(String message) {
        // The wait dialog is created once and cannot be cancelled by the user, so it stays until
        // code dismisses it, as hideWaitDialog and onDestroy do.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setCancelable(false);
        }
        // The message is replaced on each call, so a second call with different text updates the
        // dialog already on screen.
        waitDialog.setMessage(message);
        if (!isFinishing()) {
            waitDialog.show();
        }
        // The same instance is returned each time, so all callers share one dialog.
        return waitDialog;
    }

    @Override
    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * 在内容区（标题栏以下）盖上空布局，初始为加载中
     */
    public void emptyLayoutAdd() {
        // Each call creates a new EmptyLayout and adds it to the content root, and emptyLayout
        // then refers to the newest one.
        emptyLayout = new EmptyLayout(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) findViewById(android.R.id.content)).addView(emptyLayout, params);
        // The title bar is taken to be the parent of tv_common_title_name; when that view is
        // absent, the overlay covers the whole content area.
        View title = findViewById(R.id.tv_common_title_name);
        if (title != null) {
            final View titleBar = (View) title.getParent();
            titleBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Example: when the title bar lays out with bottom 120, topMargin becomes 120
                    // and the overlay starts just below the bar. The check avoids reapplying
                    // layout params when bottom has not changed.
                    if (params.topMargin != bottom) {
                        params.topMargin = bottom;
                        emptyLayout.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * This method and the two after it need emptyLayoutAdd to have run first, because emptyLayout
     * is null until then.
     */
    public void emptyLayoutLoding() {
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    public void emptyLayoutNetworkError() {
        emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }

    public void emptyLayoutHideLayout() {
        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before the activity goes away, so none stays attached to its
        // window.
        hideLoadingDialog();
        hideWaitDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}

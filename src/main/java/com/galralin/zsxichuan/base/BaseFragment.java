/*
 * Base for fragments. Subclasses inflate and bind their own views, while this class offers empty
 * initView and initData hooks and an EmptyLayout overlay. Loading-dialog calls are forwarded to
 * the host when it is a BaseActivity. Requests tied to subscriptions are cancelled in onDestroy.
 */
package com.galralin.zsxichuan.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralin.zsxichuan.interf.BaseFragmentInterface;
import com.galralin.zsxichuan.widget.empty.EmptyLayout;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment 基类：子类自己加载布局并绑定，这里提供初始化方法、加载框和空布局
 */
public class BaseFragment extends Fragment implements BaseFragmentInterface, View.OnClickListener {

    protected EmptyLayout emptyLayout;
    /**
     * 本页发出的请求（new BaseSubscriber<>(subscriptions)），页面销毁时取消，回调不再碰已解绑的控件
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes everything added so far, and the composite still accepts later
        // additions, unlike after unsubscribe.
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 在根布局上盖上空布局，初始为加载中
     */
    public void emptyLayoutAdd(View view) {
        // The view passed in must be a ViewGroup, such as the fragment's root, or the cast fails;
        // the overlay fills it completely.
        emptyLayout = new EmptyLayout(getActivity());
        ((ViewGroup) view).addView(emptyLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoadingDialog() {
        // When the host is not a BaseActivity, or getActivity returns null because the fragment is
        // detached, the call does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }
    }
}

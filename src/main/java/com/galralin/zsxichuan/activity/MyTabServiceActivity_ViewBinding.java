/*
 * Wires MyTabServiceActivity's title text, tab layout and view pager fields to views looked up by
 * id in a source view, and forwards back-button taps to the activity's onClick. The
 * single-argument constructor searches the window's decor view. unbind undoes this work and may be
 * called only once for each binding.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

public class MyTabServiceActivity_ViewBinding implements Unbinder {
    private MyTabServiceActivity target;

    /**
     * Held so unbind can remove the click listener from exactly the back-button view that got it.
     */
    private View commonIvBackView;

    @UiThread
    public MyTabServiceActivity_ViewBinding(MyTabServiceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyTabServiceActivity_ViewBinding(final MyTabServiceActivity target, View source) {
        this.target = target;

        target.tv_common_title_name = Utils.findRequiredViewAsType(source, R.id.tv_common_title_name, "field 'tv_common_title_name'", TextView.class);
        target.tab_view = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tab_view'", TabLayout.class);
        target.vp_view = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'vp_view'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.common_iv_back, "method 'onClick'");
        commonIvBackView = view;
        // The debouncing wrapper filters rapid repeat taps before the activity's onClick is
        // reached.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTabServiceActivity target = this.target;
        // target becomes null after the first unbind, so a repeat call fails here instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_common_title_name = null;
        target.tab_view = null;
        target.vp_view = null;

        // The listener is cleared before the reference is dropped; after the next line this
        // binding can no longer reach the button.
        commonIvBackView.setOnClickListener(null);
        commonIvBackView = null;
    }
}

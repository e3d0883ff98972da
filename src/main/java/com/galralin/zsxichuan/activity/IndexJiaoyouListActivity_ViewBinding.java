/*
 * Fills IndexJiaoyouListActivity's three view fields by id and sends clicks on iv_back_back to its
 * onClick; unbind undoes both. The one-argument constructor searches the activity window's decor
 * view. A missing required id fails at bind time.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

/**
 * Controller of {@link IndexJiaoyouListActivity}.
 */
public class IndexJiaoyouListActivity_ViewBinding implements Unbinder {

    private IndexJiaoyouListActivity target;

    /**
     * view2131755224 holds the back view so that unbind can remove its click listener.
     */
    private View view2131755224;

    @UiThread
    public IndexJiaoyouListActivity_ViewBinding(IndexJiaoyouListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IndexJiaoyouListActivity_ViewBinding(final IndexJiaoyouListActivity target, View source) {
        this.target = target;

        View view;
        // rl_common_title is fetched as a plain View, so no type check is made for it, unlike the
        // other two fields.
        target.rl_common_title = Utils.findRequiredView(source, R.id.rl_common_title, "field 'rl_common_title'");
        target.vp_view = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'vp_view'", ViewPager.class);
        target.tab_view = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tab_view'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back_back, "method 'onClick'");
        view2131755224 = view;
        // Debouncing drops a click that comes too soon after one already handled before calling
        // onClick.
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
        IndexJiaoyouListActivity target = this.target;
        // A second unbind call throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_common_title = null;
        target.vp_view = null;
        target.tab_view = null;

        view2131755224.setOnClickListener(null);
        view2131755224 = null;
    }
}

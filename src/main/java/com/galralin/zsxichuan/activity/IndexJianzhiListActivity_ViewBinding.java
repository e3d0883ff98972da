/*
 * Fills IndexJianzhiListActivity's view fields by id and sends clicks on the common back view to
 * its onClick; unbind undoes both. The one-argument constructor looks up views from the activity
 * window's decor view. Every lookup is required, so a missing id or a view of the wrong type fails
 * at bind time rather than later when the field is used.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

/**
 * Controller of {@link IndexJianzhiListActivity}.
 */
public class IndexJianzhiListActivity_ViewBinding implements Unbinder {

    private IndexJianzhiListActivity target;

    /**
     * view2131755229 keeps the clicked view so that unbind can detach its listener.
     */
    private View view2131755229;

    @UiThread
    public IndexJianzhiListActivity_ViewBinding(IndexJianzhiListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IndexJianzhiListActivity_ViewBinding(final IndexJianzhiListActivity target, View source) {
        this.target = target;

        View view;
        target.tv_common_title_name = Utils.findRequiredViewAsType(source, R.id.tv_common_title_name, "field 'tv_common_title_name'", TextView.class);
        target.vp_view = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'vp_view'", ViewPager.class);
        target.iv_back_back = Utils.findRequiredViewAsType(source, R.id.iv_back_back, "field 'iv_back_back'", ImageView.class);
        target.tab_view = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tab_view'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.common_iv_back, "method 'onClick'");
        view2131755229 = view;
        // The debouncing listener ignores a click that arrives too soon after one that was just
        // handled, then forwards the view to target.onClick.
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
        IndexJianzhiListActivity target = this.target;
        // target is cleared on the first call, so calling unbind a second time throws instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves no bound view referenced from the activity after unbind.
        target.tv_common_title_name = null;
        target.vp_view = null;
        target.iv_back_back = null;
        target.tab_view = null;

        view2131755229.setOnClickListener(null);
        view2131755229 = null;
    }
}

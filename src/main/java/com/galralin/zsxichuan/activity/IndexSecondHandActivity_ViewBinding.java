/*
 * Binds IndexSecondHandActivity's title, tab and pager fields to their layout views and sends
 * back-button clicks to its onClick; unbind clears those fields and the listener. The one-argument
 * constructor searches from the window decor view.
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

public class IndexSecondHandActivity_ViewBinding implements Unbinder {
  private IndexSecondHandActivity target;

  private View commonIvBackView;

  @UiThread
  public IndexSecondHandActivity_ViewBinding(IndexSecondHandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexSecondHandActivity_ViewBinding(final IndexSecondHandActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the view or the view has another type.
    target.tv_common_title_name = Utils.findRequiredViewAsType(source, R.id.tv_common_title_name, "field 'tv_common_title_name'", TextView.class);
    target.tab_view = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tab_view'", TabLayout.class);
    target.vp_view = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'vp_view'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.common_iv_back, "method 'onClick'");
    commonIvBackView = view;
    // Debouncing drops rapid repeat taps, so one back press finishes the activity once.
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
    IndexSecondHandActivity target = this.target;
    // Bindings can be cleared only once; the target is nulled first so a repeat call is caught
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_common_title_name = null;
    target.tab_view = null;
    target.vp_view = null;

    commonIvBackView.setOnClickListener(null);
    commonIvBackView = null;
  }
}

/*
 * Binds IndexZimeitiVideoplayActivity's pager and tab fields by looking up their ids under a root
 * view, and routes iv_back clicks to the activity's onClick through a debouncing listener. unbind
 * clears the fields and the listener, and can run only once.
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

public class IndexZimeitiVideoplayActivity_ViewBinding implements Unbinder {
  private IndexZimeitiVideoplayActivity target;

  private View view2131755227;

  @UiThread
  public IndexZimeitiVideoplayActivity_ViewBinding(IndexZimeitiVideoplayActivity target) {
    // The decor view is the lookup root, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexZimeitiVideoplayActivity_ViewBinding(final IndexZimeitiVideoplayActivity target,
      View source) {
    this.target = target;

    View view;
    target.vp_view = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'vp_view'", ViewPager.class);
    target.tab_view = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tab_view'", TabLayout.class);
    // iv_back has no field, only a click handler, so this view is kept just to clear its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131755227 = view;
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
    IndexZimeitiVideoplayActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_view = null;
    target.tab_view = null;

    view2131755227.setOnClickListener(null);
    view2131755227 = null;
  }
}

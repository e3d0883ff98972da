/*
 * Wires an IndexKuaiShiPinActivity to its layout: the constructors store the video pager and the
 * tab strip in the activity's fields and give the back image a debounced click handler that
 * forwards to target.onClick. unbind reverses all of this and may run only once.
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

public class IndexKuaiShiPinActivity_ViewBinding implements Unbinder {
  private IndexKuaiShiPinActivity target;

  /**
   * Kept so unbind can later detach the click listener from the back view.
   */
  private View view2131755227;

  @UiThread
  public IndexKuaiShiPinActivity_ViewBinding(IndexKuaiShiPinActivity target) {
    // The window's decor view is the root, so each id is searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexKuaiShiPinActivity_ViewBinding(final IndexKuaiShiPinActivity target, View source) {
    this.target = target;

    View view;
    target.vp_video = Utils.findRequiredViewAsType(source, R.id.vp_video, "field 'vp_video'", ViewPager.class);
    target.tab_post = Utils.findRequiredViewAsType(source, R.id.tab_post, "field 'tab_post'", TabLayout.class);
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
    IndexKuaiShiPinActivity target = this.target;
    // A second unbind fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_video = null;
    target.tab_post = null;

    view2131755227.setOnClickListener(null);
    view2131755227 = null;
  }
}

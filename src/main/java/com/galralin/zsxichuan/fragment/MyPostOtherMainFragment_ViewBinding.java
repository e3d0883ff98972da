/*
 * Binds and unbinds MyPostOtherMainFragment's rcl_view. The constructor looks the view up in
 * source by R.id.rcl_view and stores it in the target's field, and unbind clears both that field
 * and the target reference.
 */
package com.galralin.zsxichuan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

public class MyPostOtherMainFragment_ViewBinding implements Unbinder {
  private MyPostOtherMainFragment target;

  @UiThread
  public MyPostOtherMainFragment_ViewBinding(MyPostOtherMainFragment target, View source) {
    this.target = target;

    target.rcl_view = Utils.findRequiredViewAsType(source, R.id.rcl_view, "field 'rcl_view'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPostOtherMainFragment target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcl_view = null;
  }
}

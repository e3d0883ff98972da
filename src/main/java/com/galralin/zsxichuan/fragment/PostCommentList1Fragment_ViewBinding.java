/*
 * Fills PostCommentList1Fragment's rcl_view with the RecyclerView whose id is rcl_view in the
 * given layout, and sets it back to null on unbind. The fragment gets one of these from
 * ButterKnife.bind in onCreateView and calls unbind in onDestroy.
 */
package com.galralin.zsxichuan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

public class PostCommentList1Fragment_ViewBinding implements Unbinder {
  private PostCommentList1Fragment target;

  @UiThread
  public PostCommentList1Fragment_ViewBinding(PostCommentList1Fragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a RecyclerView.
    target.rcl_view = Utils.findRequiredViewAsType(source, R.id.rcl_view, "field 'rcl_view'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostCommentList1Fragment target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcl_view = null;
  }
}

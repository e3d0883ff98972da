/*
 * Binds IndexZimeitiVideoDetailsActivity's annotated view fields by looking up their ids under a
 * root view, and routes clicks on tv_back to the activity's onClick through a debouncing listener.
 * unbind clears the fields and the listener, and can run only once.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jzvd.JZVideoPlayerStandard;

import com.galralin.zsxichuan.R;

public class IndexZimeitiVideoDetailsActivity_ViewBinding implements Unbinder {
  private IndexZimeitiVideoDetailsActivity target;

  private View view2131755243;

  @UiThread
  public IndexZimeitiVideoDetailsActivity_ViewBinding(IndexZimeitiVideoDetailsActivity target) {
    // Uses the window's decor view as the root for the lookups, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexZimeitiVideoDetailsActivity_ViewBinding(final IndexZimeitiVideoDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the message names the field.
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JZVideoPlayerStandard.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    // Keeps the tv_back view so that unbind can remove its click listener.
    view2131755243 = view;
    // The debouncing listener lets through one click in a burst of rapid taps before it calls the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rcl_video_details = Utils.findRequiredViewAsType(source, R.id.rcl_video_details, "field 'rcl_video_details'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexZimeitiVideoDetailsActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_view = null;
    target.videoplayer = null;
    target.tv_back = null;
    target.rcl_video_details = null;

    view2131755243.setOnClickListener(null);
    view2131755243 = null;
  }
}

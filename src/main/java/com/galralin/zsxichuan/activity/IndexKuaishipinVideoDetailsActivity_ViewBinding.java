/*
 * Connects an IndexKuaishipinVideoDetailsActivity to its views. The root view, video player, back
 * text and details list are found by id and stored in the activity's fields. The back text gets a
 * debounced click that calls target.onClick. unbind sets those fields to null, removes the
 * listener and throws if it is called a second time.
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

public class IndexKuaishipinVideoDetailsActivity_ViewBinding implements Unbinder {
  private IndexKuaishipinVideoDetailsActivity target;

  /**
   * Holds the back text view after binding so that unbind can remove its listener.
   */
  private View view2131755243;

  @UiThread
  public IndexKuaishipinVideoDetailsActivity_ViewBinding(IndexKuaishipinVideoDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexKuaishipinVideoDetailsActivity_ViewBinding(final IndexKuaishipinVideoDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JZVideoPlayerStandard.class);
    // The back text is looked up once as a plain View. It is then cast to TextView for the field,
    // and the same View gets the click listener, so both refer to one view.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    view2131755243 = view;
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
    IndexKuaishipinVideoDetailsActivity target = this.target;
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

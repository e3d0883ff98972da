/*
 * Connects IndexMusicPlayActivity's annotated fields to the views in its layout and routes clicks
 * on the play and back buttons to the activity's onClick; unbind undoes all of it. The
 * one-argument constructor searches from the activity's window decor view.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

public class IndexMusicPlayActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private IndexMusicPlayActivity target;

  /**
   * Both clickable views are kept so unbind can detach their listeners.
   */
  private View ivPlayView;

  private View commonIvBackView;

  @UiThread
  public IndexMusicPlayActivity_ViewBinding(IndexMusicPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexMusicPlayActivity_ViewBinding(final IndexMusicPlayActivity target, View source) {
    this.target = target;

    View view;
    target.tv_common_title_name = Utils.findRequiredViewAsType(source, R.id.tv_common_title_name, "field 'tv_common_title_name'", TextView.class);
    target.sb_progress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
    // iv_play is fetched as a plain View first because the same view is both a bound field and a
    // click source.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    ivPlayView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not toggle playback
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_iv_back, "method 'onClick'");
    commonIvBackView = view;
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
    IndexMusicPlayActivity target = this.target;
    // A second call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_common_title_name = null;
    target.sb_progress = null;
    target.tvCurrentTime = null;
    target.tv_total_time = null;
    target.iv_play = null;

    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    commonIvBackView.setOnClickListener(null);
    commonIvBackView = null;
  }
}

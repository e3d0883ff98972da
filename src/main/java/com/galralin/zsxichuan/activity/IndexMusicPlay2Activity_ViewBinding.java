/*
 * Binds IndexMusicPlay2Activity's annotated fields to views by id and sends clicks on iv_play and
 * common_iv_back to its onClick through debounced listeners. The constructor looks up each
 * required view, failing if one is missing or of the wrong type. It keeps the two clickable views
 * so unbind can detach their listeners. unbind may run once, and it clears the target's view
 * fields and both listeners.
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

public class IndexMusicPlay2Activity_ViewBinding implements Unbinder {
  private IndexMusicPlay2Activity target;

  private View view2131755338;

  private View view2131755229;

  @UiThread
  public IndexMusicPlay2Activity_ViewBinding(IndexMusicPlay2Activity target) {
    // Uses the activity's window decor view as the source, so lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IndexMusicPlay2Activity_ViewBinding(final IndexMusicPlay2Activity target, View source) {
    this.target = target;

    View view;
    target.tv_common_title_name = Utils.findRequiredViewAsType(source, R.id.tv_common_title_name, "field 'tv_common_title_name'", TextView.class);
    target.sb_progress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
    // iv_play is both a field and a click source, so it is found once, cast to ImageView, and kept
    // in view2131755338.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    view2131755338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // common_iv_back has no field and is kept in view2131755229 only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.common_iv_back, "method 'onClick'");
    view2131755229 = view;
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
    IndexMusicPlay2Activity target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_common_title_name = null;
    target.sb_progress = null;
    target.tvCurrentTime = null;
    target.tv_total_time = null;
    target.iv_play = null;

    view2131755338.setOnClickListener(null);
    view2131755338 = null;
    view2131755229.setOnClickListener(null);
    view2131755229 = null;
  }
}

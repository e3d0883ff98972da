/*
 * Binds ServiceLocalActivity's three views and its back button by id, looking them up in the
 * activity's decor view or in a given root view. Back-button clicks go through a debouncing
 * listener to target.onClick. unbind clears the fields and that listener, and a second unbind
 * throws IllegalStateException.
 */
package com.galralin.zsxichuan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralin.zsxichuan.R;

public class ServiceLocalActivity_ViewBinding implements Unbinder {
  private ServiceLocalActivity target;

  /**
   * Kept so unbind can remove the back button's listener.
   */
  private View view2131755229;

  @UiThread
  public ServiceLocalActivity_ViewBinding(ServiceLocalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceLocalActivity_ViewBinding(final ServiceLocalActivity target, View source) {
    this.target = target;

    View view;
    // Fails when the id is missing or the view has another type, and the message names the field.
    target.tv_common_title_name = Utils.findRequiredViewAsType(source, R.id.tv_common_title_name, "field 'tv_common_title_name'", TextView.class);
    target.lv_service_type = Utils.findRequiredViewAsType(source, R.id.lv_service_type, "field 'lv_service_type'", ListView.class);
    target.expanded_list = Utils.findRequiredViewAsType(source, R.id.expanded_list, "field 'expanded_list'", ExpandableListView.class);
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
    ServiceLocalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind hits the check above.
    this.target = null;

    target.tv_common_title_name = null;
    target.lv_service_type = null;
    target.expanded_list = null;

    view2131755229.setOnClickListener(null);
    view2131755229 = null;
  }
}

/*
 * Callback given the layout, the clicked view and its position.
 */
package com.galralin.zsxichuan.flowlayout;

import android.view.View;

public interface OnTagClickListener {

    /**
     * 点击
     */
    void onItemClick(FlowTagLayout parent, View view, int pos);
}

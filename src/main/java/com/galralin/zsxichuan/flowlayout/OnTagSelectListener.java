/*
 * Callback given the layout and a list of selected positions.
 */
package com.galralin.zsxichuan.flowlayout;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}

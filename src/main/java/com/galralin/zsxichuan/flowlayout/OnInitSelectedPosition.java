/*
 * Callback asked, per position, whether a tag starts out selected.
 */
package com.galralin.zsxichuan.flowlayout;

public interface OnInitSelectedPosition {

    /**
     * 界面初始化时设置选中view的位置
     * 通过FlowTagLayout的postion集合遍历来配套
     */
    boolean isSelectedPosition(int position);
}

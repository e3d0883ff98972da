/*
 * Serializable bean for a post's image grid: a URL list created empty so callers can append to it
 * directly, and an integer span type kept alongside.
 */
package com.galralin.zsxichuan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostNineGridModel implements Serializable {

    private static final long serialVersionUID = 2189052605715370758L;

    public List<String> urlList = new ArrayList<String>();

    private int mSpanType;

    /**
     * 获取当前项的宽度在整体宽度的比例
     * @return 宽度的比例
     */
    public int getmSpanType() {
        return mSpanType;
    }

    /**
     * 设置当前项占宽度的比例
     */
    public void setmSpanType(int mSpanType) {
        this.mSpanType = mSpanType;
    }
}

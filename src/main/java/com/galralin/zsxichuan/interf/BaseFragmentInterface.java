/*
 * Two-step setup contract: build views from a root, then load data.
 */
package com.galralin.zsxichuan.interf;

import android.view.View;

public interface BaseFragmentInterface {
    void initView(View view);
    void initData();
}

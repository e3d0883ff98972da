/*
 * Same two-step setup contract, with initView taking no view argument.
 */
package com.galralin.zsxichuan.interf;

public interface BaseViewInterface {
    void initView();
    void initData();
}

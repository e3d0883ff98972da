/*
 * Base bean holding a selection flag that starts false and changes only through its setter.
 */
package com.galralin.zsxichuan.bean;

public class BaseInfo {


    protected boolean isChoosed = false;


    public BaseInfo() {
    }

    public BaseInfo(String id, String name) {
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }
}

/*
 * Bean extending BaseInfo with a child name, set by the one-argument constructor or its setter,
 * plus the inherited selection flag.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 子类
 *
 */

public class ChildInfo extends BaseInfo {


    private String childName;

    public ChildInfo(String name) {
        this.childName = name;
    }


    public ChildInfo() {
    }


    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }
}

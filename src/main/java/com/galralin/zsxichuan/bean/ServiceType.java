/*
 * Bean naming a header group and holding its ServiceTypeChild entries; the list accessors read and
 * write typeChild, which stays null until set.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 头的组名称
 */

public class ServiceType {
    String typeGroup;

    public String getTypeGroup() {
        return typeGroup;
    }

    public void setTypeGroup(String typeGroup) {
        this.typeGroup = typeGroup;
    }

    public List<ServiceTypeChild> getTypeChildList() {
        return typeChild;
    }

    public void setTypeChildList(List<ServiceTypeChild> typeChildList) {
        this.typeChild = typeChildList;
    }

    List<ServiceTypeChild> typeChild;
}

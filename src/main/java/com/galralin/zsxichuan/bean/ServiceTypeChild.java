/*
 * Bean holding the name of one child item under a ServiceType group.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 头的组名称对应的子项
 */

public class ServiceTypeChild {
    public String getTypeChildName() {
        return typeChildName;
    }

    public void setTypeChildName(String typeChildName) {
        this.typeChildName = typeChildName;
    }

    String typeChildName;
}

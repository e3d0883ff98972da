/*
 * One entry in a points log: a title, a signed point change and a time, readable through getters
 * only.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 积分明细的一项：来源说明、积分变化（负数为消耗）、时间
 */

public class IntegralInfo {
    private String title;
    private int point;
    private String add_time;

    public String getTitle() {
        return title;
    }

    public int getPoint() {
        return point;
    }

    public String getAdd_time() {
        return add_time;
    }
}

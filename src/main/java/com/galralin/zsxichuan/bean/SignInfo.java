/*
 * Bean holding an integer point count, zero until set.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 签到赠送的积分
 */

public class SignInfo {
    int point;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}

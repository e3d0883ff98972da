/*
 * One prize record, holding the prize name and the time it was won, readable only.
 */
package com.galralin.zsxichuan.bean;

/**
 *
 * 中奖记录的一项
 */

public class LunkPanRecordInfo {
    private String prize_name;
    private String add_time;

    public String getPrize_name() {
        return prize_name;
    }

    public String getAdd_time() {
        return add_time;
    }
}

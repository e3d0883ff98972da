package com.galralin.zsxichuan.bean;

/**
 *
 * 抽奖：查询状态时 type 为 1 免费抽、2 消耗积分抽、其它为积分不足；抽奖结果 prize 为 1~5 等奖项
 */

public class LuckPandrawInfo {
    private int type;
    private int prize;

    public int getType() {
        return type;
    }

    public int getPrize() {
        return prize;
    }
}

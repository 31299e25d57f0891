/*
 * Groups the remaining draw count with the list of wheel rewards. The getter returns the stored
 * list itself, which is null until set.
 */
package cn.soltenex.android.bean.response;

import java.util.List;

/**
 * @func : 抽奖转盘
 */
public class LotteryTurntableResult {

    //抽奖机会次数
    int drawNum;
    //奖品信息
    List<LotteryTurntable> reward;

    public int getDrawNum() {
        return drawNum;
    }

    public void setDrawNum(int drawNum) {
        this.drawNum = drawNum;
    }

    public List<LotteryTurntable> getReward() {
        return reward;
    }

    public void setReward(List<LotteryTurntable> reward) {
        this.reward = reward;
    }
}

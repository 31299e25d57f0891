/*
 * Plain holder of three integer values, with accessors and a toString that prints all three.
 */
package cn.soltenex.android.bean;

/**
 * 抽奖相关类
 */
public class LotteryDraw {
    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    int money;
    int send;
    int draw;

    @Override
    public String toString() {
        return "LotteryDraw{" +
                "money=" + money +
                ", send=" + send +
                ", draw=" + draw +
                '}';
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }
}

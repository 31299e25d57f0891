package cn.soltenex.android.bean.response;

import cn.soltenex.android.bean.LotteryDraw;

/**
 * Lottery recharge activity of activity_list_two.php (request 64): pay money, get draws.
 */
public class ResActivity implements Comparable<ResActivity> {
    private LotteryDraw draw;

    public LotteryDraw getDraw() {
        return draw;
    }

    /**
     * Orders by recharge money, smallest first; an activity without draw counts as 0.
     */
    @Override
    public int compareTo(ResActivity o) {
        int money = draw == null ? 0 : draw.getMoney();
        int other = o.draw == null ? 0 : o.draw.getMoney();
        return Integer.compare(money, other);
    }
}

/*
 * Read-only result pairing a current count with its list of lottery records. The getter returns
 * the list it holds, not a copy.
 */
package cn.soltenex.android.bean.response;

import java.util.List;

/**
 * Answer of draw_u_select.php (request 56).
 */
public class LotteryRecordResult {
    private int currentNum;
    private List<LotteryRecord> details;

    public int getCurrentNum() {
        return currentNum;
    }

    public List<LotteryRecord> getDetails() {
        return details;
    }
}

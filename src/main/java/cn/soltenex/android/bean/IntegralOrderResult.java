/*
 * Holds one page of points records: a total, a current count and the list of IntegralOrder
 * entries. It uses plain getters and setters with no checks, so Record stays null until it is set.
 */
package cn.soltenex.android.bean;

import java.util.List;

public class IntegralOrderResult {

    /**
     * 总页数
     */
    private int TotalLogCount;
    /**
     * 当前页
     */
    private int CurCount;
    /**
     * 积分详情
     */
    private List<IntegralOrder> Record;

    public int getTotalLogCount() {
        return TotalLogCount;
    }

    public void setTotalLogCount(int totalLogCount) {
        this.TotalLogCount = totalLogCount;
    }

    public int getCurCount() {
        return CurCount;
    }

    public void setCurCount(int curCount) {
        this.CurCount = curCount;
    }

    public List<IntegralOrder> getRecord() {
        return Record;
    }

    public void setRecord(List<IntegralOrder> record) {
        this.Record = record;
    }
}

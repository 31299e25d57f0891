package cn.soltenex.android.bean;

/**
 * One points record inside IntegralOrderResult.Record.
 */
public class IntegralOrder {
    private String title;
    private int integral;
    private String changeTime;

    public String getTitle() {
        return title;
    }

    public int getIntegral() {
        return integral;
    }

    public String getChangeTime() {
        return changeTime;
    }
}

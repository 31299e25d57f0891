/*
 * Read-only points record: a title, the points amount held as a string rather than a number, and
 * the change time held as text.
 */
package cn.soltenex.android.bean;

/**
 * One points record inside IntegralOrderResult.Record.
 */
public class IntegralOrder {
    private String title;
    private String integral;
    private String changeTime;

    public String getTitle() {
        return title;
    }

    public String getIntegral() {
        return integral;
    }

    public String getChangeTime() {
        return changeTime;
    }
}

/*
 * Holds a minimum top-up price that starts at 10 until setMinTopupPrice replaces it.
 */
package cn.soltenex.android.bean;

public class RechargeMinPrice {

    int minTopupPrice = 10;

    public int getMinTopupPrice() {
        return minTopupPrice;
    }

    public void setMinTopupPrice(int minTopupPrice) {
        this.minTopupPrice = minTopupPrice;
    }
}

/*
 * Read-only recharge order whose fields are all strings, including the recharge value and coupon
 * amounts. It has no setters and is Serializable, so it can be passed whole between screens.
 */
package cn.soltenex.android.bean.response;

import java.io.Serializable;

/**
 * Recharge order of top_up_list.php (request 7).
 */
public class ResItemOrder implements Serializable {
    /**
     * Fixed serialization version: changing it stops earlier serialized orders from reading back.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String orderTitle;
    private String payState;
    private String rechargeValue;
    private String rechargeCoupon;
    private String rechargeWay;
    private String accountName;
    private String nickName;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getPayState() {
        return payState;
    }

    /**
     * The amount is text, so any arithmetic needs the caller to parse it first.
     */
    public String getRechargeValue() {
        return rechargeValue;
    }

    public String getRechargeCoupon() {
        return rechargeCoupon;
    }

    public String getRechargeWay() {
        return rechargeWay;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getNickName() {
        return nickName;
    }
}

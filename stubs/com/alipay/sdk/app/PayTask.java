/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which no package registry
 * serves. No cashier exists here and no money is ever taken: every payment is answered as unpaid,
 * with the result status that Alipay uses when the user cancels ("6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * Alipay's result status for "the user left the cashier without paying".
     */
    static final String STATUS_USER_CANCEL = "6001";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Answers the order with the user-cancel result. Keys as Alipay reports them: "resultStatus",
     * "result" (empty: nothing was paid) and "memo".
     *
     * @param orderInfo   the signed order string from the app's server
     * @param showLoading whether the cashier would show a loading dialog (no cashier here)
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_USER_CANCEL);
        result.put("result", "");
        result.put("memo", orderInfo == null || orderInfo.isEmpty() ? "订单信息为空" : "用户取消");
        return result;
    }
}

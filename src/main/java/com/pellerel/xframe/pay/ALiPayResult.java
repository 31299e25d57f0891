package com.pellerel.xframe.pay;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果表。resultStatus: 9000 成功, 8000 处理中, 4000 失败, 6001 用户取消,
 * 6002 网络错误, 6004 结果未知。
 */
public class ALiPayResult {
    private String resultStatus;

    public ALiPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    /**
     * 没有 resultStatus 时为 ""。
     */
    public String getResultStatus() {
        return resultStatus == null ? "" : resultStatus;
    }
}

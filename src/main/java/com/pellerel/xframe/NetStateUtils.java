package com.pellerel.xframe;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Network facts of the device.
 */
public class NetStateUtils {

    /**
     * 运营商名称: 中国移动, 中国联通 or 中国电信 from the SIM's MCC+MNC; for another operator its
     * own name, and null without a SIM operator.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        String operator = tm.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return "中国移动";
                case "46001":
                case "46006":
                case "46009":
                    return "中国联通";
                case "46003":
                case "46005":
                case "46011":
                    return "中国电信";
                default:
                    break;
            }
        }
        String name = tm.getSimOperatorName();
        return TextUtils.isEmpty(name) ? null : name;
    }
}

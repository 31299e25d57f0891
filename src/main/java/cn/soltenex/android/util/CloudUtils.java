/*
 * Static helpers for device identity and reporting: a shared MsaHelper for device ids, a
 * user-agent string built from SystemUtil values, and byte counts formatted as gigabytes. initMsa
 * must run before getDeviceId, which otherwise does nothing.
 */
package cn.soltenex.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;

public class CloudUtils {

    private static final String TAG ="CloudUtils";

    public static String adUserAgent = "";

    public static MsaHelper msaHelper;

    public static void initMsa(){
        msaHelper = new MsaHelper();
    }
    public static void getDeviceId(Context context){
        if (msaHelper != null){
            msaHelper.getDeviceIds(context);
        }
    }

    /**
     * Returns null on API 29 and above, when no telephony service exists, or when the call throws.
     */
    private static String getIMEI(Context context) {
        if (Build.VERSION.SDK_INT>=29)
            return null;
        else{
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager == null) {
                    return null;
                }
                return manager.getDeviceId();
            } catch (Exception e) {
                return null;
            }
        }
    }


    public static String getUserAgent(Context context) {
        String platform = "Android";
        String version = SystemUtil.getVersionName(context);
        String model = SystemUtil.getSystemModel();
        String release = SystemUtil.getSystemVersion();
        String manufacturer = SystemUtil.getDeviceBrand();
        // Manufacturer and model are joined with no separator, e.g. "Android/2.1/BrandModel/11";
        // the result is also cached in adUserAgent.
        return adUserAgent = platform + "/" + version + "/" + manufacturer + model + "/" + release;
    }

    public static String byte2GB(long byteCount) {
        // Example: 1610612736 bytes becomes 1.5 after three divisions by 1024 and is formatted as
        // "1.50"; the decimal separator follows the default locale.
        double temp = byteCount / 1024.0 / 1024 / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//定义了小数点后面的位数
        String result = decimalFormat.format(temp);
        return result;
    }
}

/*
 * Grades a ping value into a quality level and maps that level to a label or colour.
 * getPingToLevel checks the value range first, then asks getNetWorkType for the active connection
 * type, and the label and colour methods switch on the level it returns; getPingColorByLevel takes
 * a level directly. WIFI, CMNET and WAP are connection types while GREEN to GREY are levels, so
 * WIFI and GREEN share the value 1 but mean different things.
 */
package cn.soltenex.android.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PingUtils {

    public final static int WIFI = 1;
    public final static int CMNET = 2;
    public final static int WAP = 3;

    public final static int NONETWORK = 0;//无网络
    public final static int GREEN = 1;//绿色
    public final static int YELLOW = 2;//黄色
    public final static int RED = 3;// 红色
    public final static int GREY = 4;//灰色

    /**
     * Values at or below 0 or above 70 are RED on any network. Otherwise the threshold depends on
     * the connection: ping 30 is YELLOW on Wi-Fi (over 20) but GREEN on mobile (at most 40), and
     * with no network or another type the result is GREY.
     */
    public static int getPingToLevel(Context context, int ping) {
        if (ping <= 0 || ping > 70)//大于70或认为超时，红色
            return RED;
        int netWorkType = getNetWorkType(context);
        if (netWorkType == WIFI) {
            return ping <= 20 ? GREEN : YELLOW;
        } else if (netWorkType == CMNET || netWorkType == WAP) {
            return ping <= 40 ? GREEN : YELLOW;
        } else
            return GREY;
    }

    public static String getPingStateStr(Context context, int ping) {
        int level = getPingToLevel(context, ping);
        String txt;
        switch (level) {
            case RED:
                txt = "不推荐";
                break;
            case YELLOW:
                txt = "偶尔卡顿";
                break;
            case GREEN:
                txt = "体验极佳";
                break;
            // GREY lands here, so a grey level shows the unreachable text.
            default:
                txt = "不通(不推荐)";
                break;
        }
        return txt;
    }

    public static int getPingColor(Context context, int ping) {
        switch (getPingToLevel(context, ping)) {
            case GREY:
                return Color.parseColor("#7A7A7A");
            case RED:
                return Color.parseColor("#FF4646");
            case YELLOW:
                return Color.parseColor("#FFAA00");
            case GREEN:
                return Color.parseColor("#00A42C");
            default:
                return Color.parseColor("#7A7A7A");
        }
    }


    /**
     * Same mapping as getPingColor except GREEN, which returns a brighter green.
     */
    public static int getPingColorLight(Context context, int ping) {
        switch (getPingToLevel(context, ping)) {
            case GREY:
                return Color.parseColor("#7A7A7A");
            case RED:
                return Color.parseColor("#FF4646");
            case YELLOW:
                return Color.parseColor("#FFAA00");
            case GREEN:
                return Color.parseColor("#00ff00");
            default:
                return Color.parseColor("#7A7A7A");
        }
    }

    public static int getPingColorByLevel(int level) {
        switch (level) {
            case GREY:
                return Color.parseColor("#7A7A7A");
            case RED:
                return Color.parseColor("#FF4646");
            case YELLOW:
                return Color.parseColor("#FFAA00");
            case GREEN:
                return Color.parseColor("#00A42C");
            default:
                return Color.parseColor("#7A7A7A");
        }
    }

    /**
     * Returns NONETWORK when there is no active network or its type is neither mobile nor Wi-Fi.
     */
    private static int getNetWorkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null)
            return NONETWORK;
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            // Any mobile connection whose extra info is not cmnet, including null extra info, is
            // counted as WAP.
            if (info.getExtraInfo() != null && info.getExtraInfo().equalsIgnoreCase("cmnet")) {
                //cmnet
                return CMNET;
            } else {
                //cmwap
                return WAP;
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        return NONETWORK;
    }
}

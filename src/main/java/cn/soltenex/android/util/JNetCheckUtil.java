/*
 * Reports network health: the connectivity check turns any exception into false, and the tip
 * method hands its callback either a message or null.
 */
package cn.soltenex.android.util;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

public class JNetCheckUtil {

    public static final String MSG_NO_NETWORK = "网络连接不可用，请检查WiFi或移动数据后重试";
    public static final String MSG_NETWORK_POOR = "当前网络状况较差，请检查网络后重试";

    public static boolean isConnected() {
        try {
            return NetworkUtils.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When offline, the callback runs at once with MSG_NO_NETWORK; otherwise it runs after a ping
     * and gets null only when the ping result is TRUE.
     */
    public static void getNetworkFailTipAsync(Utils.Consumer<String> consumer) {
        if (!isConnected()) {
            consumer.accept(MSG_NO_NETWORK);
        } else {
            NetworkUtils.isAvailableByPingAsync(new Utils.Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    consumer.accept(Boolean.TRUE.equals(aBoolean)?null:MSG_NETWORK_POOR);
                }
            });
        }
    }
}

package cn.soltenex.android.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the Wi-Fi network the device is on, for setting up the keyboard-mouse box.
 */
public class WifiAutoConnectManager {

    private final WifiManager mWifiManager;

    public WifiAutoConnectManager(WifiManager wifiManager) {
        mWifiManager = wifiManager;
    }

    /**
     * The current network's name without the quotes Android adds, or "" when not on Wi-Fi.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager != null ? mWifiManager.getConnectionInfo() : null;
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}

/*
 * Reports the device's IP address and Bluetooth adapter name as strings. getIpAddress(Context)
 * reads the Wi-Fi address when Wi-Fi is enabled and otherwise falls back to scanning network
 * interfaces.
 */
package cn.soltenex.android.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import timber.log.Timber;

public class IPUtils {

    /**
     * 获取ip地址
     */
    @SuppressWarnings("deprecation")
    public static String getIpAddress(Context context) {
        String ipaddress = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            //得到IPV4地址
            ipaddress = intToIp(wifiInfo.getIpAddress());
        } else {
            // Can return null when no interface qualifies or the scan fails.
            ipaddress = getIpAddress();
        }
        return ipaddress;
    }

    public static String getDeviceName() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        if (myDevice != null) {
            String deviceName = myDevice.getName();
            return deviceName;
        }
        // Empty string when the device has no Bluetooth adapter.
        return "";
    }

    /**
     * 将int型ip地址转换成String
     */
    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 遍历网络接口，返回第一个非回环、非链路本地的地址
     */
    private static String getIpAddress() {
        String ipaddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    // Takes the first match in enumeration order, which can be an IPv6 address.
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Timber.d("getIpAddress : " + ex.getMessage());
            ex.printStackTrace();
        }
        return ipaddress;
    }
}

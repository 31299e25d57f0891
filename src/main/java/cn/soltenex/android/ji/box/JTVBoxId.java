/*
 * Each constant is a one-byte message id sent at the start of a socket frame; ReadThread matches
 * ID_ERROR_NO_IP and ID_WIFI_ROUTER_CONNECTED, and setWifiRouter sends ID_WIFI_ROUTER_CONN.
 */
package cn.soltenex.android.ji.box;

public interface JTVBoxId {
    byte ID_HEART = 0;
    byte ID_DATA = 1;
    byte ID_CONN = 2;
    byte ID_DISCONN = 3;
    byte ID_START = 4;
    byte ID_STOP = 5;
    byte ID_WIFI_ROUTER_CONNECTED = 6;
    byte ID_WIFI_ROUTER_CONN = 7;
    byte ID_WIFI_ROUTER_CONNERROR = 8;
    byte ID_BROADCAST_FREE = 9;
    byte ID_BROADCAST_USING = 10;
    byte ID_BIND = 11;
    byte ID_SEARCH = 12;
    byte ID_CLEAR_WIFI = 13;
    byte ID_REBOOT = 14;//重启
    byte ID_CONN_WIFI = 15;//连接wifi
    byte ID_BROADCAST_BINDING = 16;
    byte ID_ERROR_WIFI_EMPTY = 100;
    byte ID_ERROR_NO_IP = 101;
}

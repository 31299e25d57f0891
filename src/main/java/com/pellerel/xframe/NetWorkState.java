package com.pellerel.xframe;

/**
 * Kind of the device's active network, as NetWorkMonitorManager reports it to @NetWorkMonitor
 * methods.
 */
public enum NetWorkState {
    /**
     * Wi-Fi (or Ethernet) network.
     */
    WIFI,
    /**
     * Mobile data network.
     */
    GPRS,
    /**
     * No connected network.
     */
    NONE
}

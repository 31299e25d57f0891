/*
 * Plain holder for the network and Bluetooth details of one TV box, plus a flag for whether a
 * connection to it is up. Every field is set independently; no setter touches any other field.
 */
package cn.soltenex.android.bean;

import android.bluetooth.BluetoothDevice;

public class JTVBoxInfo {

    /**
     * String fields start as empty strings, so their getters return "" rather than null unless a
     * setter stores null.
     */
    private String wifiSsid = "";
    private String ip = "";
    private String wifiPwd = "";
    private String mac = "";
    private String gate = "";
    private String broadcast = "";
    private String owner = "";
    private String bluetoothState = "";
    private String blueMac = "";

    public String getBlueMac() {
        return blueMac;
    }

    public void setBlueMac(String blueMac) {
        this.blueMac = blueMac;
    }

    public String getBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(String bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    /**
     * Held alongside blueMac and bluetoothState but set on its own; nothing here keeps the three
     * consistent with each other.
     */
    private BluetoothDevice bluetoothDevice;

    /**
     * 蓝牙设备
     */
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * 标记是否已经连接到设备
     */
    private boolean isConnected2Device;

    public boolean isConnected2Device() {
        return isConnected2Device;
    }

    /**
     * Only this setter changes the flag. Updating the network or Bluetooth fields never clears it.
     */
    public void setConnected2Device(boolean connected2Device) {
        isConnected2Device = connected2Device;
    }

    @Override
    public String toString() {
        // Includes every field, with the device object rendered through its own toString.
        return "JTVBoxInfo{" +
                "wifiSsid='" + wifiSsid + '\'' +
                ", ip='" + ip + '\'' +
                ", wifiPwd='" + wifiPwd + '\'' +
                ", mac='" + mac + '\'' +
                ", gate='" + gate + '\'' +
                ", broadcast='" + broadcast + '\'' +
                ", isConnected2Device=" + isConnected2Device +
                ", owner='" + owner + '\'' +
                ", bluetoothDevice=" + bluetoothDevice +
                ", bluetoothState='" + bluetoothState + '\'' +
                ", blueMac='" + blueMac + '\'' +
                '}';
    }
}

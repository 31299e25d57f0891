/*
 * Finds game controllers among Bluetooth devices and reports them through JIEvent posts on the
 * default EventBus. getConnectedBluetoothDevice checks the adapter and queries hidden adapter and
 * device methods by reflection. It keeps the connected bonded devices that pass isGameDpad in the
 * static devicesList and posts that set. isGameDpad also filters the live broadcasts in
 * BluetoothListenerReceiver. Each instance owns one receiver, so registerReceiver and
 * unregisterReceiver must be paired on the same instance and Context.
 */
package cn.soltenex.android.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.service.BluetoothListenerReceiver;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BluetoothDeviceUtils {

    /**
     * Each scan that reaches the connected state replaces this with a fresh set rather than
     * clearing it, so a caller holding the old reference keeps the old contents.
     */
    public static Set<BluetoothDevice> devicesList = new HashSet<>();
    private BluetoothListenerReceiver bluetoothListenerReceiver = new BluetoothListenerReceiver();

    public static void openBluetoothDevice(Context context) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        context.startActivity(discoverableIntent);
    }

    /**
     * True when the name contains "BETOP" or "Controller" (case-sensitive) or the major class
     * equals 0x0500. A null device, or a null or empty name, returns false before the class is
     * read. Example: "Wireless Controller" passes on its name alone.
     */
    public static boolean isGameDpad(BluetoothDevice bluetoothDevice) {
        boolean isGameDpad = false;
        if (bluetoothDevice == null || bluetoothDevice.getName() == null || bluetoothDevice.getName().isEmpty()) {
            return isGameDpad;
        }

        // Stays 0 when the device reports no class, so only the name tests can match.
        int type = 0;
        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
        Timber.d("bluetoothClass  # "+ 0x0500);
        if (bluetoothClass != null) {
            type = bluetoothClass.getMajorDeviceClass();
            Timber.d("bluetoothClass 1 # " + bluetoothClass.getMajorDeviceClass());
        }

        if (bluetoothDevice.getName().contains("BETOP") || bluetoothDevice.getName().contains("Controller") || type==0x0500) {
            isGameDpad = true;
        }
        return isGameDpad;
    }

    /**
     * Posts BLUETOOTH_SUPPORT_NOT when there is no adapter and BLUETOOTH_OPEN_NOT when it is
     * disabled. Past those checks, an event is posted only when the reflected connection state
     * equals STATE_CONNECTED, and any reflection failure is only logged.
     */
    public void getConnectedBluetoothDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Timber.i("不支持蓝牙设备");
            EventBus.getDefault().post(new JIEvent(JIEvent.Event.BLUETOOTH_SUPPORT_NOT, null));
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Timber.i("蓝牙设备未打开");
            EventBus.getDefault().post(new JIEvent(JIEvent.Event.BLUETOOTH_OPEN_NOT, null));
            return;
        }
        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(bluetoothAdapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Timber.i("BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                Timber.i("BluetoothAdapter devices:" + devices.size());
                devicesList = new HashSet<>();
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Timber.i("BluetoothAdapter connected:" + device.getName() + "---" + device.getAddress());
                        if (isGameDpad(device)) {
                            devicesList.add(device);
                        }
                    }
                }

                // Posted even when no controller was found, so listeners can receive an empty set.
                EventBus.getDefault().post(new JIEvent(JIEvent.Event.BLUETOOTH_CONNECT_SUCCESS_LIST, devicesList));
            }
        } catch (Exception e) {
            Timber.i("BluetoothAdapter：" + e.toString());
        }
    }

    public void registerReceiver(Context context) {
        context.registerReceiver(bluetoothListenerReceiver, makeFilter());
    }


    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(bluetoothListenerReceiver);
    }


    private IntentFilter makeFilter() {
        IntentFilter f = new IntentFilter();
        f.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        f.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        f.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        f.addAction(BluetoothDevice.EXTRA_DEVICE);
        return f;
    }
}

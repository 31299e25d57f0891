/*
 * Tracks USB game controllers and reports them over EventBus as JIEvent events.
 * getConnectedUsbDevice snapshots UsbManager's device list into usbList, collects controllers into
 * the static devicesList and posts that set. Once registered, the receiver posts a connect event
 * for an attached controller not yet in usbList and a disconnect event for a detached one,
 * dropping it from usbList. registerReceiver and unregisterReceiver act on the same receiver
 * instance, so they pair per object.
 */
package cn.soltenex.android.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.soltenex.android.cache.JIEvent;

import com.pellerel.xframe.BaseApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UsbDeviceUtils {
    /**
     * Intents whose device is missing, has no product name or is rejected by isGameDpad are
     * ignored.
     */
    private final BroadcastReceiver mUsbStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            UsbDevice device = (UsbDevice) (intent.getExtras().get(UsbManager.EXTRA_DEVICE));
            if (device == null || device.getProductName() == null) {
                return;
            }
            if (isGameDpad(device)) {
                if (Objects.equals(action, UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                    Timber.d("ACTION_USB_DEVICE_ATTACHED # " + device);
                    // Keyed by device name, so a controller already captured by
                    // getConnectedUsbDevice is not announced again; devices attached here are not
                    // added to usbList.
                    if (usbList != null && !usbList.containsKey(device.getDeviceName())) {
                        EventBus.getDefault().post(new JIEvent(JIEvent.Event.USB_ACL_CONNECTED, device));
                    }
                } else if (Objects.equals(action, UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                    Timber.d("ACTION_USB_DEVICE_DETACHED # " + device);


                    Timber.d("sendGameDpadState #  0 --- 3");
                    EventBus.getDefault().post(new JIEvent(JIEvent.Event.USB_ACL_DISCONNECTED, device));
                    if (usbList != null)
                        usbList.remove(device.getDeviceName());
                }
            }
        }
    };

    public HashMap<String, UsbDevice> usbList = new HashMap<>();
    public static Set<UsbDevice> devicesList = new HashSet<>();

    public static void openBluetoothDevice(Context context) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        context.startActivity(discoverableIntent);
    }

    public void getConnectedUsbDevice() {
        UsbManager mUsbManager = (UsbManager) BaseApplication.getInstance().getSystemService(Context.USB_SERVICE);
        // Replaces usbList with the manager's map and devicesList with a fresh set, so each call
        // reflects only the devices present at that moment.
        usbList = mUsbManager.getDeviceList();
        devicesList = new HashSet<>();
        Timber.d("getConnectedUsbDevice # " + usbList.size());
        for (String key : usbList.keySet()) {
            UsbDevice device = usbList.get(key);
            Timber.d(key + " # " + device.getProductName() + " " + device.toString());
            if (UsbDeviceUtils.isGameDpad(device)) {
                devicesList.add(device);
            }
        }
        EventBus.getDefault().post(new JIEvent(JIEvent.Event.USB_CONNECT_SUCCESS_LIST, devicesList));
    }

    public static boolean isGameDpad(UsbDevice device) {
        String productName = device.getProductName();
        if (productName == null) {
            return false;
        }
        // Accepts a product name containing BETOP, a Sony controller, or any device whose class or
        // subclass is 255, the vendor-specific value in the USB specification.
        return device.getProductName().contains("BETOP") || isSonyGameDpad(device) || device.getDeviceClass() == 255 || device.getDeviceSubclass() == 255;
    }

    public static boolean isSonyGameDpad(UsbDevice device) {
        // Case-insensitive match requiring the manufacturer to contain sony and the product to
        // contain controller; a null name on either side returns false.
        return device.getProductName() != null && device.getManufacturerName() != null
                && device.getManufacturerName().toLowerCase().contains("sony")
                && device.getProductName().toLowerCase().contains("controller");
    }

    public void registerReceiver(Context context) {
        Timber.d("registerReceiver # " + context);
        context.registerReceiver(mUsbStateChangeReceiver, makeFilter());
    }

    public void unregisterReceiver(Context context) {
        Timber.d("unregisterReceiver # " + context);
        context.unregisterReceiver(mUsbStateChangeReceiver);
    }

    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        return filter;
    }
}

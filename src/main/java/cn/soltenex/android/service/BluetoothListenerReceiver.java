/*
 * Reacts to system Bluetooth broadcasts. Adapter state changes are only logged. ACL connect and
 * disconnect broadcasts carry a BluetoothDevice, which is checked with
 * BluetoothDeviceUtils.isGameDpad; when it passes, it is posted on the default EventBus as a
 * JIEvent of the matching connected or disconnected kind. Other actions are ignored, and
 * BluetoothDeviceUtils.registerReceiver supplies the filter that routes these actions here.
 */
package cn.soltenex.android.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.util.BluetoothDeviceUtils;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BluetoothListenerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals keeps a broadcast with a null action from throwing; such a broadcast
        // simply matches no branch.
        if (Objects.equals(intent.getAction(), BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The default 0 matches none of the four states, so a missing extra logs nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Timber.i("onReceive---------蓝牙已经关闭");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Timber.i("onReceive---------蓝牙正在打开中");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Timber.i("onReceive---------蓝牙已经打开");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Timber.i("onReceive---------蓝牙正在关闭中");
                    break;
            }
        } else if (Objects.equals(intent.getAction(), BluetoothDevice.ACTION_ACL_CONNECTED)) {
            //蓝牙设备已连接
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Timber.i("onReceive---------蓝牙已连接：" + device.getName() + "---" + device.getType());
            // isGameDpad rejects a device whose name is null or empty, so no event is posted for
            // it.
            if (BluetoothDeviceUtils.isGameDpad(device)) {
                EventBus.getDefault().post(new JIEvent(JIEvent.Event.BLUETOOTH_ACL_CONNECTED, device));
            }
        } else if (Objects.equals(intent.getAction(), BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            //蓝牙设备已断开
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Timber.i("onReceive---------蓝牙已断开：" + device.getName());
            if (BluetoothDeviceUtils.isGameDpad(device)) {
                EventBus.getDefault().post(new JIEvent(JIEvent.Event.BLUETOOTH_ACL_DISCONNECTED, device));
            }
        }
    }
}

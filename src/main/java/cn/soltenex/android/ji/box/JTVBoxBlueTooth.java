/*
 * Links over Bluetooth to devices named "TV-BOX": it finds them by discovery, pairs with them,
 * opens an RFCOMM socket and swaps messages that start with a one-byte id. init registers a
 * broadcast receiver, then starts discovery, first waiting for the adapter to be on if it is off.
 * The receiver gathers matching devices and hands them to the callback when discovery ends.
 * connectDevice either pairs, with the connection then started from the bond broadcast, or
 * connects at once. After the socket connects, ReadThread reads replies and passes the reported IP
 * to JiLibApplication.mJTVBox. The streams and connection flag are static, so every instance and
 * the static send share one link.
 */
package cn.soltenex.android.ji.box;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.JTVBoxInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.util.ByteArrayUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.pellerel.xframe.util.XBinaryReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import timber.log.Timber;

public class JTVBoxBlueTooth {
    BluetoothAdapter mBluetoothAdapter;

    public boolean isInit;

    public BluetoothSocket mBluetoothSocket;
    private static InputStream inputStream;
    private static OutputStream outputStream;
    /**
     * Set from the socket thread, the read thread, send() and the broadcast receiver, so it is
     * volatile to keep every thread seeing the latest value.
     */
    public static volatile boolean isConnected;

    public boolean isSearching;
    /**
     * Rebuilt empty by each doInEnabled call and filled by the receiver with "TV-BOX" devices, one
     * per address.
     */
    private List<BluetoothDevice> mDevices;
    private CallBack mCallBack;
    BluetoothDevice mConnectedDev;

    /**
     * Polls every 500 ms once openAndCheck schedules it; this code does not turn the adapter on,
     * it only waits until it is on, then starts discovery and stops the timer.
     */
    TimerTask mCheckOpenTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mBluetoothAdapter.isEnabled()) {
                doInEnabled();
                mCheckOpenTimer.cancel();
            }
        }
    };

    Timer mCheckOpenTimer;
    BlueToothSearchReceiver blueToothSearchReceiver;
    IntentFilter filter_found;
    /**
     * Written by connectDevice and sent as the first byte on the socket right after it connects.
     */
    private volatile byte mTaskId = -1;

    /**
     * Registers the receiver before starting discovery so the started, found and finished
     * broadcasts of that first search are caught.
     */
    public void init() {
        Timber.i("BlueToothService init....");
        isInit = true;
        filter_found = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter_found.addAction(BluetoothDevice.ACTION_FOUND);//发现设备
        filter_found.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索结束
        filter_found.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//配对状态
        filter_found.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter_found.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter_found.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter_found.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

        blueToothSearchReceiver = new BlueToothSearchReceiver();
        JiLibApplication.getInstance().registerReceiver(blueToothSearchReceiver, filter_found);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returning here leaves the receiver registered; onDestroy still unregisters it because
        // isInit is already true.
        if (mBluetoothAdapter == null) {
            //设备不支持蓝牙
            ToastUtils.showToast(JiLibApplication.getInstance(), "此设备不支持蓝牙", Toast.LENGTH_LONG);
            return;
        } else {
            //蓝牙适配器不为空,判断蓝牙是否开启
            searchDevices();
        }
    }

    public void onDestroy() {
        // Guarded by isInit because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (isInit) {
            JiLibApplication.getInstance().unregisterReceiver(blueToothSearchReceiver);
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothAdapter = null;
            }
            closeConnect();
        }
    }

    public void searchDevices() {
        if (mBluetoothAdapter.isEnabled()) {
            doInEnabled();
        } else {
            openAndCheck();
        }
    }

    public int retryCount;

    private void openAndCheck() {
        mCheckOpenTimer = new Timer();
        mCheckOpenTimer.schedule(mCheckOpenTimerTask, 0, 500);
    }

    /**
     * Resets the device list, then starts an asynchronous discovery; its results arrive only
     * through BlueToothSearchReceiver.
     */
    public void doInEnabled() {
        Timber.i(mBluetoothAdapter.getName());
        Timber.i(mBluetoothAdapter.getAddress());//输出本机蓝牙地址
        mDevices = new ArrayList<>();
        if (null != mBluetoothAdapter) {
            boolean start = mBluetoothAdapter.startDiscovery();//搜索
            Timber.i("startDiscovery:%s", start);
        }

    }

    /**
     * Sends a frame of the id byte ID_WIFI_ROUTER_CONN, then the JSON length from int2bytesL, then
     * the JSON bytes. For example, a 50-byte JSON body gives the byte 7, the length bytes for 50,
     * and the 50 body bytes. The frame is built and sent on a new thread because socket writes can
     * block.
     */
    public void setWifiRouter(final String ssid, final String pwd) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Gson gson = new Gson();
                    JTVBoxInfo jtvBoxInfo = new JTVBoxInfo();
                    jtvBoxInfo.setWifiSsid(ssid);
                    jtvBoxInfo.setWifiPwd(pwd);
                    // The IP is left empty in the request; the device's IP comes back later in the
                    // ID_WIFI_ROUTER_CONNECTED reply.
                    jtvBoxInfo.setIp("");
                    HttpResult<JTVBoxInfo> httpResult = new HttpResult<JTVBoxInfo>();
                    httpResult.setRetcode(1);
                    httpResult.setMessage("ok");
                    httpResult.setResult(jtvBoxInfo);
                    String json = gson.toJson(httpResult);
                    byte[] jsonByte = json.getBytes();
                    byte[] id = {JTVBoxId.ID_WIFI_ROUTER_CONN};
                    byte[] len = ByteArrayUtil.int2bytesL(jsonByte.length);
                    byte[] dataBuffer = ByteArrayUtil.concatAll(id, len, jsonByte);

                    Timber.d("发送设置 ID_WIFI_ROUTER_CONN");
                    send(dataBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * A device that is not yet bonded is only paired here; once BOND_BONDED is broadcast, the
     * receiver calls connectBondDev. A device in the BOND_BONDING state matches neither case and
     * nothing happens.
     */
    public void connectDevice(BluetoothDevice bluetoothDevice, byte taskId) {
        mTaskId = taskId;
        int state = bluetoothDevice.getBondState();
        switch (state) {
            case BluetoothDevice.BOND_NONE:
                bondDevice(true, bluetoothDevice);
                break;
            case BluetoothDevice.BOND_BONDED://已经配对 连接
                connectBondDev(bluetoothDevice);
                break;
        }
    }

    public void bondDevice(boolean bond, BluetoothDevice device) {
        Timber.i("开始配对。。。。");
        try {
            // Calls createBond or removeBond through reflection on the adapter's copy of the
            // device, found by address; any failure is only printed.
            BluetoothDevice bondDev = mBluetoothAdapter.getRemoteDevice(device.getAddress());
            String createBond = bond ? "createBond" : "removeBond";
            Method method = BluetoothDevice.class.getMethod(createBond);
            method.invoke(bondDev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeConnect() {
        try {
            if ((mBluetoothSocket != null) && mBluetoothSocket.isConnected()) {
                mBluetoothSocket.close();
            }
            isConnected = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two threads run at once: the first creates the socket, and the second sleeps 5000 ms and
     * then connects through whatever socket the first has stored in mBluetoothSocket.
     */
    private void connectBondDev(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBluetoothSocket = device.createRfcommSocketToServiceRecord(UUID.fromString("1-2-3-4-5"));
                    Timber.i("获取mBluetoothSocket：" + mBluetoothSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                    isConnected = false;
                    if (mCallBack != null) {
                        mCallBack.onConnectFailed(e.getMessage());
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    Timber.i("mBluetoothSocket:mBluetoothSocket.connect()");
                    mBluetoothSocket.connect();
                    isConnected = true;
                    outputStream = mBluetoothSocket.getOutputStream();
                    inputStream = mBluetoothSocket.getInputStream();
                    ReadThread readThread = new ReadThread();
                    readThread.start();
                    // The task id must be the first byte the peer receives, so it is written only
                    // after the streams and the reader are in place.
                    byte[] idData = new byte[]{mTaskId};
                    outputStream.write(idData);
                    outputStream.flush();
                } catch (Exception e) {
                    Timber.i("%s", e.getMessage());
                    Timber.i("%s", e);
                    Timber.i("%s", e.getClass());
                    e.printStackTrace();
                    // Retries by calling run() again on the same thread, and each try waits
                    // another 5 s. Failures one to three raise retryCount to 1, 2 and 3 and retry;
                    // the fourth failure resets it to 0 and reports onConnectFailed, so there are
                    // at most four attempts.
                    if (retryCount < 3) {
                        retryCount++;
                        run();
                    } else {
                        retryCount = 0;
                        isConnected = false;
                        if (mCallBack != null) {
                            mCallBack.onConnectFailed(e.getMessage());
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Static so it can be called without an instance; it quietly does nothing until a connection
     * has set outputStream. A failed write clears isConnected, which also ends the ReadThread
     * loop.
     */
    public static void send(byte[] bytes) {
        try {
            if (outputStream != null) {
                Timber.i("send :" + bytes.length);
                outputStream.write(bytes);
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isConnected = false;
        }
    }

    public boolean isConnected() {
        // The flag alone can be set by an ACL_CONNECTED broadcast with no socket, so all three
        // conditions are checked.
        return mBluetoothSocket != null && mBluetoothSocket.isConnected() && isConnected;
    }

    /**
     * Runs after the id byte ID_WIFI_ROUTER_CONNECTED has been read. It parses the following
     * length-prefixed JSON as HttpResult<JTVBoxInfo>, has mJTVBox connect to the IP it reports,
     * then passes the whole result to upDateIp.
     */
    private void procDevIpInfo() throws InterruptedException {
        byte[] buffer = procData();
        if (buffer != null) {
            String jsonStr = new String(buffer);
            Timber.i("procDevIpInfo wifiInfo:" + jsonStr);
            Gson gson = new Gson();
            HttpResult<JTVBoxInfo> jtvBoxInfoHttpResult = gson.fromJson(jsonStr, new TypeToken<HttpResult<JTVBoxInfo>>() {
            }.getType());
            JTVBoxInfo jtvBoxInfo = jtvBoxInfoHttpResult.getResult();
            JiLibApplication.mJTVBox.connect2JTVBox(jtvBoxInfo.getIp());
            if (mCallBack != null) {
                mCallBack.upDateIp(jtvBoxInfoHttpResult);
            }
        }
    }

    /**
     * Reads one length-prefixed block: four length bytes decoded by XBinaryReader.readInt32, then
     * that many bytes. Both loops repeat because read may return fewer bytes than asked for.
     */
    private byte[] procData() {

        try {
            int dataIndex = 0;
            byte[] lenBuffer = new byte[4];

            while (dataIndex < 4) {
                int nTmp = inputStream.read(lenBuffer, dataIndex, 4 - dataIndex);
                if (nTmp > 0) {
                    dataIndex += nTmp;
                } else {
                    Timber.i("获取数据长度错误");
                    // If the stream ends early, the unfilled length bytes stay zero and the length
                    // is decoded from what arrived.
                    break;
                }
            }
            XBinaryReader xBinaryReader = new XBinaryReader(lenBuffer);
            int dataLen = xBinaryReader.readInt32();
            Timber.i("dataLen:" + dataLen);
            if (dataLen < 0) {
                Timber.i("获取数据长度错误");
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in pieces of at most 4096 bytes. For example, dataLen 10000 takes reads of at
            // most 4096, 4096 and 1808 bytes. A length of 0 makes an empty chunk, skips the loop
            // and returns an empty array.
            byte[] chunk = new byte[Math.min(dataLen, 4096)];

            int datalen1 = 0;
            while (datalen1 < dataLen) {
                int nTmp = inputStream.read(chunk, 0, Math.min(chunk.length, dataLen - datalen1));
                if (nTmp > 0) {
                    out.write(chunk, 0, nTmp);
                    datalen1 += nTmp;
                } else {
                    Timber.i("获取数据信息错误");
                    // A stream end or empty read stops the loop, and the bytes read so far are
                    // still returned.
                    break;
                }
            }

            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * onFindDevice runs when discovery finishes, and the connect and disconnect callbacks come
     * from ACL broadcasts. onConnectFailed comes from socket creation or from the last retry.
     * onNoIp and upDateIp come from messages the read thread receives.
     */
    public interface CallBack {

        void onFindDevice(List<BluetoothDevice> devices);
        void onDevConnect(BluetoothDevice device);
        void onDevDisConnect(BluetoothDevice device);
        void onConnectFailed(String error);
        void onNoIp();
        void upDateIp(HttpResult<JTVBoxInfo> callback);
    }

    public class BlueToothSearchReceiver extends BroadcastReceiver {
        public BlueToothSearchReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Null for the discovery started and finished actions, which is why only the other
            // branches use it.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 搜索结束
                Timber.i("蓝牙搜索完成");
                isSearching = false;
                if (mCallBack != null) {
                    mCallBack.onFindDevice(mDevices);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // 搜索开始
                Timber.i("蓝牙搜索开始");
                isSearching = true;

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Timber.i("蓝牙搜索:" + device.getName() + " " + device.getAddress());
                // Only devices advertising exactly this name are kept, and a second report of the
                // same address is dropped.
                if ("TV-BOX".equals(device.getName())) {
                    boolean hasFind = false;
                    for (BluetoothDevice mDevice : mDevices) {
                        if (mDevice.getAddress().equals(device.getAddress())) {
                            hasFind = true;
                            break;
                        }
                    }
                    if (!hasFind) {
                        mDevices.add(device);
                    }
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                Timber.i("蓝牙配对请求");
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Timber.i("%s 正在配对 ", device.getName());
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Timber.i("%s 配对成功 ", device.getName());
                        //已经配对成功，连接
                        connectBondDev(device);
                        break;
                    // Falls through to default, so a removed bond only logs.
                    case BluetoothDevice.BOND_NONE:
                        Timber.i("%s 取消配对 ", device.getName());
                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Timber.i("蓝牙连接成功：%s", device.getName());
                isConnected = true;
                mConnectedDev = device;
                if (mCallBack != null) {
                    mCallBack.onDevConnect(device);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                mConnectedDev = null;
                Timber.i("蓝牙断开连接成功：%s", device.getName());
                isConnected = false;
                if (mCallBack != null) {
                    mCallBack.onDevDisConnect(device);
                }
            }
        }
    }


    /**
     * Reads one id byte at a time while isConnected() holds. An I/O error clears the flag, which
     * ends the loop on the next check. Ids other than the two handled are skipped without reading
     * any payload.
     */
    public class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isConnected()) {

                try {
                    int data = inputStream.read();
                    switch (data) {
                        case JTVBoxId.ID_ERROR_NO_IP:
                            Timber.i("JTVBoxId.ID_ERROR_NO_IP");
                            if (mCallBack != null) {
                                mCallBack.onNoIp();
                            }
                            break;
                        case JTVBoxId.ID_WIFI_ROUTER_CONNECTED:
                            Timber.i("\\");
                            procDevIpInfo();
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    isConnected = false;
                    e.printStackTrace();
                }
            }
        }
    }

}

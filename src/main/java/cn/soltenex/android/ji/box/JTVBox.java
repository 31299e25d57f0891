/*
 * Maintains one TCP connection to a box at a given IP on port 8888, sends it commands, and turns
 * the mouse and keyboard events it streams back into presenter calls. Commands are single id bytes
 * or an id, a length field and a payload. Each public box command other than stopJTVBox starts a
 * worker thread that first runs initConnect. initConnect either opens the socket, starts the
 * receive thread and sends the UUID frame, or just reports connected when a session is already
 * running. The receive thread dispatches on a leading id byte, answering heartbeats and decoding
 * evdev events, while a Handler-posted check closes the session when heartbeats stop for 5000 ms.
 * Mouse deltas, the wheel value and the absolute pointer position are shared fields updated by
 * procEvdev and clamped to the size set through setSurfaceWH.
 */
package cn.soltenex.android.ji.box;

import android.os.Handler;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.JTVBoxInfo;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.root.EvdevEvent;
import cn.soltenex.android.ji.root.EvdevReader;
import cn.soltenex.android.ji.root.EvdevTranslator;

import com.google.gson.Gson;
import com.pellerel.xframe.util.ByteArrayUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import timber.log.Timber;

/**
 * All connection and pointer state lives in plain fields that the worker threads, the receive
 * thread and the Handler's thread read and write.
 */
public class JTVBox
{
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object, which must have one, and the heartbeat check runs on that thread rather than on
     * the worker threads.
     */
    private Handler mHandler = new Handler();
    /**
     * Serves both as the period of the heartbeat check and as the longest allowed gap since the
     * last heartbeat from the box.
     */
    private static final long HEART_BEAT_RATE = 5000;//心跳间隔
    private static int mTransPort = 8888;//传输端口

    /**
     * Must be set before a session that can time out, because the heartbeat timeout calls
     * onBoxDisConnect on it without a null check; the other callbacks are guarded.
     */
    private JTVBoxListener mJTVBoxListener;  //盒子连接信息广播

    /**
     * Set by initConnect after the socket connects and set to null by closeSocket; a command that
     * writes while no session is open throws, and its own catch block only prints the exception.
     */
    private volatile OutputStream mOutputStream;
    private volatile InputStream mInputStream;

    private volatile Socket mTransRecvSocket = null;
    /**
     * Marks an open session: set after a successful connect and cleared when the heartbeat check
     * times out; initConnect skips reconnecting while it is true, and the receive loop stops once
     * it is false.
     */
    public volatile boolean isRunning = false;
    /**
     * Set by stopJTVBox and reset by initConnect; while true, heartbeats are neither answered nor
     * timestamped and the receive loop ends after its current frame.
     */
    public volatile boolean isUserStop = false;//是否用于手工停止连接

    public void setJTvBoxListener(JTVBoxListener listener) {
        this.mJTVBoxListener = listener;
    }

    /**
     * Time of the last heartbeat from the box in milliseconds; because it starts at 0, the first
     * check, 5000 ms after the receive thread starts, disconnects unless a heartbeat has arrived
     * by then.
     */
    private long heartTime = 0;
    private Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            //超过心跳间隔未收到心跳包则断开连接
            long timeout = System.currentTimeMillis() - heartTime;
            // Example: a last heartbeat 3200 ms before the check gives 3200 < 5000, so the check
            // is posted again; a gap of 5000 ms or more tears the session down.
            if (timeout >= HEART_BEAT_RATE) {
                Timber.d("检测心跳超时");
                // Drops any pending copy of this check so no further checks run for the closed
                // session.
                mHandler.removeCallbacks(mHeartBeatRunnable);
                // Closing the socket makes the receive thread's blocking read fail, which ends
                // that thread through its catch block.
                closeSocket();
                isRunning = false;
                mJTVBoxListener.onBoxDisConnect();
            }
            else
            {
                // Reposts itself, so checks repeat every HEART_BEAT_RATE until one times out.
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };


    /**
     * Retry count for initConnect; it is reset only when the retries run out, so a connect that
     * succeeds after some retries leaves its count in place for later failures.
     */
    int connectRe = 0;
    /**
     * Blocking: the connect may take up to 10 s and each retry sleeps 10 s, so it has to run off
     * the main thread, as every caller here does by starting a new Thread.
     */
    private void initConnect(String ip) {

        // An open session is reused, and the caller then writes its command on the existing
        // streams.
        if(isRunning)//已经在连接中
        {
            if(mJTVBoxListener!=null)
            {
                mJTVBoxListener.onBoxConnected();
            }
            return;
        }

        try {
            // Clears any socket and streams left from an earlier attempt before a new socket is
            // created.
            closeSocket();
            isUserStop = false;
            Timber.d("开始连接盒子：" + ip + ":" + mTransPort);
            mTransRecvSocket = new Socket();
            mTransRecvSocket.setTcpNoDelay(true);
            mTransRecvSocket.setTrafficClass(0x10);//设置成最小延时
            mTransRecvSocket.setKeepAlive(true);//设置成长连接
            // Waits at most 10000 ms for the TCP connection; a timeout or refusal throws into the
            // retry path below.
            mTransRecvSocket.connect(new InetSocketAddress(ip, mTransPort), 10000);
            mTransRecvSocket.setTcpNoDelay(true);
            mTransRecvSocket.setTrafficClass(0x10);//设置成最小延时
            mTransRecvSocket.setKeepAlive(true);//设置成长连接

            Timber.d("开始连接盒子成功 " + mJTVBoxListener);
            // Reported before isRunning is set and before the streams are fetched, so a listener
            // cannot rely on them at this point.
            if (mJTVBoxListener != null) {
                mJTVBoxListener.onBoxConnected();
            }

            //服务连接上后断开蓝牙连接
            if (JiLibApplication.mJTVBoxBlueTooth.isConnected()) {
                JiLibApplication.mJTVBoxBlueTooth.closeConnect();
            }

            // Set before the streams are fetched, so if a later step throws, the retry it starts
            // finds a running session and only reports connected again.
            isRunning = true;

            // The receive thread started next reads mInputStream, so both streams are fetched
            // before it starts.
            mInputStream = mTransRecvSocket.getInputStream();
            mOutputStream = mTransRecvSocket.getOutputStream();

            //开启监听线程
            beginRecv();

            //发送当前UUID
            byte[] buf =
                ByteArrayUtil.concatAll(
                    new byte[] {11},
                    ByteArrayUtil.int2bytesL(JiLibApplication.getInstance().getUUID().getBytes().length),
                    JiLibApplication.getInstance().getUUID().getBytes());
            // Frame layout: id byte 11, then the UUID's byte length encoded by
            // ByteArrayUtil.int2bytesL, then the UUID bytes; a 10-byte UUID string gives a length
            // field of 10.
            mOutputStream.write(buf);
            mOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("" + e);
            // Up to three retries, each after a 10 s sleep, run by recursion; starting from 0, a
            // failing address is tried four times over up to about 70 s before onBoxError.
            if (connectRe < 3) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                connectRe++;
                initConnect(ip);
            }
            else {
                // Resets the count so the next call gets its full set of retries.
                connectRe = 0;
                if(mJTVBoxListener!=null)
                {
                    mJTVBoxListener.onBoxError();
                }
            }
        }
    }

    /**
     * The loop condition is rechecked only between frames, because each read blocks until a byte
     * arrives.
     */
    private void beginRecv() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Pointer deltas are cleared so movement left from a previous session is not
                    // applied on the first sync event.
                    deltaX = 0;
                    deltaY = 0;
                    deltaScroll = 0;
                    // The first heartbeat check runs 5000 ms from now on the Handler's thread.
                    mHandler.postDelayed(mHeartBeatRunnable, HEART_BEAT_RATE);//心跳包

                    while (mTransRecvSocket != null && mTransRecvSocket.isConnected() && !mTransRecvSocket.isClosed() && isRunning && !isUserStop) {
                        // Every frame starts with one id byte that selects how the rest of it is
                        // read.
                        int mcmd_0 = mInputStream.read();
                        Timber.d("inputStream.read id:" + mcmd_0);
                        // End of stream means the box closed its side; the thread ends, and the
                        // heartbeat check later closes the socket and reports the disconnect.
                        if (mcmd_0 == -1) {
                            Timber.d("-1 return");
                            return;
                        }
                        switch (mcmd_0) {
                            case 0: //心跳包
                                Timber.d("收到盒子心跳包..");
                                if (!isUserStop) {
                                    Timber.d("回复盒子心跳包..");
                                    // Refreshing heartTime here is what keeps the heartbeat check
                                    // from timing out; the reply is a single 0 byte.
                                    heartTime = System.currentTimeMillis();
                                    mOutputStream.write(new byte[]{0});
                                    mOutputStream.flush();
                                }
                                break;
                            case 1: //收到键鼠的数据
                                Timber.d("收到盒子键鼠数据");
                                // Id 1 is followed by one evdev event, which is read and applied
                                // on this thread.
                                procEvdevtoEvent(mInputStream);
                                break;
                            case 100:
                                Timber.d("收到盒子wifi 信息空 错误信息..");
                                if (mJTVBoxListener != null) {
                                    // Id 100 carries no payload in this loop; it reaches the
                                    // listener as an error code.
                                    mJTVBoxListener.onBoxError((byte)100);
                                }
                                break;
                            // Unknown ids are logged and skipped, and only the id byte is
                            // consumed.
                            default:
                                Timber.d("未知ID请求");
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any read or write failure, including the one that closeSocket causes, ends
                    // the thread here without notifying the listener.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Asks the box to end the session with a single 3 byte but leaves the socket open; with
     * isUserStop set, heartbeats go unanswered and heartTime stops advancing, so a later heartbeat
     * check closes the socket and calls onBoxDisConnect.
     */
    public void stopJTVBox() {
        new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    isUserStop = true;
                                    Timber.d("dis");
                                    mOutputStream.write(new byte[]{3});
                                    mOutputStream.flush();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .start();
    }

    //连接到盒子
    public void connect2JTVBox(final String ip) {
        // initConnect reports its own connect failures, so this catch only sees a failed write of
        // the single 4 byte; the write is skipped when no stream was opened.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    initConnect(ip);
                    if (mOutputStream != null) {
                        mOutputStream.write(new byte[]{4});
                        mOutputStream.flush();
                    }
                } catch (Exception e) {
                    if(mJTVBoxListener!=null)
                    {
                        mJTVBoxListener.onBoxError();
                    }
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //设置盒子的wifi
    public void setWifiRouter(final String boxIp,  final String ssid, final String pwd) {
        // Sends the Wi-Fi settings as JSON wrapped in an HttpResult with retcode 1 and message ok;
        // the box IP field is sent as an empty string.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    initConnect(boxIp);
                    Gson gson = new Gson();
                    JTVBoxInfo boxInfo = new JTVBoxInfo();
                    boxInfo.setWifiSsid(ssid);
                    boxInfo.setWifiPwd(pwd);
                    boxInfo.setIp("");
                    HttpResult<JTVBoxInfo> httpResult = new HttpResult<>();
                    httpResult.setRetcode(1);
                    httpResult.setMessage("ok");
                    httpResult.setResult(boxInfo);
                    // The frame reuses the id, length and payload layout of the UUID frame, with
                    // id 7.
                    String json = gson.toJson(httpResult);
                    // The length counts encoded bytes, not characters: in the default charset,
                    // UTF-8 on Android, a two-character Chinese SSID adds 6 bytes to the JSON.
                    byte[] buf =
                        ByteArrayUtil.concatAll(
                            new byte[] {7},
                            ByteArrayUtil.int2bytesL(json.getBytes().length),
                            json.getBytes());
                    Timber.d("发送设置 ID_WIFI_ROUTER_CONN");
                    // If initConnect failed, mOutputStream is null and the exception here is only
                    // printed; the failure has already gone to the listener through initConnect.
                    mOutputStream.write(buf);
                    mOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //进入搜索模式
    public void startSearchMode(final String boxip) {
        // Like clearWifi, reboot and wifiConnect, this makes sure a session is open and then sends
        // one id byte with no length or payload.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    initConnect(boxip);
                    byte[] data = new byte[] {12};
                    mOutputStream.write(data);
                    mOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //清除wifi配置
    public void clearWifi(final String boxip) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    initConnect(boxip);
                    // Id 13 carries no payload.
                    byte[] data = new byte[] {13};
                    mOutputStream.write(data);
                    mOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //盒子重启
    public void reboot(final String boxip) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    initConnect(boxip);
                    // Id 14 carries no payload.
                    byte[] data = new byte[] {14};
                    mOutputStream.write(data);
                    mOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //wifi尝试重新连接
    public void wifiConnect(final String boxip) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    initConnect(boxip);
                    // Id 15 carries no payload.
                    byte[] data = new byte[] {15};
                    mOutputStream.write(data);
                    mOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //断开连接
    private void closeSocket() {
        // Called before each new connection and on heartbeat timeout; it leaves isRunning
        // unchanged, so callers manage that flag, and nulling each field makes a repeat call skip
        // what is already closed.
        try {
            Timber.d("closeSocket");
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mTransRecvSocket != null) {
                mTransRecvSocket.close();
                mTransRecvSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads one event from the stream, with EvdevReader deciding how many bytes that takes, and
     * hands it to procEvdev(EvdevEvent).
     */
    private void procEvdevtoEvent(InputStream is) throws Exception
    {
        EvdevEvent evdevEvent = EvdevReader.read(is);
        Timber.i("procEvdevtoEvent:" + evdevEvent);
        procEvdev(evdevEvent);
    }

    private void procEvdev(InputStream bc) throws Exception {

        EvdevEvent mevdevEvent = EvdevReader.read(bc);
        Timber.d("EvdevEvent read over -- :" + mevdevEvent);
        if (mevdevEvent == null) return;
        if (JiLibApplication.mJPresenter.IsJiActivityLive) {
            switch (mevdevEvent.type) {
                case 2: //EV_REL
                    Timber.d("EvdevEvent.EV_REL");

                    switch (mevdevEvent.code) {
                        case 0: //REL_X
                            deltaX = mevdevEvent.value;
                            Timber.d("EvdevEvent.EV_REL deltaX: " + deltaX);
                            break;
                        case 1: //REL_Y
                            deltaY = mevdevEvent.value;
                            Timber.d("EvdevEvent.EV_REL deltaY: " + deltaY);
                            break;
                        case 8: //REL_WHEEL
                            deltaScroll = (byte) mevdevEvent.value;
                            break;
                    }
                    break;
                case 1: //EV_KEY
                    Timber.d("EvdevEvent.EV_KEY");
                    boolean pressed = mevdevEvent.value != 0;
                    switch (mevdevEvent.code) {
                        case 272: { //BTN_LEFT
                            if (pressed) JiLibApplication.mJPresenter.mMousePressed(absx, absy, 0, 0);
                            else JiLibApplication.mJPresenter.mMouseReleased(absx, absy, 0, 0);
                        }
                        break;
                        case 274: { //BTN_MIDDLE
                            if (pressed) JiLibApplication.mJPresenter.mMousePressed(absx, absy, 0, 2);
                            else JiLibApplication.mJPresenter.mMouseReleased(absx, absy, 0, 2);
                        }
                        break;
                        case 273: { //BTN_RIGHT
                            if (pressed) JiLibApplication.mJPresenter.mMousePressed(absx, absy, 0, 1);
                            else JiLibApplication.mJPresenter.mMouseReleased(absx, absy, 0, 1);
                        }
                        break;
                        case 275: //BTN_SIDE
                        case 276: //BTN_EXTRA
                        case 277: //BTN_FORWARD
                        case 278: //BTN_BACK
                        case 279: //BTN_TASK
                            //已经放弃处理
                            break;
                        default: {
                            Timber.d("Edv event.code:" + mevdevEvent.code);

                            if(mevdevEvent.code == 125)//处理Windows徽标键
                            {
                                if(pressed){
                                    JiLibApplication.mJPresenter.mKeyPressed(219);
                                }else{
                                    JiLibApplication.mJPresenter.mKeyReleased(219);
                                }
                                break;
                            }


                            short key = EvdevTranslator.translateEvdevKeyCode(mevdevEvent.code);
                            Timber.d("Edv key:"+key);
                            if(pressed)
                            {
                                if(key == 113)//Control
                                {
                                    JiActivity.isCtrlDown = true;
                                    if(checkKey())break;
                                }
                                else if(key == 59)//Shift
                                {
                                    JiActivity.isShiftDown = true;
                                    if(checkKey())break;
                                }else if(key == 111){ //ESC
                                    JiActivity.isEscDown = true;
                                    if(checkKey())break;
                                }
                            }
                            else
                            {
                                if(key == 113)//Control
                                {
                                    JiActivity.isCtrlDown = false;
                                }
                                else if(key == 59)//Shift
                                {
                                    JiActivity.isShiftDown = false;
                                }else if(key == 111){ //ESC
                                    JiActivity.isEscDown = false;
                                }
                            }

                            if (key != 0) {
                                int keyCode = EvdevTranslator.switchScanCode(mevdevEvent.code);
                                if (pressed) {
                                    JiLibApplication.mJPresenter.mKeyPressed(keyCode);
                                } else {
                                    JiLibApplication.mJPresenter.mKeyReleased(keyCode);
                                }
                            }
                        }
                    }
                    break;
                case 0: //EV_SYN
                    Timber.d("EvdevEvent.EV_SYN");
                    if (deltaX != 0 || deltaY != 0) {
                        calcAbs(deltaX, deltaY);
                        Timber.d("EvdevEvent.EV_SYN mouseMoved1 " + absx + " " + absx);
                        JiLibApplication.mJPresenter.mMouseMoved(absx, absy, 0, deltaX, deltaY);
                        if(JTVBox.this.evdevListener!=null)
                        {
                            JTVBox.this.evdevListener.onJTVBoxMove(absx, absy);
                        }
                        deltaX = 0;
                        deltaY = 0;
                    }

                    if (deltaScroll != 0) {
                        Timber.d("EvdevEvent.EV_SYN mouseMoved2");
                        JiLibApplication.mJPresenter.mMouseMoved(absx, absy, deltaScroll, 0, 0);
                        deltaScroll = 0;
                    }
                    break;
                case 4: //EV_MSC
                    Timber.d("EvdevEvent.EV_MSC");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Events are dropped while the presenter reports IsJiActivityLive as false, and so are their
     * effects on the pending deltas and modifier flags.
     */
    public void procEvdev(EvdevEvent mevdevEvent) {

        if (mevdevEvent == null) return;
        if (JiLibApplication.mJPresenter.IsJiActivityLive) {
            switch (mevdevEvent.type) {
                case 2: //EV_REL
                    Timber.d("EvdevEvent.EV_REL");

                    // Deltas are assigned, not added, so if one batch holds two REL_X events, only
                    // the last value is applied.
                    switch (mevdevEvent.code) {
                        case 0: //REL_X
                            deltaX = mevdevEvent.value;
                            Timber.d("EvdevEvent.EV_REL deltaX: " + deltaX);
                            break;
                        case 1: //REL_Y
                            deltaY = mevdevEvent.value;
                            Timber.d("EvdevEvent.EV_REL deltaY: " + deltaY);
                            break;
                        case 8: //REL_WHEEL
                            // The wheel value is narrowed to a byte: 3 stays 3, while 200 would
                            // become -56.
                            deltaScroll = (byte) mevdevEvent.value;
                            break;
                    }
                    break;
                case 1: //EV_KEY
                    Timber.d("EvdevEvent.EV_KEY");
                    // Evdev sends 1 for press, 0 for release and 2 for auto-repeat, so a repeat is
                    // handled as another press.
                    boolean pressed = mevdevEvent.value != 0;
                    switch (mevdevEvent.code) {
                        // Buttons are sent at the current absolute position; left, right and
                        // middle map to button numbers 0, 1 and 2.
                        case 272: { //BTN_LEFT
                            if (pressed) JiLibApplication.mJPresenter.mMousePressed(absx, absy, 0, 0);
                            else JiLibApplication.mJPresenter.mMouseReleased(absx, absy, 0, 0);
                        }
                        break;
                        case 274: { //BTN_MIDDLE
                            if (pressed) JiLibApplication.mJPresenter.mMousePressed(absx, absy, 0, 2);
                            else JiLibApplication.mJPresenter.mMouseReleased(absx, absy, 0, 2);
                        }
                        break;
                        case 273: { //BTN_RIGHT
                            if (pressed) JiLibApplication.mJPresenter.mMousePressed(absx, absy, 0, 1);
                            else JiLibApplication.mJPresenter.mMouseReleased(absx, absy, 0, 1);
                        }
                        break;
                        // These codes are consumed without any presenter call.
                        case 275: //BTN_SIDE
                        case 276: //BTN_EXTRA
                        case 277: //BTN_FORWARD
                        case 278: //BTN_BACK
                        case 279: //BTN_TASK
                            //已经放弃处理
                            break;
                        default: {
                            Timber.d("Edv event.code:" + mevdevEvent.code);

                            // This code skips the translator and is sent as key 219 for both press
                            // and release.
                            if(mevdevEvent.code == 125)//处理Windows徽标键
                            {
                                if(pressed){
                                    JiLibApplication.mJPresenter.mKeyPressed(219);
                                }else{
                                    JiLibApplication.mJPresenter.mKeyReleased(219);
                                }
                                break;
                            }


                            // The translated value only identifies Control, Shift and Escape and
                            // filters out keys that translate to 0; the code sent to the presenter
                            // comes from switchScanCode instead.
                            short key = EvdevTranslator.translateEvdevKeyCode(mevdevEvent.code);
                            Timber.d("Edv key:"+key);
                            if(pressed)
                            {
                                if(key == 113)//Control
                                {
                                    JiActivity.isCtrlDown = true;
                                    // The break leaves the key switch, so the press that completes
                                    // Ctrl+Shift+Esc is not forwarded: the Ctrl and Shift presses
                                    // go to the presenter, then the Esc press calls
                                    // onJTVBoxCtrlShiftEsc and is swallowed.
                                    if(checkKey())break;
                                }
                                else if(key == 59)//Shift
                                {
                                    JiActivity.isShiftDown = true;
                                    if(checkKey())break;
                                }else if(key == 111){ //ESC
                                    JiActivity.isEscDown = true;
                                    if(checkKey())break;
                                }
                            }
                            else
                            {
                                // Releases only clear the flags and are forwarded whenever the key
                                // translates, so a swallowed press is still followed by a
                                // forwarded release.
                                if(key == 113)//Control
                                {
                                    JiActivity.isCtrlDown = false;
                                }
                                else if(key == 59)//Shift
                                {
                                    JiActivity.isShiftDown = false;
                                }else if(key == 111){ //ESC
                                    JiActivity.isEscDown = false;
                                }
                            }

                            if (key != 0) {
                                int keyCode = EvdevTranslator.switchScanCode(mevdevEvent.code);
                                if (pressed) {
                                    JiLibApplication.mJPresenter.mKeyPressed(keyCode);
                                } else {
                                    JiLibApplication.mJPresenter.mKeyReleased(keyCode);
                                }
                            }
                        }
                    }
                    break;
                // Evdev closes each batch with a sync event, so the moves and wheel steps
                // collected since the last one are applied here together.
                case 0: //EV_SYN
                    Timber.d("EvdevEvent.EV_SYN");
                    if (deltaX != 0 || deltaY != 0) {
                        // Example: absx 100 with deltaX -30 gives 70; the presenter gets the new
                        // absolute position together with the raw deltas.
                        calcAbs(deltaX, deltaY);
                        Timber.d("EvdevEvent.EV_SYN mouseMoved1 " + absx + " " + absx);
                        JiLibApplication.mJPresenter.mMouseMoved(absx, absy, 0, deltaX, deltaY);
                        if(JTVBox.this.evdevListener!=null)
                        {
                            JTVBox.this.evdevListener.onJTVBoxMove(absx, absy);
                        }
                        // Cleared after use so a sync with no new REL events produces no move.
                        deltaX = 0;
                        deltaY = 0;
                    }

                    // Wheel steps go out as a separate move with zero deltas at the unchanged
                    // position.
                    if (deltaScroll != 0) {
                        Timber.d("EvdevEvent.EV_SYN mouseMoved2");
                        JiLibApplication.mJPresenter.mMouseMoved(absx, absy, deltaScroll, 0, 0);
                        deltaScroll = 0;
                    }
                    break;
                case 4: //EV_MSC
                    Timber.d("EvdevEvent.EV_MSC");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clamps val to the range 0 to limit; old never changes the result, because when a branch
     * picks old, old already equals that bound. Example: val 1950 with limit 1919 gives 1919, and
     * val -15 gives 0.
     */
    private int clip(int val, int old, int limit) {
        Timber.d("val:" + val + " old:" + old + " limit:" + limit);
        if (val < 0) val = (old != 0) ? 0 : old;
        else if (val > limit) val = (old != limit) ? limit : old;
        Timber.d("old:" + val);
        return val;
    }

    /**
     * Before setSurfaceWH is called the sizes are 0 and the limit is -1, so any non-negative
     * position becomes -1 and a negative one becomes 0.
     */
    private void calcAbs(int relX, int relY) {
        int x = absx + relX;
        Timber.d("absx:" + absx + " relx:" + relX + " x:" + x);
        absx = clip(x, absx, surfaceWidth - 1);
        Timber.d("absx:" + absx);
        int y = absy + relY;
        absy = clip(y, absy, surfaceHeight - 1);
    }

    //Ctrl+Shift+Esc 组合键检测
    private boolean checkKey()
    {
        // Reads the static flags in JiActivity that procEvdev sets and clears on each Ctrl, Shift
        // and Esc press and release; evdevListener must be set before this combination can occur.
        if(JiActivity.isCtrlDown && JiActivity.isEscDown && JiActivity.isShiftDown)
        {
            Timber.d("按下组合键---Root");
            evdevListener.onJTVBoxCtrlShiftEsc();
            return true;
        }
        return false;
    }


    /**
     * Movement pending since the last sync event; because deltaScroll is a byte, the wheel range
     * is -128 to 127.
     */
    private int deltaX;
    private int deltaY;
    private byte deltaScroll;
    /**
     * Absolute pointer position in surface pixels, kept within the bounds from setSurfaceWH by
     * calcAbs.
     */
    private int absx = 0;
    private int absy = 0;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Only stores the bounds; the current position is not clamped again until the next move.
     */
    public void setSurfaceWH(int w, int h) {
        Timber.d("setSurfaceWH:" + w + " " + h);
        surfaceWidth = w;
        surfaceHeight = h;
    }

    /**
     * Receives the pointer position after each applied movement batch, and the Ctrl+Shift+Esc
     * combination.
     */
    public JTVBoxEvdevListener evdevListener;
    public void setEvdevListener(JTVBoxEvdevListener l)
    {
        evdevListener = l;
    }

    /**
     * For events from the box, both calls arrive on the receive thread.
     */
    public interface JTVBoxEvdevListener
    {
        void onJTVBoxMove(int x, int y);
        void onJTVBoxCtrlShiftEsc();
    }


    /**
     * 连接状态下的盒子事件监听
     */
    public interface JTVBoxListener
    {
        /**
         * Called on a successful connect and also when initConnect finds a session already
         * running, so it can fire once per command.
         */
        void onBoxConnected();  //连接成功

        /**
         * Called on the Handler's thread when heartbeats stop.
         */
        void onBoxDisConnect(); //盒子连接被取消

        void onBoxConnectedFail(); //盒子无法连接

        /**
         * Called when connect retries run out and when connect2JTVBox fails to write its command.
         */
        void onBoxError(); //盒子返回错误

        /**
         * Receives code 100 when the box sends that id.
         */
        void onBoxError(byte code); //盒子返回错误
    }
}

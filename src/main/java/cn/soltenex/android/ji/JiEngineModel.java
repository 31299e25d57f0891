package cn.soltenex.android.ji;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.ji.core.manager.JConnectManager;

import com.pellerel.xframe.util.ByteArrayUtil;

import timber.log.Timber;

public class JiEngineModel {

    /**
     * Receives the message type of each packet read by recv; it is reused on every loop pass and
     * read only by the receive task's switch.
     */
    private RefJIMessage cmd = new RefJIMessage();

    public JPersenter mPresenter;

    /**
     * Loop flag for the receive task: start resets it to false, and a negative recv result sets it
     * true.
     */
    public boolean stoped = false;

    public Thread recvThread;

    /**
     * Created once in start and kept across restarts, so every send method and each new receive
     * thread share one client.
     */
    public JiIPClient ipInst;

    /**
     * Holds the payload of the last packet; rbuf.buf is passed to the handler for the current
     * cmd.msg and is overwritten by the next recv.
     */
    private RefBytes rbuf = new RefBytes();

    public static boolean isJSocketCloseReboot = false; // 云引擎跟前端通信出现无链接
    /**
     * Set true by the receive task after every connect attempt, successful or not, whereas
     * isJSocketCloseReboot is set only when connect returns -1.
     */
    public static boolean hasJSocketConnectResult = false;

    /**
     * Port returned by loadEngine; start writes it before the receive thread starts, which is what
     * lets runTask read it.
     */
    private int localPort;


    /**
     * Static, so all instances share it: reStart sets it, and only runTask clears it, after a
     * successful connect.
     */
    public static volatile boolean isReLoadingEngine = false;
    /**
     * True from a successful connect until the receive loop ends on a failed read or an exception.
     */
    public volatile boolean isEngineLoaded = false;

    public JiEngineModel(JPersenter mJPresenter) {
        this.mPresenter = mJPresenter;
    }

    /**
     * A port of -1 from loadEngine ends the process with System.exit(0); any other value is stored
     * and the receive task starts on a new thread. Exceptions are only logged, and then no receive
     * thread runs.
     */
    public void start() {
        try {
            Timber.i("(LocalSocket) ---- JPresenter start loadEngine ----");
            int port = mPresenter.loadEngine();
            Timber.i("(LocalSocket) JPresenter start loadEngine %s", port);
            if (port == -1) {
                Timber.d("(LocalSocket) JPresenter loadEngine error");
                System.exit(0);
            }
            this.localPort = port;


            Timber.i("(LocalSocket) loadEngine --->" + this.localPort);

            // The client is built only on the first call, so a restart reconnects the same object.
            if (ipInst == null) {
                ipInst = new JiIPClient();
                ipInst.setJiEnginePresenter(mPresenter);
            }
            recvThread = new Thread(runTask);
            // Reset before the thread starts so that a loop stopped by an earlier read error runs
            // again.
            stoped = false;
            recvThread.start();
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
            Timber.e("未能成功初始化，无法继续运行程序！");
        }
    }

    /**
     * True only when a client exists and reports connected; isEngineLoaded is tracked separately
     * by the receive task.
     */
    public boolean isEngineIpcAlive() {
        return ipInst != null && ipInst.connected();
    }

    /**
     * Does nothing while isReLoadingEngine is true, so overlapping calls cause a single reload.
     * The flag stays set until the new receive task connects, so if that connect returns -1, later
     * calls also return at once.
     */
    public void reStart(boolean isNeedLogin) {
        Timber.i("(LocalSocket) reStart begin...");
        Timber.i("(LocalSocket) reStart isReLoadingEngine:" + isReLoadingEngine);
        Timber.i("(LocalSocket) reStart isNeedLogin:" + isNeedLogin);

        if (!isReLoadingEngine) {
            isReLoadingEngine = true;
            Timber.i("(LocalSocket) reStart :" + Thread.currentThread().getName());
            Timber.i("(LocalSocket) reStart isNeedLogin:" + isNeedLogin);
            // The engine is unloaded before start loads it again and obtains a fresh port.
            mPresenter.unloadEngine();
            Timber.i("(LocalSocket) reStart unloadEngine...");
            start();
            Timber.i("(LocalSocket) reStart over...");
            // Auto-login runs on its own thread after a 2000 ms pause, which covers the receive
            // task's 200 ms wait before connecting. An interrupted sleep is printed and the login
            // still goes ahead.
            if (isNeedLogin) {
                Thread thread = new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Timber.i("(LocalSocket) reStart begin autoLogin");
                        JiLibApplication.mJLoginManager.autoLogin();
                    }
                };
                thread.start();
            }
        }
    }


    /**
     * Runs on recvThread. If connect returns -1, it sets the two static flags and returns without
     * notifying listeners. On success it sends three setup commands in a fixed order, then loops
     * until stoped is set or the link drops.
     */
    private Runnable runTask = new Runnable() {

        @Override
        public void run() {
            try {
                Timber.i("(LocalSocket) runTask port:%s", localPort);
                // A 200 ms pause comes after loadEngine returned the port and before the connect
                // attempt.
                Thread.sleep(200);
                int n = ipInst.connect("127.0.0.1", localPort);

                Timber.i("(LocalSocket) runTask result:%s", n);

                hasJSocketConnectResult = true;
                if (n == -1) {
                    Timber.e("(LocalSocket) isJSocketCloseReboot.....");
                    isJSocketCloseReboot = true;
                    return;
                }
                // These are set before the setup commands, so a pending reStart guard clears as
                // soon as the socket is up.
                isEngineLoaded = true;
                isReLoadingEngine = false;
                Timber.i("(LocalSocket) runTask EngineLoaded...");

                Timber.d("DEVICE_TYPE：%s", JiLibApplication.DEVICE_TYPE);
                // Device type, engine version and host name all go out before any inbound packet
                // is read.
                sendCmdDeviceType(JiLibApplication.DEVICE_TYPE);

                Timber.d("EngineVersion：%s", JiLibApplication.EngineVersion);
                sendCmdEngineVersion(JiLibApplication.EngineVersion);

                Timber.d("EngineHostName：%s", JiLibApplication.EngineHostName);
                sendCmdEngineHostName(JiLibApplication.EngineHostName);

                while (!stoped) {
                    Thread.sleep(1);

                    // A null client keeps the loop spinning on its 1 ms wait instead of ending it.
                    if (ipInst == null)
                        continue;

                    // A dropped connection ends the task at once and the listeners are told.
                    // Unlike the read-error path, this path does not close the client or change
                    // isEngineLoaded.
                    if (!ipInst.connected()) {
                        Timber.e("(LocalSocket) runTask JPresenter ipInst is not connect..... close");
                        for (JPersenter.JSocketCloseListener l : mPresenter.mJSocketCloseListeners) {
                            l.onJSocketClose();
                        }
                        return;
                    }
                    // recv fills rbuf and cmd in place, and its return picks the branch: 0 means
                    // nothing arrived and waits 10 ms, above 0 dispatches, and below 0 tears the
                    // link down.
                    int bytesRead = ipInst.recv(rbuf, cmd);

                    Timber.d("ipInst.recv:" + bytesRead);

                    if (bytesRead == 0) {
                        Thread.sleep(10);
                        continue;
                    }

                    if (bytesRead > 0) {
                        try {
                            // Each case passes the raw payload to one presenter handler; message
                            // types with no case are read and dropped.
                            switch (cmd.msg) {
                                case eJMRecvUserInfo:
                                    Timber.d("引擎回调返回: eJMRecvUserInfo len:" + rbuf.buf.length);
                                    mPresenter.procUserInfo(rbuf.buf);
                                    break;
                                case eJMRecvErrorMessage:
                                    Timber.d("引擎回调返回: eJMRecvErrorMessage");
                                    mPresenter.procErrorMessage(rbuf.buf);
                                    break;
                                case eJMRecvLineUpMessage:
                                    Timber.d("引擎回调返回: eJMRecvLineUpMessage");
                                    mPresenter.procLineUpMessage(rbuf.buf);
                                    break;
                                case eJMRecvHwConfigInfo:
                                    Timber.d("引擎回调返回: eJMRecvHwConfigInfo");
                                    mPresenter.procHwConfigTypeInfo(rbuf.buf);
                                    break;
                                case eJMRecvDisconnectMsg:
                                    Timber.d("引擎回调返回: eJMRecvDisconnectMsg");
                                    mPresenter.procDisconnectMessage(rbuf.buf);
                                    break;
                                case eJMCursorShowing:
                                    Timber.d("引擎回调返回: eJMCursorShowing");
                                    mPresenter.procCursorShowing(rbuf.buf);
                                    break;
                                case eJMCursorImage:
                                    mPresenter.procCursorImage(rbuf.buf);
                                    break;

                                case eJMRecvNeedUpdateClient:
                                    Timber.d("引擎回调返回: eJMRecvNeedUpdateClient");
                                    mPresenter.procNeedUpdateClientMessage(rbuf.buf);
                                    break;

                                case eJMRecvPlatformPacket:
                                    Timber.d("引擎回调返回: eJMRecvPlatformPacket");
                                    mPresenter.procRecvPlatformPacket(rbuf.buf);
                                    break;

                                case eJMRecvGameSvcConnectSuccess:
                                    Timber.d("引擎回调返回: eJMRecvGameSvcConnectSuccess");
                                    mPresenter.procGameSvcConnectSuccess(rbuf.buf);
                                    break;
                                case eJMRecvTestNetQualityResult:
                                    Timber.d("引擎回调返回: eJMRecvTestNetQualityResult");
                                    mPresenter.procTestNetQualityResult(rbuf.buf);
                                    break;

                                case eJMRecvDataFromSvc:
                                    Timber.d("引擎回调返回: eJMRecvDataFromSvc");
                                    mPresenter.procRecvDataFromSvc(rbuf.buf);
                                    break;

                                case eJMSendToSvcResult:
                                    Timber.d("引擎回调返回: eJMSendToSvcResult");
                                    mPresenter.procSendToSvcResult(rbuf.buf);
                                    break;

                                case eJMRecvNetStatusData:
                                    Timber.d("引擎回调返回: eJMRecvNetStatusData");
                                    mPresenter.procRecvNetStatusData(rbuf.buf);
                                    break;
                            }
                        }catch (Throwable t){
                            // A failing handler only drops this packet; the receive loop keeps running.
                            Timber.e(t, "(LocalSocket) dispatch engine msg %s failed, skip packet", cmd.msg);
                        }
                    } else {

                        // The loop flag, the loaded flag and the close all come before the
                        // listeners run; a failing close is only logged and does not stop the
                        // notification.
                        stoped = true;

                        isEngineLoaded = false;
                        try {
                            ipInst.close();
                        } catch (Exception e) {
                            Timber.e("(LocalSocket) ipInst.close error:" + e.getMessage());
                        }

                        Timber.e("(LocalSocket) JPresenter recv error ..... close");
                        for (JPersenter.JSocketCloseListener l : mPresenter.mJSocketCloseListeners) {
                            l.onJSocketClose();
                        }
                        return;
                    }
                }
            } catch (Exception ex) {
                // Any exception from connect, the setup sends or the loop ends the task here. The
                // client is closed, the engine is marked unloaded and the listeners are notified,
                // as on a read error.
                ipInst.close();
                isEngineLoaded = false;

                ex.printStackTrace();
                Timber.e("(LocalSocket) JPresenter runTask error.... close : " + ex.getMessage());
                for (JPersenter.JSocketCloseListener l : mPresenter.mJSocketCloseListeners) {
                    l.onJSocketClose();
                }
            }
        }
    };


    /**
     * Sends the one-byte device type; with the 8-byte header the packet is 9 bytes.
     */
    private void sendCmdDeviceType(byte type) {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdDeviceType;
        byte[] packet = getEnginePacket(msg.getValue(), type);
        ipInst.send(packet);
    }

    /**
     * The version is boxed as an Integer, so getEnginePacket appends it as four bytes through
     * int2bytesL.
     */
    private void sendCmdEngineVersion(int version) {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdSetEngineVersion;
        byte[] packet = getEnginePacket(msg.getValue(), version);
        ipInst.send(packet);
    }

    /**
     * The host name is sent null-terminated; a null or blank name becomes a single zero byte.
     */
    private void sendCmdEngineHostName(String host_name) {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdSetPlatformHostname;
        byte[] packet = getEnginePacket(msg.getValue(), host_name);
        ipInst.send(packet);
    }

    /**
     * The payload is the null-terminated IP string followed by the port as a four-byte int. A
     * 9-character IP gives 10 + 4 payload bytes, so the packet is 22 bytes.
     */
    void requestOpenFrontendSocket(String ip, int port) {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdOpenFrontendServerSocket;

        byte[] packet = getEnginePacket(msg.getValue(), ip, port);
        ipInst.send(packet);
    }

    /**
     * Header-only packet: with no arguments, the length field is 8.
     */
    void requestOpenPlatformSocket() {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdOpenPlatformSocket;

        byte[] packet = getEnginePacket(msg.getValue());
        ipInst.send(packet);
    }

    void requestCloseSocket() {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdClosePlatformSocket;
        byte[] packet = getEnginePacket(msg.getValue());
        ipInst.send(packet);
    }

    /**
     * Fields go in argument order: a four-byte test id, the null-terminated host, then a four-byte
     * UDP port.
     */
    void sendCmdTestNetQuality(int testId, String host, int udpPort) {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdTestNetQuality;
        byte[] packet = getEnginePacket(msg.getValue(), testId, host, udpPort);
        ipInst.send(packet);
    }

    void sendCmdCancelTestNetQuality(int testId) {
        JiIPClient.JIMessage msg = JiIPClient.JIMessage.eJMCmdCancelTestNetQuality;
        byte[] packet = getEnginePacket(msg.getValue(), testId);
        ipInst.send(packet);
    }
    /**
     * Time-type billing sends the billing value and the hardware config id as two bytes; other
     * types send the billing value alone. For example, UBT_PACKAGE_GAME_TO_TIME goes out as
     * UBT_TIME plus the config id in a 10-byte packet, while UBT_PACKAGE_GAME_NO_CARD goes out as
     * UBT_PACKAGE in 9 bytes. The casts keep only the low 8 bits of each value.
     */
    void requestGameService(JPersenter.UserBillingType mUbt, UserConfig config) {
        int ret;
        Timber.d("requestGameService: ubt:" + mUbt.name() + " hct:" + config);
        if (mUbt == JPersenter.UserBillingType.UBT_TIME
                || mUbt == JPersenter.UserBillingType.UBT_FREE_TRAIL ||
                mUbt == JPersenter.UserBillingType.UBT_ACTIVE_TIME || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) {
            if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) {
                mUbt = JPersenter.UserBillingType.UBT_TIME;
            }
            ret = ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendRequestService.getValue(), (byte) mUbt.value, (byte) config.getHw_config_typeid()));
        } else {
            if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD) {
                mUbt = JPersenter.UserBillingType.UBT_PACKAGE;
            }
            ret = ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendRequestService.getValue(), (byte) mUbt.value));
        }

        // Logs the connection manager's billing type beside the local, possibly remapped, one.
        Timber.d("requestGameService JConnectManager.mUbt # " + JConnectManager.mUbt.name());
        Timber.d("requestGameService  # " + mUbt.name() + " result:" + ret);
    }

    void requestExitWaitQueue() {
        Timber.d("requestExitWaitQueue..");
        int ret = ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendExitWaitQueue.getValue()));
        Timber.i("requestExitWaitQueue # " + ret);
    }

    void requestClientLogout() {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendClientLogout.getValue()));
    }

    void requestManualBreak() {
        Timber.d("requestManualBreak..");
        int ret = ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMCmdManualBreak.getValue()));
        Timber.i("requestManualBreak # " + ret);
    }


    void requestServiceStop() {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMCmdServiceStop.getValue()));
    }

    /**
     * Runs on the client's cached thread pool. If the client is not yet connected, it waits one
     * second once and then sends anyway; the user and password each travel null-terminated.
     */
    void login(final String user, final String pwd) {
        JiIPClient.mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!ipInst.connected()) {
                    Timber.i("login " + "(LocalSocket) ");
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        Timber.e(ex.getMessage());
                    }
                }

                Timber.d("调用引擎登录接口 登录 ---- " + user + " isNoticeErrorMsg2Ui:" + JiLibApplication.mJPresenter.isNoticeErrorMsg2Ui);
                ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendLogin.getValue(), user, pwd));
            }
        });
    }

    /**
     * mode is an int here, so it takes four bytes, whereas sendChangeInputMode passes a byte and
     * sends one.
     */
    void sendChangeMiceMode(int mode) {
        int ret = ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendChangeMiceMode.getValue(), mode));
        Timber.d("sendChangeMiceMode # " + mode + " result:" + ret);
    }

    void sendChangeInputMode(byte mode) {
        int ret = ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMCmdChangeInputMode.getValue(), mode));
        Timber.d("sendChangeInputMode # " + mode + " result:" + ret);

    }

    /**
     * Each of these int settings goes out as a 12-byte packet: 8 header bytes plus four.
     */
    void sendChangeQualitySetting(int quality) {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendChangeQualitySetting.getValue(), quality));
    }

    void sendChangeFpsSetting(int fps) {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendChangeFpsSetting.getValue(), fps));
    }

    void sendChangeBandwidthSetting(int bandwidth) {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendChangeBandwidthSetting.getValue(), bandwidth));
    }

    void sendSetSkipLoginProc(int loginProc) {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMCmdSetSkipLoginProc.getValue(), loginProc));
    }

    void sendSetAccountName(String name) {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMCmdSetAccountName.getValue(), name));
    }

    /**
     * Frames the caller's bytes directly rather than through getEnginePacket, so no zero
     * terminator is added. For 20 data bytes, packLength is 28: the id sits at offset 0, the
     * length at 4 and the data from 8.
     */
    int sendPlatformPacket(byte[] data) {
        JiIPClient.JIMessageHeader header = ipInst.new JIMessageHeader();
        header.message = JiIPClient.JIMessage.eJMSendPlatformPacket;
        // 8-byte header: message id + packet length
        header.packLength = 8 + data.length;
        byte[] packet = new byte[header.packLength];

        byte[] byteMessage = ByteArrayUtil.int2bytesL(header.message.getValue());
        System.arraycopy(byteMessage, 0, packet, 0, byteMessage.length);
        // Offsets follow the encoded lengths, giving the same id-then-length layout that
        // getEnginePacket builds.
        int pos = byteMessage.length;

        byte[] byteLen = ByteArrayUtil.int2bytesL(header.packLength);
        System.arraycopy(byteLen, 0, packet, pos, byteLen.length);
        pos += byteLen.length;

        System.arraycopy(data, 0, packet, pos, data.length);

        return ipInst.send(packet);
    }

    void sendCmdGameSvcConnectCanceled() {
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMCmdGameSvcConnectCancel.getValue()));
    }

    /**
     * The string is encoded with getBytes in the platform default charset and ends with a zero
     * byte.
     */
    void requestSendToGOperator(String str){
        ipInst.send(getEnginePacket(JiIPClient.JIMessage.eJMSendToSvcImeString.getValue(), str));
    }

    /**
     * Appends each argument in order. Null is one zero byte and a Byte is one byte. Short,
     * Character and Integer go through the L-suffixed ByteArrayUtil converters. A String is its
     * getBytes bytes plus a zero terminator, or a single zero byte if it is blank after trim.
     * Arguments of any other type add nothing. For example, (msg, "ab", 5) gives 3 + 4 = 7 payload
     * bytes and a 15-byte packet.
     */
    private byte[] getEnginePacket(int msg, Object... values) {
        byte[] buf = new byte[0];
        for (Object value : values) {
            if (value == null) {
                buf = ByteArrayUtil.concatAll(buf, new byte[]{0});
                continue;
            }
            if (value instanceof Byte) {
                byte b = (byte) value;
                buf = ByteArrayUtil.concatAll(buf, new byte[]{b});
            } else if (value instanceof Short) {
                short s = (short) value;
                buf = ByteArrayUtil.concatAll(buf, ByteArrayUtil.short2bytesL(s));
            } else if (value instanceof Character) {
                char c = (char) value;
                buf = ByteArrayUtil.concatAll(buf, ByteArrayUtil.charToByteL(c));
            } else if (value instanceof Integer) {
                int i = (int) value;
                buf = ByteArrayUtil.concatAll(buf, ByteArrayUtil.int2bytesL(i));
            } else if (value instanceof String) {
                String str = (String) value;
                if (str.trim().isEmpty()) {
                    buf = ByteArrayUtil.concatAll(buf, new byte[]{0});
                } else {
                    byte[] temp = str.getBytes();
                    buf = ByteArrayUtil.concatAll(buf, temp, new byte[]{0});
                }
            }
        }
        // 8-byte header: message id + packet length
        int len = 8 + buf.length;
        // The length field counts the whole packet, header included, not only the payload.
        byte[] ret = ByteArrayUtil.concatAll(ByteArrayUtil.int2bytesL(msg), ByteArrayUtil.int2bytesL(len), buf);

        return ret;
    }
}

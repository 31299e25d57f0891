package cn.soltenex.android.ji;

import com.pellerel.xframe.util.ByteArrayUtil;
import com.pellerel.xframe.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Client side of the local socket to the engine. Every frame, both ways, is
 * [int32 LE message id][int32 LE total length = 8 + body][body]. The object is made once and may
 * connect again after close(); send() is called from several threads, recv() only from the
 * receive thread.
 */
public class JiIPClient {

    /**
     * Shared pool for engine requests that must not run on the caller's thread (login waits up to
     * 1 s for the socket).
     */
    public static ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();

    private static final int HEADER_LEN = 8;
    private static final int CONNECT_TIMEOUT_MS = 3000;
    // recv() waits at most this long for bytes, then reports "no packet yet".
    private static final int READ_TIMEOUT_MS = 20;

    private final Object mSendLock = new Object();
    private volatile Socket mSocket;
    private InputStream mIn;
    private OutputStream mOut;
    private volatile boolean mBroken;
    private JPersenter mPresenter;

    // Bytes read but not yet handed out as a whole frame.
    private byte[] mPending = new byte[4096];
    private int mPendingLen = 0;

    public class JIMessageHeader {
        public JIMessage message;
        public int packLength;
    }

    /**
     * Message ids of the local engine socket. Commands and sends go from the app to the engine,
     * the rest come from the engine. eJMEnd marks "no message".
     */
    public enum JIMessage {
        // app -> engine
        eJMCmdDeviceType(1),
        eJMCmdSetEngineVersion(2),
        eJMCmdSetPlatformHostname(3),
        eJMCmdOpenFrontendServerSocket(4),
        eJMCmdOpenPlatformSocket(5),
        eJMCmdClosePlatformSocket(6),
        eJMCmdTestNetQuality(7),
        eJMCmdCancelTestNetQuality(8),
        eJMCmdManualBreak(9),
        eJMCmdServiceStop(10),
        eJMCmdChangeInputMode(11),
        eJMCmdSetSkipLoginProc(12),
        eJMCmdSetAccountName(13),
        eJMCmdGameSvcConnectCancel(14),

        eJMSendRequestService(101),
        eJMSendExitWaitQueue(102),
        eJMSendClientLogout(103),
        eJMSendLogin(104),
        eJMSendChangeMiceMode(105),
        eJMSendChangeQualitySetting(106),
        eJMSendChangeFpsSetting(107),
        eJMSendChangeBandwidthSetting(108),
        eJMSendPlatformPacket(109),
        eJMSendToSvcImeString(110),

        // engine -> app
        eJMRecvUserInfo(201),
        eJMRecvErrorMessage(202),
        eJMRecvLineUpMessage(203),
        eJMRecvHwConfigInfo(204),
        eJMRecvDisconnectMsg(205),
        eJMRecvNeedUpdateClient(206),
        eJMRecvPlatformPacket(207),
        eJMRecvGameSvcConnectSuccess(208),
        eJMRecvTestNetQualityResult(209),
        eJMRecvDataFromSvc(210),
        eJMRecvNetStatusData(211),
        eJMCursorShowing(212),
        eJMCursorImage(213),
        eJMSendToSvcResult(214),

        eJMEnd(0xFFFF);

        private final int value;

        // Message by id (eJMEnd left out: every id not found answers eJMEnd); unknown ids are null.
        private static final JIMessage[] BY_ID;

        static {
            int max = 0;
            for (JIMessage m : values()) {
                if (m != eJMEnd) {
                    max = Math.max(max, m.value);
                }
            }
            BY_ID = new JIMessage[max + 1];
            for (JIMessage m : values()) {
                if (m != eJMEnd) {
                    BY_ID[m.value] = m;
                }
            }
        }

        JIMessage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The message with this id, or eJMEnd for an id this client does not know.
         */
        public static JIMessage valueOf(int value) {
            JIMessage m = value >= 0 && value < BY_ID.length ? BY_ID[value] : null;
            return m != null ? m : eJMEnd;
        }
    }

    public void setJiEnginePresenter(JPersenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Connects to the engine, dropping any earlier connection first.
     *
     * @return 0 when connected, -1 on failure
     */
    public int connect(String host, int port) {
        close();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(READ_TIMEOUT_MS);
            synchronized (mSendLock) {
                mIn = socket.getInputStream();
                mOut = socket.getOutputStream();
                mPendingLen = 0;
                mBroken = false;
                mSocket = socket;
            }
            Timber.i("(LocalSocket) connected %s:%s presenter:%s", host, port, mPresenter != null);
            return 0;
        } catch (IOException e) {
            Timber.e("(LocalSocket) connect %s:%s failed: %s", host, port, e.getMessage());
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            return -1;
        }
    }

    public boolean connected() {
        Socket socket = mSocket;
        return socket != null && !mBroken && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Writes one whole frame. Safe to call from any thread.
     *
     * @return the number of bytes written, or -1 when not connected or the write failed
     */
    public int send(byte[] packet) {
        synchronized (mSendLock) {
            if (!connected() || packet == null) {
                return -1;
            }
            try {
                mOut.write(packet);
                mOut.flush();
                return packet.length;
            } catch (IOException e) {
                Timber.e("(LocalSocket) send failed: %s", e.getMessage());
                mBroken = true;
                return -1;
            }
        }
    }

    /**
     * Reads at most one frame.
     *
     * @return the frame length (> 0) with msg.msg and buf.buf (the body only) set, 0 when no whole
     * frame has arrived yet, -1 when the connection is gone or the stream is corrupt
     */
    public int recv(RefBytes buf, RefJIMessage msg) {
        if (!connected()) {
            return -1;
        }
        int frameLen = nextFrameLength();
        if (frameLen < 0) {
            return -1;
        }
        if (frameLen == 0) {
            InputStream in = mIn;
            if (in == null) {
                return -1;
            }
            int n;
            try {
                ensureRoom(1024);
                n = in.read(mPending, mPendingLen, mPending.length - mPendingLen);
            } catch (SocketTimeoutException e) {
                return 0;
            } catch (IOException e) {
                Timber.e("(LocalSocket) recv failed: %s", e.getMessage());
                mBroken = true;
                return -1;
            }
            if (n < 0) {
                Timber.e("(LocalSocket) recv: engine closed the socket");
                mBroken = true;
                return -1;
            }
            mPendingLen += n;
            frameLen = nextFrameLength();
            if (frameLen <= 0) {
                return frameLen;
            }
        }
        msg.msg = JIMessage.valueOf(HexUtil.byteArrayToInt(mPending, 0));
        buf.buf = ByteArrayUtil.subBytes(mPending, HEADER_LEN, frameLen - HEADER_LEN);
        System.arraycopy(mPending, frameLen, mPending, 0, mPendingLen - frameLen);
        mPendingLen -= frameLen;
        return frameLen;
    }

    public void close() {
        Socket socket;
        synchronized (mSendLock) {
            socket = mSocket;
            mSocket = null;
            mIn = null;
            mOut = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Timber.e("(LocalSocket) close: %s", e.getMessage());
            }
        }
    }

    /**
     * Length of the whole frame at the head of the pending bytes: 0 if it is not all there yet,
     * -1 if the length field cannot be right.
     */
    private int nextFrameLength() {
        if (mPendingLen < HEADER_LEN) {
            return 0;
        }
        int len = HexUtil.byteArrayToInt(mPending, 4);
        if (len < HEADER_LEN) {
            Timber.e("(LocalSocket) bad frame length %s", len);
            mBroken = true;
            return -1;
        }
        if (len > mPending.length) {
            ensureRoom(len - mPendingLen);
        }
        return mPendingLen >= len ? len : 0;
    }

    private void ensureRoom(int more) {
        if (mPending.length - mPendingLen < more) {
            byte[] bigger = new byte[Math.max(mPending.length * 2, mPendingLen + more)];
            System.arraycopy(mPending, 0, bigger, 0, mPendingLen);
            mPending = bigger;
        }
    }
}

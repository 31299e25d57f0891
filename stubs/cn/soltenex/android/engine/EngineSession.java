/*
 * Stand-in for the cloud-game engine's local socket side and the platform it speaks to: reads the
 * client's frames and answers them from what was sent and from EngineData.
 */
package cn.soltenex.android.engine;

import cn.soltenex.android.ji.JiIPClient.JIMessage;
import cn.soltenex.android.presenter.JiHttpPresenter;

import com.pellerel.xframe.util.XBinaryReader;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;

import timber.log.Timber;

/**
 * One connection of the client. Frames both ways are [int32 LE id][int32 LE 8 + body][body];
 * platform packets inside them are [u16 LE id][u16 LE body length][body].
 */
final class EngineSession implements Runnable {

    private final Socket mSocket;
    private final EngineData mData;
    private final OutputStream mOut;
    private final SecureRandom mRandom = new SecureRandom();

    // What the client told the engine.
    private byte deviceType;
    private int engineVersion;
    private String hostName;
    private String accountName;
    private int skipLoginProc = -1;
    private int quality;
    private int fps;
    private int bandwidth;
    private int miceMode;

    private JsonObject mLoggedIn;
    private String mPendingSmsAccount;
    private int mPendingSmsRand;

    EngineSession(Socket socket, EngineData data) throws IOException {
        mSocket = socket;
        mData = data;
        mOut = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(mSocket.getInputStream());
            while (true) {
                int id = Integer.reverseBytes(in.readInt());
                int len = Integer.reverseBytes(in.readInt());
                if (len < 8) {
                    throw new IOException("bad frame length " + len);
                }
                byte[] body = new byte[len - 8];
                in.readFully(body);
                handle(JIMessage.valueOf(id), new XBinaryReader(body));
            }
        } catch (EOFException e) {
            Timber.i("(engine) client closed the socket");
        } catch (IOException e) {
            Timber.i("(engine) session ended: %s", e.getMessage());
        } finally {
            close();
        }
    }

    void close() {
        try {
            mSocket.close();
        } catch (IOException ignore) {
        }
    }

    private void handle(JIMessage msg, XBinaryReader r) throws IOException {
        Timber.d("(engine) recv %s", msg);
        switch (msg) {
            case eJMCmdDeviceType:
                deviceType = r.readByte();
                break;
            case eJMCmdSetEngineVersion:
                engineVersion = r.readInt32();
                break;
            case eJMCmdSetPlatformHostname:
                hostName = r.readStringEndWith0();
                break;
            case eJMCmdSetAccountName:
                accountName = r.readStringEndWith0();
                break;
            case eJMCmdSetSkipLoginProc:
                skipLoginProc = r.readInt32();
                break;
            case eJMSendChangeQualitySetting:
                quality = r.readInt32();
                break;
            case eJMSendChangeFpsSetting:
                fps = r.readInt32();
                break;
            case eJMSendChangeBandwidthSetting:
                bandwidth = r.readInt32();
                break;
            case eJMSendChangeMiceMode:
                miceMode = r.readInt32();
                break;
            case eJMCmdOpenPlatformSocket:
                sendPlatform(478, new Body().b(0).i(mData.getInt("minEngineVersion")));
                break;
            case eJMSendLogin:
                login(r.readStringEndWith0(), r.readStringEndWith0());
                break;
            case eJMSendClientLogout:
                mLoggedIn = null;
                break;
            case eJMCmdTestNetQuality:
                testNetQuality(r.readInt32(), r.readStringEndWith0(), r.readInt32());
                break;
            case eJMCmdManualBreak:
            case eJMCmdServiceStop:
            case eJMCmdGameSvcConnectCancel:
                send(JIMessage.eJMRecvDisconnectMsg, new Body().s("DR_LOGOUT"));
                break;
            case eJMSendPlatformPacket:
                platformPacket(r);
                break;
            default:
                // Accepted; the stand-in has nothing to answer.
                break;
        }
    }

    private void platformPacket(XBinaryReader r) throws IOException {
        int id = r.readInt16();
        r.readInt16(); // body length
        Timber.d("(engine) platform packet %s", id);
        switch (id) {
            case 1097: // init: the hardware configs
                sendConfigs();
                break;
            case 533: // login key of the logged-in account
            case 10031:
                if (mLoggedIn == null) {
                    sendPlatform(id + 1, new Body().b(1));
                } else {
                    String token = token(mLoggedIn);
                    sendPlatform(id + 1, new Body().b(0).s(token).s(mData.mac(token)));
                }
                break;
            case 2722: { // login with a saved key
                String token = r.readStringEndWith0();
                String hmac = r.readStringEndWith0();
                JsonObject account = accountOfKey(token, hmac);
                if (account == null) {
                    sendPlatform(2723, new Body().b(1).s("登录已失效，请重新登录").s(""));
                } else {
                    mPendingSmsAccount = account.get("account").getAsString();
                    mPendingSmsRand = mRandom.nextInt(Integer.MAX_VALUE);
                    sendPlatform(2723, new Body().b(0).s("").s(mPendingSmsAccount).i(mPendingSmsRand));
                }
            }
            break;
            case 2724: { // second step of the key login
                String name = r.readStringEndWith0();
                int rand = r.readInt32();
                if (name.equals(mPendingSmsAccount) && rand == mPendingSmsRand) {
                    mPendingSmsAccount = null;
                    loggedIn(mData.account(name));
                } else {
                    send(JIMessage.eJMRecvErrorMessage, new Body().s("登录已失效，请重新登录"));
                }
            }
            break;
            case 1093: // measured lines of every room
                sendPlatform(1094, new Body().b(0));
                break;
            case 2556: // the user's line
                sendPlatform(2557, new Body().b(0));
                break;
            case 567: // public address of the client
                sendPlatform(568, new Body().b(0).s(mSocket.getInetAddress().getHostAddress()));
                break;
            case 2554: { // the speed test list
                Body body = new Body().b(0).i(mData.servers().size());
                for (int i = 0; i < mData.servers().size(); i++) {
                    body.s(mData.servers().get(i).getAsJsonObject().get("speed").toString());
                }
                sendPlatform(2555, body);
            }
            break;
            default:
                break;
        }
    }

    private void sendConfigs() throws IOException {
        JsonArray configs = mData.configs();
        Body body = new Body().i(configs.size());
        for (int i = 0; i < configs.size(); i++) {
            JsonObject c = configs.get(i).getAsJsonObject();
            body.i(c.get("config_id").getAsInt())
                    .s(c.get("hw_config_typename").getAsString())
                    .i(c.get("vip_fee").getAsInt())
                    .i(c.get("guest_fee").getAsInt())
                    .b(c.get("config_enabled").getAsInt())
                    .s(c.get("config_info").getAsString())
                    .i(c.get("active_vip_fee").getAsInt())
                    .i(c.get("active_guest_fee").getAsInt());
        }
        sendPlatform(1098, body);
    }

    private void login(String name, String pwd) throws IOException {
        JsonObject account = mData.account(name);
        if (account == null) {
            send(JIMessage.eJMRecvErrorMessage, new Body().s("账号不存在"));
        } else if (!account.get("password").getAsString().equals(pwd)) {
            send(JIMessage.eJMRecvErrorMessage, new Body().s("密码错误"));
        } else {
            loggedIn(account);
        }
    }

    /**
     * The user info, then what the platform pushes after a login: rooms (1092), session state
     * (1089), second password (556), settings (882), package cards (394), subscriptions (398) and
     * the cloud disk (507).
     */
    private void loggedIn(JsonObject a) throws IOException {
        mLoggedIn = a;
        int userId = a.get("userId").getAsInt();
        send(JIMessage.eJMRecvUserInfo, new Body()
                .i(userId)
                .s(a.get("account").getAsString())
                .s(a.get("userName").getAsString())
                .b(a.get("vipLevel").getAsInt())
                .i(a.get("coupon").getAsInt())
                .i(a.get("integral").getAsInt())
                .i(a.get("activeCoin").getAsInt())
                .b(a.get("level").getAsInt())
                .b(0).s("")            // free trial flag, date
                .s("").i(0)            // server state, session state
                .b(0).i(0).i(0).i(0).i(0).b(0).s("").i(0)); // no package

        JsonArray servers = mData.servers();
        Body rooms = new Body().i(userId).i(mData.getInt("pingListVersion")).b(0).i(servers.size());
        for (int i = 0; i < servers.size(); i++) {
            JsonObject s = servers.get(i).getAsJsonObject();
            rooms.s(s.get("speed").toString()).b(s.get("state").getAsInt())
                    .s(s.get("detail").toString()).s(s.get("configs").toString());
        }
        sendPlatform(1092, rooms);
        sendPlatform(1089, new Body().b(0).b(0));
        sendPlatform(556, new Body().b(a.get("secondPwdState").getAsInt()).s(a.get("secondPwd").getAsString()));
        sendPlatform(882, new Body().s(a.get("userSetting").toString()));
        sendPlatform(394, new Body().h(0));
        sendPlatform(398, new Body().h(0));
        sendPlatform(507, new Body().q(a.get("cloudDiskSize").getAsLong()).q(a.get("cloudDiskUsed").getAsLong())
                .i(0).i(0).s(""));
    }

    /** Answers with the ping measured for the room line at host:port, or a timeout (no answer). */
    private void testNetQuality(int testId, String host, int port) throws IOException {
        JsonArray servers = mData.servers();
        for (int i = 0; i < servers.size(); i++) {
            JsonObject s = servers.get(i).getAsJsonObject();
            JsonArray lines = s.getAsJsonObject("speed").getAsJsonArray("line_ping_info");
            for (int j = 0; j < lines.size(); j++) {
                JsonObject line = lines.get(j).getAsJsonObject();
                if (line.get("line_ping_ip").getAsString().equals(host) && line.get("line_ping_port").getAsInt() == port) {
                    send(JIMessage.eJMRecvTestNetQualityResult, new Body().i(testId)
                            .i(s.get("measuredPing").getAsInt()).i(s.get("measuredBandWidth").getAsInt()));
                    return;
                }
            }
        }
    }

    private JsonObject accountOfKey(String token, String hmac) {
        JsonArray accounts = mData.accounts();
        for (int i = 0; i < accounts.size(); i++) {
            JsonObject a = accounts.get(i).getAsJsonObject();
            String t = token(a);
            if (t.equals(token) && mData.mac(t).equals(hmac)) {
                return a;
            }
        }
        return null;
    }

    private String token(JsonObject account) {
        return mData.token(account.get("account").getAsString(), account.get("userId").getAsInt());
    }

    private void sendPlatform(int packetId, Body body) throws IOException {
        Body packet = new Body();
        packet.raw(JiHttpPresenter.getSocketSendBytes(body.bytes(), (short) packetId));
        send(JIMessage.eJMRecvPlatformPacket, packet);
    }

    void send(JIMessage msg, Body body) throws IOException {
        byte[] payload = body.bytes();
        Body frame = new Body().i(msg.getValue()).i(8 + payload.length);
        frame.raw(payload);
        synchronized (mOut) {
            mOut.write(frame.bytes());
            mOut.flush();
        }
    }

    /** Little-endian body builder; strings are default-charset bytes ended by 0. */
    static final class Body {
        private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

        Body b(int v) {
            mBytes.write(v);
            return this;
        }

        Body h(int v) {
            mBytes.write(v);
            mBytes.write(v >> 8);
            return this;
        }

        Body i(int v) {
            h(v);
            h(v >> 16);
            return this;
        }

        Body q(long v) {
            i((int) v);
            i((int) (v >> 32));
            return this;
        }

        Body s(String v) {
            if (v != null) {
                byte[] b = v.getBytes();
                mBytes.write(b, 0, b.length);
            }
            mBytes.write(0);
            return this;
        }

        void raw(byte[] b) {
            mBytes.write(b, 0, b.length);
        }

        byte[] bytes() {
            return mBytes.toByteArray();
        }
    }

}

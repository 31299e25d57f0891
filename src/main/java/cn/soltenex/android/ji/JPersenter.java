package cn.soltenex.android.ji;

import android.graphics.Bitmap;
import android.view.Surface;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.AddressBean;
import cn.soltenex.android.bean.CloudDiskBean;
import cn.soltenex.android.bean.CloudDiskMoveProgress;
import cn.soltenex.android.bean.CloudDiskMoveState;
import cn.soltenex.android.bean.DesktopSolution;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.bean.RemoteSuperPointInfo;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.bean.SpeedMeasureInfo;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.bean.UserSettingConfig;
import cn.soltenex.android.cache.ACache;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.android.engine.JiEngine;
import cn.soltenex.android.ji.core.manager.JBurialManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.android.ji.core.manager.JSilentReLoginManager;
import cn.soltenex.android.presenter.JiHttpPresenter;
import cn.soltenex.android.util.GameServerSort;
import cn.soltenex.android.util.JNetCheckUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.mvp.presenter.IBaseView;
import com.pellerel.xframe.util.ByteArrayUtil;
import com.pellerel.xframe.util.XBinaryReader;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * The client's side of the engine: sends every request to the engine (socket commands as JIMessage
 * frames, platform requests as platform packets [u16 LE id][u16 LE body length][body]), takes
 * every message the receive loop hands it through its procX method, keeps the account, server and
 * billing state that the rest of the client reads, and tells the registered listeners.
 */
public class JPersenter extends JiHttpPresenter implements JiEngineApi.Callback {

    // ---------------------------------------------------------------- account and session state

    /** "" until an account logs in: JiApiUtil puts both in every request's query, which takes no null. */
    public static String mAccount = "";
    public static String mPwd = "";
    public static byte mVipLevel;
    /** 1 when the account asks for the second password before a one-key game login. */
    public static byte SecondPwdState;
    public static String mCurrentSecondPwd;
    public static int mThirdLoginServerToken;
    /** Set when a new account was registered; the next login reports it once. */
    public static boolean sNewRegisterPending;
    public static UserSettingConfig mUserSettingConfig = new UserSettingConfig();
    public static JGameServer mCurrentSelectServer;
    public static boolean isSendPingDelaySuccess;
    public static boolean isTestChangeClose;
    public static volatile boolean isGameSvcConnected;
    public static boolean isCloudGameOpen;
    public static boolean IS_KEYPOS_REVIEW;
    public static boolean IS_KEYPOS_OPERATION;
    /** Time of the last input sent to the cloud PC; 0 means none since the session started. */
    public static long mLastOpTime;
    /** Scan codes pressed and not yet released. */
    public static Set<Integer> mPressedKeySet = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public static int mUserKeyPosTotalCount;

    private static final int USER_KEY_POS_SAVE_LIMIT = 20;
    private static final String KEY_J_NOTICE = "key_j_notice_list";
    private static final String NOTICE_PRIVATE_PREFIX = "[[s]]";
    private static final Object sNoticeLock = new Object();

    public static class XiaomiConfigV4 {
        /** 1 reports a registration at the login screen, for checking the report path. */
        public static int isDebug = 0;
    }

    public enum UserBillingType implements Serializable {
        UBT_FREE_TRAIL(0),
        UBT_PACKAGE(1),
        UBT_TIME(2),
        UBT_ACTIVE_TIME(3),
        UBT_PACKAGE_DY(4),
        UBT_PACKAGE_CARD(5),
        UBT_PACKAGE_GAME(6),
        UBT_PACKAGE_GAME_NO_CARD(7),
        UBT_PACKAGE_GAME_TO_TIME(8);

        public final int value;

        UserBillingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public boolean IsJiActivityLive;
    public int userId;
    public String mUserName;
    public String mFreeTrialDate;
    public String mServerState;
    public int mUserCoupon;
    public int mIntegral;
    public int mActiveCoin;
    public int mSessionState;
    public int mGameDpadMode;
    public int mLinkId;
    public byte mLevel;
    public byte mFreeTrialFlag;

    public byte mPackageMonths;
    public int mPackageMinutesPM;
    public int mPackageMinutes;
    public int mPackageHourStart;
    public int mPackageHourEnd;
    public byte mPackageHwConfigType;
    public String mPackageStartDate;
    public long mPackageHourInUsing;

    // ---------------------------------------------------------------- platform socket state

    public volatile boolean isOpenPlatformSocket;
    /** 0 closed, 1 opened for init/login (478), 2 opened by the login key (534). */
    public volatile int mPlatformSocketType;
    /** What to send once 478 says the platform socket is open: 1 init info, 2 third login, 3 SMS token login. */
    public volatile int mOpenPlatformSocketMode;
    public long mPlatformDeadReportedElapsed;
    /** Error messages reach the UI listeners only while this is set (from the login request on). */
    public volatile boolean isNoticeErrorMsg2Ui;
    public int packetlen_1092;
    public int pingListVersion;
    public int count;
    public byte isPing;
    public int userId_by_718;
    public int port_by_718;
    public int rand_by_718;
    public String ip_by_718;
    public String cdkey;

    // ---------------------------------------------------------------- servers, configs, cards

    public List<JGameServer> mJGameServers = new CopyOnWriteArrayList<>();
    public boolean isCheckedSelectServer;
    public ArrayList<UserConfig> mAllConfigs = new ArrayList<>();
    public ArrayList<UserConfig> mUserConfigs = new ArrayList<>();
    public List<Fav> mFavs = new CopyOnWriteArrayList<>();
    public List<FavDY> mFavDYs = new CopyOnWriteArrayList<>();
    public CloudDiskBean mCloudDiskBean;
    public String mMasterCdsMName;
    public String mBackupsCdsMName;
    public int mCloudDiskMoveCount;

    public JiEngineModel mEngineModel = new JiEngineModel(this);
    private final JDataProcUtil mDataProcUtil = new JDataProcUtil(this);
    private JiEngineApi mEngine;
    private volatile boolean mLoginPending;
    private volatile boolean mMissedGameSvcConnectSuccess;

    // ---------------------------------------------------------------- listeners

    public List<ConfigListener> mConfigListeners = new CopyOnWriteArrayList<>();
    public List<ConfigWaitNumListener> mConfigWaitNumListeners = new CopyOnWriteArrayList<>();
    public List<DisConnectListener> mDisConnectListeners = new CopyOnWriteArrayList<>();
    public List<JSocketCloseListener> mJSocketCloseListeners = new CopyOnWriteArrayList<>();
    public List<ServerFavListener> mFavServerFavListeners = new CopyOnWriteArrayList<>();
    public List<LoginListener> mLoginListeners = new CopyOnWriteArrayList<>();
    public List<ErrorMsgListener> mErrorMsgListeners = new CopyOnWriteArrayList<>();

    public LineUpListener mLineUpListener;
    public JCommListener mJCommListener;
    public JiActivityListener mJiActivityListener;
    public JCursorListener mJCursorListener;
    public OneKeyGameListener mOneKeyGameListener;
    public VKeyServerListener mVKeyServerListener;
    public ServerThirdLoginListener mServerThirdLoginListener;
    public ServerSecPwdListener mServerSecPwdListener;
    public ServerArchiveListener mArchiveListener;
    public ServerLogListener mServerLogListener;
    public SpeedMeasureListener mSpeedMeasureListener;
    public ServerFavDyListener mFavDYListener;
    public CloudDiskListener mCloudDiskListener;
    public CloudDiskListener2 cloudDiskListener2;
    public RemoteListener mRemoteListener;
    public UpDataAppListener mUpDataAppListener;

    public JPersenter(IBaseView view) {
        super(view);
    }

    // ================================================================ engine

    /**
     * Starts the engine in this process.
     *
     * @return the loopback port it listens on, or -1
     */
    public int loadEngine() {
        return engine().load(this);
    }

    /**
     * Stops the receive loop first (so it ends without reporting a closed socket), then the
     * engine and the connection.
     */
    public void unloadEngine() {
        mEngineModel.stoped = true;
        Thread recv = mEngineModel.recvThread;
        if (recv != null && recv != Thread.currentThread()) {
            try {
                recv.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (mEngine != null) {
            mEngine.unload();
        }
        if (mEngineModel.ipInst != null) {
            mEngineModel.ipInst.close();
        }
        mEngineModel.isEngineLoaded = false;
        clearPlatformSocket();
    }

    /**
     * @return 0 when the engine is dead
     */
    public int checkEngine() {
        return mEngine == null ? 0 : mEngine.check();
    }

    public void reStart(boolean isNeedLogin) {
        mEngineModel.reStart(isNeedLogin);
    }

    public boolean isEngineIpcAlive() {
        return mEngineModel.isEngineIpcAlive();
    }

    /**
     * True once for a "connected" report that came while no in-game screen listened.
     */
    public boolean consumeMissedGameSvcConnectSuccess() {
        boolean missed = mMissedGameSvcConnectSuccess;
        mMissedGameSvcConnectSuccess = false;
        return missed;
    }

    // ================================================================ messages from the engine

    /**
     * The logged-in user: i userId, s account, s userName, b vipLevel, i coupon, i integral,
     * i activeCoin, b level, b freeTrialFlag, s freeTrialDate, s serverState, i sessionState,
     * b packageMonths, i packageMinutesPM, i packageMinutes, i packageHourStart, i packageHourEnd,
     * b packageHwConfigType, s packageStartDate, i packageHourInUsing.
     */
    public void procUserInfo(byte[] body) {
        XBinaryReader r = new XBinaryReader(body);
        userId = r.readInt32();
        mAccount = r.readStringEndWithx0();
        mUserName = r.readStringEndWithx0();
        mVipLevel = r.readByte();
        mUserCoupon = r.readInt32();
        mIntegral = r.readInt32();
        mActiveCoin = r.readInt32();
        mLevel = r.readByte();
        mFreeTrialFlag = r.readByte();
        mFreeTrialDate = r.readStringEndWithx0();
        mServerState = r.readStringEndWithx0();
        mSessionState = r.readInt32();
        mPackageMonths = r.readByte();
        mPackageMinutesPM = r.readInt32();
        mPackageMinutes = r.readInt32();
        mPackageHourStart = r.readInt32();
        mPackageHourEnd = r.readInt32();
        mPackageHwConfigType = r.readByte();
        mPackageStartDate = r.readStringEndWithx0();
        mPackageHourInUsing = r.readInt32();
        Timber.i("procUserInfo userId:%s account:%s vip:%s coupon:%s", userId, mAccount, mVipLevel, mUserCoupon);

        LoginListener last = lastLoginListener();
        if (mLoginPending) {
            // The first user info after a login request is the login result.
            mLoginPending = false;
            isNoticeErrorMsg2Ui = true;
            JLoginManager.mIsLoginSuccess = true;
            JLoginManager.isEverLogin = true;
            if (sNewRegisterPending) {
                registerReport();
            }
            if (last != null) {
                last.notifyLoginSuccess();
            }
        } else if (last != null) {
            last.upDateUserInfoSuccess();
        }
    }

    /** s message. */
    public void procErrorMessage(byte[] body) {
        String msg = new XBinaryReader(body).readStringEndWithx0();
        Timber.i("procErrorMessage %s", msg);
        if (msg != null && !msg.isEmpty()) {
            sendErrorMsg(0L, msg);
        }
    }

    /** s ip (empty once the queue is done), i queue position, i estimated wait in minutes. */
    public void procLineUpMessage(byte[] body) {
        XBinaryReader r = new XBinaryReader(body);
        String ip = r.readStringEndWithx0();
        int position = r.readInt32();
        int waitMin = r.readInt32();
        Timber.i("procLineUpMessage ip:%s position:%s wait:%s", ip, position, waitMin);
        if (mLineUpListener != null) {
            mLineUpListener.onLineUp(ip, position, waitMin);
        }
    }

    /** b hardware config type id of the machine given to this session. */
    public void procHwConfigTypeInfo(byte[] body) {
        byte hct = new XBinaryReader(body).readByte();
        Timber.i("procHwConfigTypeInfo %s", hct);
        JConnectManager.ChooseHwConfig = hct;
        JConnectManager.syncHct();
    }

    /** s reason (DR_LOGOUT, DR_WAIT_TIMEOUT, DisconnectMessage, ...). */
    public void procDisconnectMessage(byte[] body) {
        String reason = new XBinaryReader(body).readStringEndWithx0();
        Timber.i("procDisconnectMessage %s", reason);
        isGameSvcConnected = false;
        for (DisConnectListener l : mDisConnectListeners) {
            l.onDisConnect(reason);
        }
    }

    /** b 1 when the remote cursor is shown. */
    public void procCursorShowing(byte[] body) {
        boolean showing = new XBinaryReader(body).readByte() == 1;
        if (mJCursorListener != null) {
            mJCursorListener.isShowingCursor(showing);
        }
    }

    /** i id, i size, i hotX, i hotY, i width, i height, then width*height ARGB ints (LE). */
    public void procCursorImage(byte[] body) {
        XBinaryReader r = new XBinaryReader(body);
        int id = r.readInt32();
        int size = r.readInt32();
        int hotX = r.readInt32();
        int hotY = r.readInt32();
        int w = r.readInt32();
        int h = r.readInt32();
        int[] pixels = new int[w * h];
        ByteBuffer.wrap(body, r.position, body.length - r.position).order(ByteOrder.LITTLE_ENDIAN)
                .asIntBuffer().get(pixels);
        Bitmap bitmap = (w > 0 && h > 0) ? Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888) : null;
        if (mJCursorListener != null) {
            mJCursorListener.onCursorImage(id, size, hotX, hotY, bitmap);
        }
    }

    /** i engine version the platform asks for. */
    public void procNeedUpdateClientMessage(byte[] body) {
        int version = new XBinaryReader(body).readInt32();
        Timber.i("procNeedUpdateClientMessage %s", version);
        if (mUpDataAppListener != null) {
            mUpDataAppListener.onUpDataApp(version);
        }
    }

    public void procRecvPlatformPacket(byte[] body) throws InterruptedException {
        mDataProcUtil.proc(body);
    }

    /** i 0 when the game service is connected, 1 when it dropped. */
    public void procGameSvcConnectSuccess(byte[] body) {
        int state = new XBinaryReader(body).readInt32();
        Timber.i("procGameSvcConnectSuccess %s", state);
        isGameSvcConnected = state == 0;
        if (state == 0) {
            JRestartManager.instance().onChannelConnected();
        } else {
            JRestartManager.instance().onChannelDisconnected();
        }
        if (mJiActivityListener != null) {
            mJiActivityListener.onGameSvcConnectSuccess(state);
        } else if (state == 0) {
            mMissedGameSvcConnectSuccess = true;
        }
    }

    /** i test id, i ping (ms), i band width. */
    public void procTestNetQualityResult(byte[] body) {
        XBinaryReader r = new XBinaryReader(body);
        int taskId = r.readInt32();
        int ping = r.readInt32();
        int bandWidth = r.readInt32();
        if (mSpeedMeasureListener != null) {
            mSpeedMeasureListener.onSpeedMeasureSingleSuccess(taskId, ping, bandWidth);
        }
    }

    /**
     * s JSON from the cloud PC's agent, {"packid":n,...}: 8 restart acknowledged, 14 restart
     * begins, 16 progress of a game operation, 22 save state at disconnect, 24 archive loaded.
     */
    public void procRecvDataFromSvc(byte[] body) {
        String json = new XBinaryReader(body).readStringEndWithx0();
        Timber.i("procRecvDataFromSvc %s", json);
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        int packId = obj.get("packid").getAsInt();
        switch (packId) {
            case 8:
                JRestartManager.instance().onServicePacketAck();
                break;
            case 14:
                JRestartManager.instance().onServicePacketBegin();
                break;
            case 16:
                if (mJCommListener != null) {
                    mJCommListener.onGOpertorProgress(obj.get("type").getAsByte(), obj.get("progress").getAsInt(),
                            obj.get("angle").getAsInt(), obj.get("status").getAsString(),
                            obj.has("data") ? obj.get("data").toString() : "");
                }
                break;
            case 22:
                if (mOneKeyGameListener != null) {
                    mOneKeyGameListener.onCheckGameDisConnectSaveState(obj.get("state").getAsByte());
                }
                break;
            case 24:
                if (mArchiveListener != null) {
                    mArchiveListener.onArchiveLoadSuccess(obj.get("result").getAsByte());
                }
                break;
        }
        if (mJiActivityListener != null) {
            mJiActivityListener.onRecvDataFromSvc(packId);
        }
    }

    /** b 0 when the last requestSendToGOperator reached the cloud PC. */
    public void procSendToSvcResult(byte[] body) {
        byte result = new XBinaryReader(body).readByte();
        JRestartManager.instance().onSendResult(result == 0);
    }

    /** i delay, i speed[, i fps]. */
    public void procRecvNetStatusData(byte[] body) {
        XBinaryReader r = new XBinaryReader(body);
        int delay = r.readInt32();
        int speed = r.readInt32();
        if (mJiActivityListener == null) {
            return;
        }
        if (body.length >= 12) {
            mJiActivityListener.onRecvNetStatusDataEx(delay, speed, r.readInt32());
        } else {
            mJiActivityListener.onRecvNetStatusData(delay, speed);
        }
    }

    // ================================================================ engine callbacks

    @Override
    public void onCurrentResolution(int width, int height) {
        if (mJiActivityListener != null) {
            mJiActivityListener.onRecvCurrentResolution(width, height);
        }
    }

    @Override
    public void onSetResolutionResult(int result, int width, int height) {
        if (mJiActivityListener != null) {
            mJiActivityListener.onRecvSetResolutionResult(result, width, height);
        }
    }

    @Override
    public void onCurTypewriting(String curType, int isEditText) {
        if (mJiActivityListener != null) {
            mJiActivityListener.onCurTypewriting(curType, isEditText);
        }
    }

    @Override
    public void onTextInputFocus(int state, int r1, int r2, int r3, int r4, int r5, int r6) {
        if (mJiActivityListener != null) {
            mJiActivityListener.onTextInputFocus(state, r1, r2, r3, r4, r5, r6);
        }
    }

    // ================================================================ socket commands

    public void login(String user, String pwd) {
        mPwd = pwd;
        markLoginPending();
        mEngineModel.login(user, pwd);
    }

    /** The next user info is the answer to this login request; its errors go to the UI. */
    private void markLoginPending() {
        mLoginPending = true;
        isNoticeErrorMsg2Ui = true;
    }

    private void clearPlatformSocket() {
        isOpenPlatformSocket = false;
        mPlatformSocketType = 0;
    }

    public void requestOpenFrontendSocket(String ip, int port) {
        mEngineModel.requestOpenFrontendSocket(ip, port);
    }

    public void requestCloseSocket() {
        clearPlatformSocket();
        mEngineModel.requestCloseSocket();
    }

    public void requestClientLogout() {
        clearPlatformSocket();
        isNoticeErrorMsg2Ui = false;
        mEngineModel.requestClientLogout();
    }

    public void requestExitWaitQueue() {
        mEngineModel.requestExitWaitQueue();
    }

    public void requestManualBreak() {
        mEngineModel.requestManualBreak();
    }

    public void requestServiceStop() {
        mEngineModel.requestServiceStop();
    }

    public void sendCmdGameSvcConnectCanceled() {
        mEngineModel.sendCmdGameSvcConnectCanceled();
    }

    /**
     * Asks the engine for the machine chosen in the queue, with the billing and config the
     * connect flow picked.
     */
    public void requestEnterGameServer() {
        mEngineModel.requestGameService(JConnectManager.mUbt, JConnectManager.mHct);
    }

    public void sendChangeMiceMode(int mode) {
        mEngineModel.sendChangeMiceMode(mode);
    }

    public void sendChangeQualitySetting(int quality) {
        mEngineModel.sendChangeQualitySetting(quality);
    }

    public void sendChangeFpsSetting(int fps) {
        mEngineModel.sendChangeFpsSetting(fps);
    }

    public void sendChangeBandwidthSetting(int bandwidth) {
        mEngineModel.sendChangeBandwidthSetting(bandwidth);
    }

    public void sendSetSkipLoginProc(int loginProc) {
        mEngineModel.sendSetSkipLoginProc(loginProc);
    }

    public void sendSetAccountName(String name) {
        mEngineModel.sendSetAccountName(name);
    }

    public void sendCmdTestNetQuality(int testId, String host, int port) {
        mEngineModel.sendCmdTestNetQuality(testId, host, port);
    }

    public void sendCmdCancelTestNetQuality(int testId) {
        mEngineModel.sendCmdCancelTestNetQuality(testId);
    }

    public void requestSendToGOperator(String json) {
        mEngineModel.requestSendToGOperator(json);
    }

    /** Opens the platform socket; 478 then sends the init request. */
    public void requestInitInfoForLogin() {
        mOpenPlatformSocketMode = 1;
        mEngineModel.requestOpenPlatformSocket();
    }

    /** Opens the platform socket; 478 then starts the WeChat/QQ login. */
    public void thirdLogin1_1() {
        mOpenPlatformSocketMode = 2;
        mEngineModel.requestOpenPlatformSocket();
    }

    /** Opens the platform socket; 478 then sends the saved SMS login key. */
    public void smsCodeLogin1() {
        mOpenPlatformSocketMode = 3;
        mEngineModel.requestOpenPlatformSocket();
    }

    // ================================================================ login, as platform packets

    /** 1097: asks for the hardware configs (1098). */
    public void requestInitInfo() {
        sendPacket(1097);
    }

    private boolean isQQLogin() {
        return JLoginManager.mCurrentLoginType == JLoginManager.LOGIN_TYPE_QQ;
    }

    /** 1077 (WeChat) / 689 (QQ): first third-party login step, answered with a token (1078 / 690). */
    public void thirdLogin1_2() {
        sendPacket(isQQLogin() ? 689 : 1077);
    }

    /** 1084 (WeChat) / 691 (QQ) {i token, s union id}: answered with the bound account (1085 / 692). */
    public void thirdLogin2(String uid) {
        sendPacket(isQQLogin() ? 691 : 1084, mThirdLoginServerToken, uid);
    }

    /** 1086 {s account, i token}: logs the bound account in; the engine answers with the user info. */
    public void thirdLogin3() {
        markLoginPending();
        sendPacket(1086, mAccount, mThirdLoginServerToken);
    }

    /** 2722 {s token, s hmac}: login with the saved login key, answered by 2723 with the account. */
    public void smsCodeLogin1_1() {
        sendPacket(2722, JLoginManager.token, JLoginManager.strHmac);
        JiLibApplication.mJLoginManager.startSmsLoginWatchdog();
    }

    /** 2724 {s account, i rand}: second step of the SMS key login; the engine answers with the user info. */
    public void smsCodeLogin2(int rand) {
        markLoginPending();
        sendPacket(2724, mAccount, rand);
    }

    /**
     * Trades an SMS code for a login key over HTTP (133), then logs in with that key.
     */
    public void loginBySmsCode(String mobile, String code) {
        mModel.getTokenBySmsCode(mobile, code);
    }

    /** 533: asks for the login key of the logged-in account (534). */
    public void getLoginToken() {
        sendPacket(533);
    }

    /** 10031: the same for the remote app (10032). */
    public void getJRemoteToken() {
        sendPacket(10031);
    }

    /** 306 {i userId, i rand, s cdkey}: logs in again at the front end that 718 pointed to. */
    public void requseReConnectJGameServer(int userId, int rand) {
        sendPacket(306, userId, rand, cdkey);
    }

    /**
     * 1093 {i list version, i n, n * {i mid, i line id, b line type, i ping, i band width}}: the
     * measured lines of every server, confirmed by 1094.
     */
    public void sendPingDelay() {
        List<Object> values = new ArrayList<>();
        int n = 0;
        for (JGameServer server : mJGameServers) {
            if (server.getSpeedMeasureInfo() == null || server.getSpeedMeasureInfo().getPing_info() == null) {
                continue;
            }
            for (LinePingInfo line : server.getSpeedMeasureInfo().getPing_info()) {
                values.add(server.getMid());
                values.add(line.getLine_id());
                values.add((byte) line.getLine_type());
                values.add(line.getPing());
                values.add(line.getBand_width());
                n++;
            }
        }
        values.add(0, n);
        values.add(0, pingListVersion);
        sendPacket(1093, values.toArray());
    }

    // ================================================================ servers, billing, session

    /**
     * Picks the server to connect to: the saved one while it is in the list and usable (unless
     * the user chose automatic selection), otherwise the best one by ping.
     */
    public void checkSelectServer() {
        if (mJGameServers.isEmpty()) {
            Timber.i("checkSelectServer: no server");
            return;
        }
        JGameServer pick = null;
        JGameServer saved = Config.getJGameServer();
        if (saved != null && !Config.getAutoCons()) {
            for (JGameServer server : mJGameServers) {
                if (server.getMid() == saved.getMid()) {
                    if (server.getstate() != 0) {
                        pick = server;
                    } else {
                        // The saved server is disabled now: remember it, then choose another.
                        Config.setLastJGameServer(saved);
                        Config.setIsLastDisableJGameServer(true);
                    }
                    break;
                }
            }
        }
        if (pick == null) {
            pick = GameServerSort.sort(new ArrayList<>(mJGameServers)).get(0);
        } else {
            Config.setIsLastDisableJGameServer(false);
        }
        mCurrentSelectServer = pick;
        isCheckedSelectServer = true;
        Config.setJGameServer(pick);
        Timber.i("checkSelectServer: %s", pick);
    }

    public int getFeePre15Min(int hwConfigType, UserBillingType ubt) {
        return getFeePre15Min(hwConfigType, mVipLevel, ubt);
    }

    /**
     * Fee per 15 minutes of a hardware config: the active-coin fee for active-time billing, the
     * point fee otherwise; members (vip > 0) pay the member fee. 0 for an unknown config.
     */
    public int getFeePre15Min(int hwConfigType, byte vipLevel, UserBillingType ubt) {
        for (UserConfig config : mAllConfigs) {
            if (config.getHw_config_typeid() == hwConfigType) {
                if (ubt == UserBillingType.UBT_ACTIVE_TIME) {
                    return vipLevel > 0 ? config.getActive_vip_fee() : config.getActive_guest_fee();
                }
                return vipLevel > 0 ? config.getVip_fee() : config.getGuest_fee();
            }
        }
        return 0;
    }

    /** 2554: asks for the speed test list (2555). */
    public void getSpeedMeasureInfo() {
        sendPacket(2554);
    }

    /** 2556 {i line type}: the line the user's network is on, confirmed by 2557. */
    public void setLine(int lineType) {
        sendPacket(2556, lineType);
    }

    /** 567: asks for this client's public address (568). */
    public void getNetIp() {
        sendPacket(567);
    }

    /** 732 {i group, i mid, b ubt, b hct, i line id, b line type}: asks for a machine. */
    public void sendRequestGameServerSelect(int group, int mid, UserBillingType ubt, UserConfig hct) {
        sendPacket(732, group, mid, (byte) ubt.value, (byte) (hct != null ? hct.getHw_config_typeid() : 0), 0, (byte) 0);
    }

    public void sendRequestGameServerSelect(int mid, UserBillingType ubt, UserConfig hct, int lineId, byte lineType) {
        sendPacket(732, 0, mid, (byte) ubt.value, (byte) (hct != null ? hct.getHw_config_typeid() : 0), lineId, lineType);
    }

    /** 569 {i mid}: queue length of each config of a server (570). */
    public void getConfigWaitNum(int mid) {
        sendPacket(569, mid);
    }

    /** 565 {s card code}: bills the session on this package card (566). */
    public void changeFav(String code) {
        sendPacket(565, code);
    }

    /** 815 {b ubt}: changes the running session's billing (816). */
    public void sendChangeGameServer(UserBillingType ubt) {
        sendPacket(815, (byte) ubt.value);
    }

    /** 890: asks for more time to finish paying for the free-time card. */
    public void sendWelfareGraceExtend() {
        sendPacket(890);
    }

    /** 573: asks for the session's link (574). */
    public void getLinkId() {
        sendPacket(573);
    }

    /** Reads the record of the current link over HTTP (114). */
    public void getLinkInfo() {
        mModel.getLinkInfo(mLinkId);
    }

    /** 2607: asks for the client settings kept on the platform (2608). */
    public void getInfo() {
        sendPacket(2607);
    }

    /** 2605 {s json}: keeps client settings on the platform (2606). */
    public void setInfo(String json) {
        sendPacket(2605, json);
    }

    /** 585: asks for the group machine of the IM app (586). */
    public void getConnectGroup() {
        sendPacket(585);
    }

    /** Reads the desktop theme over HTTP (273); the answer is passed on as 880. */
    public void getDesktopSolution() {
        mModel.getDesktopSolution();
    }

    /** 745: asks how long the account may stay connected (746). */
    public void getConnectTime() {
        sendPacket(745);
    }

    /** 747 {i ms}: shuts the cloud PC down after this long, 0 cancels (748). */
    public void setTimeToAutoClose(int ms) {
        sendPacket(747, ms);
    }

    /** 885: restarts the cloud PC's hardware (886). */
    public void rebootComputer() {
        sendPacket(885);
        if (mJiActivityListener != null) {
            mJiActivityListener.onResetComputer();
        }
    }

    /** 887: tells the platform that the cloud PC's agent is restarting. */
    public void notifySvcAgentRestart() {
        sendPacket(887);
    }

    /** 883 {s field, s settings json}: stores one user setting (884). */
    public void setUserConfigSetting(String field, String json) {
        sendPacket(883, field, json);
    }

    /** 557 {b state, s password}: turns the second password on or off (558). */
    public void setSecondPwdSate(byte state, String pwd) {
        sendPacket(557, state, pwd);
    }

    /** 559 {s old, s new}: changes the second password (560). */
    public void changeSecondPwd(String oldPwd, String newPwd) {
        sendPacket(559, oldPwd, newPwd);
    }

    /** 2539 {h request id, b status, s json}: answers the log list request 2538. */
    public void sendPlayerLog(short requestId, byte status, String json) {
        sendPacket(2539, requestId, status, json);
    }

    /** 581 {i disk id}: the server a cloud disk lives on (582). */
    public void getClientCdsServerInfo(int diskId) {
        sendPacket(581, diskId);
    }

    /** 592 {i user cloud id}: moves the cloud disk (593). */
    public void moveCloudDisk(int userCloudId) {
        sendPacket(592, userCloudId);
    }

    /** 597 {i user cloud id}: cancels the move (598). */
    public void cancelMoveCloudDisk(int userCloudId) {
        sendPacket(597, userCloudId);
    }

    /** 594: progress of the move (595). */
    public void getMoveCloudDiskProgress() {
        sendPacket(594);
    }

    /** 590: game saves not yet shown to the user (591). */
    public void getSaveStateList() {
        sendPacket(590);
    }

    /** 2600 {s game info, s archive name, s game name}: saves the running game (2601). */
    public void gameArchives(String gameInfo, String archiveName, String gameName) {
        sendPacket(2600, gameInfo, archiveName, gameName);
    }

    /** 2609 {i user cloud id}: progress of a save, reported by the cloud PC's agent. */
    public void getArchiveProgress(int userCloudId) {
        sendPacket(2609, userCloudId);
    }

    /** Asks the cloud PC's agent whether the game was saved when the session dropped (packid 22). */
    public void checkGameDisconnectSaveState() {
        requestSendToGOperator("{\"packid\":21}");
    }

    // ================================================================ one-key game

    public void oneKeyGameLogin(String account, String pwd, String spwd, String gameInfo) {
        oneKeyGameLogin(account, pwd, spwd, gameInfo, "");
    }

    /** 755 {s account, s pwd, s spwd, s game info, s second pwd}: progress 756, result 757. */
    public void oneKeyGameLogin(String account, String pwd, String spwd, String gameInfo, String secPwd) {
        sendPacket(755, account, pwd, spwd, gameInfo, secPwd);
    }

    /** 759 {i type, s message}: the user's answer to an interrupted one-key login. */
    public void oneKeyGameLoginHandle(int type, String message) {
        sendPacket(759, type, message);
    }

    /** 760: asks for the one-key login state again. */
    public void oneKeyGameLoginStateCheck() {
        sendPacket(760);
    }

    /** 761 {s path, s name}: starts a game on the cloud PC. */
    public void launchGame(String path, String name) {
        sendPacket(761, path, name);
    }

    // ================================================================ virtual keys

    /** 772 -> 773. */
    public void getVKeyConfigType() {
        sendPacket(772);
    }

    /** 774 -> 775. */
    public void getMyVKey() {
        sendPacket(774);
    }

    /** 776 {i id} -> 777. */
    public void getVKeybyId(int id) {
        sendPacket(776, id);
    }

    /** 778 {i id, s data} -> 779. */
    public void editVKey(int id, String data) {
        sendPacket(778, id, data);
    }

    /** 780 {i id} -> 781. */
    public void deleteVKeybyId(int id) {
        sendPacket(780, id);
    }

    /** 782 {i type, i game, i page} -> 783. */
    public void getHotVKey(int typeId, int gameId, int page) {
        sendPacket(782, typeId, gameId, page);
    }

    /** 784 {i a, i b} -> 785. */
    public void getHotVKeybyId(int typeId, int hotId) {
        sendPacket(784, typeId, hotId);
    }

    /** 786 {i a, i b} -> 787. */
    public void favHotVKeybyId(int a, int b) {
        sendPacket(786, a, b);
    }

    /** 788 {i id}: marks a layout as in use. */
    public void useVKey(int id) {
        sendPacket(788, id);
    }

    /** 793 {s name, s data} -> 794. */
    public void userAddVKey(String name, String data) {
        sendPacket(793, name, data);
    }

    /** 795 {s name, s data} -> 794: adds a gamepad layout. */
    public void userAddGameDpad(String name, String data) {
        sendPacket(795, name, data);
    }

    /** 796 {i id, s name} -> 797. */
    public void editVKeyName(int id, String name) {
        sendPacket(796, id, name);
    }

    /** 798 {i id} -> 799. */
    public void shareVKey(int id) {
        sendPacket(798, id);
    }

    /** 540 -> 541. */
    public void getReviewVKeyList() {
        sendPacket(540);
    }

    /** 542 {i id} -> 543. */
    public void getReviewVKey(int id) {
        sendPacket(542, id);
    }

    /** 544 {s name} -> 545. */
    public void checkVKeyName(String name) {
        sendPacket(544, name);
    }

    /** 546 -> 547. */
    public void getGameIdList() {
        sendPacket(546);
    }

    /** 548 {i index, s name, i id, i result, s log no} -> 549. */
    public void reviewVKey(int index, String name, int id, int result, String logNo) {
        sendPacket(548, index, name, id, result, logNo);
    }

    /** 554 {s keyword} -> 555. */
    public void searchHotVKeyLabel(String keyword) {
        sendPacket(554, keyword);
    }

    /** 577 -> 578. */
    public void adminGetHotVKeyList() {
        sendPacket(577);
    }

    /** 579 {i a, i b, s data} -> 580. */
    public void adminEditHotVKey(int a, int b, String data) {
        sendPacket(579, a, b, data);
    }

    /** 587 {i type, i start, i count} -> 588. */
    public void getHotGameDpad(int typeId, int start, int count) {
        sendPacket(587, typeId, start, count);
    }

    /** 791 {i review id, s data, i type, i game, s account} -> 792. */
    public void reviewGameDpad(int reviewId, String data, int typeId, int gameId, String account) {
        sendPacket(791, reviewId, data, typeId, gameId, account);
    }

    /** Most layouts one account may keep on the server. */
    public static int getUserKeyPosSaveLimit() {
        return USER_KEY_POS_SAVE_LIMIT;
    }

    // ================================================================ input, video, audio

    public void setSurface(Surface surface) {
        engine().setSurface(surface);
    }

    public void setCurrentResolution(int width, int height) {
        engine().setCurrentResolution(width, height);
    }

    public void getCurrentResolution() {
        engine().getCurrentResolution();
    }

    public void setDeviceScreenWH(int width, int height) {
        engine().setDeviceScreenWH(width, height);
    }

    public int playAudio() {
        return engine().playAudio();
    }

    public void mKeyPressed(int scanCode) {
        mLastOpTime = System.currentTimeMillis();
        mPressedKeySet.add(scanCode);
        engine().keyPressed(scanCode);
    }

    public void mKeyReleased(int scanCode) {
        mPressedKeySet.remove(scanCode);
        engine().keyReleased(scanCode);
    }

    public void mMouseMoved(int x, int y, int z, int dx, int dy) {
        mLastOpTime = System.currentTimeMillis();
        engine().mouseMoved(x, y, z, dx, dy);
    }

    public void mMousePressed(int x, int y, int z, int button) {
        mLastOpTime = System.currentTimeMillis();
        engine().mousePressed(x, y, z, button);
    }

    public void mMouseReleased(int x, int y, int z, int button) {
        engine().mouseReleased(x, y, z, button);
    }

    public static void mouseSingleTapUp(int x, int y, int pan, int button) {
        mLastOpTime = System.currentTimeMillis();
        JiLibApplication.mJPresenter.engine().mouseSingleTapUp(x, y, pan, button);
    }

    public void inputTextStream(String text, int deleteCount) {
        inputTextStream(text, deleteCount, false);
    }

    public void inputTextStream(String text, int deleteCount, boolean blindType) {
        mLastOpTime = System.currentTimeMillis();
        engine().inputTextStream(text, deleteCount, blindType);
    }

    public void localTypeInKey(int scanCode) {
        engine().localTypeInKey(scanCode);
    }

    public void localTypeInStr(String text) {
        engine().localTypeInStr(text);
    }

    public void getCurTypewriting(int mode) {
        engine().getCurTypewriting(mode);
    }

    public void requestTextInputCtrl(int mode) {
        engine().requestTextInputCtrl(mode);
    }

    public void sendGameDpadState(int state) {
        engine().sendGameDpadState(state);
    }

    public void setGameDpadMode(int mode) {
        mGameDpadMode = mode;
        engine().setGameDpadMode(mode);
    }

    public void setPermissionState(int permission, int state) {
        engine().setPermissionState(permission, state);
    }

    /** The engine in this process (the input, video and audio calls go to it). */
    JiEngineApi engine() {
        if (mEngine == null) {
            mEngine = new JiEngine();
        }
        return mEngine;
    }

    // ================================================================ errors and notices

    public void postErrorMsg(String msg) {
        sendErrorMsg(0L, msg);
    }

    /**
     * Delivers a message from the engine after delayMs: a notice ("[[s]]...") goes to the comm
     * listener; any other message, unless the silent re-login takes it, goes to the error
     * listeners while isNoticeErrorMsg2Ui is set.
     */
    public void sendErrorMsg(long delayMs, final String msg) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                deliverErrorMsg(msg);
            }
        };
        if (delayMs > 0 && JiLibApplication.mAppHandler != null) {
            JiLibApplication.mAppHandler.postDelayed(deliver, delayMs);
        } else {
            deliver.run();
        }
    }

    private void deliverErrorMsg(String msg) {
        if (msg.startsWith(NOTICE_PRIVATE_PREFIX)) {
            if (mJCommListener != null) {
                mJCommListener.onNotice(msg);
            }
            return;
        }
        if (JSilentReLoginManager.instance().interceptErrorMsg(msg)) {
            Timber.i("sendErrorMsg silent: %s", msg);
            return;
        }
        if (mJiActivityListener != null && JiLibApplication.mLoginFailMsg.contains(msg)) {
            if (JNetCheckUtil.isConnected()) {
                mJiActivityListener.onCheckOnLine();
            } else {
                mJiActivityListener.onNoNetWork();
            }
        }
        if (!isNoticeErrorMsg2Ui) {
            Timber.i("sendErrorMsg not to UI: %s", msg);
            return;
        }
        for (ErrorMsgListener l : mErrorMsgListeners) {
            l.onErrorMessage(msg);
        }
    }

    /**
     * Parses a notice. "[[s]]title##content##time##id" is a notice to this account (id > 0);
     * "title##content##time##passTime" is a notice to everyone (id -1), shown at start until its
     * pass time. With save, the notice is stored unless the same one is already there.
     */
    public static JNotice procNotice(String msg, boolean save) {
        boolean isPrivate = msg.startsWith(NOTICE_PRIVATE_PREFIX);
        String text = isPrivate ? msg.substring(NOTICE_PRIVATE_PREFIX.length()) : msg;
        String[] parts = text.split("##", -1);
        JNotice notice = new JNotice();
        notice.setTitle(parts[0]);
        notice.setMsg(parts.length > 1 ? parts[1] : "");
        notice.setTime(parts.length > 2 ? parts[2] : "");
        if (isPrivate) {
            notice.setId(parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0);
            notice.setUserAccount(mAccount);
        } else {
            notice.setId(-1);
            notice.setPassTime(parts.length > 3 ? parts[3] : "");
        }
        notice.setRead(false);
        if (save) {
            synchronized (sNoticeLock) {
                List<JNotice> all = getAllJNotice();
                boolean known = false;
                for (JNotice n : all) {
                    if (n.getId() == notice.getId() && Objects.equals(n.getTime(), notice.getTime())
                            && Objects.equals(n.getTitle(), notice.getTitle())) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    all.add(notice);
                    upDataJNotice(all);
                }
            }
        }
        return notice;
    }

    /** Every stored notice, oldest first. */
    public static List<JNotice> getAllJNotice() {
        String json = ACache.get(JiLibApplication.getInstance()).getAsString(KEY_J_NOTICE);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        List<JNotice> list = new Gson().fromJson(json, new TypeToken<List<JNotice>>() {
        }.getType());
        return list != null ? list : new ArrayList<>();
    }

    /** The stored notices of the current account (and those to everyone), oldest first. */
    public static List<JNotice> getJNotice() {
        List<JNotice> mine = new ArrayList<>();
        for (JNotice n : getAllJNotice()) {
            if (n.getUserAccount() == null || n.getUserAccount().equalsIgnoreCase(mAccount)) {
                mine.add(n);
            }
        }
        return mine;
    }

    /** Replaces the stored notices. */
    public static void upDataJNotice(List<JNotice> notices) {
        ACache.get(JiLibApplication.getInstance()).put(KEY_J_NOTICE, new Gson().toJson(notices));
    }

    /** Reports a registration (scene 1, event 1) and clears the pending flag. */
    public static void registerReport() {
        sNewRegisterPending = false;
        JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S1_E1);
    }

    // ================================================================ HTTP results

    @Override
    public void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object obj) {
        switch (apiId) {
            case 105: { // ip.php: where this client's address is
                AddressBean address = (AddressBean) ((HttpResult) obj).getResult();
                boolean isLocationOnly = request != null && Boolean.TRUE.equals(request.get("isLocationOnly"));
                boolean isNeedTestOrSetServer = request != null && Boolean.TRUE.equals(request.get("isNeedTestOrSetServer"));
                String province = address != null ? address.getProvince() : null;
                String city = address != null ? address.getCity() : null;
                if (isLocationOnly) {
                    JiLibApplication.mJSpeedMeasureManager.onLineLocationResult(province, city);
                } else {
                    String isp = address != null ? address.getIsp() : "";
                    JiLibApplication.mJSpeedMeasureManager.getLineNameSuccess(isp, province, city, isNeedTestOrSetServer);
                }
            }
            break;
            case 114: { // linkR.php
                LinkInfo linkInfo = (LinkInfo) ((HttpResult) obj).getResult();
                if (mJiActivityListener != null && linkInfo != null) {
                    mJiActivityListener.getLinkInfoSuccess(linkInfo);
                }
            }
            break;
            case 133: { // user_getToken: SMS code -> login key
                JsonObject data = ((JsonElement) ((HttpResult) obj).getResult()).getAsJsonObject();
                JLoginManager.token = data.get("token").getAsString();
                JLoginManager.strHmac = data.get("hmac").getAsString();
                smsCodeLogin1();
            }
            break;
            case 273: { // desktop theme -> 880 {s icon id, s wallpaper id}
                DesktopSolution solution = (DesktopSolution) ((HttpResult) obj).getResult();
                if (solution != null) {
                    sendPacket(880, solution.getIcon_id(), solution.getWallpaper_id());
                }
            }
            break;
        }
    }

    @Override
    public void onHttpErrorMsg(int apiId, HashMap<String, Object> request, Throwable e, Object http) {
        super.onHttpErrorMsg(apiId, request, e, http);
        if (apiId == 133) {
            LoginListener last = lastLoginListener();
            if (last != null) {
                last.smsCodeLoginFailed(-1, e.getMessage());
            }
        }
    }

    // ================================================================ registration

    public void addConfigListener(ConfigListener l) {
        if (!mConfigListeners.contains(l)) mConfigListeners.add(l);
    }

    public void removeConfigListener(ConfigListener l) {
        mConfigListeners.remove(l);
    }

    public void addConfigWaitNumListener(ConfigWaitNumListener l) {
        if (!mConfigWaitNumListeners.contains(l)) mConfigWaitNumListeners.add(l);
    }

    public void removeConfigWaitNumListener(ConfigWaitNumListener l) {
        mConfigWaitNumListeners.remove(l);
    }

    public void addErrorMsgListener(ErrorMsgListener l) {
        if (!mErrorMsgListeners.contains(l)) mErrorMsgListeners.add(l);
    }

    public void removeErrorMsgListener(ErrorMsgListener l) {
        mErrorMsgListeners.remove(l);
    }

    /** The last one added is the one told about login results. */
    public void addLoginListener(LoginListener l) {
        mLoginListeners.remove(l);
        mLoginListeners.add(l);
    }

    public void removeLoginListener(LoginListener l) {
        mLoginListeners.remove(l);
    }

    public void addDisConnectListener(DisConnectListener l) {
        if (!mDisConnectListeners.contains(l)) mDisConnectListeners.add(l);
    }

    public void addJSocketCloseListener(JSocketCloseListener l) {
        if (!mJSocketCloseListeners.contains(l)) mJSocketCloseListeners.add(l);
    }

    public void addServerFavListener(ServerFavListener l) {
        if (!mFavServerFavListeners.contains(l)) mFavServerFavListeners.add(l);
    }

    public void setLineUpListener(LineUpListener l) {
        mLineUpListener = l;
    }

    public void setJCommListener(JCommListener l) {
        mJCommListener = l;
    }

    public void setJiActivityListener(JiActivityListener l) {
        mJiActivityListener = l;
    }

    public void setJCursorListener(JCursorListener l) {
        mJCursorListener = l;
    }

    public void setOneKeyGameListener(OneKeyGameListener l) {
        mOneKeyGameListener = l;
    }

    public void setVKeyServerListener(VKeyServerListener l) {
        mVKeyServerListener = l;
    }

    public void setServerWXLoginListener(ServerThirdLoginListener l) {
        mServerThirdLoginListener = l;
    }

    public void setServerSecPwdListener(ServerSecPwdListener l) {
        mServerSecPwdListener = l;
    }

    public void setArchiveListener(ServerArchiveListener l) {
        mArchiveListener = l;
    }

    public void setServerLogListener(ServerLogListener l) {
        mServerLogListener = l;
    }

    public void setSpeedMeasureListener(SpeedMeasureListener l) {
        mSpeedMeasureListener = l;
    }

    public void setFavDYListener(ServerFavDyListener l) {
        mFavDYListener = l;
    }

    public void setCloudDiskListener2(CloudDiskListener2 l) {
        cloudDiskListener2 = l;
    }

    public void setUpDataAppListener(UpDataAppListener l) {
        mUpDataAppListener = l;
    }

    private LoginListener lastLoginListener() {
        List<LoginListener> list = mLoginListeners;
        int n = list.size();
        return n > 0 ? list.get(n - 1) : null;
    }

    // ================================================================ packets

    /**
     * Sends a platform packet: [u16 LE id][u16 LE body length][body]; body values are Byte (1),
     * Short (2 LE), Integer (4 LE) or String (bytes + 0; null as a lone 0).
     */
    private int sendPacket(int id, Object... values) {
        byte[] body = new byte[0];
        for (Object v : values) {
            if (v == null) {
                body = ByteArrayUtil.concatAll(body, new byte[]{0});
            } else if (v instanceof Byte) {
                body = ByteArrayUtil.concatAll(body, new byte[]{(Byte) v});
            } else if (v instanceof Short) {
                body = ByteArrayUtil.concatAll(body, ByteArrayUtil.short2bytesL((Short) v));
            } else if (v instanceof Integer) {
                body = ByteArrayUtil.concatAll(body, ByteArrayUtil.int2bytesL((Integer) v));
            } else if (v instanceof String) {
                body = ByteArrayUtil.concatAll(body, ((String) v).getBytes(), new byte[]{0});
            }
        }
        Timber.d("sendPacket %s len:%s", id, body.length);
        return mEngineModel.sendPlatformPacket(getSocketSendBytes(body, (short) id));
    }

    // ================================================================ listener interfaces

    public interface ConfigListener {
        void onConfigSuccess();

        void onNoCanUseConfig();
    }

    public interface ConfigWaitNumListener {
        void onConfigWaitNumSuccess(int mid, List<UserConfig> userConfigs);

        void onConfigWaitNumFailed();
    }

    public interface DisConnectListener {
        void onDisConnect(String reason);

        void onDisConnectNeedAuth();
    }

    public interface ErrorMsgListener {
        void onErrorMessage(String msg);
    }

    public interface JSocketCloseListener {
        void onJSocketClose();

        void onJSocketCloseReboot();
    }

    public interface LoginListener {
        void notifyLoginSuccess();

        void upDateUserInfoSuccess();

        void getLoginTokenSuccess(String token, String strHmac);

        void getLoginTokenError();

        void onReceive1089();

        void noRole();

        void smsCodeLoginFailed(int status, String msg);
    }

    public interface UpDataAppListener {
        void onUpDataApp(long version);
    }

    public interface ServerThirdLoginListener {
        void onQQLoginNoBind();

        void onWXLoginNoBind();

        void onThirdLoginServerError();

        void onThirdLoginNeedUpdateApp(int version);
    }

    public interface LineUpListener {
        void onLineUp(String ip, int waitCount, int waitMinutes);

        void onLineUpFailed(String message);

        void onLineUpWait(int surplusTime);

        void onNeedAuth();
    }

    public interface OneKeyGameListener {
        void onOneKeyGameProgress(int progress, String content, int fromLoginType);

        void onOneKeyGameResult(byte result, String content);

        void onOneKeyGameInterrupt(int fromLoginType, String content);

        void onOneKeyGameReCheckState(String content);

        void onCheckGameDisConnectSaveState(byte state);
    }

    public interface JCommListener {
        void onNotice(String msg);

        void onExecute(String requestID, byte result, String msg);

        void onShowSaveState(List<SaveState> saveStates);

        void onNeedReCharge(int result, byte msg);

        void onNeedChange(int result, byte msg);

        void onChangeResult(byte result, byte config, String msg);

        void onRebootResult(byte result, String msg);

        void onUserConfigSettingResult(byte result, String field, String msg);

        void onGetLinkId();

        void onGOpertorProgress(byte type, int progress, int angle, String status, String json);

        void onGetSetInfo(String json);

        void onConnectTime(int time);

        void onServerWaitNumSuccess(int gameplayId, int waitNum);
    }

    public interface ServerArchiveListener {
        void onArchiveLoadSuccess(byte result);

        void onArchiveMoveSuccess(byte result);

        void onArchiveSuccess(byte result, String msg);
    }

    public interface ServerLogListener {
        void onNeedUploadLog(int type, String[] elkLogNames);

        void onNeedSendLogList(int requestId);
    }

    public interface ServerFavListener {
        void onFavListSuccess();

        void onFavAdd(Fav fav);

        void onFavUpdate(Fav fav, int index);

        void onFavDel(String code, int index);

        void onFavChangeSuccess(byte result);

        void onFavTimeOut(byte result, int seconds, String code);
    }

    public interface ServerFavDyListener {
        void onFavDYListSuccess();

        void onFavDYAdd(FavDY favDY);

        void onFavDYUpdate(FavDY favDY, int index);

        void onFavDYDel(int dyId, int index);
    }

    public interface CloudDiskListener {
        void onCloudDiskSuccess(CloudDiskBean bean);
    }

    public interface CloudDiskListener2 {
        void onMoveResult(int code);

        void onMoveProgress(CloudDiskMoveProgress progress);

        void onMoveResultState(CloudDiskMoveState state);

        void onCancelMove(byte result, int userCloudId, byte status);
    }

    public interface SpeedMeasureListener {
        /**
         * @param taskId mid * 10 + line type
         */
        void onSpeedMeasureSingleSuccess(int taskId, float ping, float bandWidth);

        void getSpeedMeasureInfoSuccess(List<SpeedMeasureInfo> infos);
    }

    public interface ServerSecPwdListener {
        void onSetSuccess(int type, String msg);

        void onChangeSuccess(int type, String msg);
    }

    public interface VKeyServerListener {
        void onServerVKeyConfigTypeSuccess(List<ServerVKeyConfigType> configTypeList);

        void onServerVKeyInfoSuccess(List<ServerVKeyInfo> vKeyInfoList);

        void onServerVKeyDataSuccess(int id, String json);

        void onServerVKeyEditSuccess(String msg);

        void onServerVKeyDeleteSuccess(String msg);

        void onServerVKeyHotSuccess(List<ServerVKeyHot> vKeyInfoList);

        void onServerVKeyHotSuccess(String json);

        void onServerVKeyHotByIdSuccess(String json);

        void onVKeyServerFailed(int packetId, String msg);

        void onServerVKeyFavSuccess(ServerVKeyInfo vKeyInfo);

        void onServerVKeyAdminAddSuccess(String name, String msg);

        void onServerUserAddVKeySuccess(ServerVKeyInfo vKeyInfo);

        void onServerShareVKeySuccess(String msg);

        void onServerReviewVKeyListSuccess(List<ServerVKeyReview> vKeyInfoList);

        void onServerReviewVKeyDataSuccess(int id, String json);

        void onCheckVKeyNameSuccess(byte result, String name);

        void onServerGameIdListSuccess(List<Game> games);

        void onServerReviewVKeySuccess(byte result, int id, String msg);

        void onServerVKeySearchSuccess(List<ServerVKeyHot> vKeyHotInfoList);

        void onServerVKeyUpdateKeyName(int result);

        void onServerEditAgainVKeyListSuccess(List<ServerVKeyHot> vKeyHotInfoList);

        void onServerEditAgainVKeySuccess(int result, String msg);
    }

    public interface JCursorListener {
        void isShowingCursor(boolean isShowing);

        void onCursorImage(int cursorId, int cursorSize, int hotX, int hotY, Bitmap bitmap);
    }

    public interface JiActivityListener {
        void onConnectTime(int time);

        void onSetCloseTime(boolean isSuc, String msg);

        void onRecvCurrentResolution(int width, int height);

        /**
         * @param result 1 when the resolution was set
         */
        void onRecvSetResolutionResult(int result, int width, int height);

        void onCurTypewriting(String curType, int isEditText);

        void onTextInputFocus(int state, int r1, int r2, int r3, int r4, int r5, int r6);

        void onRecvDataFromSvc(int type);

        void getLinkInfoSuccess(LinkInfo linkInfo);

        void onResetComputer();

        /**
         * @param state 0 connected, 1 dropped
         */
        void onGameSvcConnectSuccess(int state);

        void onRecvNetStatusData(int delay, int speed);

        void onRecvNetStatusDataEx(int delay, int speed, int fps);

        void onCheckOnLine();

        void onNoNetWork();
    }

    public interface RemoteListener {
        void onRemoteCheckSuccess();

        void onConnectResult(byte result, int linkId, String msg);

        void onDisConnectResult(byte result);

        void onHasConnectResult(byte result, String controlCode, int gsvcLinkId, String info1, String info2);

        void onSyncResult(byte result);

        void onSuperPointInfoResult(byte result, RemoteSuperPointInfo info);

        void onMacByDeviceIdResult(byte result, String mac);
    }
}

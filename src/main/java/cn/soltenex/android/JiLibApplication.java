package cn.soltenex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.box.JTVBoxBlueTooth;
import cn.soltenex.android.ji.core.manager.JArchiveManager;
import cn.soltenex.android.ji.core.manager.JBurialManager;
import cn.soltenex.android.ji.core.manager.JCloudDiskManager;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JLogManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.LineUpNotificationUtils;
import cn.soltenex.android.util.WifiAutoConnectManager;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.pay.wx.WXShareUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import timber.log.Timber;

/**
 * The client layer's application: the engine presenter, the managers and the settings the whole
 * client reads through static fields. onCreate sets them up in the order the callers rely on:
 * backend URLs, the main handler, the presenter, the managers, then the engine.
 *
 * <p>Settings (Java system properties, each with the default used here):
 * {@value #SETTING_HTTP_SERVER}, {@value #SETTING_HTTP_SERVER2}, {@value #SETTING_HTTP_SERVER3}
 * are the backend base URLs (default: the stand-in server on this machine,
 * {@value #DEFAULT_HTTP_SERVER}); {@value #SETTING_CHANNEL} is the channel id.
 */
public class JiLibApplication extends BaseApplication {

    public static final String SETTING_HTTP_SERVER = "ji.http.server";
    public static final String SETTING_HTTP_SERVER2 = "ji.http.server2";
    public static final String SETTING_HTTP_SERVER3 = "ji.http.server3";
    public static final String SETTING_CHANNEL = "ji.channel";
    public static final String DEFAULT_HTTP_SERVER = "http://127.0.0.1:18080/";

    /** Name of the native log library of JiLog (libjilog.so). */
    private static final String JILOG_LIBRARY = "jilog";
    private static final String MAIN_APP_PACKAGE = "cn.soltenex.app";
    private static final String REMOTE_APP_PACKAGE = "cn.soltenex.android.remote";
    private static final String IM_APP_PACKAGE = "cn.soltenex.android.im";

    // ---------------------------------------------------------------- backend
    public static String mHttpServerUrl;
    public static String mHttpServerUrl2;
    public static String mHttpServerUrl3;
    public static String UserAgreementUrl;
    public static String PrivacyPolicyUrl;
    public static String mDownLoadUrl;
    public static String channel;
    /** Package id of this app build that the backend keys its content on. */
    public static String vest;
    public static String gameSwitchId;
    public static String appName;

    // ---------------------------------------------------------------- third parties
    public static String WX_APP_ID = System.getProperty("ji.wx.app.id", "");
    public static String WX_APP_SECRET = System.getProperty("ji.wx.app.secret", "");
    public static String QQ_APP_ID = System.getProperty("ji.qq.app.id", "");
    public static String BUGLY_ID = System.getProperty("ji.bugly.id", "");
    public static WXLoginUtil mWXLoginUtil;
    public static QQLoginUtil mQQLoginUtil;
    public static WXShareUtil mWxShareUtil;

    // ---------------------------------------------------------------- engine
    /** 1: a phone or tablet. */
    public static byte DEVICE_TYPE = 1;
    public static int EngineVersion = 56;
    /** Platform host name the engine logs in to; App sets it before onCreate. */
    public static String EngineHostName = "";
    /** Stream settings: quality 0, fps 1 = 30 (2 = 60, 3 = 120), bandwidth 1 = smooth (2, 3 = better). */
    public static int quality = 0;
    public static int fps = 1;
    public static int bandwidth = 1;
    /** 0 normal; 2 forces the best bandwidth and mouse capture. */
    public static int APP_MODE = 0;
    public static boolean isRoot;
    public static boolean isOpenBurial;
    public static boolean mEnableJS;
    public static boolean mIsOpenInstall;
    /** Version of the saved key layouts; version 1 kept pixels, 2 keeps screen percentages. */
    public static int VKEY_CONFIG_VERSION = 2;
    public static RequestOptions mGildOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    /** Messages that mean the link to the platform broke; they lead to a re-login. */
    public static Collection<String> mLoginFailMsg = Collections.unmodifiableList(Arrays.asList(
            "与服务器的连接已断开!", "无法连接到服务器!"));

    // ---------------------------------------------------------------- presenter and managers
    public static Handler mAppHandler;
    public static JPersenter mJPresenter;
    public static JConnectManager mJConnectManager;
    public static JLoginManager mJLoginManager;
    public static JReLoginManager mJReLoginManager;
    public static JFavManager mJFavManager;
    public static JFavDYManager mJFavDYManager;
    public static JOneKeyGameManager mJOneKeyGameManager;
    public static JCommManager mJCommManager;
    public static JSpeedMeasureManager mJSpeedMeasureManager;
    public static JCloudDiskManager mJCloudDiskManager;
    public static JArchiveManager mJArchiveManager;
    public static JLogManager mJLogManager;
    public static JBurialManager mJBurialManager;

    // ---------------------------------------------------------------- devices
    public static JTVBox mJTVBox;
    public static JTVBoxBlueTooth mJTVBoxBlueTooth;
    public static EvdevCaptureProvider evdev;
    public static Vibrator vibrator;
    public static LineUpNotificationUtils mLineUpNotificationUtils;
    public static WifiAutoConnectManager mWifiAutoConnectManager;

    public DialogUtil mDialogUtil;
    /** -1 until the splash screen has run in this process (0). */
    private int mAppStatus = -1;

    public static JiLibApplication getInstance() {
        return (JiLibApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 1. backend
        mHttpServerUrl = System.getProperty(SETTING_HTTP_SERVER, DEFAULT_HTTP_SERVER);
        mHttpServerUrl2 = System.getProperty(SETTING_HTTP_SERVER2, mHttpServerUrl);
        mHttpServerUrl3 = System.getProperty(SETTING_HTTP_SERVER3, mHttpServerUrl);
        UserAgreementUrl = mHttpServerUrl + "app_api/agreement_user.html";
        PrivacyPolicyUrl = mHttpServerUrl + "app_api/agreement_privacy.html";
        mDownLoadUrl = mHttpServerUrl + "download/" + getPackageName();
        channel = System.getProperty(SETTING_CHANNEL, "official");
        vest = getPackageName();
        gameSwitchId = vest;
        appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        Timber.i("JiLibApplication http server: %s %s %s", mHttpServerUrl, mHttpServerUrl2, mHttpServerUrl3);

        // 2. handler
        mAppHandler = createHandler();

        // 3. presenter: one for the process, since the managers register with it once
        if (mJPresenter == null) {
            mJPresenter = new JPersenter(null);
        }
        mDialogUtil = new DialogUtil();

        // 4. managers: each registers with mJPresenter when it is made
        System.loadLibrary(JILOG_LIBRARY);
        mJLoginManager = JLoginManager.instance();
        mJReLoginManager = JReLoginManager.instance();
        mJConnectManager = JConnectManager.instance();
        mJFavManager = JFavManager.instance();
        mJFavDYManager = JFavDYManager.instance();
        mJOneKeyGameManager = JOneKeyGameManager.instance();
        mJCommManager = JCommManager.instance();
        mJSpeedMeasureManager = JSpeedMeasureManager.instance();
        mJCloudDiskManager = JCloudDiskManager.instance();
        mJArchiveManager = JArchiveManager.instance();
        mJLogManager = JLogManager.instance();
        JVKeyManager.instance();

        mJTVBox = new JTVBox();
        mJTVBoxBlueTooth = new JTVBoxBlueTooth();
        evdev = new EvdevCaptureProvider();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mLineUpNotificationUtils = new LineUpNotificationUtils(this);
        mWifiAutoConnectManager = new WifiAutoConnectManager((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));

        // 5. engine
        mJPresenter.mEngineModel.start();
    }

    /** A handler on the main thread. */
    public static Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean isRemoteApp() {
        return REMOTE_APP_PACKAGE.equals(AppUtils.getAppPackageName());
    }

    /** A rebranded build: neither the main app nor the IM or remote app. */
    public static boolean isVest() {
        String pkg = AppUtils.getAppPackageName();
        return !MAIN_APP_PACKAGE.equals(pkg) && !REMOTE_APP_PACKAGE.equals(pkg) && !IM_APP_PACKAGE.equals(pkg);
    }

    /** Whether this build offers QQ sign-in: every build but the IM and remote apps. */
    public static boolean isAppWithQQ() {
        String pkg = AppUtils.getAppPackageName();
        return !REMOTE_APP_PACKAGE.equals(pkg) && !IM_APP_PACKAGE.equals(pkg);
    }

    public String getChanelId() {
        return channel;
    }

    /**
     * A random id made on the first call and kept for the life of the install.
     */
    public String getUUID() {
        SharedPreferences sp = getSharedPreferences("ji_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public boolean isLandMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(int status) {
        mAppStatus = status;
    }
}

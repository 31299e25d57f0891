/*
 * Runs the app's login flow as one process-wide instance between callers and the shared presenter.
 * Entry methods record the login type and credentials, then request configuration or call
 * onConfigSuccess directly, which starts the type-specific server login. Presenter callbacks and
 * third-party SDK events come back through the listener interfaces and the EventBus subscription,
 * and outcomes go out as JLoginResult posts. The static mCurrentState and mCurrentLoginType are
 * shared by entries, callbacks and two delayed watchdog runnables, which retry a stalled wait once
 * before reporting failure. On success, credentials are persisted and a login token is requested.
 */
package cn.soltenex.android.ji.core.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.User;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.util.JNetCheckUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.pay.ThirdPartEvent;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.FileUtil;
import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JLoginManager implements
        JPersenter.LoginListener,
        JPersenter.ErrorMsgListener,
        JPersenter.ConfigListener,
        JPersenter.UpDataAppListener,
        JPersenter.ServerThirdLoginListener {
    /**
     * Set by every entry point and read in onConfigSuccess: when true for WX, QQ or SMS, the login
     * resumes from stored identifiers (thirdLogin1_1 or smsCodeLogin1) instead of opening an
     * interactive SDK or code login. onConfigSuccess and notifyLoginSuccess clear it, so a later
     * config callback does not repeat the automatic path.
     */
    public volatile boolean mIsAutoLogin = false;
    public static volatile boolean mIsLoginSuccess;//是否登录成功

    public static final int LOGIN_TYPE_JY = 0;
    public static final int LOGIN_TYPE_WX = 1;
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_SMS_CODE = 3;
    public static final int LOGIN_TYPE_NONE = -1;
    /**
     * Static so the watchdogs and callbacks can read it. It picks the branch in onConfigSuccess
     * and notifyLoginSuccess, and is saved with SPUtil.setLoginType on success so that autoLogin
     * can restore it; LOGIN_TYPE_NONE means a config-only request.
     */
    public static int mCurrentLoginType = LOGIN_TYPE_NONE;//当前的登录的类型

    // 登录过程看门狗：配置阶段等1098、短信登录阶段等2723，
    // 超时后先关socket再重试一次，重试仍不通才走登录失败。
    private static final long CONFIG_WAIT_TIMEOUT_MS = 12 * 1000L;
    private static final long SMS_LOGIN_WAIT_TIMEOUT_MS = 12 * 1000L;
    /**
     * With a limit of 1, an armed watchdog fires at most twice: at 12 s it closes the socket and
     * retries, and at 24 s it reports ON_LOGIN_FAILED (plus the time the async network tip takes).
     */
    private static final int  CONFIG_RETRY_MAX = 1;
    private static final int  SMS_LOGIN_RETRY_MAX = 1;

    /**
     * Held in the static mCurrentState; the watchdog runnables and the transient-drop test in
     * onErrorMessage act only while it is STATE_LOGINING.
     */
    public enum JLoginState  {
        STATE_LOGINING,//登录进行中
        STATE_THIRD_LOGINING,//三方登录进行中
        STATE_FAILED,//登录失败
        STATE_SUCCESS,//登录成功
        STATE_INIT,//初始化状态
        STATE_NONE,//无登陆
        STATE_TIME_OUT,//登陆超时
    }

    /**
     * Created eagerly during class initialization, and the constructor dereferences
     * JiLibApplication.mJPresenter, so that field must already be assigned when this class is
     * first used.
     */
    private static JLoginManager inst = new JLoginManager();
    public static JLoginState mCurrentState = JLoginState.STATE_INIT;
    private String strUser;
    private String strPwd;
    public static boolean isEverLogin;

    /**
     * Stamped with System.currentTimeMillis() in notifyLoginSuccess.
     */
    public static long LoginTime;//登录时间点

    public static JLoginManager instance(){
        return inst;
    }

    private JLoginManager(){
        registerListener();
    }

    /**
     * Static SMS credentials. autoLogin loads them from SharedPreferences, the token-based
     * loginWithSmsCode takes them from the caller, and getLoginTokenSuccess replaces them.
     * notifyLoginSuccess writes them into the account list and preferences.
     */
    public static String token = "";
    public static String strHmac = "";

    /**
     * Called only from the constructor. The EventBus registration is what delivers ThirdPartEvent
     * to onThirdPartEvent. Config, login and error listeners are added to presenter lists, but the
     * update-app and server third-login listeners use single setter slots, so another object
     * setting those slots would displace this one.
     */
    private void registerListener(){
        Timber.d("registerListener ..........");
        EventBus.getDefault().register(this);
        JiLibApplication.mJPresenter.addConfigListener(this);
        JiLibApplication.mJPresenter.addLoginListener(this);
        JiLibApplication.mJPresenter.addErrorMsgListener(this);
        JiLibApplication.mJPresenter.setUpDataAppListener(this);
        JiLibApplication.mJPresenter.setServerWXLoginListener(this);
    }

    /**
     * Mirrors registerListener, clearing the single-slot listeners with null. registerListener is
     * private and only the constructor calls it, so this instance cannot register again after this
     * call.
     */
    public void unregisterListener(){
        Timber.d("unregisterListener ..........");
        EventBus.getDefault().unregister(this);
        JiLibApplication.mJPresenter.removeConfigListener(this);
        JiLibApplication.mJPresenter.removeLoginListener(this);
        JiLibApplication.mJPresenter.removeErrorMsgListener(this);
        JiLibApplication.mJPresenter.setUpDataAppListener(null);
        JiLibApplication.mJPresenter.setServerWXLoginListener(null);
    }

    /**
     * Subscribers must null-check data: several posts leave it null (for example ON_LOGIN_FAILED
     * from autoLogin, ON_NO_BIND, ON_GET_TOKEN_*). The keys used are "msg", "code" and "version".
     */
    public static class JLoginResult  {
        public JLOGIN_EVENT event;
        public HashMap<String, Object> data;
    }

    /**
     * ON_RECEIVE_1089 and ON_NO_ROLE are posted sticky; the others are plain posts.
     */
    public enum JLOGIN_EVENT {
        ON_SUCCESS,//登录成功
        ON_CONFIG_SUCCESS,//获取配置成功
        ON_ERROR_MSG,//错误消息
        ON_NO_BIND,//三方账号未绑定
        ON_NO_CAN_USE_CONFIG,//没有可用的配置信息
        ON_THIRD_LOGIN_SERVER_ERROR,//服务器维护中
        ON_UPDATE_APP,//更新app
        ON_WX_NOT_INSTALL,//没有安装微信
        ON_LOGIN_FAILED,//登录失败
        ON_UP_DATE_INFO,//信息更新
        ON_SMS_CODE_LOGIN_FAILED,//短信验证码登录失败
        ON_GET_TOKEN_SUCCESS,//获取token成功
        ON_GET_TOKEN_FAILED,//获取token失败
        ON_RECEIVE_1089,//收到1089
        ON_NO_ROLE,
    }

    /**
     * Kept so the manual SMS branch of onConfigSuccess can pass the mobile number and code to
     * loginBySmsCode after the config wait.
     */
    String smsLoginMobile;
    String smsLoginCode;
    /**
     * Held only across the config wait for the interactive QQ SDK login; cleared in
     * notifyLoginSuccess. The auto path passes null, which is harmless because auto QQ login calls
     * thirdLogin1_1 instead.
     */
    private Activity mQQLoginActivity;

    // 配置阶段已重试的次数
    private int mConfigWaitRetry = 0;
    /**
     * Read by onErrorMessage: while armed and logging in, a disconnect message is left to this
     * watchdog instead of failing the login.
     */
    private boolean mConfigWatchdogArmed = false;
    // 配置阶段看门狗：12s内未收到1098配置响应，强制关socket并只重试一次，
    // 重试仍不通则发出登录失败事件。
    private final Runnable mConfigWaitTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Also covers config-only loads: loginWithNone sets STATE_NONE before arming, so its
            // config request is never retried by this task.
            if (mCurrentState != JLoginState.STATE_LOGINING) {
                Timber.i("configWatchdog fire # state=" + mCurrentState + " 非LOGINING，忽略");
                return;
            }
            if (mConfigWaitRetry < CONFIG_RETRY_MAX) {
                mConfigWaitRetry++;
                Timber.i("configWatchdog fire # 等待1098超时，强制关socket并重试配置链 retry=" + mConfigWaitRetry);
                // The retry calls the presenter directly rather than
                // requestInitInfoForLoginWithWatchdog, which would reset mConfigWaitRetry to 0 and
                // allow unlimited retries. Reposting the same Runnable lets stopConfigWatchdog's
                // removeCallbacks cancel the rescheduled run too.
                JiLibApplication.mJPresenter.requestCloseSocket();
                JiLibApplication.mJPresenter.requestInitInfoForLogin();
                JiLibApplication.mAppHandler.postDelayed(this, CONFIG_WAIT_TIMEOUT_MS);
            } else {
                Timber.i("configWatchdog fire # 重试后仍无1098，走登录失败");
                mConfigWatchdogArmed = false;
                // STATE_FAILED is set before the async network-tip lookup so the callback can
                // detect a restart: any entry that sets STATE_LOGINING in between makes this stale
                // failure get dropped.
                mCurrentState = JLoginState.STATE_FAILED;
                JNetCheckUtil.getNetworkFailTipAsync(new Utils.Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        if (mCurrentState != JLoginState.STATE_FAILED) {
                            Timber.i("configWatchdog # 定网期间登录链已重启，丢弃超时失败");
                            return;
                        }
                        JLoginResult result = new JLoginResult();
                        result.event = JLOGIN_EVENT.ON_LOGIN_FAILED;
                        result.data = new HashMap<>();
                        // The tip callback may supply null, in which case the generic timeout text
                        // is used.
                        result.data.put("msg", msg != null ? msg : "登录超时，请重试");
                        EventBus.getDefault().post(result);
                    }
                });
            }
        }
    };

    // 短信登录阶段(2723)已重试的次数
    private int mSmsLoginWaitRetry = 0;
    /**
     * Read by onErrorMessage together with mConfigWatchdogArmed to recognise a transient
     * disconnect during the SMS login wait.
     */
    private boolean mSmsLoginWatchdogArmed = false;
    // 短信登录阶段看门狗：12s内未收到2723响应，强制关socket并只重试一次，
    // 重试仍不通则发出登录失败事件。
    private final Runnable mSmsLoginTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // The type check also silences this task if a different login type has started since
            // it was posted.
            if (mCurrentState != JLoginState.STATE_LOGINING || mCurrentLoginType != LOGIN_TYPE_SMS_CODE) {
                Timber.i("smsLoginWatchdog fire # state=" + mCurrentState + " type=" + mCurrentLoginType + " 非短信登录中，忽略");
                return;
            }
            if (mSmsLoginWaitRetry < SMS_LOGIN_RETRY_MAX) {
                mSmsLoginWaitRetry++;
                Timber.i("smsLoginWatchdog fire # 等待2723超时，强制关socket并重发2722 retry=" + mSmsLoginWaitRetry);
                // Here the next deadline is posted before the socket is closed and the request
                // resent, so the second 12 s window starts at the retry.
                JiLibApplication.mAppHandler.postDelayed(this, SMS_LOGIN_WAIT_TIMEOUT_MS);
                JiLibApplication.mJPresenter.requestCloseSocket();
                // The resend uses the static token and strHmac already held by this class.
                JiLibApplication.mJPresenter.smsCodeLogin1();
            } else {
                Timber.i("smsLoginWatchdog fire # 重发后仍无2723，走登录失败");
                mSmsLoginWatchdogArmed = false;
                mCurrentState = JLoginState.STATE_FAILED;
                JNetCheckUtil.getNetworkFailTipAsync(new Utils.Consumer<String>() {
                    @Override
                    public void accept(String msg) {
                        if (mCurrentState != JLoginState.STATE_FAILED) {
                            Timber.i("smsLoginWatchdog # 定网期间登录链已重启，丢弃超时失败");
                            return;
                        }
                        JLoginResult result = new JLoginResult();
                        result.event = JLOGIN_EVENT.ON_LOGIN_FAILED;
                        result.data = new HashMap<>();
                        result.data.put("msg", msg != null ? msg : "登录超时，请重试");
                        EventBus.getDefault().post(result);
                    }
                });
            }
        }
    };

    /**
     * Clears the presenter's platform-socket flags and the success flag so autoLogin(true) runs
     * the full config-plus-login chain from scratch.
     */
    public void autoLoginWithBackGroundKilled() {
        JiLibApplication.mJPresenter.isOpenPlatformSocket = false;
        JiLibApplication.mJPresenter.mPlatformSocketType = 0;
        mIsLoginSuccess = false;
        autoLogin();
    }

    // 无网络时直接判失败并发出登录失败事件。
    // 返回 true 表示已快速失败，调用方应 return；false 表示放行正常流程。
    private boolean fastFailIfNoNetwork() {
        if (JNetCheckUtil.isConnected()) return false;
        Timber.i("login entry # 无网络连接，快速失败并提示检查网络");
        // Watchdogs already armed are not stopped here; if one fires later it sees STATE_FAILED
        // and does nothing.
        mCurrentState = JLoginState.STATE_FAILED;
        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_LOGIN_FAILED;
        result.data = new HashMap<>();
        result.data.put("msg", "网络连接不可用，请检查WiFi或移动数据后重试");
        EventBus.getDefault().post(result);
        return true;
    }

    /**
     * Picks the path from persisted state. JY reuses the stored account and password, and SMS
     * needs both a stored token and HMAC. WX and QQ need a stored uid. If the login flag is off or
     * the type is NONE, only configuration is loaded. A missing credential clears the login flag
     * and posts ON_LOGIN_FAILED without data. A stored type outside 0..3 reaches the third-party
     * branch, matches neither case and only logs.
     */
    public void autoLogin(boolean isLoadConfig){
        if (fastFailIfNoNetwork()) return;
        if (mCurrentState == JLoginState.STATE_LOGINING) {
            Timber.i("autoLogin # stale STATE_LOGINING, reset and continue");
            mCurrentState = JLoginState.STATE_INIT;
        }
        mCurrentState = JLoginState.STATE_LOGINING;
        if(SPUtil.getIsLogin() && SPUtil.getLoginType() != LOGIN_TYPE_NONE) {//直接登录
            Timber.d("autoLogin # 直接登录....");
            mCurrentLoginType = SPUtil.getLoginType();
            if (mCurrentLoginType == LOGIN_TYPE_JY) {//极韵登录
                Timber.d("autoLogin # 进行普通登录....");

                // The three-argument overload passes autoLogin=false; the JY branch of
                // onConfigSuccess does not read mIsAutoLogin, so this makes no difference there.
                loginWithJY(SPUtil.getUserAccount() , SPUtil.getUserPwd(), isLoadConfig);
            }else if(mCurrentLoginType == LOGIN_TYPE_SMS_CODE) {
                Timber.d("autoLogin # 进行验证码登录....");
                String mobile = SPUtil.getUserAccount();
                // Loaded into the statics so onConfigSuccess and notifyLoginSuccess see the stored
                // values.
                token = SPUtil.getToken();
                strHmac = SPUtil.getHMAC();
                if(TextUtils.isEmpty(token) || TextUtils.isEmpty(strHmac)){
                    SPUtil.setIsLogin(false);
                    JLoginManager.JLoginResult result = new JLoginManager.JLoginResult();
                    result.event = JLoginManager.JLOGIN_EVENT.ON_LOGIN_FAILED;
                    EventBus.getDefault().post(result);
                    return;
                }
                // isAutoLogin=true makes onConfigSuccess call smsCodeLogin1, so the empty code is
                // never used.
                loginWithSmsCode(true,isLoadConfig,mobile, "");
            }else {
                Timber.d("autoLogin # 进行三方登录 # " + mCurrentLoginType);
                String msg = "autoLogin # 进行三方登录：";
                if (mCurrentLoginType == LOGIN_TYPE_WX) {
                    String uid = SPUtil.getWxuid();
                    if (uid.isEmpty()) {
                        SPUtil.setIsLogin(false);
                        JLoginManager.JLoginResult result = new JLoginManager.JLoginResult();
                        result.event = JLoginManager.JLOGIN_EVENT.ON_LOGIN_FAILED;
                        EventBus.getDefault().post(result);
                        return;
                    }
                    // Restored so that notifyLoginSuccess can write the same unionid back with
                    // SPUtil.setWxuid.
                    WXLoginUtil.mUnionid = uid;
                    msg = msg + "微信";

                    loginWithWX(true, isLoadConfig);
                } else if (mCurrentLoginType == LOGIN_TYPE_QQ) {
                    String uid = SPUtil.getQQuid();
                    if (uid.isEmpty()) {
                        SPUtil.setIsLogin(false);
                        JLoginManager.JLoginResult result = new JLoginManager.JLoginResult();
                        result.event = JLoginManager.JLOGIN_EVENT.ON_LOGIN_FAILED;
                        EventBus.getDefault().post(result);
                        return;
                    }
                    // Restored for the same reason: notifyLoginSuccess persists it with
                    // SPUtil.setQQuid.
                    QQLoginUtil.mQQUid = uid;
                    msg = msg + "QQ";
                    loginWithQQ(null,true, isLoadConfig);
                }

                Timber.d(msg);
            }
        }else {//新用户登录 获取配置信息
            Timber.d("新用户 获取配置信息");

            loginWithNone(isLoadConfig);
        }
    }

    /**
     * 自动登录loadConfig参数传true
     */
    public void autoLogin(){
        autoLogin(true);
    }

    /**
     * Manual JY entry: it checks the network, then forces autoLogin=false and loadConfig=true. The
     * public three-argument overload skips the network check because autoLogin has already done
     * it.
     */
    public void loginWithJY(String userName, String pwd){
        if (fastFailIfNoNetwork()) return;
        loginWithJY(userName, pwd, false, true);
    }

    /**
     * 极云登录 code配置
     * @param userName
     * @param pwd
     * @param isLoadConfig 是否加载配置项
     */
    public void loginWithJY(String userName, String pwd, boolean isLoadConfig){
        loginWithJY(userName, pwd, false,isLoadConfig);
    }

    /**
     * 进行登录极云登录..
     * @param userName
     * @param pwd
     * @param mIsAutoLogin 是否自动登录
     * @param isLoadConfig 是否加载配置
     */
    private void loginWithJY(String userName, String pwd, boolean mIsAutoLogin, boolean isLoadConfig){
        // Only null is rejected; empty strings go through to the server login.
        if(userName == null || pwd == null) {
            Timber.d("login-- null return");
            mCurrentState = JLoginState.STATE_FAILED;
            JLoginResult result = new JLoginResult();
            result.event = JLOGIN_EVENT.ON_LOGIN_FAILED;
            EventBus.getDefault().post(result);

            return;
        }

        mCurrentState = JLoginState.STATE_LOGINING;

        this.strUser = userName;
        this.strPwd = pwd;
        this.mIsAutoLogin = mIsAutoLogin;
        mCurrentLoginType = LOGIN_TYPE_JY;
        JPersenter.IS_KEYPOS_REVIEW = false;
        JReLoginManager.isStopReLogin = false;
        // Cancels any pending SMS-wait task so it cannot fire during this attempt.
        stopSmsLoginWatchdog();
        if (isLoadConfig) {
            requestInitInfoForLoginWithWatchdog();
        } else {
            // Without a config request, the server login starts immediately on the caller's thread
            // and no config watchdog is armed.
            onConfigSuccess();
        }
    }

    /**
     *
     * 微信登录 code配置
     */
    public void loginWithWX(){
        if (fastFailIfNoNetwork()) return;
        loginWithWX(false, true);
    }

    /**
     * 进行微信登录....
     * @param mIsAutoLogin 是否自动登录
     * @param isLoadConfig 是否加载配置
     */
    public void loginWithWX(boolean mIsAutoLogin, boolean isLoadConfig){
        // Unlike loginWithWX(), this overload performs no network check.
        mCurrentState = JLoginState.STATE_LOGINING;
        this.mIsAutoLogin = mIsAutoLogin;
        mCurrentLoginType = LOGIN_TYPE_WX;
        JPersenter.IS_KEYPOS_REVIEW = false;
        JReLoginManager.isStopReLogin = false;
        stopSmsLoginWatchdog();
        if (isLoadConfig) {
            requestInitInfoForLoginWithWatchdog();
        } else {
            onConfigSuccess();
        }
    }

    /**
     * The activity is needed later by the interactive QQ SDK login in onConfigSuccess.
     */
    public void loginWithQQ(Activity activity){
        if (fastFailIfNoNetwork()) return;
        loginWithQQ(activity, false, true);
    }

    /**
     * 进行QQ登录....
     * @param mIsAutoLogin 是否自动登录
     * @param isLoadConfig 是否加载配置
     */
    public void loginWithQQ(Activity activity, boolean mIsAutoLogin, boolean isLoadConfig){
        mCurrentState = JLoginState.STATE_LOGINING;
        JReLoginManager.isStopReLogin = false;
        this.mIsAutoLogin = mIsAutoLogin;
        this.mQQLoginActivity = activity;
        mCurrentLoginType = LOGIN_TYPE_QQ;
        JPersenter.IS_KEYPOS_REVIEW = false;
        stopSmsLoginWatchdog();
        if (isLoadConfig) {
            requestInitInfoForLoginWithWatchdog();
        } else {
            onConfigSuccess();
        }
    }

    /**
     * Token-based SMS login. An empty presenter config list is the test for "configuration not
     * loaded yet". In that case the full config chain runs with mIsAutoLogin=true, so
     * onConfigSuccess sends smsCodeLogin1 with these values instead of loginBySmsCode with empty
     * fields. Otherwise smsCodeLogin1 is sent at once, with mCurrentState unchanged and no
     * watchdog armed here.
     */
    public void loginWithSmsCode(String userName, String token, String strHmac){
        if (fastFailIfNoNetwork()) return;
        mCurrentLoginType =  LOGIN_TYPE_SMS_CODE;
        strUser = userName;
        JLoginManager.token = token;
        JLoginManager.strHmac = strHmac;
        // startSmsLoginWatchdog does not reset this counter, so entry points do; without the reset
        // a second attempt would fail at its first timeout with no retry.
        mSmsLoginWaitRetry = 0;
        if(JiLibApplication.mJPresenter.mAllConfigs.isEmpty()){
            mCurrentState = JLoginState.STATE_LOGINING;
            JReLoginManager.isStopReLogin = false;
            mIsAutoLogin = true;
            JPersenter.IS_KEYPOS_REVIEW = false;
            requestInitInfoForLoginWithWatchdog();
        }else {
            JiLibApplication.mJPresenter.smsCodeLogin1();
        }
    }

    public void loginWithSmsCode(String mobile, String code){
        if (fastFailIfNoNetwork()) return;
        loginWithSmsCode(false,true,mobile,code);
    }

    /**
     * Both public wrappers check the network; this overload does not, and it leaves any pending
     * SMS watchdog alone.
     */
    public void loginWithSmsCode(boolean isAutoLogin,boolean isLoadConfig,String mobile,String code){

        smsLoginMobile = mobile;
        smsLoginCode = code;
        strUser = mobile;
        mSmsLoginWaitRetry = 0;
        mCurrentState = JLoginState.STATE_LOGINING;
        JReLoginManager.isStopReLogin = false;
        mIsAutoLogin = isAutoLogin;
        mCurrentLoginType =  LOGIN_TYPE_SMS_CODE;
        JPersenter.IS_KEYPOS_REVIEW = false;
        if(isLoadConfig){
            requestInitInfoForLoginWithWatchdog();
        }else{
            onConfigSuccess();
        }

    }

    /**
     * STATE_NONE makes the config watchdog armed below ignore its timeout. On success,
     * onConfigSuccess only posts ON_CONFIG_SUCCESS.
     */
    public void loginWithNone(boolean isLoadConfig){
        mCurrentState = JLoginState.STATE_NONE;
        mIsAutoLogin = false;
        mCurrentLoginType = JLoginManager.LOGIN_TYPE_NONE;
        JPersenter.IS_KEYPOS_REVIEW = false;
        stopSmsLoginWatchdog();
        if (isLoadConfig) {
            requestInitInfoForLoginWithWatchdog();
        } else {
            onConfigSuccess();
        }
    }

    /**
     * Clears the persisted login flag and type so the next autoLogin takes the loginWithNone path.
     * mCurrentState and the static token and HMAC are left as they are.
     */
    public void logout(){
        JSilentReLoginManager.instance().stop();
        stopConfigWatchdog();
        stopSmsLoginWatchdog();
        mIsAutoLogin = false;
        isEverLogin = false;
        SPUtil.setIsLogin(false);
        SPUtil.setLoginType(LOGIN_TYPE_NONE);

        JiLibApplication.mJPresenter.requestClientLogout();
    }

    /**
     * 请求登录配置(等待1098)并启动配置阶段看门狗。
     * 各登录入口统一经由本方法请求配置。
     */
    private void requestInitInfoForLoginWithWatchdog() {
        // Each fresh wait resets the retry counter, giving every entry exactly one retry;
        // stopConfigWatchdog first removes any earlier post so only one timeout is pending.
        JiLibApplication.mJPresenter.requestInitInfoForLogin();
        stopConfigWatchdog();
        mConfigWaitRetry = 0;
        mConfigWatchdogArmed = true;
        JiLibApplication.mAppHandler.postDelayed(mConfigWaitTimeoutTask, CONFIG_WAIT_TIMEOUT_MS);
    }

    /**
     * Because the task reposts itself as the same Runnable object, this one removeCallbacks
     * cancels both the first and the rescheduled run.
     */
    private void stopConfigWatchdog() {
        mConfigWatchdogArmed = false;
        JiLibApplication.mAppHandler.removeCallbacks(mConfigWaitTimeoutTask);
    }

    /**
     * 启动短信登录阶段(等2723)看门狗。
     * 12s内未收到2723响应则强制关socket并只重试一次，重试仍不通则走登录失败。
     */
    public void startSmsLoginWatchdog() {
        // Removing first prevents two pending posts. The retry counter is not reset here.
        stopSmsLoginWatchdog();
        mSmsLoginWatchdogArmed = true;
        JiLibApplication.mAppHandler.postDelayed(mSmsLoginTimeoutTask, SMS_LOGIN_WAIT_TIMEOUT_MS);
    }

    /**
     * 停止短信登录阶段看门狗。
     */
    public void stopSmsLoginWatchdog() {
        mSmsLoginWatchdogArmed = false;
        JiLibApplication.mAppHandler.removeCallbacks(mSmsLoginTimeoutTask);
    }

    /**
     * Cancels both watchdogs, resets the relogin flags and initialises the database. It then
     * updates the saved account list for the current login type and persists the login to
     * preferences. Finally it requests a token; mCurrentState only becomes STATE_SUCCESS later, in
     * getLoginTokenSuccess.
     */
    @Override
    public void notifyLoginSuccess() {
        Timber.d(" JNI 登录成功 notifyLoginSuccess mCurrentLoginType:" + mCurrentLoginType);
        stopConfigWatchdog();
        stopSmsLoginWatchdog();
        JSilentReLoginManager.instance().stop();
        JSilentReLoginManager.instance().onLoginSuccess();
        JReLoginManager.isReloging = false;
        LoginTime = System.currentTimeMillis();
        JDBHelper.instance().initDbHelp();//初始化数据
        mIsAutoLogin = false;
        JReLoginManager.isSocketReConnect = false;

        switch (mCurrentLoginType){
            case LOGIN_TYPE_JY:{
                Timber.d("notifyLoginSuccess LOGIN_TYPE_JY："+strUser);
                // No saved user with this name: a new User is appended and the whole list
                // rewritten to login_config.txt as JSON. A saved user with a different password:
                // the first matching entry is updated and the file rewritten. For example, saved
                // [a/1] and login a/2 gives [a/2]. The same password causes no write.
                User queryLoginUser = JUserAccountManager.queryLoginUser(strUser);
                Timber.d("User exists："+(queryLoginUser != null));
                if(queryLoginUser == null){
                    User user = new User();
                    user.setUserName(strUser);
                    user.setPwd(strPwd);

                    if(JUserAccountManager.mLoginUsers == null){
                        JUserAccountManager.mLoginUsers = new ArrayList<>();
                    }
                    JUserAccountManager.mLoginUsers.add(user);
                    FileUtil.writeText("login_config.txt", new Gson().toJson(JUserAccountManager.mLoginUsers, new TypeToken<List<User>>(){}.getType()));

                }else {
                    if(!strPwd.equals(queryLoginUser.getPwd())){
                        for (User user : JUserAccountManager.mLoginUsers) {
                            if(user.getUserName() != null && user.getUserName().equals(strUser)){
                                user.setPwd(strPwd);
                                break;
                            }
                        }
                        FileUtil.writeText("login_config.txt", new Gson().toJson(JUserAccountManager.mLoginUsers, new TypeToken<List<User>>(){}.getType()));
                    }
                }
            }
            break;
            case LOGIN_TYPE_WX:{
                SPUtil.setWxuid(WXLoginUtil.mUnionid);
                // The password saved below comes from the account list looked up by the
                // presenter's account, not from a typed value.
                JPersenter.mPwd = JUserAccountManager.queryLogin(JPersenter.mAccount);
                Timber.d("wx_login:" + JPersenter.mAccount);
            }
            break;
            case LOGIN_TYPE_QQ:{
                SPUtil.setQQuid(QQLoginUtil.mQQUid);
                JPersenter.mPwd = JUserAccountManager.queryLogin(JPersenter.mAccount);
                Timber.d("qq_login:" + JPersenter.mAccount);
            }
            break;
            case LOGIN_TYPE_SMS_CODE:{
                Timber.d("notifyLoginSuccess LOGIN_TYPE_SMS_CODE："+strUser);

                User queryToken = JUserAccountManager.queryLoginUser(strUser);
                Timber.d("LOGIN_TYPE_SMS_CODE queryLoginUser exists："+(queryToken != null));
                if(queryToken == null){
                    Timber.d("LOGIN_TYPE_SMS_CODE:queryToken == null");
                    User user = new User();
                    user.setUserName(strUser);
                    user.setToken(token);
                    user.setHmac(strHmac);

                    if(JUserAccountManager.mLoginUsers == null){
                        JUserAccountManager.mLoginUsers = new ArrayList<>();
                    }
                    JUserAccountManager.mLoginUsers.add(user);
                    FileUtil.writeText("login_config.txt", new Gson().toJson(JUserAccountManager.mLoginUsers, new TypeToken<List<User>>(){}.getType()));

                }else {
                    // Only the token is compared, so a changed HMAC with an unchanged token leaves
                    // the list entry as it was, although preferences still receive both values
                    // below.
                    if(!token.equals(queryToken.getToken())){
                        Timber.d("LOGIN_TYPE_SMS_CODE:queryToken != null");
                        for (User user : JUserAccountManager.mLoginUsers) {
                            Timber.d("user:" + user.getUserName());

                            if(user.getUserName() != null && user.getUserName().equals(strUser)){
                                Timber.d("update find user:" + strUser);
                                user.setToken(token);
                                user.setHmac(strHmac);
                                break;
                            }
                        }
                        FileUtil.writeText("login_config.txt", new Gson().toJson(JUserAccountManager.mLoginUsers, new TypeToken<List<User>>(){}.getType()));
                    }
                }

                SPUtil.setToken(token);
                SPUtil.setHMAC(strHmac);
                Timber.d("sms_login:" + strUser);
            }
            break;
        }

        SPUtil.setIsLogin(true);
        // Saves the presenter's account rather than strUser; autoLogin later reads these back with
        // getUserAccount and getUserPwd.
        SPUtil.setUserAccount(JPersenter.mAccount);
        SPUtil.setUserPwd(JPersenter.mPwd);
        SPUtil.setLoginType(mCurrentLoginType);
        SPUtil.setIsEverLogin(true);
        mQQLoginActivity = null;

        // The result comes back through getLoginTokenSuccess or getLoginTokenError.
        if (JiLibApplication.isRemoteApp()) {
            JiLibApplication.mJPresenter.getJRemoteToken();
        } else {
            JiLibApplication.mJPresenter.getLoginToken();
        }
    }

    /**
     * Reached from the presenter once configuration arrives, and called directly by entry points
     * when configuration loading is skipped.
     */
    @Override
    public void onConfigSuccess() {
        Timber.d("onConfigSuccess.......");
        stopConfigWatchdog();
        switch (mCurrentLoginType) {
            case LOGIN_TYPE_JY:{//普通登录
                Timber.d("获取配置信息成功 进行极云登录");
                JiLibApplication.mJPresenter.login(strUser, strPwd);
            }
            break;
            case LOGIN_TYPE_WX:{//微信登录
                Timber.d("获取配置信息成功 进行微信登录");

                 // The SDK login's result returns as a ThirdPartEvent to onThirdPartEvent. If
                 // WeChat is not installed, ON_WX_NOT_INSTALL is posted and mCurrentState is left
                 // unchanged.
                 if (mIsAutoLogin) {
                     mIsAutoLogin = false;
                     JiLibApplication.mJPresenter.thirdLogin1_1();
                 } else {
                     if (JiLibApplication.mWXLoginUtil.isWXAppInstalled()) {
                         JiLibApplication.mWXLoginUtil.doLogin();
                     } else {
                         JLoginResult result = new JLoginResult();
                         result.event = JLOGIN_EVENT.ON_WX_NOT_INSTALL;
                         EventBus.getDefault().post(result);
                     }
                 }

            }
            break;
            case LOGIN_TYPE_QQ:{//QQ登录
                if (mIsAutoLogin) {
                    mIsAutoLogin = false;
                    JiLibApplication.mJPresenter.thirdLogin1_1();
                } else {
                    Timber.d("获取配置信息成功 进行QQ登录");
                    JiLibApplication.getInstance();
                    JiLibApplication.mQQLoginUtil.login(mQQLoginActivity);
                }
            }
            break;

            case LOGIN_TYPE_SMS_CODE:{
                if(this.mIsAutoLogin){
                    Timber.i("LOGIN_TYPE_SMS_CODE AutoLogin");
                    mIsAutoLogin = false;
                    // Preferences fill in only values that are still empty, so a token supplied
                    // through loginWithSmsCode takes precedence.
                    if(TextUtils.isEmpty(token)) {
                        token = SPUtil.getToken();
                    }
                    if(TextUtils.isEmpty(strHmac)) {
                        strHmac = SPUtil.getHMAC();
                    }
                    JiLibApplication.mJPresenter.smsCodeLogin1();
                }else {
                    Timber.i("LOGIN_TYPE_SMS_CODE");
                    JiLibApplication.mJPresenter.loginBySmsCode(smsLoginMobile,smsLoginCode);
                }
            }
            break;
            case LOGIN_TYPE_NONE:{//无登录
                Timber.d("获取配置信息成功 无登录");
                // mCurrentState stays STATE_NONE after this post.
                JLoginResult result = new JLoginResult();
                result.event = JLOGIN_EVENT.ON_CONFIG_SUCCESS;
                EventBus.getDefault().post(result);
            }
            break;
        }
    }
    @Override
    public void onErrorMessage(String msg) {
        // All four conditions must hold for a disconnect to be left to a watchdog. For example,
        // the same disconnect text arriving after STATE_FAILED is handled as a real error:
        // favourite tasks are cleared, both watchdogs stopped and ON_ERROR_MSG posted with the
        // message.
        Log.e("JLoginManager", "onErrorMessage # " + msg);
        // 配置/token 登录阶段的断连回声：交由看门狗关socket+单次重试兜底，不在此判失败。
        boolean isLoginTransientDrop = (mConfigWatchdogArmed || mSmsLoginWatchdogArmed)
                && mCurrentState == JLoginState.STATE_LOGINING
                && msg != null
                && msg.contains("与服务器的连接已断开");
        if (isLoginTransientDrop) {
            Timber.i("onErrorMessage # 配置/token登录链中断连回声，交由看门狗兜底重试");
            return;
        }

        JiLibApplication.mJFavManager.clearAllTask();
        stopConfigWatchdog();
        stopSmsLoginWatchdog();
        mCurrentState = JLoginState.STATE_FAILED;

        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_ERROR_MSG;
        result.data = new HashMap<>();
        result.data.put("msg", msg);
        EventBus.getDefault().post(result);

        //处理异地登录
        if (JConnectManager.isInBack && "此账号已经在别处登录！".equals(msg)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JiLibApplication.mJLoginManager.logout();
                    JConnectManager.stopFakeLineUpTask();
                    ActivityUtils.finishAllActivitiesExceptNewest();
                }
            });
        }
    }

    /**
     * Both no-bind callbacks post the same ON_NO_BIND with no data; mCurrentLoginType tells which
     * provider was used.
     */
    @Override
    public void onQQLoginNoBind() {
        Timber.d("onQQLoginNoBind................");
        mCurrentState = JLoginState.STATE_FAILED;

        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_NO_BIND;
        EventBus.getDefault().post(result);
    }

    @Override
    public void onWXLoginNoBind() {
        Timber.d("onWXLoginNoBind................");
        mCurrentState = JLoginState.STATE_FAILED;

        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_NO_BIND;
        EventBus.getDefault().post(result);
    }

    @Override
    public void onThirdLoginServerError() {
        // JSilentReLoginManager may consume the message, in which case no state change or event
        // happens. Otherwise ON_NO_CAN_USE_CONFIG is posted with a "msg" entry, unlike
        // onNoCanUseConfig, which sends null data.
        if (JSilentReLoginManager.instance().interceptErrorMsg("服务器维护中...")) return;
        Timber.d("onThirdLoginServerError................");
        mCurrentState = JLoginState.STATE_FAILED;

        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_NO_CAN_USE_CONFIG;
        result.data = new HashMap<>();
        result.data.put("msg", "服务器维护中...");
        EventBus.getDefault().post(result);
    }

    @Override
    public void onNoCanUseConfig() {
        Timber.d("onNoCanUseConfig................");
        mCurrentState = JLoginState.STATE_FAILED;

        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_NO_CAN_USE_CONFIG;
        EventBus.getDefault().post(result);
    }

    /**
     * The int version widens to long and goes through onUpDataApp, so both paths post the same
     * ON_UPDATE_APP event; onUpDataApp alone does not change the state.
     */
    @Override
    public void onThirdLoginNeedUpdateApp(int version) {
        Timber.d("onThirdLoginNeedUpdateApp................");
        mCurrentState = JLoginState.STATE_FAILED;

        onUpDataApp(version);
    }

    @Override
    public void onUpDataApp(long version) {
        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_UPDATE_APP;
        result.data = new HashMap<>();
        result.data.put("version", version);

        EventBus.getDefault().post(result);
    }

    /**
     * 极云短信登录失败回调
     * @param status
     * @param msg
     */
    public void onSmsCodeLoginFailed(int status, String msg){
        stopSmsLoginWatchdog();
        JLoginResult result = new JLoginResult();
        mCurrentState = JLoginState.STATE_FAILED;

        result.event = JLOGIN_EVENT.ON_SMS_CODE_LOGIN_FAILED;
        result.data = new HashMap<>();
        result.data.put("msg", msg);
        result.data.put("code", status);

        EventBus.getDefault().post(result);
    }

    /**
     * Delivered on the main thread. A successful SDK login sets STATE_THIRD_LOGINING, which is not
     * STATE_LOGINING, so the watchdogs and the transient-drop test stop applying from here.
     * ThirdPartEvent kinds not listed fall through with no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdPartEvent(ThirdPartEvent event) {
        Timber.d("onThirdPartEvent #" + event.event.name());

        switch (event.event) {
            case QQ_LOGIN_SUCCESS:
            case WX_LOGIN_SUCCESS:
                mCurrentState = JLoginState.STATE_THIRD_LOGINING;
                JiLibApplication.mJPresenter.thirdLogin1_1();
                break;

            case QQ_LOGIN_FAILED:
            case WX_LOGIN_FAILED:
                mCurrentState = JLoginState.STATE_FAILED;

                JLoginResult result = new JLoginResult();
                result.data = new HashMap<>();
                if (event.event == ThirdPartEvent.Event.QQ_LOGIN_FAILED) {
                    result.data.put("msg", "QQ登录失败");
                } else {
                    result.data.put("msg", "微信登录失败");
                }
                result.event = JLOGIN_EVENT.ON_LOGIN_FAILED;
                EventBus.getDefault().post(result);
                break;
        }
    }

    @Override
    public void upDateUserInfoSuccess() {
        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_UP_DATE_INFO;

        EventBus.getDefault().post(result);
    }

    /**
     * Always uses the local token request, while notifyLoginSuccess chooses the remote variant for
     * remote apps.
     */
    public void getLoginToken(){
        JiLibApplication.mJPresenter.getLoginToken();
    }

    /**
     * The only place that sets STATE_SUCCESS. The parameters shadow the static fields, which is
     * why the assignments are class-qualified.
     */
    @Override
    public void getLoginTokenSuccess(String token, String strHmac) {
        Timber.d("getLoginTokenSuccess");
        mCurrentState = JLoginState.STATE_SUCCESS;
        JLoginManager.token = token;
        JLoginManager.strHmac = strHmac;
        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_GET_TOKEN_SUCCESS;
        EventBus.getDefault().post(result);
    }

    @Override
    public void getLoginTokenError() {
        mCurrentState = JLoginState.STATE_FAILED;

        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_GET_TOKEN_FAILED;
        EventBus.getDefault().post(result);
    }

    /**
     * 收到1089
     */
    @Override
    public void onReceive1089() {
        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_RECEIVE_1089;
        EventBus.getDefault().postSticky(result);
    }

    /**
     * Also sticky, so a screen registered after the callback still sees ON_NO_ROLE.
     */
    @Override
    public void noRole() {
        JLoginResult result = new JLoginResult();
        result.event = JLOGIN_EVENT.ON_NO_ROLE;
        EventBus.getDefault().postSticky(result);
    }

    /**
     * 手机验证码登录失败
     * @param status 状态码
     * @param msg 状态描述
     */
    @Override
    public void smsCodeLoginFailed(int status, String msg) {
        onSmsCodeLoginFailed(status, msg);
    }
}

package cn.soltenex.android.ji;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.bean.Archive;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.QuestionsBean;
import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.im.tool.kit.view.ToolbarView;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.guide.ComputerKeyBoardGuideHelper;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.ji.helper.GameDpadViewHelper;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.ji.view.ArchivesView;
import cn.soltenex.android.presenter.CloudPresenter;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.AmplificationInputView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JSurfaceView;
import cn.soltenex.android.views.JTextScroll;
import cn.soltenex.android.views.JiSeekBarView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.QuickKeyView;
import cn.soltenex.android.views.TouchModeView;
import cn.soltenex.android.views.ZoomConsView;
import cn.soltenex.android.views.destureviewbinder.GestureViewBinder3;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;
import java.util.Timer;

import me.jessyan.autosize.internal.CustomAdapt;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import cn.soltenex.android.R;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import com.blankj.utilcode.util.AppUtils;
import com.pellerel.xframe.NetWorkMonitorManager;
import com.pellerel.xframe.util.SPUtil;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;
import android.os.Build;
import android.view.PointerIcon;
import cn.soltenex.android.bean.UserSettingConfig;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.im.tool.kit.entity.JISettingEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import java.util.Locale;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import cn.soltenex.android.ji.helper.BaseVKeyViewHelper;
import cn.soltenex.android.ji.root.EvdevTranslator;
import cn.soltenex.android.util.JThrottleLog;
import com.blankj.utilcode.util.ScreenUtils;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import cn.soltenex.android.ji.core.manager.JArchiveManager;
import java.util.HashMap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.widget.Toast;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.android.ji.guide.GuideHelper;
import cn.soltenex.android.views.KeyView;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.NetWorkMonitor;
import com.pellerel.xframe.NetWorkState;
import com.pellerel.xframe.util.ToastUtils;
import android.widget.ImageView;
import cn.soltenex.android.ConstantData;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;
import cn.soltenex.android.views.ChooseLinePopup;
import android.text.Html;
import android.text.TextUtils;
import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import com.blankj.utilcode.util.ActivityUtils;
import java.io.UnsupportedEncodingException;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import java.util.TimerTask;
import android.text.Selection;
import android.text.TextWatcher;
import androidx.fragment.app.Fragment;
import cn.soltenex.android.bean.CloudSwBean;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.util.CloudUtils;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.pellerel.xframe.mvp.view.activity.BaseActivity;

/**
 * Input-session controller for the remote screen. Several independent flags track the state:
 * auto/manual session (mAutoTypeInMode), manual targeting (mManualTargeting), a pending pick
 * (mPickPending), and HID versus soft keyboard (mSoftKbSession). Views hidden for a session are
 * restored only through their own "hidden by" flags, so a view the user had already hidden is
 * never brought back.
 *
 * Hosts a cloud session screen and turns server error messages into an activity result code for
 * the caller: 1 manual break, 2 connection or login failure, 3 break after setting a close time, 5
 * manual break on hardware config type 5, 6 service stop, 7 service stop after a complaint
 * disconnect, 8 auth out, 9 preset exit, 10 user disconnect.
 *
 * 连接接管、恢复策略和连接相关 Presenter 回调。
 */
public class JiActivity extends JiBaseActivity implements
        View.OnClickListener,
        EvdevCaptureProvider.EvdevListener,
        JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener,
        JPersenter.JiActivityListener,
        JiContract.IJiActivityView,
        CustomAdapt, JiContract.ICloudView, LandscapeActivity {
    /**
     * Static one-key-game state is shared across activity instances and survives recreation of
     * this screen.
     */
    public static boolean isOneKeyGameSwitchOn = false;
    public static String mOneKeyGameSwitchMsg;
    public static boolean mOneKeyGameLaunchInFlightOnResult;

    /**
     * Re-aligns the pan hint on every global layout pass; the same instance must be used to remove
     * it from the observer, which is why it is kept as a final field.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mPanHintAlignListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            alignPanHint();
        }
    };

    /**
     * Re-aligns the dock on every global layout pass; held as a final field so the identical
     * instance can later be unregistered.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mDockAlignListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            alignDock();
        }
    };


    /**
     * 自动输入会话期间每 250ms 对齐提示框与 dock，会话结束或界面关闭后停止。
     */
    private final Runnable mSessionAlignPoll = new Runnable() {
        @Override
        public void run() {
            // Polling stops on its own once auto type-in mode ends or the activity is finishing,
            // so it needs no explicit cancel on those paths.
            if (!mAutoTypeInMode || isFinishing()) return;
            alignPanHint();
            alignDock();
            // Re-posts itself every 250 ms while the session lasts, re-aligning the pan hint and
            // the dock in case a layout change was missed by the global layout listeners.
            mHandler.postDelayed(this, 250);
        }
    };

    public volatile boolean isCompatibilityMode = false;
    
    /** Set when onPause requests a manual break; reset by handleBreakCycleDecodeNoise and onDestroy. */
    private volatile static boolean sBreakCycleNoise = false;
    /**
     * isShowCursor 是否显示游戏 鼠标
     */
    public volatile static boolean isShowCursor = true;
    
    public boolean isShowGuide = false;
    /**
     * 4分钟提示处理
     */
    public final int TIME_4MINUTE = 240000;
    private boolean isShowGloudGuide = true;

    public boolean isGJ = false;

    public String strTime = "00:00";
    // 每秒累加一次计时
    public Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            timeCount += 1L;
            timeCalculate(timeCount);
            mHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * 光标图标
     */
    private Bitmap mCursorImage;
    private int hotx, hoty;
    int cw, ch;
    private QuestionsBean mQuestionsBean;
    public static boolean mIsNeedCheckOneKeyGameState = false;
    public static boolean mIsOneKeyGameLoging = false;

    /**
     * Static reference to an activity instance; it holds the activity alive while set.
     */
    public static JiActivity me;
    /** Activity that was resumed last; cleared in onDestroy. */
    private static JiActivity sLiveJiActivity;
    public static TextView tv_key_toast;

    public JiActivityPresenter mJiActivityPresenter;


    /**
     * Current remote screen height and width default to 1366 x 768.
     */
    public static int mCurrentScreenMode = 768; // 默认
    public static int mCurrentScreenWidth = 1366; // 默认
    public static int mAspectRatioMode = 1;
    public static int mJiActivityWidth = 0;
    public static int mJiActivityHeight = 0;

    private static IndexConfigImg mCurrentIndexConfigImg = null;

    public static Class<? extends Activity> mMainActivityClz;
    public static Class<? extends Activity> mLoginActivityClz;
    public static Class<? extends Activity> mReChargeActivityClz;
    /**
     * The scale and translation fields are static, so the zoom state is shared by all instances
     * and outlives a single activity.
     */
    public static float mSurfaceScale = 1.0f;//当前缩放系数
    public static float mSurfaceTranslationX = 0;
    public static float mSurfaceTranslationY = 0;
    /**
     * Background absence of 120 000 ms (two minutes) or more counts as a long absence; the
     * dead-air watchdog then waits only 1500 ms instead of 6000 ms.
     */
    private final static long LONG_AWAY_THRESHOLD = 120_000L;
    /**
     * Delay before the dead-air watchdog fires after a normal return: 6000 ms.
     */
    private final static long DEAD_AIR_WATCHDOG_DELAY = 6000L;
    /**
     * Shorter watchdog delay, 1500 ms, used after a long absence, when a stalled stream is more
     * likely.
     */
    private final static long DEAD_AIR_WATCHDOG_DELAY_LONG_AWAY = 1500L;
    private final static String ZOOM_HINT_NEVER_KEY = "zoom_hint_never";
    private final static String ZOOM_HINT_SP = "ji_input_session";

    /**
     * Number of reconnect attempts after which the reconnect flow escalates.
     */
    private final static int RECONNECT_ESCALATE_COUNT = 3;
    /**
     * Upper bound on retries of the post-reconnect guard.
     */
    private final static int RECONNECT_GUARD_MAX_RETRY = 5;

    /**
     * The reconnect hint is shown only if reconnecting is still in progress after 5000 ms.
     */
    private final static long RECONNECT_HINT_DELAY_MS = 5000L;

    /**
     * Window of 12 000 ms after the surface is lost within which recovery of the surface is
     * attempted.
     */
    public final static long SURFACE_LOST_RECOVER_MS = 12000L;

    public final long mFirstConnectCount = 20000L;
    public final long mCheckEngineCount = 1000L;

    private long prevTime = 0L;

    public int mThisHour, mThisMinute;

    //记录同步时间
    public long hoursuuu, minutesuuu, secondsuuu;

    public long timeCount;

    Timer remoteSyncTimer;


    private JTextScroll tv_notice;
    private final Runnable mFirstConnectCountRunnable = new Runnable() {
        @Override
        public void run() {
            if (isGameSvcConnected) {
                Timber.i("JiActivity 首次连接超时看守：已连接，忽略");
                return;
            }
            // While a restart is pending, the timeout is pushed back in 5-second steps instead of
            // ending the activity.
            if (JRestartManager.instance().isWaitingRestart()) {
                Timber.i("JiActivity 首次连接超时：重启等待中，继续等待");
                mHandler.postDelayed(this, 5000L);
                return;
            }
            Timber.i("JiActivity 首次连接超时 20秒....JiActivity退出");
            setConnectTimeOut();
        }
    };
    private final Runnable mCheckEngineCountRunnable = new Runnable() {
        @Override
        public void run() {
            // A zero result from checkEngine is treated as failure and ends the session; any other
            // value rechecks every second.
            if (JiLibApplication.mJPresenter.checkEngine() == 0) {
                Timber.i("JiActivity check engine failed 1秒....JiActivity退出");
                jiSeekBarView.clearProgress();
                determine();
            } else {
                mHandler.postDelayed(mCheckEngineCountRunnable, 1000L);
            }
        }
    };
    // 最多重试 5 次, 连接已建立但未走成功流程时补执行
    private final Runnable mReconnectSuccessGuardRunnable = new Runnable() {
        @Override
        public void run() {
            // The retry counter is pre-incremented, so at most 5 checks run; once the activity's
            // own flag is set, the guard stops.
            if (!isGameSvcConnected && ++mReconnectGuardRetry <= 5) {
                // The presenter's static flag can already be connected while this activity's flag
                // is not; in that case the success flow is run here.
                if (JPersenter.isGameSvcConnected) {
                    Timber.i("mReconnectSuccessGuard 触发 补跑连接成功业务");
                    onGameSvcConnectSuccess(0);
                } else {
                    mHandler.postDelayed(this, 1000L);
                }
            }
        }
    };
    private final Runnable mDeadAirWatchdogRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires at most once per mDeadAirWatchdogFired reset, and not while a re-login is
            // already in progress.
            if (!isGameSvcConnected && !mDeadAirWatchdogFired) {
                if (isReLoging) {
                    Timber.i("mDeadAirWatchdog 重登已在途，跳过");
                    return;
                }
                mDeadAirWatchdogFired = true;
                Timber.i("mDeadAirWatchdog 触发：重连无进展，补发平台断开消息走重登链");
                // The flag is set before posting so the disconnect message reaches the UI and
                // drives the re-login path.
                JiLibApplication.mJPresenter.isNoticeErrorMsg2Ui = true;
                JiLibApplication.mJPresenter.postErrorMsg("与服务器的连接已断开!");
            }
        }
    };

    public boolean isAuthOut;

    public SurfaceHolder mSurfaceHolder;

    public MouseView iv_cursor;

    public volatile boolean isCursorTask;
    public volatile boolean isCursorTaskRuning;

    public QuickKeyView quick_key;
    //虚拟键：开关
    public View ll_vkey_show_btn;
    //虚拟键：底部下划，显示虚拟键
    public View tv_vkey_show;
    //虚拟键：收起已展开的虚拟键
    public View iv_vkey_show_collapse;
    public boolean isHideAnalogKey = false;

    public View fl_one_key_game;
    public JiActivityOneKeyGame mOneKeyGame;
    public JOneKeyGameManager.GameRequest mGameRequest;
    public OneKeyGame mLaunchOneKeyGame;

    public ConstraintLayout im_back_room;
    public View im_reboot;
    public View im_save_repair;
    /**
     * im_tool
     */

    public View layout_im_tool;
    //上一次的 游戏按键 json --搜索过来的
    public String mGameVKeyJson;

    private GestureViewBinder3 bind;

    LinkInfo mLinkInfo;
    public TouchModeView touch_mode_view;
    /**
     * Sends the four-minute notice, then schedules the five-minute task one minute later on the
     * application handler, so the two notices always fire in that order.
     */
    public static Runnable freeModeLeave4MinuteTask = new Runnable() {
        @Override
        public void run() {
            // Posted on the application handler rather than this activity's handler, so it can
            // still run while this activity is in the background.
            JiLibApplication.mLineUpNotificationUtils.sendFreeModeLeave4MinuteNotification(mMainActivityClz);
            JiLibApplication.mAppHandler.postDelayed(freeModeLeave5MinuteTask, DateUtils.MINUTE_IN_MILLIS);
        }
    };
    /**
     * Runs one minute after the four-minute notice: sends the final notice and then disconnects,
     * so the user is warned before the connection drops.
     */
    public static Runnable freeModeLeave5MinuteTask = new Runnable() {
        @Override
        public void run() {
            JiLibApplication.mLineUpNotificationUtils.sendFreeModeLeave5MinuteNotification(mMainActivityClz);
            JiLibApplication.mJConnectManager.disConnect();
        }
    };

    public static JiActivityUIHelper mUIHelper;

    /**
     * 重连时的文字提示
     */
    private TextView common_loading_msg;

    /**
     * Volatile because these flags are set from event callbacks and read from runnables and other
     * callbacks that may run on other threads.
     */
    private volatile boolean isReLoging = false;

    /**
     * 云端提示，网络和ping值
     */
    private TextView tv_net_delay;
    private TextView tv_show_fps;

    //当前游戏按键 label
    public static String mLaunchVKeySearchLabel = null;
    public static int mLaunchVKeyGameId;
    DialogUtil.CenterDialog mLaunchPop;
    JISetPopup mJISetPopup;


    boolean isAutoChange;

    private ArchivesView archivesView;

    DialogUtil.CenterDialog mQuestionPopupView;
    //Id鉴权弹框
    DialogUtil.CenterDialog mIdAuthDialog;

    boolean isNoMore = false;

    private boolean isShowOnVKey = false;

    /**
     * Result codes returned to the launching screen; each value names why the session ended and
     * must stay distinct.
     */
    public static final int RESULT_CODE_BREAK = 1;
    public static final int RESULT_CODE_MSG = 2;
    public static final int RESULT_CODE_GJ = 3;
    public static final int RESULT_CODE_TIME_OUT = 4;
    public static final int RESULT_CODE_BREAK_FREE = 5;

    public static final int RESULT_CODE_STOP = 6;

    public static final int RESULT_CODE_STOP_GAME_COMPLAIN = 7;

    public static final int RESULT_CODE_STOP_AUTH = 8;

    // 获取帮助
    public static final int RESULT_CODE_BREAK_GO_HELP = 9;
    // 用户主动断开云实例
    public static final int RESULT_CODE_USER_DISCONNECT_OUT = 10;

    public int mResultCode;
    public boolean isLocalType = false;

    boolean hasShowBottom;
    public boolean isUserDisconnectOut;
    public boolean isUserOut;

    //放大、缩小
    boolean isOpenScale;

    private ZoomConsView mZoomConsView;

    private AmplificationInputView amplificationInputView;
    private View btn_connect_cancel;
    long delayClosePayDialog;
    private View dialog_pay;
    private View dialog_pay2;
    private View dialog_pay3;
    /**
     * 自动输入框，接收输入法文字
     */
    private EditText et_autoTypeIn;
    /**
     * 本地弹出输入
     */
    private EditText et_localTypeIn;
    /**
     * 手游操作手柄
     */
    public View fl_game_dpad;
    public View fl_guide_root;
    public View fl_progress;
    private View fl_targetPick;
    /************* ja virtual key ****************************/
    public View fl_vkey;
    /**
     * toolbar
     */

    public ToolbarView im_toolbar_view;
    /**
     * Volatile because surface callbacks and worker threads read it.
     */
    private volatile boolean isSurfaceDestroy;
    private View ivPanHintClose;
    private View iv_localTypeIn_change;
    public JiSeekBarView jiSeekBarView;
    //触屏相关xml
    private View layout_exit_btn;
    private View layout_im_tool_game;
    private View layout_im_tool_jy;
    /**
     * 键盘绘制
     */

    public View layout_keyboard;
    /**
     * 加载的动画
     */
    public View layout_loading;
    private View layout_pan_btns;
    private View layout_pandown_btn;
    private View layout_panup_btn;
    /**
     * "退出"按钮所在的第一行布局
     */
    private View layout_session_row1;
    private View layout_zoomtoggle_btn;
    private View ll_change_tip;
    private View ll_change_tip_change;
    public View ll_connecting;
    private View ll_localTypeIn;
    public View ll_notice;
    private View ll_panHint;
    public View ll_quick_expand_btn;
    /**
     * 关闭
     */
    View ll_tv_close;
    private View ll_tv_menu;
    /**
     * 停止
     */
    View ll_tv_stop;
    Archive loadArchive;
    private long mBgStopAt;
    public int mCloseTime;
    private CloudPresenter mCloudPresenter;
    public ComputerKeyBoardGuideHelper mComputerGuideHelper;
    public ComputerKeypadView mComputerKeypadView;
    private boolean mDeadAirWatchdogFired;
    private boolean mDirectPinchActive;
    private boolean mDirectPinchZoomed;
    public GameDpadViewHelper mGameDpadViewHelper;
    private Handler mHandler;
    public byte mInputMode;
    private ObjectAnimator mPanHintBreath;
    private ObjectAnimator mPickHintBreath;
    private int mQuickExpandTouchSlop;    // 触摸滑动阈值
    private int mReconnectGuardRetry;
    private JSurfaceView mSurface;
    public JiActivityVKeyGuideHelper mVKeyGuideHelper;
    private View rl_cursor;
    private TextView tv_change_tip;
    private View tv_localTypeIn_dismiss;
    private View tv_localTypeIn_ok;
    private TextView tv_panHint;
    private TextView tv_pickHint;
    /**
     * 加载的提示信息
     */
    private TextView tv_progress;
    public View tv_quick_expand;
    TextView tv_reconnect_cancel;
    /**
     * 断开后重连显示的数字
     */
    private TextView tv_reconnect_count;
    private TextView tv_zoomtoggle;
    public View v_reconnect;
    private View viewDividerRow1;
    private View viewDividerRow2;
    private cn.soltenex.android.views.ToolbarView viewToolbar;
    private boolean mQuickExpandPillMoved = false;
    // ================= 自动输入模式相关字段 =================

    /**
     * 自动输入模式开关
     */
    private boolean mAutoTypeInMode = false;
    /**
     * Last text sent in auto type-in mode, starting empty.
     */
    private String mAutoLastSent = "";
    /**
     * 当前文本框对应的远程屏幕范围
     */
    private int[] mAutoFocusRect = null;
    private Runnable mAutoEndRunnable = null;
    /**
     * 放大镜辅助
     */
    private JiTextInputZoomHelper mZoomHelper = null;
    // 手动定向状态，和 mAutoTypeInMode 独立
    private boolean mManualTargeting = false;
    // 定向目标为软键盘会话
    private boolean mTargetingSoftKb = false;
    // 定向由缩放按钮发起
    private boolean mTargetingForZoom = false;
    // 定向结果等待处理中，以及其目标是否为软键盘会话
    private boolean mPickPending = false;
    private boolean mPickPendingSoftKb = false;
    /**
     * true=自动输入软键盘会话；
     * false=手动输入（HID物理键盘）。
     */
    private boolean mSoftKbSession = false;
    /**
     * 缩小态标志：true=遥控键盘已临时隐藏，放大时重新显示。
     */
    private boolean mSoftKbTempHidden = false;
    // HID 输入会话期间暂时隐藏常驻虚拟按键；软键盘保留虚拟按键
    private boolean mVKeyHiddenByImeSession = false;
    // 输入会话/定向期间暂时隐藏底座按键栏
    private boolean mQuickKeyHiddenByInput = false;
    private float mTargetDownX = 0.0f;
    private float mTargetDownY = 0.0f;
    /**
     * true=手动输入开启的会话。
     */
    private boolean mManualSession = false;
    /**
     * HID 兼容开关：手动输入会话中为 true 时按盲打方式发送文本。
     */
    private boolean mHidCompat = false;
    private boolean mSessionPanActive = false;
    private float mPanLastX = 0.0f;
    private float mPanLastY = 0.0f;
    private boolean mZoomHintNoMore = false;
    // 快捷按钮: 超过触摸阈值则拖动, 否则点击打开快捷键面板
    private final View.OnTouchListener mQuickExpandTouchListener = new View.OnTouchListener() {
        private boolean mDragged;
        private int mStartLeft;
        private int mStartRawX;
        private int mStartRawY;
        private int mStartTop;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartRawX = (int) event.getRawX();
                    mStartRawY = (int) event.getRawY();
                    mStartLeft = view.getLeft();
                    mStartTop = view.getTop();
                    mDragged = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    int dx = (int) event.getRawX() - mStartRawX;
                    int dy = (int) event.getRawY() - mStartRawY;
                    // A drag starts only once movement reaches the touch slop on either axis;
                    // smaller moves still count as a tap on release.
                    if (!mDragged) {
                        if (Math.abs(dx) < mQuickExpandTouchSlop && Math.abs(dy) < mQuickExpandTouchSlop) {
                            return true;
                        }
                        mDragged = true;
                        mQuickExpandPillMoved = true;
                        Timber.i("quickExpandPill: drag start");
                        // On the first drag move the view switches to top-start gravity with
                        // margins equal to its current position, so later moves can be expressed
                        // as absolute left/top.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = mStartLeft;
                        layoutParams.topMargin = mStartTop;
                        layoutParams.rightMargin = 0;
                        layoutParams.gravity = Gravity.TOP | Gravity.START;
                        view.setLayoutParams(layoutParams);
                    }
                    moveQuickExpandPill(view, mStartLeft + dx, mStartTop + dy);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    // A release after any drag never opens the panel.
                    if (!mDragged) {
                        Timber.i("quickExpandPill: tap -> showQuickKeyPanel");
                        showQuickKeyPanel();
                    }
                    return true;
                default:
                    return true;
            }
        }
    };
    /**
     * Time the surface was lost, compared against SURFACE_LOST_RECOVER_MS; volatile for
     * cross-thread reads.
     */
    private volatile long mSurfaceLostAt = 0L;
    // 重新显示 SurfaceView 以强制重建 surface
    private final Runnable mSurfaceReviveTask = new Runnable() {
        @Override
        public void run() {
            // The surface is revived only if it is still destroyed and the activity is not
            // finishing; toggling GONE then VISIBLE makes the SurfaceView create a new surface.
            if (isSurfaceDestroy && mSurface != null && !isFinishing()) {
                Timber.i("surface lost >%dms, force revive SurfaceView", 12000L);
                mSurface.setVisibility(View.GONE);
                mSurface.setVisibility(View.VISIBLE);
            }
        }
    };
    public JIEvent mJIEvent = null;
    String strChangeBy = null;
    /**
     * 移动端是没有硬件鼠标的隐藏鼠标任务
     * 隐藏鼠标标志 就是长时间不动就会隐藏 movedown
     */
    Runnable CursorTask = new Runnable() {
        @Override
        public void run() {
            // This loop runs on a background thread and sleeps; each pass hides the cursor and
            // sets a 2x2 transparent bitmap with the current hotspot. It exits early when the
            // activity is no longer live.
            while (isCursorTask) {
                if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                    isCursorTaskRuning = false;
                    return;
                }
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Timber.d("CursorTask # iv_cursor INVISIBLE");
                            iv_cursor.setVisibility(View.INVISIBLE);
                            setPoint(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), hotx, hoty);
                        }
                    });
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    isCursorTaskRuning = false;
                    e.printStackTrace();
                }
            }
            // The cursor is restored on the UI thread only after isCursorTask becomes false, and
            // the running flag is cleared there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isCursorTaskRuning = false;
                    Timber.i("CursorTask # iv_cursor VISIBLE");
                    iv_cursor.setVisibility(View.VISIBLE);
                    iv_cursor.showCursor();
                }
            });
        }
    };
    private volatile boolean isGameSvcConnected = false;
    /**
     * 1 分钟 定时免费用户 检测
     */
    private Runnable freeMode1MinuteTask = new Runnable() {
        @Override
        public void run() {
            Timber.i("免费模式5分钟无操作自动下机");
            JiLibApplication.mJConnectManager.disConnect();
        }
    };
    // 4 分钟内有操作则顺延检查, 否则弹出提示并在 1 分钟后下机
    private Runnable freeMode4MinuteTask = new Runnable() {
        @Override
        public void run() {
            // A recorded operation within the last 4 minutes postpones the check until exactly 4
            // minutes after that operation. Example: last op 90000ms ago reposts after 150000ms. A
            // zero mLastOpTime counts as no operation and shows the prompt.
            if (JPersenter.mLastOpTime != 0L && System.currentTimeMillis() - JPersenter.mLastOpTime < 240000L) {
                Timber.i("4M:mLastOpTime:" + JPersenter.mLastOpTime);
                Timber.i("4M:System.currentTimeMillis():" + System.currentTimeMillis());
                long remaining = 240000L - (System.currentTimeMillis() - JPersenter.mLastOpTime);
                Timber.i("4M:" + remaining);
                mHandler.postDelayed(this, remaining);
            } else {
                dialog_pay2.setVisibility(View.VISIBLE);
                // The listener is set each time the prompt appears; tapping cancels the pending
                // 1-minute logoff and restarts the 4-minute check.
                dialog_pay2.findViewById(R.id.tv_online).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHandler.removeCallbacks(freeMode1MinuteTask);
                        mHandler.postDelayed(freeMode4MinuteTask, 240000L);
                        dialog_pay2.setVisibility(View.GONE);
                    }
                });
                // The user has 1 minute after the prompt before the session is disconnected.
                mHandler.postDelayed(freeMode1MinuteTask, 60000L);
            }
        }
    };
    private int mReconnectCount = 0;
    //第3次重连时 是否已重新请求过游戏服务
    private boolean mEscalatedReconnect = false;
    private final Runnable mShowReconnectHintTask = new Runnable() {
        @Override
        public void run() {
            // The hint and reconnect task start only if the connection is still down when this
            // runs.
            if (!isGameSvcConnected && !isFinishing()) {
                Timber.i("showReconnectHint # disconnect lasted >= %dms", 5000L);
                v_reconnect.setVisibility(View.VISIBLE);
                mHandler.post(mReconnectTask);
            }
        }
    };
    /**
     * 重连定时
     */
    ReconnectTask mReconnectTask = new ReconnectTask();
    private boolean isShortcutDrag = false;

    private static final int AUTO_END_DELAY = 300;

    private static final String ZOOM_HINT_PREFS = "ji_input_session";
    private static final String ZOOM_HINT_KEY = "zoom_hint_never";

    /** How long after the surface was lost that loss still counts as transient. */
    private static final long SURFACE_LOSS_DEFER_FAILURE_MS = 12000L;

    public static void setLoginActivity(Class<? extends Activity> loginActivityClz) {
        mLoginActivityClz = loginActivityClz;
    }

    /**
     * 为空时创建默认实例
     *
     * @return
     */
    public static IndexConfigImg getCurrentIndexConfigImg() {
        // Creates an empty instance on first access, so this never returns null.
        if (mCurrentIndexConfigImg == null) {
            mCurrentIndexConfigImg = new IndexConfigImg();
        }
        return mCurrentIndexConfigImg;
    }

    public static void setCurrentIndexConfigImg(IndexConfigImg indexConfigImg) {
        mCurrentIndexConfigImg = indexConfigImg;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void doOnCreate() {
        Timber.i("onCreate " + this);
        Timber.i("onCreate # " + getResources().getDisplayMetrics().density);
        // The static reference is set to the newest instance before views and listeners are set
        // up.
        me = this;

        mUIHelper.setJiActivity(this);

        mJISetPopup = new JISetPopup(this);

        if (JiLibApplication.mJPresenter.mLevel == 1) {
            isShowGloudGuide = false;
        }
        
        mCloudPresenter = new CloudPresenter(this);
        // Any pending free-mode leave tasks on the application handler are cancelled when the
        // activity is created again.
        JiLibApplication.mAppHandler.removeCallbacks(freeModeLeave4MinuteTask);
        JiLibApplication.mAppHandler.removeCallbacks(freeModeLeave5MinuteTask);


        isLocalType = SPUtil.getLocalTypeMode() == 1;
        mMouseRate = SPUtil.getMouseRate();

        mJiActivityPresenter = new JiActivityPresenter(this);
        mHandler = new Handler();

        // Keys recorded as pressed in an earlier session are cleared so they are not treated as
        // still held down.
        JPersenter.mPressedKeySet.clear();


        if (JiLibApplication.APP_MODE != 0) {
            SPUtil.setIsShowJiMainGuide(true);
        }

        initViews();

        EventBus.getDefault().register(this);

        JiLibApplication.mJPresenter.setJiActivityListener(this);

        NetWorkMonitorManager.getInstance().register(this);

        addOnSoftKeyBoardVisibleListener();

        mOneKeyGame = new JiActivityOneKeyGame(this, fl_one_key_game);
        mOneKeyGame.setBg(getCurrentIndexConfigImg().getLoading_pic());

        // Only the exact string "1" enables auto-change billing; this throws if the setting value
        // is null.
        isAutoChange = JPersenter.mUserSettingConfig.is_auto_change_billing.equals("1");

        //接收一键游戏的启动请求
        Intent intent = getIntent();
        Timber.i("getIntent -- %s", intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            Timber.i("bundle -- %s", bundle);
            if (bundle != null) {
                Timber.i("一键游戏启动.........");
                mLaunchOneKeyGame = (OneKeyGame) bundle.getSerializable("oneKeyGame");
                // The game request is read from the intent directly and may be null even when the
                // bundle exists.
                mGameRequest = (JOneKeyGameManager.GameRequest) getIntent().getSerializableExtra("gameRequest");
                Timber.i("mLaunchOneKeyGame -- %s", mLaunchOneKeyGame);
                Timber.i("mGameRequest -- %s", mGameRequest);
                mOneKeyGame.mCurrentOneKeyGame = mLaunchOneKeyGame;
                // Input mode defaults to 0 when the extra is absent.
                mInputMode = bundle.getByte("InputMode", (byte) 0);
                Timber.i("mInputMode -- %s", mInputMode);

            }
        }

        JiLibApplication.mJPresenter.getLinkInfo();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null to super ignores the saved instance state, so the activity is always
        // rebuilt from scratch.
        super.onCreate(null);//不恢复系统保存的实例状态
        doOnCreate();
    }

    private void alignPanHint() {
        // Alignment is skipped while the hint is hidden, so its translation keeps the last value
        // until it is shown again.
        if (ll_panHint.getVisibility() != View.VISIBLE) return;
        android.view.View decorView = getWindow().getDecorView();
        int[] loc = new int[2];
        decorView.getLocationOnScreen(loc);
        // Offset equals the decor view's scroll plus how far the window sits above the screen top;
        // a negative on-screen Y (window pushed up, e.g. by the soft keyboard) adds its magnitude.
        // Example: scrollY 0 and loc[1] -300 give sTop 300.
        int sTop = decorView.getScrollY() - Math.min(loc[1], 0);
        ll_panHint.setTranslationY(sTop);
    }

    private void alignDock() {
        android.view.View dock = findViewById(R.id.ll_quickdock);
        if (dock == null || dock.getVisibility() != android.view.View.VISIBLE) return;
        android.view.View decorView = getWindow().getDecorView();
        int[] loc = new int[2];
        decorView.getLocationOnScreen(loc);
        int sTop = decorView.getScrollY() - Math.min(loc[1], 0);

        android.view.View anchor = dock;
        android.view.View atBtns = findViewById(R.id.layout_pan_btns);
        if (atBtns != null && atBtns.getVisibility() == android.view.View.VISIBLE) {
            anchor = atBtns;
        }
        // Translation is reset first so the anchor's screen location is measured without an offset
        // left by the previous call.
        dock.setTranslationY(0);
        Rect vis = new Rect();
        decorView.getWindowVisibleDisplayFrame(vis);
        int[] aloc = new int[2];
        anchor.getLocationOnScreen(aloc);
        int anchorBottom = aloc[1] + anchor.getHeight();
        // Overflow is how far the anchor's bottom, after the scroll offset is applied, would pass
        // the visible frame's bottom. Example: anchor bottom 900, sTop 300, visible bottom 1100
        // gives overflow 100.
        int overflow = anchorBottom + sTop - vis.bottom;
        // The dock is only lifted by the overflow when the pan buttons are the anchor; otherwise
        // it just follows the scroll offset.
        if (anchor == atBtns && overflow > 0) {
            // An 8dp gap is rounded to pixels; at density 2.75 this is (int)(22 + 0.5) = 22px.
            int margin = (int)(8f * getResources().getDisplayMetrics().density + 0.5f);
            dock.setTranslationY(sTop - overflow - margin);
        } else {
            dock.setTranslationY(sTop);
        }
    }

    public void initLeftToolBar() {
        getGameArchiveSuccess(null);

        // This package, or play state 1, hides the touch mode view and shows reboot and
        // save-repair actions only when checkRepair passes.
        if (AppUtils.getAppPackageName().equals("cn.soltenex.android.im") ||
                JConnectManager.mPlayState == 1)
        {
            Timber.i("touch_mode_view GONE by initLeftToolBar playState=" + (int) JConnectManager.mPlayState);
            touch_mode_view.setVisibility(View.GONE);
            if (checkRepair()) {
                im_toolbar_view.setArchiveRebootVisible(true);
                im_reboot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mJISetPopup.showIMMsgDialog("提示","您即将重启游戏，是否确定？","确定", "再想想", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JiLibApplication.mJOneKeyGameManager.repairOneKeyGame(Config.getRepairGameRequest(), 2);
                            }
                        },null);
                    }
                });
                im_save_repair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mJiActivityPresenter.getUserCloudFileList(Config.getRepairOneKeyGame().getGameName());
                        archivesView.show();
                    }
                });
            }
        } else {
            // The hang-up button is shown only for time-based billing types.
            if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_TIME) {
                // 按时收费
                findViewById(R.id.im_gj).setVisibility(View.VISIBLE);
                findViewById(R.id.im_gj).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGJDialog(R.layout.layout_dialog_ji_put_there2);
                    }
                });
            } else {
                findViewById(R.id.im_gj).setVisibility(View.GONE);
            }

            im_toolbar_view.setGjVisible((JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_TIME));
        }
    }

    public void showGJDialog(int flayout) {
        new JIPopup(this).showPutThere(flayout, new JIPopup.PutThereListener() {
            @Override
            public void onSetting(int mHour, int mMinute) {
                // onSetting and onUse send the same close time; they differ only in isGJ, which is
                // false here and true in onUse.
                isGJ = false;
                mThisHour = mHour;
                mThisMinute = mMinute;
                // Converts the picked hours and minutes to milliseconds before handing them to the
                // presenter. Example: 1 h 30 min gives 3600000 + 1800000 = 5400000 ms. The
                // arithmetic is int, so it overflows past roughly 596 hours.
                mCloseTime = mHour * 60 * 60 * 1000 + mMinute * 60 * 1000;
                Timber.i("显示 定时关机 onSetting ------ " + mCloseTime);
                JiLibApplication.mJPresenter.setTimeToAutoClose(mCloseTime);
            }

            @Override
            public void onUse(int mHour, int mMinute) {
                isGJ = true;
                mThisHour = mHour;
                mThisMinute = mMinute;
                mCloseTime = mHour * 60 * 60 * 1000 + mMinute * 60 * 1000;
                Timber.i("显示 定时关机 onUse ------ " + mCloseTime);
                JiLibApplication.mJPresenter.setTimeToAutoClose(mCloseTime);
            }

            @Override
            public void onError(Object data) {
                toastMsg((String) data);
            }
        });
    }

    @Override
    public void getGameArchiveSuccess(List<Archive> list) {
        // A null list leaves the current archives unchanged.
        if (list != null) {
            archivesView.setArchives(list);
        }
    }

    @Override
    public void getGameArchiveFailed(String msg) {
        toastMsg(msg);
    }


    public void initToolBarListener() {
        im_toolbar_view.setToolbarListener(new ToolbarView.ToolbarListener() {
            @Override
            public void onClick(int type) {
                if (type == 1) {
                    iv_cursor.showCursor();
                    mComputerKeypadView.setHoverBox();
                    onTouch3Point(true);
                } else if (type == 3) {
                    showSetting();
                } else if (type == 6) {  // 定时关机
                    showGJDialog(R.layout.layout_dialog_ji_put_there2);
                } else if (type == 8) {
                    showQuickKeyPanel();
                } else if (type == 7) {
                    // Without a dpad helper the tap does nothing, and the toolbar stays visible.
                    if (mGameDpadViewHelper == null) return;
                    layout_im_tool.setVisibility(View.GONE);
                    Timber.i("im_toolbar_view GONE onclick TOOLBAR_GAME_DPAD");
                    im_toolbar_view.setVisibility(View.GONE);
                    iv_cursor.clearCursor();
                    fl_game_dpad.setVisibility(View.VISIBLE);
                    mGameDpadViewHelper.initData();
                } else if (type == 4) {    // 一键开启
                    JOneKeyGameManager.GameRequest request = (JOneKeyGameManager.GameRequest) getIntent()
                            .getSerializableExtra("gameRequest");
                    // With no launch game but a repair group present, the repair game and request
                    // from Config are used. mLaunchOneKeyGame must still be non-null, so this
                    // branch alone never lets the launch proceed.
                    if (mLaunchOneKeyGame == null && Config.getRepairGroupId() > 0) {
                        JConnectManager.mConnectedOneKeyGame = Config.getRepairOneKeyGame();
                        request = Config.getRepairGameRequest();
                    }
                    if (mLaunchOneKeyGame == null || request == null) {
                        toastMsg("未检测到游戏数据。");
                        return;
                    }

                    // Only games whose fromType is 0 or 1 are started; any other fromType is
                    // silently ignored.
                    JConnectManager.mConnectedOneKeyGame = mLaunchOneKeyGame;
                    int fromType = mLaunchOneKeyGame.getFromType();
                    if (fromType == 0
                            || fromType == 1) {
                        JiLibApplication.mJOneKeyGameManager.startOneKeyGame(request);
                    }
                } else if (type == 2) {
                    isHideAnalogKey = false;
                    ll_vkey_show_btn.setVisibility(View.GONE);
                    im_toolbar_view.setVisibility(View.GONE);
                    layout_im_tool.setVisibility(View.GONE);
                    quick_key.setVisibility(View.GONE);
                    fl_vkey.setVisibility(View.VISIBLE);
                    iv_cursor.clearCursor();
                    if (mVKeyHelper != null)
                        mVKeyHelper.showVKeyCommunity();
                } else if (type == 0) {
                    // A remote app finishes immediately and then posts the customer-service event.
                    // Otherwise the event and result code 9 are stored and a manual break is
                    // requested, so both are in place before the session ends.
                    if (JiLibApplication.isRemoteApp()) {
                        isUserOut = true;
                        finish();
                        EventBus.getDefault().post(new JIEvent(JIEvent.Event.GO_CUSTOMER_SERVICE, 0));
                    } else {
                        mJIEvent = new JIEvent(JIEvent.Event.GO_CUSTOMER_SERVICE, 0);
                        mResultCode = 9;
                        JiLibApplication.mJPresenter.requestManualBreak();
                    }
                } else if (type == 5) {
                    if (JiLibApplication.isRemoteApp()) {
                        Timber.i("TOOLBAR_DISEMBARK : remoteFinish");
                        remoteFinish(true, "");
                    }
                } else if (type == 9) {
                    backToCurrentRoom();
                } else if (type == 10) {
                    mJiActivityPresenter.getUserCloudFileList(Config.getRepairOneKeyGame().getGameName());
                    archivesView.show();
                } else if (type == 11) {
                    mJISetPopup.showIMMsgDialog("提示", "您即将重启游戏，是否确定？", "确定", "再想想", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JiLibApplication.mJOneKeyGameManager.repairOneKeyGame(Config.getRepairGameRequest(), 2);
                            }
                        }, null
                    );
                }
            }
        });
        im_back_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.i("im_back_room..........");
                backToCurrentRoom();
            }
        });
        quick_key.setClickListener(new QuickKeyView.OnItemClickListener() {
            @Override
            public void onClick(int clickId) {
                switch (clickId) {
                    case 0:
                        JPersenter.mouseSingleTapUp(cursorX, cursorY, 0, 0);
                        break;
                    case 1:
                        JPersenter.mouseSingleTapUp(cursorX, cursorY, 0, 1);
                        break;
                    case 2:
                        JiLibApplication.mJPresenter.mMouseMoved(currentMouseX, currentMouseY, 1, 0, 0);
                        break;
                    case 3:
                        JiLibApplication.mJPresenter.mMouseMoved(currentMouseX, currentMouseY, -1, 0, 0);
                        break;
                    case 4:
                        // The same item sends a press while dragging and a release otherwise, so a
                        // drag is a pair of clicks at the cursor position.
                        if (quick_key.isDrag) {  //     是否是拖拽
                            JiLibApplication.mJPresenter.mMousePressed(cursorX, cursorY, 0, 0);
                        } else {
                            JiLibApplication.mJPresenter.mMouseReleased(cursorX, cursorY, 0, 0);
                        }
                        break;
                    case 5:   //  Alt + Tab
                        // Alt is held while Tab is pressed and released, then Alt is released.
                        // Releasing in reverse order keeps the combo intact.
                        JiLibApplication.mJPresenter.mKeyPressed(56);
                        JiLibApplication.mJPresenter.mKeyPressed(15);
                        JiLibApplication.mJPresenter.mKeyReleased(15);
                        JiLibApplication.mJPresenter.mKeyReleased(56);
                        break;
                    case 6:
                        toggleSoftKbEntry();
                        break;
                    case 7: {
                        // Manual targeting ends first. An auto-type-in that did not come from the
                        // soft keyboard is toggled off. In any other case, an existing
                        // auto-type-in is ended and a fresh manual session begins.
                        if (mManualTargeting) {
                            endManualTargeting();
                        } else if (mAutoTypeInMode && !mSoftKbSession) {
                            endAutoTypeIn(true);
                        } else {
                            if (mAutoTypeInMode) {
                                endAutoTypeIn(true);
                            }
                            beginAutoTypeIn(false);
                            mManualSession = true;
                        }
                        break;
                    }
                    case 8: //   显示鼠标光标
                        updateShowCursor();
                        changeTouchMode(false);
                        iv_cursor.starMouseAni();
                        break;
                    case 9:
                        updateShowCursor();
                        changeTouchMode(true);
                        break;
                    case 10:
                        showAnalogKey(true);
                        break;
                    case 11:   //   功能面板
                        im_toolbar_view.setVisibility(View.VISIBLE);
                        if (!im_toolbar_view.isOpen()) {
                            im_toolbar_view.open();
                        }
                        break;
                    case 12:    //  Ctrl + C
                        sendKeyCombo(29, 46);
                        break;
                    case 13:    //  Ctrl + V
                        sendKeyCombo(29, 47);
                        break;
                    case 14:    //  Win + D
                        sendKeyCombo(219, 32);
                        break;
                    case 15:    //  Alt + F4
                        sendKeyCombo(56, 62);
                        break;
                    case 16:    //  Ctrl + Shift + Esc
                        sendKeyCombo(29, 42, 1);
                        break;
                    case 17:
                        if (mGameDpadViewHelper != null) {
                            layout_im_tool.setVisibility(View.GONE);
                            im_toolbar_view.setVisibility(View.GONE);
                            iv_cursor.clearCursor();
                            fl_game_dpad.setVisibility(View.VISIBLE);
                            mGameDpadViewHelper.initData();
                        }
                        break;
                    case 18:
                        // An unmoved pill is aligned to the quick dock top. If the dock is missing
                        // or not yet laid out, it falls back to 60 dp, rounded; at density 3 that
                        // is 180 px.
                        if (!mQuickExpandPillMoved) {
                            // 未拖动过时，按钮与快捷栏顶部对齐，取不到时默认 60dp
                            View qdock = findViewById(R.id.ll_quickdock);
                            int dockTop = qdock != null ? qdock.getTop() : 0;
                            if (dockTop <= 0) {
                                dockTop = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
                            }
                            FrameLayout.LayoutParams qp = (FrameLayout.LayoutParams) ll_quick_expand_btn.getLayoutParams();
                            qp.topMargin = dockTop;
                            ll_quick_expand_btn.setLayoutParams(qp);
                        }
                        im_toolbar_view.setVisibility(View.GONE);
                        layout_im_tool.setVisibility(View.GONE);
                        ll_quick_expand_btn.setVisibility(View.VISIBLE);
                        // A moved pill is repositioned after layout using its stored margins. The
                        // visibility check skips the move if the pill has been hidden before the
                        // post runs.
                        if (mQuickExpandPillMoved) {
                            ll_quick_expand_btn.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ll_quick_expand_btn.getVisibility() == View.VISIBLE) {
                                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll_quick_expand_btn.getLayoutParams();
                                        moveQuickExpandPill(ll_quick_expand_btn, lp.leftMargin, lp.topMargin);
                                    }
                                }
                            });
                        }
                        break;
                    case 19:
                        backToCurrentRoom();
                        break;
                    case 20:
                        if (JiLibApplication.isRemoteApp()) {
                            remoteFinish(true, "");
                        } else {
                            mJISetPopup.showGetOffMachine(hoursuuu, minutesuuu, null);
                        }
                        break;
                }
            }
        });
        quick_key.setBackRoomVisible(true);
        quick_key.setDisembarkVisible(true);
    }


    private void backToCurrentRoom() {
        // The event is stored before the break is requested so the break handling knows to return
        // to the current IM group's room.
        mJIEvent = new JIEvent(JIEvent.Event.GO_CURRENT_ROOM, JConnectManager.mConnectedIMGroupId);
        JiLibApplication.mJPresenter.requestManualBreak();
    }


    public static int transResolutionMode(int resolution) {
        // Only the pair of a 1080 setting and a screen width of 1440 maps to 1440; every other
        // value passes through unchanged. Example: (1080, width 1440) gives 1440, while (1080,
        // width 1366) gives 1080.
        return resolution == 1080 && mCurrentScreenWidth == 1440 ? 1440 : resolution;
    }

    private void showSetting() {
        JISettingEntity entity = new JISettingEntity();
        // The mode is captured before the dialog opens because onCurModel can switch isTouchMode
        // live. onSettingEnd uses this snapshot to tell whether the user came from touch mode.
        boolean tempIsTouchMode = isTouchMode;
        entity.setMouseMode(isTouchMode);
        if (JPersenter.mCurrentSelectServer != null) {
            entity.setServerName(JPersenter.mCurrentSelectServer.getName());
        }
        if (JiActivity.this.mLinkInfo != null) {
            entity.setMachineID(JiActivity.this.mLinkInfo.getMachineID() + "号");
        }
        mJISetPopup.show(entity, new JISetPopup.MouseModeSwListener() {
            @Override
            public void onCurModel(boolean mode) {   //  模式切换实时返回
                // The mode switch is run on the UI thread because it changes views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Timber.i("onCurModel ... ");
                        changeTouchMode(mode);
                    }
                });
            }
        }, new JISetPopup.SettingListener() {
            @Override
            public void onSettingEnd(JISettingEntity configEntity) {
                // The settings are written back only when the auto-change flag actually changed.
                // The whole config is serialized, with the flag stored as the string "1" or "0".
                if (configEntity.isAutoChangeUbt() != JPersenter.mUserSettingConfig.isAutoChange()) {
                    JPersenter.mUserSettingConfig.is_auto_change_billing = configEntity.isAutoChangeUbt() ? "1" : "0";
                    String settingJson = new Gson().toJson(JPersenter.mUserSettingConfig, new TypeToken<UserSettingConfig>() {
                    }.getType());
                    Timber.i("onSettingEnd setUserConfigSetting");
                    JiLibApplication.mJPresenter.setUserConfigSetting("is_auto_change_billing", settingJson);
                }

                // In mouse mode the chosen JR mouse mode is applied, and the cursor animation
                // plays only when the session started in touch mode. In touch mode the mouse mode
                // is forced to 1 and the choice is only saved.
                if (!isTouchMode) {   // 当前是鼠标模式
                    changeMouseMode(configEntity.getMouseModeJR() != 0 ? 1 : 0);
                    if (tempIsTouchMode) {
                        iv_cursor.starMouseAni();
                    }
                } else {    //  当前是触屏模式
                    changeMouseMode(1);
                    SPUtil.setMouseMode(configEntity.getMouseModeJR());
                }
                // The stored mode is translated first so it can be compared with the value the
                // settings dialog reports. Otherwise a 1440-wide session would always look
                // changed.
                int currentRes = transResolutionMode(mCurrentScreenMode);
                // The resolution is only sent when it differs and mPlayState is not 1. Values
                // other than 1050, 768 and 1080 send nothing, but the pending resolution is still
                // cleared.
                if (configEntity.getResolution() != currentRes && JConnectManager.mPlayState != 1) {    // 将要设置的分辨率  和当前分辨率不同
                    if (configEntity.getResolution() == 1050) {
                        JiLibApplication.mJPresenter.setCurrentResolution(1680, 1050);
                    } else if (configEntity.getResolution() == 768) {
                        JiLibApplication.mJPresenter.setCurrentResolution(1366, 768);
                    } else if (configEntity.getResolution() == 1080) {
                        JiLibApplication.mJPresenter.setCurrentResolution(1920, 1080);
                    }
                    Config.clearPendingResolution();
                }
                // The resolution is read back again one second later so the displayed value
                // follows a change that was just requested. A resolution is also requested right
                // after the dialog opens.
                JiLibApplication.mAppHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JiLibApplication.mJPresenter.getCurrentResolution();
                    }
                }, 1000);
                mComputerKeypadView.setKeyboardAlpha();
                setCurFpsState();
                toastMsg("设置成功");
            }
        });
        JiLibApplication.mJPresenter.getCurrentResolution();
    }

    /** true = 有可用的修复游戏数据；false = 隐藏存档修复与重启入口 */
    public boolean checkRepair() {
        JOneKeyGameManager.GameRequest request = Config.getRepairGameRequest();
        OneKeyGame repairGame = Config.getRepairOneKeyGame();
        Timber.i("checkRepair request :" + request);
        Timber.i("checkRepair oneKeyGame :" + repairGame);
        // The repair and reboot entries are hidden when either piece of repair data is missing or
        // when the game's repair value is 0. They are never shown again here.
        if (repairGame == null || request == null || repairGame.getRepair() == 0) {
            Timber.i("checkRepair # 未检测到游戏数据");
            im_save_repair.setVisibility(View.GONE);
            im_reboot.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * 当前连接的是游戏卡时，缓存未命中则请求修复用的游戏信息
     */
    public void hydrateRepairGameData() {
        IndexConfigImg cfg = JConnectManager.mCurrentConnectedImg;
        // Only game cards with a positive game id are considered. No request is made when the
        // cached repair game already has the same id.
        if (cfg == null || !cfg.isGame() || cfg.getGame_id() <= 0) {
            Timber.i("hydrateRepairGameData skip card:" + cfg);
            return;
        }
        OneKeyGame cached = Config.getRepairOneKeyGame();
        if (cached != null && cached.getId() == cfg.getGame_id()) {
            Timber.i("hydrateRepairGameData cached-hit gid:" + cfg.getGame_id());
            return;
        }
        Timber.i("hydrateRepairGameData gid:" + cfg.getGame_id() + " cached:" + cached);
        mJiActivityPresenter.getRepairGameInfo(cfg.getGame_id());
    }

    @Override
    public void getRepairGameInfoSuccess(OneKeyGame oneKeyGame) {
        IndexConfigImg cfg = JConnectManager.mCurrentConnectedImg;
        // Results are dropped if the connected card has changed since the request, so stale data
        // is never cached for another game.
        if (oneKeyGame == null || cfg == null || oneKeyGame.getId() != cfg.getGame_id()) {
            return;
        }
        JOneKeyGameManager.GameRequest request = JOneKeyGameManager.buildHydrateGameRequest(oneKeyGame);
        if (request == null) {
            return;
        }
        // The repair data is stored before the left toolbar is rebuilt, so the rebuild can see it.
        Config.setRepairGameServer(JConnectManager.mConnectedIMGroupId, oneKeyGame, request);
        Timber.i("getRepairGameInfoSuccess hydrate:" + oneKeyGame);
        initLeftToolBar();
    }

    @Override
    public void getRepairGameInfoFailed(String msg) {
        Timber.i("getRepairGameInfoFailed:" + msg);
    }

    public void timeCalculate(long times) {
        // Splits a count of seconds into whole days, leftover hours and leftover minutes; days are
        // dropped from the display. Example: 90061 s gives 1 day, 1 hour, 1 minute, 1 second, and
        // strTime becomes "01:01". A negative input yields negative fields.
        long actday = times / (60 * 60 * 24);
        // 小时 ：取模运算 1天=24小时
        hoursuuu = times / (60 * 60) - (actday * 24);
        // 分  ：取模运算 1小时=60分
        minutesuuu = times / (60) - (actday * 24 * 60) - (hoursuuu * 60);
        // 秒时：取模运算 1分=60秒
        secondsuuu = times % 60;

        // Only hours and minutes are shown, zero-padded to two digits; seconds are kept in
        // secondsuuu but not displayed.
        strTime = String.format(Locale.CHINA, "%02d:%02d", hoursuuu, minutesuuu);
        im_toolbar_view.setDurationUse(hoursuuu, minutesuuu);
    }

    /**
     * Pointer icons need API 24 or newer; on older versions nothing happens. The hotspot is always
     * 0,0, and hotX and hotY are not used. A null bitmap restores the system arrow.
     */
    private void setPoint(Bitmap bitmap, int hotX, int hotY) {
        if (Build.VERSION.SDK_INT >= 24) {
            if (bitmap != null) {
                rl_cursor.setPointerIcon(PointerIcon.create(bitmap, 0, 0));
            } else {
                rl_cursor.setPointerIcon(PointerIcon.getSystemIcon(this, PointerIcon.TYPE_ARROW));
            }
        }
    }

    protected void initViews() {
        setContentView(R.layout.activity_ji);
        mAspectRatioMode = Config.getAspectRatioMode();
        v_reconnect = findViewById(R.id.v_reconnect);
        v_reconnect.setOnClickListener(this);

        ll_tv_stop = findViewById(R.id.ll_tv_stop);
        ll_tv_close = findViewById(R.id.ll_tv_close);
        ll_tv_close.setOnClickListener(this);

        ll_tv_stop.setOnClickListener(this);
        tv_reconnect_cancel = findViewById(R.id.tv_reconnect_cancel);
        tv_reconnect_cancel.setOnClickListener(this);
        if (JiLibApplication.isRemoteApp()) {
            tv_reconnect_cancel.setText("断开");
        }

        tv_reconnect_count = findViewById(R.id.tv_reconnect_count);
        ll_tv_menu = findViewById(R.id.ll_tv_menu);

        et_localTypeIn = findViewById(R.id.et_localTypeIn);
        et_localTypeIn.setHorizontallyScrolling(false);
        et_localTypeIn.setMaxLines(Integer.MAX_VALUE);
        et_localTypeIn.addTextChangedListener(new LocalTypeTextWatcher(this, et_localTypeIn, 200));
        et_localTypeIn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With the field empty, Backspace cannot delete anything locally, so it is sent to
                // the remote side as a stream call with an empty string and 1, and the key is
                // consumed.
                if (mAutoTypeInMode && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                        && et_localTypeIn.getText().length() == 0) {
                    JiLibApplication.mJPresenter.inputTextStream("", 1);
                    return true;
                }
                return false;
            }
        });
        et_localTypeIn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on an empty local field sends scancode 28 to the remote; with text
                    // present, Done is consumed and sends nothing.
                    if (et_localTypeIn.getText().toString().isEmpty()) {
                        JiLibApplication.mJPresenter.localTypeInKey(28);
                    }
                    return true;
                }
                return false;
            }
        });
        ll_localTypeIn = findViewById(R.id.ll_localTypeIn);
        ll_localTypeIn.setOnClickListener(this);
        tv_localTypeIn_ok = findViewById(R.id.tv_localTypeIn_ok);
        tv_localTypeIn_ok.setOnClickListener(this);
        tv_localTypeIn_dismiss = findViewById(R.id.tv_localTypeIn_dismiss);
        tv_localTypeIn_dismiss.setOnClickListener(this);
        iv_localTypeIn_change = findViewById(R.id.iv_localTypeIn_change);
        iv_localTypeIn_change.setOnClickListener(this);

        et_autoTypeIn = findViewById(R.id.et_autoTypeIn);
        et_autoTypeIn.addTextChangedListener(new LocalTypeTextWatcher(this, et_autoTypeIn, 200));
        et_autoTypeIn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Any pending IME composition is committed before scancode 28 so the remote
                    // receives the text ahead of the key.
                    flushPendingComposition();
                    JiLibApplication.mJPresenter.localTypeInKey(28);
                    return true;
                }
                return false;
            }
        });
        et_autoTypeIn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mAutoTypeInMode && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL
                        && et_autoTypeIn.getText().length() == 0) {
                    JiLibApplication.mJPresenter.inputTextStream("", 1);
                    return true;
                }
                return false;
            }
        });

        tv_key_toast = findViewById(R.id.tv_key_toast);
        tv_progress = findViewById(R.id.tv_progress);
        common_loading_msg = findViewById(R.id.common_loading_msg);
        if (JiLibApplication.isRemoteApp()) {
            common_loading_msg.setText("正在连接");
        }
        dialog_pay = findViewById(R.id.dialog_pay1);
        dialog_pay2 = findViewById(R.id.dialog_pay2);
        dialog_pay3 = findViewById(R.id.dialog_pay3);

        ll_connecting = findViewById(R.id.ll_connecting);
        layout_loading = findViewById(R.id.layout_loading);
        jiSeekBarView = findViewById(R.id.jiSeekBarView);
        mIdAuthDialog = JiLibApplication.getInstance().mDialogUtil.createCenterDialog(this, R.layout.layout_dialog_idcard_auth_in_j);
        mIdAuthDialog.popupInfo.isDismissOnBackPressed = false;
        mIdAuthDialog.popupInfo.isDismissOnTouchOutside = false;
        // The ID check dialog cannot be dismissed with Back or an outside touch, and it is half
        // the screen width wide.
        mIdAuthDialog.popupInfo.popupWidth = ScreenUtils.getScreenWidth() / 2;
        mIdAuthDialog.iCustomData.addClickListener(R.id.tv_auth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelConnect();
            }
        });

        mIdAuthDialog.iCustomData.addClickListener(R.id.tv_disconnect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiLibApplication.mJConnectManager.disConnect();
            }
        });

        amplificationInputView = findViewById(R.id.amplificationInputView);
        amplificationInputView.setListener(new AmplificationInputView.InputListener() {
            @Override
            public void onSuccess(int width, int height) {
                // A surface already zoomed through the gesture binder is reset before the
                // amplification view enlarges it, so the two scalings do not stack.
                if (bind != null && bind.getScale() > 1.0f) {
                    bind.reset();
                }
                amplificationInputView.enlarge(mSurface, width, height);
                mComputerKeypadView.showKeyboard();
            }

            @Override
            public void onCancel() {
                mComputerKeypadView.showKeyboard();
            }
        });

        btn_connect_cancel = findViewById(R.id.btn_connect_cancel);

        iv_cursor = findViewById(R.id.iv_cursor);
        fl_progress = findViewById(R.id.fl_progress);

        fl_vkey = findViewById(R.id.fl_vkey);
        fl_vkey.setOnClickListener(this);
        ll_vkey_show_btn = findViewById(R.id.ll_vkey_show_btn);
        tv_vkey_show = findViewById(R.id.tv_vkey_show);
        tv_vkey_show.setOnClickListener(this);

        iv_vkey_show_collapse = findViewById(R.id.iv_vkey_show_collapse);
        iv_vkey_show_collapse.setOnClickListener(this);
        ll_quick_expand_btn = findViewById(R.id.ll_quick_expand_btn);
        tv_quick_expand = findViewById(R.id.tv_quick_expand);
        mQuickExpandTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        ll_quick_expand_btn.setOnTouchListener(mQuickExpandTouchListener);


        fl_game_dpad = findViewById(R.id.fl_game_dpad);
        fl_game_dpad.setOnClickListener(this);
        fl_one_key_game = findViewById(R.id.fl_one_key_game);


        touch_mode_view = findViewById(R.id.touch_mode_view);


        layout_keyboard = findViewById(R.id.layout_keyboard);





        mSurface = findViewById(R.id.surface);

        mZoomHelper = new JiTextInputZoomHelper(this, mSurface);
        mZoomHelper.setOnKeyboardHiddenListener(new Runnable() {
            @Override
            public void run() {
                // When the keyboard reports hidden during a soft-keyboard session, the session
                // stays open; only a plain auto-type-in session ends here.
                if (mAutoTypeInMode && mSoftKbSession) {
                    Timber.i("softKb session: keep alive on phantom kb hidden");
                    return;
                }
                if (mAutoTypeInMode) endAutoTypeIn(true);
            }
        });

        fl_targetPick = findViewById(R.id.fl_targetPick);
        fl_targetPick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mTargetDownX = ev.getRawX();
                    mTargetDownY = ev.getRawY();
                    return true;
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    float dx = ev.getRawX() - mTargetDownX;
                    float dy = ev.getRawY() - mTargetDownY;
                    // A tap counts as a target pick only when the finger moved less than 40 px
                    // between down and up (squared distance under 1600); a longer move just
                    // cancels targeting.
                    if (dx * dx + dy * dy < 40f * 40f) {
                        final float px = ev.getRawX();
                        final float py = ev.getRawY();
                        // The targeting flags are copied before endManualTargeting clears them,
                        // because the delayed pick needs to know what the tap was for.
                        final boolean forSoftKb = mTargetingSoftKb;
                        final boolean forZoom = mTargetingForZoom;
                        mPickPending = true;
                        mPickPendingSoftKb = forSoftKb;
                        endManualTargeting();
                        updateQuickKeyImeState();
                        // The pick waits 350 ms after targeting ends. mPickPending stays true for
                        // that time so the quick-key IME state can show that a pick is still
                        // pending.
                        v.postDelayed(new Runnable() {
                            @Override public void run() {
                                mPickPending = false;
                                if (forZoom) pickTargetAndZoom(px, py);
                                else pickTargetAndBegin(px, py, forSoftKb);
                                updateQuickKeyImeState();
                            }
                        }, 350);
                    } else {
                        endManualTargeting();
                    }
                    return true;
                }
                return false;
            }
        });

        ll_panHint = findViewById(R.id.ll_panHint);
        tv_panHint = findViewById(R.id.tv_panHint);
        ivPanHintClose = findViewById(R.id.iv_panhint_close);
        ivPanHintClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanHint();
                showZoomHintCloseDialog();
            }
        });






        layout_session_row1 = findViewById(R.id.layout_session_row1);

        layout_zoomtoggle_btn = findViewById(R.id.layout_zoomtoggle_btn);
        tv_zoomtoggle = findViewById(R.id.tv_zoomtoggle);
        layout_zoomtoggle_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                toggleZoomReduced();
            }
        });

        layout_pan_btns = findViewById(R.id.layout_pan_btns);
        layout_panup_btn = findViewById(R.id.layout_panup_btn);
        layout_pandown_btn = findViewById(R.id.layout_pandown_btn);
        viewDividerRow1 = findViewById(R.id.view_divider_row1);
        viewDividerRow2 = findViewById(R.id.view_divider_row2);
        View.OnClickListener mPanDirection = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Each pan button moves the view by 10% of the display height; for example, a 1080
                // px tall display gives a 108 px step.
                float step = getResources().getDisplayMetrics().heightPixels * 0.1f;
                if (mZoomHelper != null) {
                    mZoomHelper.nudgePan(0, v.getId() == R.id.layout_panup_btn ? -step : step);
                }
            }
        };
        layout_panup_btn.setOnClickListener(mPanDirection);
        layout_pandown_btn.setOnClickListener(mPanDirection);
        layout_exit_btn = findViewById(R.id.layout_exit_btn);
        layout_exit_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                endAutoTypeIn(true);
            }
        });

        tv_pickHint = findViewById(R.id.tv_pickHint);
        tv_pickHint.setOnTouchListener(new View.OnTouchListener() {
            float pickHintLastX = 0f, pickHintLastY = 0f;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    pickHintLastX = event.getRawX();
                    pickHintLastY = event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float dx = event.getRawX() - pickHintLastX;
                    float dy = event.getRawY() - pickHintLastY;
                    pickHintLastX = event.getRawX();
                    pickHintLastY = event.getRawY();
                    tv_pickHint.setTranslationX(tv_pickHint.getTranslationX() + dx);
                    tv_pickHint.setTranslationY(tv_pickHint.getTranslationY() + dy);
                }
                return true;
            }
        });

        layout_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.i("layout_keyboard onClick");
                if (fl_vkey.getVisibility() == View.GONE) {
                    Timber.i("quick_key VISIBLE");
                    showQuickKeyPanel();
                }
                if (mVKeyHelper.isCustomVkeyMode) {
                    mVKeyHelper.v_custom_vkey_key.setEnabled(true);
                }
                onTouch3Point();
            }
        });
        mComputerKeypadView = findViewById(R.id.mComputerKeypadView);
        mUIHelper.setupComputerKeypadView(mComputerKeypadView);
        mComputerKeypadView.setListener(new ComputerKeypadView.KeyboardListener() {
            @Override
            public void actionDownSuccess(int SCANCODE) {

                // -3 is a combined key: it presses 29 then 42 and releases them in reverse order.
                // Every other code is translated with switchScanCode first.
                if (SCANCODE == -3) {
                    JiLibApplication.mJPresenter.mKeyPressed(29);
                    JiLibApplication.mJPresenter.mKeyPressed(42);
                    JiLibApplication.mJPresenter.mKeyReleased(42);
                    JiLibApplication.mJPresenter.mKeyReleased(29);
                } else {
                    JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(SCANCODE));
                }
            }

            @Override
            public void actionCancelSuccess(int SCANCODE) {
                Log.i("actionCancelSuccess", SCANCODE + "");
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(SCANCODE));
            }

            @Override
            public void showTypewriting() {
                vShowTypeWriting();
            }

            @Override
            public void hideView() {
                Timber.i("hideView....");
                amplificationInputView.reduction(mSurface);
                if (isShowOnVKey) {
                    isShowOnVKey = false;
                    fl_vkey.setVisibility(View.VISIBLE);
                }
                // When the computer keypad is closed, a soft-keyboard session ends as well.
                if (mAutoTypeInMode && mSoftKbSession) {
                    endAutoTypeIn(true);
                }
            }

            @Override
            public void showView() {
                if (fl_vkey != null) {
                    // The visibility of the virtual-key layer is saved while the keypad is up, and
                    // hideView restores it only if it was visible before.
                    isShowOnVKey = fl_vkey.getVisibility() == View.VISIBLE;
                    if (isShowOnVKey) fl_vkey.setVisibility(View.GONE);
                }
            }

            @Override
            public void swHoverBox(boolean isGone) {
                Timber.i("swHoverBox isGone:" + isGone + " " + JiLibApplication.APP_MODE + " " + JConnectManager.mPlayState + " " + mLaunchVKeySearchLabel);
                if (isGone && JiLibApplication.APP_MODE == 0) {
                    Timber.i("swHoverBox... VISIBLE");
                    showQuickKeyPanel();
                } else {
                    Timber.i("swHoverBox... GONE");
                    if (quick_key != null) {
                        quick_key.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void showHelpGuide() {
                mComputerKeypadView.hideKeyboard();
                showComputerGuideHelper(true);
            }

            @Override
            public void goSetting() {
                amplificationInputView.reduction(mSurface);
                iv_cursor.clearCursor();
                layout_keyboard.setVisibility(View.GONE);
                showSetting();
            }

            @Override
            public void onZoomClick(View view) {
                // During a soft-keyboard session the zoom button switches session zoom instead of
                // opening the amplification input view.
                if (mAutoTypeInMode && mSoftKbSession) {
                    toggleSoftKbZoom();
                    return;
                }
                mComputerKeypadView.hideKeyboard();
                amplificationInputView.initView();
                amplificationInputView.setVisibility(View.VISIBLE);
            }
        });
        fl_guide_root = findViewById(R.id.fl_guide_root);

        rl_cursor = findViewById(R.id.fl_root);
        rl_cursor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 只有尺寸真正变化才处理
                int width = right - left;
                int height = bottom - top;
                // Layout passes with zero or negative size are ignored so the static size never
                // becomes 0; the surface setup waits on a non-zero size.
                if (width <= 0 || height <= 0) {
                    return;  // 忽略无效尺寸
                }
                // 与上次记录的有效尺寸对比
                boolean sizeUnchanged = (width == mJiActivityWidth && height == mJiActivityHeight);
                mJiActivityWidth = width;
                mJiActivityHeight = height;
                // The surface layout, input mappers and presenter are updated only when the size
                // really changes, which keeps repeated layout passes from resending the same size.
                if (!sizeUnchanged) {
                    applySurfaceLayout(true);
                    if (JiLibApplication.mJTVBox != null) {
                        JiLibApplication.mJTVBox.setSurfaceWH(mJiActivityWidth, mJiActivityHeight);
                    }

                    if (JiLibApplication.evdev != null) {
                        JiLibApplication.evdev.setSurfaceWH(mJiActivityWidth, mJiActivityHeight);
                    }

                    if (JiLibApplication.mJPresenter != null) {
                        JiLibApplication.mJPresenter.setDeviceScreenWH(mJiActivityWidth, mJiActivityHeight);
                    }
                    // A quick-expand pill that the user has dragged is put through
                    // moveQuickExpandPill again after a resize, using its current margins.
                    if (mQuickExpandPillMoved && ll_quick_expand_btn != null && ll_quick_expand_btn.getVisibility() == View.VISIBLE) {
                        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll_quick_expand_btn.getLayoutParams();
                        moveQuickExpandPill(ll_quick_expand_btn, lp.leftMargin, lp.topMargin);
                    }
                }
            }
        });


        im_toolbar_view = findViewById(R.id.im_toolbar_view);
        Timber.i("im_toolbar_view : " + im_toolbar_view.getVisibility());
        if (JiLibApplication.isRemoteApp()) {
            im_toolbar_view.setShowMode(2);
        } else {
            im_toolbar_view.setShowMode(JConnectManager.mPlayState);
        }

        quick_key = findViewById(R.id.quick_key);
        quick_key.setOnVisibilityChangeListener(new QuickKeyView.OnVisibilityChangeListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                // visibility: View.GONE=8, View.INVISIBLE=4, View.VISIBLE=0
                if (visibility == View.VISIBLE) {
                    ll_quick_expand_btn.setVisibility(View.GONE);
                }
                applySurfaceLayout(false);
            }
        });

        im_back_room = findViewById(R.id.layout_btn_back_room);

        im_save_repair = findViewById(R.id.im_save_repair);




        im_reboot = findViewById(R.id.im_reboot);

        layout_im_tool = findViewById(R.id.layout_im_tool);
        layout_im_tool_jy = findViewById(R.id.layout_im_tool_jy);
        layout_im_tool_game = findViewById(R.id.layout_im_tool_game);

        tv_show_fps = findViewById(R.id.tv_show_fps);
        tv_net_delay = findViewById(R.id.tv_net_delay);

        initLoading();
        initToolBarListener();
        initArchive();
        Timber.i("JConnectManager.mPlayState # " + JConnectManager.mPlayState);

        ll_change_tip = findViewById(R.id.ll_change_tip);
        Timber.i("ll_change_tip:" + ll_change_tip);
        ll_change_tip_change = findViewById(R.id.ll_change_tip_change);
        tv_change_tip = findViewById(R.id.tv_change_tip);

        // Runs after the first layout so the width and height read here are real; helpers that
        // need the screen size are created here rather than directly in initViews.
        rl_cursor.post(new Runnable() {
            @Override
            public void run() {
                mJiActivityWidth = rl_cursor.getWidth();
                mJiActivityHeight = rl_cursor.getHeight();
                Timber.i("rl_cursor w,h ：" + mJiActivityWidth + " " + mJiActivityHeight);
                im_toolbar_view.setView(im_toolbar_view.curView);
                Timber.i("fl_vkey:::" + fl_vkey);
                mUIHelper.onRlCursorReady(fl_vkey);
                if (!JiLibApplication.isRemoteApp()) {
                    mGameDpadViewHelper = new GameDpadViewHelper(JiActivity.this, fl_game_dpad) {
                        @Override
                        public void close() {
                            super.close();
                            iv_cursor.showCursor();
                            showQuickKeyPanel();
                        }
                    };
                }
                mVKeyGuideHelper = new JiActivityVKeyGuideHelper(JiActivity.this);
                mVKeyHelper.setVKeyGuideHelper(mVKeyGuideHelper);
                mVKeyHelper.setKeypadCommListener(new BaseVKeyViewHelper.KeypadCommListener() {
                    @Override
                    public void onHide() {
                        if (viewToolbar.getVisibility() == View.INVISIBLE) {
                            viewToolbar.showToolbar();
                        }
                    }
                });

                mComputerGuideHelper = new ComputerKeyBoardGuideHelper(JiActivity.this);
                // The zoom controls get the real screen size only when APP_MODE is 0; in any other
                // mode they get 0 x 0.
                if (JiLibApplication.APP_MODE == 0) {
                    mZoomConsView.setScreenSize(mJiActivityWidth, mJiActivityHeight);
                } else {
                    mZoomConsView.setScreenSize(0, 0);
                }
            }
        });


        ll_notice = findViewById(R.id.ll_notice);

        tv_notice = findViewById(R.id.tv_notice);
         /**
         * 比例设置
         */
        mZoomConsView = findViewById(R.id.zoom_cons);
        mZoomConsView.setClick(new ZoomConsView.ZoomClick() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.iv_zoom_hand) {
                    //是否启用图片手势
                    if (mZoomConsView.isOpenHandScale) {
                        isOpenScale = true;
                        touch_mode_view.setProhibit(true);
                    } else {
                        isOpenScale = false;
                        touch_mode_view.setProhibit(false);
                    }

                } else if (i == R.id.iv_zoom_set) {
                    isOpenScale = false;
                    mZoomConsView.setZoomConsVisibility(false);
                    touch_mode_view.setProhibit(false);
                    Timber.i("Surface Trans:" + mSurfaceTranslationX + " " + mSurfaceTranslationY);
                    //返回
                    if (bind != null && bind.getScale() > 1.0f) { //放大可见
                        viewToolbar.showToolbar();
                    } else {
                        if (bind != null) bind.reset();
                        // The virtual-key layer comes back only if it holds content: at least one
                        // child in the main container, or more than one in the preview container.
                        if ((mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null && mVKeyHelper.fl_vkey_container.getChildCount() > 0) ||
                                (mVKeyHelper != null && mVKeyHelper.fl_vkey_preview_container != null && mVKeyHelper.fl_vkey_preview_container.getChildCount() > 1)) {
                            if (fl_vkey.getVisibility() != View.VISIBLE) {
                                fl_vkey.setVisibility(View.VISIBLE);
                                quick_key.setVisibility(View.GONE);
                                layout_im_tool.setVisibility(View.GONE);
                                isInVKeyMode = true;
                            }
                        }
                    }
                } else if (i == R.id.iv_zoom_big) {
                    // Each press scales by 1.2 or 0.8 around the centre, so one zoom-in followed
                    // by one zoom-out gives 0.96, not 1.0.
                    bind.centerScale(1.2f);
                } else if (i == R.id.iv_zoom_small) {
                    bind.centerScale(.8f);
                } else if (i == R.id.iv_zoom_reset) {
                    bind.reset();
                }
            }

        });
        viewToolbar = findViewById(R.id.view_toolbar);
        viewToolbar.setListener(new cn.soltenex.android.views.ToolbarView.ToolListener() {
            @Override
            public void onClickLeft() {
                if (bind != null) bind.reset();
                viewToolbar.setVisibility(View.GONE);
                mZoomConsView.setZoomConsVisibility(false);
                isOpenScale = false;
                if ((mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null && mVKeyHelper.fl_vkey_container.getChildCount() > 0) ||
                        (mVKeyHelper != null && mVKeyHelper.fl_vkey_preview_container != null && mVKeyHelper.fl_vkey_preview_container.getChildCount() > 1)) {
                    if (fl_vkey.getVisibility() != View.VISIBLE) {
                        fl_vkey.setVisibility(View.VISIBLE);
                        quick_key.setVisibility(View.GONE);
                        layout_im_tool.setVisibility(View.GONE);
                        isInVKeyMode = true;
                    }
                }
            }

            @Override
            public void onClickRight() {
                isOpenScale = true;
                viewToolbar.setVisibility(View.GONE);
                mZoomConsView.setZoomConsVisibility(true);
                touch_mode_view.setProhibit(true);
            }
        });


        tv_notice.setStopListener(new JTextScroll.OnStopListener() {
            @Override
            public void onStop() {
                ll_notice.setVisibility(View.INVISIBLE);
            }
        });

        touch_mode_view.setOnTouchModeListener(new TouchModeView.OnTouchModeListener() {

            @Override
            public void onProhibit(MotionEvent event) {
                Timber.i("处理缩放.........isOpenScale:" + isOpenScale);
                Timber.i("处理缩放.........mZoomConsView.isOpenHandScale:" + mZoomConsView.isOpenHandScale);
                //图片缩放
                if (isOpenScale && mZoomConsView.isOpenHandScale && (!mAutoTypeInMode)) {
                    bind.postEvent(event);
                } else {
                    touch_mode_view.setProhibit(false);
                    touch_mode_view.onTouchEvent(event);
                }
            }


            @Override
            public boolean onDirectPinch(MotionEvent event) {
                // Once the base conditions stop allowing a pinch, any gesture already running is
                // cancelled so the binder is not left in the middle of a zoom.
                if (!directPinchBaseAllowed()) {
                    if (mDirectPinchActive && bind != null) bind.cancelGesture();
                    mDirectPinchActive = false;
                    return false;
                }
                final int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_POINTER_DOWN
                        && event.getPointerCount() == 2 && !mDirectPinchActive) {
                    mDirectPinchActive = true;
                    mDirectPinchZoomed = false;
                }
                if (!mDirectPinchActive) return false;
                // bind is dereferenced here without a null check, so this relies on the surface
                // having been created and bound before a two-finger pinch arrives.
                bind.postEvent(event);
                if (action == MotionEvent.ACTION_POINTER_UP) {
                    bind.cancelGesture();
                    mDirectPinchActive = false;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mDirectPinchActive = false;
                } else if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 3) {
                    bind.cancelGesture();
                    mDirectPinchActive = false;
                    return false;
                }
                return true;
            }

            //鼠标左键点击
            @Override
            public void onLeftMouseClick(MotionEvent event) {
                if(isLockScreen) return;
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);
                upDataCursorImageByAbs(x, y);
                // The absolute position is sent with its negation as the last two arguments, in
                // the same way as all the other touch-mouse callbacks here.
                JiLibApplication.mJPresenter.mMouseMoved(x, y, currentMouseZ, -x, -y);
                mouseSingleTapUp(x, y, 0, 0);
            }

            //鼠标右键点击
            @Override
            public void onRightMouseClick(MotionEvent event) {
                if(isLockScreen) return;
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);
                JiLibApplication.mJPresenter.mMouseMoved(x, y, currentMouseZ, -x, -y);
                mouseSingleTapUp(x, y, 0, 1);
                if (isTouchMode) {
                    upDataCursorImageByAbs(x, y);
                    Timber.i("Touch gen right mouse click at " + x + "," + y);
                }
            }

            //鼠标左键双击
            @Override
            public void onLeftMouseDoubleClick(MotionEvent event) {
                if(isLockScreen) return;
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);
                JiLibApplication.mJPresenter.mMouseMoved(x, y, currentMouseZ, -x, -y);
                mouseSingleTapUp(x, y, 0, 0);
                // When right-button touch mode is on, a second tap-up is sent to make up the
                // double click.
                if (isTouchModeByRight) {
                    mouseSingleTapUp(x, y, 0, 0);
                }
            }

            //鼠标左键长按
            @Override
            public void onLeftMouseLongClick(MotionEvent event) {
                if(isLockScreen) return;
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);
                JiLibApplication.mJPresenter.mMouseMoved(x, y, currentMouseZ, -x, -y);
                JiLibApplication.mJPresenter.mMousePressed(x, y, 0, 0);
            }

            //鼠标拖动之后手指离开屏幕
            @Override
            public void onMouseRelease(MotionEvent event) {
                if(isLockScreen) return;
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);
                JiLibApplication.mJPresenter.mMouseMoved(x, y, currentMouseZ, -x, -y);
                JiLibApplication.mJPresenter.mMouseReleased(x, y, 0, 0);
            }

            //鼠标左键拖动
            @Override
            public void onLeftMouseMove(MotionEvent event) {
                if(isLockScreen) return;
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);
                Timber.i("onLeftMouseMove %d,%d session=%s", x, y, mAutoTypeInMode);
                JiLibApplication.mJPresenter.mMouseMoved(x, y, currentMouseZ, -x, -y);
            }

            //三指触摸
            @Override
            public void onKeyBoardListener() {
                Timber.i("threeFinger -> toggleSoftKbEntry session=" + mAutoTypeInMode + "/" + mSoftKbSession);
                toggleSoftKbEntry();
            }

        });

        dialog_pay2.setOnClickListener(this);
        btn_connect_cancel.setOnClickListener(this);
        mSurfaceHolder = mSurface.getHolder();
        Timber.i("set IsJiActivityLive true");
        // The presenter is marked live before the cursor listener is registered and before any
        // missed connect event is replayed.
        JiLibApplication.mJPresenter.IsJiActivityLive = true;
        /**
         * 初始化光标绘制事件
         */
        JiLibApplication.mJPresenter.setJCursorListener(this);

        // A gameSvcConnectSuccess that arrived before this activity existed is replayed here; it
        // is posted so it runs after initViews finishes, and the isGameSvcConnected check keeps it
        // from running twice if the live callback got in first.
        if (JiLibApplication.mJPresenter.consumeMissedGameSvcConnectSuccess()) {
            Timber.i("onCreate 消费滞留的gameSvcConnectSuccess，补跑连接成功业务");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isGameSvcConnected) {
                        onGameSvcConnectSuccess(0);
                    }
                }
            });
        }


        // mInputMode 0 uses the regular cursor image; any other value uses the input image.
        if (mInputMode == 0) {
            mCursorImage = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cursor);
        } else {
            mCursorImage = BitmapFactory.decodeResource(getResources(), R.mipmap.intput1);
        }
        iv_cursor.setImageBitmap(mCursorImage);

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                isSurfaceDestroy = false;

                // surface 已重建：撤销待执行的复苏任务
                mSurfaceLostAt = 0;
                // A recreated surface means the blank period is over, so mSurfaceLostAt goes back
                // to 0 and the pending revive task from surfaceDestroyed is dropped.
                mHandler.removeCallbacks(mSurfaceReviveTask);

                Timber.i("mSurface surfaceCreated:" + surfaceHolder.getSurface());
                // Audio playback runs on its own thread and is started again on every surface
                // creation; a -1 result or an exception is only logged.
                java.lang.Thread audioThread = new java.lang.Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if (JiLibApplication.mJPresenter.playAudio() == -1) {
                                Timber.i("playAudio error");
                            }
                        } catch (Exception e) {
                            Timber.i("Play audio exception: " + e.toString());
                        }
                    }
                };
                audioThread.start();
                JiLibApplication.evdev.setEvdevListener(JiActivity.this);
                JiLibApplication.mJTVBox.setEvdevListener(JiActivity.this);
                mSurface.post(new Runnable() {
                    @Override
                    public void run() {
                        Timber.i("mSurface post:   "
                                + mSurface.getWidth() + " " + mSurface.getHeight());
                        Timber.i("mSurface post isSurfaceDestroy :   " + isSurfaceDestroy);
                        //如果surface被销毁，不处理
                        if (isSurfaceDestroy) return;

                        // The surface is handed to the presenter only once the root layout has a
                        // real size; until then this runnable re-posts itself every 100 ms, and it
                        // stops as soon as the surface is destroyed.
                        if (mJiActivityWidth == 0 || mJiActivityHeight == 0) {
                            mSurface.postDelayed(this, 100);
                        } else {
                            try {
                                Timber.i("setSurface mSurfaceView:" + String.valueOf(mSurface));
                                Timber.i("setSurface mSurfaceHolder:" + String.valueOf(mSurfaceHolder));
                                Timber.i("setSurface Surface:" + String.valueOf(mSurfaceHolder.getSurface()));

                                JiLibApplication.mJPresenter.setSurface(mSurfaceHolder.getSurface());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            JiLibApplication.mJTVBox.setSurfaceWH(mJiActivityWidth, mJiActivityHeight);
                            JiLibApplication.evdev.setSurfaceWH(mJiActivityWidth, mJiActivityHeight);
                            JiLibApplication.mJPresenter.setDeviceScreenWH(mJiActivityWidth, mJiActivityHeight);
                        }
                        // A new gesture binder is bound on every surface creation, and the shared
                        // scale and translation are reset to identity below so the cursor and the
                        // view start from the same unzoomed state.
                        bind = GestureViewBinder3.bind(JiActivity.this, mSurface);
                        bind.setOnScaleListener(new GestureViewBinder3.OnScaleListener() {
                            int lastPct = Integer.MIN_VALUE;

                            @Override
                            public void onScale(float scale) {
                                // The cursor is re-projected from the old transform to the new one
                                // before the static fields are overwritten, since it needs both
                                // the old and the new values.
                                reprojectCursorForTransform(mSurfaceScale, mSurfaceTranslationX,
                                        mSurfaceTranslationY, scale, mSurfaceTranslationX, mSurfaceTranslationY);
                                mSurfaceScale = scale;
                                if (mDirectPinchActive) mDirectPinchZoomed = true;
                                // The zoom label changes only when the whole percent changes; for
                                // example scale 1.234 and 1.239 both give 123, so the second call
                                // does not touch the text.
                                int pct = (int) (scale * 100);
                                if (pct != lastPct) {
                                    lastPct = pct;
                                    mZoomConsView.setTextScale(pct + "%");
                                }
                            }

                            @Override
                            public void onTrans(float dx, float dy) {
                                reprojectCursorForTransform(mSurfaceScale, mSurfaceTranslationX,
                                        mSurfaceTranslationY, mSurfaceScale, -dx, -dy);
                                // The binder reports the offset as a drag distance, and it is
                                // stored negated as the surface translation.
                                mSurfaceTranslationX = -dx;
                                mSurfaceTranslationY = -dy;
                                String s = JThrottleLog.acquire("binder:trans");
                                if (s != null) Timber.i("onTrans:" + dx + " " + dy + s);
                            }
                        });
                        // The cursor is mapped back to identity before the fields are reset, so it
                        // does not stay at a position computed for the previous zoom.
                        reprojectCursorForTransform(mSurfaceScale, mSurfaceTranslationX,
                                mSurfaceTranslationY, 1f, 0f, 0f);
                        mSurfaceScale = 1;
                        mSurfaceTranslationX = 0;
                        mSurfaceTranslationY = 0;
                        mSurface.setScaleX(1);
                        mSurface.setScaleY(1);
                        mSurface.setPivotX(0);
                        mSurface.setPivotY(0);
                        mSurface.setTranslationX(0);
                        mSurface.setTranslationY(0);
                        if (mZoomHelper != null) mZoomHelper.updateBinder(bind);
                        // Free mode on the binder follows the text-input session, so a surface
                        // rebuilt during a session keeps the same pan behaviour.
                        bind.setFreeMode(mAutoTypeInMode);
                    }
                });
                Timber.i("Size:" + mSurface.getWidth() + " " + mSurface.getHeight());

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                Timber.i("mSurface surfaceChanged format=" + format + ", width=" + width + ", height=" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                isSurfaceDestroy = true;

                // 记录黑屏起始时间，12秒后若仍未重建则执行复苏任务
                mSurfaceLostAt = SystemClock.elapsedRealtime();
                mHandler.removeCallbacks(mSurfaceReviveTask);
                // The revive task only runs if the surface stays gone for 12000 ms; surfaceCreated
                // cancels it, and any earlier pending run is removed first so one loss schedules
                // exactly one task.
                mHandler.postDelayed(mSurfaceReviveTask, 12000);
                Timber.i("mSurface surfaceDestroyed");
            }
        });

        if (JiLibApplication.isRoot) {
            Timber.i("Cursor root");

            if (isShowCursor && !isCompatibilityMode) {
                Timber.i("Cursor root iv_cursor VISIBLE");
                iv_cursor.setVisibility(View.VISIBLE);
            }
        } else {
            // Pointer capture and focus handling exist only from API 26 (O); below that the cursor
            // view is hidden and the bitmap is used as the pointer icon with the hot spot
            // hotx/hoty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Timber.i("Cursor Build.VERSION_CODES.O");
                if (isShowCursor && !isCompatibilityMode && !isTouchMode) {
                    Timber.i("Cursor Cursor Build.VERSION_CODES.O iv_cursor VISIBLE");
                    iv_cursor.setVisibility(View.VISIBLE);
                }
                rl_cursor.setFocusable(true);
                rl_cursor.requestFocus();
                rl_cursor.setFocusableInTouchMode(true);
                rl_cursor.requestFocusFromTouch();
                rl_cursor.setDefaultFocusHighlightEnabled(false);
                rl_cursor.setOnCapturedPointerListener(new View.OnCapturedPointerListener() {
                    @Override
                    public boolean onCapturedPointer(View view, MotionEvent event) {
                        // Captured pointer events go through the activity's generic motion path,
                        // and the flag records that capture is active.
                        isRequestPointCap = true;
                        Timber.d("rl_cursor onCapturedPointer");
                        return onGenericMotionEvent(event);
                    }
                });
                rl_cursor.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        Timber.d("rl_cursor onTouch");
                        return false;
                    }
                });
                rl_cursor.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                    @Override
                    public boolean onGenericMotion(View view, MotionEvent event) {
                        Timber.d("rl_cursor onGenericMotion");
                        return false;
                    }
                });
            } else {
                Timber.i("not root iv_cursor INVISIBLE");
                iv_cursor.setVisibility(View.INVISIBLE);
                setPoint(mCursorImage, hotx, hoty);
            }
        }

        if (JiLibApplication.isRemoteApp()) {
            layout_im_tool.setVisibility(View.GONE);
            ll_tv_stop.setVisibility(View.GONE);
        }


        if (JConnectManager.mPlayState == 1) {
            layout_im_tool_jy.setVisibility(View.GONE);
        } else if (JConnectManager.mPlayState == 0) {
            layout_im_tool_game.setVisibility(View.GONE);
        }


        if (JiLibApplication.APP_MODE == 0) {
            capturePoint();
        } else {
            Timber.i("im_toolbar_view GONE APP_MODE:" + JiLibApplication.APP_MODE);
            im_toolbar_view.setVisibility(View.GONE);
            layout_im_tool.setVisibility(View.GONE);
        }
        setCurFpsState();
    }

    public void vShowTypeWriting() {
        mComputerKeypadView.hideKeyboard();
        ll_localTypeIn.setVisibility(View.VISIBLE);
        JiLibApplication.mJPresenter.getCurTypewriting(1);
        Timber.i("showTypewriting.....");
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager)
                        getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            et_localTypeIn.requestFocus();
            imm.showSoftInput(et_localTypeIn, 0);
        }
    }

    /** 处理会话双指平移的 MOVE/UP/DOWN。返回 true 表示事件已消费。 */
    private boolean handleSessionTwoFingerPan(android.view.MotionEvent event) {
        int action = event.getActionMasked();

        // While the pan lock is held, every pointer event except a new DOWN is consumed here, so
        // the two-finger pan never leaks into other gesture handling.
        if (mSessionPanActive) {
            // A DOWN while locked means the previous gesture ended without UP/CANCEL reaching us;
            // drop the lock and judge this event as unlocked.
            if (action == android.view.MotionEvent.ACTION_DOWN) {
                // 锁定时收到新的 DOWN：解锁后按未锁定状态继续判断
                mSessionPanActive = false;
            } else {
                // 锁定期间的三指追加（action=POINTER_DOWN, pointerCount>=3）→ 切换键盘
                if (action == android.view.MotionEvent.ACTION_POINTER_DOWN
                        && event.getPointerCount() >= 3) {
                    Timber.i("sessionPan: threeFinger toggle in session");
                    onThreeFingerKeyboard();
                    releaseStaleLongPress();
                    return true;
                }
                // 会话中的双指移动：平移视口
                if (mAutoTypeInMode && mZoomHelper != null
                        && event.getPointerCount() == 2 && action == android.view.MotionEvent.ACTION_MOVE) {
                    // Pan uses the midpoint of the two fingers. Example: fingers at x=100 and
                    // x=300 give cx=200; if the last midpoint was 180, the viewport moves by 20.
                    float cx = (event.getX(0) + event.getX(1)) / 2f;
                    float cy = (event.getY(0) + event.getY(1)) / 2f;
                    mZoomHelper.nudgePan(cx - mPanLastX, cy - mPanLastY);
                    mPanLastX = cx;
                    mPanLastY = cy;
                }
                // Any UP or CANCEL ends the lock. POINTER_UP of one finger does not, so lifting
                // one finger keeps the gesture consumed.
                if (action == android.view.MotionEvent.ACTION_UP
                        || action == android.view.MotionEvent.ACTION_CANCEL) {
                    mSessionPanActive = false;
                    Timber.i("sessionPan unlock");
                    releaseStaleLongPress();
                }
                return true;
            }
        }

        // During a session, any two-finger event is consumed even when the lock is not yet taken.
        // Only POINTER_DOWN seeds the midpoint, so a MOVE can never use stale mPanLastX/Y from an
        // earlier gesture.
        if (mAutoTypeInMode && mZoomHelper != null && event.getPointerCount() == 2) {
            if (action == android.view.MotionEvent.ACTION_POINTER_DOWN) {
                mSessionPanActive = true;
                Timber.i("sessionPan lock");
                mPanLastX = (event.getX(0) + event.getX(1)) / 2f;
                mPanLastY = (event.getY(0) + event.getY(1)) / 2f;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean isInputSessionActive() {
        return mAutoTypeInMode;
    }

    /**
     * focus: 0 = remote focus lost, 1 = focus gained, 2 = focus update in the current session
     * (passed to applyAutoZoom as true). Any pending delayed end is cancelled first, so a regain
     * within AUTO_END_DELAY keeps the session alive.
     */
    private void handleTextInputFocus(int focus, int[] rect) {
        if (mAutoEndRunnable != null) {
            mHandler.removeCallbacks(mAutoEndRunnable);
            mAutoEndRunnable = null;
        }

        if (focus == 0) {
            // A soft keyboard session is ended only by the user and survives remote focus loss.
            // mAutoFocusRect is kept in this case.
            if (mAutoTypeInMode && mSoftKbSession) {
                Timber.i("softKb session: keep alive on remote focus lost");
                return;
            }
            mAutoFocusRect = null;
            if (mAutoTypeInMode) {
                // Ending is deferred 300 ms, so a quick focus hop between remote fields does not
                // tear down and restart the session.
                mAutoEndRunnable = new Runnable() {
                    @Override public void run() {
                        mAutoEndRunnable = null;
                        endAutoTypeIn(true);
                    }
                };
                mHandler.postDelayed(mAutoEndRunnable, AUTO_END_DELAY);
            }
            return;
        }

        if (mAutoTypeInMode) {
            // In a soft keyboard session without a picked rect, remote focus reports are ignored
            // until the user targets a field.
            if (mSoftKbSession && mAutoFocusRect == null) {
                return;
            }
            if (focus == 1 && mManualSession) {
                // 手动接入后第一次自动定向：结束手动会话状态
                mManualSession = false;
                updateSessionBtnsVisibility();
            }
            mAutoFocusRect = rect;
            applyAutoZoom(focus == 2);
        } else {
            // Only focus==1 starts a session; a focus==2 update with no session running is
            // dropped.
            if (focus == 1 && canAutoTypeIn()) {
                mAutoFocusRect = rect;
                beginAutoTypeIn();
            }
        }
    }

    private boolean canAutoTypeIn() {
        if (isFinishing() || isSurfaceDestroy) return false;
        // Auto input is refused while the typewriting panel or progress overlay is up, or before
        // the surface has a size.
        if (ll_localTypeIn.getVisibility() == View.VISIBLE) return false;
        if (fl_progress.getVisibility() == View.VISIBLE) return false;
        if (mSurface == null || mSurface.getWidth() <= 0) return false;
        return true;
    }

    /** 同步按键栏控件的输入/软键盘模式，供全部输入操作 UI（自动/手动/软键盘）统一调用 */
    private void updateQuickKeyImeState() {
        if (quick_key == null) return;
        // textInput and softKb cannot both be true for one source. Each source contributes only
        // while its flag is set.
        boolean textInput = (mAutoTypeInMode && !mSoftKbSession)
                || (mManualTargeting && !mTargetingSoftKb)
                || (mPickPending && !mPickPendingSoftKb);
        boolean softKb = (mAutoTypeInMode && mSoftKbSession)
                || (mManualTargeting && mTargetingSoftKb)
                || (mPickPending && mPickPendingSoftKb);
        quick_key.setTextInputMode(textInput);
        quick_key.setSoftKbMode(softKb);
    }

    private void beginAutoTypeIn() {
        beginAutoTypeIn(false);
    }

    private void beginAutoTypeIn(boolean softKb) {
        // The quick key bar is hidden before mAutoTypeInMode is set. hideQuickKeyForInput does not
        // depend on that flag, but the restore paths do.
        hideQuickKeyForInput();
        mAutoTypeInMode = true;
        startDockAlign();
        // Remove before post, so a repeated begin does not run two 250 ms poll chains.
        mHandler.removeCallbacks(mSessionAlignPoll);
        mHandler.post(mSessionAlignPoll);
        mSoftKbSession = softKb;
        mManualSession = false;
        // mHidCompat is always the inverse of softKb at session start.
        mHidCompat = !softKb;
        updateSessionBtnsVisibility();
        updateQuickKeyImeState();
        mAutoLastSent = "";
        et_autoTypeIn.setText("");
        // mAutoLastSent and the edit box are cleared before control is requested, so text from the
        // previous session is never diffed against.
        JiLibApplication.mJPresenter.requestTextInputCtrl(1);

        if (softKb) {
            // 软键盘：不弹系统 IME，显示底部键盘 + 远端 Android 软键盘
            mComputerKeypadView.setOutsideTapToHideEnabled(false);
            mComputerKeypadView.setZoomBtnVisible(false); // 软键盘模式下隐藏缩放按钮

            mComputerKeypadView.showKeyboard();
        } else {
            // HID：本机系统输入法（物理键盘 / 手机输入法）
            hideVKeyForImeSession();
            mComputerKeypadView.hideKeyboard();
            android.view.inputmethod.InputMethodManager imm =
                    (android.view.inputmethod.InputMethodManager)
                            getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                et_autoTypeIn.requestFocus();
                imm.showSoftInput(et_autoTypeIn, 0);
            }
        }

        // mZoomHelper is dereferenced without a null check here, unlike in other methods.
        mZoomHelper.onSessionBegin();
        if (bind != null) {
            // Free mode and reset put the gesture binder in a known state for the session
            // viewport.
            bind.setFreeMode(true);
            bind.reset();
        }
        showPanHint();
        Timber.i("beginAutoTypeIn softKb:" + softKb);
    }

    /**
     * 常驻按钮可见性单一入口：旧 row1/divider/zoomtoggle/pandown 控件全部 GONE，
     * 平移与退出按钮仅在 HID 会话中显示。
     */
    private void updateSessionBtnsVisibility() {
        boolean hid = mAutoTypeInMode && !mSoftKbSession;
        if (layout_session_row1 != null) layout_session_row1.setVisibility(View.GONE);
        if (viewDividerRow1 != null) viewDividerRow1.setVisibility(View.GONE);
        if (viewDividerRow2 != null) viewDividerRow2.setVisibility(View.GONE);
        if (layout_pandown_btn != null) layout_pandown_btn.setVisibility(View.GONE);
        if (layout_pan_btns != null) layout_pan_btns.setVisibility(hid ? View.VISIBLE : View.GONE);
        if (layout_exit_btn != null) layout_exit_btn.setVisibility(hid ? View.VISIBLE : View.GONE);
        if (layout_zoomtoggle_btn != null) layout_zoomtoggle_btn.setVisibility(View.GONE);
    }

    private void toggleZoomReduced() {
        if (mAutoTypeInMode && mZoomHelper != null) {
            boolean reduced = !mZoomHelper.isReduced();
            mZoomHelper.setReduced(reduced);
            tv_zoomtoggle.setText(reduced ? "放大" : "还原");
        }
    }

    private void showPanHint() {
        if (isZoomHintNever()) return;
        ll_panHint.animate().cancel();
        if (mPanHintBreath != null) mPanHintBreath.cancel();
        ll_panHint.setVisibility(View.VISIBLE);
        ll_panHint.setAlpha(1f);
        // 监听布局变化并立即对齐一次
        ll_panHint.getViewTreeObserver().removeOnGlobalLayoutListener(mPanHintAlignListener);
        ll_panHint.getViewTreeObserver().addOnGlobalLayoutListener(mPanHintAlignListener);
        mPanHintAlignListener.onGlobalLayout();
        // A breathing animation that fades alpha between 1.0 and 0.35 every 900 ms, reversing
        // forever until cancelled.
        mPanHintBreath = ObjectAnimator.ofFloat(ll_panHint, View.ALPHA, 1f, 0.35f);
        mPanHintBreath.setDuration(900);
        mPanHintBreath.setRepeatCount(ValueAnimator.INFINITE);
        mPanHintBreath.setRepeatMode(ValueAnimator.REVERSE);
        mPanHintBreath.start();
    }

    /** 关闭提醒栏并停止跟随对齐监听 */
    private void hidePanHint() {
        ll_panHint.getViewTreeObserver().removeOnGlobalLayoutListener(mPanHintAlignListener);
        if (mPanHintBreath != null) mPanHintBreath.cancel();
        final View hint = ll_panHint;
        // The view is captured in a final local; it becomes GONE only after the 400 ms fade
        // completes.
        hint.animate().alpha(0f).setDuration(400).withEndAction(new Runnable() {
            @Override public void run() {
                hint.setVisibility(View.GONE);
            }
        }).start();
    }

    private boolean isZoomHintNever() {
        // Preference read failures fall back to false, meaning the hint is shown.
        try {
            return getSharedPreferences(ZOOM_HINT_PREFS, MODE_PRIVATE)
                    .getBoolean(ZOOM_HINT_KEY, false);
        } catch (Throwable t) {
            return false;
        }
    }

    private void setZoomHintNever(boolean never) {
        try {
            getSharedPreferences(ZOOM_HINT_PREFS, MODE_PRIVATE)
                    .edit().putBoolean(ZOOM_HINT_KEY, never).apply();
        } catch (Throwable t) {
            // 持久化失败时忽略
        }
    }

    private void showZoomHintCloseDialog() {
        // The "no more" choice resets each time the dialog opens. It is persisted only when
        // confirmed and the box is ticked.
        mZoomHintNoMore = false;
        DialogUtil.CenterDialog dlg = JiLibApplication.getInstance().mDialogUtil
                .createJiDialog(
                        JiActivity.this, R.layout.layout_dialog_zoom_hint_close,
                        "提示", "确定不再显示该提示吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mZoomHintNoMore) {
                                    setZoomHintNever(true);
                                }
                            }
                        }, null);
        dlg.iCustomData.addClickListener(R.id.ll_no_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZoomHintNoMore = !mZoomHintNoMore;
                dlg.iCustomData.setImageResource(R.id.iv_no_more,
                        mZoomHintNoMore ? R.mipmap.icon_disk_protocol
                                : R.mipmap.icon_disk_protocol_un);
            }
        });
    }

    private void showPickHint() {
        if (mPickHintBreath != null) mPickHintBreath.cancel();
        tv_pickHint.setVisibility(View.VISIBLE);
        tv_pickHint.setAlpha(1f);
        mPickHintBreath = ObjectAnimator.ofFloat(tv_pickHint, View.ALPHA, 1f, 0.35f);
        mPickHintBreath.setDuration(900);
        mPickHintBreath.setRepeatCount(ValueAnimator.INFINITE);
        mPickHintBreath.setRepeatMode(ValueAnimator.REVERSE);
        mPickHintBreath.start();
    }

    private void hidePickHint() {
        // The animator is nulled and alpha reset, so the next show starts fully opaque.
        if (mPickHintBreath != null) { mPickHintBreath.cancel(); mPickHintBreath = null; }
        tv_pickHint.setAlpha(1f);
        tv_pickHint.setVisibility(View.GONE);
    }

    private void beginSoftKbSession() {
        // mAutoFocusRect is cleared, so the new soft keyboard session ignores remote focus until a
        // target is picked (see handleTextInputFocus).
        hideQuickKeyForInput();
        mAutoFocusRect = null;
        beginAutoTypeIn(true);
    }

    /** 键盘按钮按会话状态切换：定向中再点=取消，软键盘会话中=结束，HID 会话中=切换到软键盘会话，空闲=开始软键盘会话 */
    private void toggleSoftKbEntry() {
        if (mManualTargeting) { endManualTargeting(); return; }
        if (mAutoTypeInMode && mSoftKbSession) { endAutoTypeIn(true); return; }
        if (mAutoTypeInMode) {
            // Switching from HID to soft keyboard ends synchronously, then starts fresh. No
            // focus-loss delay is involved.
            endAutoTypeIn(true);
            beginSoftKbSession();
            return;
        }
        beginSoftKbSession();
    }

    private void hideQuickKeyForInput() {
        // The dock is stretched to MATCH_PARENT while the bar is hidden;
        // restoreQuickKeyIfHiddenByInput sets it back to WRAP_CONTENT.
        if (quick_key == null || quick_key.getVisibility() != View.VISIBLE) return;
        mQuickKeyHiddenByInput = true;
        android.view.View dock = findViewById(R.id.ll_quickdock);
        if (dock != null && dock.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = dock.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dock.setLayoutParams(lp);
        }
        quick_key.setVisibility(View.GONE);
    }

    private void hideVKeyForImeSession() {
        if (fl_vkey == null || fl_vkey.getVisibility() != View.VISIBLE) return;
        mVKeyHiddenByImeSession = true;
        fl_vkey.setVisibility(View.GONE);
    }

    private void restoreVKeyIfHiddenByImeSession() {
        if (!mVKeyHiddenByImeSession) return;
        mVKeyHiddenByImeSession = false;
        if (fl_vkey != null) fl_vkey.setVisibility(View.VISIBLE);
    }

    /** 应用内点定：区域选择遮罩，等待目标位置的下一次触摸 */
    private void beginManualTargeting(boolean softKbTarget) {
        // Targeting and an active session are mutually exclusive when entered from here.
        // toggleSoftKbZoom enters targeting during a session directly.
        if (mAutoTypeInMode) return; // 自动接入期间不接受点定
        mManualTargeting = true;
        mTargetingSoftKb = softKbTarget;
        // 定向期间隐藏底座按键栏；HID 目标同时隐藏虚拟按键
        hideQuickKeyForInput();
        if (!softKbTarget) hideVKeyForImeSession();
        fl_targetPick.setVisibility(View.VISIBLE);
        showPickHint();
        updateQuickKeyImeState();
        Timber.i("beginManualTargeting");
    }

    /** 结束定向：清理遮罩与提示，必要时恢复被隐藏的控件 */
    private void endManualTargeting() {
        if (!mManualTargeting) return;
        mManualTargeting = false;
        mTargetingSoftKb = false;
        mTargetingForZoom = false;
        fl_targetPick.setVisibility(View.GONE);
        hidePickHint();
        // 无待处理的定向结果时，恢复软键盘会话中临时隐藏的软键盘
        if (!mPickPending && mAutoTypeInMode && mSoftKbSession && mSoftKbTempHidden) {
            mSoftKbTempHidden = false;
            if (mComputerKeypadView != null) mComputerKeypadView.setVisibility(View.VISIBLE);
        }
        // Shared UI is restored only when neither a pick nor a session still needs it hidden.
        if (!mPickPending && !mAutoTypeInMode) { stopDockAlign(); restoreQuickKeyIfHiddenByInput(); restoreVKeyIfHiddenByImeSession(); }
        updateQuickKeyImeState();
    }

    private void restoreQuickKeyIfHiddenByInput() {
        // The flag is cleared even when finishing, so a later call cannot restore twice.
        if (!mQuickKeyHiddenByInput) return;
        mQuickKeyHiddenByInput = false;
        if (quick_key == null || isFinishing()) return;
        android.view.View dock = findViewById(R.id.ll_quickdock);
        if (dock != null && dock.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = dock.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dock.setLayoutParams(lp);
        }
        showQuickKeyPanel();
    }

    /** 跟随布局变化对齐底座 */
    private void startDockAlign() {
        android.view.View root = getWindow().getDecorView();
        root.getViewTreeObserver().removeOnGlobalLayoutListener(mDockAlignListener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(mDockAlignListener);
        mDockAlignListener.onGlobalLayout(); // 立即对齐一次
    }

    /** 停止底座对齐并复位其位置 */
    private void stopDockAlign() {
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mDockAlignListener);
        android.view.View dock = findViewById(R.id.ll_quickdock);
        if (dock != null) dock.setTranslationY(0);
    }

    /** 显示按键栏，并隐藏 IM 工具栏 */
    public void showQuickKeyPanel() {
        if (quick_key != null) quick_key.setVisibility(View.VISIBLE);
        if (im_toolbar_view != null) im_toolbar_view.setVisibility(View.GONE);
        if (layout_im_tool != null) layout_im_tool.setVisibility(View.GONE);
    }

    /** 把控件移到父布局内的指定左上位置，并限制在父布局范围内 */
    private void moveQuickExpandPill(android.view.View pill, int deltaX, int deltaY) {
        android.view.ViewGroup parent = (android.view.ViewGroup) pill.getParent();
        if (parent == null || pill.getWidth() <= 0 || parent.getWidth() <= 0 || parent.getHeight() <= 0) return;
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) pill.getLayoutParams();
        lp.gravity = android.view.Gravity.START | android.view.Gravity.TOP;
        lp.rightMargin = 0;
        // Both margins are clamped to [0, parent - pill]. Example: parent 1080, pill 200, deltaX
        // 950 gives leftMargin 880.
        lp.leftMargin = Math.max(0, Math.min(deltaX, parent.getWidth() - pill.getWidth()));
        lp.topMargin = Math.max(0, Math.min(deltaY, parent.getHeight() - pill.getHeight()));
        pill.setLayoutParams(lp);
    }

    private void toggleSoftKbZoom() {
        if (mZoomHelper == null || mComputerKeypadView == null) return;
        if (mAutoFocusRect == null) {
            // 无焦点时先定向：临时隐藏软键盘，进入定向
            mSoftKbTempHidden = true;
            mComputerKeypadView.setVisibility(View.GONE);
            mManualTargeting = true;
            mTargetingSoftKb = true;
            mTargetingForZoom = true;
            fl_targetPick.setVisibility(View.VISIBLE);
            showPickHint();
            updateQuickKeyImeState();
            return;
        }
        // 有焦点时切换缩放
        if (mZoomHelper.isReduced()) {
            mZoomHelper.setReduced(false);
            mComputerKeypadView.setZoomBtnText("还原");
        } else {
            mZoomHelper.setReduced(true);
            mComputerKeypadView.setZoomBtnText("放大");
        }
    }

    private void pickTargetAndZoom(float sx, float sy) {
        if (!mAutoTypeInMode || mZoomHelper == null) return;
        // A non-positive screen size falls back to 1366x768, so the clamps below always have a
        // valid range.
        int w = mCurrentScreenWidth > 0 ? mCurrentScreenWidth : 1366;
        int h = mCurrentScreenMode > 0 ? mCurrentScreenMode : 768;
        int[] r = mZoomHelper.screenToRemote(sx, sy, w, h);
        if (r == null) { Timber.i("pickTargetAndZoom map failed"); return; }
        int x = r[0], y = r[1];
        // Clamp the mapped point into 0..w-1 and 0..h-1 before sending it as a remote click.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x >= w) x = w - 1;
        if (y >= h) y = h - 1;
        // Move, press, then release at the same point gives the remote a single left click at the
        // target.
        JiLibApplication.mJPresenter.mMouseMoved((int) x, (int) y, 0, 0, 0);
        JiLibApplication.mJPresenter.mMousePressed((int) x, (int) y, 0, 0);
        JiLibApplication.mJPresenter.mMouseReleased((int) x, (int) y, 0, 0);
        // The focus box is at most 560 wide and 28 high, centred on the click and pushed back
        // inside the screen. Example: x=1300 on a 1366-wide screen gives l=1020, then
        // 1020+560>1366 sets l=806.
        int boxW = Math.min(560, w); int boxH = 28;
        int l = (int) x - boxW / 2, t = (int) y - boxH / 2;
        if (l < 0) l = 0; if (t < 0) t = 0;
        if (l + boxW > w) l = w - boxW;
        if (t + boxH > h) t = h - boxH;
        // Layout is {left, top, width, height, click x, height}.
        mAutoFocusRect = new int[]{l, t, boxW, boxH, (int) x, boxH};
        // Picking a target always returns to the enlarged state, so any reduced state ends and a
        // temporarily hidden keypad is shown again.
        mZoomHelper.setReduced(false);
        applyAutoZoom(false);
        if (mComputerKeypadView != null) {
            mComputerKeypadView.setZoomBtnText("还原");
            if (mSoftKbTempHidden) {
                mSoftKbTempHidden = false;   // 放大即取消缩小态
                mComputerKeypadView.setVisibility(View.VISIBLE);
            }
        }
        Timber.i("pickTargetAndZoom remote:" + (int) x + "," + (int) y);
    }

    /**
     * 点击选定的远程目标后开启输入会话。
     * softKbMode=true 为软键盘自动输入；false 为手动输入。
     */
    private void pickTargetAndBegin(float sx, float sy, boolean softKbMode) {
        // Ignore the pick while a session is running, so a second tap cannot start a nested
        // session.
        if (mAutoTypeInMode) return;  // 已在会话中
        int w = mCurrentScreenWidth > 0 ? mCurrentScreenWidth : 1366;
        int h = mCurrentScreenMode > 0 ? mCurrentScreenMode : 768;
        // Without a zoom helper, no mapping is possible and no session starts.
        int[] r = (mZoomHelper != null) ? mZoomHelper.screenToRemote(sx, sy, w, h) : null;
        if (r == null) { Timber.i("pickTargetAndBegin map failed"); return; }
        int x = r[0], y = r[1];
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x >= w) x = w - 1;
        if (y >= h) y = h - 1;
        JiLibApplication.mJPresenter.mMouseMoved((int) x, (int) y, 0, 0, 0);
        JiLibApplication.mJPresenter.mMousePressed((int) x, (int) y, 0, 0);
        JiLibApplication.mJPresenter.mMouseReleased((int) x, (int) y, 0, 0);
        int boxW = Math.min(560, w);
        int boxH = 28;
        int l = (int) x - boxW / 2;
        int t = (int) y - boxH / 2;
        if (l < 0) l = 0;
        if (t < 0) t = 0;
        if (l + boxW > w) l = w - boxW;
        if (t + boxH > h) t = h - boxH;
        mAutoFocusRect = new int[]{l, t, boxW, boxH, (int) x, boxH};
        Timber.i("pickTargetAndBegin remote:" + (int) x + "," + (int) y + " softKb:" + softKbMode);
        beginAutoTypeIn(softKbMode);
        // mManualSession is set after beginAutoTypeIn, and the session buttons are then refreshed
        // to match.
        if (!softKbMode) { mManualSession = true; updateSessionBtnsVisibility(); }  // 手动输入会话
    }

    private void endAutoTypeIn(boolean confirm) {
        if (!mAutoTypeInMode) return;
        // The log records the direct caller, index 1 of the stack trace, to show which path ended
        // the session.
        Timber.i("endAutoTypeIn caller=" + new Throwable().getStackTrace()[1]);
        // Capture the session kind before it is reset below, because the zoom button restore
        // depends on it.
        boolean isSoftKb = mSoftKbSession;
        // Flush before the mode flag is cleared: a commit from finishComposingText can still reach
        // streamAutoText only while mAutoTypeInMode is true.
        flushPendingComposition();
        mAutoTypeInMode = false;
        mSoftKbSession = false;
        mSoftKbTempHidden = false;   // 会话结束重置
        mAutoFocusRect = null;
        mAutoLastSent = "";
        et_autoTypeIn.setText("");
        et_autoTypeIn.clearFocus();
        if (isSoftKb) {
            // 自动输入会话收尾：恢复放大镜按钮
            if (mComputerKeypadView != null) { mComputerKeypadView.setZoomBtnVisible(true); mComputerKeypadView.setZoomBtnText("放大镜"); }
        }
        
        if (mComputerKeypadView != null) {
            mComputerKeypadView.setOutsideTapToHideEnabled(true);
            if (mComputerKeypadView.getVisibility() == View.VISIBLE) mComputerKeypadView.hideKeyboard();
        }
        InputMethodManager imm2 = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm2 != null) imm2.hideSoftInputFromWindow(et_autoTypeIn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        hideBottomUIMenu();
        if (confirm) {
            JiLibApplication.mJPresenter.requestTextInputCtrl(2);
        }
        if (bind != null) {
            bind.setFreeMode(false);  // 关闭拖动，恢复普通模式
        }
        mZoomHelper.onSessionEnd();
        mManualSession = false; mPickPending = false;
        stopDockAlign(); mHandler.removeCallbacks(mSessionAlignPoll);
        if (ll_panHint != null && ll_panHint.getVisibility() == View.VISIBLE) hidePanHint();
        restoreQuickKeyIfHiddenByInput();
        restoreVKeyIfHiddenByImeSession();
        updateSessionBtnsVisibility();
        updateQuickKeyImeState();
        Timber.i("endAutoTypeIn notify:" + confirm);
    }

    /**
     * 计算与上次发送文本的差量（删除数 + 新增文字）并发往远端。
     */
    private void streamAutoText(Editable s) {
        if (!mAutoTypeInMode || s == null) return;
        // 先取已确认文本，排除输入法预览(composing)区间
        String full = committedTextOnly(s);
        String comp = composingTextOnly(s);
        // Composing text is appended only when shouldForwardComposing allows it, so an ASCII
        // preview reaches the remote live while a pinyin preview stays local until it is
        // committed.
        if (shouldForwardComposing(comp)) full += comp; // ASCII 预览追加；中文输入法跳过
        String last = mAutoLastSent == null ? "" : mAutoLastSent;
        // No change since the last send, for example from a span-only edit, so nothing goes out.
        if (full.equals(last)) return;

        // Compute the edit as a common-prefix diff: count the matching leading chars, delete the
        // rest of last, insert the rest of full. Example: last "hello", full "help!" gives i=3,
        // delAdopt=2, insStr "p!".
        int common = Math.min(last.length(), full.length());
        int i = 0;
        while (i < common && last.charAt(i) == full.charAt(i)) i++;
        int delAdopt = last.length() - i;
        String insStr = full.substring(i);
        if (delAdopt > 0 || !insStr.isEmpty()) {
            // 手动输入且 HID 兼容时按盲打方式发送
            boolean blindType = mManualSession && mHidCompat;
            JiLibApplication.mJPresenter.inputTextStream(insStr, delAdopt, blindType);
            // Update the snapshot only after a send, so the next diff is taken against exactly
            // what the remote side received.
            mAutoLastSent = full;
        }
    }

    /** 仅已确认文本（排除带 SPAN_COMPOSING 的输入法预览区间）。 */
    private String committedTextOnly(Editable s) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        stripComposingFrom(ssb);
        return ssb.toString();
    }

    /** 输入法预览区文字。 */
    private String composingTextOnly(Editable s) {
        // Take the union of all non-empty SPAN_COMPOSING ranges. With no such span, start stays
        // above end and the result is "".
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Object span : s.getSpans(0, s.length(), Object.class)) {
            if ((s.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0) continue;
            int a = s.getSpanStart(span), b = s.getSpanEnd(span);
            if (b > a) { if (a < start) start = a; if (b > end) end = b; }
        }
        return (end <= start) ? "" : s.subSequence(start, end).toString();
    }

    /** 从 buf 删除 SPAN_COMPOSING 区间（每删一段重新扫描，遇到空区间即停止）。 */
    private void stripComposingFrom(Editable buf) {
        boolean found = true;
        while (found) {
            found = false;
            for (Object span : buf.getSpans(0, buf.length(), Object.class)) {
                if ((buf.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0) continue;
                int a = buf.getSpanStart(span), b = buf.getSpanEnd(span);
                if (b > a) { buf.delete(a, b); found = true; }
                break;
            }
        }
    }

    /** 预览文字全为可打印 ASCII 且当前输入法不是中文时才转发。 */
    private boolean shouldForwardComposing(String comp) {
        if (comp == null || comp.isEmpty()) return false;
        // Any char outside 0x20..0x7E, including control chars and all CJK, blocks forwarding.
        for (int k = 0; k < comp.length(); k++) { char c = comp.charAt(k); if (c < 0x20 || c > 0x7E) return false; }
        InputMethodManager im = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (im != null) { InputMethodSubtype sub = im.getCurrentInputMethodSubtype();
            // A subtype locale containing "zh" means a Chinese IME, whose preview letters are not
            // final text, so they are kept back.
            if (sub != null) { String loc = sub.getLocale(); if (loc != null && loc.toLowerCase().contains("zh")) return false; } }
        return true;
    }

    /**
     * On session end, an ASCII preview is committed into the text, while any other preview is
     * dropped, so a half-typed pinyin never reaches the remote. Errors are only logged so the
     * teardown can go on.
     */
    private void flushPendingComposition() {
        try {
            Editable buf = et_autoTypeIn.getText();
            if (composingTextOnly(buf).isEmpty()) return;
            if (shouldForwardComposing(composingTextOnly(buf))) new BaseInputConnection(et_autoTypeIn, true).finishComposingText();
            else stripComposingFrom(buf);
        } catch (Exception e) { Timber.i("flushPendingComposition ex: " + e.getMessage()); }
    }

    /**
     * Press the keys in order and release them in reverse, so modifiers such as Ctrl stay held
     * around the final key.
     */
    private void sendKeyCombo(int... keys) {
        for (int key : keys) {
            JiLibApplication.mJPresenter.mKeyPressed(key);
        }

        for (int i = keys.length - 1; i >= 0; i--) {
            JiLibApplication.mJPresenter.mKeyReleased(keys[i]);
        }
    }

    public void showAnalogKey(boolean isShow) {
        // Clicking the hide button of the on-screen keyboard first means it never overlaps the key
        // layer.
        mComputerKeypadView.iv_btn_hide.performClick();
        if (!isShow) {
            isHideAnalogKey = true;
            ll_vkey_show_btn.setVisibility(View.VISIBLE);
        } else {
            isHideAnalogKey = false;
            ll_vkey_show_btn.setVisibility(View.GONE);

        }

        // With a server JSON layout, showing the layer reloads it from mGameVKeyJson. Without one,
        // the layer is reused if it already has children, and otherwise the key community picker
        // opens.
        if (mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
            Timber.i("TOOLBAR_KEY 1");
            if (fl_vkey.getVisibility() != View.VISIBLE) {
                if (isShow) {
                    fl_vkey.setVisibility(View.VISIBLE);
                    quick_key.setVisibility(View.GONE);
                    mVKeyHelper.doOnServerVKeyHotSuccess(mGameVKeyJson, 1);
                } else {
                    toastMsg("按键社区已经被隐藏！");
                }
            } else if (!isShow) {
                isInVKeyMode = false;
                fl_vkey.setVisibility(View.GONE);
            } else {
                toastMsg("按键社区已经在使用！");
            }
        } else {
            Timber.i("TOOLBAR_KEY 2");
            if (mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null && mVKeyHelper.fl_vkey_container.getChildCount() > 0) {
                if (fl_vkey.getVisibility() != View.VISIBLE) {
                    if (isShow) {
                        fl_vkey.setVisibility(View.VISIBLE);
                        isInVKeyMode = true;
                        quick_key.setVisibility(View.GONE);
                        layout_im_tool.setVisibility(View.GONE);
                    } else {
                        toastMsg("按键社区已经被隐藏！");
                    }
                } else if (!isShow) {
                    isInVKeyMode = false;
                    fl_vkey.setVisibility(View.GONE);
                } else {
                    toastMsg("按键社区已经在使用！");
                }
            } else {
                im_toolbar_view.setVisibility(View.GONE);
                layout_im_tool.setVisibility(View.GONE);
                quick_key.setVisibility(View.GONE);
                fl_vkey.setVisibility(View.VISIBLE);
                iv_cursor.clearCursor();
                if (mVKeyHelper != null) {
                    mVKeyHelper.showVKeyCommunity();
                }
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Capture is re-requested on every focus change while APP_MODE is 0, because focus loss
        // releases pointer capture.
        if (JiLibApplication.APP_MODE == 0) {
            capturePoint();
        }
    }

    /**
     * 捕获鼠标事件
     */
    public void capturePoint() {
        // Pointer capture exists from API 26. Root mode reads input through evdev, so it skips
        // capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !JiLibApplication.isRoot) {
            // The one-second delay gives the window time to settle its focus before capture is
            // requested, because a capture request without window focus does not take effect.
            rl_cursor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.i("capturePoint # %s", rl_cursor.hasPointerCapture());
                    rl_cursor.requestPointerCapture();
                }
            }, 1000);
        }
    }

    /**
     * isUserOut is set before the disconnect, so teardown can treat the exit as user-initiated.
     */
    void cancelConnect() {
        isUserOut = true;
        showProgress("正在退出");
        JiLibApplication.mJPresenter.sendCmdGameSvcConnectCanceled();
        JiLibApplication.mJPresenter.requestManualBreak();
        setResult(1);
        finish();
    }

    private void initArchive() {
        archivesView = findViewById(R.id.archivesView);
        archivesView.setCallBack(new ArchivesView.CallBack() {
            @Override
            public void onSelect(Archive archive) {

            }

            @Override
            public void onLoad(Archive archive) {
                // Keep a clone, so that later changes made through the view's object do not alter
                // the archive being loaded.
                loadArchive = (Archive) archive.clone();
                mJiActivityPresenter.getUserCloudFileDownUrl(archive.getFile_name(), archive);

            }

            @Override
            public void onDoProgress(Archive archive) {
                JiLibApplication.mJPresenter.getArchiveProgress(archive.getUser_cloud_id());
            }

            @Override
            public void onUpdate(String fileName, int account_id, String newFileName, int user_cloud_id) {
                mJiActivityPresenter.setCloudFileInfo(fileName, account_id, newFileName, user_cloud_id);
            }

            @Override
            public void onSave(String fileName, String dirSuffix) {
                showProgress("正在上传存档");
                JiLibApplication.mJArchiveManager.saveArchive(Config.getRepairOneKeyGame().getGameName(), fileName, dirSuffix);
            }
        });

    }

    @Override
    public void setGameArchiveInfoSuccess(int code, String msg) {
        Timber.i("setGameArchiveInfoSuccess # " + code + " " + msg);
        toastMsg(msg);
        if (code == 200) {

            archivesView.notifyUseUpdate();

        }
    }

    @Override
    public void getGameArchiveUrlSuccess(String url, HashMap hashMap) {
        if (url != null && !url.isEmpty()) {
            Archive archive = (Archive) hashMap.get("archive");
            archivesView.dismiss();
            JiLibApplication.mJArchiveManager.loadArchive(
                    Config.getRepairGameRequest(),
                    url,
                    archive.getUser_cloud_id(),
                    archive.getFile_id(),
                    archive.getFile_name()
            );
        } else {
            toastMsg("获取存档地址失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JArchiveManager.JArchiveResult jArchiveResult) {
        switch (jArchiveResult.event) {
            case EVENT_ARCHIVE_MOVE_SUCCESS:
                archivesView.onMoveSuccess((Byte) jArchiveResult.data.get("result"));
                break;
            case EVENT_ARCHIVE_LOAD:
                archivesView.onLoadResult((Byte) jArchiveResult.data.get("result"));
                break;
            case EVENT_ARCHIVE_SAVE_SUCCESS:
                dismissProgress();
                mJiActivityPresenter.getUserCloudFileList(Config.getRepairOneKeyGame().getGameName());
                break;
            case EVENT_ARCHIVE_SAVE_FAILED:
                dismissProgress();
                toastMsg("上传存档失败：" + jArchiveResult.data.get("msg"));

                break;
            case EVENT_SAVE_PROGRESS:
                // The result is cast with a primitive byte cast, so a null value throws here,
                // unlike the Byte casts above.
                archivesView.notifySavingUpdate(
                        (byte) jArchiveResult.data.get("result"),
                        (Integer) jArchiveResult.data.get("progress"),
                        (String) jArchiveResult.data.get("msg"),
                        (Integer) jArchiveResult.data.get("userCloudID")
                );
                break;
        }
    }

    private void getCloudQa() {

        // The question popup is requested only for hardware type 5 or free-trial billing, when the
        // user has not answered it yet, when mPlayState is not 1, and when no popup is open. The
        // 100 ms delay posts the request to a later pass of the message loop.
        boolean isGet = ((JConnectManager.mHct != null && JConnectManager.mHct.getHw_config_typeid() == 5) || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_FREE_TRAIL)
                && !Config.getAnswerQuestion() && JConnectManager.mPlayState != 1
                && mQuestionPopupView == null;

        Timber.i("getCloudQa isGet # " + isGet);
        if (isGet) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCloudPresenter.cloudQa();
                }
            }, 100);
        }
    }

    private void setResetComputerMsg() {
        boolean isResetComputer = Config.isResetComputer();
        if (isResetComputer) {
            common_loading_msg.setText(getString(R.string.computer_reset_loading));
        }

    }

    /**
     * 设置为重启等待的ui
     */
    private void keepRestartWaitingUI() {
        ll_connecting.setVisibility(View.VISIBLE);
        layout_loading.setVisibility(View.GONE);
        v_reconnect.setVisibility(View.GONE);
        if (jiSeekBarView != null) {
            jiSeekBarView.setVisibility(View.VISIBLE);
            jiSeekBarView.updateMsg();
        }
    }

    private void showRestartWaitingUI() {
        Timber.i("showRestartWaitingUI # external restart");
        mHandler.removeCallbacks(mShowReconnectHintTask);
        v_reconnect.setVisibility(View.GONE);
        ll_connecting.setVisibility(View.VISIBLE);
        layout_loading.setVisibility(View.GONE);
        jiSeekBarView.setVisibility(View.VISIBLE);
        jiSeekBarView.setBg(getCurrentIndexConfigImg().getLoading_pic());
        jiSeekBarView.startProgress();
    }

    private void connectingSuccess() {
        connectingSuccess(true);
    }

    private void connectingSuccess(boolean delayed) {
        Timber.i("connectingSuccess " + delayed);
        // With the progress bar hidden there is nothing to finish, so the screen is switched
        // immediately.
        if (jiSeekBarView.getVisibility() == View.VISIBLE) {
            jiSeekBarView.endProgress();
            if (delayed) {
                // Let the progress bar finish before hiding the connecting screen
                mHandler.postDelayed(this::doConnectingSuccess, 2000L);
            } else if (!JConnectManager.isRebootConnect() && !JConnectManager.isRebooting()) {
                doConnectingSuccess();
            }
        } else {
            doConnectingSuccess();
        }
    }

    void doConnectingSuccess() {
        Timber.i("doConnectingSuccess.................");
        ll_connecting.setVisibility(View.GONE);
        jiSeekBarView.setVisibility(View.GONE);
        layout_loading.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        showProgress("");
    }

    public void showProgress(String text) {
        fl_progress.setVisibility(View.VISIBLE);
        tv_progress.setText(text);
    }

    public void cancelProgress() {
        fl_progress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("JiActivity onResume %s", this);
        Timber.i("set isInBack false");
        JConnectManager.isBreakByHomeKey = false;
        JConnectManager.isInBack = false;
        JiLibApplication.mJPresenter.IsJiActivityLive = true;
        me = this;
        sLiveJiActivity = this;
        JiLibApplication.mJPresenter.setJCursorListener(this);
        JiLibApplication.mJPresenter.setJiActivityListener(this);
        hideBottomUIMenu();
        startFirstConnectCount();

        if (JWelfareManager.isEnabled()) {
            JWelfareManager.get().onHostResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAutoTypeInMode) {
            endAutoTypeIn(true);
        }
        endManualTargeting();
        Timber.i("onPause " + this);
        Timber.i("set IsJiActivityLive false");
        JiLibApplication.mJPresenter.IsJiActivityLive = false;
        if (JiLibApplication.isRoot) {
            Timber.i("JiActivity onPause 已经root了 开启线程停止 捕获");
            // Capture is stopped on a separate thread so onPause does not wait on the device call;
            // the listeners below are detached immediately regardless.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    JiLibApplication.evdev.disableCapture();
                }
            }.start();
        }
        JiLibApplication.evdev.setEvdevListener(null);
        JiLibApplication.mJTVBox.setEvdevListener(null);
        if (mVKeyHelper != null) {
            mVKeyHelper.clearKey();
        }

        // A guide that was showing when leaving is marked as seen
        switch (GuideHelper.CURRENT_SHOW) {
            case "guide_ji_setting_label":
                SPUtil.setIsShowJiSettingGuide(false);
                break;
            case "guide_float_tool_label":
                SPUtil.setIsShowFloatToolGuide(false);
                break;
            case "guide_key_board_label":
                SPUtil.setIsShowKeyBoardGuide(false);
                break;
            case "guide_vkey_label_help":
            case "guide_vkey_label_menu":
            case "guide_vkey_label_custom":
            case "guide_vkey_label_hot":
                SPUtil.setIsShowVkeyGuide(false);
                break;
            case "guide_fast_vkey_label":
                SPUtil.setIsShowJiFastVKeyGuide(false);
                break;
            case "guide_touch_mode_label":
                SPUtil.setIsShowTouchModeGuide(false);
                break;
            case "guide_ji_main_label":
                SPUtil.setIsShowJiMainGuide(false);
                break;
            default:
                break;
        }

        if (mVKeyHelper != null) {
            mVKeyHelper.onDetached();
        }
        if (mGameDpadViewHelper != null) {
            mGameDpadViewHelper.onFinish();
        }
        iv_cursor.quit();
        JiLibApplication.mJPresenter.setJCursorListener(null);
        JiLibApplication.mJPresenter.setJiActivityListener(null);
        JiLibApplication.mJPresenter.setServerSecPwdListener(null);
        NetWorkMonitorManager.getInstance().unregister(this);
        tv_key_toast = null;
        mHandler.removeCallbacks(mTimeRunnable);
        mHandler.removeCallbacks(freeMode4MinuteTask);
        mHandler.removeCallbacks(freeMode1MinuteTask);
        mHandler.removeCallbacks(mReconnectTask);
        mHandler.removeCallbacks(mFirstConnectCountRunnable);
        archivesView.dismiss();
        // Drops every remaining message and callback on this handler, including the delayed
        // doConnectingSuccess, so nothing touches views while paused.
        mHandler.removeCallbacksAndMessages(null);
        if (JiLibApplication.isRemoteApp() && remoteSyncTimer != null) {
            remoteSyncTimer.cancel();
        }
        Timber.i(this + " onPause isUserOut: " + isUserOut);
        // isUserOut false means the activity went to the background rather than being left
        // deliberately, so the session is parked instead of just ending the screen.
        if (!isUserOut) {
            Timber.i(this + " onPause 从前台返回到后台 ");
            if (JiLibApplication.isRemoteApp()) {
                Timber.i("onPause : remoteFinish");
                remoteFinish(true, "");
            } else {
                // Hardware config type 5 gets a delayed task posted on the application handler, so
                // it survives the removeCallbacksAndMessages above on this activity's handler.
                if (JConnectManager.mHct != null && JConnectManager.mHct.getHw_config_typeid() == 5) {
                    JiLibApplication.mAppHandler.postDelayed(freeModeLeave4MinuteTask, 240 * 1000L);
                }
                //Back from foreground to background, doing the following
                if (JConnectManager.isReConnect2JiActivity) {
                    Timber.i("isBreakByHomeKey --- true");
                    JConnectManager.isBreakByHomeKey = true;
                    // Marks that the coming break was caused by leaving the app, so decode noise
                    // from it can be told apart later.
                    sBreakCycleNoise = true;
                    JiLibApplication.mJPresenter.requestManualBreak();
                }
            }
            // Cleared only when going to background; a deliberate exit keeps the static reference
            // until another onResume replaces it.
            me = null;
            Timber.i("set isInBack true");
            JConnectManager.isInBack = true;
        } else {
            Timber.i(this + " onPause nothing.....");
        }

        mUIHelper.onPause();
    }

    @NetWorkMonitor(monitorFilter = NetWorkState.GPRS)
    public void onNetWorkStateChange(NetWorkState networkState) {
        Log.i("TAG", "onNetWorkStateChange >>> :" + networkState.name());
    }

    @Override
    public boolean handleMouse(MotionEvent event) {
        // Hidden whenever the cursor is switched off, compatibility mode is on, or neither root
        // capture nor pointer capture is active; the event is still passed to the base handler
        // either way.
        if (!isShowCursor || isCompatibilityMode || !JiLibApplication.isRoot && !isRequestPointCap) {
            Timber.d("handleMouse iv_cursor INVISIBLE");
            iv_cursor.setVisibility(View.INVISIBLE);
        } else {
            iv_cursor.setVisibility(View.VISIBLE);
        }
        return super.handleMouse(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.i("JiActivity onStop " + this);
        mBgStopAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onDestroy() {
        Timber.i("JiActivity onDestroy --- isRecon:" + JConnectManager.isReConnect2JiActivity);
        super.onDestroy();
        // Cleared only if this instance is still the recorded one; a newer activity resumed before
        // this one is destroyed keeps its reference.
        if (sLiveJiActivity == this) {
            sLiveJiActivity = null;
        }
        sBreakCycleNoise = false;
        EventBus.getDefault().unregister(this);
        if (JWelfareManager.isEnabled()) {
            JWelfareManager.get().detach(this);
        }
    }

    @Override
    public void toastMsg(String msg) {
        ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastMsgLong(String msg) {
        ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    @Override
    public void dismissProgress() {
        fl_progress.setVisibility(View.GONE);
    }

    /**
     * Hide bottom
     */
    protected void hideBottomUIMenu() {
        Timber.i("隐藏状态栏");
        // setSystemUiVisibility(View.GONE) passes the constant 8 as flags on API 12–18; API 19 and
        // up uses immersive sticky mode so the bars hide again after a swipe.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void addOnSoftKeyBoardVisibleListener() {
        // Listener to detect software keyboard event
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int screenHeight = rect.bottom - rect.top;
                        int allHeight = decorView.getHeight();
                        // A visible frame shorter than the decor view means a system bar or
                        // keyboard is showing; once full height returns, the bars are hidden again
                        // a single time.
                        if (screenHeight != allHeight) {
                            hasShowBottom = true;
                        }

                        if (screenHeight == allHeight && hasShowBottom) {
                            hideBottomUIMenu();
                            hasShowBottom = false;
                        }
                    }
                });
    }

    @Override
    public void onJKeyUp(KeyView keyView) {
        int scanCode = keyView.getScanCode();

        Timber.i("onJKeyUp # " + scanCode);
        if (mVKeyHelper.isCustomVkeyMode) {
            return;
        }

        // 29 = left Ctrl, 42 = left Shift, 1 = Esc
        if (scanCode == 29) {
            isCtrlDown = false;
        } else if (scanCode == 42) isShiftDown = false;
        else if (scanCode == 1) {
            isEscDown = false;
        }

        // Negative scan codes are local function keys, not sent to the remote as-is
        if (scanCode == -1 || scanCode == -2) {
            layout_keyboard.setVisibility(View.INVISIBLE);
            if (scanCode == -2) {
                ll_localTypeIn.setVisibility(View.VISIBLE);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    et_localTypeIn.requestFocus();
                    imm.showSoftInput(et_localTypeIn, 0);
                }
            }
        } else if (scanCode == -3) {
            JiLibApplication.mJPresenter.mKeyPressed(29);

            JiLibApplication.mJPresenter.mKeyPressed(42);
            JiLibApplication.mJPresenter.mKeyReleased(42);

            JiLibApplication.mJPresenter.mKeyReleased(29);

        } else if (scanCode == -40) isTouchModeByRight = false;
        else if (scanCode == -41) isMouseModeByRight = false;
        else if (scanCode == -44) {
            isTouchMode = false;
            changeTouchMode(false);
        } else if (scanCode == -42) isLockScreen = false;
        else if (scanCode == -43) {
            mVKeyHelper.iv_aim.setVisibility(mVKeyHelper.iv_aim.getVisibility() == View.VISIBLE
                    ? View.INVISIBLE : View.VISIBLE);
        } else {
            JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(scanCode));
        }
    }

    @Override
    public void onJKeyDown(KeyView keyView) {
        int scanCode = keyView.getScanCode();

        Timber.i("onJKeyDown # " + scanCode);
        if (mVKeyHelper.isCustomVkeyMode) {
            return;
        }

        // 29 = left Ctrl, 42 = left Shift, 1 = Esc
        if (scanCode == 29) {
            isCtrlDown = true;
            // A true result from checkKey consumes the press, so the modifier is not sent to the
            // remote.
            if (checkKey()) {
                return;
            }
        } else if (scanCode == 42) {
            isShiftDown = true;
            if (checkKey()) {
                return;
            }
        } else if (scanCode == 1) {
            isEscDown = true;
            if (checkKey()) {
                return;
            }
        }

        if (scanCode == -40) {
            isTouchModeByRight = true;
            changeTouchMode(true);
        } else if (scanCode == -41) {
            isMouseModeByRight = true;
            changeTouchMode(false);
        } else if (scanCode == -44) {
            isTouchMode = true;
            changeTouchMode(true);
        } else if (scanCode == -42) {
            isLockScreen = true;
        } else if (scanCode == -100) {
            Timber.i("按下分组键 ： %s", keyView.getGroupId());
            // Group id 0 means the key belongs to no group, so there is nothing to toggle.
            if (keyView.getGroupId() == 0) {
                return;
            }

            // Toggles the key's group state between 0 and 1; any non-zero state becomes 0.
            int state = keyView.getGroupKeyState() == 0 ? 1 : 0;
            keyView.setGroupKeyState(state);
            mVKeyHelper.toggleGroup(keyView.getGroupId());
        } else if (scanCode != -1) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(scanCode));
            if (keyView.isContinuous()) {
                // Continuous keys are released automatically shortly after being pressed
                JiIPClient.mCachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 50 ms between automatic press and release; the release is sent even
                            // if the sleep is interrupted.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(
                                scanCode));
                    }
                });
            }
        }

    }

    public void showKeyBoard() {
        Timber.i("showKeyBoard mSurfaceScale:" + mSurfaceScale);
        amplificationInputView.setVisibility(View.GONE);
        if (mComputerKeypadView.getVisibility() == View.GONE) {
            mComputerKeypadView.showKeyboard();
        } else {
            mComputerKeypadView.hideKeyboard();
        }
        // Checked after the toggle, so the surface zoom is reset only when the keyboard ended up
        // hidden.
        if (mComputerKeypadView.getVisibility() == View.GONE) {
            amplificationInputView.reduction(mSurface);
        }
    }

    public void onTouch3Point() {
        onTouch3Point(false);
    }

    @Override
    protected void onThreeFingerKeyboard() {
        Timber.i("threeFinger mouseMode -> toggleSoftKbEntry session=" + mAutoTypeInMode + "/"
                + mSoftKbSession);
        toggleSoftKbEntry();
    }

    @Override
    public void onTouch3Point(boolean isShowKey) {
        Timber.i("onTouch3Point:%s", isLocalType);
        if (!isShowKey) {
            if (isLocalType) {
                if (ll_localTypeIn.getVisibility() == View.VISIBLE) {
                    ll_localTypeIn.setVisibility(View.GONE);
                } else if (layout_keyboard.getVisibility() != View.VISIBLE) {
                    ll_localTypeIn.setVisibility(View.VISIBLE);
                    final InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        et_localTypeIn.requestFocus();
                        imm.showSoftInput(et_localTypeIn, 0);
                    }
                }
                layout_keyboard.setVisibility(View.GONE);
                // The keyboard view is looked up again after hiding it so the field points at the
                // current layout's view.
                layout_keyboard = findViewById(R.id.layout_keyboard);
            } else {
                layout_keyboard.setVisibility(
                        layout_keyboard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            return;
        }
        showKeyBoard();
    }

    public void changeMouseMode(int isRootModel) {
        Timber.i("changeMouseMode # " + isRootModel);
        // Mode 0 is compatibility mode, in which the drawn cursor is hidden.
        isCompatibilityMode = isRootModel == 0;
        // The chosen mouse mode is only saved outside touch mode, so touch mode's forced mode 1
        // does not overwrite the saved setting.
        if (!isTouchMode) {
            SPUtil.setMouseMode(isRootModel);
        }
        JiLibApplication.mJPresenter.sendChangeMiceMode(isRootModel);
        updateShowCursor();
    }

    public void changeTouchMode(boolean isShowTouchMode) {
        Timber.d("changeTouchMode # " + isShowTouchMode);

        // The toast is shown only on an actual mode change, not when the same mode is set again.
        boolean isNeedToastShow = isShowTouchMode != isTouchMode;
        isTouchMode = isShowTouchMode;
        if (isTouchMode) {

            if (isNeedToastShow) {
                ToastUtils.showToast(BaseApplication.getInstance(), "当前触屏模式",
                        Toast.LENGTH_SHORT);
            }

            changeMouseMode(1);
        } else {

            if (isNeedToastShow) {
                ToastUtils.showToast(BaseApplication.getInstance(), "当前鼠标模式",
                        Toast.LENGTH_SHORT);
            }

            moveMouse2Center();
            // Leaving touch mode restores the mouse mode saved before it.
            changeMouseMode(SPUtil.getMouseMode());
        }

        Timber.i("changeTouchMode -> touch_mode_view " + (isTouchMode ? "VISIBLE" : "GONE"));
        touch_mode_view.setVisibility(isTouchMode ? View.VISIBLE : View.GONE);

        SPUtil.setTouchMode(isShowTouchMode);

        updateShowCursor();

        if (!isTouchMode) {
            moveMouse2Center();
        }

        quick_key.setTouchMode(isTouchMode);
    }

    /** Moves the cursor to the centre of the screen and sends its position to the remote. */
    public void moveMouse2Center() {
        // Integer halves: a 2339 x 1080 activity gives 1169, 540.
        int abX = mJiActivityWidth / 2, abY = mJiActivityHeight / 2;
        Timber.i("moveMouse2Center half # " + mJiActivityWidth + " -- " + mJiActivityHeight + "  "
                + abX + " -- " + abY);

        upDataCursorImageByAbs(abX, abY, true);
        Timber.i("moveMouse2Center # " + mJiActivityWidth + " -- " + mJiActivityHeight + "  " + abX
                + " -- " + abY);

        // Sends cursorX/cursorY as updated by upDataCursorImageByAbs rather than the raw half
        // values.
        JiLibApplication.mJPresenter.mMouseMoved(cursorX, cursorY, 0,
                0, 0);
    }

    public void updateShowCursor() {
        if (isShowCursor && !isCompatibilityMode && !isShowGuide) {
            isCursorTask = false;
            iv_cursor.setVisibility(View.VISIBLE);
            iv_cursor.showCursor();
        } else {
            iv_cursor.setVisibility(View.INVISIBLE);
        }
    }

    public static boolean isBreakCycleNoise() {
        return sBreakCycleNoise;
    }

    public static JiActivity getLiveJiActivity() {
        return sLiveJiActivity;
    }

    /** Tries to reconnect in place on the live activity; otherwise only requests a manual break. */
    public static void handleBreakCycleDecodeNoise() {
        // Cleared before anything else so a second decode-noise report does not repeat the pending
        // break.
        sBreakCycleNoise = false;
        final JiActivity a = sLiveJiActivity;
        if (a != null && !a.isFinishing()) {
            a.runOnUiThread(() -> {
                // Checked again on the UI thread because the activity may have started finishing
                // between the post and the run.
                if (a.isFinishing()) {
                    return;
                }
                boolean started =
                        JConnectManager.instance().attemptReConnect(a);
                Timber.i("handleBreakCycleDecodeNoise: attemptReConnect in place = %s", started);
            });
        } else {
            Timber.i("handleBreakCycleDecodeNoise: no live JiActivity, requestManualBreak only");
            JiLibApplication.mJPresenter.requestManualBreak();
        }
    }

    /**
     * True if the live activity's surface is destroyed and was lost less than
     * {@link #SURFACE_LOSS_DEFER_FAILURE_MS} ago (or with no recorded loss time).
     */
    public static boolean isSurfaceLostTransient() {
        JiActivity ja = sLiveJiActivity;
        // Only the activity recorded by onResume is consulted; with none live, or its surface
        // intact, loss is never transient.
        if (ja == null || !ja.isSurfaceDestroy) {
            return false;
        }
        // A destroyed surface with no recorded loss time is treated as transient rather than
        // failed.
        if (ja.mSurfaceLostAt <= 0L) {
            return true;
        }
        // Example: lost at 100000 ms elapsed, checked at 110000 ms gives 10000 < 12000, so still
        // transient; checked at 113000 ms gives 13000, no longer transient.
        return (SystemClock.elapsedRealtime() - ja.mSurfaceLostAt) < SURFACE_LOSS_DEFER_FAILURE_MS;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JReLoginManager.JReLoginResult result) {
        Timber.i("JReLoginResult # " + result.event.name());
        String msg = result.msg;
        switch (result.event) {
            case RE_LOGIN_FAILED:
            case RE_LOGIN_EVENT_JOUT:
            case RE_LOGIN_NO_HANDLE:
                handleErrorMsg(msg);
                break;
            case RE_LOGIN_ING:
                isReLoging = true;
                break;
            case RE_LOGIN_JNI_SOCKET_CLOSE:
                Timber.i("(LocalSocket) SOCKET_CLOSE 重启App");
                break;
        }
    }


    /**
     * Every branch except DR_WAIT_TIMEOUT, and the branches that finish and return early, ends in
     * the shared UI runnable below, which finishes with whatever mResultCode holds at that point.
     */
    private void handleErrorMsg(String msg) {
        Timber.i("handleErrorMsg .... " + msg);
        JWelfareManager.notifyHostError(msg);
        // Decode and connect failures keep the session as is and only set code 2; a known login
        // failure message also asks the presenter for a manual break.
        if (msg.equals("decode_failed")
                || msg.equals("连接失败")) {
            mResultCode = 2;
        } else if (JiLibApplication.mLoginFailMsg.contains(msg)) {
            mResultCode = 2;
            JiLibApplication.mJPresenter.requestManualBreak();
        } else if (msg.equals("svc_stop")) {
            // While a re-login is in progress no result code is set here, but the shared finish
            // runnable below still runs with the current mResultCode.
            if (isReLoging) {
                //什么都不用做...
            } else {
                Timber.i("收到错误消息 svc_stop 退出 isReConnect = false");
                JConnectManager.isReConnect2JiActivity = false;
                mResultCode = 6;
                // A complaint disconnect overrides code 6 with 7, and the flag is cleared so the
                // next stop reports 6 again.
                if (JConnectManager.isComplainDisConnect){
                    JConnectManager.isComplainDisConnect = false;
                    mResultCode = 7;
                }
                if (isAuthOut) {
                    isAuthOut = false;
                    Intent intent = new Intent();
                    intent.putExtra("msg", msg);
                    setResult(8, intent);
                    finish();
                    return;
                }
                // No return after finish() here; the shared runnable below then sees isFinishing()
                // and skips a second setResult.
                if (isUserDisconnectOut) {
                    isUserDisconnectOut = false;
                    Intent intent = new Intent();
                    // True once the session reached ten minutes, e.g. 0h9m gives false, 0h10m or
                    // 1h0m gives true.
                    intent.putExtra("isOver10", hoursuuu > 0 || minutesuuu >= 10);
                    setResult(10, intent);
                    finish();
                }
            }
        } else if (msg.equals("svc_manual_break")) {

            sBreakCycleNoise = false;

            // isGJ is set when the user asked to close at a set time; onSetCloseTime requested
            // this break, so the caller gets code 3 with the chosen hour and minute.
            if (isGJ) {
                isGJ = false;
                isUserOut = true;
                Intent intent = new Intent();
                intent.putExtra("hour", mThisHour);
                intent.putExtra("minute", mThisMinute);
                setResult(3, intent);
                finish();
                return;
            }

            // Code 9 was set before the break was requested and is passed through unchanged
            // instead of being replaced by 1.
            if (mResultCode == 9) {
                setResult(9);
                finish();
                return;
            } else {
                mResultCode = 1;
            }

            // Hardware config type 5 reports 5 instead of 1; mHct may be null here, so it is
            // checked first.
            if (JConnectManager.mHct != null && JConnectManager.mHct.getHw_config_typeid() == 5) {
                mResultCode = 5;
            }
            if (mJIEvent != null) {
                EventBus.getDefault().post(mJIEvent);
            }

            Timber.i("收到错误消息 svc_manual_break ---- isReConnect2JiActivity:" + JConnectManager.isReConnect2JiActivity);
        } else if (msg.equals("DR_WAIT_TIMEOUT")) {
            // This path exits through onDrWaitTimeOut and skips the shared finish runnable.
            Timber.i("handleErrorMsg .... onDrWaitTimeOut " + msg);
            mResultCode = 2;
            onDrWaitTimeOut();
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                JPersenter jp = JiLibApplication.mJPresenter;
                Timber.i("handleErrorMsg Finish # " + jp.IsJiActivityLive + " " + isFinishing() + " " + JConnectManager.isInBack);
                // Guards against finishing twice when a branch above already called finish().
                if (!isFinishing()) {
                    Timber.i("onError finish");
                    // A remote app instance has no caller waiting for a result, so it closes
                    // through remoteFinish instead.
                    if (JiLibApplication.isRemoteApp()) {
                        Timber.i("onError remoteFinish: " + msg);
                        remoteFinish(true, msg);
                    } else {
                        isUserOut = true;
                        Intent intent = new Intent();
                        intent.putExtra("msg", msg);
                        setResult(mResultCode, intent);
                        finish();
                    }
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JLoginManager.JLoginResult result) {
        Timber.i("JLoginResult # " + result.event.name());
        switch (result.event) {
            //重新获取到了token，就重连游戏并重连云电脑
            case ON_GET_TOKEN_SUCCESS:
            case ON_SUCCESS: {
                Timber.i("重新登录成功.........");
                isReLoging = false;
                //再次检测一键游戏登录状态
                if (!JiLibApplication.isRemoteApp() && JConnectManager.isReConnect2JiActivity) {
                    Timber.i("重新登录成功 检测一键游戏状态....");
                    JiLibApplication.mJPresenter.oneKeyGameLoginStateCheck();
                }
                checkLaunchVKey();
                Timber.i("重新登录成功 isGameSvcConnected：" + isGameSvcConnected);

                // Reconnect only if the game service link is down; a live link needs nothing after
                // a token refresh.
                if (!isGameSvcConnected) {
                    Timber.i("重新登录成功 重连云电脑.........");
                    JConnectManager.instance().attemptReConnect(this);
                }
            }
            break;
        }
    }


    /**
     * Sticky, so a choose-line request posted before this activity registered is still delivered;
     * it runs on the posting thread, hence the hop to the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onEvent(JSpeedMeasureManager.JSpeedMeasureResult result) {
        Timber.i("JSpeedMeasureResult # " + result.event + " " + this);
        switch (result.event) {
            case EVENT_SHOW_CHOOSE_LINE:
                // Removed at once so the popup is not shown again when the activity re-registers.
                EventBus.getDefault().removeStickyEvent(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ChooseLinePopup(JiActivity.this)
                                .setLayout(R.layout.choose_line_popup_ji)
                                .showPop(JiActivity.this, new ChooseLinePopup.Listener() {
                                    @Override
                                    public void onClick() {
                                        Timber.i("isGameSvcConnected:" + isGameSvcConnected);
                                        Timber.i("测速完成 重连云电脑（设置线路）.........");
                                        if (!JiLibApplication.isRemoteApp()) {
                                            JConnectManager.instance().attemptReConnect(JiActivity.this);
                                        }
                                    }
                                }, ScreenUtils.getScreenWidth()/2);
                    }
                });
                break;
            default:
                break;
        }
    }

    //免费使用即将到期的滚动提示
    private void showDialog_pay3() {
        JTextScroll tvs = dialog_pay3.findViewById(R.id.tv_notice);
        tvs.isForever = true;
        tvs.setVisibility(View.INVISIBLE);
        tvs.setText("您的免费使用即将到期，15分钟后将自动下机");
        // Posted so the text width is measured after layout; the scroller is resized to that width
        // before it starts.
        tvs.post(new Runnable() {
            @Override
            public void run() {
                tvs.setLayoutParams(new FrameLayout.LayoutParams((int) tvs.getTextWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                tvs.start();
            }
        });
        dialog_pay3.setVisibility(View.VISIBLE);
        dialog_pay3.findViewById(R.id.tv_free_over_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_pay3.setVisibility(View.GONE);
                tvs.stop();
            }
        });
    }

    //需要充值的通知
    public void onNeedReCharge(int userID, byte billingType) {
        Timber.d("onNeedReCharge: " + userID + " " + billingType);

        // While input is blocked no recharge prompt is shown at all.
        if (JWelfareManager.isInputBlocked()) return; // 禁止输入(禁止提示)

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hardware config type 5 only gets the scrolling free-time notice, never the pay
                // dialog.
                if (JConnectManager.mHct.getHw_config_typeid() == 5) {
                    showDialog_pay3();
                    return;
                }

                String msg;
                String title;
                //剩余5分钟提示
                if (billingType == JPersenter.UserBillingType.UBT_FREE_TRAIL.getValue()) {
                    msg = "您的免费时长还剩5分钟，为了避免到点时自动关机，\n您可以选择充值并在到点时自动切换成“按时计费”";
                    title = "您的免费时长即将到期";
                } else if (billingType == JPersenter.UserBillingType.UBT_ACTIVE_TIME.getValue()) {
                    // Running out of active time switches billing to UBT_TIME at once, without
                    // asking; the dialog only informs and closes 5 seconds after the switch
                    // result.
                    msg = "您的" + ConstantData.mActiveState.getActiveCname() + "已经不足，已切换到极云点计费";
                    title = "您的" + ConstantData.mActiveState.getActiveCname() + "已经不足";
                    delayClosePayDialog = 5 * 1000;
                    // Null keeps onChangeResult from showing the auto-switch tip for this case.
                    strChangeBy = null;
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                    JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
                    Timber.i(msg);
                } else {
                    msg = "您的极云点已经不足，15分钟后将自动下机\n您可以选择“充值”继续使用哦！";
                    title = "您的极云点已经不足";
                }

                showPayDialog(msg, 2, title, 0);
            }
        });
    }

    //需要切换的通知
    public void onNeedChange(int userID, byte flags) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                strChangeBy = "免费时长";
                showPayDialog("您的免费时长还剩5分钟，为了避免到点时自动关机，\n您可以选择在到点时“自动切换”成按时计费", 1, "您的免费时长即将到期", 0);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JFavManager.JFavResult result) {
        Timber.i("JFavResult # %s", result.event.name());
        switch (result.event) {
            case EVENT_FAV_UPDATE: {
                Fav fav = (Fav) result.data.get("fav");
                int index = (int) result.data.get("index");
                Timber.i("fav # " + fav);
            }
            break;

            case EVENT_FAV_TIME_OUT: {

                // While input is blocked the package-expiry prompt is dropped.
                if (JWelfareManager.isInputBlocked()) return;

                String msg = (String) result.data.get("msg");
                int confirmMode = (int) result.data.get("confirmMode");

                strChangeBy = "套餐";
                showPayDialog(msg, confirmMode, "您的套餐即将到期", 1);
            }
            break;
            case EVENT_WELFARE_TAKEOVER: {
                Timber.i("JFavResult # EVENT_WELFARE_TAKEOVER hide dialog_pay");

                if (dialog_pay != null) {
                    dialog_pay.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * confirmBtnMode 0 shows no confirm action, 1 offers a billing switch, 2 offers recharge.
     * taskFlag 0 starts the five-minute reminder task; the package-expiry path passes 1 so it does
     * not start another one.
     */
    private void showPayDialog(String msg, int confirmBtnMode, String title, int taskFlag) {

        Timber.d("showPayDialog # " + confirmBtnMode + " # " + msg + " # " + title + " # " + taskFlag);

        if (JWelfareManager.isInputBlocked()) return; // 禁止输入(禁止提示)

        String btnText = "";
        switch (confirmBtnMode) {
            case 0: // 无确定
                break;
            case 1: // + 切换
                // With auto change on, mode 1 switches billing straight away and never shows the
                // dialog; a package switch also clears pending package tasks first.
                if (JPersenter.mUserSettingConfig.isAutoChange()) {
                    Timber.i("");
                    if (strChangeBy != null && strChangeBy.equals("套餐")) {
                        JiLibApplication.mJFavManager.clearAllTask();
                    }
                    showProgress();
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                    JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
                    return;
                }
                btnText = "切换";
                break;
            case 2: // + 充值
                btnText = "充值";
                break;
        }
        if (taskFlag == 0) {
            // 免费、极云豆定时提示
            JiLibApplication.mJFavManager.startFav5MinTimeTask(confirmBtnMode, title);
        }
        // Checkbox state starts from the saved setting; toggling it only changes isAutoChange,
        // which is saved by cancel or switch in mode 1.
        isAutoChange = JPersenter.mUserSettingConfig.is_auto_change_billing.equals("1");
        dialog_pay.findViewById(R.id.ll_auto_change).setVisibility(confirmBtnMode == 1 ? View.VISIBLE : View.GONE);
        dialog_pay.findViewById(R.id.ll_auto_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAutoChange = !isAutoChange;
                ((ImageView) dialog_pay.findViewById(R.id.iv_auto_change_agree)).setImageResource(isAutoChange ? R.mipmap.icon_disk_protocol : R.mipmap.icon_disk_protocol_un);
            }
        });
        ((ImageView) dialog_pay.findViewById(R.id.iv_auto_change_agree)).setImageResource(isAutoChange ? R.mipmap.icon_disk_protocol : R.mipmap.icon_disk_protocol_un);
        ((TextView) dialog_pay.findViewById(R.id.tv_msg)).setText(msg);
        ((TextView) dialog_pay.findViewById(R.id.tv_topay)).setText(btnText);
        dialog_pay.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_pay.setVisibility(View.GONE);
                if (confirmBtnMode == 1) {
                    setAutoChange();
                }
            }
        });

        dialog_pay.findViewById(R.id.tv_topay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (confirmBtnMode) {
                    case 0: // 无确定
                        dialog_pay.setVisibility(View.GONE);
                        break;
                    case 1:
                        // + 切换
                        showProgress();
                        // A manual switch closes the dialog as soon as the switch result arrives.
                        delayClosePayDialog = 0;
                        if (strChangeBy != null && strChangeBy.equals("套餐")) {
                            JiLibApplication.mJFavManager.clearAllTask();
                        }
                        JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                        JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
                        setAutoChange();
                        break;
                    case 2:
                        // + 充值
                        JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                        JiLibApplication.mJFavManager.clearAllTask();
                        JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
                        JiLibApplication.mJPresenter.requestManualBreak();
                        JConnectManager.isReConnect2JiActivity = true;
                        isUserOut = true;
                        Intent intent = new Intent(JiActivity.this, mReChargeActivityClz);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });
        dialog_pay.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the current checkbox state; only called from mode 1 actions.
     */
    public void setAutoChange() {
        JiLibApplication.mJCommManager.setAutoChange(isAutoChange);
    }

    /**
     * resMode 0 is a successful switch; on any other value the dialog stays open after the toast.
     */
    public void onChangeResult(byte resMode, byte extra, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                toastMsg(msg);
                if (resMode == 0) {
                    // When the switch came from a package or free-time prompt and auto change is
                    // on, a tip replaces the dialog and hides itself after 20 seconds.
                    if (strChangeBy != null && JPersenter.mUserSettingConfig.isAutoChange()) {
                        dialog_pay.setVisibility(View.GONE);
                        ll_change_tip.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Timber.i("ll_change_tip postDelayed.... " + String.valueOf(ll_change_tip));
                                if (ll_change_tip != null) {
                                    ll_change_tip.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 20 * 1000);
                        tv_change_tip.setText(strChangeBy + "已到期，已成功为你切换成按时计费，点击此处");

                        ll_change_tip_change.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Turns auto change off and saves the whole settings object as
                                // JSON under that key.
                                JPersenter.mUserSettingConfig.is_auto_change_billing = "0";
                                Gson gson = new Gson();
                                String gsonStr = gson.toJson(JPersenter.mUserSettingConfig, new TypeToken<UserSettingConfig>() {
                                }.getType());
                                JiLibApplication.mJPresenter.setUserConfigSetting("is_auto_change_billing", gsonStr);
                                ll_change_tip.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    // Waits delayClosePayDialog milliseconds: 5000 after an active-time switch, 0
                    // after a manual switch.
                    dialog_pay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog_pay.setVisibility(View.GONE);
                        }
                    }, delayClosePayDialog);
                }
            }
        });
    }


    @Override
    public void onConnectTime(int time) {
        Timber.i("JiActivity onConnectTime:" + time);
        timeCount = time / 1000;
        // Removing first keeps only one clock runnable running when this is called again.
        mHandler.removeCallbacks(mTimeRunnable);
        mHandler.post(mTimeRunnable);
        // Asks for the connect time again after 180 seconds, which calls back here and resyncs the
        // clock.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JiLibApplication.mJPresenter.getConnectTime();
            }
        }, 180 * 1000);
    }


    @Override
    public void onSetCloseTime(boolean isSuc, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuc) {
                    Timber.d("onSetCloseTimeOk -- " + mCloseTime);
                    SPUtil.setAutoCloseTime(mCloseTime);
                    // After a successful save with isGJ set, the session is broken;
                    // svc_manual_break then returns code 3.
                    if (isGJ) {
                        JiLibApplication.mJPresenter.requestManualBreak();
                    } else {
                        toastMsg(msg);
                    }
                } else {
                    toastMsg(msg);
                }
            }
        });
    }

    public int getSurfaceLeft()
    {
        return mSurface.getLeft();
    }

    public int getSurfaceTop()
    {
        return mSurface.getTop();
    }

    public int getSurfaceWidth()
    {
        return mSurface.getWidth();
    }

    public int getSurfaceHeight()
    {
        return mSurface.getHeight();
    }

    /**
     * 按宽高比模式调整 surface 的尺寸与边距
     */
    private void applySurfaceLayout(boolean clearAutoType) {
        // Skips layout until both the remote resolution and the activity size are known; every
        // divisor used below is checked here, so neither ratio can divide by zero.
        if (mSurface == null || mCurrentScreenMode <= 0 || mCurrentScreenWidth <= 0 || mJiActivityWidth <= 0 || mJiActivityHeight <= 0) { //未初始化好
            return;
        }

        // The remote desktop's aspect ratio is width over height, e.g. 1366 / 768 ≈ 1.78. cur1 is
        // the same ratio for this activity.
        float curProportion = (float) mCurrentScreenWidth / mCurrentScreenMode;
        float cur1 = (float) mJiActivityWidth / mJiActivityHeight;
        int width = mJiActivityWidth;
        int height = mJiActivityHeight;
        int left = 0;
        int top = 0;
        boolean quickShift = false;  //快捷键栏可见时靠左显示

        // Mode 1 stretches the surface to fill the whole activity. Any other mode keeps the remote
        // aspect ratio and letterboxes the surface.
        if (mAspectRatioMode != 1) {
            if (cur1 > curProportion) {//手机屏幕设定比例左右黑屏
                // The activity is wider than the remote ratio, so the height is kept and the width
                // is scaled to match. For example, a 2400x1080 activity showing a 1366x768 desktop
                // gives 1080 / 768 * 1366 = 1920 wide, with 480 px of bars in total.
                width = (int) ((float) mJiActivityHeight / mCurrentScreenMode * mCurrentScreenWidth);

                // While the quick key bar is visible, the surface stays at left 0 so the spare
                // width sits on the right. Otherwise the spare width is split evenly, e.g. (2400 -
                // 1920) / 2 = 240.
                if (quick_key != null && quick_key.getVisibility() == View.VISIBLE) {
                    quickShift = true;
                } else {
                    left = (mJiActivityWidth - width) / 2;
                }
            } else {//平板屏幕设定比例上下黑屏
                // The activity is taller than the remote ratio, so the width is kept and the
                // height is scaled. For example, 2000x1600 at 1366x768 gives 2000 / 1366 * 768 ≈
                // 1124 high, with a top margin of (1600 - 1124) / 2 = 238.
                height = (int) ((float) mJiActivityWidth / mCurrentScreenWidth * mCurrentScreenMode);
                top = (mJiActivityHeight - height) / 2;
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        mSurface.setLayoutParams(layoutParams);

        Timber.i("applySurfaceLayout # quickShift:" + quickShift + " left:" + left + " top:" + top + " w:" + width + " h:" + height);

        // Posted so that it runs after the new layout params have been applied. The gesture binder
        // and auto zoom then read the new surface size, not the old one.
        mSurface.post(new Runnable() {
            @Override
            public void run() {
                if (bind != null) {
                    bind.updateSize();
                }
                if (clearAutoType) {
                    if (mAutoTypeInMode) applyAutoZoom(true);
                }
            }
        });
    }


    //---------------------logic get callback
    /**
     * 接收分辨率
     */
    @Override
    public void onRecvCurrentResolution(int mWidth, int mHeight) {
        Timber.i("onRecvCurrentResolution"+":" + mWidth + " " + mHeight);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The remote height doubles as the resolution mode key: 768, 1050 or 1080.
                mCurrentScreenMode = mHeight;
                mCurrentScreenWidth = mWidth;
                Config.setLastResolution(transResolutionMode(mHeight));

                // A resolution the user chose earlier is applied once, and only while
                // JConnectManager.mPlayState is not 1. It is cleared before the request is sent so
                // the next resolution callback cannot send it again.
                int pendingResolution = Config.getPendingResolution();
                if (pendingResolution > 0
                            && JConnectManager.mPlayState != 1 //客户端未进入
                        ) {
                    Config.clearPendingResolution();
                    // A request is sent only when the pending mode differs from the current one.
                    // Pending values other than 768, 1050 and 1080 are dropped without a request.
                    if (pendingResolution != transResolutionMode(mCurrentScreenMode)) {
                        if (pendingResolution == 1050) {
                            JiLibApplication.mJPresenter.setCurrentResolution(1680, 1050);
                        } else if (pendingResolution == 768) {
                            JiLibApplication.mJPresenter.setCurrentResolution(1366, 768);
                        }else if (pendingResolution == 1080) {
                            JiLibApplication.mJPresenter.setCurrentResolution(1920, 1080);
                        }
                    }
                }

                mJISetPopup.upDateResolution();
                // true lets the posted layout step re-run auto zoom when auto type-in mode is on.
                applySurfaceLayout(true);
            }
        });
    }


    public void changeSurface(int width, int height) {
        Timber.d("changeSurface:" + this.cw + " ---- " +width);
        // cw holds the last width that was applied. A repeated width returns before the surface is
        // reset or a new resolution is requested.
        if (this.cw == width) return;
        int w;
        cw = width;
        // The surface keeps the activity height and takes the width that matches the requested
        // ratio, e.g. 1080 * (1920 / 1080f) = 1920. The cursor overlay gets the same width so
        // cursor positions line up with the surface.
        w = (int) (mJiActivityHeight * (width / (float) height));
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mSurface.getLayoutParams();
        mLayoutParams.width = w;
        mSurface.setLayoutParams(mLayoutParams);
        JiLibApplication.mJPresenter.setSurface(mSurfaceHolder.getSurface());
        JiLibApplication.mJPresenter.setCurrentResolution(width, height);

        mLayoutParams = (FrameLayout.LayoutParams) iv_cursor.getLayoutParams();
        mLayoutParams.width = w;
        iv_cursor.setLayoutParams(mLayoutParams);
    }

    /**
     * 接收分辨率设置结果
     */
    @Override
    public void onRecvSetResolutionResult(int result, int mWidth, int mHeight) {
        Timber.i("onRecvSetResolutionResult"+":" + result + " " + mWidth + " " + mHeight);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a result of 1 updates the stored resolution and clears the pending one. On
                // failure the pending value stays in Config.
                if (result == 1) {
                    mCurrentScreenMode = mHeight;
                    mCurrentScreenWidth = mWidth;
                    Config.clearPendingResolution();
                } else {
                    toastMsg("设置分辨率失败");
                }
            }
        });
    }

    /**
     * 当前输入法，用于虚拟键盘显示
     */
    @Override
    public void onCurTypewriting(String curentType, int isEditText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(curentType)) {
                    mComputerKeypadView.setCurTypewriting(curentType);
                }
            }
        });
    }

    @Override
    public void onTextInputFocus(final int fState, final int r1, final int r2, final int r3, final int r4, final int r5, final int r6) {
        // The six focus values are copied into an array here, on the calling thread, before they
        // are handed to the UI thread.
        final int[] mAutoFocusRect = new int[]{r1, r2, r3, r4, r5, r6};
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleTextInputFocus(fState, mAutoFocusRect);
            }
        });
    }

    @Override
    public void onJTVBoxMove(int x, int y) {
        Timber.i("onJTVBoxMove："+x + " " + y);
        onMove(x, y);
    }

    @Override
    public void onJTVBoxCtrlShiftEsc() {
        onCtrlShiftEsc();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEvent(JCommManager.JCommResult jCommResult) {
        Timber.i("onEvent JCommResult:" + jCommResult.event);
        switch (jCommResult.event) {
            //接收公告消息
            case EVENT_NOTICE:
                String msg = jCommResult.msg;
                Timber.i("JiActivity 收到公告信息："+msg);
                JNotice jNotice = JPersenter.procNotice(msg,true);
                showTopAutoScrollMsg(Html.fromHtml(jNotice.getTitle()+ ":" + jNotice.getMsg()));
                break;
            case EVENT_SHOW_SAVE_STATE:
                Timber.i("JiActivity 收到存档信息");
                // The list comes from an untyped map, so this is an unchecked cast. Null entries
                // are skipped and an empty list shows no toast. The cloud file list is requested
                // either way.
                List<SaveState> saveStates = (List<SaveState>) jCommResult.data.get("saveState");
                if (saveStates != null && saveStates.size() > 0) {
                    String saveStr = "";
                    for (SaveState saveState : saveStates) {
                        if (saveState != null) {
                            saveStr += saveState.getFileStateStr() + " ";
                        }
                    }
                    toastMsg(saveStr);
                }
                mJiActivityPresenter.getUserCloudFileList(Config.getRepairOneKeyGame().getGameName());
                break;
            case EVENT_NEED_CHANGE:
                // These values are unboxed from the event map. A missing key or a different boxed
                // type throws at this cast.
                int needPoint = (int) jCommResult.data.get("currentPoint");
                byte config = (byte) jCommResult.data.get("config");
                onNeedChange(needPoint, config);
                break;
            case EVENT_CHANGE_RESULT:
                onChangeResult((byte)jCommResult.data.get("result"), (byte)jCommResult.data.get("config"), jCommResult.msg);
                break;
            case EVENT_NEED_RECHARGE:
                int needPoint1 = (int) jCommResult.data.get("currentPoint");
                byte config1 = (byte) jCommResult.data.get("config");
                onNeedReCharge(needPoint1, config1);
                break;
            case EVENT_USER_CONFIG_SETTING_RESULT: //用户计费配置
                final byte result = (byte) jCommResult.data.get("result");
                String field = (String) jCommResult.data.get("field");
                // Only success (result 0) on the auto billing switch field gets a toast. Other
                // fields and failures are silent here.
                if (result == 0 && field != null && field.equals("is_auto_change_billing")) {
                    toastMsg("切换成功");
                }
                break;
            case EVENT_LINK_ID_SINGLE:
                Timber.i("On EVENT_LINK_ID EVENT_LINK_ID_SINGLE # mSState = " + JConnectManager.mReBootState);
                break;
            case EVENT_LINK_ID:
                archivesView.setArchivesCount(JConnectManager.mArchiveCount);
                break;

            case EVENT_LINK_ID_TASK:
                Timber.i("On EVENT_LINK_ID EVENT_LINK_ID_TASK # mSState = " + JConnectManager.mReBootState);
                //状态2的时候
                if (JConnectManager.mSState == 2) {
                    Timber.i("EVENT_LINK_ID_TASK # sstate=2 服务机准备中");
                    common_loading_msg.setText("云电脑正在准备中，请耐心等待...");
                }

                //重启
                if (JConnectManager.mReBootState == 1) {
                    Timber.i("重启等待...........");
                    JConnectManager.setIsRebootConnect(true);
                    JConnectManager.setIsRebooting(false);
                    if (jiSeekBarView != null) jiSeekBarView.updateMsg();
                } else if (JConnectManager.mReBootState == 2) { //断线或异常状态提示
                    Timber.i("断线或异常状态(重启中)...........");
                    JConnectManager.setIsRebootConnect(false);
                    JConnectManager.setIsRebooting(true);
                    if (jiSeekBarView != null) jiSeekBarView.updateMsg();

                } else if (JConnectManager.mReBootState == 0) {
                    Timber.i("服务机和客户端已连接上...........");
                    JiLibApplication.mJCommManager.stopGetLinkStateTask();
                    JConnectManager.setIsRebootConnect(false);
                    JConnectManager.setIsRebooting(false);
                    // Even when connected, the restart waiting UI stays up while JRestartManager
                    // still reports a pending restart. connectingSuccess runs only after that.
                    if(JRestartManager.instance().isWaitingRestart()){ //仍然处于重启等待中
                        Timber.i("574 state0：重启等待中，保持等待UI");
                        
                    }else{
                        connectingSuccess(); 
                    }
                } else if (JConnectManager.mReBootState == 3) { //重启失败
                    Timber.i("重启失败...........");
                    JiLibApplication.mJCommManager.stopGetLinkStateTask();
                    JConnectManager.setIsRebootConnect(false);
                    JConnectManager.setIsRebooting(false);
                    showRebootErrorDialog();
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JVKeyManager.VKeyEvent vKeyEvent) {
        Timber.d("onEvent : "+JVKeyManager.mReceiveTag + " " + vKeyEvent + " " + vKeyEvent.event );
        // VKey events are shared across screens. Only events tagged for this activity are handled.
        if(JVKeyManager.mReceiveTag!= JVKeyManager.EVENT_RECEIVE_TAG.JI_ACTIVITY) return;
        final HashMap data = vKeyEvent.data;
        switch (vKeyEvent.event){
            case SEARCH_SUCCESS:{
                List<ServerVKeyHot> result = (List<ServerVKeyHot>)data.get(  "data");
                if(result !=null )
                    for (ServerVKeyHot hot:result){
                        if(hot!=null)
                            if(hot.getKeypos_type() == 0){
                                Config.saveLaunchHotIdentity(mLaunchVKeySearchLabel,
                                        mLaunchVKeyGameId,hot.getKeypos_type_id(),hot.getHot_id(),hot.getKeypos_name());
                                JiLibApplication.mJPresenter.getHotVKeybyId(hot.getKeypos_type_id(),hot.getHot_id());
                                break;
                            }
                    }
                break;
            }
            case GET_HOT_DATA_JSON_SUCCESS:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLaunchVKey((String)data.get("json"));
                    }
                });
                break;

        }
    }

    private void showLaunchVKey(String json){
        Timber.d("showLaunchVKey:"+json);
        mGameVKeyJson = json;

        if(mVKeyHelper==null){
            // 虚拟键布局尚未就绪，保留 json 并在下一帧重新应用
            Timber.i("showLaunchVKey helper not ready, defer re-apply");
            // The JSON is kept in mGameVKeyJson and retried once on the next frame through
            // checkLaunchVKey. If the helper is still null then, nothing else retries it here.
            rl_cursor.post(() -> {
                if (mVKeyHelper != null && mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
                    checkLaunchVKey();
                }
            });
            return;
        }

        // Once the key layout is applied, the IM tool layout and toolbar are hidden so they do not
        // overlap the virtual keys.
        mVKeyHelper.doOnServerVKeyHotSuccess(mGameVKeyJson,1);
        fl_vkey.setVisibility(View.VISIBLE);
        Timber.i("layout_im_tool GONE showLaunchVKey");
        layout_im_tool.setVisibility(View.GONE);
        Timber.i("im_toolbar_view GONE showLaunchVKey");
        im_toolbar_view.setVisibility(View.GONE);
    }


    /**
     * Subscribes at priority 10 on the posting thread so it can cancel delivery. Lower-priority
     * subscribers never get one-key game events while this activity is registered. The work itself
     * is moved to the UI thread.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void onOneKeyGameEvent(JOneKeyGameManager.OneKeyGameEvent oneKeyGameEvent) {
        Timber.i("onOneKeyGameEvent # " + oneKeyGameEvent.event);
        EventBus.getDefault().cancelEventDelivery(oneKeyGameEvent);
        final JOneKeyGameManager.OneKeyGameEvent event = oneKeyGameEvent;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Timber.i("onOneKeyGameEvent # " + event.event);
                switch (event.event) {
                    case ON_PROGRESS:
                        int progress = (int) event.data.get("KEY_ONE_KEY_GAME_PROGRESS");
                        String progressContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                        int loginType = (int) event.data.get("KEY_ONE_KEY_GAME_LOGIN_TYPE");
                        connectingSuccess(false);
                        mOneKeyGame.onOneKeyGameProgress(progress, progressContent, loginType);
                        break;
                    case ON_RESULT:
                        byte result = (byte) event.data.get("KEY_ONE_KEY_GAME_RESULT");
                        String resultContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                        // After the result is shown, a new one-key game controller is built on the
                        // same container, so the next launch starts from a fresh state.
                        connectingSuccess(false);
                        mOneKeyGame.onOneKeyGameResult(result, resultContent);
                        fl_one_key_game = findViewById(R.id.fl_one_key_game);
                        mOneKeyGame = new JiActivityOneKeyGame(JiActivity.this, fl_one_key_game);
                        mOneKeyGame.setBg(getCurrentIndexConfigImg().getLoading_pic());
                        break;
                    case ON_INTERRUPT:
                        Timber.i("onOneKeyGameInterrupt");
                        int otherType = (int) event.data.get("KEY_ONE_KEY_GAME_RESULT");
                        // Type 5 means an upload succeeded. A repair is started only when
                        // reconnecting into this activity while play state is 1, and a saved game
                        // and request exist. Otherwise type 5 is ignored.
                        if (otherType == 5) {  //上传成功
                            if (JConnectManager.isReConnect2JiActivity && JConnectManager.mPlayState == 1) {//从断线中恢复
                                JOneKeyGameManager.GameRequest gameRequest = Config.getRepairGameRequest();
                                if (Config.getRepairOneKeyGame() != null && gameRequest != null) {
                                    JiLibApplication.mJOneKeyGameManager.repairOneKeyGame(gameRequest, 0);
                                }
                            }
                        } else {
                            String interruptContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                            connectingSuccess(false);
                            mOneKeyGame.onOneKeyGameInterrupt(otherType, interruptContent);
                        }
                        break;
                    case ON_RE_CHECK_STATE:
                        String reContent = (String) event.data.get("KEY_ONE_KEY_GAME_CONTENT");
                        common_loading_msg.setText(reContent);
                        break;
                    case ON_CHECK_DISCONNECT_SAVE_STATE:
                        dismissProgress();
                        im_toolbar_view.onCheckGameDisConnectSaveState((byte) event.data.get("state"));
                        break;
                }
            }
        });
    }



    @Override
    public void onRecvDataFromSvc(int type) {
        Timber.i("onRecvDataFromSvc id:"+type);
    }



    @Override
    public void getOneKeyGameLaunchTipsSuccess(List<String> tipsMsgList) {
        if (tipsMsgList != null && tipsMsgList.size() > 0) {
            // Tips go to the seek bar while it is visible, and to the one-key game view otherwise.
            // A null or empty list is ignored.
            if (jiSeekBarView.getVisibility() == View.VISIBLE) {
                jiSeekBarView.setTipMsg(tipsMsgList);
            }else{
                mOneKeyGame.onOneKeyGameTipsMsg(tipsMsgList);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JRestartManager.JRestartResult result) {
        Timber.d(this + " JiActivity JRestartResult # %s",result.event.name());
        switch (result.event){
            case STARTED:
                showRestartWaitingUI();
                break;
            case COMPLETED:
                toastMsg("云电脑重启完成");
                break;
            case FAILED:
                String msg = (result.msg==null||result.msg.isEmpty())?"重启超时，请稍后重试":result.msg;
                toastMsg(msg);

                // After a failed restart, a reconnect is started only when the game service is not
                // connected. removeCallbacks keeps the reconnect task queued at most once.
                if (!isGameSvcConnected) {
                    v_reconnect.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(mReconnectTask);
                    mHandler.post(mReconnectTask);
                }
                break;
        }
    }

    @Override
    public void getLinkInfoSuccess(LinkInfo linkInfo) {
        this.mLinkInfo = linkInfo;
        Timber.i("getLinkInfoSuccess:"+ linkInfo.getMachineID());

    }

    @Override
    public void onResetComputer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only sets the reset flag in Config. It is posted to the UI thread like the other
                // service callbacks.
                Config.setResetComputer(true);
            }
        });
    }


    private void showRebootErrorDialog() {
        DialogUtil.CenterDialog dialog = JiLibApplication.getInstance().mDialogUtil.createJiDialog(this,
                R.layout.im_ji_dialog, "\u6e29\u99a8\u63d0\u793a", "\u5f88\u62b1\u6b49\uff0c\u672c\u6b21\u91cd\u542f\u5931\u8d25,\u7cfb\u7edf\u5df2\u4e3a\u60a8\u81ea\u52a8\u4e0b\u673a", "\u597d\u7684", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JiLibApplication.mJConnectManager.disConnect();
                    }
                }, null);

        dialog.iCustomData.setViewVisibility(R.id.tv_cancel, View.GONE);
        dialog.popupInfo.isDismissOnTouchOutside = false;
        dialog.popupInfo.isDismissOnBackPressed = false;
    }

    void showTopAutoScrollMsg(CharSequence data) {
        ll_notice.setVisibility(View.VISIBLE);
        tv_notice.setVisibility(View.INVISIBLE);
        tv_notice.setText(data);
        tv_notice.post(new Runnable() {
            @Override
            public void run() {
                tv_notice.setLayoutParams(new FrameLayout.LayoutParams((int) tv_notice.getTextWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
                tv_notice.start();

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JConnectManager.JConnectEventResult jConnectEventResult) {
        Timber.i("JConnectEventResult:"+ jConnectEventResult.event.name());
        switch (jConnectEventResult.event) {
            case DISCONNECT_NEED_ID_AUTH:
                isAuthOut = true;
                break;
        }
        switch (jConnectEventResult.event) {
            case CONNECT_DISCONNECTED:
                dismissProgress();
                Timber.i("onEvent CONNECT_DISCONNECTED #" + JiLibApplication.mJPresenter.IsJiActivityLive + " " + isFinishing());
                if (!isFinishing()) {
                    if (jConnectEventResult.msg.equals("DR_WAIT_TIMEOUT")) {
                        Timber.i("onEvent CONNECT_DISCONNECTED .... onDrWaitTimeOut ");
                        onDrWaitTimeOut();
                        return;
                    }
                    Timber.i("onDisConnect finish");
                    isUserOut = true;
                    Intent intent = new Intent();
                    intent.putExtra("msg", jConnectEventResult.msg);
                    setResult(6, intent);
                    finish();
                }
                break;
            case CONNECT_NEED_ID_AUTH:
                showAuthDialog();
                break;
            case DISCONNECT_NEED_ID_AUTH:
                JConnectManager.instance().disConnect();
                break;
        }
    }

    public void showAuthDialog(){
        mIdAuthDialog.show();
    }

    private void onDrWaitTimeOut() {
        Timber.i("\u6536\u5230DisConnect DR_WAIT_TIMEOUT \u9000\u51fa isReConnect = false");
        JConnectManager.isReConnect2JiActivity =false;
        mResultCode = 4;
        mHandler.removeCallbacks(mFirstConnectCountRunnable);
        setConnectTimeOut();
    }

    ///////////////////////////////////////////////////////////////////////////
    // handleTouch
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean handleTouch(MotionEvent event) {

        updateShowCursor();

        if (isOpenScale&&mZoomConsView.isOpenHandScale){
            if (bind != null) {
                bind.postEvent(event);
            }

            return true;
        }


        // 只管理双指缩放
        final int action = event.getActionMasked();
        if (directPinchAllowed()) {
            if (event.getPointerCount() == 2) {
                if (action == MotionEvent.ACTION_POINTER_DOWN && !mDirectPinchActive) {
                    mDirectPinchActive = true;
                    mDirectPinchZoomed = false;
                }
                if (mDirectPinchActive) {
                    bind.postEvent(event);
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        bind.cancelGesture();
                        mDirectPinchActive = false;
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        mDirectPinchActive = false;
                    }
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN
                    && event.getPointerCount() >= 3) {
                if (mDirectPinchActive) {
                    bind.cancelGesture();
                    mDirectPinchActive = false;
                }
            }
        } else {
            if (mDirectPinchActive) {
                bind.cancelGesture();
                mDirectPinchActive = false;
            }
        }

        return super.handleTouch(event);
    }

    // Direct pinch is allowed only when the screen is not locked, a gesture binder
    // exists and the analog key panel is hidden; outside auto type-in, virtual key
    // mode must also be off. Touch mode is checked separately.
    private boolean directPinchBaseAllowed() {
        if (mAutoTypeInMode) {
            return !isLockScreen
                    && bind != null
                    && (null == fl_vkey
                    || fl_vkey.getVisibility() != View.VISIBLE);
        }
        return !isLockScreen
                && bind != null
                && !isInVKeyMode
                && (null == fl_vkey
                || fl_vkey.getVisibility() != View.VISIBLE);
    }

    // Direct pinch is not used in touch mode.
    private boolean directPinchAllowed() {
        return directPinchBaseAllowed() && !isTouchMode;
    }

    @Override
    protected boolean isTwoFingerTapAllowed() {
        return !mDirectPinchZoomed;
    }

    /**
     * Re-projects the already-known remote cursor position after the surface scale
     * or translation changes. Only re-positions the local MouseView.
     */
    private void reprojectCursorForTransform(float oldScale, float oldTx, float oldTy,
                                               float newScale, float newTx, float newTy) {
        if (iv_cursor == null || mSurface == null || !isShowCursor) return;
        if (oldScale <= 0f || newScale <= 0f) return;
        // Skip when the full transform tuple is unchanged.
        if (oldScale == newScale && oldTx == newTx && oldTy == newTy) return;

        float mapLeftX = iv_cursor.getImageLeft();
        float mapTopY  = iv_cursor.getImageTop();

        // Invert old transform to get remote coordinates.
        float remoteX = (mapLeftX + oldTx) / oldScale;
        float remoteY = (mapTopY  + oldTy) / oldScale;

        // Apply new transform.
        int newCx = Math.round(remoteX * newScale - newTx);
        int newCy = Math.round(remoteY * newScale - newTy);

        // No viewport clamping here.
        cursorX = newCx;
        cursorY = newCy;
        iv_cursor.updateMouse(isShowCursor, newCx, newCy);
    }

    private int[] mapMouse(int left, int top, int right, int bottom) {
        int res[] = new int[4];

        right = (int) (right * mSurfaceScale - mSurfaceTranslationX) + iv_cursor.getImageWidth() + left;
        bottom = (int) (bottom * mSurfaceScale - mSurfaceTranslationY) + iv_cursor.getImageHeight() + top;
        left = (int) (left - mSurfaceTranslationX);
        top = (int) (top - mSurfaceTranslationY);

        int limitWidth = mJiActivityWidth + iv_cursor.getImageWidth();
        int limitHeight = mJiActivityHeight + iv_cursor.getImageHeight();
        if (right >= limitWidth) {
            right = limitWidth - 1;
        }
        if (bottom >= limitHeight) {
            bottom = limitHeight - 1;
        }
        if (top < 0) {
            top = 0;
        }
        if (left < 0) {
            left = 0;
        }

        res[0] = left;
        res[1] = top;
        res[2] = right;
        res[3] = bottom;

        return res;
    }

    @Override
    public void upDataCursorImage(int rx, int ry) {

        if ((System.currentTimeMillis() - prevTime) > 10) {
            Timber.d("cursor # upDataCursorImage time:" + (System.currentTimeMillis() - prevTime));
            prevTime = System.currentTimeMillis();
            rx *= mMouseRate;
            ry *= mMouseRate;
            int left = 0, top = 0;
            int right = mSurface.getWidth() + iv_cursor.getImageWidth();
            int bottom = mSurface.getHeight() + iv_cursor.getImageHeight();

            if (mAspectRatioMode != 1) {
                left = mSurface.getLeft();
                top = mSurface.getTop();
                right = mSurface.getWidth();
                bottom = mSurface.getHeight();
                int dest[] = mapMouse(left, top, right, bottom);
                Timber.d("upDataCursorImage source %s %s %s %s dest %s %s %s %s", left, top, right, bottom, dest[0], dest[1], dest[2], dest[3]);
                left = dest[0];
                top = dest[1];
                right = dest[2];
                bottom = dest[3];
            }

            int x = (int) (iv_cursor.getImageLeft() + rx);
            int y = (int) (iv_cursor.getImageTop() + ry);
            int cursorRight = (int) (iv_cursor.getImageRight() + rx);
            int cursorBottom = (int) (iv_cursor.getImageBottom() + ry);

            if (x < left) {
                x = left;
                cursorRight = left + iv_cursor.getImageWidth();
            }
            if (cursorRight > right) {
                x = right - iv_cursor.getImageWidth();
            }

            if (y < top) {
                y = top;
                cursorBottom = top + iv_cursor.getImageHeight();
            }

            if (cursorBottom > bottom) {
                y = bottom - iv_cursor.getImageHeight();
            }

            cursorX = x;
            cursorY = y;
            Timber.d("upDataCursorImage 2 # left "+ x + " top " +  y+ " rx:" + rx + " ry:" + ry
                    + " cursorX:" + cursorX + " cursorY:" + cursorY);
            iv_cursor.updateMouse(isShowCursor, x, y);
        }
    }

    @Override
    public void upDataCursorImageByAbs(int rx, int ry) {
        upDataCursorImageByAbs(rx, ry, false);
    }

    /**
     * alreadyCorrected 为 true 时坐标不再乘以 mMouseRate
     */
    public void upDataCursorImageByAbs(int rx, int ry, boolean alreadyCorrected) {
        if ((System.currentTimeMillis() - prevTime) > 10) {
            Timber.d("upDataCursorImageByAbs time:" + (System.currentTimeMillis() - prevTime));
            prevTime = System.currentTimeMillis();

            if (!alreadyCorrected) {
                rx *= mMouseRate;
                ry *= mMouseRate;
            }
            Timber.d("mMouseRate : "+mMouseRate);
            int left = 0, top = 0;
            int right = mSurface.getWidth() + iv_cursor.getImageWidth();
            int bottom = mSurface.getHeight() + iv_cursor.getImageHeight();

            if (mAspectRatioMode != 1) {
                left = mSurface.getLeft();
                top = mSurface.getTop();
                right = mSurface.getWidth();
                bottom = mSurface.getHeight();
                int dest[] = mapMouse(left, top, right, bottom);
                Timber.d("upDataCursorImage source %s %s %s %s dest %s %s %s %s", left, top, right, bottom, dest[0], dest[1], dest[2], dest[3]);
                left = dest[0];
                top = dest[1];
                right = dest[2];
                bottom = dest[3];
            }

            int cursorRight = (int) iv_cursor.getImageRight();
            int cursorBottom = (int) iv_cursor.getImageBottom();

            if (rx < left) {
                rx = left;
                cursorRight = left + iv_cursor.getImageWidth();
            }
            if (cursorRight > right) {
                rx = right - iv_cursor.getImageWidth();
            }

            if (ry < top) {
                ry = top;
                cursorBottom = top + iv_cursor.getImageHeight();
            }

            if (cursorBottom > bottom) {
                ry = bottom - iv_cursor.getImageHeight();
            }

            cursorX = rx;
            cursorY = ry;

            iv_cursor.updateMouse(isShowCursor, rx, ry);
        }
    }

    public void go2Activity(Class<? extends Activity> clz, Bundle param, boolean finish) {
        Intent intent = new Intent(this, clz);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivity(intent);
        if (finish) {
            onBackPressed();
        }
    }

    @Override
    protected void checkHideState() {
        if (isHideAnalogKey) {
            if (fl_vkey.getVisibility() == View.VISIBLE) {
                isHideAnalogKey = false;
                ll_vkey_show_btn.setVisibility(View.GONE);
            } else {
                ll_vkey_show_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        Timber.i("onclick :" + v);
        if (v.getId() == R.id.ll_tv_stop) {
            JiLibApplication.mJPresenter.requestManualBreak();
            return;
        }
        if (v.getId() == R.id.ll_tv_close) {
            //关闭 退出游戏
            if (JiLibApplication.isRemoteApp()) {
                remoteFinish(true, "");
            } else {
                JiLibApplication.mJConnectManager.disConnect();
            }
            return;
        }
        if (v.getId() == R.id.tv_vkey_show) {
            if (isHideAnalogKey) {
                showAnalogKey(true);
            }
            return;
        }
        if (v.getId() == R.id.tv_quick_expand) {
            showQuickKeyPanel();
            return;
        }
        if (v.getId() == R.id.iv_vkey_show_collapse) {
            ll_vkey_show_btn.setVisibility(View.GONE);
            return;
        }
        if (v == btn_connect_cancel) {
            if (JiLibApplication.isRemoteApp()) {
                remoteFinish(true, "");
            } else {
                Timber.i("\u70b9\u51fb\u4e86\u53d6\u6d88 -- \u5206\u914d\u4e86\u4e91\u7535\u8111 \u8fdb\u884crequestManualBreak");
                cancelConnect();
            }

            return;
        }

        if (v == tv_localTypeIn_dismiss || v == ll_localTypeIn || v == iv_localTypeIn_change) {
            if (mAutoTypeInMode) {
                endAutoTypeIn(true);
                if (v == iv_localTypeIn_change) {
                    // 跳转本地键盘
                    mComputerKeypadView.showKeyboard();
                }
            } else {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ll_localTypeIn.setVisibility(View.GONE);

                JiLibApplication.mJPresenter.getCurTypewriting(2);
                JiLibApplication.mJPresenter.requestTextInputCtrl(2);
                if (v == iv_localTypeIn_change) {
                    mComputerKeypadView.showKeyboard();
                } else {
                    Timber.i("setVisible8");
                }
            }

        } else if (v == tv_localTypeIn_ok) {
            if (mAutoTypeInMode) {
                endAutoTypeIn(true);
            } else {
                String str = et_localTypeIn.getText().toString();
                if (str.isEmpty()) {
                    return;
                }
                et_localTypeIn.setText("");
                JiLibApplication.mJPresenter.localTypeInStr(str);
            }
        } else if (v == tv_reconnect_cancel) {
            JReLoginManager.isStopReLogin = true;
            JiLibApplication.mJConnectManager.disConnect();
            JiLibApplication.mJPresenter.isOpenPlatformSocket = false;
            JLoginManager.mIsLoginSuccess = false;
            if (JiLibApplication.isRemoteApp()) {
                remoteFinish(true, "");
            } else {
                ActivityUtils.finishAllActivitiesExceptNewest();
                go2Activity(mLoginActivityClz, null, true);
            }
        }
    }

    public static String getWholeText(String context, int length) {

        try {
            if (context != null) {
                if (!(context.getBytes("utf-8").length > length)) {
                    return context;
                }
                int tempLength = 0;
                char[] tempChar = context.toCharArray();
                for (int i = 0; i < tempChar.length; i++) {
                    String s1 = String.valueOf(tempChar[i]);
                    if (s1.toCharArray()[0] >= '\u0000'
                            && s1.toCharArray()[0] <= '\u007F') { // 英文以及字符
                        tempLength++;
                    } else if (s1.toCharArray()[0] >= '\u0080'
                            && s1.toCharArray()[0] <= '\u07FF') {
                        tempLength += 2;
                    } else if (s1.toCharArray()[0] >= '\u0800'
                            && s1.toCharArray()[0] <= '\uFFFF') { // 中文
                        tempLength += 3;
                    }
                    if (tempLength <= length) {
                        continue;
                    }
                    return String.valueOf(context.toCharArray(), 0, i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return context;
    }

    @Override
    public void isShowingCursor(boolean isShowing) {
        Timber.i("JiActivity isShowingCursor:" + isShowing + " "+ isCompatibilityMode + " "+ isTouchMode);
        isShowCursor = isShowing;
        if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
            return;
        }

        if (!isShowCursor || isCompatibilityMode) {
            isCursorTask = true;
            if (!isCursorTaskRuning) {
                isCursorTaskRuning = true;
                new Thread(CursorTask).start();// 开始自动隐藏鼠标任务

            }
        } else {
            isCursorTask = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Timber.i("JiActivity ShowingCursor isRequestPointCap:" + isRequestPointCap);
                    if ((isRequestPointCap || JiLibApplication.isRoot) && JiLibApplication.APP_MODE == 0) {
                        iv_cursor.setImageBitmap(mCursorImage);
                        Timber.i("isShowingCursor iv_cursor VISIBLE");
                        iv_cursor.setVisibility(View.VISIBLE);
                    } else {
                        setPoint(mCursorImage, hotx, hoty);
                    }
                }
            });
        }
    }

    @Override
    public void onCursorImage(int cursorId, int cursorSize, final int hotx, final int hoty, final Bitmap bitmap) {
        Timber.d("JiActivity onCursorImage:" + cursorId);
        if (mInputMode == 1) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                    return;
                }
                setCursorImage(bitmap, hotx, hoty);
            }
        });
    }

    public void setCursorImage(Bitmap mCursorImage, int hotx, int hoty) {
        this.hotx = hotx;
        this.hoty = hoty;
        this.mCursorImage = mCursorImage;
        iv_cursor.setImageBitmap(mCursorImage, hotx, hoty);
        setPoint(this.mCursorImage, hotx, hoty);
    }

    public void setConnectTimeOut() {
        jiSeekBarView.setContentError();
        jiSeekBarView.clearProgress();
        mUIHelper.onConnectTimeOut();
    }

    private void tryReconcileMissedGameSvcConnectSuccess(String whereThis){
        if (!JConnectManager.isReConnect2JiActivity){
            return;
        }
        if (isGameSvcConnected){
            return;
        }
        if (!JPersenter.isGameSvcConnected) {
            return;
        }
        Timber.i("tryReconcileMissedGameSvcConnectSuccess %s \u8865\u8dd1\u4e22\u5931\u7684\u8fde\u63a5\u6210\u529f\u4e1a\u52a1",whereThis);
        onGameSvcConnectSuccess(0);
    }

    private long deadAirWatchdogDelay() {
        if (mBgStopAt > 0L) {
            // SystemClock.elapsedRealtime is monotonic and keeps counting while the device sleeps.
            // 后台停留两分钟以上时缩短等待时间
            long bgStoppedMs = SystemClock.elapsedRealtime() - mBgStopAt;
            if (bgStoppedMs >= 120000L) {
                return 1500L;
            }
        }
        return 6000L;
    }

    private void startFirstConnectCount() {
        // Only the first connect into this screen gets the 20 s first-connect timeout; a reconnect
        // instead arms the engine check (1 s), the reconnect-success guard (2 s) and the dead-air
        // watchdog.
        if (!JConnectManager.isReConnect2JiActivity) {
            Timber.i("Home 首次连接 到 JiActivity 进行20秒超时判断");
            mHandler.postDelayed(mFirstConnectCountRunnable, 20 * 1000);
        } else {
            Timber.i("Home 重连到 JiActivity 不进行20秒超时判断");
            mHandler.postDelayed(mCheckEngineCountRunnable, 1000);
            // The guard retry counter and the watchdog-fired flag are reset before re-posting, so
            // a guard or watchdog left over from an earlier reconnect does not carry its count or
            // fired state into this one.
            mReconnectGuardRetry = 0;
            // removeCallbacks before postDelayed keeps at most one pending guard; a repeated
            // resume would otherwise queue duplicates that fire back to back.
            mHandler.removeCallbacks(mReconnectSuccessGuardRunnable);
            mHandler.postDelayed(mReconnectSuccessGuardRunnable, 2000);
            mDeadAirWatchdogFired = false;
            mHandler.removeCallbacks(mDeadAirWatchdogRunnable);
            // The delay is computed while mBgStopAt still holds the background-stop time; the log
            // shows the same away time, e.g. stopped at 10000 ms and resumed at 16000 ms gives
            // awayMs=6000.
            long delayMs = deadAirWatchdogDelay();
            Timber.i("mDeadAirWatchdog armed awayMs=" + ((mBgStopAt > 0) ? (SystemClock.elapsedRealtime() - mBgStopAt) : 0)
                    + " delayMs=" + delayMs);
            mHandler.postDelayed(mDeadAirWatchdogRunnable, delayMs);
            // Cleared only after the delay and the log have read it, so the next arm without a new
            // stop reports awayMs=0.
            mBgStopAt = 0;
            // Covers a connect-success callback that may have arrived while the screen was not
            // resumed.
            tryReconcileMissedGameSvcConnectSuccess("onResume");
            if (JConnectManager.isNeedAuth) {
                showAuthDialog();
            }
        }
    }

    private void initLoading() {
        ll_connecting.setVisibility(View.VISIBLE);
        // A pending cloud-PC restart takes priority over the reconnect branch, so a restart shows
        // the progress bar rather than the plain reconnect spinner.
        if (JRestartManager.instance().isWaitingRestart()) {
            Timber.i("initLoading: restart waiting");
            mJiActivityPresenter.getOneKeyGameLaunchTips(0L);

            layout_loading.setVisibility(View.GONE);
            jiSeekBarView = findViewById(R.id.jiSeekBarView);
            jiSeekBarView.setVisibility(View.VISIBLE);
            jiSeekBarView.setBg(getCurrentIndexConfigImg().getLoading_pic());
            jiSeekBarView.startProgress();
        } else if (JConnectManager.isReConnect2JiActivity && !JConnectManager.isRebootConnect() && !JConnectManager.isRebooting()) {
            Timber.i("initLoading:1");
            setResetComputerMsg();
            // 正常重连画面
            layout_loading.setVisibility(View.VISIBLE);
            jiSeekBarView.setVisibility(View.GONE);
        } else {
            Timber.i("initLoading:2 :" + getCurrentIndexConfigImg());
            mJiActivityPresenter.getOneKeyGameLaunchTips(0L);

            layout_loading.setVisibility(View.GONE);
            jiSeekBarView = findViewById(R.id.jiSeekBarView);
            jiSeekBarView.setVisibility(View.VISIBLE);
            jiSeekBarView.setBg(getCurrentIndexConfigImg().getLoading_pic());
            jiSeekBarView.startProgress();
            // The link-quality timer starts only in the first-connect path; the restart and
            // reconnect paths do not start it here.
            JiLibApplication.mJCommManager.startGetLinkStateTask();//启动网络质量检测定时器
        }
    }

    /**
     * 取消按钮
     */
    public void determine() {
        Timber.i("determine" + "..........");
        // Guarded so a second tap while finishing does not resend the cancel and manual-break
        // commands.
        if (!isFinishing()) {
            Timber.i("determine" + " finish..........");
            // Marked as a user exit before the disconnect callback can arrive, so isShow == 1
            // later does not schedule a reconnect.
            isUserOut = true;
            JiLibApplication.mJPresenter.sendCmdGameSvcConnectCanceled();
            JiLibApplication.mJPresenter.requestManualBreak();
            Intent intent = new Intent();
            intent.putExtra("msg", "");
            setResult(mResultCode, intent);
            finish();
        }
    }

    public void remoteFinish(boolean isServeProtect, String serverTip) {
        if (!isFinishing()) {
            // The caller decides whether this counts as a user exit; when true, the coming
            // disconnect will not trigger the reconnect hint.
            isUserOut = isServeProtect;
            remoteFinish(serverTip);
        }
    }

    public void remoteFinish(String serverTip) {
        isShowCursor = true;
        showProgress();
        EventBus.getDefault().post(new JIEvent(JIEvent.Event.DIS_CONNECT, serverTip));
        // Finish is delayed 3 s so the DIS_CONNECT event has time to be handled before the screen
        // closes; the delayed check skips it if already finishing.
        ThreadUtils.runOnUiThreadDelayed( new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 3000);
    }

    public void remoteMachineDisconnect(String serverTip) {
        isShowCursor = true;
        showProgress();
        // Always counted as a user exit, so no reconnect is attempted, and the screen closes after
        // only 100 ms.
        isUserOut = true;
        EventBus.getDefault().post(new JIEvent(JIEvent.Event.REMOTE_MACHINE_DIS_CONNECT, serverTip));
        ThreadUtils.runOnUiThreadDelayed( new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 100);
    }

    /**
     * 游戏服务连接状态回调
     *
     * @param isShow
     *      isShow == 0 连接成功
     *      isShow == 1 连接断开
     */
    @Override
    public void onGameSvcConnectSuccess(int isShow) {
        Timber.i("onGameSvcConnectSuccess isShow:%s", isShow);
        runOnUiThread(() -> {
            Timber.i("onGameSvcConnectSuccess IsJiActivityLive:%s", JiLibApplication.mJPresenter.IsJiActivityLive);
            // Callbacks that arrive after this screen is no longer live are dropped.
            if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                return;
            }

            Timber.i("onGameSvcConnectSuccess isGameSvcConnected : " + isGameSvcConnected);
            boolean isLaunchOneKeyGame = false;
            // The !isGameSvcConnected check makes repeated success callbacks a no-op until a
            // disconnect clears the flag.
            if (isShow == 0 && !isGameSvcConnected) {
                if (JRestartManager.instance().isSuppressConnectBusiness()) {
                    // 正常重启等待中：云电脑重启已提示过，此处忽略，等待重建成功
                    Timber.i("onGameSvcConnectSuccess # restart waiting, suppress business");
                    // The flag is still set during a suppressed restart, so a duplicate success is
                    // ignored and the watchdog is stopped while the waiting UI stays.
                    isGameSvcConnected = true;
                    mHandler.removeCallbacks(mDeadAirWatchdogRunnable);
                    keepRestartWaitingUI();
                    return;
                }

                // The 20 s first-connect timeout and the dead-air watchdog are cancelled as soon
                // as the connection is up.
                mHandler.removeCallbacks(mFirstConnectCountRunnable);
                Config.setResetComputer(false);
                Timber.i("onGameSvcConnectSuccess # isGameSvcConnected set true");
                isGameSvcConnected = true;
                mHandler.removeCallbacks(mDeadAirWatchdogRunnable);

                if (mGameDpadViewHelper != null) {
                    mGameDpadViewHelper.getDevice();
                }
                // In APP_MODE 2 the bandwidth setting is forced to 3 (sent only when it differs)
                // and the mouse is opened; a disconnect closes it again.
                if (JiLibApplication.APP_MODE == 2) {
                    if (JiLibApplication.bandwidth != 3)
                        JiLibApplication.mJPresenter.sendChangeBandwidthSetting(3);
                    openMouse(true);
                }
                JiLibApplication.mJConnectManager.logConnectInfo();

                // A reconnect outside remote-app mode first checks the one-key config state
                // instead of calling connectingSuccess; during a re-login that check is left until
                // login succeeds.
                if (JConnectManager.isReConnect2JiActivity && !JiLibApplication.isRemoteApp()) {
                    // 重连到JiActivity 要检测一键配置 状态
                    common_loading_msg.setText("检测云电脑配置中..");
                    if (!isReLoging) {
                        Timber.i("onGameSvcConnectSuccess 正常重连 直接 检测一键游戏状态 .... ");
                        JiLibApplication.mJPresenter.oneKeyGameLoginStateCheck();
                    } else {
                        Timber.i("onGameSvcConnectSuccess 重新登录中 等待登录成功 再 检测一键游戏状态 .... ");
                    }
                } else {
                    connectingSuccess();
                }

                int cardGroupId = JConnectManager.mIMGroupIdToConnect;
                // -1 means no IM game room; only a real group id is recorded as the connected
                // group.
                if (cardGroupId == -1) {
                    Timber.i("onGameSvcConnectSuccess # 普通云电脑 连接进来的");
                } else {
                    Timber.i("onGameSvcConnectSuccess # IM游戏房间 连接进来的");
                    JConnectManager.mConnectedIMGroupId = cardGroupId;
                }

                Timber.i("onGameSvcConnectSuccess #"
                        + " " + JConnectManager.isReConnect2JiActivity
                        + " " + mLaunchOneKeyGame
                        + " " + mGameRequest);
                // Repair data is saved only on the first connect; a reconnect with play state 1
                // and no launch game rebuilds it instead.
                if (!JConnectManager.isReConnect2JiActivity) {
                    Config.setRepairGameServer(JConnectManager.mConnectedIMGroupId, mLaunchOneKeyGame, mGameRequest);
                } else {
                    if (JConnectManager.mPlayState == 1 && mLaunchOneKeyGame == null) {
                        hydrateRepairGameData();
                    }
                }
                Timber.i("onGameSvcConnectSuccess Repair #"
                        + " " + Config.getRepairGameRequest()
                        + " " + Config.getRepairOneKeyGame()
                        + " ");
                Timber.i("onGameSvcConnectSuccess JConnectManager.mCurrentGameSearchResult #" + JConnectManager.mCurrentGameSearchResult);
                //1. 首页启动游戏 的话优先启动游戏
                if (JConnectManager.mCurrentGameSearchResult != null) {
                    String gamePath = JConnectManager.mCurrentGameSearchResult.getGamePath();
                    if (!TextUtils.isEmpty(gamePath)) {
                        Timber.d("onGameSvcConnectSuccess 搜索启动游戏..");
                        JiLibApplication.mJPresenter.launchGame(gamePath, JConnectManager.mCurrentGameSearchResult.getGameName());
                    } else {
                        Timber.i("onGameSvcConnectSuccess " + "mCurrentGameSearchResult 残留无路径搜索桩("
                                + JConnectManager.mCurrentGameSearchResult.getGameName() + ")，忽略按路径启动");
                    }
                    JConnectManager.mCurrentGameSearchResult = null;
                }
                //2. 卡片进来的
                else if (mLaunchOneKeyGame != null && !JConnectManager.isReConnect2JiActivity) {
                    Timber.i("onGameSvcConnectSuccess " + "卡片 启动一键游戏");
                    JConnectManager.mConnectedOneKeyGame = mLaunchOneKeyGame;
                    if (mGameRequest != null) {
                        // Only fromType 0 and 1 start the game; any other value does nothing,
                        // though isLaunchOneKeyGame is still set.
                        switch (mLaunchOneKeyGame.getFromType()) {
                            case 0: {
                                Timber.i("onGameSvcConnectSuccess" + " # 极云启动 一键游戏");
                                JiLibApplication.mJOneKeyGameManager.startOneKeyGame(mGameRequest);
                                break;
                            }
                            case 1: {
                                Timber.i("onGameSvcConnectSuccess # IM启动 一键游戏");
                                JiLibApplication.mJOneKeyGameManager.startOneKeyGame(mGameRequest);
                                break;
                            }
                        }
                    } else {
                        Timber.i("onGameSvcConnectSuccess # oneKeyGame request null .....");
                    }
                    isLaunchOneKeyGame = true;
                } else {
                    Timber.i("onGameSvcConnectSuccess mLaunchOneKeyGame:" + mLaunchOneKeyGame + " isReConnect2JiActivity:" + JConnectManager.isReConnect2JiActivity);
                    Timber.i("onGameSvcConnectSuccess " + "不启动一键游戏");
                }

                // Both free-mode timers are cleared before any are re-armed so reconnects do not
                // stack them.
                mHandler.removeCallbacks(freeMode4MinuteTask);
                mHandler.removeCallbacks(freeMode1MinuteTask);
                if (!JiLibApplication.isRemoteApp()) {
                    // Config type 5 gets a 4-minute free-mode check, with the last operation time
                    // reset to 0 first.
                    if (JConnectManager.mHct != null
                            && JConnectManager.mHct.getHw_config_typeid() == 5) {
                        //免费配置 4 分钟计时
                        Timber.i("免费配置开启4 分钟计时");
                        JPersenter.mLastOpTime = 0;
                        mHandler.postDelayed(freeMode4MinuteTask, 4 * 60 * 1000);
                    }

                    // 延时三秒获取连接时间
                    mHandler.postDelayed(() -> JiLibApplication.mJPresenter.getConnectTime(), 3000);
                    // 获取关于云产品，和云问答的推荐问答数据

                    getCloudQa();
                } else {
                    // Remote-app mode posts REMOTE_SYNC at once and then every 10 s; the Timer
                    // thread posts to EventBus, not to the UI thread.
                    remoteSyncTimer = new Timer();
                    remoteSyncTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Timber.i("JiActvity # 同步");
                            EventBus.getDefault().post(new JIEvent(JIEvent.Event.REMOTE_SYNC, null));
                        }
                    }, 0, 10000);
                }
                // 检查启动 游戏虚拟按键
                checkLaunchVKey();

                // 初始化 控制栏功能
                initLeftToolBar();
                // The launch popup is offered only on the first connect; the flag set just below
                // marks every later success as a reconnect.
                if (!JConnectManager.isReConnect2JiActivity){
                    checkLaunchPop();

                }
                // 更新重连到JiActivity状态
                JConnectManager.isReConnect2JiActivity = true;


                // Card mouse mode 1 forces mouse, 2 forces touch, and anything else, including a
                // null config, keeps the saved touch mode.
                int cardMouseMode = getCurrentIndexConfigImg() != null ? getCurrentIndexConfigImg().getMouse_mode() : 0;
                Timber.i("onGameSvcConnectSuccess # cardMouseMode:" + cardMouseMode + " SP MouseMode:" + SPUtil.getMouseMode() + " TouchMode:" + SPUtil.getTouchMode());
                if (cardMouseMode == 1) {
                    // 切换为鼠标模式
                    changeTouchMode(false);
                } else if (cardMouseMode == 2) {
                    // 切换为触屏模式
                    changeTouchMode(true);
                } else {
                    //沿用本地设置的模式
                    changeTouchMode(SPUtil.getTouchMode());
                }

                //重连次数归零
                mReconnectCount = 0;
                // After a success the reconnect counters and escalation are reset, and any pending
                // reconnect and hint are cancelled.
                mEscalatedReconnect = false;

                mHandler.removeCallbacks(mReconnectTask);
                mHandler.removeCallbacks(mShowReconnectHintTask);
                v_reconnect.setVisibility(View.GONE);

                if (!NetworkUtils.isWifiConnected()){
                    toastMsg("当前非wifi网络，请注意流量消耗");
                }
            } else if (isShow == 1) {
                Timber.i("onGameSvcConnectSuccess # " + isShow);
                Timber.i("onGameSvcConnectSuccess # " + isGameSvcConnected);
                if (isGameSvcConnected) {
                    Timber.i("onGameSvcConnectSuccess # isGameSvcConnected set false");
                    isGameSvcConnected = false;
                }
                setResetComputerMsg();
                Timber.d("onGameSvcConnectSuccess isUserOut:" + isUserOut);
                // During a restart wait the reconnect runs at once with no hint, because the drop
                // is expected.
                if (JRestartManager.instance().isWaitingRestart()) {
                    // 正常重启等待中：云电脑重启属正常流程，不弹出提示，直接静默重连等待重建成功
                    Timber.i("onGameSvcConnectSuccess # restart waiting, reconnect without hint");
                    mHandler.removeCallbacks(mShowReconnectHintTask);
                    v_reconnect.setVisibility(View.GONE);
                    mHandler.removeCallbacks(mReconnectTask);
                    mHandler.post(mReconnectTask);
                } else {
                // A reboot connect or a user exit suppresses reconnecting entirely.
                if (!(JConnectManager.isRebootConnect() || isUserOut)) {
                    // If the hint is already showing, the reconnect is retried at once; otherwise
                    // the hint waits 5 s, and a success within that time cancels it.
                    if (v_reconnect.getVisibility() == View.VISIBLE) {
                        // 正在显示提示框，直接重连
                        mHandler.removeCallbacks(mReconnectTask);
                        mHandler.post(mReconnectTask);
                    } else {
                        // 5秒内重连成功就不显示提示框
                        Timber.i("onGameSvcConnectSuccess # delay show reconnect hint %dms", 5 * 1000L);
                        mHandler.removeCallbacks(mShowReconnectHintTask);
                        mHandler.postDelayed(mShowReconnectHintTask, 5 * 1000L);
                    }
                }
                }
                if (JiLibApplication.APP_MODE == 2) {
                    openMouse(false);
                }
            }

            mUIHelper.onGameSvcConnectSuccess(isShow, isLaunchOneKeyGame);

            if (JWelfareManager.isEnabled()) {
                JWelfareManager.get().onHostResumed(JiActivity.this);
                JWelfareManager.get().notifyConnectedForTest();
            }
        });
    }

    private void checkLaunchPop() {
        Timber.i("checkLaunchPop : " + getCurrentIndexConfigImg());
        // The no-more choice is stored per game id and account, so it is read fresh on each check.
        isNoMore = SPUtil.isNoMoreJiLaunchPop(getCurrentIndexConfigImg().getGame_id(), JPersenter.mAccount);
        if (getCurrentIndexConfigImg().getPopup_show() != null
                && getCurrentIndexConfigImg().getPopup_show().equals("1")
                && !isNoMore) {
            showLaunchPop();
        }
    }

    private void showLaunchPop() {
        // The dialog is built once and reused; the toggle only flips isNoMore, which is saved when
        // the dialog's confirm listener runs.
        if (mLaunchPop == null) {
            mLaunchPop = JiLibApplication.getInstance().mDialogUtil.createTipDialog(this, R.layout.layout_dialog_ji_launch_pop, "温馨提示", mCurrentIndexConfigImg.getPopup_content(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtil.setIsNoMoreJiLaunchPop(isNoMore, mCurrentIndexConfigImg.getGame_id(), JPersenter.mAccount);
                }
            });
            mLaunchPop.popupInfo.isDismissOnBackPressed = false;
            mLaunchPop.popupInfo.isDismissOnTouchOutside = false;
            mLaunchPop.iCustomData.addClickListener(R.id.ll_no_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNoMore = !isNoMore;
                    mLaunchPop.iCustomData.setImageResource(R.id.iv_no_more, isNoMore ? R.mipmap.icon_disk_protocol : R.mipmap.icon_disk_protocol_un);
                }
            });
        }
        // The show is delayed 500 ms and not rechecked, so it can run after the screen has begun
        // finishing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLaunchPop.show();
            }
        }, 500);

    }

    @Override
    public void onQaSuccess(QuestionsBean questionsBean) {
        mQuestionsBean = questionsBean;
        // The questions popup is built only once per activity; later successes update
        // mQuestionsBean but reuse the existing popup.
        if (mQuestionPopupView == null) {
            mQuestionPopupView = new JIPopup(JiActivity.this).showQuestions(questionsBean, new JIPopup.QuestionsCallback() {
                @Override
                public void onClickResult(String msg, String uri) {
                    // An empty message means the answer was accepted: it is recorded so it is not
                    // asked again and the reward is requested; any other text is shown to the
                    // user.
                    if (TextUtils.isEmpty(msg)) {
                        Config.setAnswerQuestion(true);
                        mCloudPresenter.cloudReward();
                    } else {
                        toastMsg(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onQaFail(Object msg) {

    }

    @Override
    public void onCloudSwSuccess(List<CloudSwBean> bean) {

    }

    @Override
    public void onCloudSwFail(Object msg) {

    }

    @Override
    public void onRewardSuccess() {
        // mQuestionsBean is set in onQaSuccess before any reward is requested, so it is non-null
        // here. Award type 4 carries its amount in bytes and is shown converted to GB.
        if (mQuestionsBean.getAwardType() == 4) {
            toastMsg("回答正确，奖励" + CloudUtils.byte2GB(mQuestionsBean.getAwardNum()) + mQuestionsBean.getAwardUnit() + "!");
        } else {
            toastMsg("回答正确，奖励" + mQuestionsBean.getAwardNum() + mQuestionsBean.getAwardUnit() + "!");
        }
        Timber.i("onRewardSuccess:成功");
    }

    @Override
    public void onRewardFail(Object msg) {

    }

    /**
     * 显示游戏按键（从缓存里检索按键，没有则搜索，都没有则显示快捷键）
     */
    public void checkLaunchVKey() {
        Timber.i("checkLaunchVKey............");
        // While re-login is running nothing is restored; the search has to wait until login
        // succeeds.
        if (!isReLoging) {//假 - 要从缓存里检索按键
            // With neither a label nor a game id, both are taken from the current card, but only
            // if that card is a game.
            if (TextUtils.isEmpty(mLaunchVKeySearchLabel) && mLaunchVKeyGameId == 0) {//没有游戏 - 获取当前卡片
                IndexConfigImg config = getCurrentIndexConfigImg();
                if (config != null && config.isGame()) {
                    mLaunchVKeySearchLabel = config.getKey_game_type();
                    mLaunchVKeyGameId = config.getGame_id();
                    Timber.i("checkLaunchVKey repair label from card # " + mLaunchVKeySearchLabel);
                }
            }
            Timber.i("checkLaunchVKey mLaunchVKeySearchLabel # " + mLaunchVKeySearchLabel);
            if (JConnectManager.mPlayState == 1) {
                // A null label becomes "" so the equals check below never throws; a cached entry
                // whose name is "" and whose game id matches can still be picked.
                String label = mLaunchVKeySearchLabel != null ? mLaunchVKeySearchLabel : "";
                //检索本地 - 比较按钮名字（游戏名） 游戏id
                List<UserGameVKey> keyList = Config.getUserGameVKeyList();
                for (UserGameVKey data : keyList) {
                    // An entry needs the same name and game id and a non-empty json; entries with
                    // empty json are skipped, not used.
                    if (label.equals(data.name) && data.game_id == mLaunchVKeyGameId && data.json != null && !data.json.isEmpty()) {
                        Timber.i("checkLaunchVKey 正常重连 直接 使用 (缓存按键).... " + data.json);
                        showLaunchVKey(data.json);
                        return;
                    }
                }

                //没匹配上
                if (mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
                    Timber.i("checkLaunchVKey 正常重连 直接 使用 .... " + mGameVKeyJson);
                    showLaunchVKey(mGameVKeyJson);
                } else if (!TextUtils.isEmpty(mLaunchVKeySearchLabel)) {
                    //本地没有按键 搜索
                    Timber.i("checkLaunchVKey 正常重连 直接 搜索按键.... ");
                    // Marks this activity as the receiver, so the search result is routed back
                    // here.
                    JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.JI_ACTIVITY;
                    JiLibApplication.mJPresenter.searchHotVKeyLabel(mLaunchVKeySearchLabel);
                } else if (fl_vkey.getVisibility() != View.VISIBLE || (mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null
                        && mVKeyHelper.fl_vkey_container.getChildCount() == 0)) {
                    Timber.i("checkLaunchVKey 显示快捷键.... ");
                    showQuickKeyPanel();
                }


            } else {//云电脑
                //恢复在用的按键
                if (mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
                    Timber.i("checkLaunchVKey 云电脑 恢复在用按键.... ");
                    showLaunchVKey(mGameVKeyJson);
                } else if (fl_vkey.getVisibility() != View.VISIBLE || (mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null
                        && mVKeyHelper.fl_vkey_container.getChildCount() == 0)) {
                    Timber.i("checkLaunchVKey playstate 0 显示快捷键.... ");
                    showQuickKeyPanel();
                }
            }
        } else {
            Timber.i("checkLaunchVKey 重新登录中 等待登录成功 再 搜索按键 .... ");
        }
    }

    private class LocalTypeTextWatcher implements TextWatcher {
        private int mMaxBytes;
        private EditText mEditText;
        private Context context;

        public LocalTypeTextWatcher(Context context, EditText editText, int maxBytes) {
            this.context = context;
            this.mEditText = editText;
            this.mMaxBytes = maxBytes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * The byte limit is checked in onTextChanged, but in auto-type mode input is passed on in
         * afterTextChanged and never truncated.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mAutoTypeInMode) {
                return;
            }

            Editable editable = mEditText.getText();
            // Length is measured in bytes of the platform default charset, not in characters, so
            // multi-byte text reaches the limit with fewer characters.
            int len = editable.toString().getBytes().length;
            if (len > mMaxBytes) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取到 mMaxBytes 字节以内
                String newStr = getWholeText(str, mMaxBytes);
                // setText fires this watcher again; the shortened text is within the limit, so the
                // second call does nothing.
                mEditText.setText(newStr);
                editable = mEditText.getText();

                int newLen = editable.length();
                // The old cursor position may be past the end of the shortened text, so it is
                // clamped to the new length before being restored.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mAutoTypeInMode) {
                streamAutoText(s);
            }
        }
    }


    /**
     * Runs on mHandler and reschedules itself every 6000 ms, so mReconnectCount counts attempts
     * since the last reset; the chain stops only when the failure popup is shown.
     */
    public class ReconnectTask implements Runnable {

        @Override
        public void run() {
            mReconnectCount++;
            timber.log.Timber.i("ReconnectTask # " + mReconnectCount);
            // On the third failed attempt, ask the game service to reconnect once.
            if (mReconnectCount == 3 && !mEscalatedReconnect) {
                mEscalatedReconnect = true;
                boolean asked = JConnectManager.instance().attemptReConnect(JiActivity.this);
                timber.log.Timber.i("ReconnectTask escalate re-request game svc: %s", asked);
            }
            // At ten attempts the counter restarts from zero either way. While a restart is
            // pending the loop keeps retrying; otherwise it shows the failure popup and returns
            // without posting another attempt.
            if (mReconnectCount >= 10) {
                if (JRestartManager.instance().isWaitingRestart()) {
                    timber.log.Timber.i("ReconnectTask # restart waiting, keep retrying");
                    mReconnectCount = 0;
                    mEscalatedReconnect = false;  // allow escalating again
                } else {
                    mReconnectCount = 0;
                    mEscalatedReconnect = false;
                    mJISetPopup.showReconnectFailed(new JISetPopup.StateListener() {
                        @Override
                        public void onClick(String msg) {
                            // Stops automatic re-login before leaving, so no re-login runs against
                            // an activity that is finishing.
                            JReLoginManager.isStopReLogin = true;
                            // A remote-app host just closes this screen; otherwise every other
                            // activity is closed and the login screen is opened in their place.
                            if (JiLibApplication.isRemoteApp()) {
                                isUserOut = true;
                                finish();
                            } else {
                                ActivityUtils.finishAllActivitiesExceptNewest();
                                go2Activity(mLoginActivityClz, null, true);
                            }
                        }
                    });
                    return;
                }
            }
            // While the cloud PC is recovering after a restart, show that instead of the retry count.
            if (JRestartManager.isInPostRestartWindow()) {
                tv_reconnect_count.setText("云电脑重启后恢复中，请稍候…");
            } else {
                tv_reconnect_count.setText("已重连：" + mReconnectCount + "次");
            }
            // Both branches above fall through to here, so the next attempt is always scheduled
            // unless the failure popup was shown.
            mHandler.postDelayed(mReconnectTask, 6000);
        }
    }


    @Override
    public void onMove(int absx, int absy) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                    return;
                }
                upDataCursorImageByAbs(absx, absy);
            }
        });
    }


    public void openMouse(boolean isOpenMouse) {
        Timber.i("openMouse isOpen:" + isOpenMouse);
        if (isOpenMouse) {
            // With root, capture goes through evdev on a background thread after an 800 ms delay,
            // so the UI thread is not blocked. Without root, pointer capture needs API 26 or
            // later, and below that nothing is captured.
            if (JiLibApplication.isRoot) {
                //延迟后再开启抓取
                Timber.i("toggleMenu App start :enableCapture");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                            Timber.i("toggleMenu App :enableCapture");
                            JiLibApplication.evdev.enableCapture();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    Timber.i("toggleMenu App :capturePoint");
                    capturePoint();
                }
            }
        } else {
            if (JiLibApplication.isRoot) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                            Timber.i("toggleMenu App :disableCapture");
                            JiLibApplication.evdev.disableCapture();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // Pointer capture is released even with root, since capture may have been taken
            // through the view earlier.
            if (Build.VERSION.SDK_INT >= 26) {
                rl_cursor.releasePointerCapture();
            }
        }
    }

    @Override
    public void onRootResult(boolean isRoot) {
        Timber.i("onRootResult:" + isRoot);
        JiLibApplication.isRoot = isRoot;
    }

    @Override
    public void onCtrlShiftEsc() {
        Timber.i("isShortcutDrag " + isShortcutDrag);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleMenu();
            }
        });
    }

    @Override
    public void toggleMenu() {
        // In play state 1 the menu key is ignored.
        if (JConnectManager.mPlayState == 1) {
            return;
        }
        Timber.i("toggleMenu App is Root:" + JiLibApplication.isRoot + " APP_MODE:" + JiLibApplication.APP_MODE);
        if (JiLibApplication.APP_MODE == 0) {
            if (quick_key != null && quick_key.getVisibility() == View.VISIBLE) {
                Timber.i("quick_key GONE toggleMenu");
                quick_key.setVisibility(View.GONE);
            } else {
                Timber.i("setVisible9");
                showQuickKeyPanel();
            }

        } else {
            //显示TV 菜单 鼠标监听 必须关闭 ，影响 后面 程序 鼠标点击事件
            if (ll_tv_menu.getVisibility() == View.VISIBLE) {
                ll_tv_menu.setVisibility(View.GONE);
                if (JiLibApplication.APP_MODE == 2) {
                    openMouse(true);
                }
            } else {
                ll_tv_menu.setVisibility(View.VISIBLE);
                if (JiLibApplication.APP_MODE == 2) {
                    openMouse(false);
                }
            }
        }
    }


    private void showComputerGuideHelper(boolean isMouseMode) {
        // A false return means no guide was shown, so the cursor, hover box and three-finger touch
        // are enabled at once instead of in onRemoved.
        if(!mComputerGuideHelper.showComputerKeyBoardGuide(isMouseMode, new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
                isShowGuide = true;
                updateShowCursor();
            }

            @Override
            public void onRemoved(Controller controller) {
                updateShowCursor();
                isShowGuide = false;
                layout_keyboard.setBackgroundColor(0);
                iv_cursor.showCursor();
                mComputerKeypadView.hideKeyboard();
                Timber.i("setHoverBox --4");
                mComputerKeypadView.setHoverBox();
                onTouch3Point(true);
            }
        })){
            iv_cursor.showCursor();
            Timber.i("setHoverBox -- 5");
            mComputerKeypadView.setHoverBox();
            onTouch3Point(true);
        }
    }

    private void setCurZoom() {
        if (mZoomConsView.getVisibility() == View.VISIBLE) {
            setZoomSet();
        }

        if (viewToolbar.getVisibility() == View.VISIBLE) {
            viewToolbar.setVisibility(View.INVISIBLE);
        }
    }

    private void setZoomSet() {
        isOpenScale = false;
        mZoomConsView.setZoomConsVisibility(false);
        touch_mode_view.setProhibit(false);

        Timber.i("Surface Trans:" + mSurfaceTranslationX + " " + mSurfaceTranslationY);
        // Zoomed in past 1 keeps the toolbar for panning; at scale 1 or below the binder is reset.
        if (bind != null && bind.getScale() > 1) {
            viewToolbar.showToolbar();
        } else if (bind != null) {
            bind.reset();
        }
    }

    public static void starForResult(Activity clz, int request, Bundle bundle) {
        Timber.i("starForResult # " + clz + " requestCode:" + request + " " +  bundle);
        // Both overloads skip the launch when JiActivity is already live or the source is
        // finishing or destroyed, so no second instance is stacked.
        if (isStarForResultRedundant(clz)) {
            Timber.w("starForResult skip # requestCode:" + request
                    + " JiActivity已在前台或来源Activity已销毁,拒绝叠加新实例 (source=" + clz + ")");
            return;
        }
        Intent intent = new Intent(clz, JiActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        clz.startActivityForResult(intent, request);
    }

    public static void starForResult(Fragment clz, int request, Bundle bundle) {
        Timber.i("starForResult # " + clz + " requestCode:" + request + " " +  bundle);
        // clz.getActivity() is the fragment's host Activity, the source context for the redundancy
        // check below.
        android.app.Activity hostActivity = clz == null ? null : clz.getActivity();
        if (isStarForResultRedundant(hostActivity)) {
            Timber.w("starForResult skip # requestCode:" + request
                    + " JiActivity已在前台或来源Fragment已销毁,拒绝叠加新实例 (source=" + clz + ")");
            return;
        }
        // clz.getActivity() is used again here; a null fragment passes the redundancy check and
        // then throws at this line.
        Intent intent = new Intent(clz.getActivity(), JiActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        clz.startActivityForResult(intent, request);
    }

    /**
     * Returns true when a JiActivity is already live, or when the source Activity is finishing
     * or destroyed, so that no new JiActivity instance is stacked on top.
     */
    private static boolean isStarForResultRedundant(android.app.Activity sourceActivity) {
        if (JiLibApplication.mJPresenter != null
                && JiLibApplication.mJPresenter.IsJiActivityLive) {
            return true;
        }
        // A null source is not counted as redundant, so only the live-activity check can block the
        // launch.
        if (sourceActivity != null) {
            return sourceActivity.isFinishing() || sourceActivity.isDestroyed();
        }
        return false;
    }

    public void setCurFpsState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showFps = Config.isShowFps();
                tv_show_fps.setVisibility(showFps ? View.VISIBLE : View.GONE);
                if (tv_net_delay != null) {
                    tv_net_delay.setVisibility(showFps ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onRecvNetStatusData(int delay, int speed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUIHelper.onRecvNetStatusData(delay, speed);
            }
        });
    }

    @Override
    public void onRecvNetStatusDataEx(int delay, int speed, int fps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUIHelper.onRecvNetStatusDataEx(delay, speed, fps);
            }
        });
    }

    public void updateNetStatusDisplay(int delay, int speed, int fps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showFps = Config.isShowFps();
                if (tv_show_fps != null) {
                    tv_show_fps.setText("FPS:" + fps);
                    tv_show_fps.setVisibility(showFps ? View.VISIBLE : View.GONE);
                }
                if (tv_net_delay != null) {
                    tv_net_delay.setText(delay + "ms");
                    tv_net_delay.setVisibility(showFps ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onCheckOnLine() {

    }

    @Override
    public void onNoNetWork() {

    }

    @Override
    public BaseActivity getBaseActivity() {
        return null;
    }



    @Override
    public void onHttpErrorMsg() {

    }


    private void applyAutoZoom(boolean toAutoFit) {
    }


    /**
     * Layout is scaled against a 375 dp reference, measured along the height because isBaseOnWidth
     * returns false.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Intentionally empty: the Back key does nothing in JiActivity.
    }

}

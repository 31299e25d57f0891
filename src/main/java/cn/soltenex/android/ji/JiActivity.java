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
     * 定时轮询任务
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
    
    private volatile static boolean sBreakCycleNoise = false;
    public volatile static boolean isShowCursor = true;
    
    public boolean isShowGuide;
    /**
     * 4分钟提示处理
     */
    public final int TIME_4MINUTE;
    private boolean isShowGloudGuide;

    public boolean isGJ;

    public String strTime;
    public Runnable mTimeRunnable;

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
    private static JiActivity sLiveJiActivity;
    public static TextView tv_key_toast;

    public JiActivityPresenter mJiActivityPresenter;


    /**
     * Current remote screen height and width default to 1366 x 768.
     */
    public static int mCurrentScreenMode = 768;
    public static int mCurrentScreenWidth = 1366;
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

    public final long mFirstConnectCount;
    public final long mCheckEngineCount;

    private long prevTime;

    public int mThisHour, mThisMinute;

    //记录同步时间
    public long hoursuuu, minutesuuu, secondsuuu;

    public long timeCount;

    Timer remoteSyncTimer;


    private JTextScroll tv_notice;
    private final Runnable mFirstConnectCountRunnable;
    private final Runnable mCheckEngineCountRunnable;
    private final Runnable mReconnectSuccessGuardRunnable;
    private final Runnable mDeadAirWatchdogRunnable;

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
    public boolean isHideAnalogKey;

    public View fl_one_key_game;
    public JiActivityOneKeyGame mOneKeyGame;
    public JOneKeyGameManager.GameRequest mGameRequest;
    public OneKeyGame mLaunchOneKeyGame;

    public ConstraintLayout im_back_room;
    public View im_reboot;
    public View im_save_repair;
    public View layout_im_tool;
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

    private TextView common_loading_msg;

    private volatile boolean isReLoging;

    private TextView tv_net_delay;
    private TextView tv_show_fps;

    public static String mLaunchVKeySearchLabel;
    public static int mLaunchVKeyGameId;
    DialogUtil.CenterDialog mLaunchPop;
    JISetPopup mJISetPopup;


    boolean isAutoChange;

    private ArchivesView archivesView;

    DialogUtil.CenterDialog mQuestionPopupView;
    DialogUtil.CenterDialog mIdAuthDialog;

    boolean isNoMore;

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
    public boolean isLocalType;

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
    private EditText et_autoTypeIn;
    private EditText et_localTypeIn;
    public View fl_game_dpad;
    public View fl_guide_root;
    public View fl_progress;
    private View fl_targetPick;
    public View fl_vkey;
    public ToolbarView im_toolbar_view;
    /**
     * Volatile because surface callbacks and worker threads read it.
     */
    private volatile boolean isSurfaceDestroy;
    private View ivPanHintClose;
    private View iv_localTypeIn_change;
    public JiSeekBarView jiSeekBarView;
    private View layout_exit_btn;
    private View layout_im_tool_game;
    private View layout_im_tool_jy;
    public View layout_keyboard;
    public View layout_loading;
    private View layout_pan_btns;
    private View layout_pandown_btn;
    private View layout_panup_btn;
    private View layout_session_row1;
    private View layout_zoomtoggle_btn;
    private View ll_change_tip;
    private View ll_change_tip_change;
    public View ll_connecting;
    private View ll_localTypeIn;
    public View ll_notice;
    private View ll_panHint;
    public View ll_quick_expand_btn;
    View ll_tv_close;
    private View ll_tv_menu;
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
    private int mQuickExpandTouchSlop;
    private int mReconnectGuardRetry;
    private JSurfaceView mSurface;
    public JiActivityVKeyGuideHelper mVKeyGuideHelper;
    private View rl_cursor;
    private TextView tv_change_tip;
    private View tv_localTypeIn_dismiss;
    private View tv_localTypeIn_ok;
    private TextView tv_panHint;
    private TextView tv_pickHint;
    private TextView tv_progress;
    public View tv_quick_expand;
    TextView tv_reconnect_cancel;
    private TextView tv_reconnect_count;
    private TextView tv_zoomtoggle;
    public View v_reconnect;
    private View viewDividerRow1;
    private View viewDividerRow2;
    private cn.soltenex.android.views.ToolbarView viewToolbar;
    private boolean mQuickExpandPillMoved = false;
    private boolean mAutoTypeInMode = false;
    /**
     * Last text sent in auto type-in mode, starting empty.
     */
    private String mAutoLastSent = "";
    private int[] mAutoFocusRect = null;
    private Runnable mAutoEndRunnable = null;
    private JiTextInputZoomHelper mZoomHelper = null;
    private boolean mManualTargeting = false;
    private boolean mTargetingSoftKb = false;
    private boolean mTargetingForZoom = false;
    private boolean mPickPending = false;
    private boolean mPickPendingSoftKb = false;
    private boolean mSoftKbSession = false;
    private boolean mSoftKbTempHidden = false;
    private boolean mVKeyHiddenByImeSession = false;
    private boolean mQuickKeyHiddenByInput = false;
    private float mTargetDownX = 0.0f;
    private float mTargetDownY = 0.0f;
    private boolean mManualSession = false;
    private boolean mHidCompat = false;
    private boolean mSessionPanActive;
    private float mPanLastX;
    private float mPanLastY;
    private boolean mZoomHintNoMore;
    private final View.OnTouchListener mQuickExpandTouchListener;
    /**
     * Time the surface was lost, compared against SURFACE_LOST_RECOVER_MS; volatile for
     * cross-thread reads.
     */
    private volatile long mSurfaceLostAt;
    private final Runnable mSurfaceReviveTask;
    public JIEvent mJIEvent;
    String strChangeBy;
    Runnable CursorTask;
    private volatile boolean isGameSvcConnected;
    private Runnable freeMode1MinuteTask;
    private Runnable freeMode4MinuteTask;
    private int mReconnectCount;
    private boolean mEscalatedReconnect;
    private final Runnable mShowReconnectHintTask;
    ReconnectTask mReconnectTask;
    private boolean isShortcutDrag;

}

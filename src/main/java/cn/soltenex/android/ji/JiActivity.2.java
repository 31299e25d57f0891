package cn.soltenex.android.ji;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.im.tool.kit.view.ToolbarView;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.ji.view.ArchivesView;
import cn.soltenex.android.presenter.CloudPresenter;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JSurfaceView;
import cn.soltenex.android.views.JiSeekBarView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.TouchModeView;
import com.blankj.utilcode.util.AppUtils;
import com.pellerel.xframe.NetWorkMonitorManager;
import com.pellerel.xframe.util.SPUtil;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener,
        EvdevCaptureProvider.EvdevListener,
        JPersenter.JCursorListener,
        JKeyBoardView.JKeyListener,
        JTVBox.JTVBoxEvdevListener,
        JPersenter.JiActivityListener,
        JiContract.IJiActivityView,
        CustomAdapt,
        JiContract.ICloudView,
        LandscapeActivity {

    public static JiActivityUIHelper mUIHelper;
    private volatile boolean isSurfaceDestroy;

    private CloudPresenter mCloudPresenter;
    public OneKeyGame mLaunchOneKeyGame;
    private ArchivesView archivesView;

    public JiActivityPresenter mJiActivityPresenter;

    public byte mInputMode;
    public boolean isLocalType = false;

    public MouseView iv_cursor;
    public ToolbarView im_toolbar_view;
    private JSurfaceView mSurface;
    public JiSeekBarView jiSeekBarView;
    public TouchModeView touch_mode_view;
    public static Class<? extends Activity> mLoginActivityClz;
    private boolean mQuickExpandPillMoved = false;

    public View v_reconnect;

    private static IndexConfigImg mCurrentIndexConfigImg;

    // 免费模式离开 5 分钟: 发送通知并断开连接
    public static Runnable freeModeLeave5MinuteTask = new Runnable() {
        @Override
        public void run() {
            JiLibApplication.mLineUpNotificationUtils.sendFreeModeLeave5MinuteNotification(JiActivity.mMainActivityClz);
            JiLibApplication.mJConnectManager.disConnect();
        }
    };

    private View dialog_pay2;
    public View fl_one_key_game;
    private int hotx;
    private int hoty;
    public View im_reboot;
    public View im_save_repair;
    boolean isAutoChange;
    public volatile boolean isCursorTask;
    public volatile boolean isCursorTaskRuning;
    private volatile boolean isReLoging;
    private View ll_panHint;
    private boolean mDeadAirWatchdogFired;
    public JOneKeyGameManager.GameRequest mGameRequest;
    private Handler mHandler;
    JISetPopup mJISetPopup;
    private int mQuickExpandTouchSlop;
    private int mReconnectGuardRetry;
    public long timeCount;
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

    public boolean isHideAnalogKey = false;
    public boolean isShowGuide = false;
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
    private long prevTime = 0L;

    // 光标任务运行期间隐藏光标, 结束后恢复显示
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

    public final long mFirstConnectCount = 20000L;
    public final long mCheckEngineCount = 1000L;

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

    private volatile boolean isGameSvcConnected = false;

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

    boolean isNoMore = false;
    private int mReconnectCount = 0;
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

    ReconnectTask mReconnectTask = new ReconnectTask();
    private boolean isShortcutDrag = false;

    public JiActivityOneKeyGame mOneKeyGame;

    public static JiActivity me;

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


}

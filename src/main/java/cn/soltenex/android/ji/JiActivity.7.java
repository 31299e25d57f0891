package cn.soltenex.android.ji;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.android.ji.guide.GuideHelper;
import cn.soltenex.android.ji.helper.GameDpadViewHelper;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.ji.root.EvdevTranslator;
import cn.soltenex.android.ji.view.ArchivesView;
import cn.soltenex.android.views.AmplificationInputView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JSurfaceView;
import cn.soltenex.android.views.JiSeekBarView;
import cn.soltenex.android.views.KeyView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.QuickKeyView;
import cn.soltenex.android.views.TouchModeView;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.NetWorkMonitor;
import com.pellerel.xframe.NetWorkMonitorManager;
import com.pellerel.xframe.NetWorkState;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;
import java.util.Timer;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener
        , EvdevCaptureProvider.EvdevListener,
        JPersenter.JCursorListener, JKeyBoardView.JKeyListener,
        JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener,
        JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {

    public static int mJiActivityHeight;
    public static int mJiActivityWidth;
    public static float mSurfaceScale = 1f;
    public static JiActivityUIHelper mUIHelper;
    public static JiActivity me;
    /** Activity that was resumed last; cleared in onDestroy. */
    private static JiActivity sLiveJiActivity;
    public static TextView tv_key_toast;
    /** Set when onPause requests a manual break; reset by handleBreakCycleDecodeNoise and onDestroy. */
    private static volatile boolean sBreakCycleNoise = false;
    public static volatile boolean isShowCursor = true;

    /** How long after the surface was lost that loss still counts as transient. */
    private static final long SURFACE_LOSS_DEFER_FAILURE_MS = 12000L;

    private AmplificationInputView amplificationInputView;
    private ArchivesView archivesView;
    private EditText et_localTypeIn;
    public View fl_progress;
    boolean hasShowBottom;
    public volatile boolean isCursorTask;
    public boolean isLocalType;
    private volatile boolean isSurfaceDestroy;
    public boolean isUserOut;
    public MouseView iv_cursor;
    public JiSeekBarView jiSeekBarView;
    public View layout_keyboard;
    public View layout_loading;
    public View ll_connecting;
    private View ll_localTypeIn;
    private long mBgStopAt;
    public ComputerKeypadView mComputerKeypadView;
    public GameDpadViewHelper mGameDpadViewHelper;
    private Handler mHandler;
    private JSurfaceView mSurface;
    public QuickKeyView quick_key;
    Timer remoteSyncTimer;
    public TouchModeView touch_mode_view;
    private TextView tv_progress;
    public View v_reconnect;

    private boolean mAutoTypeInMode = false;
    private boolean mSoftKbSession = false;
    public volatile boolean isCompatibilityMode = false;

    public Runnable mTimeRunnable;
    public boolean isShowGuide;
    private volatile long mSurfaceLostAt;
    private final Runnable mFirstConnectCountRunnable;

    private Runnable freeMode1MinuteTask;
    private Runnable freeMode4MinuteTask;

    private final Runnable mShowReconnectHintTask;
    ReconnectTask mReconnectTask;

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

}

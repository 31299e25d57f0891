package cn.soltenex.android.ji;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.im.tool.kit.view.ToolbarView;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JSurfaceView;
import cn.soltenex.android.views.QuickKeyView;
import cn.soltenex.android.views.destureviewbinder.GestureViewBinder3;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;

import me.jessyan.autosize.internal.CustomAdapt;

import timber.log.Timber;

/**
 * Input-session controller for the remote screen. Several independent flags track the state:
 * auto/manual session (mAutoTypeInMode), manual targeting (mManualTargeting), a pending pick
 * (mPickPending), and HID versus soft keyboard (mSoftKbSession). Views hidden for a session are
 * restored only through their own "hidden by" flags, so a view the user had already hidden is
 * never brought back.
 */
public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener, JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {
    private JSurfaceView mSurface;
    private volatile boolean isSurfaceDestroy;

    private GestureViewBinder3 bind;
    private EditText et_autoTypeIn;
    private EditText et_localTypeIn;
    private View ll_localTypeIn;
    public View fl_progress;
    public View fl_vkey;
    public QuickKeyView quick_key;
    public ToolbarView im_toolbar_view;
    public View layout_im_tool;

    private View fl_targetPick;

    private boolean mAutoTypeInMode = false;
    private String mAutoLastSent = "";
    private int[] mAutoFocusRect = null;

    public ComputerKeypadView mComputerKeypadView;

    // true = 底部软键盘 + 远端 Android 软键盘; false = HID（本机亦为物理键盘/输入法）
    private boolean mSoftKbSession = false;
    // 软键盘在定向期间暂时收起，结束定向后恢复
    private boolean mSoftKbTempHidden = false;
    // HID 输入会话期间暂时隐藏常驻虚拟按键；软键盘保留虚拟按键
    private boolean mVKeyHiddenByImeSession = false;
    // 输入会话/定向期间暂时隐藏底座按键栏
    private boolean mQuickKeyHiddenByInput = false;
    // 手动接入的会话
    private boolean mManualSession = false;
    // HID 会话时为 true
    private boolean mHidCompat = false;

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

    // 会话双指平移手势
    private float mPanLastX, mPanLastY;
    private boolean mSessionPanActive;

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

    private Handler mHandler;
    private Runnable mAutoEndRunnable = null;
    private static final int AUTO_END_DELAY = 300;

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

    private JiTextInputZoomHelper mZoomHelper = null;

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

    private View layout_session_row1, viewDividerRow1;
    private View layout_pandown_btn;
    private View layout_pan_btns, layout_zoomtoggle_btn, layout_exit_btn;
    private View viewDividerRow2;
    private TextView tv_zoomtoggle;
    private ObjectAnimator mPanHintBreath;
    private View ll_panHint;

    // 平移提醒随布局变化对齐
    private final ViewTreeObserver.OnGlobalLayoutListener mPanHintAlignListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    alignPanHint();
                }
            };

    /** 布局变化时底座重新对齐 */
    private final ViewTreeObserver.OnGlobalLayoutListener mDockAlignListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    alignDock();
                }
            };

    // 输入会话中每 250ms 对齐提醒与底座，会话结束或 Activity 关闭后停止
    private final Runnable mSessionAlignPoll = new Runnable() {
        // The chain stops by itself once the session ends or the activity finishes. Nothing else
        // removes it except the remove in beginAutoTypeIn.
        @Override public void run() {
            if (!mAutoTypeInMode || isFinishing()) return;
            alignPanHint();
            alignDock();
            mHandler.postDelayed(this, 250);
        }
    };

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

    private static final String ZOOM_HINT_PREFS = "ji_input_session";
    private static final String ZOOM_HINT_KEY = "zoom_hint_never";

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

    private boolean mZoomHintNoMore;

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

    private ObjectAnimator mPickHintBreath;
    private TextView tv_pickHint;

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

    // 手动定向状态，和 mAutoTypeInMode 独立
    private boolean mManualTargeting = false;
    // 定向目标为软键盘会话
    private boolean mTargetingSoftKb = false;
    // 定向由缩放按钮发起
    private boolean mTargetingForZoom = false;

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

    // 定向结果等待处理中，以及其目标是否为软键盘会话
    private boolean mPickPending = false;
    private boolean mPickPendingSoftKb = false;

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
}

package cn.soltenex.android.ji;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.im.tool.kit.view.ToolbarView;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.guide.ComputerKeyBoardGuideHelper;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.ji.helper.BaseVKeyViewHelper;
import cn.soltenex.android.ji.helper.GameDpadViewHelper;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.ji.root.EvdevTranslator;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.JThrottleLog;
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
import com.blankj.utilcode.util.ScreenUtils;

import me.jessyan.autosize.internal.CustomAdapt;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener, JPersenter.JCursorListener,
        JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {

    public static JiActivityUIHelper mUIHelper;

    /**
     * 停止
     */
    View ll_tv_stop;

    /**
     * 关闭
     */
    View ll_tv_close;

    private View ll_tv_menu;

    TextView tv_reconnect_cancel;

    private View btn_connect_cancel;

    /**
     * 加载的动画
     */
    public View layout_loading;

    public View ll_connecting;

    /**
     * 断开后重连显示的数字
     */
    private TextView tv_reconnect_count;

    public View v_reconnect;

    /**
     * 光标图标
     */
    private Bitmap mCursorImage;

    public MouseView iv_cursor;

    private View rl_cursor;

    public View fl_progress;
    /**
     * 重连时的文字提示
     */
    private TextView common_loading_msg;

    /**
     * 加载的提示信息
     */
    private TextView tv_progress;
    public static TextView tv_key_toast;

    private View dialog_pay;
    private View dialog_pay2;
    private View dialog_pay3;

    /**
     * toolbar
     */

    public ToolbarView im_toolbar_view;

    public ConstraintLayout im_back_room;
    public View im_save_repair;
    public View im_reboot;

    /**
     * 虚拟按键
     */
    public View fl_vkey;
    public View ll_vkey_show_btn;
    public View tv_vkey_show;
    public View iv_vkey_show_collapse;
    private boolean isShowOnVKey;

    /**
     * 手游操作手柄
     */
    public View fl_game_dpad;
    public GameDpadViewHelper mGameDpadViewHelper;

    public View fl_one_key_game;

    public View fl_guide_root;

    public QuickKeyView quick_key;
    public View ll_quick_expand_btn;
    /**
     * 键盘绘制
     */

    public View layout_keyboard;

    public TouchModeView touch_mode_view;

    /**
     * im_tool
     */

    public View layout_im_tool;
    private View layout_im_tool_jy;
    private View layout_im_tool_game;


    private JSurfaceView mSurface;
    public SurfaceHolder mSurfaceHolder;


    public JiSeekBarView jiSeekBarView;

    private AmplificationInputView amplificationInputView;

    private ZoomConsView mZoomConsView;

    private cn.soltenex.android.views.ToolbarView viewToolbar;


    public static String mLaunchVKeySearchLabel = null;

    public ComputerKeyBoardGuideHelper mComputerGuideHelper;


    public JiActivityVKeyGuideHelper mVKeyGuideHelper;


    /**
     * 自动弹出输入
     */
    private EditText et_autoTypeIn;
    /**
     * 本地弹出输入
     */
    private EditText et_localTypeIn;
    private View ll_localTypeIn;
    private View tv_localTypeIn_ok;
    private View tv_localTypeIn_dismiss;
    private View iv_localTypeIn_change;

    private View ll_change_tip;
    private View ll_change_tip_change;
    private TextView tv_change_tip;

    public View ll_notice;
    private JTextScroll tv_notice;

    private TextView tv_show_fps;

    /**
     * 云端提示，网络和ping值
     */
    private TextView tv_net_delay;
    private Handler mHandler;

    public static int mAspectRatioMode = 1;
    private int hotx, hoty;
    public ComputerKeypadView mComputerKeypadView;

    DialogUtil.CenterDialog mIdAuthDialog;

    public static int mJiActivityWidth, mJiActivityHeight;
    public static volatile boolean isShowCursor = true;

    public volatile boolean isCompatibilityMode = false;

    //触屏相关xml
    private View layout_exit_btn;
    private View layout_pan_btns;
    private View layout_panup_btn;
    private View layout_pandown_btn;

    /**
     * "退出"按钮所在的第一行布局
     */
    private View layout_session_row1;

    private View viewDividerRow1;
    private View viewDividerRow2;

    private View layout_zoomtoggle_btn;
    private TextView tv_zoomtoggle;

    private View ll_panHint;
    private TextView tv_panHint;
    private View ivPanHintClose;

    private View fl_targetPick;
    private TextView tv_pickHint;


    public byte mInputMode;


    private boolean mQuickExpandPillMoved = false;
    public View tv_quick_expand;
    private int mQuickExpandTouchSlop;    // 触摸滑动阈值
    private final View.OnTouchListener mQuickExpandTouchListener;
    private boolean mAutoTypeInMode = false;

    private JiTextInputZoomHelper mZoomHelper = null;

    private boolean mTargetingSoftKb = false;
    private boolean mTargetingForZoom = false;
    private boolean mPickPending = false;
    private boolean mPickPendingSoftKb = false;
    private boolean mSoftKbSession = false;
    private float mTargetDownX = 0.0F;
    private float mTargetDownY = 0.0F;


    public static float mSurfaceScale = 1, mSurfaceTranslationX = 0, mSurfaceTranslationY = 0;
    boolean isOpenScale;
    private GestureViewBinder3 bind;
    private boolean mDirectPinchActive;
    private boolean mDirectPinchZoomed;


    private volatile boolean isSurfaceDestroy;
    private volatile long mSurfaceLostAt;                     // 黑屏起始时间(SystemClock.elapsedRealtime),0=未黑屏
    private final Runnable mSurfaceReviveTask;

    private volatile boolean isGameSvcConnected;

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

}

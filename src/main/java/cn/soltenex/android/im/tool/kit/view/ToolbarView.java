/*
 * A draggable floating toolbar that inflates its own layout, slides its right-hand button panel in
 * and out, and reports button taps to one listener as integer codes. A single touch handler serves
 * the toolbar and every button. A vertical drag moves the view by rewriting its top margin between
 * minTop and maxTop, while a short, nearly still press counts as a tap. setShowMode picks which
 * buttons each mode shows, and the billing type decides the gj button. After each layout, open or
 * close, alignRightEdge shifts the whole view by translationX so its right edge meets the width
 * stored in JiActivity.
 */
package cn.soltenex.android.im.tool.kit.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JConnectManager;

import com.xiao.nicevideoplayer.NiceUtil;

import timber.log.Timber;

public class ToolbarView extends LinearLayout implements View.OnTouchListener {


    /**
     * These are the modes setShowMode handles; any other value is stored but changes no button.
     */
    public static final int SHOW_MODE_JY = 0;
    public static final int SHOW_MODE_GAME = 1;//进入游戏之后
    public static final int SHOW_MODE_REMOTE = 2;//远程

    private Context context;
    private MarginLayoutParams layoutParams;

    /**
     * These are the vertical bounds for the top margin during a drag, set in init. Both start 23dp
     * from the screen edges, and maxTop is later reduced by the inflated layout's height.
     */
    private int maxTop;
    private int minTop;
    /**
     * Holds the last clamped top margin computed in onTouch; it is written only on ACTION_MOVE.
     */
    private int top = 0;

    private int maxWidth = 0;
    private int minWidth = 0;

    private int screenWidth;
    private int screenHeight;
    /**
     * lastY is the raw Y of the previous touch event, so each ACTION_MOVE applies only the change
     * since the last one; downY keeps the ACTION_DOWN position for the tap test on release.
     */
    private int lastY;
    /**
     * Time of the last ACTION_DOWN; a release less than 500 ms after it can count as a tap.
     */
    private long lastDownTime;
    private ToolbarListener mListener;
    /**
     * Usage time last given to setDurationUse, passed on to the get-off-machine popup. It is
     * volatile, so a write on one thread is seen by a read on another.
     */
    private volatile long hour;
    private volatile long minute;

    private int downY;

    int viewWith;

    /**
     * Holds one of the SHOW_MODE constants, last set by setShowMode; setArchiveRebootVisible reads
     * it.
     */
    private int mShowMode;
    private View iv_btn_open;
    private View iv_btn_sway;
    private View layout_btn_help;//帮助
    private View layout_btn_keyboard;//键盘
    private View layout_btn_key;//按键
    private View layout_btn_setting;//设置
    private View layout_btn_repair;//修复
    private View layout_btn_disembark;//下机
    private View layout_btn_quick_key;//社区
    private View layout_btn_gj;
    private View layout_btn_game_dpad;//手柄
    private View layout_btn_back_room;//返回房间主页
    private View layout_btn_archive;//存档
    private View layout_btn_reboot;//重启游戏

    private TextView tv_net_speed;
    private TextView tv_times_minute;//分钟
    private TextView tv_times_hour;//小时

    private TextView tv_key;//按键
    private TextView tv_keyboard;//软件键盘
    private TextView tv_game_dpad;//手柄
    private TextView tv_disembark;//下机

    /**
     * The visibility of this panel is the toolbar's open state: isOpen, syncOpenShell and both
     * animations read or set it.
     */
    private LinearLayout layout_right;
    /** 工具栏收起时或远程应用下显示，展开时隐藏 */
    private View layout_open;

    /**
     * True while an alignment runnable is queued, so repeated layout passes post at most one at a
     * time.
     */
    private boolean mEdgeAligning;

    public int getShowMode() {
        return mShowMode;
    }

    /**
     * 切换 工具栏,显示
     *
     * @param mShowMode 类型
     */
    public void setShowMode(int mShowMode) {
        this.mShowMode = mShowMode;
        // Each mode sets only its own subset of visibilities and labels, and buttons a case does
        // not touch keep whatever an earlier mode or call left. For example, only SHOW_MODE_REMOTE
        // hides the hour and minute texts and relabels the get-off button.
        switch (mShowMode) {
            case SHOW_MODE_JY:
                // The gj button shows only for the two time-based billing types read from
                // JConnectManager.mUbt; every other type hides it.
                if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME
                        || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_TIME)
                    layout_btn_gj.setVisibility(VISIBLE);
                else
                    layout_btn_gj.setVisibility(GONE);
                layout_btn_quick_key.setVisibility(VISIBLE);
                layout_btn_back_room.setVisibility(VISIBLE);
                layout_btn_archive.setVisibility(GONE);
                layout_btn_reboot.setVisibility(GONE);
                layout_btn_keyboard.setVisibility(GONE);
                layout_btn_key.setVisibility(GONE);
                layout_btn_game_dpad.setVisibility(GONE);
                tv_key.setText("按键社区");
                tv_keyboard.setText("软键盘");
                tv_game_dpad.setText("手柄社区");
                break;
            case SHOW_MODE_GAME:
                Timber.i("setShowMode mUbt :" + JConnectManager.mUbt);
                if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_TIME) {
                    layout_btn_gj.setVisibility(VISIBLE);
                } else {
                    layout_btn_gj.setVisibility(GONE);
                }
                layout_btn_keyboard.setVisibility(GONE);
                layout_btn_key.setVisibility(GONE);
                layout_btn_game_dpad.setVisibility(GONE);
                layout_btn_back_room.setVisibility(VISIBLE);
                layout_btn_archive.setVisibility(GONE);
                layout_btn_reboot.setVisibility(GONE);
                tv_key.setText("按键");
                tv_keyboard.setText("软键盘");
                tv_game_dpad.setText("手柄");
                break;
            case SHOW_MODE_REMOTE:
                layout_btn_gj.setVisibility(GONE);
                layout_btn_quick_key.setVisibility(VISIBLE);
                layout_btn_game_dpad.setVisibility(GONE);
                layout_btn_back_room.setVisibility(GONE);
                layout_btn_archive.setVisibility(GONE);
                layout_btn_reboot.setVisibility(GONE);
                tv_key.setText("按键社区");
                tv_keyboard.setText("软键盘");
                tv_disembark.setText("断开");
                tv_times_hour.setVisibility(GONE);
                tv_times_minute.setVisibility(GONE);
                break;
        }
    }

    public void setGjVisible(boolean b) {
        layout_btn_gj.setVisibility(b ? VISIBLE : GONE);
    }

    public void setArchiveRebootVisible(boolean b) {
        // Archive and reboot appear only in game mode; in any other mode both stay hidden even
        // when b is true.
        boolean visible = b && mShowMode == SHOW_MODE_GAME;
        layout_btn_archive.setVisibility(visible ? VISIBLE : GONE);
        layout_btn_reboot.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Receives the integer code of a tapped button; onTouch decides which button sends which code.
     */
    public interface ToolbarListener {
        public void onClick(int id);
    }

    public void setToolbarListener(ToolbarListener listener) {
        mListener = listener;
    }

    /**
     * The inflated layout that init adds as a child; setView and both animations post work against
     * it.
     */
    public View curView;

    public ToolbarView(Context context) {
        super(context);
        init(context);
    }


    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Real display size from Display.getRealSize, filled in init.
     */
    Point screenOutPoint;

    /**
     * All three constructors call this. It measures the screen, inflates the layout, and sends
     * every button's touches to onTouch. It then picks the time or speed texts by app type and
     * adds the layout as a child.
     */
    private void init(Context context) {

        this.context = context;

        DisplayMetrics dm = getResources().getDisplayMetrics();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenOutPoint = new Point();
        display.getRealSize(screenOutPoint);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Timber.d("screenWidth : " + screenWidth + " screenHeight:" + screenHeight);
        // For example, if dp2px gives 69 px, a 1080 px screen starts with maxTop at 1011 and
        // minTop at 69, before the toolbar height is subtracted below.
        maxTop = screenHeight - NiceUtil.dp2px(context, 23);
        minTop = NiceUtil.dp2px(context, 23);

        curView = inflate(context, R.layout.im_ji_view_toolbar, null);

        // The inflated height is zero until layout, so the subtraction is deferred with post; a
        // drag before it runs is bounded by the unreduced maxTop.
        curView.post(new Runnable() {

            @Override
            public void run() {
                maxTop = maxTop - curView.getHeight();
            }
        });

        layout_right = (LinearLayout) curView.findViewById(R.id.layout_right);
        layout_open = curView.findViewById(R.id.layout_open);

        tv_net_speed = (TextView) curView.findViewById(R.id.tv_net_speed);
        tv_times_minute = (TextView) curView.findViewById(R.id.tv_times_minute);
        tv_times_hour = (TextView) curView.findViewById(R.id.tv_times_hour);

        iv_btn_open = curView.findViewById(R.id.iv_btn_open);
        iv_btn_open.setOnTouchListener(this);
        iv_btn_sway = curView.findViewById(R.id.iv_btn_sway);
        iv_btn_sway.setOnTouchListener(this);
        layout_btn_keyboard = curView.findViewById(R.id.layout_btn_keyboard);
        layout_btn_keyboard.setOnTouchListener(this);
        layout_btn_help = curView.findViewById(R.id.layout_btn_help);
        layout_btn_help.setOnTouchListener(this);
        layout_btn_key = curView.findViewById(R.id.layout_btn_key);
        layout_btn_key.setOnTouchListener(this);
        tv_key = (TextView) curView.findViewById(R.id.tv_key);
        tv_keyboard = (TextView) curView.findViewById(R.id.tv_keyboard);
        tv_game_dpad = (TextView) curView.findViewById(R.id.tv_game_dpad);
        tv_disembark = (TextView) curView.findViewById(R.id.tv_disembark);
        layout_btn_setting = curView.findViewById(R.id.layout_btn_setting);
        layout_btn_setting.setOnTouchListener(this);
        layout_btn_repair = curView.findViewById(R.id.layout_btn_repair);
        layout_btn_repair.setOnTouchListener(this);
        layout_btn_disembark = curView.findViewById(R.id.layout_btn_disembark);
        layout_btn_disembark.setOnTouchListener(this);
        layout_btn_quick_key = curView.findViewById(R.id.layout_btn_quick_key);
        layout_btn_quick_key.setOnTouchListener(this);
        layout_btn_gj = curView.findViewById(R.id.layout_btn_gj);
        layout_btn_gj.setOnTouchListener(this);
        layout_btn_game_dpad = curView.findViewById(R.id.layout_btn_game_dpad);
        layout_btn_game_dpad.setOnTouchListener(this);
        layout_btn_back_room = curView.findViewById(R.id.toolbar_back_room);
        layout_btn_back_room.setOnTouchListener(this);
        layout_btn_archive = curView.findViewById(R.id.toolbar_archive);
        layout_btn_archive.setOnTouchListener(this);
        layout_btn_reboot = curView.findViewById(R.id.toolbar_reboot);
        layout_btn_reboot.setOnTouchListener(this);

        // The open shell and the panel container also send their touches here, so a tap on them
        // toggles the panel and a drag on them moves the toolbar.
        curView.findViewById(R.id.layout_open).setOnTouchListener(this);
        curView.findViewById(R.id.layout_right).setOnTouchListener(this);

        //远程应用
        if (JiLibApplication.isRemoteApp()) {
            tv_times_hour.setVisibility(GONE);
            tv_times_minute.setVisibility(GONE);
            tv_net_speed.setVisibility(VISIBLE);
        } else {
            tv_times_hour.setVisibility(VISIBLE);
            tv_times_minute.setVisibility(VISIBLE);
            tv_net_speed.setVisibility(GONE);
        }

        // Queues the first top-margin check and edge alignment.
        setView(curView);

        // Touches on the toolbar outside any button also reach onTouch. There v matches no button,
        // so they can drag but send no code.
        this.setOnTouchListener(this);

        addView(curView);
    }

    /**
     * @Description 设置使用时长
     */
    public void setDurationUse(long hour, long minute) {
        // Stores the values for later get-off popups and shows them in the hour and minute labels.
        this.hour = hour;
        this.minute = minute;
        tv_times_hour.setText(hour + "小时");
        tv_times_minute.setText(minute + "分钟");
    }

    private void initView() {
        // The cast requires the parent to supply MarginLayoutParams, otherwise it throws; the
        // toolbar is reset to the top bound.
        layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.topMargin = minTop;
        setLayoutParams(layoutParams);
    }

    public void setView(View view) {
        // Deferred so that getTop reflects a finished layout. A view sitting above minTop is
        // pushed down to 24dp, just below the 23dp bound, and is then realigned horizontally.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (getTop() < minTop) {
                    layoutParams = (MarginLayoutParams) getLayoutParams();
                    layoutParams.topMargin = NiceUtil.dp2px(context, 24);
                    setLayoutParams(layoutParams);
                }
                alignRightEdge();
            }
        });
    }

    /** 工具栏展开且非远程应用时隐藏 layout_open，否则显示 */
    private void syncOpenShell() {
        // Does nothing before init has found both views. For example, an open panel in a
        // non-remote app hides the shell, while a closed panel, or any remote app, shows it.
        if (layout_open == null || layout_right == null) {
            return;
        }
        boolean toolbarOpen = layout_right.getVisibility() == VISIBLE;
        boolean hideOpenShell = toolbarOpen && !JiLibApplication.isRemoteApp();
        layout_open.setVisibility(hideOpenShell ? GONE : VISIBLE);
    }

    /** 右缘对齐 JiActivity 宽度，通过 translationX 移位 */
    private void alignRightEdge() {
        // The shell is synced on every call, even when the alignment below is skipped.
        syncOpenShell();
        if (mEdgeAligning) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        // A width of zero or less means the host width is not known yet, so nothing moves.
        int jiL = JiActivity.mJiActivityWidth;
        if (jiL <= 0) {
            return;
        }
        // 远程应用时右缘再加上网速文字宽度的一半
        int targetEdge = jiL;
        if (JiLibApplication.isRemoteApp() && tv_net_speed != null) {
            targetEdge += tv_net_speed.getWidth() / 2;
        }
        // This is the translation that puts the right edge on targetEdge, never negative. For
        // example, a host width of 1920 and a view width of 400 give 1520, and a view wider than
        // the host stays at 0.
        int desiredLeft = Math.max(0, targetEdge - getWidth());
        // If the view is already in place, compared after rounding, nothing is posted.
        if (Math.round(getTranslationX()) == desiredLeft) {
            return;
        }
        mEdgeAligning = true;
        // The runnable recomputes everything because widths and visibility may change before it
        // runs. It clears the flag first, so a later layout can queue another pass even if this
        // one returns early.
        post(new Runnable() {
            @Override
            public void run() {
                mEdgeAligning = false;
                if (getVisibility() != VISIBLE) {
                    return;
                }
                int jiL = JiActivity.mJiActivityWidth;
                if (jiL <= 0) {
                    return;
                }
                // 远程应用时右缘再加上网速文字宽度的一半
                int targetEdge = jiL;
                if (JiLibApplication.isRemoteApp() && tv_net_speed != null) {
                    targetEdge += tv_net_speed.getWidth() / 2;
                }
                float tx = Math.max(0, targetEdge - getWidth());
                if (getTranslationX() != tx) {
                    setTranslationX(tx);
                    Timber.i("alignRightEdge tx=" + tx + " w=" + getWidth());
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        alignRightEdge();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // One handler serves every wired view, and returning true keeps the rest of each gesture
        // coming here.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Timber.d("ACTION_DOWN");
                lastY = (int) event.getRawY();
                downY = lastY;
                lastDownTime = System.currentTimeMillis();
                Timber.i("MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Timber.d("ACTION_MOVE");
                // Moves made with two or more pointers are ignored.
                if (event.getPointerCount() == 1) {

                    // For example, with top 200, a previous raw Y of 500 and a current raw Y of
                    // 540, top becomes 240 and is then clamped to the range minTop to maxTop.
                    int dy = (int) event.getRawY() - lastY;
                    top = getTop() + dy;

                    if (top > maxTop) {
                        top = maxTop;
                    }
                    if (top < minTop) {
                        top = minTop;
                    }
                    lastY = (int) event.getRawY();

                    layoutParams = (MarginLayoutParams) getLayoutParams();
                    layoutParams.topMargin = top;
                    setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                Timber.d("ACTION_UP");
                // A tap is a release within 30 px of the down position and under 500 ms after it;
                // longer or farther gestures count as drags and send nothing. lastY changes only
                // on moves, so a release with no move always passes the distance test.
                if (Math.abs(downY - lastY) <= 30
                        && System.currentTimeMillis() - lastDownTime < 500) {

                    // Without a listener, no tap does anything, including the toggle.
                    if (mListener != null) {

                        // Codes sent: help 0, keyboard 1, key 2, settings 3, repair 4, get off 5,
                        // gj 6, game pad 7, quick key 8, back room 9, archive 10, reboot 11.
                        if (v == layout_btn_help) {

                            mListener.onClick(0);
                            Timber.i("ACTION_UP 帮助");
                        } else if (v == layout_btn_keyboard) {
                            mListener.onClick(1);
                            Timber.i("ACTION_UP 键盘");
                        } else if (v == layout_btn_key) {
                            mListener.onClick(2);
                            Timber.i("ACTION_UP 按键");
                        } else if (v == layout_btn_setting) {
                            mListener.onClick(3);
                            Timber.i("ACTION_UP 设置");
                            // After reporting settings, the toolbar jumps back to the top bound.
                            initView();
                        } else if (v == layout_btn_repair) {
                            mListener.onClick(4);
                            Timber.i("ACTION_UP 修复");
                        } else if (v == layout_btn_gj) {
                            mListener.onClick(6);
                        } else if (v == layout_btn_back_room) {
                            mListener.onClick(9);
                            Timber.i("ACTION_UP 首页");
                        } else if (v == layout_btn_archive) {
                            mListener.onClick(10);
                            Timber.i("ACTION_UP 存档");
                        } else if (v == layout_btn_reboot) {
                            mListener.onClick(11);
                            Timber.i("ACTION_UP 重启游戏");
                        } else if (v == layout_btn_quick_key) {
                            mListener.onClick(8);
                        } else if (v == layout_btn_game_dpad) {
                            mListener.onClick(7);
                        } else if (v == layout_btn_disembark) {
                            Timber.i("ACTION_UP 下机");
                            mListener.onClick(5);
                            // Outside remote apps, the get-off tap also opens the popup with the
                            // stored usage time; context must be a JiActivity or the cast throws.
                            if (!JiLibApplication.isRemoteApp())
                                new JISetPopup((JiActivity) context).showGetOffMachine(hour, minute, null);
                        } else if (v.getId() == R.id.layout_open
                                || v.getId() == R.id.layout_right
                                || v == iv_btn_open
                                || v == iv_btn_sway) {
                            // The shell, the panel container and both arrow buttons all toggle the
                            // panel.
                            toggle();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Timber.d("ACTION_CANCEL");
                break;

            default:
                break;

        }
        return true;
    }

    public void toggle() {
        if (isOpen()) {
            close();
        } else {
            Timber.i("toggle open");
            open();
        }
    }

    public boolean isOpen() {
        // A hidden toolbar counts as closed whatever the panel's state.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        return layout_right.getVisibility() == VISIBLE;
    }

    public void open() {
        Timber.i("open() lrW=" + layout_right.getWidth()
                + " lrVis=" + layout_right.getVisibility());
        int wWidth = layout_right.getWidth();
        // The whole view slides in from the panel's current width to its resting place over 500
        // ms.
        TranslateAnimation animation = new TranslateAnimation(wWidth, 0, 0, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel is shown at the start rather than the end, so the view slides in with
                // it already visible; setView then re-queues alignment for the new width.
                layout_right.setVisibility(VISIBLE);
                iv_btn_open.setVisibility(GONE);
                syncOpenShell();
                setView(curView);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(500);
        ToolbarView.this.startAnimation(animation);
    }

    public void close() {
        Timber.i("close() lrW=" + layout_right.getWidth());
        // The host's tool layout is hidden at once, before the slide starts.
        if (JiActivity.me != null && JiActivity.me.layout_im_tool != null) {
            JiActivity.me.layout_im_tool.setVisibility(GONE);
        }
        //远程应用
        float toX = JiLibApplication.isRemoteApp() ? (float) layout_right.getWidth() + tv_net_speed.getWidth() / 2 : layout_right.getWidth();
        TranslateAnimation animation = new TranslateAnimation(0, toX, 0, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only when the slide ends. The open button returns only
                // outside remote apps; in remote apps the shell stays visible through
                // syncOpenShell.
                layout_right.setVisibility(GONE);
                if (!JiLibApplication.isRemoteApp()) iv_btn_open.setVisibility(VISIBLE);
                syncOpenShell();
                setView(curView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(500);
        ToolbarView.this.startAnimation(animation);
    }

    /**
     * @Description 网络延迟
     */
    public void setNetSpeed(String speed) {
        if (tv_net_speed != null) {
            tv_net_speed.setText(speed);
        }
    }

    /**
     * @Description 下机, 根据状态弹起 不同下机提示
     */
    public void onCheckGameDisConnectSaveState(byte type) {
        // Type 0 goes straight to the get-off popup. Type 1 first warns that the game should be
        // closed so it can save, and only its second button leads to the popup, while the first
        // button's handler does nothing. Any other type shows nothing.
        if (type == 0) {
            new JISetPopup((JiActivity) context).showGetOffMachine(hour, minute, null);
        } else if (type == 1) {
            new JISetPopup((JiActivity) context).showIMMsgDialog("提示", "为保证您的游戏可以正常存档，请先手动关闭游戏\nP.S 强制下机可能会损坏存档哦~", "确定", "强制下机", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new JISetPopup((JiActivity) context).showGetOffMachine(hour, minute, null);
                }
            });
        }
    }

}

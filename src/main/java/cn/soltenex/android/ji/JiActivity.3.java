package cn.soltenex.android.ji;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.PointerIcon;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Archive;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.UserSettingConfig;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.im.tool.kit.dialog.JISetPopup;
import cn.soltenex.android.im.tool.kit.entity.JISettingEntity;
import cn.soltenex.android.im.tool.kit.view.ToolbarView;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.helper.GameDpadViewHelper;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.ji.view.ArchivesView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.QuickKeyView;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.util.SPUtil;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener,
        EvdevCaptureProvider.EvdevListener,
        JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener,
        JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {

    public static int mCurrentScreenWidth = 1366;
    public static int mCurrentScreenMode = 768;
    public View fl_game_dpad;
    public ConstraintLayout im_back_room;
    public int mCloseTime;
    public int mThisHour;
    public int mThisMinute;
    boolean isAutoChange;
    public boolean isGJ;
    public boolean isUserOut;
    public JiActivityPresenter mJiActivityPresenter;
    public GameDpadViewHelper mGameDpadViewHelper;
    public ToolbarView im_toolbar_view;
    public QuickKeyView quick_key;
    public View fl_vkey;
    public View im_save_repair;
    public View im_reboot;
    public MouseView iv_cursor;
    public View layout_im_tool;
    public View ll_quick_expand_btn;
    public long hoursuuu;
    public long minutesuuu;
    public long secondsuuu;
    public String strTime;
    public ComputerKeypadView mComputerKeypadView;
    public JIEvent mJIEvent;
    public int mResultCode;
    public View ll_vkey_show_btn;
    public boolean isHideAnalogKey;
    private ArchivesView archivesView;
    JISetPopup mJISetPopup;
    public OneKeyGame mLaunchOneKeyGame;
    LinkInfo mLinkInfo;
    private View rl_cursor;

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

    private boolean mQuickExpandPillMoved = false;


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

    private boolean mAutoTypeInMode = false;
    private boolean mManualTargeting = false;
    private boolean mSoftKbSession = false;
    private boolean mManualSession = false;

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
}

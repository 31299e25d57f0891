/*
 * Drives the user-facing connect flow for cloud-computer sessions. checkConnect and checkConnectIn
 * check microphone permission, billing mode, plan, server and balance. clickConnect then chooses
 * between a simulated queue, a game-info fetch, the second-password and key dialogs, and finally
 * doConnect, which hands off to JConnectManager.connect. EventBus events from the connect, queue,
 * float-view and comm managers arrive on the main thread and drive the queue, ready and tip
 * dialogs, the one-second enter countdown and the launch of JiActivity. A second strand silently
 * claims free experience cards and repairs a stale plate cache, using a generation counter to void
 * stale replies; setActivity must run before any dialog or handler is used.
 */
package cn.soltenex.app;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.JGameServerConfigs;
import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JBurialManager;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.JCacheIdentity;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.entity.SetInfo;
import cn.soltenex.app.entity.UbtItemUIEntity;
import cn.soltenex.app.http.base.JHttp;
import cn.soltenex.app.http.base.JHttpPresenter;
import cn.soltenex.app.ui.activity.JAgreementActivity;
import cn.soltenex.app.ui.activity.JCommonActivity;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.activity.JSwitchServerActivity;
import cn.soltenex.app.ui.activity.base.JBaseConnectActivity;
import cn.soltenex.app.ui.adapter.UbtItemAdapter;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.ConnectDialog;
import cn.soltenex.app.ui.dialog.EnterPwdDialog;
import cn.soltenex.app.ui.dialog.FloatViewPermissionDialog;
import cn.soltenex.app.ui.dialog.GameKeyDialog;
import cn.soltenex.app.ui.dialog.IdAuthDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.LineUpDialog;
import cn.soltenex.app.ui.dialog.LineUpExitDialog;
import cn.soltenex.app.ui.dialog.LineUpOkDialog;
import cn.soltenex.app.ui.dialog.ReconnectDialog;
import cn.soltenex.app.ui.dialog.ServerListDialog;
import cn.soltenex.app.ui.dialog.TipDialog;
import cn.soltenex.app.ui.dialog.VipCheckDialog;
import cn.soltenex.app.util.DateControlUtil;
import cn.soltenex.app.util.JPlatePicCacheStore;
import cn.soltenex.app.util.JPlateProbeHub;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.float_view.FloatViewManager;
import com.pellerel.xframe.float_view.floatwindow.PermissionUtil;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.SettingsCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import static cn.soltenex.android.ji.JPersenter.mCurrentSelectServer;
import static cn.soltenex.android.ji.JPersenter.procNotice;
import static cn.soltenex.android.ji.core.manager.JConnectManager.isFakeLineUp;
import static cn.soltenex.android.ji.core.manager.JConnectManager.mCurrentGameSearchResult;
import static cn.soltenex.android.ji.core.manager.JConnectManager.mPlayState;
import static cn.soltenex.android.ji.core.manager.JConnectManager.mUbt;
import static cn.soltenex.android.ji.core.manager.JConnectManager.stopFakeLineUp;
import static cn.soltenex.android.ji.core.manager.JFavManager.mFav;
import static cn.soltenex.android.ji.core.manager.JOneKeyGameManager.hasOneKeyConfig;
import static cn.soltenex.android.ji.core.manager.JOneKeyGameManager.isOneKeyGameLauncher;
import static cn.soltenex.android.ji.core.manager.JOneKeyGameManager.isOpenOneKeyGame;
import static cn.soltenex.android.ji.core.manager.JOneKeyGameManager.mCurrentOneKeyGame;

public class JConnectHelper {
    /**
     * Elapsed-realtime stamp of the last silent pick start, shared by all instances;
     * doPickCardAuto compares it with AUTO_PICK_IN_FLIGHT_STALE_MS so that a flag left set for 15
     * s or more no longer blocks a new pick.
     */
    private static volatile long mAutoPickAt = 0;
    /**
     * 15000 ms window in which a non-heal auto pick is refused while another one is in flight;
     * after that the in-flight flag counts as stale.
     */
    private final static long AUTO_PICK_IN_FLIGHT_STALE_MS = 15000L;
    private final static long AUTO_PICK_GRANT_RETRY_DELAY_MS = 4000L; // 领取失败后稍晚补发
    /**
     * Registered through setAutoPickListener; finishAutoPick calls it once and then drops it, so
     * each registration hears about at most one finished pick.
     */
    public interface AutoPickListener { void onAutoPickFinished(boolean success, String msg); }
    private static volatile AutoPickListener mAutoPickListener;
    /**
     * Static so isAutoPickInFlight can be asked without an instance; set by doPickCardAuto and
     * cleared only by finishAutoPick.
     */
    private static volatile boolean mAutoPickInFlight = false;
    /**
     * Image of the card the user is queued for. handleLineUpIn copies it from mCurrentSelectImg,
     * and initDialog uses it to preload the queue dialog picture when the helper is rebuilt for a
     * new activity.
     */
    public static IndexConfigImg mCurrentLineUpInImg;
    /**
     * Card currently chosen on screen; read by the connect checks, the fake queue and manual
     * picks, and stored as the connected image by handleLineUpSuccess.
     */
    public static IndexConfigImg mCurrentSelectImg;
    /**
     * pickCard clears it and doPickCardAuto sets it; isPickCardSilent and pickTargetImg expose it
     * to whoever handles the pick result.
     */
    private boolean mPickCardSilent; // 当次领取是否静默
    private IndexConfigImg mAutoPickImg; // 当前静默领取对应的目标图
    /**
     * tryHealByPlateRefresh sets it, which allows at most one probe-and-refresh per pickCardAuto
     * round; cancelAutoPickHeal clears it.
     */
    private boolean mAutoPickRefreshUsed; // 本轮是否已用过刷新自愈
    /**
     * True between sending the sign probe and handling its answer in onAutoPickProbeResult; it
     * blocks a second probe in the meantime.
     */
    private boolean mAutoPickRefreshInFlight;
    /**
     * Copy of mAutoPickHealGen taken when the probe is sent; probe and refresh replies are
     * processed only while the two still match.
     */
    private int mAutoPickRefreshGen;
    /**
     * Only cancelAutoPickHeal increments it; the probe, the refresh and the delayed grant retry
     * each remember the value they started with and give up on a mismatch.
     */
    private int mAutoPickHealGen; // 自愈代次：取消时作废旧自愈
    /**
     * pickCardAuto resets it to 1, so a grant failure is retried at most once per round.
     */
    private int mAutoPickGrantRetryLeft; // 领取失败剩余补发次数
    /**
     * Pending delayed retry posted on mHandler, kept so cancelAutoPickHeal can remove it.
     */
    private Runnable mAutoPickGrantRetryRunnable;
    private IndexConfigImg mAutoPickHealImg; // 待自愈的目标图
    /**
     * Last index chosen in the game key dialog; createGameRequest reads it when building the game
     * start string.
     */
    private int keyType = 0;
    /**
     * Second password from the enter-password dialog; it is reset to null at the start of each
     * clickConnectOverCheck and copied into each GameRequest built by createGameRequest.
     */
    private String mSecPwd;
    /**
     * Built in initDialog as the four-minute away warning; freeModeLeave4MinuteTask shows it and
     * freeModeLeave5MinuteTask dismisses it.
     */
    public DialogUtil.CenterDialog mEnterDialog;

    ReconnectDialog mReconnectDialog;
    /**
     * Host activity; every dialog, toast, progress view and HTTP call goes through it, and
     * setActivity replaces it together with all dialogs and the handler.
     */
    JCommonActivity activity;
    public LineUpDialog mLineUpDialog;
    public LineUpExitDialog mLineUpExitDialog;
    public LineUpOkDialog mLineUpOkDialog;
    public TipDialog mTipDialog;
    DialogUtil.CenterDialog mSpeedMeasureDialog;
    JOneKeyGameManager.GameRequest mGameRequest;
    /**
     * Counts the shown queue position down during a simulated queue and cancels itself once
     * isFakeLineUp turns false.
     */
    ValueAnimator mFakeAnimation;
    /**
     * Main-looper handler created in setActivity; it carries the enter countdown, the free-mode
     * away timers and grant retries.
     */
    Handler mHandler;
    /**
     * When true, the next real or simulated LINE_UP_IN shows the queue dialog. It is cleared after
     * that first show and set again whenever a queue ends or is left, so later position updates
     * only refresh text.
     */
    public boolean isFirstOnLineUpDialogShow;

    public JConnectHelper() {
        // Registration lets the four @Subscribe onEvent methods receive events on the main thread;
        // the flag starts true so the first queue update shows the dialog.
        EventBus.getDefault().register(this);
        isFirstOnLineUpDialogShow = true;
    }

    public void setActivity(JCommonActivity activity){
        // Setting the same activity again keeps the current dialogs and handler. A new activity
        // gets fresh dialogs and a handler bound to the main looper, so all timers run on the UI
        // thread.
        if (this.activity != activity){
            this.activity = activity;
            initDialog();
            mHandler = new Handler(activity.getMainLooper());
        }
    }

    /**
     * Creates the queue, exit, ready and tip dialogs for the current activity and wires their
     * callbacks; the callbacks read the static queue state in JConnectManager at the time they
     * fire.
     */
    private void initDialog() {
        mLineUpDialog = new LineUpDialog(activity);
        // If the helper is rebuilt in the middle of a queue, the dialog picture is restored from
        // the queued image before the dialog is shown.
        if (mCurrentLineUpInImg != null)
            mLineUpDialog.iCustomData.setImageUrl(R.id.iv_img, mCurrentLineUpInImg.getRoom_img1(), activity);
        mLineUpDialog.setCallBack(new LineUpDialog.CallBack() {
            @Override
            public void onClose() {
                JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S3_E2);//埋点
                Timber.i("onClose");
                // Closing the queue dialog always ends in showLineUpFloat. The branches only
                // decide how the float view is set up: with overlay permission, after asking for
                // it when DateControlUtil allows the prompt, or in no-permission mode.
                if (PermissionUtil.hasPermission(activity)){
                    Timber.i("onClose: 3");
                    App.getInstance().mFloatViewManager.init(activity);
                    showLineUpFloat();
                }else if (DateControlUtil.isShowFloatPermissionDialog()){
                    JDialogManager.showFloatViewPermissionDialog(activity, new FloatViewPermissionDialog.CallBack() {
                        @Override
                        public void onCancelClick(View v) {
                            App.getInstance().mFloatViewManager.initNoPermission(activity);
                            showLineUpFloat();
                        }

                        @Override
                        public void onConfirmClick(View v) {
                            Timber.d("showFloatViewPermissionDialog onConfirmClick");
                            App.getInstance().mFloatViewManager.requestPermission(activity);
                            showLineUpFloat();
                        }
                    });
                }else {
                    App.getInstance().mFloatViewManager.initNoPermission(activity);
                    showLineUpFloat();
                }
            }

            @Override
            public void onCancel() {
                JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S3_E1);//埋点
                Timber.d("mLineUpDialog tv_cancel");
                JDialogManager.show(activity, mLineUpExitDialog);
            }

            @Override
            public void onVip() {
                JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S3_E3);//埋点
                // Going to recharge ends the queue first: a simulated queue is stopped locally,
                // while a real one is cancelled through the connect manager and its pending
                // one-key game is dropped.
                if (isFakeLineUp) {
                    stopFakeLineUp();
                } else {
                    mCurrentOneKeyGame = null;
                    JiLibApplication.mJConnectManager.cancelLineUp();
                }
                isFirstOnLineUpDialogShow = true;
                App.getInstance().mFloatViewManager.hide(activity);

                ActivityUtils.startActivity(JRechargeActivity.class);
            }

            @Override
            public void onChangeServer() {
                JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S3_E4);//埋点
                // The server list offers only servers that support the selected image. A pick
                // abandons the current queue, and checkConnect then reruns every check against the
                // new server.
                JDialogManager.showServerListDialog(activity, new ServerListDialog.CallBack() {
                    @Override
                    public void onSelect(JGameServer item) {
                        if (isFakeLineUp) {
                            stopFakeLineUp();
                        } else {
                            JiLibApplication.mJConnectManager.cancelLineUp();
                        }

                        isFirstOnLineUpDialogShow = true;
                        App.getInstance().mFloatViewManager.hide(activity);

                        checkConnect();
                    }
                }, IndexConfigImg.getImageSupportServer(mCurrentSelectImg));
            }
        });

        mLineUpExitDialog = new LineUpExitDialog(activity);
        mLineUpExitDialog.setCallBack(new LineUpExitDialog.CallBack() {
            @Override
            public void onCancel() {
                // Confirming the exit repeats onVip's teardown and also dismisses the queue
                // dialog; resetting the first-show flag lets the next queue show its dialog again.
                if (isFakeLineUp) {
                    stopFakeLineUp();
                } else {
                    mCurrentOneKeyGame = null;
                    JiLibApplication.mJConnectManager.cancelLineUp();
                }
                App.getInstance().mFloatViewManager.hide(activity);

                mLineUpDialog.dismiss();
                isFirstOnLineUpDialogShow = true;
                Timber.i("mLineUpDialog:"+mLineUpDialog.isShow()+" "+mLineUpDialog);
            }
        });


        mLineUpOkDialog = new LineUpOkDialog(activity);
        mLineUpOkDialog.setCallBack(new LineUpOkDialog.CallBack() {
            @Override
            public void onOk() {
                activity.dismissProgress();
                // The one-second enter countdown is removed and SurplusTime is set to 0 before
                // requestEnterGameServer asks to enter the assigned machine.
                mHandler.removeCallbacks(mLineUpEnter30SecTimeOutTask);
                JConnectManager.SurplusTime = 0;
                JiLibApplication.mJPresenter.requestEnterGameServer();
            }
        });

        mTipDialog = new TipDialog(activity);
        // A TipDialog kept as a CenterDialog; its text states the 4 + 1 minute away rule that the
        // two free-mode tasks enforce.
        mEnterDialog = new TipDialog(activity, "您已经离开了云电脑4分钟", "如果1分钟内不再返回云电脑，则将自动下机哦~", "我知道了", null);
    }

    /**
     * Opens the agreement screen with type 6 and request code 2; the result comes back through the
     * activity's onActivityResult.
     */
    public void go2AgreementActivity() {
        final Bundle bundle = new Bundle();
        bundle.putInt("type", 6);
        ActivityUtils.startActivityForResult(bundle, activity, JAgreementActivity.class, 2);
    }

    /**
     * The float label shows the queue position; for example, position 7 gives "排7位".
     */
    public void showLineUpFloat(){
        App.getInstance().mFloatViewManager.show(activity);
        App.getInstance().mFloatViewManager.setText(activity,"排"+JConnectManager.mLineUpPosition+"位");
    }

    /**
     * 172800000 ms = 48 × 3,600,000 ms, so the microphone prompt is not shown again for 48 hours
     * after the last request.
     */
    private final static long RECORD_AUDIO_REASK_INTERVAL_MS = 172800000L;
    /**
     * Request code for the microphone prompt before a new connect; showReconnectDialog uses 99, so
     * the two flows can be told apart in the permission result.
     */
    private int RECORD_AUDIO_CODE =98;

    /**
     * A stored time of 0 or less means the user was never asked. Otherwise the result is true once
     * 48 hours have passed: asked 47 hours ago gives false, 49 hours ago gives true.
     */
    public static boolean canRequestRecordAudio() {
        long last = SPUtil.getLastPermissionRequestTime();
        return last <= 0 || System.currentTimeMillis() - last >= RECORD_AUDIO_REASK_INTERVAL_MS;
    }

    /**
     * Microphone gate in front of checkConnectIn. With permission it records state 1 and
     * continues. Without permission, but asked within the last 48 h, it records 0, shows a toast
     * and continues anyway. Otherwise it shows the explanation dialog, requests the permission
     * with code 98 and returns false without connecting.
     */
    public boolean checkConnect(){
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //48小时内已请求过录音权限则跳过本次请求
            if (!canRequestRecordAudio()) {
                Timber.i("checkConnect record audio denied in 48h, skip request");
                App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE,0);
                activity.toastMsg("开启录音权限失败,请手动到设置去开启权限");
                return checkConnectIn();
            }
            JDialogManager.showTipDialog(activity, "录音权限使用说明", "用于云电脑麦克风输入。", "我知道了", new TipDialog.CallBack() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
                }
            });
            // false means nothing was started; the outcome of the system prompt arrives through
            // the activity's permission-result callback.
            return false;
        } else {
            App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE,1);
            return checkConnectIn();
        }
    }

    /**
     * Runs the billing checks in a fixed order and stops at the first failure with a toast or tip:
     * billing mode chosen, plan or subscription present and valid for the game and server, plan
     * hours, cloud-disk state, then coin balance. Only when every check passes does it call
     * clickConnect(true) and return true.
     */
    public boolean checkConnectIn(){

        if (mUbt == null) {
            activity.toastMsg("请选择计费模式！！");
            return false;
        }
        Timber.d("checkConnect mUbt # " + mUbt);
        Timber.d("checkConnect mCurrentSelectImg # "+ mCurrentSelectImg);

        //检查收费套餐
        if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY) {
            // Subscription mode with no plan: if a subscription is chosen, its package is
            // requested. Either way the method returns false, so this call starts no connect.
            Timber.d("checkConnect mFav # "+JFavManager.mFav);
            if (JFavManager.mFav == null) {
                if (JFavDYManager.mFavDY == null) {
                    activity.toastMsg("请选择订阅服务");
                } else {
                    activity.showProgress("获取订阅服务", false);
                    activity.mJHttpPresenter.mJiModel.receiveSubscribePackage("" + JFavDYManager.mFavDY.getM_ID());
                }
                return false;
            }
            // A selected card that the subscription plan does not cover stops the connect; with no
            // selected card this check is skipped.
            if (mCurrentSelectImg != null && !JFavManager.checkFavSupportByIndexImage(JFavManager.mFav, mCurrentSelectImg)) {
                activity.toastMsg("该游戏不支持使用此订阅");
                return false;
            }
            // The server check runs only when the current server has an idc config; otherwise it
            // is skipped.
            if (JPersenter.mCurrentSelectServer != null && JPersenter.mCurrentSelectServer.getConfigs() != null && JPersenter.mCurrentSelectServer.getConfigs().getIdc_config() != null && !JFavManager.checkFavSupportByServer(JFavManager.mFav)) {
                activity.toastMsg("当前机房不支持此订阅");
                JDialogManager.showTipDialog(activity, "温馨提示", "当前机房不支持此订阅", "切换机房", new TipDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        JDialogManager.showServerListDialog(activity, new ServerListDialog.CallBack() {
                            @Override
                            public void onSelect(JGameServer item) {
                                checkConnect();
                            }
                        }, JFavManager.getFavSupportServer(JFavManager.mFav));
                    }
                });
                // Returns true although nothing connects yet; the connect goes on only if the user
                // picks a supported server, whose selection reruns checkConnect.
                return true;
            }
        }
        //检查收费套餐
        if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE) {
            // Plain plan mode requires a chosen plan, then applies the same server check and
            // switch-server dialog as the subscription case.
            if (JFavManager.mFav == null) {
                activity.toastMsg("请选择优惠套餐");
                return false;
            }
            if (JPersenter.mCurrentSelectServer != null && JPersenter.mCurrentSelectServer.getConfigs() != null && JPersenter.mCurrentSelectServer.getConfigs().getIdc_config() != null && !JFavManager.checkFavSupportByServer(JFavManager.mFav)) {
                activity.toastMsg("当前机房不支持此套餐");
                JDialogManager.showTipDialog(activity, "温馨提示", "当前机房不支持此套餐", "切换机房", new TipDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        JDialogManager.showServerListDialog(activity, new ServerListDialog.CallBack() {
                            @Override
                            public void onSelect(JGameServer item) {
                                checkConnect();
                            }
                        }, JFavManager.getFavSupportServer(JFavManager.mFav));
                    }
                });
                return true;
            }
        }
        if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY && JFavManager.mFav == null) {
            activity.toastMsg("请选择订阅");
            return false;
        }
        // Plan-hour window, see isFavOutOfTimeWindow; the tip shows it as start:00-end:59, so
        // hours 8 and 22 appear as "8:00-22:59".
        if ((mUbt == JPersenter.UserBillingType.UBT_PACKAGE || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY) && isFavOutOfTimeWindow(JFavManager.mFav)) {
            JDialogManager.showTipDialog(activity, "温馨提示", "该套餐可用时段为" + JFavManager.mFav.m_packageHourStart + ":00-" + JFavManager.mFav.m_packageHourEnd + ":59，当前时段无法使用，请在可用时段内再上机", "好的", null);
            return false;
        }
        //检查余额
        if ((mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD || ((mUbt == JPersenter.UserBillingType.UBT_PACKAGE || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY) && JFavManager.mFav.isGame)) && (JiLibApplication.mJPresenter.mCloudDiskBean != null && JiLibApplication.mJPresenter.mCloudDiskBean.getDisk_status() != 0)) {
            // Game billing, or any plan whose fav is a game, is refused while mCloudDiskBean
            // reports a disk_status other than 0; a null bean skips this check.
            JDialogManager.showTipDialog(activity, "温馨提示", "云盘迁移中，请登录云电脑畅玩~", "确定", null);
            return false;
        } else if ((mUbt == JPersenter.UserBillingType.UBT_TIME || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) && !(JiLibApplication.mJPresenter.mUserCoupon > 0)) {
            JDialogManager.showTipDialog(activity, "温馨提示", "您的极云点不够，请先充值！", "充值", new TipDialog.CallBack() {
                @Override
                public void onConfirm() {
                    ActivityUtils.startActivity(JRechargeActivity.class);
                }
            });
            return false;
        } else if (mUbt == JPersenter.UserBillingType.UBT_ACTIVE_TIME && !(JiLibApplication.mJPresenter.getFeePre15Min(JConnectManager.mHct.getHw_config_typeid(), JPersenter.mVipLevel, JPersenter.UserBillingType.UBT_ACTIVE_TIME) * 4 <= JiLibApplication.mJPresenter.mActiveCoin)) {
            JDialogManager.showTipDialog(activity, "温馨提示", "您的活动币，请先充值！", "确定", null);
            return false;
        } else {
            clickConnect(true);
            return true;
        }
    }

    /**
     * True only when the current hour lies outside the plan's start-end hours, both ends
     * inclusive. A null plan, start below 0, end above 23, start equal to end, or 0-23 all count
     * as unrestricted. For 9-18, hour 20 is outside. When start is greater than end the window
     * wraps midnight: for 22-6, hour 10 is outside, while hours 23 and 3 are inside.
     */
    public static boolean isFavOutOfTimeWindow(Fav fav) {
        if (fav == null) {
            return false;
        }
        int start = fav.m_packageHourStart;
        int end = fav.m_packageHourEnd;
        if (start < 0 || end > 23 || start == end) {
            return false;
        }
        if (start == 0 && end == 23) {
            return false;
        }
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (start < end) {
            return currentHour < start || currentHour > end;
        } else {
            return currentHour < start && currentHour > end;
        }
    }

    /**
     * Chooses how an already-checked connect proceeds. With isCheckFake and a card whose
     * lineup_popup is "1", it runs the simulated queue instead. Package billing sets mPlayState,
     * and for game cards or game plans it fetches the game info or calls toConnect. Everything
     * else passes through the optional second-password and key dialogs to doConnect.
     */
    public void clickConnectOverCheck(boolean isCheckFake){
        if (isCheckFake){
            Timber.d("clickConnectOverCheck isCheckFake .... "+mCurrentSelectImg);
            if (mCurrentSelectImg != null){
                if (mCurrentSelectImg.getLineup_popup() != null && mCurrentSelectImg.getLineup_popup().equals("1")){
                    showFakeLineUp();
                    return;
                }
            }
        }

        // Cleared so that a password from an earlier attempt is not reused; showEnterPwdDialog
        // refills it when the password dialog is confirmed.
        mSecPwd = null;
        Timber.d("clickConnectOverCheck mSecPwd set null");
        Timber.d("clickConnectOverCheck isOneKeyGameLauncher :" + isOneKeyGameLauncher);
        Timber.d("clickConnectOverCheck mUbt:" + mUbt);
        if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE ||
                mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY ||
                mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME ||
                mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME ||
                mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD ||
                mUbt == JPersenter.UserBillingType.UBT_PACKAGE_CARD)
        {
            // mPlayState 1 marks a game launch. It is set for game-package billing or a game card,
            // and is 0 otherwise.
            if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME || mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) {
                Timber.i("connect set mPlayState 1");
                JConnectManager.mPlayState = 1;
            } else if (mCurrentSelectImg != null && mCurrentSelectImg.isGame()) {
                Timber.i("connect set mPlayState 1");
                JConnectManager.mPlayState = 1;
            } else {
                Timber.i("connect set mPlayState 0");
                JConnectManager.mPlayState = 0;
            }

            // Game-to-time billing or a game card takes the game path at once. Without cached game
            // info, the info is requested and this call stops; otherwise toConnect builds the
            // request now.
            if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME || (mCurrentSelectImg != null && mCurrentSelectImg.isGame())) {
                Timber.d("connect UBT_NO_PACKAGE_TO_TIME_GAME # " + mCurrentSelectImg.getGameInfo());
                if (mCurrentSelectImg.getGameInfo() == null) {
                    activity.showProgress("获取游戏信息", false);
                    activity.mJHttpPresenter.mJiModel.getGameInfo(mCurrentSelectImg.getGame_id());
                } else {
                    toConnect(mCurrentSelectImg.getGameInfo());
                }
                return;
            }
            Timber.i("connect mFav:" + mFav);
            Timber.i("connect mPlayState:"+ mPlayState);
            // A game plan on a non-game card: plain package billing switches to
            // UBT_PACKAGE_GAME_NO_CARD and the plan's own game is launched, with its info fetched
            // first when gameInfo is null.
            if (mFav != null && mFav.isGame) {
                if (mUbt == JPersenter.UserBillingType.UBT_PACKAGE) {
                    mUbt = JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD;
                }
                Timber.i("connect mPlayState 111");
                JConnectManager.mPlayState = 1;
                Timber.d("connect PACKAGE mFav.gameInfo # " + mFav.gameInfo);
                if (mFav.gameInfo == null) {
                    activity.showProgress("获取游戏信息", false);
                    activity.mJHttpPresenter.mJiModel.getGameInfo(mFav.gameId);
                } else {
                    toConnect(mFav.gameInfo);
                }
                return;
            }
        }

        // SecondPwdState 1 together with a one-key config puts the password dialog first; a game
        // whose getKey is 1 then asks for the key before doConnect.
        if (JPersenter.SecondPwdState == 1 && hasOneKeyConfig()){
            showEnterPwdDialog(new EnterPwdDialog.CallBack() {
                @Override
                public void onConfirm(String pwd) {
                    if (mCurrentOneKeyGame != null
                            && mCurrentOneKeyGame.getKey() == 1) {
                        showGameKeyDialog(mGameKeyCallBack);
                    } else {
                        doConnect();
                    }
                }
            });
        }else {
            if ((hasOneKeyConfig()
                    && mCurrentOneKeyGame.getKey() == 1)) {
                showGameKeyDialog(mGameKeyCallBack);
            } else {
                doConnect();
            }
        }
    }

    /**
     * Thin entry point. checkConnectIn passes true; FAKE_LINE_UP_SUCCESS passes false, so a
     * finished simulated queue cannot start another one.
     */
    public void clickConnect(boolean isCheckFake){
        clickConnectOverCheck(isCheckFake);
    }

    /**
     * Stores the password both on any existing game request and in mSecPwd before passing it on,
     * so requests built later by createGameRequest carry it as well.
     */
    private void showEnterPwdDialog(EnterPwdDialog.CallBack callBack) {
        JDialogManager.showEnterPwdDialog(activity, new EnterPwdDialog.CallBack() {
            @Override
            public void onConfirm(String pwd) {
                Timber.d("showEnterPwdDialog : " + JConnectManager.mPlayState);
                if (mGameRequest != null) {
                    mGameRequest.setSecPwd(pwd);
                }
                mSecPwd = pwd;
                callBack.onConfirm(pwd);
            }
        });
    }

    /**
     * Shared key-dialog callback for clickConnectOverCheck; the wrapper in showGameKeyDialog has
     * already stored the choice in keyType.
     */
    GameKeyDialog.CallBack mGameKeyCallBack = new GameKeyDialog.CallBack() {
        @Override
        public void onSelect(int whichGame) {
            doConnect();
        }
    };


    protected void showGameKeyDialog(GameKeyDialog.CallBack callBack) {
        JDialogManager.showGameKeyDialog(activity, new GameKeyDialog.CallBack() {
            @Override
            public void onSelect(int which) {
                keyType = which;
                callBack.onSelect(which);
            }
        });
    }

    /**
     * Builds the game request first, then walks the same password-then-key dialogs as
     * clickConnectOverCheck and ends in connectWithOneKeyGame; getKey 1 adds the key dialog.
     */
    public void toConnect(OneKeyGame gameInfo) {
        Timber.d("toConnect OneKeyGame mUbt # " + mUbt);
        Timber.d("toConnect OneKeyGame mPlayState # " + JConnectManager.mPlayState);
        Timber.d("toConnect OneKeyGame gameInfo # " + gameInfo);
        setGameRequest(gameInfo);
        if (JPersenter.SecondPwdState == 1) {
            Timber.d("toConnect OneKeyGame showEnterPwdDialog ....");
            showEnterPwdDialog(new EnterPwdDialog.CallBack() {
                @Override
                public void onConfirm(String pwd) {
                    if (gameInfo.getKey() == 1) {
                        showGameKeyDialog(new GameKeyDialog.CallBack() {
                            @Override
                            public void onSelect(int which) {
                                connectWithOneKeyGame();
                            }
                        });
                    } else {
                        connectWithOneKeyGame();
                    }
                }
            });
        } else {
            if (gameInfo.getKey() == 1) {
                Timber.d("toConnect OneKeyGame checkZW ....");
                showGameKeyDialog(new GameKeyDialog.CallBack() {
                    @Override
                    public void onSelect(int which) {
                        connectWithOneKeyGame();
                    }
                });
            } else {
                Timber.d("toConnect OneKeyGame ......");
                connectWithOneKeyGame();
            }
        }
    }
    private void connectWithOneKeyGame() {
        Timber.d("connectWithOneKeyGame...............");
        Timber.d("正在连接云游戏...............");
        doConnect();
    }

    /**
     * Maps start_mode to a login type: 1→4, 2→3, 3→5, 4→6, anything else 0. Mode 2 keeps type 3
     * only when the launcher and one-key flags are both on and a saved account exists for the
     * game; otherwise it falls back to 4 with an empty account entity. A null game changes
     * nothing.
     */
    public void setGameRequest(OneKeyGame game) {
        if(game == null){
            return;
        }
        Timber.i("setGameRequest game:"+game);
        int loginType = 0;
        switch (game.getStart_mode()) {
            case 1:
                loginType = 4;
                break;
            case 2:
                // 特殊的情况 看后面isOneKeyGameLauncher是否支持
                loginType = 3;
                break;
            case 3:
                loginType = 5;
                break;
            case 4:
                loginType = 6;
                break;
        }

        Timber.i("setGameRequest isOneKeyGameLauncher:"+isOneKeyGameLauncher);
        Timber.i("setGameRequest isOpenOneKeyGame:"+isOpenOneKeyGame);
        OneKeyGameSaveEntity entity;
        if (loginType == 3
                && isOneKeyGameLauncher
                && isOpenOneKeyGame) {
            // Saved-account lookup by game id; with no record the saved-login type cannot be used,
            // so mode 2 becomes type 4.
            entity = JDBHelper.instance().getOneKeyGameAccount(game.getId());
            if (entity == null) {
                Timber.d("setGameRequest loginType to # LOGIN_TYPE_SP_ONE_KEY_LAUNCH");
                entity = new OneKeyGameSaveEntity();
                loginType = 4;
            }
        } else {
            entity = new OneKeyGameSaveEntity();
            if (loginType == 3) {
                loginType = 4;
            }
        }
        Timber.i("setGameRequest loginType:"+loginType);
        createGameRequest(entity, game, loginType, "");
        // Set after the request is built, so handleLineUpSuccess can pass both the game and its
        // request to JiActivity.
        mCurrentOneKeyGame = game;
        Timber.i("Set mCurrentOneKeyGame :" + mCurrentOneKeyGame);
    }

    /**
     * Default connect: force flag true, with the VIP prompt governed by DateControlUtil.isShowVip.
     */
    public void doConnect() {
        doConnect(true,DateControlUtil.isShowVip());
    }
    /**
     * For non-VIP time billing with use_vip, the VIP dialog is shown first. Closing it re-enters
     * with use_vip false, so the dialog cannot loop; confirming it opens recharge without
     * connecting. Every other case passes b straight to JConnectManager.connect.
     */
    public void doConnect(boolean b,boolean use_vip) {
        Timber.d("doConnect ... 正在连接云电脑");
        Timber.i("doConnect mUbt:"+mUbt);
        Timber.i("doConnect mFav:"+mFav);
        Timber.i("doConnect mPlayState:"+mPlayState);
        if (mUbt == JPersenter.UserBillingType.UBT_TIME && JPersenter.mVipLevel == 0 && use_vip) {
            JDialogManager.showVipCheckDialog(activity, new VipCheckDialog.CallBack() {
                @Override
                public void onConfirm() {
                    ActivityUtils.startActivity(JRechargeActivity.class);
                }

                @Override
                public void onClose() {
                    //继续连接
                    doConnect(true,false);
                }
            });
        } else {
            JiLibApplication.mJConnectManager.connect(b);
        }
    }

    /**
     * Float-view taps. In a running session the tap returns to the game room of the connected
     * card, or opens the reconnect dialog when no connected card is known. During a queue it hides
     * the float and reopens the queue dialog with the latest position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatViewManager.JFloatEvent event) {
        Timber.d("onEvent JFloatEvent #"+ event.event);
        switch (event.event) {
            case ONCLICK:
                Timber.d("JFloatEvent ONCLICK mCurrentConnectedImg # "+JConnectManager.mCurrentConnectedImg);
                mCurrentGameSearchResult = null;
                if (JConnectManager.isReConnect2JiActivity) {
                    if (JConnectManager.mCurrentConnectedImg == null) {
                        showReconnectDialog();
                        return;
                    }
                    if (activity instanceof JGameRoomActivity) {
                        // If the game room already shows the connected card, nothing happens; a
                        // room for another card is replaced by the connected card's room.
                        boolean isSameImg = JConnectManager.mCurrentConnectedImg.getId() == ((JGameRoomActivity) activity).getIndexConfigImg().getId();
                        Timber.i("isSameImg:"+isSameImg);
                        if (!isSameImg) {
                            JGameRoomActivity.start(activity, JConnectManager.mCurrentConnectedImg);
                            ActivityUtils.finishActivity(activity);
                        }
                    } else if (activity instanceof JSwitchServerActivity) {
                        JGameRoomActivity.start(activity, JConnectManager.mCurrentConnectedImg);
                        activity.onBackPressed();
                    } else {
                        JGameRoomActivity.start(activity, JConnectManager.mCurrentConnectedImg);
                    }
                }else {
                    App.getInstance().mFloatViewManager.hide(activity);
                    // A position of 0 or less keeps the number the dialog already shows.
                    if (JConnectManager.mLineUpPosition > 0){
                        mLineUpDialog.iCustomData.setTextData(R.id.tv_num,""+JConnectManager.mLineUpPosition);
                    }
                    JDialogManager.show(activity, mLineUpDialog, false, false);
                }
                break;
        }
    }

    /**
     * Same microphone gate as checkConnect, but with request code 99 and ending in
     * showReconnectDialogIn; when the explanation dialog is shown, this call does not open the
     * reconnect dialog.
     */
    public void showReconnectDialog() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (!canRequestRecordAudio()) {
                Timber.i("showReconnectDialog record audio denied in 48h, skip request");
                App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE,0);
                activity.toastMsg("开启录音权限失败,请手动到设置去开启权限");
                showReconnectDialogIn();
                return;
            }
            JDialogManager.showTipDialog(activity, "录音权限使用说明", "用于云电脑麦克风输入。", "我知道了", new TipDialog.CallBack() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_RECONNECT_CODE);
                }
            });
        } else {
            App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE,1);
            showReconnectDialogIn();
        }
    }

    private int RECORD_AUDIO_RECONNECT_CODE =99;
    public void showReconnectDialogIn(){
        // Prevents stacking a second reconnect dialog over a visible one.
        if (mReconnectDialog != null && mReconnectDialog.isShow()) {
            return;
        }
        mReconnectDialog = JDialogManager.showReconnectDialog(activity, new ReconnectDialog.CallBack() {
            @Override
            public void onStop() {
                JiLibApplication.mJPresenter.getConnectTime();
            }

            @Override
            public void onReconnect() {
                App.getInstance().mFloatViewManager.hide(activity);
                // If attemptReConnect returns false and the user is not logged in, the login
                // screen opens; if the user is logged in, nothing more happens here.
                if (!JiLibApplication.mJConnectManager.attemptReConnect(activity)) {
                    if (!SPUtil.getIsLogin()) {
                        ActivityUtils.startActivity(JLoginActivity.class);
                    }
                }
            }

            @Override
            public void onReboot() {
                JBaseConnectActivity.showRebootDialog(activity);
            }
        });
    }

    /**
     * Static heal state for room screens that have no helper instance: a 30 s cooldown between
     * probes, the presenter used for full fetches, an in-flight flag, a one-time forced-fetch
     * flag, the cache bucket used by the probe, and the time of the last probe.
     */
    private static final long ROOM_PLATE_HEAL_COOLDOWN_MS = 30000L;
    private static JHttpPresenter sRoomPlateHealPresenter;
    private static boolean sRoomPlateHealInFlight;
    private static boolean sRoomPlateHealForceFetchUsed;
    private static String sRoomPlateHealBucket;
    private static long sRoomPlateHealAt;

    /**
     * Connect progress. Every case except CONNECT_SPEED_MEASURE first dismisses the speed dialog
     * and the progress view, then shows the UI for that state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JConnectManager.JConnectEventResult result) {
        Timber.d("onEvent JConnectEventResult #"+ result.event);
        switch (result.event) {
            case CONNECT_START:
                if (mSpeedMeasureDialog != null) {
                    mSpeedMeasureDialog.dismiss();
                }
                activity.dismissProgress();
                activity.showProgress("正在连接云电脑..", false);
                break;
            case CONNECT_HIGH_DELAY:
                if (mSpeedMeasureDialog != null) {
                    mSpeedMeasureDialog.dismiss();
                }
                activity.dismissProgress();
                // High delay lets the user switch servers or keep going. Both paths reconnect with
                // doConnect(false,false), which skips the VIP prompt; switching sets isExitLineUp
                // first.
                JDialogManager.showConfirmDialog(activity, "温馨提示", "延时过高的机房可能会出现卡顿、延时等现象是否切换机房？", "切换机房", "继续启动", new ConfirmDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        JConnectManager.isExitLineUp = true;
                        JDialogManager.showServerListDialog(activity, new ServerListDialog.CallBack() {
                            @Override
                            public void onSelect(JGameServer item) {
                                doConnect(false,false);
                                activity.toastMsg("切换机房成功，已为您自动重新排队");
                            }
                        }, JiLibApplication.mJPresenter.mJGameServers);
                    }

                    @Override
                    public void onCancel() {
                        doConnect(false,false);
                    }
                });
                break;
            case CONNECT_FAILED:
                if (mSpeedMeasureDialog != null) {
                    mSpeedMeasureDialog.dismiss();
                }
                activity.dismissProgress();
                break;
            case CONNECT_NO_SELECT_SERVER:
                if (mSpeedMeasureDialog != null) {
                    mSpeedMeasureDialog.dismiss();
                }
                activity.dismissProgress();
                activity.toastMsg("当前没有选中机房，请选择机房后连接");
                ActivityUtils.startActivity(JSwitchServerActivity.class);
                break;
            case CONNECT_NEED_ID_AUTH:
                if (mSpeedMeasureDialog != null) {
                    mSpeedMeasureDialog.dismiss();
                }
                activity.dismissProgress();
                JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S2_E2);//埋点
                showIdAuthDialog(true);
                break;
            case CONNECT_SPEED_MEASURE:
                // Speed measurement may be reported repeatedly; only one dialog is kept on screen.
                if (mSpeedMeasureDialog != null && mSpeedMeasureDialog.isShow()) {
                    break;
                }
                mSpeedMeasureDialog = JDialogManager.showSpeedMeasureDialog(activity);
                break;
            case CONNECT_TIME_OUT:
                if (mSpeedMeasureDialog != null) {
                    mSpeedMeasureDialog.dismiss();
                }
                activity.dismissProgress();
                // On timeout the queue is cancelled, unless isExitLineUp shows it is already being
                // left.
                if (!JConnectManager.isExitLineUp){
                    JiLibApplication.mJConnectManager.cancelLineUp();
                }
                activity.toastMsg("连接超时");

                break;
            default:
                break;
        }
    }

    /**
     * Sends the entered name and ID number to idcard_auth and passes isConnectAuth through
     * unchanged.
     */
    public void showIdAuthDialog(boolean isConnectAuth) {
        Timber.i("showIdAuthDialog mJHttpPresenter:" + activity.mJHttpPresenter);
        App.mJDialogManager.showIdAuthDialog(activity, new IdAuthDialog.CallBack() {
            @Override
            public void onAuth(String realName, String idNumber) {
                activity.showProgress("正在认证", false);
                Timber.i("showIdAuthDialog:" + activity);
                Timber.i("showIdAuthDialog:" + activity.mJHttpPresenter);
                Timber.i("showIdAuthDialog:" + activity.mJHttpPresenter.mJiModel);
                activity.mJHttpPresenter.mJiModel.idcard_auth(idNumber, realName, isConnectAuth);
            }
        });
    }

    /**
     * True only for a free-account card that, after hydration from the plate store, has a nonzero
     * package_id, picks left, and either no VIP limit or a VIP user. Hydration changes img, so
     * callers see the refreshed package_id and receive_count afterwards.
     */
    public static boolean canAutoPickExperienceCard(IndexConfigImg img) {
        if (!isFreeAccountCard(img)) {
            return false;
        }
        hydrateCardFromPlateStore(img);
        if (img.getPackage_id() == 0) {
            Timber.i("AutoPick: skip id=%s card_receive未配置(package_id=0)", img.getId());
            return false;
        }
        if (!img.hasPickCount()) {
            Timber.i("AutoPick: skip id=%s 当日领取次数已用完", img.getId());
            return false;
        }
        // A card is VIP-limited when vip_use or vip_receive equals 1; any mVipLevel other than 0
        // passes the limit.
        boolean isVipLimited = (img.getVip_use() == 1 || img.getVip_receive() == 1);
        if (!isVipLimited || JPersenter.mVipLevel != 0) {
            return true;
        }
        Timber.i("AutoPick: skip id=%s 会员限制卡且非会员", img.getId());
        return false;
    }

    /**
     * getJiaobiao must be nonzero and getJiaobiao_text must begin with "免账号"; a null image or a
     * null text gives false.
     */
    public static boolean isFreeAccountCard(IndexConfigImg img) {
        return img != null && img.getJiaobiao() != 0 && img.getJiaobiao_text() != null && img.getJiaobiao_text().startsWith("免账号");
    }

    /**
     * Looser than canAutoPickExperienceCard: the same card, package and VIP rules apply, but picks
     * left are not required, so a card whose daily picks are used up still qualifies.
     */
    public static boolean canShowGeneralCardOption(IndexConfigImg img) {
        if (canAutoPickExperienceCard(img)) {
            return true;
        }
        if (!isFreeAccountCard(img)) {
            return false;
        }
        hydrateCardFromPlateStore(img);
        if (img.getPackage_id() == 0) {
            return false;
        }
        boolean isVipLimited = (img.getVip_use() == 1 || img.getVip_receive() == 1);
        return !isVipLimited || JPersenter.mVipLevel != 0;
    }

    /**
     * Returns the first usable shown plan whose config type, game flag and game id all match the
     * card; returns null when none matches or the list is null.
     */
    public static Fav findClaimedExperienceFav(IndexConfigImg img) {
        if (img == null) {
            return null;
        }
        List<Fav> list = JiLibApplication.mJFavManager.mShowFavs;
        if (list == null) {
            return null;
        }
        for (Fav fav : list) {
            if (!UbtItemAdapter.isUsableFav(fav)) {
                continue;
            }
            if (fav.m_packageConfig == img.getTypeId() && fav.isGame && fav.gameId == img.getGame_id()) {
                return fav;
            }
        }
        return null;
    }

    /**
     * Returns the first usable shown plan whose name contains "云游戏通用"; plans without a name are
     * skipped.
     */
    public static Fav findGeneralCardFav() {
        List<Fav> list = JiLibApplication.mJFavManager.mShowFavs;
        if (list == null) {
            return null;
        }
        for (Fav fav : list) {
            if (fav.m_packageName == null) {
                continue;
            }
            if (fav.m_packageName.contains("云游戏通用") && UbtItemAdapter.isUsableFav(fav)) {
                return fav;
            }
        }
        return null;
    }

    /**
     * Among the plans matching the card, returns the first usable one with m_packageType 0,
     * otherwise the first usable one of any type. A null charge list is replaced by an empty one
     * before the lookup.
     */
    public static Fav findUsableFavForCard(IndexConfigImg img) {
        if (img == null) {
            return null;
        }
        List<Fav> list = JFavManager.getFavsByIndexImage(img, GlobalData.mFavCharges != null ? GlobalData.mFavCharges : new ArrayList<>());
        if (list == null) {
            return null;
        }
        Fav fallback = null;
        for (Fav fav : list) {
            if (!UbtItemAdapter.isUsableFav(fav)) {
                continue;
            }
            if (fav.m_packageType == 0) {
                return fav;
            }
            if (fallback == null) {
                fallback = fav;
            }
        }
        return fallback;
    }

    /**
     * Copies package_id and receive_count from the first entry in
     * GlobalData.mAllGameIndexConfigImg with the same id; when no entry matches, img is left as it
     * is.
     */
    public static void hydrateCardFromPlateStore(IndexConfigImg img) {
        if (img == null) {
            return;
        }
        for (IndexConfigImg full : GlobalData.mAllGameIndexConfigImg) {
            if (full.getId() == img.getId()) {
                img.setPackage_id(full.getPackage_id());
                img.setReceive_count(full.getReceive_count());
                break;
            }
        }
    }

    /**
     * Manual pick for the selected card, shown with a progress dialog. Clearing the silent flag
     * makes pickTargetImg return the image its caller passes. The last argument is 0 for a game
     * card and 1 otherwise.
     */
    public void pickCard() {
        mPickCardSilent = false;
        activity.showProgress("正在领取", false);
        activity.mJHttpPresenter.mJiModel.pickCard(JiLibApplication.mJPresenter.userId, mCurrentSelectImg.getId(), mCurrentSelectImg.getPackage_id(), mCurrentSelectImg.isGame() ? 0 : 1);
    }

    /**
     * Starts a fresh silent-pick round: cancelling the heal state voids any older probe, refresh
     * or retry, and one grant retry is allowed.
     */
    public boolean pickCardAuto(IndexConfigImg img) {
        cancelAutoPickHeal();
        mAutoPickGrantRetryLeft = 1;
        return doPickCardAuto(img, false);
    }

    /**
     * Sends the silent pickCard request. A card with package_id 0 triggers one heal attempt
     * instead. Non-free cards, and VIP-limited cards for non-VIP users, are refused. A free card
     * with no picks left still goes ahead. fromHeal skips the in-flight check, so heal retries are
     * not blocked by the round they belong to.
     */
    private boolean doPickCardAuto(IndexConfigImg img, boolean fromHeal) {
        if (!canAutoPickExperienceCard(img)) {
            // canAutoPickExperienceCard has already hydrated img, so a package_id of 0 here
            // survived the plate-store lookup.
            if (isFreeAccountCard(img) && img.getPackage_id() == 0) {
                tryHealByPlateRefresh(img);
                return false;
            }
            // 非会员限制的免账号卡仍继续领取
            if (!isFreeAccountCard(img) || ((img.getVip_use() == 1 || img.getVip_receive() == 1) && JPersenter.mVipLevel == 0)) {
                return false;
            }
        }
        // A pick started at 10,000 ms elapsed blocks new non-heal picks until 25,000 ms, even if
        // no finish arrives.
        if (mAutoPickInFlight && !fromHeal && SystemClock.elapsedRealtime() - mAutoPickAt < AUTO_PICK_IN_FLIGHT_STALE_MS) {
            return false;
        }
        mAutoPickInFlight = true;
        mAutoPickAt = SystemClock.elapsedRealtime();
        mAutoPickImg = img;
        mPickCardSilent = true;
        Timber.i("AutoPick: start pic=%s pkg=%s", img.getId(), img.getPackage_id());
        activity.mJHttpPresenter.mJiModel.pickCard(JiLibApplication.mJPresenter.userId, img.getId(), img.getPackage_id(), img.isGame() ? 0 : 1);
        return true;
    }

    private void cancelAutoPickHeal() {
        mAutoPickHealGen++;
        if (mAutoPickGrantRetryRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mAutoPickGrantRetryRunnable);
        }
        mAutoPickGrantRetryRunnable = null;
        mAutoPickRefreshUsed = false;
        mAutoPickRefreshInFlight = false;
        mAutoPickHealImg = null;
    }

    /**
     * Asks for the current plate sign once per round. It is skipped if a probe was already used or
     * is in flight, or if no activity model is available. The generation is snapshotted so
     * cancelAutoPickHeal can void the answer.
     */
    private void tryHealByPlateRefresh(final IndexConfigImg img) {
        if (mAutoPickRefreshUsed || mAutoPickRefreshInFlight || activity == null || activity.mJHttpPresenter == null || activity.mJHttpPresenter.mJiModel == null) {
            return;
        }
        mAutoPickRefreshUsed = true;
        mAutoPickRefreshInFlight = true;
        mAutoPickRefreshGen = mAutoPickHealGen;
        mAutoPickHealImg = img;
        Timber.i("AutoPick: heal probe pkg=0 pic=%s", img.getId());
        activity.mJHttpPresenter.mJiModel.getPlatePicCheckV3();
    }

    /**
     * Handles the sign-probe answer for the current round only. A non-empty sign that differs from
     * the cached global sign means the cache is out of date, so a full config fetch is requested.
     * Otherwise the cache is taken as current and the image is re-hydrated from it.
     */
    public void onAutoPickProbeResult(Object data) {
        if (!mAutoPickRefreshInFlight || mAutoPickRefreshGen != mAutoPickHealGen) {
            return;
        }
        mAutoPickRefreshInFlight = false;
        String sign = null;
        if (data instanceof HttpResult) {
            sign = (String) ((HttpResult) data).getResult();
        }
        // In-flight is already cleared, but mAutoPickHealImg stays set, since
        // onAutoPickRefreshResult accepts the full refresh only while it is non-null.
        if (sign != null && !sign.isEmpty() && !sign.equals(JPlatePicCacheStore.getCurrentGlobalSign())) {
            if (activity != null && activity.mJHttpPresenter != null && activity.mJHttpPresenter.mJiModel != null) {
                Timber.i("AutoPick: heal probe miss, full refresh then retry");
                activity.mJHttpPresenter.mJiModel.getIndexConfigFetch();
            }
            return;
        }
        // Null means the pending image was already consumed, for example by
        // onAutoPickRefreshResult, so a late hit does nothing.
        if (mAutoPickHealImg == null) {
            Timber.i("AutoPick: stale probe hit ignored, heal already resolved");
            return;
        }
        IndexConfigImg img = mAutoPickHealImg;
        if (img.getPackage_id() == 0) {
            hydrateCardFromPlateStore(img);
        }
        // A nonzero package_id after hydration means the store was newer than the image; the retry
        // uses fromHeal to get past the in-flight check.
        if (img.getPackage_id() != 0) {
            mAutoPickHealImg = null;
            Timber.i("AutoPick: heal probe hit but pkg refreshed to %s, retry pic=%s", img.getPackage_id(), img.getId());
            doPickCardAuto(img, true);
            return;
        }
        // A current cache that still gives 0 is accepted as the real config, and no pick is sent.
        Timber.i("AutoPick: heal probe hit, pkg=0 is real config pic=%s", img.getId());
    }

    /**
     * Takes a full config answer only while this round's heal is pending and the generation
     * matches. The list replaces the cached plates and the global image list, then the pick is
     * retried.
     */
    public void onAutoPickRefreshResult(Object data) {
        if (!mAutoPickRefreshUsed || mAutoPickHealImg == null || mAutoPickRefreshGen != mAutoPickHealGen) {
            return;
        }
        if (!(data instanceof HttpResult)) {
            return;
        }
        List<IndexConfig> list = (List<IndexConfig>) ((HttpResult) data).getResult();
        if (list != null && !list.isEmpty()) {
            // pid comes from the first plate that has any images; if every plate is empty, it
            // stays 0.
            long pid = 0;
            for (IndexConfig config : list) {
                if (config.getData() != null && config.getData().size() > 0) {
                    pid = config.getPid();
                    break;
                }
            }
            String sign = ((HttpResult) data).getMessage();
            JPlatePicCacheStore.save(JiLibApplication.getInstance(), pid, list, null, sign);
            // The global sign is saved only for a multi-plate answer: 3 plates save it, 1 plate
            // does not.
            if (list.size() > 1) {
                JPlatePicCacheStore.saveGlobalSign(sign);
            }
            GlobalData.mAllGameIndexConfigImg.clear();
            for (IndexConfig config : list) {
                if (config.getData() != null) {
                    GlobalData.mAllGameIndexConfigImg.addAll(config.getData());
                }
            }
            IndexConfigImg img = mAutoPickHealImg;
            // Clearing this before the retry turns any late probe reply into a no-op.
            mAutoPickHealImg = null;
            Timber.i("AutoPick: heal refreshed %d plates, retry pic=%s", list.size(), img.getId());
            notifyPlateStoreRefreshed();
            doPickCardAuto(img, true);
        }
    }

    /**
     * Posts EVENT_PLATE_STORE_REFRESHED on the default EventBus so subscribers can rebuild from
     * GlobalData.
     */
    public static void notifyPlateStoreRefreshed() {
        EventBus.getDefault().post(new JFavManager.JFavResult(JFavManager.JFavResult.JFavEvent.EVENT_PLATE_STORE_REFRESHED));
    }

    /**
     * Static heal for a room screen. It runs only for a free-account card, when the user holds a
     * general card plan, has not already claimed this card, and the hydrated package_id is still
     * 0. It then probes the plate sign at most once per 30 s.
     */
    public static void healRoomPlateStoreIfNeeded(final IndexConfigImg img) {
        if (img == null) {
            return;
        }
        if (!isFreeAccountCard(img)) {
            return;
        }
        if (findGeneralCardFav() == null) {
            return;
        }
        if (findClaimedExperienceFav(img) != null) {
            return;
        }
        hydrateCardFromPlateStore(img);
        if (img.getPackage_id() != 0) {
            return;
        }
        // 自愈进行中或冷却期内不重复探测
        long now = SystemClock.elapsedRealtime();
        // A probe at 100,000 ms elapsed blocks further probes until 130,000 ms, and none start
        // while one is in flight.
        if (sRoomPlateHealInFlight || now - sRoomPlateHealAt < ROOM_PLATE_HEAL_COOLDOWN_MS) {
            return;
        }
        sRoomPlateHealAt = now;
        sRoomPlateHealInFlight = true;
        Timber.i("PlateHeal: room store stale suspect pic=%s pkg=0, probe", img.getId());
        requestRoomHealProbe(img);
    }

    /**
     * Records the bucket from JCacheIdentity.plateBucket at request time and asks JPlateProbeHub
     * for that bucket's sign.
     */
    private static void requestRoomHealProbe(final IndexConfigImg img) {
        sRoomPlateHealBucket = JCacheIdentity.plateBucket();
        JPlateProbeHub.request(sRoomPlateHealBucket, new JPlateProbeHub.ProbeCallback() {
            @Override
            public void onResult(String sign, String bucket) {
                onRoomHealProbeResult(img, sign, bucket);
            }
        });
    }

    /**
     * Ignored once the heal has ended. A reply for a bucket other than the current one is
     * requested again for the current bucket. A sign equal to the cached global sign means the
     * cache is current, so it is loaded and mirrored; any other sign triggers a full fetch.
     */
    private static void onRoomHealProbeResult(IndexConfigImg img, String sign, String bucket) {
        if (!sRoomPlateHealInFlight) {
            return;
        }
        if (bucket == null || !bucket.equals(JCacheIdentity.plateBucket())) {
            Timber.i("PlateHeal: probe bucket %s != current %s, re-request", bucket, JCacheIdentity.plateBucket());
            requestRoomHealProbe(img);
            return;
        }
        if (sign != null && !sign.isEmpty() && sign.equals(JPlatePicCacheStore.getCurrentGlobalSign())) {
            JPlatePicCacheStore.loadAllAsync(JiLibApplication.getInstance(), new JPlatePicCacheStore.PlateListCallback() {
                @Override
                public void onLoaded(List<IndexConfig> list) {
                    // Checked again because the async load can finish after the heal has ended.
                    if (!sRoomPlateHealInFlight) {
                        return;
                    }
                    if (list.isEmpty()) {
                        roomHealForceFetchOrFail(img);
                        return;
                    }
                    mirrorRoomHealConfigs(list, "probe hit");
                    hydrateCardFromPlateStore(img);
                    // A nonzero package_id ends the heal successfully; mirrorRoomHealConfigs has
                    // already posted the refresh event for the room.
                    if (img.getPackage_id() != 0) {
                        sRoomPlateHealInFlight = false;
                        Timber.i("PlateHeal: hit cache pkg=%s pic=%s, room rebuilds via broadcast", img.getPackage_id(), img.getId());
                        return;
                    }
                    roomHealForceFetchOrFail(img);
                }
            });
            return;
        }
        Timber.i("PlateHeal: probe miss, full fetch pic=%s", img.getId());
        roomHealFetchFull(img);
    }

    /**
     * Allows one forced full fetch. Once sRoomPlateHealForceFetchUsed is set it stays set, so
     * later heals that still find 0 end here and treat 0 as the real value.
     */
    private static void roomHealForceFetchOrFail(final IndexConfigImg img) {
        if (sRoomPlateHealForceFetchUsed) {
            sRoomPlateHealInFlight = false;
            Timber.i("PlateHeal: still pkg=0 after heal, treat as real config pic=%s", img.getId());
            return;
        }
        sRoomPlateHealForceFetchUsed = true;
        Timber.i("PlateHeal: still pkg=0, forced full fetch pic=%s", img.getId());
        roomHealFetchFull(img);
    }

    /**
     * Lazily creates a static presenter whose callbacks react only to code 67 and ignore every
     * other code. Each answer releases the presenter before it is handled, so the next fetch
     * builds a new one.
     */
    private static void roomHealFetchFull(final IndexConfigImg img) {
        if (sRoomPlateHealPresenter == null) {
            sRoomPlateHealPresenter = new JHttpPresenter(new JHttp() {
                @Override
                public void onHttpSuccess(int code, HashMap<String, Object> mark, Object data) {
                    if (code != 67) {
                        return;
                    }
                    releaseRoomHealPresenter();
                    onRoomHealFullResult(img, data);
                }

                @Override
                public void onHttpFailed(int code, HashMap<String, Object> mark, Object data) {
                    if (code != 67) {
                        return;
                    }
                    releaseRoomHealPresenter();
                    sRoomPlateHealInFlight = false;
                    Timber.i("PlateHeal: full fetch failed pic=%s", img != null ? img.getId() : 0L);
                }
            });
        }
        sRoomPlateHealPresenter.mJiModel.getIndexConfigFetch();
    }

    /**
     * Clears the model's disposables and drops the presenter.
     */
    private static void releaseRoomHealPresenter() {
        if (sRoomPlateHealPresenter != null) {
            sRoomPlateHealPresenter.mJiModel.clearDisposable();
            sRoomPlateHealPresenter = null;
        }
    }

    /**
     * The heal ends here whatever the payload. Only a non-empty HttpResult list is cached, using
     * the same pid and sign rules as onAutoPickRefreshResult, and then mirrored.
     */
    private static void onRoomHealFullResult(IndexConfigImg img, Object data) {
        sRoomPlateHealInFlight = false;
        if (!(data instanceof HttpResult)) {
            return;
        }
        List<IndexConfig> list = (List<IndexConfig>) ((HttpResult) data).getResult();
        if (list != null && !list.isEmpty()) {
            long pid = 0;
            for (IndexConfig config : list) {
                if (config.getData() != null && config.getData().size() > 0) {
                    pid = config.getPid();
                    break;
                }
            }
            String sign = ((HttpResult) data).getMessage();
            JPlatePicCacheStore.save(JiLibApplication.getInstance(), pid, list, null, sign);
            if (list.size() > 1) {
                JPlatePicCacheStore.saveGlobalSign(sign);
            }
            mirrorRoomHealConfigs(list, "full fetch");
            Timber.i("PlateHeal: full refreshed %d plates pic=%s", list.size(), img.getId());
        }
    }

    /**
     * Callers pass a non-empty list, since get(0) supplies the open-game flag from the first
     * plate's game_status. The global image list is then rebuilt from every plate and the refresh
     * event is posted.
     */
    private static void mirrorRoomHealConfigs(List<IndexConfig> list, String src) {
        JiLibApplication.mJFavManager.setIsIndexConfigOpenGame(list.get(0).getGame_status() == 1);
        GlobalData.mAllGameIndexConfigImg.clear();
        for (IndexConfig config : list) {
            if (config.getData() != null) {
                GlobalData.mAllGameIndexConfigImg.addAll(config.getData());
            }
        }
        Timber.i("PlateHeal: store mirrored(%s) %d plates", src, list.size());
        notifyPlateStoreRefreshed();
    }

    /**
     * Lets the pick-result handler tell a silent auto pick from a manual one.
     */
    public boolean isPickCardSilent() { return mPickCardSilent; }

    /**
     * During a silent pick the remembered target replaces the passed image; otherwise the passed
     * image is returned unchanged.
     */
    public IndexConfigImg pickTargetImg(IndexConfigImg img) {
        return mPickCardSilent && mAutoPickImg != null ? mAutoPickImg : img;
    }

    public static void setAutoPickListener(AutoPickListener l) { mAutoPickListener = l; }

    /**
     * Clears the in-flight flag and takes the listener before calling it, so a listener registered
     * from inside the callback stays registered for the next pick.
     */
    public void finishAutoPick(boolean ok, String msg) {
        mAutoPickInFlight = false;
        AutoPickListener l = mAutoPickListener;
        mAutoPickListener = null;
        if (l != null) l.onAutoPickFinished(ok, msg);
    }

    public static boolean isAutoPickInFlight() { return mAutoPickInFlight; }

    /**
     * Schedules one delayed retry, for error code 1007 only, while retries remain and both an
     * activity and a handler exist; it returns true when a retry is scheduled. The target is the
     * silent-pick image or, failing that, the pending heal image, and it is also stored as the
     * heal image.
     */
    public boolean onAutoPickGrantFailed(int errCode) {
        if (errCode != 1007 || mAutoPickGrantRetryLeft <= 0 || activity == null || mHandler == null) {
            return false;
        }
        mAutoPickGrantRetryLeft--;
        IndexConfigImg retryImg = mAutoPickImg != null ? mAutoPickImg : mAutoPickHealImg;
        if (retryImg == null) {
            return false;
        }
        // If cancelAutoPickHeal runs during the 4000 ms delay, the runnable finds a different
        // generation and does nothing.
        final int myGen = mAutoPickHealGen;
        final IndexConfigImg img = retryImg;
        mAutoPickHealImg = retryImg;
        Timber.i("AutoPick: grant failed %d, retry in %dms pic=%s", errCode, AUTO_PICK_GRANT_RETRY_DELAY_MS, img.getId());
        mAutoPickGrantRetryRunnable = new Runnable() {
            @Override
            public void run() {
                mAutoPickGrantRetryRunnable = null;
                if (myGen != mAutoPickHealGen) {
                    return;
                }
                // Re-hydrating first lets the retry use a package_id refreshed during the delay.
                hydrateCardFromPlateStore(img);
                doPickCardAuto(img, true);
            }
        };
        mHandler.postDelayed(mAutoPickGrantRetryRunnable, AUTO_PICK_GRANT_RETRY_DELAY_MS);
        return true;
    }

    public void disConnect() {
        disConnect(false);
    }

    /**
     * Hides the float and disconnects. The feedback question is fetched only when res_id_over_fee
     * is true, JConnectManager.isUBT_PACKAGE() is false and the activity model exists.
     */
    public void disConnect(boolean res_id_over_fee) {
        App.getInstance().mFloatViewManager.hide(activity);
        JiLibApplication.mJConnectManager.disConnect();
        if (res_id_over_fee && !JConnectManager.isUBT_PACKAGE() && activity != null && activity.mJHttpPresenter != null && activity.mJHttpPresenter.mJiModel != null) {
            activity.mJHttpPresenter.mJiModel.getFeedBackQuestion();
        }
    }

    /**
     * Offers a server switch whose selection reruns checkConnect; in the same call, doOnExecute
     * updates the queue state without waiting for the user.
     */
    public void showMsg(String msg, byte show, String json) {
        Timber.d("showMsg img:"+mCurrentSelectImg);
        Timber.d("showMsg:"+msg +" -- " +show+" -- " +json);

        JDialogManager.showConfirmDialog(activity, "温馨提示", msg, "切换机房", "不玩了", new ConfirmDialog.CallBack() {
            @Override
            public void onConfirm() {
                JDialogManager.showServerListDialog(activity, new ServerListDialog.CallBack() {
                    @Override
                    public void onSelect(JGameServer item) {
                        checkConnect();
                    }
                }, IndexConfigImg.getImageSupportServer(mCurrentSelectImg));
            }

            @Override
            public void onCancel() {}
        });
        doOnExecute(msg, show, json);
    }

    /**
     * 30秒倒计时处理
     * **/
    private final Runnable mLineUpEnter30SecTimeOutTask = new Runnable() {
        @Override
        public void run() {
            doLineUpEnter30SecTimeOutTask();
        }
    };

    /**
     * show 1 leaves the queue UI. show 2 does the same and also replaces the current server's
     * configs with the parsed json, or with an empty idc list when json is null or empty, copying
     * them to the server with the same mid in mJGameServers. Other values do nothing.
     */
    void doOnExecute(String msg,byte show,String json) {
        switch (show) {
            case 1:
                JConnectManager.isExitLineUp = true;

                App.getInstance().mFloatViewManager.hide(activity);
                mLineUpExitDialog.dismiss();
                mLineUpDialog.dismiss();
                isFirstOnLineUpDialogShow = true;
                break;
            case 2:
                JGameServerConfigs serverConfigs;
                if (json == null || json.isEmpty()){
                    serverConfigs = new JGameServerConfigs();
                    serverConfigs.setIdc_config(new ArrayList<>());
                }else {
                    serverConfigs = new Gson().fromJson(json, new TypeToken<JGameServerConfigs>() {}.getType());
                }

                if (mCurrentSelectServer != null){
                    mCurrentSelectServer.setConfigs(serverConfigs);
                    Iterator<JGameServer> itr = JiLibApplication.mJPresenter.mJGameServers.iterator();
                    while (itr.hasNext()) {
                        JGameServer server = itr.next();
                        if (server.getMid() == mCurrentSelectServer.getMid()){
                            server.setConfigs(serverConfigs);
                            break;
                        }
                    }
                }

                JConnectManager.isExitLineUp = true;
                App.getInstance().mFloatViewManager.hide(activity);
                mLineUpExitDialog.dismiss();
                mLineUpDialog.dismiss();
                isFirstOnLineUpDialogShow = true;
                break;
            default:
                break;
        }
    }

    /**
     * One countdown tick. While SurplusTime is positive, it updates the ready dialog and re-posts
     * itself after 1000 ms. At 0 or below, it reports the missed entry, also as a notification
     * when the app is in the background, and stops.
     */
    protected void doLineUpEnter30SecTimeOutTask(){
        if (JConnectManager.SurplusTime <= 0) {
            mLineUpOkDialog.dismiss();
            JConnectManager.isExitLineUp = true;
            JConnectManager.isReConnect2JiActivity = false;
            mTipDialog.iCustomData.setTextData(R.id.tv_content, "由于您未在线，所以您已经错过了当前云电脑的进入");
            JDialogManager.show(activity, mTipDialog);
            if (JConnectManager.isInBack){
                JiLibApplication.mLineUpNotificationUtils.sendLineUpEnterTimeOutNotification(JMainActivity.class);
            }
            return;
        }
        String str = "亲，您已分配云电脑成功，还剩" + JConnectManager.SurplusTime + "秒来进入云电脑，未进入则取消进入哦";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFC800"));
        // The span covers only the seconds: the prefix is 14 characters and the suffix 17. For
        // SurplusTime 25, the text has 33 characters and the highlighted range is 14 to 16.
        builder.setSpan(span, 14, str.length() - 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLineUpOkDialog.iCustomData.setTextData(R.id.tv_msg, builder);
        mHandler.postDelayed(mLineUpEnter30SecTimeOutTask,1000);
    }

    /**
     * Restarting clears both stages, so repeated calls never stack; the warning comes after 4 × 60
     * × 1000 = 240,000 ms.
     */
    public void startFreeModeLeave4MinuteTask() {
        mHandler.removeCallbacks(freeModeLeave4MinuteTask);
        mHandler.removeCallbacks(freeModeLeave5MinuteTask);

        mHandler.postDelayed(freeModeLeave4MinuteTask, 4 * 60 * 1000);
    }

    protected Runnable freeModeLeave4MinuteTask = new Runnable() {
        @Override
        public void run() {
            Timber.d("免费模式 暂离 4 分钟任务");
            try {
                if (!activity.isFinishing()) {
                    JDialogManager.show(activity, mEnterDialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The second stage adds 60,000 ms, so the disconnect comes 5 minutes after the start
            // call.
            mHandler.removeCallbacks(freeModeLeave5MinuteTask);
            mHandler.postDelayed(freeModeLeave5MinuteTask, 1 * 60 * 1000);
        }
    };


    protected Runnable freeModeLeave5MinuteTask = new Runnable() {
        @Override
        public void run() {
            Timber.d("免费模式 暂离 1 分钟任务");
            try {
                mEnterDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each UI call is wrapped on its own, so the disconnect still runs if dismissing the
            // dialog throws.
            disConnect();
            try {
                if (!activity.isFinishing()) {
                    JDialogManager.showTipDialog(activity, "", "由于您5分钟未在云电脑上进行操作，系统已自动为您下机", "确定", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Queue events. Real queue updates go to handleLineUpIn(false), and a finished simulated queue
     * starts the real connect through clickConnect(false). A machine assignment starts the enter
     * countdown, success opens the session, and a failure shows its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JConnectManager.JLineUpEventResult result) {
        Timber.d(this+" JLineUpEventResult # " + result.event.name());
        switch (result.event) {
            case LINE_UP_IN:
                handleLineUpIn(false);
                break;
            case FAKE_LINE_UP_SUCCESS:
                clickConnect(false);
                break;
            case LINE_UP_WAIT:
                handleLineUpWait();
                break;
            case LINE_UP_SUCCESS:
                handleLineUpSuccess();
                break;
            case LINE_UP_FAILED:
                if (activity != null) {
                    activity.dismissProgress();
                    activity.toastMsg(result.msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the queue texts, float label and dialog from JConnectManager's position and wait
     * time. The parameter hides the static flag of the same name and is written back to it. Only a
     * real queue saves the image to Config, and the dialog is shown only on the first update of a
     * queue.
     */
    protected void handleLineUpIn(boolean isFakeLineUp) {
        if (activity == null)
            return;
        Timber.d(this+" handleLineUpIn # isFakeLineUp :" + isFakeLineUp);
        Timber.d(this + " handleLineUpIn # mCurrentSelectImg :" + mCurrentSelectImg);
        mCurrentLineUpInImg = mCurrentSelectImg;
        if (!isFakeLineUp)
            Config.setLineUpInConfigImage(mCurrentLineUpInImg);
        JConnectManager.isFakeLineUp = isFakeLineUp;
        activity.dismissProgress();
        String msg ="您前面还有"+JConnectManager.mLineUpPosition+"个人在排队";
        String msg1 ="排队时间超过"+JConnectManager.mLineUpShowWaitTime+"分钟";
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        mLineUpExitDialog.iCustomData.setTextData(R.id.tv_msg, builder);

        builder = new SpannableStringBuilder(msg1);
        mLineUpExitDialog.iCustomData.setTextData(R.id.tv_msg1,builder);

        mLineUpDialog.iCustomData.setTextData(R.id.tv_num, "" + JConnectManager.mLineUpPosition);
        mLineUpDialog.iCustomData.setViewVisibility(R.id.tv_change_server, isFakeLineUp ? View.INVISIBLE : View.VISIBLE);


        // Without overlay permission, the exit dialog shows its tip view.
        if (!SettingsCompat.canDrawOverlays(activity)){
            Timber.d("handleLineUpIn ： 没有悬浮球权限");
            mLineUpExitDialog.iCustomData.setViewVisibility(R.id.tv_tip,View.VISIBLE);
        }else {
            Timber.d("handleLineUpIn ： 有悬浮球权限");
            mLineUpExitDialog.iCustomData.setViewVisibility(R.id.tv_tip,View.GONE);
        }
        Timber.d("handleLineUpIn # isFirstOnLineUpDialogShow："+isFirstOnLineUpDialogShow);
        App.getInstance().mFloatViewManager.setTextAndImage(activity, "排" + JConnectManager.mLineUpPosition + "位",mCurrentLineUpInImg != null ? mCurrentLineUpInImg.getXuanfu_img():"");
        if (isFirstOnLineUpDialogShow){
            isFirstOnLineUpDialogShow = false;
            Timber.d("handleLineUpIn # mLineUpDialog show......");
            JDialogManager.show(activity, mLineUpDialog, false, false);
            if (mCurrentLineUpInImg != null)
                mLineUpDialog.iCustomData.setImageUrl(R.id.iv_img, mCurrentLineUpInImg.getRoom_img1(),activity);
            else
                mLineUpDialog.iCustomData.setImageResource(R.id.iv_img,R.mipmap.line_up_image);
        }

    }

    /**
     * Closes all queue UI, records the selected card as the connected one and sends its id through
     * setInfo, then opens JiActivity with request code 512. For a game launch with a valid one-key
     * game, it passes the game and its request, then clears mCurrentOneKeyGame.
     */
    protected void handleLineUpSuccess() {
        // Reset before the null check, so the next queue shows its dialog even when this success
        // is not handled further.
        isFirstOnLineUpDialogShow = true;
        if (activity == null)
            return;
        Timber.d("handleLineUpSuccess # %s",this);
        activity.dismissProgress();
        App.getInstance().mFloatViewManager.hide(activity);
        mLineUpDialog.dismiss();
        mLineUpExitDialog.dismiss();

        if (activity instanceof JBaseConnectActivity) {
            ConnectDialog connectDialog = ((JBaseConnectActivity) activity).mConnectDialog;
            if (connectDialog != null && connectDialog.isShow()) {
                connectDialog.dismiss();
            }
        }

        Timber.d("handleLineUpSuccess mCurrentOneKeyGame # %s", mCurrentOneKeyGame);
        Timber.d("handleLineUpSuccess mGameRequest # %s", mGameRequest);
        Timber.d("handleLineUpSuccess mPlayState # %s", mPlayState);
        Timber.d("handleLineUpSuccess isOneKeyGameLauncher # %s", isOneKeyGameLauncher);
        Timber.d("handleLineUpSuccess isOpenOneKeyGame # %s", isOpenOneKeyGame);
        JConnectManager.mCurrentConnectedImg = mCurrentSelectImg;
        Config.setLineUpInConfigImage(null);



        SetInfo setInfo = new SetInfo();
        if (JConnectManager.mCurrentConnectedImg != null){
            setInfo.card_id = (int)JConnectManager.mCurrentConnectedImg.getId();
        }else {
            setInfo.card_id = 0;
        }
        JiLibApplication.mJPresenter.setInfo(new Gson().toJson(setInfo));



        JiActivity.setCurrentIndexConfigImg(JConnectManager.mCurrentConnectedImg);
        // The game-launch path is taken when mPlayState is 1 or launcher mode is on, and a one-key
        // game with an id other than -1 is set.
        if ((JConnectManager.mPlayState == 1 || isOneKeyGameLauncher) && mCurrentOneKeyGame != null && mCurrentOneKeyGame.getId() != -1) {
            boolean isGame = mCurrentSelectImg != null && mCurrentSelectImg.isGame();
            // In launcher mode on a non-game card, the request is rebuilt from the saved account
            // with login type 0.
            if (isOneKeyGameLauncher && !isGame) {
                Timber.d("handleLineUpSuccess onOneKeyGameLauncherConnect");
                onOneKeyGameLauncherConnect();
            }
            Timber.d("handleLineUpSuccess go mGameRequest # "+mGameRequest);
            Bundle bundle = new Bundle();
            bundle.putSerializable("oneKeyGame", mCurrentOneKeyGame);
            bundle.putSerializable("gameRequest", mGameRequest);
            JiActivity.starForResult(activity, 512, bundle);
            mCurrentOneKeyGame = null;
        } else {
            Timber.d("handleLineUpSuccess 普通进入 # "+activity);
            JiActivity.starForResult(activity, 512, null);
        }
    }

    /**
     * With no saved account, createGameRequest returns early and the previous mGameRequest is
     * kept.
     */
    public void onOneKeyGameLauncherConnect() {
        Timber.d("onOneKeyGameLauncherConnect.............");
        OneKeyGameSaveEntity entity = JDBHelper.instance().getOneKeyGameAccount(mCurrentOneKeyGame.getId());
        createGameRequest(entity, mCurrentOneKeyGame, 0, "");
    }

    /**
     * Builds the start string from the saved server fields, the game, keyType, loginType and
     * extraData, then wraps it with the decrypted account passwords and mSecPwd. A null entity
     * leaves mGameRequest unchanged.
     */
    private void createGameRequest(OneKeyGameSaveEntity entity, OneKeyGame game, int loginType, String extraData) {
        Timber.d("createGameRequest # "+ entity);
        if (entity == null) {
            Timber.d("createGameRequest # 没有设置账号");
            return;
        }
        String gameStartString = JiLibApplication.mJOneKeyGameManager.createGameInfoString(entity.getClothing(), entity.getBigArea(), entity.getArea(),
                game.getId(), game.getGameName(), game.getType(), game.getStandby(), keyType, loginType, extraData);
        Timber.d("createGameRequest gameInfo = " + gameStartString);
        mGameRequest = new JOneKeyGameManager.GameRequest(entity.getAccount(),
                OneKeyGameSaveEntity.getDecrypt(entity.getPwd()),
                OneKeyGameSaveEntity.getDecrypt(entity.getSpwd()),
                gameStartString, mSecPwd);
    }

    /**
     * A machine has been assigned: send a notification when in the background, otherwise show the
     * ready dialog, then restart the countdown; post runs the first tick at once.
     */
    private void handleLineUpWait() {
        mLineUpExitDialog.dismiss();
        activity.dismissProgress();
        App.getInstance().mFloatViewManager.hide(activity);
        if (JConnectManager.isInBack){
            Timber.d("onLineUpWait：后台发送通知");
            JiLibApplication.mLineUpNotificationUtils.sendLineUpEnterNotification(JMainActivity.class);
        }else {
            Timber.d("onLineUpWait：显示等待对话框");
            JDialogManager.show(activity, mLineUpOkDialog);
        }

        mHandler.removeCallbacks(mLineUpEnter30SecTimeOutTask);
        mHandler.post(mLineUpEnter30SecTimeOutTask);
    }

    /**
     * Simulated queue built from the card's lineup_number and lineup_time in minutes. The position
     * counts down to 1 over the whole time on a decelerating curve, and
     * JConnectManager.startFakeLineUp gets the same duration.
     */
    private void showFakeLineUp() {
        JConnectManager.mLineUpPosition = Integer.parseInt(mCurrentSelectImg.getLineup_number());
        JConnectManager.mLineUpShowWaitTime = Integer.parseInt(mCurrentSelectImg.getLineup_time());
        isFirstOnLineUpDialogShow = true;
        JDialogManager.show(activity, mLineUpDialog, false, false);

        mLineUpDialog.iCustomData.setImageUrl(R.id.iv_img, mCurrentSelectImg.getRoom_img1(), activity);
        mLineUpDialog.iCustomData.setTextData(R.id.tv_num, mCurrentSelectImg.getLineup_number());
        mLineUpDialog.iCustomData.setViewVisibility(R.id.tv_change_server, View.INVISIBLE);

        // For example, a lineup_time of 10 gives 600,000 ms.
        long time = JConnectManager.mLineUpShowWaitTime*60L*1000L;
        JConnectManager.startFakeLineUp(time);
        mFakeAnimation = ValueAnimator.ofInt(JConnectManager.mLineUpPosition, 1);
        mFakeAnimation.setInterpolator(new DecelerateInterpolator(2.0f));
        mFakeAnimation.setDuration(time);
        mFakeAnimation.setRepeatCount(0);
        mFakeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Timber.d("mFakeAnimation ... " + isFakeLineUp);
                if (isFakeLineUp){
                    JConnectManager.mLineUpPosition = (int) animation.getAnimatedValue();
                    // Remaining minutes round down: 150,000 ms into 600,000 leaves 450,000 /
                    // 60,000 = 7.5, shown as 7.
                    JConnectManager.mLineUpShowWaitTime = (int) ((double)(time - animation.getCurrentPlayTime()) / 60 / 1000);
                    // handleLineUpIn runs only when the shown number changes, not on every
                    // animation frame.
                    if (!mLineUpDialog.iCustomData.getTextData(R.id.tv_num).equals("" + animation.getAnimatedValue())){
                        Timber.d("mFakeAnimation ... handleLineUpIn true");
                        handleLineUpIn(true);
                    }
                }else {
                    mFakeAnimation.cancel();
                }
            }

        });
        mFakeAnimation.start();
    }

    /**
     * EVENT_EXECUTE reads msg, type and json from result.data, with type cast to a byte;
     * EVENT_NOTICE becomes a notification only while the app is in the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JCommManager.JCommResult result){
        Timber.d(this + " JCommResult # " + result.event.name());
        switch (result.event) {
            case EVENT_EXECUTE:
                activity.dismissProgress();
                showMsg((String) result.data.get("msg"), (byte) result.data.get("type"), (String) result.data.get("json"));
                break;
            case EVENT_NOTICE:
                if (JConnectManager.isInBack) {
                    Timber.d("在后台发送通知栏公告");
                    JNotice notice = procNotice(result.msg, true);
                    JiLibApplication.mLineUpNotificationUtils.sendNoticeNotification(Html.fromHtml(notice.getMsg()), JMainActivity.class);
                }
                break;
        }
    }

    /**
     * Maps a chosen billing item to mUbt while keeping game-package modes. Items 0 and 1 become
     * UBT_PACKAGE_GAME_TO_TIME under a game package. Item 2 turns GAME_TO_TIME back into
     * UBT_PACKAGE_GAME and otherwise selects UBT_PACKAGE. Item 3 selects the subscription and its
     * plan. Items 4 and 5 change nothing.
     */
    public static void syncChooseUbt(UbtItemUIEntity uiEntity){
        Timber.d("syncChooseUbt mUbt === "+JConnectManager.mUbt);
        switch (uiEntity.getItemType()) {
            case 0:
                Timber.d("syncChooseUbt:UBT_TIME");
                if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) {
                    Timber.d("syncChooseUbt UbtItemUIEntity.UBT_NO_PACKAGE_TO_TIME_GAME");
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME;
                } else {
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                }
                break;
            case 1:

                Timber.d("syncChooseUbt:UBT_ACTIVE_TIME");
                if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) {
                    Timber.d("syncChooseUbt UbtItemUIEntity.UBT_NO_PACKAGE_TO_TIME_GAME");
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME;
                } else {
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_ACTIVE_TIME;
                }
                break;
            case 3:
                Timber.d("syncChooseUbt TYPE_FAV_DY :UBT_PACKAGE_DY");
                // UBT_PACKAGE_GAME is kept, but the subscription and the plan derived from it are
                // still replaced.
                if(JConnectManager.mUbt != JPersenter.UserBillingType.UBT_PACKAGE_GAME){
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE_DY;
                }
                JFavDYManager.mFavDY = uiEntity.getFavDY();
                JFavManager.mFav = JiLibApplication.mJFavDYManager.getFav(JFavDYManager.mFavDY);
                break;
            case 2:
                Timber.d("syncChooseUbt TYPE_FAV :UBT_PACKAGE");
                if(JConnectManager.mUbt != JPersenter.UserBillingType.UBT_PACKAGE_GAME) {
                    if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME_TO_TIME) {
                        JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE_GAME;
                    } else {
                        JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE;
                    }
                }
                JFavManager.mFav = uiEntity.getFav();
                break;
            case 4:
            case 5:
                // 领取类条目不改计费口径
                Timber.d("syncChooseUbt pick-intent item, keep current billing");
                break;
        }
    }
}

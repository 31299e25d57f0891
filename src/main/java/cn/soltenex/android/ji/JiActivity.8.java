package cn.soltenex.android.ji;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.UserSettingConfig;
import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.views.ChooseLinePopup;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JTextScroll;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.util.SPUtil;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Hosts a cloud session screen and turns server error messages into an activity result code for
 * the caller: 1 manual break, 2 connection or login failure, 3 break after setting a close time, 5
 * manual break on hardware config type 5, 6 service stop, 7 service stop after a complaint
 * disconnect, 8 auth out, 9 preset exit, 10 user disconnect.
 */
public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener, JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {

    public JIEvent mJIEvent;


    public int mResultCode;
    public long timeCount;
    public boolean isUserOut;
    public int mCloseTime;
    public boolean isGJ;
    public int mThisHour;
    public int mThisMinute;
    public long hoursuuu;
    public long minutesuuu;
    public boolean isUserDisconnectOut;
    /**
     * Volatile because these flags are set from event callbacks and read from runnables and other
     * callbacks that may run on other threads.
     */
    private volatile boolean isReLoging;
    private volatile boolean isGameSvcConnected;
    public boolean isAuthOut;
    public Runnable mTimeRunnable;
    private JTextScroll tv_notice;
    private Handler mHandler;
    private View dialog_pay;
    private View dialog_pay3;
    private View ll_change_tip;
    private View ll_change_tip_change;
    private TextView tv_change_tip;
    long delayClosePayDialog;
    String strChangeBy;
    boolean isAutoChange;
    public static Class<? extends Activity> mReChargeActivityClz;

    private static volatile boolean sBreakCycleNoise = false;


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
}

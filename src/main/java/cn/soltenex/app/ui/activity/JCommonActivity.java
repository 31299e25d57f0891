/*
 * Base activity that app screens extend so they react to app-wide EventBus events about login,
 * reconnection, billing, cloud-disk migration, notices and controller connections by showing
 * dialogs. It also runs the free package-card claim over HTTP. Handlers read and write static
 * flags on the connection, login and re-login managers and on the presenter, so the dialog shown
 * depends on that shared state when an event arrives. Re-login progress appears only after a delay
 * counted from the re-login start time. Errors raised while the screen is not in the foreground
 * are queued and replayed in onResume. Subclasses get the onUpdateInfo and onAdFavFinished hooks.
 */
package cn.soltenex.app.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.CloudDiskMoveState;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.bean.UserSettingConfig;
import cn.soltenex.android.cache.JIEvent;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.android.util.BluetoothDeviceUtils;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.UsbDeviceUtils;
import cn.soltenex.android.views.ChooseLinePopup;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.base.JBaseActivity;
import cn.soltenex.app.ui.dialog.AdvFavDialog;
import cn.soltenex.app.ui.dialog.AuthFailedDialog;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.TipDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.float_view.floatwindow.PermissionUtil;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Keeps per-screen dialogs and a main-thread Handler. The ad package-card flow runs
 * getAdFavSuccess, then pickAdFavResult with up to PICK_AD_FAV_MAX_RETRY automatic retries, then a
 * success dialog, and reports its end through onAdFavFinished.
 */
public abstract class JCommonActivity extends JBaseActivity {
    /**
     * Milliseconds a re-login must be in progress, counted from JReLoginManager.reLoginStartTime,
     * before the loading dialog appears.
     */
    private static final long RE_LOGIN_DIALOG_DELAY = 5_000;
    /**
     * Automatic retries allowed after a failed claim before the user is asked. The check is count
     * <= 3, so one round sends up to four claim requests.
     */
    private static final int PICK_AD_FAV_MAX_RETRY = 3;
    public DialogUtil.CenterDialog mDisDialog;
    public DialogUtil.CenterDialog mReLoginDialog;
    /**
     * Error messages that arrived while isForeground was false. onResume replays them through
     * showErrorMsg and then empties the list.
     */
    public ArrayList<String> mNeedShowMsg = new ArrayList<>();
    /**
     * Created during field initialisation on the main thread, so posted runnables run on the UI
     * thread. It also holds the pending re-login dialog task, which onDestroy removes.
     */
    public Handler handler = new Handler();
    /**
     * Source of the billing switch, used by the pay and change-result dialogs. It is "套餐"
     * (package) for package expiry, "免费时长" (free time) when free time ends, or null when the
     * active-time path switches billing by itself.
     */
    public String strChangeBy;
    public boolean isForeground;
    /**
     * Local copy of the auto-change billing setting. The pay dialog checkbox toggles it, and it is
     * sent to the server only when the switch button is pressed.
     */
    public boolean isAutoChange;
    protected LocalBroadcastManager mLocalBroadcastManager;
    UsbDeviceUtils mUsbDeviceUtils = new UsbDeviceUtils();
    BluetoothDeviceUtils mBluetoothDeviceUtils = new BluetoothDeviceUtils();
    /**
     * The one pay dialog this screen keeps. showPayDialog dismisses the previous one before
     * replacing it, and dismissPayDialogIfShowing sets it back to null.
     */
    DialogUtil.CenterDialog mPayDialog;
    /**
     * Runs after the re-login delay and checks the state again at that time, because the
     * reconnection may have succeeded or failed, or the app may have gone to the background, in
     * the meantime.
     */
    private final Runnable mShowReLoginDialogTask = new Runnable() {
        @Override
        public void run() {
            // Skipped while the app is in the background; onResume schedules it again on return if
            // re-login is still running.
            if (JConnectManager.isInBack) return;
            if (JReLoginManager.isReloging && !JLoginManager.mIsLoginSuccess
                    && mReLoginDialog != null && !mReLoginDialog.isShow()) {
                Timber.d("断连超过5秒仍未重连成功 显示重连Loading对话框");
                mReLoginDialog.show();
            }
        }
    };

    /**
     * Request codes for the record-audio permission. Both branches in onRequestPermissionsResult
     * store the grant state under RECORD_AUDIO_CODE.
     */
    private int RECORD_AUDIO_CODE = 98;
    private int RECORD_AUDIO_RECONNECT_CODE = 99;
    /**
     * Counts consecutive failed claim requests. It is reset to 0 when a round starts, on success,
     * and when the user retries by hand.
     */
    private int mPickAdFavRetryCount = 0;

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        Timber.d("onRestoreInstanceState # " + JLoginManager.mCurrentState.name());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.d(this + " onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d(this + " onCreate");
        Timber.d("App State: " + JiLibApplication.getInstance().getAppStatus());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The Bluetooth and USB receivers are registered for each activity and unregistered again
        // in onDestroy.
        mBluetoothDeviceUtils.registerReceiver(this);
        mUsbDeviceUtils.registerReceiver(this);
        // A non-null bundle means the system recreated this activity. If the login state is back
        // at STATE_INIT, the in-memory session is gone, so the whole app is relaunched instead of
        // restoring this screen.
        if (savedInstanceState != null) {
            if (JLoginManager.mCurrentState == JLoginManager.JLoginState.STATE_INIT) {
                Timber.i(this + " (LocalSocket) 后台已经销毁--重新创建 # " + JiLibApplication.mJPresenter.mEngineModel.ipInst.connected());
                try {
                    AppUtils.relaunchApp(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Timber.i(this + " savedInstanceState cleared！");
            }
        }
        // Later handlers, such as those for JReLoginResult and JLoginResult, call
        // mReLoginDialog.isShow() without a null check, so the dialogs must be built here in
        // onCreate.
        initDialog();
    }

    private void initDialog() {
        // Loading dialog shown while re-login is slow. Its button cancels re-login: it marks the
        // loss as not caused by another login, stops further attempts, sets the login state to
        // STATE_FAILED, stops the fake line-up task and returns to the login screen with the other
        // activities closed.
        mReLoginDialog = JiLibApplication.getInstance().mDialogUtil.createConfirmDialog(this, R.layout.layout_dialog_load, null,
                "正在重新登录..", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mReLoginDialog.dismiss();
                        JConnectManager.isReConnect2JiActivity = false;
                        JReLoginManager.isOtherLogin = false;                //主动取消重新登录认为不是被其他人挤掉线
                        JReLoginManager.isStopReLogin = true;
                        JLoginManager.mCurrentState = JLoginManager.JLoginState.STATE_FAILED;
                        JConnectManager.stopFakeLineUpTask();
                        ActivityUtils.finishAllActivitiesExceptNewest();        //删除操作界面
                        ActivityUtils.startActivity(JLoginActivity.class);
                        ActivityUtils.finishActivity(JCommonActivity.this);
                    }
                }, false);
        // Back and outside taps are disabled, so the dialog closes only through its button or when
        // the login handlers dismiss it.
        mReLoginDialog.popupInfo.isDismissOnBackPressed = false;
        mReLoginDialog.popupInfo.isDismissOnTouchOutside = false;

        // Disconnection dialog that showErrorMsg opens for messages listed in
        // JiLibApplication.mLoginFailMsg. Its button leaves the session and opens the login screen
        // without touching the re-login flags.
        mDisDialog = JiLibApplication.getInstance().mDialogUtil.createTipDialog(this, R.layout.layout_dialog_error, JiLibApplication.appName, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JConnectManager.isReConnect2JiActivity = false;
                JConnectManager.stopFakeLineUpTask();
                ActivityUtils.finishAllActivitiesExceptNewest();        //删除操作界面
                ActivityUtils.startActivity(JLoginActivity.class);
                ActivityUtils.finishActivity(JCommonActivity.this);
            }
        });
        // The button reads "重连" (reconnect) by default; setDisDialogTxt changes the label for each
        // message.
        mDisDialog.iCustomData.setTextColor(R.id.tv_confirm, getResources().getColor(R.color.colorAccent));
        mDisDialog.iCustomData.setTextData(R.id.tv_confirm, "重连");
        mDisDialog.popupInfo.isDismissOnTouchOutside = false;
        mDisDialog.popupInfo.isDismissOnBackPressed = false;
    }

    /**
     * Makes the loading dialog appear RE_LOGIN_DIALOG_DELAY after the re-login began, not after
     * this call. Example: a re-login started 3200 ms ago gives 5000 - 3200 = 1800 ms. One started
     * 7000 ms ago gives -2000, which is clamped to 0, so the task runs on the next loop. Removing
     * the old task first keeps at most one pending.
     */
    private void scheduleReLoginDialog() {
        handler.removeCallbacks(mShowReLoginDialogTask);
        long delay = RE_LOGIN_DIALOG_DELAY - (SystemClock.uptimeMillis() - JReLoginManager.reLoginStartTime);
        handler.postDelayed(mShowReLoginDialogTask, Math.max(0L, delay));
    }

    /**
     * Called when re-login ends or the activity is destroyed, so a stale task cannot show the
     * dialog later.
     */
    private void cancelReLoginDialog() {
        handler.removeCallbacks(mShowReLoginDialogTask);
    }

    /**
     * Relaunches the app when the engine's local socket reports it is not connected. onResume runs
     * this as its last step.
     */
    void checkLocalSocket() {
        boolean isConnected = JiLibApplication.mJPresenter.mEngineModel.ipInst.connected();
        Timber.i(this + "(LocalSocket) checkLocalSocket isConnected # " + isConnected);
        if (!isConnected) {
            Timber.e("(LocalSocket) checkLocalSocket JNI_SOCKET_CLOSE(重启)");
            AppUtils.relaunchApp(true);
        }
    }

    /**
     * Sticky, with priority 100, on the posting thread, so a result posted before this activity
     * registered is still delivered. The UI work is moved to the main thread with runOnUiThread.
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.POSTING)
    public void onEvent(JSpeedMeasureManager.JSpeedMeasureResult event) {
        Timber.i("JSpeedMeasureResult # " + event.event + " " + this);
        switch (event.event) {
            case EVENT_SHOW_CHOOSE_LINE:
                // Handled only while the Ji activity is not live. The sticky event is then removed
                // so activities that register later do not get it; otherwise it stays for another
                // subscriber.
                if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                    EventBus.getDefault().removeStickyEvent(event);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChooseLinePopup lineUpPopup = new ChooseLinePopup(JCommonActivity.this);
                            lineUpPopup.showPop(JCommonActivity.this);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows one tip per device event. For the list events the loop breaks after the first element,
     * so only one device is named and an empty set shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JIEvent event) {
        Timber.d("JIEvent # " + event + " " + this);
        switch (event.getEvent()) {
            case BLUETOOTH_CONNECT_SUCCESS_LIST:
                // The event object's type depends on the event kind: a Set for the list events and
                // a single device for the connected events. A mismatch throws ClassCastException.
                Set<BluetoothDevice> bluetoothDevices = (Set<BluetoothDevice>) event.getObject();
                for (BluetoothDevice bluetoothDevice :
                        bluetoothDevices) {
                    showBlueToothDialog("当前连接：" + bluetoothDevice.getName());
                    break;
                }
                break;
            case BLUETOOTH_ACL_CONNECTED:
                BluetoothDevice bluetoothDevice = (BluetoothDevice) event.getObject();
                showBlueToothDialog("当前连接：" + bluetoothDevice.getName());
                break;
            case USB_CONNECT_SUCCESS_LIST:
                Set<UsbDevice> usbDevices = (Set<UsbDevice>) event.getObject();
                for (UsbDevice usbDevice :
                        usbDevices) {
                    // USB events use the same dialog, labelled with the product name.
                    showBlueToothDialog("当前连接：" + usbDevice.getProductName());
                    break;
                }
                break;
            case USB_ACL_CONNECTED:
                UsbDevice usbDevice = (UsbDevice) event.getObject();
                showBlueToothDialog("当前连接：" + usbDevice.getProductName());
                break;
        }
    }

    /**
     * Runs on the posting thread because EventBus allows cancelEventDelivery only there. A resumed
     * activity consumes the result so later subscribers do not show it again.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CloudDiskMoveState event) {
        Timber.d(this + " " + isResume + " onEvent CloudDiskMoveState....." + event);
        if (isResume) {
            EventBus.getDefault().cancelEventDelivery(event);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A move result of 0 is success; any other value is shown as the status in the
                    // failure text.
                    if (event.getMove_result() == 0) {
                        showMoveSuccessDialog2("恭喜您云盘迁移成功，快去体验吧~");
                    } else {
                        showMoveFailedDialog2("很抱歉，本次云盘迁移失败 ： " +
                                "status：" + event.getMove_result()
                        );
                    }
                }
            });
        }
    }

    /**
     * Success prompt. Confirming starts JMainActivity with action "SHOW_HOME" and
     * FLAG_ACTIVITY_CLEAR_TOP, which brings an existing main screen to the top and finishes the
     * activities above it.
     */
    void showMoveSuccessDialog2(String msg) {
        JDialogManager.showConfirmDialog(this, "", msg, "连接云电脑", "取消", new ConfirmDialog.CallBack() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction("SHOW_HOME");
                intent.setClass(JCommonActivity.this, JMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Failure prompt whose onConfirm callback opens JHelpActivity.
     */
    void showMoveFailedDialog2(String msg) {
        JDialogManager.showConfirmDialog(this, "", msg, "取消", "联系客服", new ConfirmDialog.CallBack() {
            @Override
            public void onConfirm() {
                ActivityUtils.startActivity(JHelpActivity.class);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Skipped when isResume is false, so controller connections seen while this screen is paused
     * show no tip here.
     */
    public void showBlueToothDialog(String productName) {
        if (!isResume) {
            return;
        }
        Timber.d(this + " showBlueToothDialog : " + productName);
        JDialogManager.showTipDialog(this, "手柄", productName, "确定", null);
    }

    /**
     * Sets the dialog body and the button label: the "此账号已经在别处登录！" (account logged in elsewhere)
     * message gets "确定" (OK), any other message gets "重连" (reconnect). The button action is the
     * same in both cases.
     */
    public void setDisDialogTxt(String msg) {
        mDisDialog.iCustomData.setTextData(R.id.tv_content, msg);
        if (msg.equals("此账号已经在别处登录！")) {
            mDisDialog.iCustomData.setTextData(R.id.tv_confirm, "确定");
        } else {
            mDisDialog.iCustomData.setTextData(R.id.tv_confirm, "重连");
        }
    }

    /**
     * Copies session values from a saved bundle back into static and presenter fields, key by key.
     * Byte fields use getByte, and mPlayState falls back to 0 when its key is absent. The
     * serializable casts need the saved objects to have exactly those types.
     */
    private void reStoreInfo(Bundle savedInstanceState) {
        Timber.i(this + " reStoreInfo");
        JPersenter.mAccount = savedInstanceState.getString("mAccount");
        JPersenter.mPwd = savedInstanceState.getString("mPwd");
        JiLibApplication.mJPresenter.mUserName = savedInstanceState.getString("mUserName");
        JiLibApplication.mJPresenter.mGameDpadMode = savedInstanceState.getInt("mGameDpadMode");
        JiLibApplication.mJPresenter.mServerState = savedInstanceState.getString("mServerState");
        JiLibApplication.mJPresenter.mSessionState = savedInstanceState.getInt("mSessionState");
        JiLibApplication.mJPresenter.mUserCoupon = savedInstanceState.getInt("mUserCoupon");
        JiLibApplication.mJPresenter.mPackageMonths = savedInstanceState.getByte("mPackageMonths");
        JiLibApplication.mJPresenter.mPackageMinutesPM = savedInstanceState.getInt("mPackageMinutesPM");
        JiLibApplication.mJPresenter.mPackageMinutes = savedInstanceState.getInt("mPackageMinutes");
        JiLibApplication.mJPresenter.mPackageHwConfigType = savedInstanceState.getByte("mPackageHwConfigType");
        JiLibApplication.mJPresenter.mPackageStartDate = savedInstanceState.getString("mPackageStartDate");
        JiLibApplication.mJPresenter.mFreeTrialDate = savedInstanceState.getString("mFreeTrialDate");
        JiLibApplication.mJPresenter.mFreeTrialFlag = savedInstanceState.getByte("mFreeTrialFlag");
        JPersenter.mVipLevel = savedInstanceState.getByte("mVipLevel");
        JiLibApplication.mJPresenter.mPackageHourStart = savedInstanceState.getInt("mPackageHourStart");
        JiLibApplication.mJPresenter.mPackageHourEnd = savedInstanceState.getInt("mPackageHourEnd");
        JiLibApplication.mJPresenter.mPackageHourInUsing = savedInstanceState.getLong("mPackageHourInUsing");
        JiLibApplication.mJPresenter.mAllConfigs = (ArrayList) savedInstanceState.getSerializable("mAllConfigs");
        JiLibApplication.mJPresenter.mUserConfigs = (ArrayList) savedInstanceState.getSerializable("mUserConfigs");
        JPersenter.mCurrentSelectServer = (JGameServer) savedInstanceState.getSerializable("mCurrentSelectServer");
        WXLoginUtil.mUnionid = savedInstanceState.getString("mUnionid");
        WXLoginUtil.mOpenid = savedInstanceState.getString("mOpenid");
        QQLoginUtil.mQQUid = savedInstanceState.getString("mQQUid");
        JiLibApplication.mJPresenter.mLevel = savedInstanceState.getByte("mLevel");
        JiLibApplication.mJPresenter.isOpenPlatformSocket = savedInstanceState.getBoolean("isOpenPlatformSocket");
        JConnectManager.isReConnect2JiActivity = savedInstanceState.getBoolean("isReConnect2JiActivity");
        JConnectManager.isExitLineUp = savedInstanceState.getBoolean("isExitLineUp");
        JConnectManager.mUbt = (JPersenter.UserBillingType) savedInstanceState.getSerializable("UserBillingType");
        JConnectManager.mHct = (UserConfig) savedInstanceState.getSerializable("HwConfigType");
        JConnectManager.mPlayState = savedInstanceState.getByte("mPlayState", (byte) 0);
        JOneKeyGameManager.mCurrentOneKeyGame = (OneKeyGame) savedInstanceState.getSerializable("mCurrentOneKeyGame");
        App.mJConnectHelper.isFirstOnLineUpDialogShow = savedInstanceState.getBoolean("isFirstOnLineUpDialogShow");
    }

    /**
     * Marks the activity as not in the foreground, so error messages that arrive after this point
     * are queued for onResume instead of shown.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Timber.i(this + " onSaveInstanceState");
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d(this + " onResume ");
        // This activity becomes the connect helper's current activity each time it resumes.
        App.mJConnectHelper.setActivity(this);
        isForeground = true;
        // Refreshes the local auto-change flag from the user setting, where "1" means on.
        isAutoChange = JPersenter.mUserSettingConfig.is_auto_change_billing.equals("1");
        // onStop set isInBack when the whole app left the foreground. Here it becomes
        // isComeFromBack, and it is cleared further down.
        if (JConnectManager.isInBack) {
            JConnectManager.isComeFromBack = true;
            Timber.d(this + " 从后台返回到前台--");
        }
        if (JReLoginManager.isSocketReConnect) {
            // While a socket reconnect is running, a progress indicator reading "正在重连.."
            // (reconnecting) is shown instead of the status check.
            showProgress("正在重连..", false);
        } else {
            JiLibApplication.getInstance().getAppStatus();
        }
        Timber.d("onResume ：" + JLoginManager.mIsLoginSuccess + " " + mReLoginDialog + " " + SPUtil.getIsLogin());
        // A re-login that started in the background was not scheduled by the RE_LOGIN_ING handler,
        // so it is scheduled here. The delay still counts from the re-login start time.
        if (JReLoginManager.isReloging && mReLoginDialog != null && !mReLoginDialog.isShow()) {
            Timber.d("mReLoginDialog.scheduleReLoginDialog.....");
            scheduleReLoginDialog();
        }
        Timber.d("set isInBack false");
        // Cleared after scheduling. The scheduled task reads isInBack only when it runs, which is
        // after this method returns.
        JConnectManager.isInBack = false;
        // isForeground is already true, so replayed messages are shown, not queued again.
        // showErrorMsg adds to the list only inside posted runnables, so the list does not change
        // during this loop and clearing it afterwards loses nothing.
        for (String msg : mNeedShowMsg) {
            Timber.d("onResume showErrorMsg:" + msg);
            showErrorMsg(msg);
        }
        mNeedShowMsg.clear();
        Timber.d("onResume :" + this);
        Timber.d("onResume isReConnect2JiActivity:"+JConnectManager.isReConnect2JiActivity);
        Timber.d("onResume mCurrentConnectedImg:"+JConnectManager.mCurrentConnectedImg);
        Timber.d("onResume mFloatViewManager.hasPermission:"+PermissionUtil.hasPermission(this));
        Timber.d("onResume App.mJConnectHelper.isFirstOnLineUpDialogShow:"+App.mJConnectHelper.isFirstOnLineUpDialogShow);
        // Float view rules. It is hidden when no reconnection to the Ji screen is pending and
        // line-up was exited. Otherwise, while still in line-up, it is hidden if the first line-up
        // dialog is showing and shown if not. A pending reconnection refreshes its text and image
        // and shows it.
        if (!JConnectManager.isReConnect2JiActivity && JConnectManager.isExitLineUp) {
            Timber.d("onResume hide:" + this);
            App.getInstance().mFloatViewManager.hide(this);
        } else {
            if (!JConnectManager.isExitLineUp) {
                if (App.mJConnectHelper.isFirstOnLineUpDialogShow){
                    Timber.d("onResume LineUp hide:" + this);
                    App.getInstance().mFloatViewManager.hide(this);
                }else{
                    Timber.d("onResume LineUp show:" + this);
                    App.getInstance().mFloatViewManager.show(this);
                }
            }
            if (JConnectManager.isReConnect2JiActivity) {
                Timber.d("onResume isReConnect2JiActivity show:" + this);
                updateFloatView();
                App.getInstance().mFloatViewManager.show(this);
            }
        }
        Timber.d("onResume isExitLineUp:"+JConnectManager.isExitLineUp + " " + this);
        // Leaving line-up closes both of the connect helper's line-up dialogs.
        if (JConnectManager.isExitLineUp) {
            App.mJConnectHelper.mLineUpDialog.dismiss();
            App.mJConnectHelper.mLineUpExitDialog.dismiss();
        }
        Timber.i("onResume (LocalSocket) ");
        checkLocalSocket();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RECORD_AUDIO_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the permission state is stored here; the delayed call then continues the
                // connection.
                App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE, 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        App.mJConnectHelper.checkConnectIn();
                    }
                }, 100);
            } else {
                SPUtil.setLastPermissionRequestTime(System.currentTimeMillis());
                App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE, 0);
                ToastUtils.showToast(BaseApplication.getInstance(), "开启录音权限失败,请手动到设置去开启权限", 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        App.mJConnectHelper.checkConnectIn();
                    }
                }, 2000);
            }
        } else if (requestCode == RECORD_AUDIO_RECONNECT_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE, 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        App.mJConnectHelper.showReconnectDialogIn();
                    }
                }, 100);
            } else {
                SPUtil.setLastPermissionRequestTime(System.currentTimeMillis());
                App.mJPresenter.setPermissionState(RECORD_AUDIO_CODE, 0);
                ToastUtils.showToast(BaseApplication.getInstance(), "开启录音权限失败,请手动到设置去开启权限", 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        App.mJConnectHelper.showReconnectDialogIn();
                    }
                }, 2000);
            }
        }
    }

    /**
     * The float window shows "正在运行" (running) with the current connected image, or an empty image
     * string when none is set.
     */
    public void updateFloatView(){
        Timber.d("updateFloatView ... # mCurrentConnectedImg："+ JConnectManager.mCurrentConnectedImg);
        App.getInstance().mFloatViewManager.setTextAndImage(this, "正在运行",
                JConnectManager.mCurrentConnectedImg == null ? "" : JConnectManager.mCurrentConnectedImg.getXuanfu_img());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d(this + " onPause");
        JConnectManager.isComeFromBack = false;
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d(this + " onDestroy");
        cancelReLoginDialog();
        mBluetoothDeviceUtils.unregisterReceiver(this);
        mUsbDeviceUtils.unregisterReceiver(this);
    }

    /**
     * isAppOnForeground tells leaving the app apart from switching between its own screens. Only
     * leaving the app sets isInBack and records HIDDEN_TIME.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            Timber.d("set isInBack true");
            JConnectManager.isInBack = true;
            App.HIDDEN_TIME = TimeUtils.getNowMills();   //记录进入后台时间
            Timber.d(this + " 从前台返回到后台");
        } else {
            Timber.d(this + " onStop ");
        }
    }

    /**
     * Fav results. While welfare input is blocked, the old pay dialog is dismissed instead of a
     * new one being opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JFavManager.JFavResult event) {
        Timber.d("JFavResult # %s ", this);
        Timber.d("JFavResult # %s ", event.event.name());
        switch (event.event) {
            case EVENT_FAV_TIME_OUT:
                if (JWelfareManager.isInputBlocked()) {
                    dismissPayDialogIfShowing();
                    break;
                }
                Timber.d("EVENT_FAV_TIME_OUT.....");
                // The timeout event carries "msg" and "confirmMode". confirmMode becomes showType,
                // so a null "confirmMode" throws when unboxed.
                String s = (String) event.data.get("msg");
                Integer confirmMode = (Integer) event.data.get("confirmMode");
                strChangeBy = "套餐";
                showPayDialog(s, confirmMode);
                break;
            case EVENT_FAV_UPDATE:
                if (JWelfareManager.isInputBlocked()) {
                    dismissPayDialogIfShowing();
                    break;
                }
                Fav f = (Fav) event.data.get("fav");
                Timber.d("fav # " + f);
                //到时提示，时间套餐
                if (f.m_CurrentState == 1 && f.m_packageType == 1 && f.m_packageMinutes == 0) {
                    Timber.d("onFavUpdate 套餐卡到时提示 -- ");
                    Timber.d("App.mJPresenter.mUserCoupon: %s", JiLibApplication.mJPresenter.mUserCoupon);
                    // Only a package in state 1, of type 1, with 0 minutes left reaches here. The
                    // coupon balance is compared with the fee for 15 minutes of that package
                    // config under time billing. Example: balance 30 and fee 45 give showType 2, a
                    // recharge prompt; balance 60 gives showType 1, which offers a switch.
                    int feePre15Min = JiLibApplication.mJPresenter.getFeePre15Min(f.m_packageConfig, JPersenter.UserBillingType.UBT_TIME);
                    String s1;
                    int showType = 1;
                    if (JiLibApplication.mJPresenter.mUserCoupon < feePre15Min) {
                        s1 = "您的套餐即将到期，15分钟内将自动下机，请您及时充值";
                        showType = 2;
                    } else {
                        s1 = "您的套餐即将到期，15分钟后将自动下机，请您及时“切换”成按时计费";
                    }
                    strChangeBy = "套餐";
                    showPayDialog(s1, showType);
                }
                break;
            case EVENT_WELFARE_TAKEOVER:
                // New welfare modal taking over - dismiss old pay dialog
                dismissPayDialogIfShowing();
                break;
        }
    }

    /**
     * Used when welfare takes over or blocks input. Setting the field to null stops later checks
     * from dismissing a dialog that is already gone.
     */
    private void dismissPayDialogIfShowing() {
        if (mPayDialog != null) {
            Timber.d("dismiss old pay dialog (welfare takeover)");
            mPayDialog.dismiss();
            mPayDialog = null;
        }
    }

    /**
     * Notices and save-state tips are dropped, not queued, when this activity is not in the
     * foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JCommManager.JCommResult event) {
        Timber.d(this + " JCommResult # " + event.event.name());
        switch (event.event) {
            case EVENT_NOTICE:
                if (isForeground) {
                    Timber.d("显示公告对话框 -- ");
                    showNoticeMsg(event.msg);
                }
                break;
            case EVENT_SHOW_SAVE_STATE:
                if (isForeground) {
                    // Each non-null SaveState opens its own tip dialog with its file-state text.
                    List<SaveState> saveState = (List<SaveState>) event.data.get("saveState");
                    if (saveState != null && saveState.size() > 0) {
                        Timber.d("EVENT_SHOW_SAVE_STATE -----> " + saveState.size());
                        for (SaveState save : saveState) {
                            if (save != null) {
                                Timber.d("EVENT_SHOW_SAVE_STATE----->");
                                JDialogManager.showTipDialog(this, "温馨提示", save.getFileStateStr(), "确定", null);
                            }
                        }
                    }
                }
                break;
            case EVENT_NEED_RECHARGE:
                // Billing events carry "currentPoint" as an Integer and "config" as a Byte. Both
                // are unboxed when passed on, so a missing key throws.
                Integer currentPoint = (Integer) event.data.get("currentPoint");
                Byte reChargeConfig = (Byte) event.data.get("config");
                onNeedReCharge(currentPoint, reChargeConfig);
                break;
            case EVENT_NEED_CHANGE:
                Integer needCurrentPoint = (Integer) event.data.get("currentPoint");
                Byte needChangeConfig = (Byte) event.data.get("config");
                onNeedChange(needCurrentPoint, needChangeConfig);
                break;
            case EVENT_CHANGE_RESULT:
                Byte result = (Byte) event.data.get("result");
                Byte changeConfig = (Byte) event.data.get("config");
                onChangeResult(result, changeConfig, event.msg);
                break;
            case EVENT_USER_CONFIG_SETTING_RESULT:
                // The cast to byte unboxes a Byte. A result of 0 for field
                // "is_auto_change_billing" is confirmed with a toast, but only while the Ji
                // activity is not live.
                byte settingResult = (byte) event.data.get("result");
                String field = (String) event.data.get("field");
                if (settingResult == 0 && field != null) {
                    if (field.equals("is_auto_change_billing") && !JiLibApplication.mJPresenter.IsJiActivityLive) {
                        toastMsg("切换成功");
                    }
                }
                break;
            case EVENT_ON_GET_CONNECT_TIME:
                onGetConnectTime(event);
                break;
        }
    }

    /**
     * Asks whether to end the session, showing hours and minutes from a duration in milliseconds
     * with integer division. Example: 5,430,000 ms gives minute 90, hour 1, min 30 and day 0, so
     * the title reads 1 hour 30 minutes. Subtracting day * 24 keeps the hours below 24.
     */
    public void onGetConnectTime(JCommManager.JCommResult event) {
        if (JiLibApplication.mJPresenter.IsJiActivityLive) return;
        // "time" must be an Integer in the event data; a missing value throws when unboxed.
        int connectTime = (int) event.data.get("time");
        final long minute = connectTime / 1000 / 60;
        final long hour = connectTime / 1000 / 60 / 60;
        final long min = connectTime / 1000 / 60 - hour * 60;
        final long day = connectTime / 1000 / 60 / 60 / 24;
        JDialogManager.showConfirmDialog(this, "本次上机时间" + (connectTime / 1000 / 60 / 60 - day * 24) + "小时" + min + "分钟", "是否下机",
                "下机", "再想想", new ConfirmDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        // Passes true when the session has lasted less than 10 whole minutes.
                        App.mJConnectHelper.disConnect(minute < 10);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * Offers the switch to time billing only while reconnecting to the Ji activity. showType 1
     * lets showPayDialog switch at once when auto-change is already on.
     */
    public void onNeedChange(int currentPoint, final byte config) {
        if (JConnectManager.isReConnect2JiActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    strChangeBy = "免费时长";
                    int showType = 1;
                    showPayDialog("您的免费时长还剩5分钟，为了避免到点时自动关机，您可以选择在到点时“自动切换”成按时计费", showType);
                }
            });
        }
    }

    /**
     * Hardware config type id 5 shows nothing. Free trial shows a prompt only while reconnecting.
     * Active time switches to time billing at once and clears strChangeBy, so the change-result
     * handler shows no auto-change tip. Any other config warns that the session ends in 15
     * minutes. Each prompt uses showType 2.
     */
    public void onNeedReCharge(int currentPoint, final byte config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mHct must be set before this event arrives, since it is read without a null
                // check.
                if (JConnectManager.mHct.getHw_config_typeid() == 5) {
                    Timber.d("onNeedReCharge HW_CONFIG_TYPE_FREE");
                    return;
                }
                String s;
                int showType = 2;
                if (config == JPersenter.UserBillingType.UBT_FREE_TRAIL.getValue()) {
                    if (!JConnectManager.isReConnect2JiActivity) return;
                    s = "您的免费时长还剩5分钟，为了避免到点时自动关机，\n您可以选择充值并在到点时自动切换成“按时计费”";
                } else if (config == JPersenter.UserBillingType.UBT_ACTIVE_TIME.getValue()) {
                    String allGiftName = ConstantData.mActiveState.getActiveCname();
                    s = "您的" + allGiftName + "已经不足，已切换到极云点计费";
                    strChangeBy = null;
                    // The stored billing type is changed before the server is told, so later reads
                    // of mUbt see time billing.
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                    JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
                    Timber.d(s);
                } else {
                    s = "您的极云点已不足，15分钟后将自动下机，请您及时充值";
                }
                showPayDialog(s, showType);
            }
        });
    }

    /**
     * Nothing is shown while the Ji activity is live. showType 1 with auto-change enabled skips
     * the dialog and switches to time billing directly, first clearing fav tasks when a package
     * triggered it. Otherwise a new pay dialog replaces any previous one.
     */
    public void showPayDialog(String s, int showType) {
        Timber.d("showPayDialog  # " + s + " " + showType);
        Timber.d("showPayDialog  # " + JiLibApplication.mJPresenter.IsJiActivityLive);
        Timber.d("showPayDialog  # " + strChangeBy);
        if(JiLibApplication.mJPresenter.IsJiActivityLive){
            return;
        }
        if (mPayDialog != null) mPayDialog.dismiss();
        if (showType == 1 && JPersenter.mUserSettingConfig.isAutoChange()) {
            if (strChangeBy != null && strChangeBy.equals("套餐")) {
                JiLibApplication.mJFavManager.clearAllTask();
            }
            JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
            JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
            return;
        }
        // Read again so the checkbox starts from the saved setting, not from a toggle made in an
        // earlier dismissed dialog.
        isAutoChange = JPersenter.mUserSettingConfig.is_auto_change_billing.equals("1");

        // showType 1 labels the second button "切换" (switch) and showType 2 labels it "再想想" (think
        // again). The first listener switches to time billing and opens the recharge screen. The
        // second acts only for showType 1: it shows progress, clears package tasks when needed,
        // switches billing and sends the chosen auto-change value.
        mPayDialog = JiLibApplication.getInstance().mDialogUtil.createJiDialog(this, R.layout.layout_dialog_pay_msg, "温馨提示", s, "充值", showType == 1 ? "切换" : "再想想", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
                ActivityUtils.startActivity(JRechargeActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showType == 1) {
                    showProgress("", false);
                    if (strChangeBy != null && strChangeBy.equals("套餐")) {
                        JiLibApplication.mJFavManager.clearAllTask();
                    }
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                    JiLibApplication.mJPresenter.sendChangeGameServer(JConnectManager.mUbt);
                    JiLibApplication.mJCommManager.setAutoChange(isAutoChange);
                }
            }
        }, true);
        // The auto-change row appears only for showType 1. Tapping it flips isAutoChange and swaps
        // the checkbox image; the line after the listener sets the image for the starting value.
        mPayDialog.iCustomData.setViewVisibility(R.id.ll_auto_change, showType == 1 ? View.VISIBLE : View.GONE);
        mPayDialog.iCustomData.addClickListener(R.id.ll_auto_change, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes only the local flag; nothing is sent until the switch button is pressed.
                isAutoChange = !isAutoChange;
                mPayDialog.iCustomData.setImageResource(R.id.iv_auto_change_agree, isAutoChange ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
            }
        });
        mPayDialog.iCustomData.setImageResource(R.id.iv_auto_change_agree, isAutoChange ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        mPayDialog.show();
    }

    /**
     * Result of a billing switch. It dismisses progress and toasts the server message. On result 0
     * it closes the pay dialog and, when the switch has a known source and auto-change is on,
     * shows a bottom tip that dismisses itself after 3000 ms.
     */
    public void onChangeResult(final byte result, final byte config, final String msg) {
        Timber.d("onChangeResult result:" + result + " config:" + config + " msg:" + msg);
        if (JiLibApplication.mJPresenter.IsJiActivityLive) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                toastMsg(msg);
                if (result == 0) {
                    if (mPayDialog != null) {
                        mPayDialog.dismiss();
                    }
                    //显示自动切换提示
                    if (strChangeBy != null && JPersenter.mUserSettingConfig.isAutoChange()) {
                        Timber.d("onChangeResult...............");
                        final DialogUtil.BottomDialog bottomDialog = JiLibApplication.getInstance().mDialogUtil.createBottomDialog(
                                JCommonActivity.this, R.layout.dialog_j_change_tip);
                        // Moves the tip up by 130 dp from its default position.
                        bottomDialog.popupInfo.offsetY = -SizeUtils.dp2px(130);
                        bottomDialog.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomDialog.dismiss();
                            }
                        }, 3000);
                        // A package expiry under subscription billing (UBT_PACKAGE_DY) is named
                        // "订阅" (subscription); otherwise the strChangeBy text is used as it is.
                        String ByStr = strChangeBy.equals("套餐") && JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY ? "订阅" : strChangeBy;
                        String str = ByStr + "已到期，已成功为你切换成按时计费";
                        bottomDialog.iCustomData.setTextData(R.id.tv_change_tip, str);
                        // Turning auto-change off updates the shared setting object, serializes
                        // the whole object with Gson and sends it under the
                        // "is_auto_change_billing" key.
                        bottomDialog.iCustomData.addClickListener(R.id.ll_change_tip_change, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JPersenter.mUserSettingConfig.is_auto_change_billing = "0";
                                String value = new Gson().toJson(JPersenter.mUserSettingConfig, new TypeToken<UserSettingConfig>() {
                                }.getType());
                                JiLibApplication.mJPresenter.setUserConfigSetting("is_auto_change_billing", value);
                                // The tip is only hidden here; the timed dismiss still runs.
                                bottomDialog.setVisibility(View.GONE);
                            }
                        });
                        bottomDialog.show();
                    }
                }
            }
        });
    }

    /**
     * On disconnect, the float view and progress are hidden and the error code goes to the
     * re-login manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JConnectManager.JConnectEventResult event) {
        Timber.d("ConnectEventResult # " + event.event.name());
        switch (event.event) {
            case CONNECT_DISCONNECTED:
                App.getInstance().mFloatViewManager.hide(this);
                dismissProgress();
                String errorCode = event.msg;
                JiLibApplication.mJReLoginManager.handleErrorMsg(errorCode);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JReLoginManager.JReLoginResult event) {
        Timber.d("JReLoginResult # " + event.event.name());
        String msg = event.msg;
        switch (event.event) {
            // In the background nothing is scheduled; onResume schedules the dialog later if
            // re-login is still running.
            case RE_LOGIN_ING:
                if (JConnectManager.isInBack) {
                    Timber.d("在后台 不显示重连Loading对话框");
                } else {
                    Timber.d("不在后台 断连超过5秒未重连成功才显示重连Loading对话框");
                    scheduleReLoginDialog();
                }
                break;
            // A failed re-login, or a login from elsewhere, ends the wait: the pending task is
            // removed, the error is shown and an open loading dialog is closed.
            case RE_LOGIN_OTHER_LOGINED:
            case RE_LOGIN_FAILED:
                cancelReLoginDialog();
                showErrorMsg(msg);
                if (mReLoginDialog.isShow()) {
                    mReLoginDialog.dismiss();
                }
                break;
            case RE_LOGIN_NO_HANDLE:
                showErrorMsg(msg);
                break;
            case RE_LOGIN_JNI_SOCKET_CLOSE:
                Timber.e("(LocalSocket) JNI_SOCKET_CLOSE(跳转到登录页)");
                break;
        }
    }

    /**
     * Runs 100 ms later on the handler. "DR_WAIT_TIMEOUT" and "DR_LOGOUT" show nothing. Messages
     * that arrive while the screen is not in the foreground are queued for onResume. Messages
     * listed in mLoginFailMsg open the disconnection dialog, and any other message opens a generic
     * tip.
     */
    public void showErrorMsg(String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                Timber.d("showErrorMsg -- " + msg + " IsJiActivityLive:" + JiLibApplication.mJPresenter.IsJiActivityLive);
                if (msg.equals("DR_WAIT_TIMEOUT") || msg.equals("DR_LOGOUT")) {
                    Timber.d("showErrorMsg # return");
                    return;
                }
                if (!isForeground) {
                    mNeedShowMsg.add(msg);
                    return;
                }
                if (JiLibApplication.mLoginFailMsg.contains(msg)) {
                    setDisDialogTxt(msg);
                    mDisDialog.show();
                } else {
                    JDialogManager.showTipDialog(JCommonActivity.this, "温馨提示", msg, "好的", null);
                }
            }
        }, 100);
    }

    /**
     * Parses a notice 500 ms later. Text before the first "<font" is the body. The part after it
     * is rendered as HTML and split on "<br />" into an app line and a sender line. Example:
     * "Hi<font color=red>App</font><br />Ann" gives body "Hi", text "App" in red and sender
     * "发送者：Ann". The notice is then marked as read.
     */
    private void showNoticeMsg(String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("showNoticeMsg:" + msg);
                JNotice jNotice = JPersenter.procNotice(msg, true);
                String msgStr = jNotice.getMsg();
                CharSequence text = "";
                CharSequence text2 = "";
                if (jNotice.getMsg().contains("<font")) {
                    String s[] = jNotice.getMsg().split("<font");
                    msgStr = s[0];
                    if (s.length > 1) {
                        String s1 = "<font " + s[1];
                        if (s1.contains("<br />")) {
                            String[] s2 = s1.split("<br />");
                            for (String aS2 : s2) {
                                Timber.d("s:" + aS2);
                            }
                            text = Html.fromHtml(s2[0]);
                            if (s2.length > 1) {
                                text2 = "发送者：" + Html.fromHtml(s2[1]);
                            }
                        } else {
                            text = Html.fromHtml(s1);
                        }
                    }
                }
                // Two em spaces indent the first line of the body.
                CharSequence text1 = Html.fromHtml("&emsp;&emsp;" + msgStr);
                showNoticeDialog(jNotice.getTitle(), text1, jNotice.getTime(), text, text2);
                JNoticeListActivity.saveRead(jNotice);
            }
        }, 500);
    }

    public void showNoticeDialog(String title, CharSequence text, String time, CharSequence appName, CharSequence sender) {
        JDialogManager.showNoticeDialog(this, title, text, time, appName, sender);
    }

    /**
     * Both a failed and a successful login stop waiting for re-login and close the loading dialog.
     * Info updates go to the onUpdateInfo hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JLoginManager.JLoginResult event) {
        Timber.d("JLoginResult # " + event.event.name());
        switch (event.event) {
            case ON_LOGIN_FAILED:
                cancelReLoginDialog();
                if (mReLoginDialog.isShow()) {
                    mReLoginDialog.dismiss();
                }
                break;
            case ON_GET_TOKEN_SUCCESS:
            case ON_SUCCESS:
                cancelReLoginDialog();
                if (mReLoginDialog.isShow()) {
                    mReLoginDialog.dismiss();
                }
                break;
            case ON_UP_DATE_INFO:
                onUpdateInfo();
                break;
        }
    }

    /**
     * Empty hook for subclasses, called on ON_UP_DATE_INFO.
     */
    public void onUpdateInfo() {
    }

    /**
     * 获取免费套餐卡信息成功回调
     */
    public void getAdFavSuccess(JsonElement result) {
        Timber.d("获取首页套餐卡成功");
        // The response must contain "is_open". Any value other than 1 ends the flow through
        // onAdFavFinished without a claim.
        int is_open = result.getAsJsonObject().get("is_open").getAsInt();
        Timber.d("is_open:" + is_open);
        if (is_open != 1) {
            onAdFavFinished();
            return;
        }
        //可领取领取
        mPickAdFavRetryCount = 0;
        // The counter was reset just before this first claim of the round.
        mJHttpPresenter.mJiModel.pickAdFav();
    }

    /**
     * Claim result. Success resets the counter and shows the reward. Failure increments the
     * counter and retries automatically while it is at most 3, so failures one to three trigger
     * retries 1 to 3 and the fourth failure asks the user. The user's retry starts a fresh round,
     * and cancel ends the flow.
     */
    private void pickAdFavResult(boolean success, HttpResult httpResult) {
        if (success) {
            Timber.d("领取领取首页套餐卡成功");
            mPickAdFavRetryCount = 0;
            showPickAdFavSuccess(httpResult, httpResult == null ? null : httpResult.getMessage());
        } else {
            Timber.d("领取领取首页套餐卡失败");
            ++mPickAdFavRetryCount;
            if (mPickAdFavRetryCount <= PICK_AD_FAV_MAX_RETRY) {
                Timber.d("免费套餐卡自动重试第" + mPickAdFavRetryCount + "次");
                mJHttpPresenter.mJiModel.pickAdFav();
                return;
            }
            String msg = "免费套餐卡领取失败，是否重试？";
            JDialogManager.showConfirmDialog(this, "免费套餐卡", msg, "重试", "取消", new ConfirmDialog.CallBack() {
                @Override
                public void onCancel() {
                    onAdFavFinished();
                }

                @Override
                public void onConfirm() {
                    mPickAdFavRetryCount = 0;
                    mJHttpPresenter.mJiModel.pickAdFav();
                }
            });
        }
    }

    //领取成功
    private void showPickAdFavSuccess(HttpResult httpResult, String msg) {
        // "pic_address" is read only when the result is a JSON object holding a non-null value;
        // anything else leaves it null.
        String picAddress = null;
        Object result = httpResult == null ? null : httpResult.getResult();
        if (result instanceof JsonElement) {
            JsonElement body = (JsonElement) result;
            if (body.isJsonObject() && body.getAsJsonObject().has("pic_address")) {
                JsonElement picAddressElement = body.getAsJsonObject().get("pic_address");
                if (!picAddressElement.isJsonNull()) {
                    picAddress = picAddressElement.getAsString();
                }
            }
        }
        Timber.d("pickAdFav pic_address:" + picAddress);
        if (TextUtils.isEmpty(picAddress)) {
            //没有图片地址，只显示文字内容
            showPickAdFavTip(msg);
        } else {
            //有图片地址，加载图片后显示领取成功对话框
            final AdvFavDialog advFavDialog = new AdvFavDialog(this, picAddress);
            // The image is loaded into a view made just for loading. The dialog is shown after a
            // successful load and the text tip after a failure; dismissing the dialog ends the
            // flow.
            ImageView imageView = new ImageView(this);
            advFavDialog.setCallBack(new AdvFavDialog.CallBack() {
                @Override
                public void onImageLoad(boolean success) {
                    if (success) {
                        //图片加载成功，显示图片
                        JDialogManager.show(JCommonActivity.this, advFavDialog);
                    } else {
                        //图片加载失败，只显示文字内容
                        showPickAdFavTip(msg);
                    }
                }

                @Override
                public void onDismiss() {
                    onAdFavFinished();
                }
            });
            advFavDialog.loadImage(imageView);
        }
    }

    //只显示文字提示对话框
    private void showPickAdFavTip(String msg) {
        // Falls back to a default body saying the card was sent to the account when no message was
        // given. Confirming ends the flow.
        JDialogManager.showTipDialog(this, "免费套餐卡领取成功！",
                TextUtils.isEmpty(msg) ? "免费套餐卡已发放至您的账户" : msg,
                "我知道了", new TipDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        onAdFavFinished();
                    }
                });
    }

    //首页获取套餐卡流程完成
    protected void onAdFavFinished() {
    }

    /**
     * Routes HTTP results by request id: 135 feeds getAdFavSuccess, 136 the claim result, 131 the
     * ID-card auth result, and 276 the fallback cloud config.
     */
    @Override
    public void onHttpSuccess(int requestId, HashMap<String, Object> params, Object data) {
        super.onHttpSuccess(requestId, params, data);
        switch (requestId) {
            case 135:
                getAdFavSuccess((JsonElement) ((HttpResult) data).getResult());
                break;
            case 136:
                pickAdFavResult(true, (HttpResult) data);
                break;
            case 131:
                // isConnectAuth must be in params as a Boolean; null throws when unboxed.
                getIdCardAuthSuccess(((HttpResult) data).getMessage(), true, true, (Boolean) params.get("isConnectAuth"));
                break;
            case 276:
                List<IndexConfig> listFallback = (List<IndexConfig>) ((HttpResult) data).getResult();
                // The cached cloud index images are replaced only when the first config item
                // carries data. Either way, getInfo is requested if shouldGetSetInfoNow(true)
                // allows it.
                if (listFallback != null && listFallback.size() > 0 && listFallback.get(0).getData() != null) {
                    GlobalData.mAllCloudIndexConfigImg.clear();
                    GlobalData.mAllCloudIndexConfigImg.addAll(listFallback.get(0).getData());
                    Timber.i("setInfo fallback cloud config loaded %d imgs", GlobalData.mAllCloudIndexConfigImg.size());
                }
                if (JConnectManager.shouldGetSetInfoNow(true)) {
                    JiLibApplication.mJPresenter.getInfo();
                }
                break;
        }
    }

    @Override
    public void onHttpFailed(int requestId, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(requestId, params, data);
        switch (requestId) {
            case 135:
                HttpResult httpResult = (HttpResult) data;
                // A null result counts as code 0. Code 1005 is only logged and other codes show a
                // toast; both end the flow.
                int code = httpResult == null ? 0 : httpResult.getRetcode();
                if (code == 1005) {
                    Timber.i("设备已领取过免费套餐卡(1005)，跳过提示");
                } else {
                    Timber.d("获得领取首页套餐卡失败");
                    toastMsg("免费套餐卡信息获取失败");
                }
                onAdFavFinished();
                break;
            case 136:
                pickAdFavResult(false, (HttpResult) data);
                break;
            case 131:
                HttpResult result = (HttpResult) data;
                // The result must be non-null here. Retcode 3 resets the auth state and shows the
                // auth-failed dialog, whose cancel opens help. Other codes leave the auth state as
                // it is.
                if (result.getRetcode() == 3) {
                    getIdCardAuthSuccess(result.getMessage(), true, false, false);
                    JDialogManager.showAuthFailedDialog(this, new AuthFailedDialog.CallBack() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            ActivityUtils.startActivity(JHelpActivity.class);
                        }
                    });
                } else {
                    getIdCardAuthSuccess(result.getMessage(), false, false, false);
                }
                break;
        }
    }

    /**
     * Dismisses progress and toasts msg. When isShouldReset is true, it also clears the need-auth
     * flag and closes the ID auth dialog.
     */
    public void getIdCardAuthSuccess(String msg, boolean isShouldReset, boolean isSuccess, boolean isConnectAuth) {
        dismissProgress();
        toastMsg(msg);
        if (isShouldReset) {
            JConnectManager.isNeedAuth = false;
            // mIdAuthDialog can be null when no auth dialog was created, so it is checked first.
            if (App.mJDialogManager.mIdAuthDialog != null) App.mJDialogManager.mIdAuthDialog.dismiss();
        }
    }
}

/*
 * Drives the main screen's startup. onCreate sets up the float view, restores a saved line-up
 * image, asks for permissions once, and starts a dialog chain from dialogStep1 to dialogStep4. In
 * that chain each step either calls the next step directly or sends a network request whose reply,
 * in onHttpSuccess or onHttpFailed, moves on to the next step. Replies are routed by integer
 * request code into success hooks that fill shared GlobalData lists and static flags, and
 * subclasses override empty hooks such as getAdvImgSuccess. A set-info event can jump once into a
 * game room, and the back key needs two presses within two seconds to exit.
 */
package cn.soltenex.app.ui.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.BackupImage;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.bean.OneKeyGameSwitchLaunchResult;
import cn.soltenex.android.bean.RenewVersion;
import cn.soltenex.android.bean.V59ControlBean;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JGameDpadManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.app.App;
import cn.soltenex.app.JConnectHelper;
import cn.soltenex.app.JStartupLoginGate;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.entity.SetInfo;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.NotifySetDialog;
import cn.soltenex.app.ui.dialog.UpdateDialog;
import cn.soltenex.app.util.DateControlUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.float_view.floatwindow.PermissionUtil;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class JBaseMainActivity extends JBaseConnectActivity {

    /**
     * Static, so the double-back window is shared by every instance of this activity. A Timer
     * thread resets it to false 2000 ms after the first press.
     */
    private static Boolean isExit = false;

    /**
     * Set true only in getFavDYChargeSuccess, which runs on both success and failure of request
     * 265.
     */
    public boolean isDataPrepared;
    /**
     * Reset to false on every reply to request 48, before the list is checked.
     */
    public boolean isLoadAdvSuccess;

    /**
     * Created in onCreate and fed the resume, permission-result and activity-result callbacks as
     * well as the update download URL, so it must exist before onResume runs.
     */
    JUpdateCheckHelper mJUpdateCheckHelper;

    /**
     * Requested together under request code 100, which onRequestPermissionsResult checks.
     * applyPermission asks only if at least one entry is not yet granted.
     */
    String[] allPermissions = new String[]{};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without overlay permission, the float view manager gets its no-permission setup instead
        // of the normal init.
        if (!PermissionUtil.hasPermission(this)) {
            App.getInstance().mFloatViewManager.initNoPermission(this);
        } else
        {
            App.getInstance().mFloatViewManager.init(this);
        }

        mJUpdateCheckHelper = new JUpdateCheckHelper(this);

        // 获取后台接口切换配置
        mJHttpPresenter.mJiModel.getEnableJS();

        // Runs before the dialog chain starts. Once the SP flag is set, this returns at once on
        // every later start.
        applyPermission();

        dialogStep1();// 弹窗流程start

        // When the user has not left the queue, the last queued config image is read back from
        // Config and used as both the line-up image and the selected image.
        if (!JConnectManager.isExitLineUp) {
            // 恢复上次排队中的配置图
            IndexConfigImg lastLineIndexConfigImg = Config.getLineUpInConfigImage();
            if (lastLineIndexConfigImg != null) {
                JConnectHelper.mCurrentLineUpInImg = lastLineIndexConfigImg;
                // 关联数据
                JConnectHelper.mCurrentSelectImg = JConnectHelper.mCurrentLineUpInImg;
                // For a game image, the play state becomes 1 and the game request and VKey
                // label/id come from the image. Otherwise the label is cleared and the id set to
                // 0, so values from an earlier game are not carried over.
                if (JConnectHelper.mCurrentLineUpInImg.isGame()) {
                    JConnectManager.mPlayState = 1;
                    Timber.d("mCurrentLineUpInImg.getGameInfo():" + JConnectHelper.mCurrentLineUpInImg.getGameInfo());
                    App.mJConnectHelper.setGameRequest(JConnectHelper.mCurrentLineUpInImg.getGameInfo());
                    JiActivity.mLaunchVKeySearchLabel = JConnectHelper.mCurrentLineUpInImg.getKey_game_type();
                    JiActivity.mLaunchVKeyGameId = JConnectHelper.mCurrentLineUpInImg.getGame_id();
                } else {
                    JiActivity.mLaunchVKeySearchLabel = null;
                    JiActivity.mLaunchVKeyGameId = 0;
                }
            }
        }
        // Set on every creation, whether or not an image was restored.
        App.mJConnectHelper.isFirstOnLineUpDialogShow = true;
    }

    /**
     * On API 23+ checks each entry of allPermissions. If any is denied, it stores the SP flag
     * before calling requestPermissions with code 100, so a user who declines is not asked again
     * on later starts.
     */
    public void applyPermission() {
        if (SPUtil.getIsRequestInitPermission())
            return;
        boolean denyPermission = false;
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : allPermissions) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    denyPermission = true;
                }
            }
            if (denyPermission) {
                SPUtil.setIsRequestInitPermission(true);
                ActivityCompat.requestPermissions(this, allPermissions, 100);
            }
        }
    }

    // 弹窗流程
    public void dialogStep1() {
        Timber.d("dialogStep1");
        // Logged-in users with a login config image id of 0 wait for the ad-fav reply, and
        // onAdFavFinished then continues with dialogStep2. Everyone else goes straight to step 2.
        if (SPUtil.getIsLogin() && GlobalData.mLoginIndexConfigImgId == 0) {
            Timber.d("dialogStep1 getAdFav-->");
            mJHttpPresenter.mJiModel.getAdFav(); // 商品信息
        } else {
            dialogStep2();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("onResume....");
        // The update helper is told about every resume, and the one-key game switch (request 41)
        // is fetched again each time.
        mJUpdateCheckHelper.onResume();
        initOneKeyGameView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mJUpdateCheckHelper.onResume();
    }

    /**
     * When notifications are off, shows a dialog whose confirm opens system settings and whose
     * dismissal continues with dialogStep3. dialogStep3 is therefore reached in both branches.
     */
    protected void checkNotifySetting() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        Timber.i("checkNotifySetting:%s", isOpened);
        if (!isOpened) {
            JDialogManager.showNotifySetDialog(this, new NotifySetDialog.CallBack() {
                @Override
                public void onConfirm() {

                    try {
                        Intent intent = new Intent();
                        // On API 26+ the app notification settings action is used; below that the
                        // intent carries no action. If starting it fails, the catch falls back to
                        // the app details screen, and then to a toast asking the user to enable
                        // notifications by hand.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                        }
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                        Timber.i("showNotifySetDialog onConfirm : startActivity");

                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            Timber.i("showNotifySetDialog onConfirm : startActivity2");
                            startActivity(intent);
                        } catch (Exception ex) {
                            toastMsg("请手动开启通知权限");
                            ex.printStackTrace();
                        }
                    }
                }
            }, new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    super.onDismiss(popupView);
                    dialogStep3();
                }
            });
        } else {
            dialogStep3();
        }
    }

    /**
     * A notice is shown only when it is unread, has id -1, has a non-empty pass time, and that
     * time is later than now. Each shown notice is marked read, and the whole list is written back
     * through JPersenter.
     */
    protected void checkNotice() {
        // 检查公告信息
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        List<JNotice> jNotices = JPersenter.getAllJNotice();
        try {
            for (JNotice jNotice : jNotices) {
                Timber.d("findNoticeMsg..........%s", jNotice.toString());
                Timber.d("findNoticeMsg.........." + jNotice.getPassTime() + " ??");
                if (!jNotice.isRead() && jNotice.getId() == -1
                        && jNotice.getPassTime() != null && !jNotice.getPassTime().isEmpty()) {
                    // The pass time must match yyyy-MM-dd HH:mm:ss. A ParseException jumps to the
                    // catch, which ends the loop and skips upDataJNotice, so read flags set
                    // earlier in this call are not saved.
                    long result = sdf.parse(jNotice.getPassTime()).getTime();
                    Timber.d("showNoticeMsg..==%s", result);
                    Timber.d("showNoticeMsg..==%s", result - System.currentTimeMillis());
                    if (result - System.currentTimeMillis() > 0) {
                        Timber.d("showNoticeMsg..........%s", jNotice.toString());
                        jNotice.setRead(true);
                        String msg = jNotice.getMsg();
                        CharSequence small = "";
                        String mLauncher = "";
                        // Splits on "<font": text before the first one becomes the body, the first
                        // font segment becomes the small line, and text after its "<br />" becomes
                        // the sender line. For example, "Hi<font color=red>Team</font><br />Ops"
                        // gives body "Hi", small line "Team", and sender "发送者：Ops". Any segment
                        // after a second "<font" is dropped.
                        if (jNotice.getMsg().contains("<font")) {
                            String[] splits = jNotice.getMsg().split("<font");
                            msg = splits[0];
                            if (splits.length > 1) {
                                String font = "<font " + splits[1];
                                if (font.contains("<br />")) {
                                    splits = font.split("<br />");
                                    for (String s : splits) {
                                        Timber.d("s:" + s);
                                    }
                                    small = Html.fromHtml(splits[0]);
                                    if (splits.length > 1) {
                                        mLauncher = "发送者：" + Html.fromHtml(splits[1]);
                                    }
                                } else {
                                    small = Html.fromHtml(font);
                                }
                            }
                        }

                        // The two "&emsp;" entities indent the first line of the body.
                        showNoticeDialog(jNotice.getTitle(), Html.fromHtml("&emsp;&emsp;" + msg), jNotice.getTime(), small, mLauncher);
                    }
                }
            }
            JPersenter.upDataJNotice(jNotices);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply, code 41, sets JOneKeyGameManager.isOpenOneKeyGame through
     * getGameSwitchLaunchSuccess.
     */
    private void initOneKeyGameView() {

        mJHttpPresenter.mJiModel.getGameSwitchLaunch();
    }

    /**
     * Sends request 280. Its reply or its failure leads to getIndexControlSuccess, which starts
     * the charge-list request.
     */
    public void getIndexControl() {
        mJHttpPresenter.mJiModel.getIndexControl();
    }

    /**
     * 拉取 V5.9 开关与 modules。
     */
    public void getV59Control() {
        mJHttpPresenter.mJiModel.getV59Control();
    }

    /**
     * V5.9 开关写回后的回调，基类只打印日志。
     */
    public void getV59ControlSuccess(V59ControlBean v59Control) {
        Timber.d("getV59ControlSuccess isV59:%s modules:%s",
                v59Control == null ? "null" : v59Control.isV59(),
                v59Control == null ? "" : v59Control.getModules());
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> requestParams, Object httpResult) {
        super.onHttpSuccess(requestCode, requestParams, httpResult);
        // Each case casts HttpResult.getResult() to the type that request code returns. A result
        // of another type throws ClassCastException here.
        switch (requestCode) {
            case 48: // 广告图片
                List<JServerImage> jServerImages = (List<JServerImage>) ((HttpResult) httpResult).getResult();
                isLoadAdvSuccess = false;
                // The ad hook runs only when the list is non-empty, its first item is non-null,
                // that item's standby is not "0", and no JiActivity is live. Every other case goes
                // straight to dialogStep4. The base getAdvImgSuccess is empty, so on that path
                // dialogStep4 runs only if an override calls it.
                if (jServerImages != null && jServerImages.size() != 0)
                {
                    if(jServerImages.get(0)!= null)
                    {
                        if(jServerImages.get(0).getStandby().equals("0") || JiLibApplication.mJPresenter.IsJiActivityLive)
                        {
                            dialogStep4();
                        }else
                        {
                            getAdvImgSuccess(jServerImages);
                        }
                    } else
                    {
                        dialogStep4();
                    }
                }else
                {
                    dialogStep4();
                }
                break;
            case 101: // 资费列表
                getFavChargeSuccess((List<FavCharge>) ((HttpResult) httpResult).getResult());
                break;

            case 265: // 资费微信列表
                getFavDYChargeSuccess((List<FavDYCharge>) ((HttpResult) httpResult).getResult());
                break;

            case 280: // 首页开关
                // is_open equal to 1 counts as open. The flag is only logged; the charge request
                // follows either way.
                getIndexControlSuccess(((JsonElement) ((HttpResult) httpResult).getResult()).getAsJsonObject().get("is_open").getAsInt() == 1);

                break;
            case 71: // APP更新
                getRenewUpdateSuccess((RenewVersion) ((HttpResult) httpResult).getResult());
                break;
            case 130:
                //获取备用图片
                getBackupImgSuccess((BackupImage) ((HttpResult) httpResult).getResult());
                break;
            case 274:
                // 获取后台接口切换配置
                JiLibApplication.mEnableJS = ((JsonElement) ((HttpResult) httpResult).getResult()).getAsJsonObject().get("status").getAsInt() == 1;
                Timber.d("mEnableJS:" + JiLibApplication.mEnableJS);

                break;

            case 41: // 一键游戏开关
                Timber.e("............GET_GAMESWITCHLAUNCH_VOCATIONAL_ID........");
                OneKeyGameSwitchLaunchResult result = (OneKeyGameSwitchLaunchResult) ((HttpResult) httpResult).getResult();
                getGameSwitchLaunchSuccess(result);
                break;

            case 283:
                // V5.9 开关：写回 GlobalData.mV59Control + SP 缓存，再回调
                try {
                    // If parsing throws, the catch leaves GlobalData.mV59Control and the SP cache
                    // unchanged. A null parse result is replaced by a default bean, so this path
                    // never stores null.
                    JsonElement v59Result = (JsonElement) ((HttpResult) httpResult).getResult();
                    V59ControlBean v59 = new Gson().fromJson(v59Result, V59ControlBean.class);
                    if (v59 == null) {
                        v59 = new V59ControlBean();
                    }
                    GlobalData.mV59Control = v59;
                    // The raw JSON is cached in SP next to the parsed bean. getV59ControlSuccess
                    // runs only after both are written.
                    SPUtil.setV59ControlJson(v59Result.toString());
                    getV59ControlSuccess(v59);
                } catch (Exception e) {
                    Timber.w(e, "v59Control parse fail, keep old tabs");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onAdFavFinished() {

        dialogStep2();
    }


    /**
     * Replaces the shared charge list only when a list arrived; on failure (null) the old list is
     * kept. The subscribe-info request is sent in both cases.
     */
    public void getFavChargeSuccess(List<FavCharge> result) {
        // 收费流程
        if (result != null) {
            GlobalData.mFavCharges.clear();
            GlobalData.mFavCharges.addAll(result);
        }
        mJHttpPresenter.mJiModel.getSubscribeInfo(); // 获取vip和左上角vip标志

    }

    /**
     * Uses the same keep-on-null rule, then releases the startup login gate and marks the data
     * prepared. A failed DY charge request therefore still lets the login dialog close.
     */
    public void getFavDYChargeSuccess(List<FavDYCharge> result) {
        if (result != null) {
            GlobalData.mFavDYCharges.clear();
            GlobalData.mFavDYCharges.addAll(result);
        }
        // 获得资费列表后，允许登录弹窗关闭门闩
        cn.soltenex.app.JStartupLoginGate.markFavChainDone();
        isDataPrepared = true;
    }

    /**
     * result is only logged. Both success and failure of request 280 go on to the charge request.
     */
    public void getIndexControlSuccess(boolean result) {
        mJHttpPresenter.mJiModel.getFavCharge();
        Timber.d("getIndexControlSuccess isOpen：" + result);
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> requestParams, Object httpResult) {
        super.onHttpFailed(requestCode, requestParams, httpResult);
        // Failures for 101, 265 and 280 reuse the success hooks with null or true, so the chain
        // still moves on. A failed 48 continues with dialogStep4, and other codes are left to the
        // superclass.
        switch (requestCode) {
            case 101:
                getFavChargeSuccess(null);
                break;
            case 265:
                getFavDYChargeSuccess(null);
                break;

            case 280:
                getIndexControlSuccess(true);
                break;

            case 48:
                dialogStep4();
                break;

            default:
                break;
        }
    }

    /**
     * Both branches go to dialogStep3. The first-in flag is cleared afterwards, so it reads false
     * from the second run on.
     */
    public void dialogStep2() {
        Timber.d("dialogStep2....");

        if (SPUtil.getIsFirstIn())
        {
            dialogStep3();
        } else {
            dialogStep3();
        }
        SPUtil.setIsFirstIn(false);
    }


    public void dialogStep3() {
        Timber.d("dialogStep3 ............");
        // Only logged-in users with mLevel 1 get the ad-image request (when DateControlUtil allows
        // it), the server save-state list and the dpad strategy init. Everyone else goes straight
        // to step 4.
        if (SPUtil.getIsLogin() && JiLibApplication.mJPresenter.mLevel == 1) {
            if (DateControlUtil.isShowAdvImg()) {
                Timber.d("dialogStep3 show getAdvImg ---->");
                mJHttpPresenter.mJiModel.getAdvImg();
            } else {
                dialogStep4();
            }
            JiLibApplication.mJPresenter.getSaveStateList();//获取服务器存档列表
            JGameDpadManager.instance().initCurrentStrategy();
        } else {
            dialogStep4();
        }
    }

    /**
     * Last step of the chain: checks notices, then requests update info (71) and the backup image
     * (130). Both replies go to hooks that subclasses can override.
     */
    public void dialogStep4() {
        Timber.i("dialogStep4....");

        checkNotice();// 检查是否有公告

        mJHttpPresenter.mJiModel.getRenewUpdate();// 检查APP更新
        //获取备用图片
        mJHttpPresenter.mJiModel.getBackupImage("", DeviceUtils.getUniqueDeviceId(), JiLibApplication.getInstance().getChanelId());
    }

    public void getGameSwitchLaunchSuccess(OneKeyGameSwitchLaunchResult result) {
        // A switchs value of 1 opens one-key games; any other value closes them.
        if (result.getSwitchs() == 1) {
            JOneKeyGameManager.isOpenOneKeyGame = true;
            Timber.d("getGameSwitchLaunchSuccess:显示游戏");
        } else {
            JOneKeyGameManager.isOpenOneKeyGame = false;
            Timber.d("getGameSwitchLaunchSuccess:关闭游戏");
        }

    }

    public void getRenewUpdateSuccess(RenewVersion result) {
        if (result == null) {
            toastMsg("下载地址空");
            return;
        }
        // 准备
        mJUpdateCheckHelper.mDownLoadUrl = result.getDownloadLink();
        Timber.i("getRenewUpdateSuccess:%s", mJUpdateCheckHelper);
        // 若有更新，则进更新流程
        dismissProgress();
        // The dialog is shown for any non-null result, and this method does not compare versions.
        // Confirm calls checkInstall, which uses the URL stored just above.
        JDialogManager.showUpdateDialog(this, result.getContent(), new UpdateDialog.CallBack() {
            @Override
            public void onConfirm() {
                mJUpdateCheckHelper.checkInstall();

            }
        });
    }

    /**
     * Empty in the base class. Request 48 calls this instead of dialogStep4, so the remaining
     * steps run only if an override continues the chain.
     */
    public void getAdvImgSuccess(List<JServerImage> result) {
    }

    public void getBackupImgSuccess(BackupImage result) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets the results first. The toast shows only for code 100 when the first
        // result is granted; later entries are not checked.
        mJUpdateCheckHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Timber.d("onRequestPermissionsResult requestCode : %s", requestCode);
        for (String permission : permissions) {
            Timber.d("onRequestPermissionsResult permissions: %s", permission);
        }
        for (int g : grantResults) {
            Timber.d("onRequestPermissionsResult grantResults: %s", g);
        }
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toastMsg("已授权");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.e("onActivityResult");
        mJUpdateCheckHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(JCommManager.JCommResult event) {
        super.onEvent(event);
        Timber.d(this + " JCommResult # " + event.event.name());
        switch (event.event) {
            case EVENT_ON_GET_SET_INFO:
                String setInfoStr = (String) event.data.get("info");
                Timber.d("setInfo # %s", setInfoStr);
                // An empty info string leaves the event unhandled.
                if (!TextUtils.isEmpty(setInfoStr)) {
                    SetInfo setInfo = new Gson().fromJson(setInfoStr, SetInfo.class);
                    Timber.d("setInfo # %s", setInfo);
                    List<IndexConfigImg> indexConfigImgs = new ArrayList<>();
                    indexConfigImgs.addAll(GlobalData.mAllGameIndexConfigImg);
                    indexConfigImgs.addAll(GlobalData.mAllCloudIndexConfigImg);
                    // Searches game images, then cloud images, for card_id, and the first match
                    // becomes the connected image. For example, card_id 7 matching a game image
                    // with id 7 connects it and refreshes the float view. It then opens the game
                    // room once, unless a jump already happened or the user acted after login.
                    for (IndexConfigImg indexConfigImg : indexConfigImgs) {
                        Timber.d("setInfo img id：" + indexConfigImg.getId());
                        if (setInfo.card_id == indexConfigImg.getId()) {
                            Timber.i("setInfo find img #" + indexConfigImg.getId());
                            JConnectManager.mCurrentConnectedImg = indexConfigImg;
                            updateFloatView();
                            // Each return ends the handler, so the playing-list fallback and the
                            // cloud fetch below run only when neither list matched.
                            if (JConnectManager.isSetInfoAutoJumpDone) {
                                Timber.i("setInfo auto jump done, skip #" + setInfo.card_id);
                                return;
                            }
                            if (JConnectManager.hasUserActAfterLogin) {
                                Timber.i("setInfo auto jump skipped, user acted after login #" + setInfo.card_id);
                                return;
                            }
                            // The flag is set before the start call, so repeated set-info events
                            // do not jump again while it stays true.
                            JConnectManager.isSetInfoAutoJumpDone = true;
                            JGameRoomActivity.start(this, indexConfigImg);
                            return;
                        }
                    }

                    // This fallback runs only when nothing is connected yet. A playing-list match
                    // sets the connected and current image but does not open the game room.
                    if (JConnectManager.mCurrentConnectedImg == null) {
                        for (IndexConfigImg indexConfigImg : Config.getPlayingList()) {
                            if (setInfo.card_id == indexConfigImg.getId()) {
                                Timber.i("setInfo find img in playing list #" + indexConfigImg.getId());
                                JConnectManager.mCurrentConnectedImg = indexConfigImg;
                                JiActivity.setCurrentIndexConfigImg(indexConfigImg);
                                updateFloatView();
                                break;
                            }
                        }
                    }

                    // 未自动跳转、云端列表为空且未拉取过时，拉一次云端配置
                    if (!JConnectManager.isSetInfoAutoJumpDone
                            && GlobalData.mAllCloudIndexConfigImg.isEmpty()
                            && !JConnectManager.isSetInfoCloudFetched) {
                        // The flag is set before the request, so repeated events fetch the cloud
                        // config at most once while it stays set.
                        JConnectManager.isSetInfoCloudFetched = true;
                        Timber.i("setInfo no match and cloud list empty, fetch cloud config #" + setInfo.card_id);
                        mJHttpPresenter.mJiModel.getCloudIndexConfig();
                    }
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed...");

        // Back is handled fully here, and super is not called.
        exitBy2Click();
        // super.onBackPressed()会finish()当前activity并回到更底一层的Activity；
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出

            ToastUtils.showToast(BaseApplication.getInstance(), "再按一次退出程序", Toast.LENGTH_SHORT);
            // Each first press creates a new Timer whose task clears the flag on the timer thread
            // after 2000 ms. A second press before then calls AppUtils.exitApp.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒内没按返回键则取消退出
        } else {
            // 退出程序
            AppUtils.exitApp();
        }
    }

}

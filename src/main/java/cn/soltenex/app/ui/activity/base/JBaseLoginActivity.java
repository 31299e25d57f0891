/*
 * Base for login screens. It starts password, SMS-code, WeChat and QQ logins through the
 * application's login manager, then reacts to the login events delivered to onLoginResult on the
 * main thread. A successful login is followed by a token request, and a token or config success
 * leads to the main screen, opening first any game room chosen before login. Failures, an unbound
 * phone, a missing role and forced updates each get their own handling; after a missing role is
 * registered, the same login type is retried. The update check helper is created in onCreate and
 * receives this activity's result, permission, resume and destroy callbacks.
 */
package cn.soltenex.app.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.LoginBgInfo;
import cn.soltenex.android.bean.RenewVersion;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.core.manager.JUserAccountManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.JNetCheckUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JBindActivity;
import cn.soltenex.app.ui.activity.JCodeLoginActivity;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 基本登陆界面
 */
public abstract class JBaseLoginActivity extends JBaseActivity {

    /**
     * Set to true each time doOnErrorMessage handles a failure.
     */
    protected boolean isPwdMode;
    /**
     * Read by loginToJY and onNoRole; it is also the phone handed to the code screen, and its
     * stored token is cleared when an SMS login fails.
     */
    protected String strUser;
    protected String strPwd;
    /**
     * True between onResume and onPause.
     */
    protected boolean isResume;
    /**
     * Holds the download URL that the update dialog acts on; both update paths set mDownLoadUrl
     * before showing tipDialog.
     */
    JUpdateCheckHelper mJUpdateCheckHelper;
    /**
     * Starts null and is set only by the tag 121 response, so the main screen can receive null if
     * login finishes first.
     */
    protected LoginBgInfo mLoginBgInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJUpdateCheckHelper = new JUpdateCheckHelper(this);
        // Sent on every creation; the answer arrives as tag 121 and is stored in mLoginBgInfo.
        mJHttpPresenter.mJiModel.getLoginBg();
        // The update dialog is built once here; confirming it starts the helper's install check
        // with whatever mDownLoadUrl holds at that moment.
        tipDialog = JiLibApplication.getInstance().mDialogUtil.createConfirmDialog(this, R.layout.layout_dialog_msg, null, "是否下载更新？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mJUpdateCheckHelper.checkInstall();
            }
        });
    }

    /**
     * Assigned in onCreate, so nothing may show it before creation.
     */
    DialogUtil.CenterDialog tipDialog;

    /**
     * Opens this app's details page in the store app named below, with a self_update marker.
     * Callers should first check that the package exists, as ON_UPDATE_APP does, because
     * startActivity throws when no app handles the intent.
     */
    public static void jumpToAppStoreDetailUpdate(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("vivomarket://details?id=" + context.getPackageName() + "&th_name=self_update"));
        intent.setPackage("com.bbk.appstore");
        // NEW_TASK lets this start from any Context, not only an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.e("onActivityResult....");
        // Every activity result is forwarded to both the update helper and the shared QQ login
        // helper, without filtering by request code.
        mJUpdateCheckHelper.onActivityResult(requestCode, resultCode, data);
        JiLibApplication.getInstance().mQQLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d(this + " : onResume mCurrentState " + JLoginManager.mCurrentState);
        JUserAccountManager.syncUsers();
        mJUpdateCheckHelper.onResume();
        isResume = true;
        // 三方登录中，或密码/验证码登录中时保持进度框
        if (JLoginManager.mCurrentState == JLoginManager.JLoginState.STATE_THIRD_LOGINING
                || ((JLoginManager.mCurrentState == JLoginManager.JLoginState.STATE_LOGINING) && ((JLoginManager.mCurrentLoginType == 0) || (JLoginManager.mCurrentLoginType == 3)))) {
            showProgress("登录中..", false);
        } else {
            dismissProgress();
        }

        Timber.d(this + " : onResume:" + mLoadingPopupView.isShow() + " " + mLoadingPopupView.isShown());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d(this + " : onPause:" + mLoadingPopupView.isShow() + " " + mLoadingPopupView.isShown());
        isResume = false;
    }

    /**
     * strUser and strPwd must be set before calling; the outcome arrives later through
     * onLoginResult.
     */
    protected void loginToJY() {
        Timber.d("开始登陆 jy...");
        showProgress("登录中..", false);
        JiLibApplication.mJLoginManager.loginWithJY(strUser, strPwd);
    }

    /**
     * Unlike the password and third-party starters, the SMS variants show no progress themselves.
     */
    protected void loginToSmsCode(String phone, String code, String deviceId) {
        Timber.d("开始登陆 SmsCode 2 ...");
        JiLibApplication.mJLoginManager.loginWithSmsCode(phone, code, deviceId);
    }

    protected void loginToSmsCode(String phone, String code) {
        Timber.d("开始登陆 SmsCode...");
        JiLibApplication.mJLoginManager.loginWithSmsCode(phone, code);
    }

    protected void loginToWeiXin() {
        Timber.d("开始登陆 wx...");
        // Progress with an empty message; the failure branches of onLoginResult hide it.
        showProgress("", false);
        JiLibApplication.mJLoginManager.loginWithWX();
    }

    protected void loginToQQ() {
        Timber.d("开始登陆 qq...");
        showProgress("", false);
        JiLibApplication.mJLoginManager.loginWithQQ(this);
    }

    /**
     * msg must not be null. Connection-lost and no-role messages are not shown directly;
     * connection-lost shows a network hint only when the device is offline. Either way, the user
     * is then marked logged out.
     */
    protected void doOnErrorMessage(String msg) {
        Timber.i("doOnErrorMessage dismissProgress: " + msg);
        dismissProgress();
        if (msg.contains("与服务器的连接已断开") || msg.contains("没有角色信息")) {
            if (msg.contains("与服务器的连接已断开") && !JNetCheckUtil.isConnected()) {
                toastMsg("网络连接不可用，请检查WiFi或移动数据后重试");
            }
        } else {
            toastMsg(msg);
        }
        SPUtil.setIsLogin(false);
        isPwdMode = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mJUpdateCheckHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reached through tag 70 when open-install is off. The update dialog is shown only if a
     * non-empty link came back, and that link is stored in the helper first.
     */
    public void getRenewVersionSuccess(RenewVersion version) {
        Timber.d("getRenewVersionSuccess # " + mJUpdateCheckHelper.mDownLoadUrl);
        Timber.d("dismissProgress # getRenewVersionSuccess");
        dismissProgress();
        SPUtil.setIsLogin(false);
        if (version == null || version.getDownloadLink() == null || version.getDownloadLink().isEmpty()) {
            toastMsg("获取下载地址失败，请重试");
        } else {
            mJUpdateCheckHelper.mDownLoadUrl = version.getDownloadLink();
            tipDialog.show();
        }
    }

    public void getLoginBgSuccess(LoginBgInfo loginBgInfo) {
        mLoginBgInfo = loginBgInfo;
    }

    private void showBindDialog() {
        Timber.d("dismissProgress # showBindDialog");
        dismissProgress();
        String tit;
        // Type 1 gives the WeChat title, 2 the QQ title, and any other value a generic third-party
        // title.
        if (JLoginManager.mCurrentLoginType == 1) {
            tit = "此微信号未绑定手机号";
        } else if (JLoginManager.mCurrentLoginType == 2) {
            tit = "此QQ号未绑定手机号";
        } else {
            tit = "三方登录未绑定手机号";
        }
        JDialogManager.showConfirmDialog(this, JiLibApplication.appName, tit, "绑定手机", "取消", new ConfirmDialog.CallBack() {
            @Override
            public void onConfirm() {
                go2Activity(JBindActivity.class, null, false);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Lets doGo2Main be triggered from any thread by posting it to the UI thread.
     */
    public void go2Main() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doGo2Main();
            }
        });

    }

    protected void doGo2Main() {
        doGo2Main(true);
    }

    /**
     * True stamps loginSuccessToastTime with the current time. False drops any room id kept from
     * before login, so only the main screen opens.
     */
    protected void doGo2Main(boolean showLoginToast) {
        if (showLoginToast) {
            GlobalData.loginSuccessToastTime = System.currentTimeMillis();
        } else {
            abandonPendingStartAction();
        }
        IndexConfigImg img = findPendingLoginRoomImg();
        // A pending room is opened on top of the freshly started main screen, and mLoginRoomOpened
        // records that this happened.
        if (img != null) {
            GlobalData.mLoginRoomOpened = true;
            Bundle b = new Bundle();
            b.putSerializable("login", mLoginBgInfo);
            // Every other activity is finished before the main screen starts; this screen is
            // finished last in both branches.
            ActivityUtils.finishAllActivitiesExceptNewest();
            ActivityUtils.startActivity(b, JMainActivity.class);
            JGameRoomActivity.start(this, img, true, true);
            ActivityUtils.finishActivity(this);
        } else {
            Bundle b = new Bundle();
            b.putSerializable("login", mLoginBgInfo);
            ActivityUtils.finishAllActivitiesExceptNewest();
            ActivityUtils.startActivity(b, JMainActivity.class);
            ActivityUtils.finishActivity(this);
        }
    }

    /**
     * 停掉等待处理的一些行为
     */
    protected void abandonPendingStartAction() {
        // Zero means no pending room, so only a non-zero id is logged and reset.
        if (GlobalData.mLoginIndexConfigImgId != 0) {
            Timber.i("abandon login, drop pending start imgId:" + GlobalData.mLoginIndexConfigImgId);
            GlobalData.mLoginIndexConfigImgId = 0;
        }
    }

    private IndexConfigImg findPendingLoginRoomImg() {
        // The search runs only when the user is flagged as logged in and an id is pending;
        // otherwise, or when nothing matches, the result is null.
        if (SPUtil.getIsLogin() && GlobalData.mLoginIndexConfigImgId != 0) {
            // Game images are copied into a new list before cloud images are appended, so the
            // global lists stay unchanged and game images are matched first.
            List<IndexConfigImg> imgList = new ArrayList<>(GlobalData.mAllGameIndexConfigImg);
            imgList.addAll(GlobalData.mAllCloudIndexConfigImg);
            for (IndexConfigImg img : imgList) {
                if (img.getId() == GlobalData.mLoginIndexConfigImgId) {
                    return img;
                }
            }
        }
        return null;
    }


    /**
     * EventBus calls this on the main thread only while the activity is registered with the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(JLoginManager.JLoginResult result) {
        Timber.d("onLoginResult :: " + result.event.name());
        String msg;
        switch (result.event) {
            case ON_GET_TOKEN_SUCCESS:
            case ON_CONFIG_SUCCESS:
                Timber.i("isStopReLogin:" + JReLoginManager.isStopReLogin);
                // Once relogin is stopped, the event is ignored and any shown progress remains.
                if (JReLoginManager.isStopReLogin) {
                    return;
                }
                go2Main();
                break;
            case ON_SUCCESS:
                // Login success alone does not finish the flow; the token request answers with
                // ON_GET_TOKEN_SUCCESS or ON_GET_TOKEN_FAILED.
                JiLibApplication.mJLoginManager.getLoginToken();
                break;
            case ON_GET_TOKEN_FAILED:
                toastMsg("获取token失败");
                Timber.d("dismissProgress # 获取token失败");
                dismissProgress();
                break;
            case ON_ERROR_MSG:
                // For this event, data must hold a msg string.
                msg = (String) result.data.get("msg");
                doOnErrorMessage(msg);
                break;
            case ON_NO_BIND:
                dismissProgress();
                doOnNoBind();
                break;
            case ON_NO_CAN_USE_CONFIG:
                toastMsg("没有可用配置");
                Timber.d("dismissProgress # 没有可用配置");
                dismissProgress();
                break;
            case ON_THIRD_LOGIN_SERVER_ERROR:
                dismissProgress();
                Timber.d("dismissProgress # ON_THIRD_LOGIN_SERVER_ERROR");
                msg = (String) result.data.get("msg");
                toastMsg(msg);
                break;
            case ON_UPDATE_APP:
                // The version arrives as a boxed Long and is unboxed here, so the event must carry
                // it.
                final long version = (Long) result.data.get("version");
                // If the store package is installed at version code 3100 or higher, its details
                // page opens and this screen finishes; otherwise the app's own update path is
                // used.
                if (isPackageExists("com.bbk.appstore") && AppUtils.getAppVersionCode("com.bbk.appstore") >= 3100) {
                    Timber.d("在线更新走vivo....");
                    jumpToAppStoreDetailUpdate(this);
                    finish();
                } else {
                    if (JiLibApplication.mIsOpenInstall) {
                        // For example, base URL B and version 42 give B_v42.apk.
                        mJUpdateCheckHelper.mDownLoadUrl = JiLibApplication.mDownLoadUrl + "_v" + version + ".apk";

                        Timber.d("ON_UPDATE_APP:" + mJUpdateCheckHelper.mDownLoadUrl);
                        // The user is marked logged out before the update dialog appears on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Timber.d("dismissProgress # ON_UPDATE_APP");
                                dismissProgress();
                                SPUtil.setIsLogin(false);
                                tipDialog.show();
                            }
                        });
                    } else {
                        // Without open-install, the server supplies the link, answered as tag 70.
                        mJHttpPresenter.mJiModel.getRenewVersion();
                    }
                }
                break;
            case ON_WX_NOT_INSTALL:
                dismissProgress();
                Timber.d("dismissProgress # 微信未安装");
                toastMsg("微信未安装");
                break;
            case ON_SMS_CODE_LOGIN_FAILED:
                Timber.d("dismissProgress # ON_SMS_CODE_LOGIN_FAILED");
                msg = (String) result.data.get("msg");
                Timber.d("ON_SMS_CODE_LOGIN_FAILED : " + msg);
                // The stored token for strUser is cleared before the usual error handling.
                JUserAccountManager.clearLoginToken(strUser);
                doOnErrorMessage(msg);
                break;
            case ON_LOGIN_FAILED:
                dismissProgress();
                Timber.d("dismissProgress # ON_LOGIN_FAILED");
                // data may be null here; a null or empty message falls back to the generic failure
                // text.
                msg = result.data != null ? (String) result.data.get("msg") : null;
                toastMsg((msg == null || msg.isEmpty()) ? "登录失败" : msg);
                break;
            case ON_NO_ROLE:
                onNoRole();
                break;
        }
    }

    /**
     * @param packageName 需要检查的包名
     * @return 是否安装判断
     */

    public static boolean isPackageExists(String packageName) {
        try {
            // Lists all installed applications with flags 0 and compares names exactly; any
            // exception yields false.
            List<ApplicationInfo> packages = BaseApplication.getInstance().getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                Timber.d("####package name : " + packageInfo.packageName);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void onNoRole() {
        // Type 0 sends strPwd, 2 the QQ uid and 1 the WeChat union id; other types send empty
        // strings for both. A null strUser becomes an empty phone.
        String phone = strUser, pwd = "", extra = "";
        switch (JLoginManager.mCurrentLoginType) {
            case 0:
                pwd = strPwd;
                break;
            case 2:
                extra = QQLoginUtil.mQQUid;
                break;
            case 1:
                extra = WXLoginUtil.mUnionid;
                break;
        }
        if (phone == null) phone = "";
        Timber.d("onNoRole # :" + phone + " " + extra + " " + JLoginManager.mCurrentLoginType);
        showProgress("", false);
        // The answer is tag 262, which leads to regRoleSuccess or a toast of the server message.
        mJHttpPresenter.mJiModel.regRole(phone, pwd, extra, JLoginManager.mCurrentLoginType);
    }

    public void regRoleSuccess() {
        // Retries the same login type after registration; types other than 0, 1 and 2 start no
        // login.
        switch (JLoginManager.mCurrentLoginType) {
            case 0:
                showProgress("登录中", false);
                loginToJY();
                break;
            case 2:
                showProgress("QQ登录中", false);
                loginToQQ();
                break;
            case 1:
                showProgress("微信登录中", false);
                loginToWeiXin();
                break;
        }
    }

    protected void doOnNoBind() {
        showBindDialog();
    }

    public void getLoginSmsCode(String phone) {
        // The type argument is fixed at "6"; success arrives as tag 4.
        mJHttpPresenter.mJiModel.getPhoneCode(phone, "6");
    }

    @Override
    public void onHttpSuccess(int tag, HashMap<String, Object> params, Object t) {
        super.onHttpSuccess(tag, params, t);
        switch (tag) {
            case 4:
                Timber.d("dismissProgress # GETPHONECODE_VOCATIONAL_ID");
                dismissProgress();
                toastMsg("验证码已发送");
                // Hides the progress, then opens the code entry screen unless this already is it.
                onSmsCodeSendSuccess();
                break;
            case 70:
                getRenewVersionSuccess((RenewVersion) ((HttpResult) t).getResult());
                break;
            case 121:
                getLoginBgSuccess((LoginBgInfo) ((HttpResult) t).getResult());
                break;
            case 262:
                regRoleSuccess();
                break;
        }
    }

    public void onSmsCodeSendSuccess() {
        // Skipped on JCodeLoginActivity itself, so resending a code there does not stack another
        // copy.
        if (!(this instanceof JCodeLoginActivity)) {
            Bundle b = new Bundle();
            b.putString("phone", strUser);
            ActivityUtils.startActivity(b, JCodeLoginActivity.class);
        }
    }

    @Override
    public void onHttpFailed(int tag, HashMap<String, Object> params, Object t) {
        super.onHttpFailed(tag, params, t);
        switch (tag) {
            // Failures of the SMS code request and of role registration show the server message;
            // other tags get only the superclass handling.
            case 4:
            case 262:
                toastMsg(((HttpResult) t).getMessage());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper's destroy step runs after this activity's own teardown.
        mJUpdateCheckHelper.onDestroy();
    }
}

/*
 * Routes numeric function ids, mostly from server banners, to app screens, a web page, the system
 * browser or WeChat. doBannerClick uses the banner's switch key to choose between go2Web and
 * go2Fun. go2Fun sends most ids through checkLogin and then go2Activity, which starts the screen
 * with optional extras. go2Mall picks either one tabbed mall screen or a separate recharge or
 * exchange screen, based on the control flag in GlobalData. openWeiXin copies an id to the
 * clipboard and asks the user before it launches WeChat.
 */
package cn.soltenex.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JActiveCoinActivity;
import cn.soltenex.app.ui.activity.JCloudDiskActivity;
import cn.soltenex.app.ui.activity.JExchangeListActivity;
import cn.soltenex.app.ui.activity.JFavDYRechargeActivity;
import cn.soltenex.app.ui.activity.JFavRechargeActivity;
import cn.soltenex.app.ui.activity.JHelpActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JLotteryActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.activity.JMallActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.activity.JShareActivity;
import cn.soltenex.app.ui.activity.JSignInActivity;
import cn.soltenex.app.ui.activity.JWebActivity;
import cn.soltenex.app.ui.activity.JYouZanPayConfigActivity;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import timber.log.Timber;

public class JCloudLocalFun {

    /**
     * Function ids matched by go2Fun. The values are sparse (12 and 13 are not defined, then 99,
     * 101 and 1111), so a server key must equal one of them exactly. NOSKIP and any unmatched
     * value reach default and open nothing.
     */
    public static final int WEB = 0,//跳转WevView
            RECHARGE = 1,//普通充值
            LOTTERY = 2,//游戏大转盘
            SIGN_IN = 3,//签到
            EXCHANGE = 4,//兑换中心
            HOME_PAGE = 5,//首页
            ACTIVE = 6,//天天赚币
            NOSKIP = 7,//无跳转
            RECHARGE_TC = 8,//特惠充值
            WX_GZH = 9,//微信公众号
            CLOUD = 10,//云盘
            APPLETS = 11,//小程序
            RECHARGE_DY = 14,//大账号充值
            SYSTEMY_BROWSER = 15,//系统浏览器Intent.ACTION_VIEW
            SHARE = 99,
            WX_JH = 101,
            CLOUC_DYH = 1111;


    /**
     * Tab indexes for go2Mall. Each is either passed as the "tab_index" extra to the mall screen
     * or mapped to a single screen; MALL_TAB_POINT also catches any unknown index.
     */
    public static final int MALL_TAB_POINT = 0,MALL_TAB_FAV = 1,MALL_TAB_DY = 2,MALL_TAB_EXCHANGE = 3;



    /**
     * The bundle carries the caller's extras; doBannerClick passes the banner url under "url". An
     * exception from any launch is printed and swallowed, so a failing id leaves the user on the
     * current screen.
     */
    public void go2Fun(Activity context, int fid, Bundle bundle) {
        try {
            switch (fid) {
                case WEB:
                    break;
                case RECHARGE:
                case RECHARGE_DY:
                    if (checkLogin(context)) {
                        // The recharge screens get a fresh bundle that holds only the fid, so the
                        // caller's bundle is not passed on. The DY id and the plain id share this
                        // branch and differ only in the target class.
                        Bundle rechargeB = new Bundle();
                        rechargeB.putInt("fid", fid);

                        go2Activity(context, (fid == RECHARGE_DY) ? JFavDYRechargeActivity.class : JRechargeActivity.class, rechargeB, false);
                    }
                    break;
                case RECHARGE_TC:
                    if (checkLogin(context)) {
                        Bundle rechargeB = new Bundle();
                        rechargeB.putInt("fid", fid);

                        go2Activity(context, JFavRechargeActivity.class, rechargeB, false);
                    }
                    break;
                case LOTTERY:
                    if (checkLogin(context)) {
                        go2Activity(context, JLotteryActivity.class, bundle, false);
                    }
                    break;
                case SIGN_IN:
                    if (checkLogin(context)) {
                        go2Activity(context, JSignInActivity.class, bundle, false);
                    }
                    break;
                case EXCHANGE:
                    if (checkLogin(context)) {
                        go2Activity(context, JExchangeListActivity.class, bundle, false);
                    }
                    break;
                case HOME_PAGE:
                    Timber.i("HOME_PAGE context:" + context);
                    // Reuses the existing main activity. CLEAR_TOP removes the screens above it,
                    // and SINGLE_TOP delivers the SHOW_HOME action to the running instance instead
                    // of creating a new one. No login check applies here.
                    Intent homeIntent = new Intent(context, JMainActivity.class);
                    homeIntent.setAction("SHOW_HOME");
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityUtils.startActivity(homeIntent);
                    break;
                case ACTIVE:
                    if (checkLogin(context))
                        go2Activity(context, JActiveCoinActivity.class, bundle, false);
                    break;
                case WX_GZH:
                    // The two WeChat ids differ only in the account id that is copied and in the
                    // prompt text.
                    openWeiXin(context, "demoaccount", "已复制公众号到剪切板\n\n是否前往微信关注?");
                    break;
                case CLOUC_DYH:
                    openWeiXin(context, "gh_000000000000", "已复制公众号到剪切板\n\n是否前往微信关注去领取?");
                    break;
                case CLOUD:
                    if (checkLogin(context)) {
                        go2Activity(context, JCloudDiskActivity.class, null, false);
                    }
                    break;
                case APPLETS:
                    go2Activity(context, JYouZanPayConfigActivity.class, null, false);
                    break;
                case SHARE:
                    go2Activity(context, JShareActivity.class, null, false);
                    break;
                case WX_JH:
                    go2Activity(context, JHelpActivity.class, bundle, false);
                    break;

                case SYSTEMY_BROWSER:
                    //系统浏览器跳转
                    if (bundle == null)
                        return;

                    String url = bundle.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }

                    break;
                default:

                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Opens the web screen in mode 1.
     */
    public void go2Web(Activity context, String url, String tittle) {
        go2Web(context, url, tittle, 1);
    }

    /**
     * JWebActivity receives the extras "mode", "url" and "title"; the parameter spelled tittle is
     * stored under "title".
     */
    public void go2Web(Activity context, String url, String tittle, int model) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", model);
        bundle.putString("url", url);
        bundle.putString("title", tittle);
        go2Activity(context, JWebActivity.class, bundle, false);
    }

    /**
     * When finish is true, onBackPressed runs after the new activity has started, so the caller
     * closes through its own back handling.
     */
    public void go2Activity(Activity context, Class<? extends Activity> clazz,Bundle bundle, boolean finish) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);

        if (finish)
            context.onBackPressed();
    }

    /**
     * If the control flag exists and isV59 is true, one mall activity opens on the given tab.
     * Otherwise each index maps to its own screen: for example 2 (MALL_TAB_DY) opens
     * JFavDYRechargeActivity, and an unknown 7 falls to default and opens JRechargeActivity.
     */
    public void go2Mall(Activity context, int index) {
        if (GlobalData.mV59Control != null && GlobalData.mV59Control.isV59()) {
            Intent intent = new Intent(context, JMallActivity.class);
            intent.putExtra("tab_index", index);

            context.startActivity(intent);
        } else {
            switch (index) {
                case MALL_TAB_FAV:
                    ActivityUtils.startActivity(context, JFavRechargeActivity.class);

                    break;
                case MALL_TAB_DY:
                    ActivityUtils.startActivity(context, JFavDYRechargeActivity.class);

                    break;
                case MALL_TAB_EXCHANGE:
                    ActivityUtils.startActivity(context, JExchangeListActivity.class);

                    break;
                case MALL_TAB_POINT:
                default:
                    ActivityUtils.startActivity(context, JRechargeActivity.class);

                    break;
            }
        }
    }
    /**
     * 打开微信小程序
     * @param context
     * @param originalId 要跳转的小程序的原始id
     * @param path 要打开的小程序界面的路径，传空则打开首页
     */
    public void openApplets(Context context, String originalId, String path) {
        //通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, JiLibApplication.WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.userName = originalId;
        req.path = path;
        // Always launches the release build of the mini program. userName takes the original id,
        // and the path selects the page within it.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
    /**
     * Wraps a url under the "url" key, which is the key go2Fun's browser route reads.
     */
    public static Bundle getUrlBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

    /**
     * 跳转到微信
     */
    public void openWeiXin(Context context, String originalId,String message) {
        try {
            // The id is copied before the dialog appears, so it stays on the clipboard even if the
            // user cancels.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(originalId);
            // The context must be an Activity because the dialog is shown on it.
            JDialogManager.showConfirmDialog((Activity) context, "温馨提示", message, "前往", "取消", new ConfirmDialog.CallBack() {
                @Override
                public void onConfirm() {
                    try {
                        //设置打开微信的activity
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // Targets WeChat's launcher activity by explicit package and class name.
                        // NEW_TASK lets it start in its own task, and ActivityNotFoundException is
                        // reported as WeChat not being installed.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(BaseApplication.getInstance(), "您还没有安装微信，请安装后使用", Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(BaseApplication.getInstance(), "您还没有安装微信，请安装后使用", Toast.LENGTH_LONG);
        }
    }

    /**
     * A switchKey of 0 opens the banner url in the web screen and is skipped when the url is
     * empty. A switchKey of 1 treats the key as a go2Fun id and passes the url as its extras. Any
     * other value does nothing. Because this method is static, it goes through the shared
     * App.mJCloudLocalFun instance.
     */
    public static void doBannerClick(Activity context,JServerImage mJServerImage) {
        Timber.d("doBannerClick:" + mJServerImage);

        //switchKey 1: 直接用key跳转功能, 0: webview打开url
        if (mJServerImage.getSwitchKey() == 0) {
            if(TextUtils.isEmpty(mJServerImage.getUrl()))
                return;


            App.mJCloudLocalFun.go2Web(context, mJServerImage.getUrl(), mJServerImage.getTitle());
        } else if (mJServerImage.getSwitchKey() == 1) {
            App.mJCloudLocalFun.go2Fun(context, mJServerImage.getKey(), getUrlBundle(mJServerImage.getUrl()));
        }
    }

    /**
     * The login state is read from the SPUtil flag. If the user is not logged in, every activity
     * except the newest is finished and the login screen starts, and returning false tells go2Fun
     * to skip its launch.
     */
    public boolean checkLogin(Activity context) {
        if(SPUtil.getIsLogin()) {
            return true;
        }else {
            ActivityUtils.finishAllActivitiesExceptNewest();
            ActivityUtils.startActivity(JLoginActivity.class);
            return false;
        }
    }

}

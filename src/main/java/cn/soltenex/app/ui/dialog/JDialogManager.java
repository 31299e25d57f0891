/*
 * Builds and shows the app's popups. Each showXxx helper constructs one dialog, wires its callback
 * or data, and funnels it through the show overloads. Those overloads chain down to one that
 * configures an XPopup.Builder (back-press and outside-touch dismissal, optional XPopupCallback),
 * wraps the popup with asCustom, and hands it to the shared JiLibApplication mDialogUtil. Every
 * helper except showIdAuthDialog is static and keeps no state. showIdAuthDialog uses the
 * mIdAuthDialog field to avoid stacking a second identity dialog. Several helpers return the
 * dialog so callers can update or close it later.
 */
package cn.soltenex.app.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.FeedBackQuestion;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.PointHelp;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.util.CloudUtils;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.List;

import timber.log.Timber;

public class JDialogManager {
    /**
     * The last identity dialog this manager instance created; only showIdAuthDialog writes it.
     * Being an instance field, the duplicate check only spans callers that share the same
     * JDialogManager.
     */
    public IdAuthDialog mIdAuthDialog;

    /**
     * Default form: back press and outside touch both dismiss, and no popup callback is attached.
     */
    public static void show(Activity context, BasePopupView popupView) {
        show(context, popupView, true, true);
    }

    /**
     * Delegates with a null XPopupCallback, so the builder gets no popup callback.
     */
    public static void show(Activity context, BasePopupView popupView, boolean dismissOnBackPressed, boolean dismissOnTouchOutside) {
        show(context, popupView, null, dismissOnBackPressed, dismissOnTouchOutside);
    }

    /**
     * Wrapping through the builder is what applies the dismissal flags and callback to the popup.
     * The actual display is delegated to mDialogUtil.showDialog together with the activity.
     */
    public static void show(Activity context, BasePopupView popupView, XPopupCallback xPopupCallback, boolean dismissOnBackPressed, boolean dismissOnTouchOutside) {
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.dismissOnBackPressed(dismissOnBackPressed);
        builder.dismissOnTouchOutside(dismissOnTouchOutside);
        if (xPopupCallback != null) {
            builder.setPopupCallback(xPopupCallback);
        }
        BasePopupView dialogPopupView = builder.asCustom(popupView);
        JiLibApplication.getInstance().mDialogUtil.showDialog(context, dialogPopupView);
    }

    /**
     * Wraps with default builder settings and does not show anything; the caller must display the
     * returned view, and none of the flags set by show are applied.
     */
    public static BasePopupView create(Activity activity, BasePopupView popupView) {
        BasePopupView dialogPopupView = new XPopup.Builder(activity).asCustom(popupView);
        return dialogPopupView;
    }

    //用户协议
    public static void showUserAgreeDialog(Activity activity, View.OnClickListener confirmListener) {
        // Four spans make up the text: the intro naming the app three times, then a tappable
        // "【用户协议】" in accent color opening UserAgreementUrl, then "及" and a tappable "【隐私政策】"
        // opening PrivacyPolicyUrl, then the closing sentence.
        SpannableStringBuilder content = new SpanUtils()
                .append("欢迎使用" + JiLibApplication.appName + "！" + JiLibApplication.appName+ "非常重视您的隐私和个人信息保护。在您使用" + JiLibApplication.appName+ "之前，请认真阅读")
                .append("【用户协议】").setForegroundColor(activity.getResources().getColor(R.color.colorAccent)).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        App.mJCloudLocalFun.go2Web(activity, JiLibApplication.UserAgreementUrl, "用户协议");
                    }
                })
                .append("及").append("【隐私政策】").setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        App.mJCloudLocalFun.go2Web(activity, JiLibApplication.PrivacyPolicyUrl, "隐私政策");
                    }
                }).setForegroundColor(activity.getResources().getColor(R.color.colorAccent))
                .append("，您同意并接受全部条款后方可开始使用" + JiLibApplication.appName)
                .create();
        // Confirm stores agreement as true, calls CloudUtils.getDeviceId, then runs the optional
        // confirmListener. Cancel stores false and exits the app through AppUtils.exitApp. No show
        // call follows in this method.
        DialogUtil.CenterDialog agreeDialog = JiLibApplication.getInstance().mDialogUtil.makeConfirmDialog(activity, R.layout.dialog_common_msg, "用户协议与隐私政策"
                , content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtil.setIsUseAgree(true);
                        CloudUtils.getDeviceId(activity);
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtil.setIsUseAgree(false);
                        AppUtils.exitApp();
                    }
                }, true, true, true);
        agreeDialog.iCustomData.setTextColor(R.id.tv_content, Color.parseColor("#666666"));
        agreeDialog.iCustomData.setTextData(R.id.tv_confirm, "同意");
        agreeDialog.iCustomData.setTextData(R.id.tv_cancel, "不同意并退出");
        // The callback is attached so it runs once the popup's views exist. LinkMovementMethod is
        // what lets the ClickableSpans in tv_content receive taps, and gravity is forced to the
        // left for the long text.
        agreeDialog.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                TextView tv = (TextView) agreeDialog.findViewById(R.id.tv_content);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setGravity(Gravity.LEFT);
            }
        };
    }

    //连接弹层
    public static ConnectDialog showConnectDialog(JBaseActivity activity, int type, String deviceCode, List<Fav> favList, List<FavDY> favDYList) {
        // Same as the full form with showBuy set to true.
        return showConnectDialog(activity, type, deviceCode, favList, favDYList, true);
    }
    public static ConnectDialog showConnectDialog(JBaseActivity activity, int type, String deviceCode, List<Fav> favList, List<FavDY> favDYList, boolean showBuy) {
        ConnectDialog connectDialog = new ConnectDialog(activity, type, deviceCode, favList, favDYList, showBuy);
        // Only the dialog's own controls can close it, since dragging, back press and outside
        // touch are all disabled. isDestroyOnDismiss(false) hides rather than destroys the popup
        // on dismiss, keeping the returned ConnectDialog usable afterwards.
        BasePopupView dialogPopupView = new XPopup.Builder(activity)
                .enableDrag(false) //是否启用拖动,默认开启
                .autoFocusEditText(false) //是否让弹窗内的EditText自动获取焦点，默认是true
                .autoOpenSoftInput(false) //是否让弹窗显示的时候，自动打开输入法，默认false。注意：这个和autoFocusEditText同时只有一个生效！
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(false) //销毁还是隐藏
                .asCustom(connectDialog);
        JiLibApplication.getInstance().mDialogUtil.showDialog(activity, dialogPopupView);
        return connectDialog;
    }

    public static void showBagMsgDialog(Activity activity, PointHelp pointHelp) {
        PointHelpDialog pointHelpDialog = new PointHelpDialog(activity, pointHelp);
        show(activity, pointHelpDialog);
    }

    //支付弹框
    public static void showPayDialog(Activity activity, PayDialog.CallBack callBack, String title, String amount, String detail) {
        show(activity, new PayDialog(activity, title, amount, detail).setCallBack(callBack));
    }

    //测速弹框
    public static DialogUtil.CenterDialog showSpeedMeasureDialog(Activity activity) {
        DialogUtil.CenterDialog centerDialog = new DialogUtil.CenterDialog(activity, R.layout.dialog_speed_measureing);
        // The SimpleCallback only forwards onDismiss to super. The dialog is returned so the
        // caller can close it.
        show(activity, centerDialog, new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
            }
        }, true, true);
        return centerDialog;
    }

    //标题、内容弹框
    public static void showConfirmDialog(Activity activity, CharSequence title, CharSequence content, CharSequence confirmBtnStr,
                                         CharSequence cancelBtnStr, ConfirmDialog.CallBack callBack) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, title, content, confirmBtnStr, cancelBtnStr, callBack);
        show(activity, confirmDialog);
    }

    /**
     * One flag drives both back press and outside touch; passing false leaves the dialog closable
     * only through its own buttons.
     */
    public static void showConfirmDialog(Activity activity, CharSequence title, CharSequence content, CharSequence confirmBtnStr,
                                         CharSequence cancelBtnStr, ConfirmDialog.CallBack callBack, XPopupCallback popupCallback, boolean dismissOnBackPress) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, title, content, confirmBtnStr, cancelBtnStr, callBack);
        show(activity, confirmDialog, popupCallback, dismissOnBackPress, dismissOnBackPress);
    }

    public static TipDialog showTipDialog(Activity activity, String title, CharSequence content, String confirmBtnStr, TipDialog.CallBack callBack) {
        TipDialog tipDialog = new TipDialog(activity, title, content, confirmBtnStr, callBack);
        show(activity, tipDialog);
        return tipDialog;
    }

    public static BottomTipDialog showBottomTipDialog(Activity activity, String title, CharSequence content, String confirmBtnStr, BottomTipDialog.CallBack callBack) {
        BottomTipDialog tipDialog = new BottomTipDialog(activity, title, content, confirmBtnStr, callBack);
        show(activity, tipDialog);
        // bringToFront is called after show, raising the view above its siblings in its parent.
        tipDialog.bringToFront();
        return tipDialog;
    }

    public static TipDialog showTipDialog(Activity activity, XPopupCallback popupCallback, String title, CharSequence content, String confirmBtnStr, TipDialog.CallBack callBack) {
        TipDialog tipDialog = new TipDialog(activity, title, content, confirmBtnStr, callBack);
        show(activity, tipDialog, popupCallback, true, true);
        return tipDialog;
    }

    public static void showNoMoreDialog(Activity activity, String title, String line1, String line2, String confirmTxt, NoMoreDialog.CallBack callBack) {
        NoMoreDialog noMoreDialog = new NoMoreDialog(activity, title, line1, line2, confirmTxt, callBack);
        show(activity, noMoreDialog);
    }

    //loading
    public static LoadDialog showLoadDialog(Activity activity, String title, boolean dismissOnBackPress) {
        // The single flag again covers both back press and outside touch. The dialog is returned
        // so the caller can dismiss it when loading ends.
        LoadDialog loadDialog = new LoadDialog(activity, title);
        show(activity, loadDialog, dismissOnBackPress, dismissOnBackPress);
        return loadDialog;
    }

    /**
     * Builds the dialog without showing it; the caller decides when to display it.
     */
    public static LoadDialog createLoadDialog(Activity activity, String title) {
        LoadDialog loadDialog = new LoadDialog(activity, title);
        return loadDialog;
    }

    //悬浮窗权限弹框
    public static void showFloatViewPermissionDialog(Activity activity, FloatViewPermissionDialog.CallBack callBack) {
        FloatViewPermissionDialog floatViewPermissionDialog = new FloatViewPermissionDialog(activity);
        floatViewPermissionDialog.setCallBack(callBack);
        //点击外部不可关闭
        show(activity, floatViewPermissionDialog, false, false);
    }

    //广告弹框
    public static void showAdvDialog(Activity activity, String imgUrl, AdvDialog.CallBack callBack) {
        AdvDialog enterGameIdDialog = new AdvDialog(activity, imgUrl);
        enterGameIdDialog.setCallBack(callBack);
        show(activity, enterGameIdDialog);
    }

    //更新弹框
    public static void showUpdateDialog(Activity activity, String version, UpdateDialog.CallBack callBack) {
        UpdateDialog updateDialog = new UpdateDialog(activity, version);
        updateDialog.setCallBack(callBack);
        show(activity, updateDialog);
    }

    //公告弹框
    public static void showNoticeDialog(Activity activity,  String num, CharSequence title, String confirmBtnStr, CharSequence content, CharSequence content2) {
        NoticeDialog noticeDialog = new NoticeDialog(activity, num, title, confirmBtnStr, content, content2);
        show(activity, noticeDialog);
    }

    //线路切换弹框
    public static void showServerListDialog(Activity activity, ServerListDialog.CallBack callBack, List<JGameServer> serverList) {
        ServerListDialog serverListDialog = new ServerListDialog(activity, callBack, serverList);
        show(activity, serverListDialog);
    }

    //实名认证弹框
    public void showIdAuthDialog(Activity activity, IdAuthDialog.CallBack callBack) {
        // Returns early, logging the skip, while the previous identity dialog is still showing. A
        // dismissed or never-created one is replaced by a new instance carrying the new callback.
        if (mIdAuthDialog != null && mIdAuthDialog.isShow()) {
            Timber.i("showIdAuthDialog already showing, skip");
            return;
        }
        mIdAuthDialog = new IdAuthDialog(activity);
        mIdAuthDialog.setCallBack(callBack);
        show(activity, mIdAuthDialog);
    }

    //认证失败弹框
    public static void showAuthFailedDialog(Activity activity, AuthFailedDialog.CallBack callBack) {
        AuthFailedDialog authFailedDialog = new AuthFailedDialog(activity);
        authFailedDialog.setCallBack(callBack);
        show(activity, authFailedDialog);
    }

    //防沉迷弹框
    public static void showAntiAddictionDialog(Activity activity, AntiAddictionDialog.CallBack callBack) {
        AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog(activity);
        antiAddictionDialog.setCallBack(callBack);
        show(activity, antiAddictionDialog);
    }

    //通知权限弹框
    public static void showNotifySetDialog(JBaseActivity activity, NotifySetDialog.CallBack callBack, XPopupCallback popupCallback) {
        NotifySetDialog notifySetDialog = new NotifySetDialog(activity);
        notifySetDialog.setCallBack(callBack);
        show(activity, notifySetDialog, popupCallback, true, true);
    }

    //会员检查弹框
    public static void showVipCheckDialog(JBaseActivity activity, VipCheckDialog.CallBack callBack) {
        VipCheckDialog vipCheckDialog = new VipCheckDialog(activity);
        vipCheckDialog.setCallBack(callBack);
        //点击外部不可关闭
        show(activity, vipCheckDialog, false, false);
    }

    //投诉列表弹框
    public static void showComplainDialog(JBaseActivity activity, ComplainDialog.CallBack callBack, LinkInfo linkInfo, List<FeedBackQuestion> feedBackQuestions) {
        // size() is called before any check, so feedBackQuestions must be non-null here.
        Timber.d("showComplainDialog mFeedBackQuestions:" + feedBackQuestions.size());
        // Nothing is shown when linkInfo is null, when its hwConfigId equals 5, or when its
        // switchId equals 1. For example, hwConfigId 5 returns early whatever the switchId is.
        if (linkInfo == null || linkInfo.getHwConfigId() == 5 || linkInfo.getSwitchId() == 1) {
            Timber.i("showComplainDialog not show return");
            return;
        }
        // Callback, question list and link info are all set before the dialog is passed to show.
        ComplainDialog complainDialog = new ComplainDialog(activity);
        complainDialog.setCallBack(callBack);
        complainDialog.setFeedBackQuestion(feedBackQuestions);
        complainDialog.setInfo(linkInfo);
        show(activity, complainDialog);
    }

    public static ReconnectDialog showReconnectDialog(JBaseActivity activity, ReconnectDialog.CallBack callBack) {
        ReconnectDialog reconnectDialog = new ReconnectDialog(activity);
        reconnectDialog.setCallBack(callBack);
        show(activity, reconnectDialog);
        return reconnectDialog;
    }

    //密码弹框
    public static void showEnterPwdDialog(JBaseActivity activity, EnterPwdDialog.CallBack callBack) {
        EnterPwdDialog enterPwdDialog = new EnterPwdDialog(activity);
        enterPwdDialog.setCallBack(callBack);
        show(activity, enterPwdDialog);
    }

    //游戏快捷键设置
    public static void showGameKeyDialog(JBaseActivity activity, GameKeyDialog.CallBack callBack) {
        GameKeyDialog gameKeyDialog = new GameKeyDialog(activity);
        gameKeyDialog.setCallBack(callBack);
        show(activity, gameKeyDialog);
    }
}

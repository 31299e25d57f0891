/*
 * Gathers the app's view-side callback contracts in one holder class. Each nested interface
 * extends IBaseView and declares the methods an implementing screen must provide to receive
 * results. A result is usually a parsed bean, a list, a raw string or an HttpResult wrapper, and
 * failure methods usually take a message. No behaviour lives here, and adding a method forces
 * every implementer of that interface to change. Several interfaces declare identical signatures,
 * so one class implementing more than one of them satisfies each shared signature with a single
 * method.
 */
package cn.soltenex.android;

import cn.soltenex.android.bean.ActiveCoinLayout;
import cn.soltenex.android.bean.ActiveState;
import cn.soltenex.android.bean.AddressBean;
import cn.soltenex.android.bean.Archive;
import cn.soltenex.android.bean.BackupImage;
import cn.soltenex.android.bean.CloudSwBean;
import cn.soltenex.android.bean.ExchangeOrder;
import cn.soltenex.android.bean.Faq;
import cn.soltenex.android.bean.FaqType;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.FeedBackQuestion;
import cn.soltenex.android.bean.GameSearchResult;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigDetail;
import cn.soltenex.android.bean.IntegralOrderResult;
import cn.soltenex.android.bean.IntegralTip;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.bean.LoginBgInfo;
import cn.soltenex.android.bean.LotteryContent;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.OneKeyGameSwitchLaunchResult;
import cn.soltenex.android.bean.PointHelp;
import cn.soltenex.android.bean.Prize;
import cn.soltenex.android.bean.QuestionsBean;
import cn.soltenex.android.bean.RechargeMinPrice;
import cn.soltenex.android.bean.RenewVersion;
import cn.soltenex.android.bean.SignBg;
import cn.soltenex.android.bean.SignDay;
import cn.soltenex.android.bean.SignReward;
import cn.soltenex.android.bean.SignState;
import cn.soltenex.android.bean.UpdateMsg;
import cn.soltenex.android.bean.VideoInfo;
import cn.soltenex.android.bean.WebFunBtn;
import cn.soltenex.android.bean.response.LotteryImage;
import cn.soltenex.android.bean.response.LotteryRecordResult;
import cn.soltenex.android.bean.response.LotteryTurntableResult;
import cn.soltenex.android.bean.response.ResActivityContent;
import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.android.bean.response.ResOrderDetail;
import cn.soltenex.android.db.entity.LinkInfo;

import com.pellerel.xframe.common.bean.ShareData;
import com.pellerel.xframe.mvp.presenter.IBaseView;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PrePayInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields or methods of its own and serves purely as a namespace for the nested
 * interfaces.
 */
public class JiContract {

    public interface IMainView extends IBaseView {
        void getRenewUpdateSuccess(RenewVersion result);
        void getUpdateMsgSuccess(UpdateMsg result);
        void getIdCardAuthSuccess(String idCardUrl, boolean isChange);
        /**
         * The failure path receives the raw HttpResult rather than a message string, so
         * implementers read the error out of the wrapper themselves.
         */
        void getIdCardAuthFailed(HttpResult result);
        /**
         * Advertising images arrive as a bare list, while the activity icons below keep the
         * HttpResult wrapper around their list.
         */
        void getAdvImgSuccess(List<JServerImage> result);

        // 获取活动icon返回
        void getActiveEnterIconSuccess(HttpResult<List<JServerImage>> activeLists);

        // 获取备份图片返回
        void getBackupImgSuccess(BackupImage backupImage);
    }

    public interface ISplashView extends IBaseView {
        void onSplashImageSuccess(JServerImage image);
        void onServerInstallSuccess();
        /**
         * ISplashView and IGuideView both declare onDataError with this exact signature, so one
         * handler can serve both interfaces.
         */
        void onDataError();
    }

    public interface ISignView extends IBaseView {
        void getSignDaySuccess(SignDay day);
        void getSignStateSuccess(List<SignState> signStates);
        /**
         * The raw HttpResult carries no payload type, so the implementer must cast whatever it
         * reads from it.
         */
        void signInSuccess(HttpResult httpResult);
        void getSignRewardSuccess(List<SignReward> results);
        void getSignBgSuccess(SignBg signBg);
    }

    public interface IGuideView extends IBaseView {
        void onGuideImageSuccess(JServerImage image);
        void onDataError();
    }

    public interface IHomeView extends IBaseView {
        void getBannerImageSuccess(List<JServerImage> result);
        void getGameInfoSuccess(OneKeyGame game);
        void getGameInfoFailed(String msg);
        /**
         * The raw HashMap has no key or value types, so lookups need casts and are unchecked at
         * compile time.
         */
        void getGameArchiveSuccess(List<Archive> archives, HashMap hashMap);
        /**
         * Same signature as the method in IJiActivityView, so a class implementing both interfaces
         * shares one method.
         */
        void getGameArchiveUrlSuccess(String md5, HashMap hashMap);

        /**
         * The share count is a primitive int, so this callback has no null case.
         */
        void getVKeyShareNumSuccess(int i);

        void getFeedBackQuestionSuccess(List<FeedBackQuestion> questions);
        void getFeedBackQuestionFailed(String msg);
        void postUserFeedBackSuccess(HttpResult result);

        void getLinkInfoSuccess(LinkInfo linkInfo);
        /**
         * The icon data arrives as a JSON string that the implementer must parse; IActiveCoinView
         * declares the identical method.
         */
        void getActiveIconSuccess(String jsonObject);
        void getSignStateSuccess(List<SignState> signStates);
        void getActiveStateSuccess(List<ActiveState> activeStates);
        /**
         * Same signature as in ILotteryView, so one implementation can serve both interfaces.
         */
        void getLotteryContentsSuccess(HttpResult<LotteryContent> result);

        //修复游戏存档专属
        void getGameSwitchSuccess(HttpResult httpResult);
        void getGameSwitchLaunchSuccess(OneKeyGameSwitchLaunchResult result);

        void getVideoListSuccess(List<VideoInfo> infos);

        void getIntegralTipSuccess(IntegralTip result);

        void pickCardSuccess(String s);
        void pickCardFailed(String msg);

        void getIndexConfigSuccess(List<IndexConfig> indexConfigs);
        void getIndexConfigDetailSuccess(IndexConfigDetail indexConfigDetails);

        void getFavSkipSuccess(List<WebFunBtn> funBtn);

        /**
         * Success takes no arguments, so the implementer learns only that the call completed.
         */
        void pickFavDYSuccess();

        void pickFavDYFailed(String msg);
    }

    public interface ILoginView extends IBaseView {
        void getLoginBgSuccess(LoginBgInfo loginBgInfo);
        /**
         * Identical to the method in IRegView, while IMainView receives the same RenewVersion type
         * through getRenewUpdateSuccess.
         */
        void getRenewVersionSuccess(RenewVersion result);
        void regRoleSuccess();
    }

    public interface IOrderView extends IBaseView {
        void getOrderListSuccess(List<ResItemOrder> result);
        void getOrderDetailSuccess(ResOrderDetail result);

        /**
         * This single message-based failure method covers the list, detail and integral order
         * callbacks, so its signature cannot show which request failed.
         */
        void orderFail(String msg);

        void getIntegralOrderSuccess(IntegralOrderResult result);
    }

    public interface IFaqView extends IBaseView {
        void getFaqSuccess(List<Faq> result);
        void getFaqTypeSuccess(List<FaqType> result);
        /**
         * Only the KF URL has a failure path here, and its success value is a plain string rather
         * than a bean.
         */
        void getKFUrlFailed(String msg);
        void getKFUrlSuccess(String result);
    }

    public interface IRegView extends IBaseView {
        /**
         * getPhoneCodeSuccess(HttpResult) is also declared with this exact signature in IFindView
         * and IWXLoginView.
         */
        void getPhoneCodeSuccess(HttpResult result);
        void regSuccess(HttpResult result);
        void getNickNameSuccess(String nickName);
        void getRenewVersionSuccess(RenewVersion result);
    }

    public interface IFindView extends IBaseView {
        void getPhoneCodeSuccess(HttpResult result);
        void findPwdSuccess(HttpResult result);
    }

    public interface IAgreementView extends IBaseView {
        void getAgreementSuccess(String s);
    }

    public interface IAccountEditView extends IBaseView {
        void editNickNameSuccess(HttpResult result);
    }

    public interface IPayView extends IBaseView{
        // 展示支付订单
        void showOrder(PayParams payParams, PrePayInfo prePayInfo);
    }

    public interface IWXLoginView extends IBaseView {
        void getPhoneCodeSuccess(HttpResult result);
        void onBindWxSuccess();
        /**
         * Unlike onBindWxSuccess, the failure callback carries a string.
         */
        void onBindWxFailed(String result);
    }

    public interface ICloudView extends IBaseView {
        void onCloudSwSuccess(List<CloudSwBean> list);
        /**
         * Every failure method in this interface takes Object, so callers may pass any type or
         * null, and implementers must check the runtime type before using it.
         */
        void onCloudSwFail(Object msg);

        // 获取问题
        void onQaSuccess(QuestionsBean questionsBean);
        void onQaFail(Object msg);

        // 领取奖励
        void onRewardSuccess();
        void onRewardFail(Object msg);
    }

    // 获取CDKey
    public interface ICDKeyView extends IBaseView {
        /**
         * The whole HttpResult is handed over unparsed.
         */
        void getCDKeySuccess(HttpResult result);
    }

    // 救援
    public interface IJiActivityView extends IBaseView{
        /**
         * Unlike IHomeView's method of the same name, this one takes no HashMap, so a class
         * implementing both interfaces must provide both overloads.
         */
        void getGameArchiveSuccess(List<Archive> archives);
        void getGameArchiveFailed(String msg);
        void getGameArchiveUrlSuccess(String md5, HashMap hashMap);
        void getRepairGameInfoSuccess(OneKeyGame oneKeyGame);
        void getRepairGameInfoFailed(String msg);
        void setGameArchiveInfoSuccess(int i, String rdid);

        /**
         * The tips arrive as a list of plain strings.
         */
        void getOneKeyGameLaunchTipsSuccess(List<String> results);
    }

    // 充值
    public interface IRechargeView extends IBaseView {
        void getDetailSuccess(String s);

        void getFavChargeSuccess(List<FavCharge> favCharges);
        /**
         * The info callbacks deliver raw strings, in contrast to the list callbacks that deliver
         * parsed beans.
         */
        void getFavChargeInfoSuccess(String result);

        void getFavDYChargeSuccess(List<FavDYCharge> favDYCharges);
        void getFavDYChargeInfoSuccess(String s);

        void getRechargeMinPriceSuccess(RechargeMinPrice rechargeMinPrice);
        void getContentSuccess(ResActivityContent data);
    }

    // 积分商城首页
    public interface IPrizeView extends IBaseView {
        void getPrizeSuccess(List<Prize> results);
        /**
         * Exchange orders keep the HttpResult wrapper with a typed list, while
         * exchangePrizeSuccess below takes the raw wrapper.
         */
        void getExchangeOrderSuccess(HttpResult<List<ExchangeOrder>> result);
        void exchangePrizeSuccess(HttpResult result);
    }

    // 积分帮助
    public interface IPointHelpView extends IBaseView {
        void getPointHelpSuccess(PointHelp result);
    }

    // 游戏搜索
    public interface IGameSearchView extends IBaseView {
        void searchGameSuccess(List<GameSearchResult> search);
    }

    // 抽奖
    public interface ILotteryView extends IBaseView{
        /**
         * The count is a primitive int, so it cannot be null.
         */
        void getLotteryNumSuccess(int result);
        void doLotterySuccess(int result);
        void getLotteryRecordsSuccess(LotteryRecordResult recordResult);
        void getLotteryTurntableSuccess(LotteryTurntableResult turntableResult);
        void getLotteryActsSuccess(ResActivityContent result);
        void getLotteryImageSuccess(LotteryImage lotteryImage);
        /**
         * Same signature as IHomeView's method, so one implementation can serve both interfaces.
         */
        void getLotteryContentsSuccess(HttpResult<LotteryContent> result);
    }

    // 数据埋点
    public interface IAddLogIntercept extends IBaseView {
        /**
         * Both outcomes carry only strings, the same pattern IGeTuiJiView uses below.
         */
        void onSuccess(String result);
        void onFial(String msg);
    }

    // 极推
    public interface IGeTuiJiView extends IBaseView {
        void addGtJiTopsSuccess(String result);
        void addGtJiTopsFial(String msg);
    }

    // 活动氪金
    public interface IActiveCoinView extends IBaseView{
        void getActiveCoinLayoutSuccess(ActiveCoinLayout result);

        /**
         * This method and getActiveStateSuccess match IHomeView's signatures exactly, so a class
         * implementing both interfaces handles each with one method.
         */
        void getActiveIconSuccess(String jsonObject);

        void getActiveStateSuccess(List<ActiveState> activeStates);
    }

    // 游戏分享
    public interface IShareView extends IBaseView {
        void getShareDataSuccess(ShareData result);
    }

    // 游戏论坛
    public interface IForumView extends IBaseView {
        /**
         * The raw HttpResult leaves the payload type to be decided by the implementer, as in
         * IJTVBoxHelpView below.
         */
        void getForumSuccess(HttpResult result);
    }

    // JTV-Client帮助
    public interface IJTVBoxHelpView extends IBaseView {
        void getHelpSuccess(HttpResult result);
    }

    // 地区
    public interface IGegionView extends IBaseView {
        /**
         * The region data arrives as a single AddressBean rather than a list.
         */
        void getRegionSuccess(AddressBean result);
    }

}

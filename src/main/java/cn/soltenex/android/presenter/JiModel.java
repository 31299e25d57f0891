/*
 * Starts one asynchronous HTTP request per call and delivers the decoded result to a new
 * HttpDataSubscriber bound to this model. Most request methods follow the same steps. They pick
 * one of four JiApiUtil clients and take the RxJava stream for an endpoint. They compose it with a
 * transformer that turns the JSON body into a Gson type, then subscribe the subscriber. Last, they
 * pass the live subscription to addDisposable under the integer vocational_id also set on that
 * subscriber. Some methods put call arguments into the subscriber's mExData map so they stay with
 * the subscriber that gets the response. Nothing is returned to the caller, and the private
 * function at the end splits a raw byte frame into a SocketResponse.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.ActiveCoinLayout;
import cn.soltenex.android.bean.ActiveState;
import cn.soltenex.android.bean.AddressBean;
import cn.soltenex.android.bean.Archive;
import cn.soltenex.android.bean.BackupImage;
import cn.soltenex.android.bean.BindInfo;
import cn.soltenex.android.bean.BrowseBean;
import cn.soltenex.android.bean.Burial;
import cn.soltenex.android.bean.DesktopSolution;
import cn.soltenex.android.bean.ExchangeOrder;
import cn.soltenex.android.bean.Faq;
import cn.soltenex.android.bean.FaqType;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.FeedBackQuestion;
import cn.soltenex.android.bean.GameSearchResult;
import cn.soltenex.android.bean.HttpLog;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigDetail;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.IntegralOrderResult;
import cn.soltenex.android.bean.IntegralTip;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.bean.LoginBgInfo;
import cn.soltenex.android.bean.LotteryContent;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.OneKeyGameServer;
import cn.soltenex.android.bean.OneKeyGameSwitchLaunchResult;
import cn.soltenex.android.bean.PointHelp;
import cn.soltenex.android.bean.PointHelpIntroduce;
import cn.soltenex.android.bean.Prize;
import cn.soltenex.android.bean.RechargeMinPrice;
import cn.soltenex.android.bean.RenewVersion;
import cn.soltenex.android.bean.SignBg;
import cn.soltenex.android.bean.SignDay;
import cn.soltenex.android.bean.SignReward;
import cn.soltenex.android.bean.SignState;
import cn.soltenex.android.bean.SocketResponse;
import cn.soltenex.android.bean.UpdateMsg;
import cn.soltenex.android.bean.V59LibTabBean;
import cn.soltenex.android.bean.VideoInfo;
import cn.soltenex.android.bean.WebFunBtn;
import cn.soltenex.android.bean.response.LotteryImage;
import cn.soltenex.android.bean.response.LotteryRecordResult;
import cn.soltenex.android.bean.response.LotteryTurntableResult;
import cn.soltenex.android.bean.response.ResActivityContent;
import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.android.bean.response.ResOrderDetail;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;
import cn.soltenex.android.util.JCacheIdentity;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.common.bean.ShareData;
import com.pellerel.xframe.mvp.model.BaseModel;
import com.pellerel.xframe.mvp.model.api.BaseAPIUtil;
import com.pellerel.xframe.mvp.model.api.HttpDataSubscriber;
import com.pellerel.xframe.mvp.presenter.IBasePresenter;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.util.ByteArrayUtil;
import com.pellerel.xframe.util.SPUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Extends BaseModel, which takes the presenter and supplies the addDisposable used by every
 * request method here. Callers only trigger requests; results arrive later through the subscriber,
 * not as return values.
 */
public class JiModel extends BaseModel {
    /**
     * Main client on JiLibApplication.mHttpServerUrl, read once when the JiModel is constructed,
     * so that URL must already be set by then. Payment, account, lottery, sign-in, content and
     * configuration calls all go through this client.
     */
    private final JiApiUtil mJiApiUtil = new JiApiUtil(JiLibApplication.mHttpServerUrl, null, null, null);
    /**
     * Client on a fixed log host rather than a URL from JiLibApplication; only sendHttpLog and
     * sendBurial use it.
     */
    private final JiApiUtil mHttpLogUtil = new JiApiUtil("https://e2.log-service.example", null, null, null);
    /**
     * Client on JiLibApplication.mHttpServerUrl2, read at construction; only the cloud archive
     * methods (both list overloads, setCloudFileInfo, getUserCloudFileDownUrl, userUseCloudFile)
     * use it.
     */
    private final JiApiUtil mJiApiUtil2 = new JiApiUtil(JiLibApplication.mHttpServerUrl2, null, null, null);
    /**
     * Client on JiLibApplication.mHttpServerUrl3, read at construction; getDesktopSolution is the
     * only method that uses it.
     */
    private final JiApiUtil mJiApiUtil3 = new JiApiUtil(JiLibApplication.mHttpServerUrl3, null, null, null);

    /**
     * The four client fields are built before this body runs, so every new JiModel builds its own
     * four clients.
     */
    public JiModel(IBasePresenter presenter) {
        super(presenter);
    }

    /**
     * Lists cloud archives for one game name on the second client. The result is decoded as a List
     * of Archive and delivered with no extra data attached.
     */
    public void getUserCloudFileList(String gameName) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<Archive>>(this);
        // The id 16777217 is shared with the overload below, so both kinds of response carry the
        // same id and differ only in whether mExData is present.
        httpDataSubscriber.vocational_id = 16777217;
        // The anonymous TypeToken subclass keeps the full generic type HttpResult<List<Archive>>
        // at runtime, which a plain class literal cannot do because of erasure; the transformer
        // needs it to build Archive objects instead of untyped maps.
        Type type = new TypeToken<HttpResult<List<Archive>>>() {
        }.getType();
        // The stream is composed and subscribed before addDisposable receives it, so the request
        // is already running when it is registered under the id.
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil2.getUserCloudFileList(gameName).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<Archive>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Makes the same archive list request, but takes the game name from oneKeyGame, so oneKeyGame
     * must not be null here. The save entity, game and login type are stored so the subscriber
     * also holds the context the list was fetched for.
     */
    public void getUserCloudFileList(OneKeyGameSaveEntity saveEntity, OneKeyGame oneKeyGame, int loginType) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<Archive>>(this);
        httpDataSubscriber.vocational_id = 16777217;
        // A fresh map is created for each call, and loginType is autoboxed to Integer when it goes
        // into the map under "loginType".
        httpDataSubscriber.mExData = new HashMap<>();
        httpDataSubscriber.mExData.put("saveEntity", saveEntity);
        httpDataSubscriber.mExData.put("oneKeyGame", oneKeyGame);
        httpDataSubscriber.mExData.put("loginType", loginType);
        Type type = new TypeToken<HttpResult<List<Archive>>>() {
        }.getType();
        // Only the game name goes to the server; saveEntity and loginType are never sent and live
        // only in mExData.
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil2.getUserCloudFileList(oneKeyGame.getGameName()).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<Archive>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Updates a cloud archive record on the second client, passing file name, use state, archive
     * name and the int updateName in that order.
     */
    public void setCloudFileInfo(String fileName, int useState, String archiveName, int updateName) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<>(this);
        httpDataSubscriber.vocational_id = 16777218;
        // A raw HttpResult type binds no payload class, so only the envelope is decoded. The raw
        // type and the diamond TransFormJson<> below fit together.
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil2.setCloudFileInfo(fileName, useState, archiveName, updateName).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Asks the second client for a download URL for one archive and keeps the payload as a
     * JsonElement. The caller's exData map is attached by reference, not copied, so later changes
     * the caller makes to it show up on the subscriber, and a null map leaves mExData null.
     */
    public void getUserCloudFileDownUrl(String archiveName, HashMap exData) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 16777219;
        httpDataSubscriber.mExData = exData;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil2.getUserCloudFileDownUrl(archiveName).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Reports use of a cloud file with an int flag under id 16777220. The payload is kept as a
     * JsonElement, so fields are read without a dedicated bean.
     */
    public void userUseCloudFile(String fileName, int flag) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 16777220;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil2.userUseCloudFile(fileName, flag).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Requests prepay info using the account name, recharge value and terminal type from
     * payParams. Decoding goes through getJsonTransFormer with PrePayInfo.class, because the
     * payload is a plain class and needs no TypeToken.
     */
    public void wxPrePay(PayParams payParams) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        // Id 0 is shared by all three wxPrePay overloads, while qqPrePay uses 3 and aliPrePay uses
        // 1. So the id tells the channel apart, but not which overload made the call.
        httpDataSubscriber.vocational_id = 0;
        // The PayParams object is stored under "payParams", so the subscriber that gets PrePayInfo
        // still has the order it was requested for.
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.wxPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType()).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Sends the same three PayParams values plus favCharge, rechargePrice and disCountCoupon,
     * which go to the client unchanged with no range or null checks here.
     */
    public void wxPrePay(PayParams payParams, long favCharge, int rechargePrice, String disCountCoupon) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 0;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.wxPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType(), favCharge, rechargePrice, disCountCoupon).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Same request as the four-argument form with the int account appended as the last client
     * argument; id and stored data are the same as the other wxPrePay overloads.
     */
    public void wxPrePay(PayParams payParams, long favCharge, int rechargePrice, String disCountCoupon, int account) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 0;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.wxPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType(), favCharge, rechargePrice, disCountCoupon, account).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Mirrors the basic wxPrePay step for step, but calls the client's qqPrePay and tags the
     * subscriber with id 3.
     */
    public void qqPrePay(PayParams payParams) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 3;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.qqPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType()).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Discount variant of qqPrePay; favCharge, rechargePrice and disCountCoupon are passed through
     * unchanged after the three PayParams values.
     */
    public void qqPrePay(PayParams payParams, long favCharge, int rechargePrice, String disCountCoupon) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 3;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.qqPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType(), favCharge, rechargePrice, disCountCoupon).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Account variant of qqPrePay: the discount arguments plus account, all forwarded in
     * declaration order under id 3.
     */
    public void qqPrePay(PayParams payParams, long favCharge, int rechargePrice, String disCountCoupon, int account) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 3;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.qqPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType(), favCharge, rechargePrice, disCountCoupon, account).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Mirrors the basic wxPrePay, but calls the client's aliPrePay and uses id 1. PayParams is
     * stored under the same "payParams" key, so the three channels share one mExData shape.
     */
    public void aliPrePay(PayParams payParams) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 1;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.aliPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType()).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Discount variant of aliPrePay, forwarding favCharge, rechargePrice and disCountCoupon after
     * the PayParams values.
     */
    public void aliPrePay(PayParams payParams, long favCharge, int rechargePrice, String disCountCoupon) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 1;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.aliPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType(), favCharge, rechargePrice, disCountCoupon).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Account variant of aliPrePay; the trailing account int is the only difference from the
     * discount form.
     */
    public void aliPrePay(PayParams payParams, long favCharge, int rechargePrice, String disCountCoupon, int account) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PrePayInfo>(this);
        httpDataSubscriber.vocational_id = 1;
        HashMap exData = new HashMap();
        exData.put("payParams", payParams);
        httpDataSubscriber.mExData = exData;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.aliPrePay(
                payParams.getAccountName(), payParams.getRechargeValue(), payParams.getTerminalType(), favCharge, rechargePrice, disCountCoupon, account).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches the list of FavCharge entries under id 101; the list type needs the TypeToken so
     * each element becomes a FavCharge.
     */
    public void getFavCharge() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<FavCharge>>(this);
        httpDataSubscriber.vocational_id = 101;
        Type type = new TypeToken<HttpResult<List<FavCharge>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFavCharge().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<FavCharge>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a single string under id 102 from the client's getFavChargeInfo.
     */
    public void getFavChargeInfo() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 102;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFavChargeInfo().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Calls the client's getFavDetail with the activity id and keeps the payload as a JsonElement
     * under id 278.
     */
    public void getFavChargeDetail(int activityId) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 278;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFavDetail(activityId).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Calls getFavDYChargeDetail on the main client with the activity id; id 279 and a JsonElement
     * payload.
     */
    public void getFavDYChargeDetail(int activityId) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 279;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFavDYChargeDetail(activityId).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches index control data as a JsonElement under id 280, leaving field access to whoever
     * reads the result.
     */
    public void getIndexControl() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 280;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getIndexControl().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches the V59 control data as a JsonElement under id 283.
     */
    public void getV59Control() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 283;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getV59Control().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Calls the client's getHomeRecommendV59 (without the Fetch suffix) and decodes a List of
     * IndexConfigImg under id 284. getRoomRecommendFetch decodes the same element type under 282.
     */
    public void getHomeRecommendV59Fetch() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<IndexConfigImg>>(this);
        httpDataSubscriber.vocational_id = 284;
        Type type = new TypeToken<HttpResult<List<IndexConfigImg>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getHomeRecommendV59().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<IndexConfigImg>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Calls the client's getV59LibTabs and decodes a List of V59LibTabBean under id 285.
     */
    public void getV59LibTabsFetch() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<V59LibTabBean>>(this);
        httpDataSubscriber.vocational_id = 285;
        Type type = new TypeToken<HttpResult<List<V59LibTabBean>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getV59LibTabs().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<V59LibTabBean>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches one string under id 272 from getFavDYChargeInfo.
     */
    public void getFavDYChargeInfo() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 272;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFavDYChargeInfo().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a DesktopSolution from the third client under id 273.
     */
    public void getDesktopSolution() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<DesktopSolution>(this);
        httpDataSubscriber.vocational_id = 273;
        Type type = new TypeToken<HttpResult<DesktopSolution>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil3.getDesktopSolution().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<DesktopSolution>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a JsonElement under id 274 from getEnableJS on the main client.
     */
    public void getEnableJS() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 274;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getEnableJS().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a JsonElement under id 275 from getKFUrl.
     */
    public void getKFUrl() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 275;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getKFUrl().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a single RechargeMinPrice under id 129.
     */
    public void getRechargeMinPrice() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<RechargeMinPrice>(this);
        httpDataSubscriber.vocational_id = 129;
        Type type = new TypeToken<HttpResult<RechargeMinPrice>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getRechargeMinPrice().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<RechargeMinPrice>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches ShareData under id 24; the payload bean comes from the xframe common package, not
     * from this app's bean package.
     */
    public void getShareData() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<ShareData>(this);
        httpDataSubscriber.vocational_id = 24;
        Type type = new TypeToken<HttpResult<ShareData>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getShareData().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<ShareData>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Calls the client's getBindWx with newcode, state, appid and token in that order and decodes
     * a BindInfo under id 25.
     */
    public void getBind(String newcode, String state, String appid, String token) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<BindInfo>(this);
        httpDataSubscriber.vocational_id = 25;
        Type type = new TypeToken<HttpResult<BindInfo>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getBindWx(newcode, state, appid, token).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<BindInfo>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches help content under id 33 with a raw HttpResult type, so only the envelope is
     * decoded.
     */
    public void getHelp() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 33;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getHelp().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Same shape as getHelp but calls getForum under id 34, with an explicit
     * TransFormJson<HttpResult>.
     */
    public void getForum() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 34;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getForum().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Delegates with isReg false, so every id-16 subscriber has the "isReg" key set either way.
     */
    public void getNickName() {
        getNickName(false);
    }

    /**
     * Stores isReg in mExData so the id-16 response shows which path asked for the nickname. The
     * request itself sends no arguments.
     */
    public void getNickName(boolean isReg) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 16;
        httpDataSubscriber.mExData = new HashMap<>();
        httpDataSubscriber.mExData.put("isReg", isReg);
        // Decodes with the client's getJsonTransFormer(HttpResult.class) rather than
        // TransFormJson, the same as the other account methods that send no TypeToken.
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getNickName().
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(HttpResult.class))).
                subscribeWith(httpDataSubscriber));
    }

    public void getPhoneCode(String phone, String areaCode) {
        // Writes phone and areaCode to the Timber debug log before the request goes out.
        Timber.d("getPhoneCode # " + phone + " " + areaCode);
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        // Id 4; phone and areaCode are forwarded in that order and the envelope is decoded by
        // class.
        httpDataSubscriber.vocational_id = 4;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getPhoneCode(phone, areaCode).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(HttpResult.class))).
                subscribeWith(httpDataSubscriber));
    }

    /**
     * Registers a user, forwarding phone, pwd, smscode, nickName and mfCode unchanged in that
     * order under id 5.
     */
    public void regUser(String phone, String pwd, String smscode, String nickName, String mfCode) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 5;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.regUser(phone, pwd, smscode, nickName, mfCode).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(HttpResult.class))).
                subscribeWith(httpDataSubscriber));
    }

    /**
     * 发送app安装成功
     */
    public void install_app(String client_id, String uuid, String app_version) {
        // Forwards client_id, uuid and app_version as given under id 19; no extra data is
        // attached.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 19;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.install_app(client_id, uuid, app_version).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(HttpResult.class))).
                subscribeWith(httpDataSubscriber));
    }

    /**
     * Submits a name and ID number under id 131. isConnectAuth is not sent to the server; it is
     * kept only in mExData under "isConnectAuth" for the subscriber.
     */
    public void idcard_auth(String name, String nric, boolean isConnectAuth) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 131;
        httpDataSubscriber.mExData = new HashMap<>();
        httpDataSubscriber.mExData.put("isConnectAuth", isConnectAuth);
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.idcard_auth(name, nric)
                .compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Forwards page_id, size_type and client_id and decodes the payload through a TypeToken for
     * HttpResult<BackupImage> under id 130.
     */
    public void getBackupImage(String page_id, String size_type, String client_id) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 130;
        Type type = new TypeToken<HttpResult<BackupImage>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getBackupImage(page_id, size_type, client_id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<BackupImage>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 找回密码
     */
    public void findUser(String phone, String smscode, String password) {
        // Sends phone, SMS code and new password under id 6 and decodes only the envelope, by
        // class.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 6;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.findUser(phone, smscode, password).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(HttpResult.class))).
                subscribeWith(httpDataSubscriber));
    }

    /**
     * 重置密码
     */
    public void resetPwd(String password, String oldpassword, String code) {
        // Forwards password, oldpassword and code in that order under id 32.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 32;
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.resetPwd(password, oldpassword, code).
                compose(BaseAPIUtil.wrapTransformer(mJiApiUtil.getJsonTransFormer(HttpResult.class))).
                subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取购买订单
     */
    public void getOrderList(int page, int page_size) {
        // Page number and page size are forwarded unchecked; a List of ResItemOrder comes back
        // under id 7.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<ResItemOrder>>(this);
        httpDataSubscriber.vocational_id = 7;
        Type type = new TypeToken<HttpResult<List<ResItemOrder>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getOrderList(page, page_size).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<ResItemOrder>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取购买订单详情
     */
    public void getOrderDetail(String order_id) {
        // Fetches one ResOrderDetail for the given order_id string under id 8.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<ResOrderDetail>(this);
        httpDataSubscriber.vocational_id = 8;
        Type type = new TypeToken<HttpResult<ResOrderDetail>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getOrderDetail(order_id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<ResOrderDetail>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取活动公告
     */
    public void getActContent() {
        // Fetches a ResActivityContent under id 9.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<ResActivityContent>(this);
        httpDataSubscriber.vocational_id = 9;
        Type type = new TypeToken<HttpResult<ResActivityContent>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getActContent().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<ResActivityContent>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取活动公告2
     */
    public void getActContent2() {
        // Same payload type as getActContent but a separate endpoint, tagged 64, so the two
        // results can be told apart by id.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<ResActivityContent>(this);
        httpDataSubscriber.vocational_id = 64;
        Type type = new TypeToken<HttpResult<ResActivityContent>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getActContent2().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<ResActivityContent>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取活动公告详情
     */
    public void getActContentDetail(String content_id) {
        // Fetches the detail as a plain string for one content_id under id 17.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 17;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getActContentDetail(content_id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取视频链接
     */
    public void getVideoList() {
        // Fetches a List of VideoInfo under id 18; getVideo decodes the same element type from
        // another endpoint under 87.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<VideoInfo>>(this);
        httpDataSubscriber.vocational_id = 18;
        Type type = new TypeToken<HttpResult<List<VideoInfo>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getVideoList().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<VideoInfo>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取启动图片
     */
    public void getSplashImage(String adv_position) {
        // Fetches one JServerImage for the given position under id 20, while getBannerImage
        // decodes a list.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JServerImage>(this);
        httpDataSubscriber.vocational_id = 20;
        Type type = new TypeToken<HttpResult<JServerImage>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getSplashImage(adv_position).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JServerImage>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a JsonElement under id 132 from getBurialSwitch.
     */
    public void getBurialSwitch() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 132;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getBurialSwitch().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Sends telephone and smsCode and keeps the reply as a JsonElement under id 133.
     */
    public void getTokenBySmsCode(String telephone, String smsCode) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 133;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getTokenBySmsCode(telephone, smsCode).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 清除账号
     */
    public void cancelUser() {
        // Requests account removal under id 134; no arguments are sent and only the envelope is
        // decoded.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 134;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.cancelUser().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a JsonElement under id 135; pickAdFav uses the next id, 136, for its own call.
     */
    public void getAdFav() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 135;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getAdFav().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Calls pickAdFav with no arguments and keeps the JsonElement reply under id 136.
     */
    public void pickAdFav() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 136;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.pickAdFav().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Sends one video_id under id 137 and decodes only the envelope.
     */
    public void addVideoViewNum(String video_id) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 137;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.addVideoViewNum(video_id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取Banner图片
     */
    public void getBannerImage(String adv_position) {
        // Fetches a List of JServerImage for a position string under id 21.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<JServerImage>>(this);
        httpDataSubscriber.vocational_id = 21;
        Type type = new TypeToken<HttpResult<List<JServerImage>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getBannerImage(adv_position).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<JServerImage>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏名字
     */
    public void getGameName() {
        // Fetches a List of OneKeyGame with no filter under id 35.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<OneKeyGame>>(this);
        httpDataSubscriber.vocational_id = 35;
        Type type = new TypeToken<HttpResult<List<OneKeyGame>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getGameName().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<OneKeyGame>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏名字（添加游戏类型）
     */
    public void getGameName(int gameType) {
        // Same id 35 and payload as the no-argument form, with gameType forwarded to the client;
        // results of the two cannot be told apart by id.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<OneKeyGame>>(this);
        httpDataSubscriber.vocational_id = 35;
        Type type = new TypeToken<HttpResult<List<OneKeyGame>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getGameName(gameType).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<OneKeyGame>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏服务器
     */
    public void getGameServer(long game_id) {
        // Fetches a List of OneKeyGameServer for a long game_id under id 36.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<OneKeyGameServer>>(this);
        httpDataSubscriber.vocational_id = 36;
        Type type = new TypeToken<HttpResult<List<OneKeyGameServer>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getGameServer(game_id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<OneKeyGameServer>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏开关状态
     */
    public void getGameSwitch() {
        // Fetches the switch envelope under id 37 with no payload class bound.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 37;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getGameSwitch().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 一键游戏启动开关
     */
    public void getGameSwitchLaunch() {
        // Fetches a OneKeyGameSwitchLaunchResult under id 41.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<OneKeyGameSwitchLaunchResult>(this);
        httpDataSubscriber.vocational_id = 41;
        Type type = new TypeToken<HttpResult<OneKeyGameSwitchLaunchResult>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getGameSwitchLaunch().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<OneKeyGameSwitchLaunchResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取广告图片
     */
    public void getAdvImg() {
        // Fetches a List of JServerImage under id 48 from getAdvImg.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<JServerImage>>(this);
        httpDataSubscriber.vocational_id = 48;
        Type type = new TypeToken<HttpResult<List<JServerImage>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getAdvImg().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<JServerImage>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取分享虚拟个数
     */
    public void getVKeyShareNum() {
        // Fetches an envelope-only result under id 40.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 40;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getVKeyShareNum().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches one JServerImage for a position under id 38, the same payload type as
     * getSplashImage.
     */
    public void getGuideImg(String adv_position) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JServerImage>(this);
        httpDataSubscriber.vocational_id = 38;
        Type type = new TypeToken<HttpResult<JServerImage>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getGuideImg(adv_position).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JServerImage>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Forwards imei, cdkey and gamename and leaves the payload typed as Object under id 39.
     */
    public void getCDKeyUrl(String imei, String cdkey, String gamename) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<Object>(this);
        httpDataSubscriber.vocational_id = 39;
        Type type = new TypeToken<HttpResult<Object>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getCDKeyUrl(imei, cdkey, gamename).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Sends the whole list in one request under id 260 and decodes the reply through a
     * HttpResult<String> type.
     */
    public void browseJson(List<BrowseBean> browseBeanList) {
        // A null or empty list returns before any subscriber is made, so no request is sent and no
        // id-260 result arrives. For example, a list of size 0 stops here.
        if (browseBeanList == null || browseBeanList.size() == 0) return;
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<Object>(this);
        httpDataSubscriber.vocational_id = 260;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.browseJson(browseBeanList).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取抽奖大转盘次数
     */
    public void getLotteryNum() {
        // Fetches an Integer count under id 52; the TypeToken makes the payload decode as Integer
        // rather than a generic number.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<Integer>(this);
        httpDataSubscriber.vocational_id = 52;
        Type type = new TypeToken<HttpResult<Integer>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getLotteryNum().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<Integer>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取大转盘抽奖内容
     */
    public void getLotteryContents() {
        // Fetches a LotteryContent under id 53.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<LotteryContent>(this);
        httpDataSubscriber.vocational_id = 53;
        Type type = new TypeToken<HttpResult<LotteryContent>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getLotteryContents().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<LotteryContent>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取转盘列表
     */
    public void getLotteryTurntable(long activityId) {
        // Fetches a LotteryTurntableResult for a long activityId under id 54.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<LotteryTurntableResult>(this);
        httpDataSubscriber.vocational_id = 54;
        Type type = new TypeToken<HttpResult<LotteryTurntableResult>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getLotteryTurntable(activityId).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<LotteryTurntableResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取大转盘抽奖
     */
    public void doLottery(long activityId) {
        // Triggers one draw for activityId and decodes an Integer result under id 55.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<Integer>(this);
        httpDataSubscriber.vocational_id = 55;
        Type type = new TypeToken<HttpResult<Integer>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.doLottery(activityId).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<Integer>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取抽奖记录
     */
    public void getLotteryRecords(int page, int pageSize) {
        // Forwards page and pageSize and decodes a LotteryRecordResult under id 56.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<LotteryRecordResult>(this);
        httpDataSubscriber.vocational_id = 56;
        Type type = new TypeToken<HttpResult<LotteryRecordResult>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getLotteryRecords(page, pageSize).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<LotteryRecordResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取中奖图片
     */
    public void getLotteryImage(long activityId, long prizeId) {
        // Sends activityId then prizeId and decodes a LotteryImage under id 57.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<LotteryImage>(this);
        httpDataSubscriber.vocational_id = 57;
        Type type = new TypeToken<HttpResult<LotteryImage>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getLotteryImage(activityId, prizeId).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<LotteryImage>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取常见问题列表
     */
    public void getFaqs(int typeId) {
        // Fetches a List of Faq for one typeId under id 65.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<Faq>>(this);
        httpDataSubscriber.vocational_id = 65;
        Type type = new TypeToken<HttpResult<List<Faq>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFaqs(typeId).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<Faq>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void getFaqTypes() {
        // Fetches a List of FaqType with no arguments.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<FaqType>>(this);
        httpDataSubscriber.vocational_id = 120;
        Type type = new TypeToken<HttpResult<List<FaqType>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFaqTypes().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<FaqType>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 修改昵称
     */
    public void editNickName(String nickname) {
        // Sends the new nickname and decodes a string payload.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 120;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.editNickName(nickname).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 检查更新
     */
    public void getUpdateMsg() {
        // Fetches an UpdateMsg under id 66.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<UpdateMsg>(this);
        httpDataSubscriber.vocational_id = 66;
        Type type = new TypeToken<HttpResult<UpdateMsg>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getUpdateMsg().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<UpdateMsg>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 新版本更新查询
     */
    public void getRenewVersion() {
        // Fetches a RenewVersion under id 70 from getRenewVersion.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<RenewVersion>(this);
        httpDataSubscriber.vocational_id = 70;
        Type type = new TypeToken<HttpResult<RenewVersion>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getRenewVersion().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<RenewVersion>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 新版本更新通知
     */
    public void getRenewUpdate() {
        // Same RenewVersion payload as getRenewVersion, but from getRenewUpdate under id 71.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<RenewVersion>(this);
        httpDataSubscriber.vocational_id = 71;
        Type type = new TypeToken<HttpResult<RenewVersion>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getRenewUpdate().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<RenewVersion>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 游戏搜索
     *
     * @param searchType 搜索类型
     * @param keyword    搜索关键词
     */
    public void searchGame(int searchType, String keyword) {
        // Forwards searchType and keyword unchanged and decodes a List of GameSearchResult under
        // id 128.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<GameSearchResult>>(this);
        httpDataSubscriber.vocational_id = 128;
        Type type = new TypeToken<HttpResult<List<GameSearchResult>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.searchGame(searchType, keyword).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<GameSearchResult>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取登录背景图
     */
    public void getLoginBg() {
        // Writes a debug log line before building the request.
        Timber.d("getLoginBg.....");
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<LoginBgInfo>(this);
        // Id 121; the payload decodes to a LoginBgInfo.
        httpDataSubscriber.vocational_id = 121;
        Type type = new TypeToken<HttpResult<LoginBgInfo>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getLoginBg().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<LoginBgInfo>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取积分帮助
     */
    public void getPointHelp() {
        // Fetches a PointHelp under id 72.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PointHelp>(this);
        httpDataSubscriber.vocational_id = 72;
        Type type = new TypeToken<HttpResult<PointHelp>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getPointHelp().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<PointHelp>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取临期积分
     */
    public void getPointTimeOut() {
        // Fetches a PointHelpIntroduce under id 144, a different bean from getPointHelp.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<PointHelpIntroduce>(this);
        httpDataSubscriber.vocational_id = 144;
        Type type = new TypeToken<HttpResult<PointHelpIntroduce>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getPointTimeOut().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<PointHelpIntroduce>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取活动中心图标地址
     */
    public void getActiveIcon() {
        // Fetches the icon address as a plain string under id 73.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 73;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getActiveIcon().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取活动中心活动列表
     */
    public void getActiveState() {
        // Fetches a List of ActiveState under id 80.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<ActiveState>>(this);
        httpDataSubscriber.vocational_id = 80;
        Type type = new TypeToken<HttpResult<List<ActiveState>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getActiveState().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<ActiveState>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取奖品列表
     */
    public void getPrize() {
        // Fetches a List of Prize under id 81.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<Prize>>(this);
        httpDataSubscriber.vocational_id = 81;
        Type type = new TypeToken<HttpResult<List<Prize>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getPrize().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<Prize>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 兑换奖品
     *
     * @param prize_id  奖品ID
     * @param addressId 地址ID
     * @param amount    数量
     */
    public void exchangePrize(String prize_id, String addressId, String remark, long amount) {
        // Forwards prize_id, addressId, remark and the long amount in that order under id 82; no
        // value is checked here.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 82;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.exchangePrize(prize_id, addressId, remark, amount).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取兑换订单
     */
    public void getExchangeOrder() {
        // Fetches a List of ExchangeOrder under id 83.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<ExchangeOrder>>(this);
        httpDataSubscriber.vocational_id = 83;
        Type type = new TypeToken<HttpResult<List<ExchangeOrder>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getExchangeOrder().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<ExchangeOrder>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 根据签名获取最新版本的游戏库，本地无缓存时直接拉取完整配置
     */
    public void getIndexConfigOne(long sign) {
        // Reads the cached config string for this sign from SPUtil, keyed also by the bucket
        // JCacheIdentity.plateBucket returns, so the same sign in another bucket is a separate
        // cache entry.
        String json = SPUtil.getPlatePicSignOneBkt(sign, JCacheIdentity.plateBucket());
        // An empty cache falls back to the full fetch for the same sign under id 67 and returns
        // without the id-146 request. For example, sign 5 with no cached entry becomes
        // getIndexConfigFetch(5).
        if (json.isEmpty()) {
            getIndexConfigFetch(sign);
            return;
        }
        // With a cached entry, only the version information for the sign is requested under id
        // 146. The cached json is neither sent nor attached to the subscriber.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 146;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getPlatePicSignOne(sign).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏库各个版本信息
     */
    public void getPlatePicCheckV3() {
        // Fetches version information as a string under id 147 with no arguments.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 147;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getPlatePicCheckV3().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取首页游戏库
     */
    public void getIndexConfig() {
        // Only delegates, so the fetch and the id-67 tagging live in getIndexConfigFetch.
        getIndexConfigFetch();
    }

    /**
     * Fetches the full List of IndexConfig under id 67, the same id the sign-based overload uses.
     */
    public void getIndexConfigFetch() {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<IndexConfig>>(this);
        httpDataSubscriber.vocational_id = 67;
        Type type = new TypeToken<HttpResult<List<IndexConfig>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getIndexConfig().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<IndexConfig>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Only delegates to the sign-based fetch.
     */
    public void getIndexConfig(long plate_pic_sign) {
        getIndexConfigFetch(plate_pic_sign);
    }

    /**
     * Forwards plate_pic_sign to the client's getIndexConfig and decodes a List of IndexConfig
     * under id 67. This is also the path getIndexConfigOne takes when its cache is empty.
     */
    public void getIndexConfigFetch(long plate_pic_sign) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<IndexConfig>>(this);
        httpDataSubscriber.vocational_id = 67;
        Type type = new TypeToken<HttpResult<List<IndexConfig>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getIndexConfig(plate_pic_sign).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<IndexConfig>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Fetches a List of IndexConfigImg for plate_pic_sign under id 282.
     */
    public void getRoomRecommendFetch(long plate_pic_sign) {
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<IndexConfigImg>>(this);
        httpDataSubscriber.vocational_id = 282;
        Type type = new TypeToken<HttpResult<List<IndexConfigImg>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getRoomRecommend(plate_pic_sign).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<IndexConfigImg>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取云游首页
     */
    public void getCloudIndexConfig() {
        // Uses the main client and decodes the same List of IndexConfig type as the index config
        // calls, but under its own id 276.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<IndexConfig>>(this);
        httpDataSubscriber.vocational_id = 276;
        Type type = new TypeToken<HttpResult<List<IndexConfig>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getCloudIndexConfig().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<IndexConfig>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取云游图片2
     */
    public void getBanner2(int adv_position) {
        // Takes adv_position as an int, unlike the String position in getBannerImage, and keeps
        // the reply as a JsonElement under id 277.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 277;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getBanner2(adv_position).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏库通过游戏库id
     */
    public void getIndexConfigDetail(long plate_pic_sign) {
        // Fetches one IndexConfigDetail for plate_pic_sign under id 69.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<IndexConfigDetail>(this);
        httpDataSubscriber.vocational_id = 69;
        Type type = new TypeToken<HttpResult<IndexConfigDetail>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getIndexConfigDetail(plate_pic_sign).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<IndexConfigDetail>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取积分订单
     */
    public void getIntegralOrder(int page, int pageSize) {
        // Forwards page and pageSize and decodes an IntegralOrderResult under id 84.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<IntegralOrderResult>(this);
        httpDataSubscriber.vocational_id = 84;
        Type type = new TypeToken<HttpResult<IntegralOrderResult>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getIntegralOrder(page, pageSize).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<IntegralOrderResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏积分弹窗信息
     */
    public void getIntegralTip() {
        // Fetches an IntegralTip under id 85.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<IntegralTip>(this);
        httpDataSubscriber.vocational_id = 85;
        Type type = new TypeToken<HttpResult<IntegralTip>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getIntegralTip().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<IntegralTip>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取视频库
     */
    public void getVideo() {
        // Fetches a List of VideoInfo from getVideo under id 87.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<VideoInfo>>(this);
        httpDataSubscriber.vocational_id = 87;
        Type type = new TypeToken<HttpResult<List<VideoInfo>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getVideo().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<VideoInfo>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏活动中心ICON入口
     */
    public void getActiveEnterIcon() {
        // Fetches a List of JServerImage under id 88.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<JServerImage>>(this);
        httpDataSubscriber.vocational_id = 88;
        Type type = new TypeToken<HttpResult<List<JServerImage>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getActiveEnterIcon().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<JServerImage>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取签到列表背景
     */
    public void getSignBg() {
        // Fetches a SignBg under id 89.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<SignBg>(this);
        httpDataSubscriber.vocational_id = 89;
        Type type = new TypeToken<HttpResult<SignBg>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getSignBg().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<SignBg>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取活动币布局
     */
    public void getActiveCoinLayout() {
        // Fetches an ActiveCoinLayout under id 96.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<ActiveCoinLayout>(this);
        httpDataSubscriber.vocational_id = 96;
        Type type = new TypeToken<HttpResult<ActiveCoinLayout>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getActiveCoinLayout().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<ActiveCoinLayout>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取签到状态
     */
    public void getSignState() {
        // Fetches a List of SignState under id 97.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<SignState>>(this);
        httpDataSubscriber.vocational_id = 97;
        Type type = new TypeToken<HttpResult<List<SignState>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getSignState().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<SignState>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取签到奖励
     */
    public void getSignReward(long id) {
        // Sends a long id and decodes a List of SignReward under id 98.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<SignReward>>(this);
        httpDataSubscriber.vocational_id = 98;
        Type type = new TypeToken<HttpResult<List<SignReward>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getSignReward(id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<SignReward>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 签到
     */
    public void signIn() {
        // Sends the sign-in with no arguments and decodes only the envelope under id 99.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 99;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.signIn().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取签到天数
     */
    public void getSignDay() {
        // Fetches a SignDay under id 100.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<SignDay>(this);
        httpDataSubscriber.vocational_id = 100;
        Type type = new TypeToken<HttpResult<SignDay>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getSignDay().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<SignDay>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取地域列表
     */
    public void getRegion(String levelId, String region_number) {
        // Forwards levelId and region_number and decodes an AddressBean under id 103.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<AddressBean>(this);
        httpDataSubscriber.vocational_id = 103;
        Type type = new TypeToken<HttpResult<AddressBean>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getRegion(levelId, region_number).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<AddressBean>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Delegates with isLocationOnly false, so the two-flag form always stores both keys.
     */
    public void getOperatorName(String nickname, boolean isNeedTestOrSetServer) {
        getOperatorName(nickname, isNeedTestOrSetServer, false);
    }

    //isNeedTestOrSetServer 是否需要测速选线
    //isLocationOnly 是否只需要地理位置
    public void getOperatorName(String nickname, boolean isNeedTestOrSetServer, boolean isLocationOnly) {
        // Id 105; the AddressBean type is the same one getRegion decodes.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<AddressBean>(this);
        httpDataSubscriber.vocational_id = 105;
        httpDataSubscriber.mExData = new HashMap<>();
        // Both flags go only into mExData and are never sent; the server sees just the nickname.
        httpDataSubscriber.mExData.put("isNeedTestOrSetServer", isNeedTestOrSetServer);
        httpDataSubscriber.mExData.put("isLocationOnly", isLocationOnly);
        Type type = new TypeToken<HttpResult<AddressBean>>() {
        }.getType();
        // This is the only method that composes with the client's instance method
        // wrapTransformerObserveOnThread instead of a static wrapTransformer. How its results are
        // scheduled is therefore set by that method.
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getOperatorName(nickname).
                compose(mJiApiUtil.wrapTransformerObserveOnThread(new TransFormJson<AddressBean>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取用户协议
     */
    public void getUserAgreement(int id) {
        // Fetches the agreement text as a string for an int id under id 104.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 104;
        Type type = new TypeToken<HttpResult<String>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getUserAgreement(id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取游戏启动提示语
     */
    public void getOneKeyGameLaunchTips(long gid) {
        // Fetches a List of String tips for a long gid under id 112.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<String>>(this);
        httpDataSubscriber.vocational_id = 112;
        Type type = new TypeToken<HttpResult<List<String>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getOneKeyGameLaunchTips(gid).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<String>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取功能按钮配置
     */
    public void getFavSkip() {
        // Fetches a List of WebFunBtn under id 113 from getFavSkip.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<WebFunBtn>>(this);
        httpDataSubscriber.vocational_id = 113;
        Type type = new TypeToken<HttpResult<List<WebFunBtn>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFavSkip().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<WebFunBtn>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 获取链接信息
     */
    public void getLinkInfo(int link_id) {
        // Decodes the payload straight into the LinkInfo database entity under id 114, so the
        // server JSON has to match that entity's fields.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<LinkInfo>(this);
        httpDataSubscriber.vocational_id = 114;
        Type type = new TypeToken<HttpResult<LinkInfo>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getLinkInfo(link_id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<LinkInfo>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * 联系我们提交
     */
    public void postUserFeedBack(int question_id, String content, String deviceInfo, int questionbg1, int questionbg2,
                                 int questionbg3, int questionbg4, int questionbg5) {
        // Forwards question_id, content, deviceInfo and the five questionbg ints in declaration
        // order under id 115.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 115;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.postUserFeedBack(question_id, content, deviceInfo, questionbg1, questionbg2, questionbg3, questionbg4, questionbg5).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void getFeedBackQuestion() {
        // Fetches a List of FeedBackQuestion under id 119.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<FeedBackQuestion>>(this);
        httpDataSubscriber.vocational_id = 119;
        Type type = new TypeToken<HttpResult<List<FeedBackQuestion>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getFeedBackQuestion().
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<List<FeedBackQuestion>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void addGtJiTops(String cid) {
        // Sends one cid string under id 116 and decodes only the envelope.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 116;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.addGtJiTops(cid).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void getGameInfo(long game_id) {
        // Fetches a single OneKeyGame for game_id under id 117, unlike getGameName, which decodes
        // a list.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<OneKeyGame>(this);
        httpDataSubscriber.vocational_id = 117;
        Type type = new TypeToken<HttpResult<OneKeyGame>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getGameInfo(game_id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<OneKeyGame>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void pickCard(int option, long activity_id, int id) {
        // Sends option, activity_id and id under id 118 and keeps the reply as a JsonElement.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 118;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.pickCard(option, activity_id, id).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void pickCard(int option, long activity_id, int id, int amount) {
        // Same id 118 as the three-argument form, with amount appended, so the two calls cannot be
        // told apart by id.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<JsonElement>(this);
        httpDataSubscriber.vocational_id = 118;
        Type type = new TypeToken<HttpResult<JsonElement>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.pickCard(option, activity_id, id, amount).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<JsonElement>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void sendHttpLog(HttpLog request) {
        // Uses a typed subscriber and the log client, under id 512.
        HttpDataSubscriber<String> httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 512;
        httpDataSubscriber.mExData = new HashMap<>();
        // The HttpLog is kept under "request" so the subscriber has the exact object that was
        // sent.
        httpDataSubscriber.mExData.put("request", request);
        // Decodes with TypeToken<String> itself, not HttpResult<String>, so the transformer is
        // given a bare string type with no envelope.
        addDisposable(httpDataSubscriber.vocational_id, mHttpLogUtil.sendHttpLog(request).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(
                        new TypeToken<String>() {
                        }.getType()))).subscribeWith(httpDataSubscriber));
    }

    public void sendBurial(Burial burial) {
        // Same path as sendHttpLog, on the log client, but under id 513.
        HttpDataSubscriber<String> httpDataSubscriber = new HttpDataSubscriber<String>(this);
        httpDataSubscriber.vocational_id = 513;
        httpDataSubscriber.mExData = new HashMap<>();
        // Uses the same "request" key as sendHttpLog, so code reading mExData finds the sent
        // object under one key for both ids.
        httpDataSubscriber.mExData.put("request", burial);
        addDisposable(httpDataSubscriber.vocational_id, mHttpLogUtil.sendBurial(burial).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<String>().getTransFormer(
                        new TypeToken<String>() {
                        }.getType()))).subscribeWith(httpDataSubscriber));
    }

    public void addLogIntercept(Map<String, Object> map) {
        // Sends the map to the main client, not the log client, under id 256.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 256;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.addLogIntercept(map).
                compose(BaseAPIUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void cloudQa() {
        // This method and the ones after it compose with JiApiUtil.wrapTransformer, called through
        // the subclass name; the id here is 257.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 257;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.cloudQa().
                compose(JiApiUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void cloudReward() {
        // Sends no arguments and decodes only the envelope under id 258.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 258;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.cloudReward().
                compose(JiApiUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void cloudSw() {
        // Same shape as cloudReward under id 259.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 259;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.cloudSw().
                compose(JiApiUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void youzanPayConfig() {
        // Fetches a payment configuration envelope under id 261 with no payload class bound.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 261;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.youzanPayConfig().
                compose(JiApiUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void regRole(String role_id, String game_imei, String game_id, int is_clear) {
        // Forwards role_id, game_imei, game_id and the int is_clear in that order under id 262.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 262;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.regRole(role_id, game_imei, game_id, is_clear).
                compose(JiApiUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void receiveSubscribePackage(String kami) {
        // Sends the kami string under id 264 and decodes only the envelope.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<HttpResult>(this);
        httpDataSubscriber.vocational_id = 264;
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.receiveSubscribePackage(kami).
                compose(JiApiUtil.wrapTransformer(new TransFormJson<HttpResult>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    public void getSubscribeInfo() {
        // Decodes a List of FavDYCharge under id 265, while getFavDYChargeInfo decodes only a
        // string.
        HttpDataSubscriber httpDataSubscriber = new HttpDataSubscriber<List<FavDYCharge>>(this);
        httpDataSubscriber.vocational_id = 265;
        Type type = new TypeToken<HttpResult<List<FavDYCharge>>>() {
        }.getType();
        addDisposable(httpDataSubscriber.vocational_id, mJiApiUtil.getSubscribeInfo().
                compose(JiApiUtil.wrapTransformer(new TransFormJson<List<FavDYCharge>>().getTransFormer(type)))
                .subscribeWith(httpDataSubscriber));
    }

    /**
     * Parses one framed byte array into a SocketResponse. The frame holds a two-byte response id
     * at offset 0, a two-byte data length at offset 2, and that many data bytes from offset 4.
     */
    private Function<byte[], Flowable<SocketResponse>> bytesTransFormer = new Function<byte[], Flowable<SocketResponse>>() {
        @Override
        public Flowable<SocketResponse> apply(byte[] bytes) throws Exception {
            // Declared final so the anonymous FlowableOnSubscribe below can capture it and emit it
            // later.
            final SocketResponse socketResponse = new SocketResponse();
            // Bytes 0 and 1 hold the response id, which getShort reads from the copied two-byte
            // slice at index 0.
            byte[] b1 = ByteArrayUtil.subBytes(bytes, 0, 2);
            socketResponse.setResponseId(ByteArrayUtil.getShort(b1, 0));
            byte[] b2 = ByteArrayUtil.subBytes(bytes, 2, 2);
            // The length is read as a signed short, so a positive count can be at most 32767
            // bytes.
            short dataLength = ByteArrayUtil.getShort(b2, 0);
            socketResponse.setDataLength(dataLength);
            // The data starts right after the four header bytes. For example, a 10-byte frame
            // whose length field is 6 yields data from offsets 4 through 9, and bytes past 4 plus
            // the length are ignored.
            byte[] b3 = ByteArrayUtil.subBytes(bytes, 4, dataLength);
            socketResponse.setData(b3);
            Timber.d("id transform:" + (int) socketResponse.getResponseId());
            Timber.d("length transform:" + (int) socketResponse.getDataLength());
            // Decoding as UTF-8 and trimming affect only this log line; setData keeps the raw
            // bytes. The charset name form can throw a checked exception, which the throws clause
            // of apply lets through.
            Timber.d("data transform:" + new String(socketResponse.getData(), "utf-8").trim());
            // Wraps the parsed object in a new Flowable per frame. BUFFER keeps the emitted item
            // if downstream has not requested yet.
            return Flowable.create(new FlowableOnSubscribe<SocketResponse>() {
                @Override
                public void subscribe(FlowableEmitter<SocketResponse> emitter) throws Exception {
                    // Emits the one SocketResponse built above each time the returned Flowable is
                    // subscribed.
                    emitter.onNext(socketResponse);
                }
            }, BackpressureStrategy.BUFFER);
        }
    };
}

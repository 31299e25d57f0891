/*
 * Base fragment for the recharge screens. It adds jump tabs to the other recharge activities and
 * sends data and prepay requests through mJHttpPresenter.mJiModel. It then turns each numeric
 * response code into a call to an empty hook that subclasses override. A purchase runs through
 * createOrder, which builds PayParams from a FavCharge or FavDYCharge and a quantity, then a
 * per-wallet prepay request, then onHttpSuccess codes 0, 1 or 3, which call payWX, payAli or payQQ
 * to hand the PrePayInfo to EasyPay. warmIfNotInitiated and onHttpFailed share the inherited
 * isViewInitiated and isDataInitiated flags, so a failed first load can be retried.
 */
package cn.soltenex.app.ui.fragment.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.bean.RechargeMinPrice;
import cn.soltenex.android.bean.response.ResActivityContent;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JFavDYRechargeActivity;
import cn.soltenex.app.ui.activity.JFavRechargeActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.fragment.base.JBaseFragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.pay.callback.OnPayResultListener;
import com.pellerel.xframe.util.SPUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public abstract class JBaseRechargePage extends JBaseFragment {

    /**
     * When false, initRechargePageTabs adds nothing, so a page can be shown without jump tabs; the
     * default is true.
     */
    protected boolean mEnableTabJump = true;

    /**
     * Filled only by the code 277 response in onHttpSuccess, from the banner array of the matching
     * tab entry; null until then, and left as it was when that entry is absent.
     */
    public List<JServerImage> mGameBanner;
    public List<JServerImage> mCloudBanner;

    /**
     * The first three values double as indices into the tab title array and the click switch in
     * initRechargePageTabs; RECHARGE_PAGE_EXCHANGE never gets a tab there, because the loop stops
     * at index 2.
     */
    public static final int RECHARGE_PAGE_POINT = 0, RECHARGE_PAGE_FAV = 1, RECHARGE_PAGE_DY = 2, RECHARGE_PAGE_EXCHANGE = 3;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated runs only for layouts that contain status_bar_view; other layouts
        // skip it entirely.
        if (view.findViewById(R.id.status_bar_view) != null) {
            super.onViewCreated(view, savedInstanceState);
        }
    }


    /**
     * 控制是否分流到其他充值（兑换）页
     */
    public void setEnableTabJump(boolean enableTabJump) {
        mEnableTabJump = enableTabJump;
    }

    /**
     * Adds one weighted, equal-width tab for each of the three pages except currTab into the host
     * activity's ll_recharge_page_tabs, looked up through getActivity() rather than this
     * fragment's view. A currTab outside 0..2 makes it add all three.
     */
    protected void initRechargePageTabs(int currTab) {
        if (mEnableTabJump && getActivity() != null) {
            LinearLayout llTabs = getActivity().findViewById(R.id.ll_recharge_page_tabs);
            if (llTabs == null) {
                Timber.d("initRechargePageTabs skip, no ll_recharge_page_tabs");
                return;
            }
            String tabTitles[] = new String[]{"极云点充值", "套餐卡充值", "订阅服务充值"};
            for (int i = 0; i < 3; i++) {
                if (i == currTab) {
                    continue;
                }
                TextView textView = new TextView(getActivity());
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, ConvertUtils.dp2px(34f)));
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).weight = 1;

                // Only a tab added after an existing child gets the 10dp left margin. With currTab
                // 1, the tab for index 0 sits flush and the tab for index 2 gets the gap.
                if (llTabs.getChildCount() > 0) {
                    ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = ConvertUtils.dp2px(10F);
                }
                textView.setGravity(Gravity.CENTER);
                textView.setText(tabTitles[i]);
                textView.setTextSize(14F);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.bg_j_recharge_tab);
                // Final copy of the loop index so the anonymous listener can capture it.
                final int fi = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fi == RECHARGE_PAGE_POINT) {
                            ActivityUtils.startActivity(JRechargeActivity.class);
                        } else if (fi == RECHARGE_PAGE_FAV) {
                            ActivityUtils.startActivity(JFavRechargeActivity.class);
                        } else {
                            // Any index other than 0 and 1 lands here, which in this loop means
                            // index 2.
                            ActivityUtils.startActivity(JFavDYRechargeActivity.class);
                        }
                        // Finishing the host after starting the target replaces the current
                        // recharge screen instead of stacking another one on top of it.
                        ActivityUtils.finishActivity(getActivity());
                    }
                });
                llTabs.addView(textView);
            }
        }
    }


    /**
     * Like the other request methods below, this only fires the model call and returns nothing;
     * pages see the answer through the hooks that onHttpSuccess calls.
     */
    public void getRechargerBanner(String keywords) {
        mJHttpPresenter.mJiModel.getBannerImage(keywords);
    }

    /**
     * 视图已创建但数据未加载时，提前拉取数据
     */
    public void warmIfNotInitiated() {
        // The flag is set before fetching so that repeated calls do not start a second load.
        // onHttpFailed clears it for some request codes, which lets a later call here retry.
        if (isViewInitiated && !isDataInitiated) {
            Timber.i("MallPage: warm fetch (home idle) page=%s", getClass().getSimpleName());
            isDataInitiated = true;
            fetchData();
        }
    }

    /**
     * 获取活动中心内容信息
     */
    public void getActivityContent() {
        Timber.i("getActivityContent....");
        mJHttpPresenter.mJiModel.getActContent();
    }

    /**
     * 获取活动中心详细信息
     */
    public void getActivityDetail(String id) {
        mJHttpPresenter.mJiModel.getActContentDetail(id);
    }

    /**
     * 获取套餐充值信息
     */
    public void getFavCharge() {
        mJHttpPresenter.mJiModel.getFavCharge();
    }


    public void getFavChargeInfo() {
        mJHttpPresenter.mJiModel.getFavChargeInfo();
    }

    public void getRechargeMinPrice() {
        Timber.i("getRechargeMinPrice....");
        mJHttpPresenter.mJiModel.getRechargeMinPrice();
    }

    public void getSubscribeInfo() {
        mJHttpPresenter.mJiModel.getSubscribeInfo();
    }

    public void getFavDYChargeInfo() {
        mJHttpPresenter.mJiModel.getFavDYChargeInfo();
    }

    public void getBanner() {
        mJHttpPresenter.mJiModel.getBanner2(1);
    }

    /**
     * 获取套餐充值具体信息
     */
    public void getFavChargeDetail(int id) {
        mJHttpPresenter.mJiModel.getFavChargeDetail(id);
    }

    /**
     * 获取订阅充值具体信息
     */
    public void getFavDYChargeDetail(int id) {
        mJHttpPresenter.mJiModel.getFavDYChargeDetail(id);
    }


    /**
     * Picks the prepay call by wallet; a PayWay other than these three sends no request at all.
     */
    public void createOrder(PayParams payParams) {
        Timber.d("获取极云点充值订单");
        switch (payParams.getPayWay()) {
            case WeChatPay:
                mJHttpPresenter.mJiModel.wxPrePay(payParams);
                break;
            case ALiPay:
                mJHttpPresenter.mJiModel.aliPrePay(payParams);
                break;
            case QqPay:
                mJHttpPresenter.mJiModel.qqPrePay(payParams);
                break;
            default:
                break;
        }
    }

    public void createOrder(FavCharge item, PayWay payway) {
        createOrder(item, payway, 1);
    }

    /**
     * quality is the item count, and the two-argument overload passes 1. The total from
     * calcTotalMoney is used both as the recharge value and at the end of the order title. The
     * request then goes to the four-argument createOrder and a progress dialog is shown;
     * dismissProgress runs when a prepay response reaches onHttpSuccess.
     */
    public void createOrder(FavCharge item, PayWay payway, int quality) {
        PayParams payParams = new PayParams.Builder(getActivity())
                .payWay(payway)
                .qqAppID(JiLibApplication.QQ_APP_ID)
                .wechatAppID(JiLibApplication.WX_APP_ID)
                .build();
        payParams.setAccountName(SPUtil.getUserAccount());
        payParams.setRechargeType("0");
        payParams.setTerminalType("1");
        payParams.setRechargeValue(calcTotalMoney(item.getMoney(), quality));
        // 这个订单的创建者
        payParams.setCreater(SPUtil.getUserAccount());

        // 设置订单的一些标题
        StringBuilder sb = new StringBuilder();
        // 订单标题
        sb.append("Android优惠套餐 “")
                .append(item.getTitle())
                .append("” 充值")
                .append(calcTotalMoney(item.getMoney(), quality));

        payParams.setOrderTitle(sb.toString());
        createOrder(payParams, item.getId(), quality, item.getTitle());
        showProgress("获取套餐订单..", true);
    }

    public void createOrder(FavDYCharge item, PayWay payway) {
        createOrder(item, payway, 1);
    }

    /**
     * Same build as the FavCharge version, but priced from getSubscribe_price, titled with
     * getSubscribe_name, and sent through the five-argument createOrder with type 1.
     */
    public void createOrder(FavDYCharge item, PayWay payway, int quality) {
        PayParams payParams = new PayParams.Builder(getActivity())
                .payWay(payway)
                .qqAppID(JiLibApplication.QQ_APP_ID)
                .wechatAppID(JiLibApplication.WX_APP_ID)
                .build();
        payParams.setAccountName(SPUtil.getUserAccount());
        payParams.setRechargeType("0");
        payParams.setTerminalType("1");
        payParams.setRechargeValue(calcTotalMoney(item.getSubscribe_price(), quality));
        // 这个订单的创建者
        payParams.setCreater(SPUtil.getUserAccount());
        // 设置订单的一些标题
        StringBuilder sb = new StringBuilder();
        // 订单标题
        sb.append("Android订阅 “")
                .append(item.getSubscribe_name())
                .append("” 充值")
                .append(calcTotalMoney(item.getSubscribe_price(), quality));

        payParams.setOrderTitle(sb.toString());
        createOrder(payParams, item.getId(), quality, item.getSubscribe_name(), 1);
        showProgress("获取订阅订单..", true);
    }

    /**
     * Multiplies the decimal price string by the count without floating-point error, then drops
     * trailing zeros. For example, "9.90" × 2 gives 19.80, printed as "19.8"; "10" × 3 gives 30,
     * which toPlainString keeps as "30" instead of "3E+1". A price that is not a decimal number
     * makes BigDecimal throw NumberFormatException.
     */
    protected static String calcTotalMoney(String price, int quality) {
        return new BigDecimal(price).multiply(BigDecimal.valueOf(quality)).stripTrailingZeros().toPlainString();
    }

    /**
     * Same wallet switch as the PayParams-only overload, adding item id, quantity and title for a
     * package order.
     */
    public void createOrder(PayParams payParams, long id, int quantity, String title) {
        Timber.d("获取优惠套餐充值订单");
        switch (payParams.getPayWay()) {
            case WeChatPay:
                mJHttpPresenter.mJiModel.wxPrePay(payParams, id, quantity, title);
                break;
            case ALiPay:
                mJHttpPresenter.mJiModel.aliPrePay(payParams, id, quantity, title);
                break;
            case QqPay:
                mJHttpPresenter.mJiModel.qqPrePay(payParams, id, quantity, title);
                break;
            default:
                break;
        }
    }

    /**
     * type is forwarded to the model unchanged; the FavDYCharge path always passes 1.
     */
    public void createOrder(PayParams payParams, long id, int quantity, String title, int type) {

        Timber.d("获取订阅充值订单");
        switch (payParams.getPayWay()) {
            case WeChatPay:
                mJHttpPresenter.mJiModel.wxPrePay(payParams, id, quantity, title, type);
                break;
            case ALiPay:
                mJHttpPresenter.mJiModel.aliPrePay(payParams, id, quantity, title, type);
                break;
            case QqPay:
                mJHttpPresenter.mJiModel.qqPrePay(payParams, id, quantity, title, type);
                break;
            default:
                break;
        }
    }


    @Override
    public void onHttpSuccess(int apiEnum, HashMap<String, Object> input, Object bean) {
        super.onHttpSuccess(apiEnum, input, bean);
        switch (apiEnum) {
            // These three codes carry a prepay answer. The PayParams is read back from the
            // request's input map under the key "payParams", so the model must have stored it
            // there.
            case 0:
            case 1:
            case 3:
                // 开始调起支付
                PayParams payParams = (PayParams) input.get("payParams");
                PrePayInfo prePayInfo = (PrePayInfo) bean;
                dismissProgress();
                // A null retcode counts as success, just like "0"; any other code shows the server
                // message and stops. On success, a fragment that is no longer added returns here
                // before any payment starts.
                if (prePayInfo.retcode == null || prePayInfo.retcode.equals("0")) {
                    if (!isAdded()) {
                        return;
                    }
                } else {
                    toastMsg(prePayInfo.message);
                    return;
                }
                // There is no default branch, so a PayWay outside the three wallets ends here
                // without paying, after the progress dialog has already been dismissed.
                switch (payParams.getPayWay()) {
                    case WeChatPay://微信支付
                        payWX(payParams, prePayInfo);
                        break;

                    case ALiPay://支付宝支付
                        payAli(payParams, prePayInfo);
                        break;

                    case QqPay://qq支付
                        payQQ(payParams, prePayInfo);
                        break;

                }
                break;

            case 278: {
                HttpResult<JsonElement> httpResult = (HttpResult<JsonElement>) bean;
                // The detail text is read from the card_detail field of the result object; codes
                // 278 and 279 differ only in which hook receives it.
                String detail = httpResult.getResult().getAsJsonObject().get("card_detail").getAsString();
                getFavDetailSuccess(detail);
                break;
            }

            case 279: {
                HttpResult<JsonElement> httpResult = (HttpResult<JsonElement>) bean;
                String detail = httpResult.getResult().getAsJsonObject().get("card_detail").getAsString();
                getFavDYDetailSuccess(detail);
                break;
            }

            case 17: {
                HttpResult<String> httpResult = (HttpResult<String>) bean;
                Timber.d(httpResult.getMessage());
                getDetailSuccess(httpResult.getResult());
                break;
            }
            case 9: {
                HttpResult<ResActivityContent> httpResult = (HttpResult<ResActivityContent>) bean;
                getContentSuccess(httpResult.getResult());
                break;
            }
            case 21: {
                List<JServerImage> list = ((HttpResult<List<JServerImage>>) bean).getResult();
                getRechargeBannerSuccess(list);
                break;
            }
            case 102: {
                String str = ((HttpResult<String>) bean).getResult();
                getFavChargeInfoSuccess(str);
                break;
            }
            case 272: {
                String str = ((HttpResult<String>) bean).getResult();
                getFavDYChargeInfoSuccess(str);
                break;
            }
            case 101: {
                List<FavCharge> list = ((HttpResult<List<FavCharge>>) bean).getResult();
                getFavChargeSuccess(list);
                break;
            }
            case 129: {
                RechargeMinPrice price = ((HttpResult<RechargeMinPrice>) bean).getResult();
                getRechargeMinPriceSuccess(price);
                break;
            }
            case 265: {
                List<FavDYCharge> list = ((HttpResult<List<FavDYCharge>>) bean).getResult();
                getFavDYChargeSuccess(list);
                break;
            }
            case 277: {
                HttpResult<JsonElement> httpResult = (HttpResult<JsonElement>) bean;
                JsonElement jsonElement = httpResult.getResult();
                // Each entry is matched by its tab_name against the two literal names, and entries
                // with other names are ignored. getBannerSuccess is called after the loop even if
                // neither name matched.
                for (JsonElement jsonElement2 : jsonElement.getAsJsonArray()) {
                    if (jsonElement2.getAsJsonObject().get("tab_name").getAsString().equals("云游戏")) {
                        // The TypeToken keeps the generic List<JServerImage> type, so Gson builds
                        // JServerImage elements rather than generic maps.
                        Type bannerType = new TypeToken<List<JServerImage>>() {
                        }.getType();
                        mGameBanner = new Gson().fromJson(jsonElement2.getAsJsonObject().get("banner").getAsJsonArray(), bannerType);
                    } else if (jsonElement2.getAsJsonObject().get("tab_name").getAsString().equals("云电脑")) {
                        Type bannerType = new TypeToken<List<JServerImage>>() {
                        }.getType();
                        mCloudBanner = new Gson().fromJson(jsonElement2.getAsJsonObject().get("banner").getAsJsonArray(), bannerType);
                    }
                }

                getBannerSuccess();
                break;
            }

        }
    }

    /**
     * Empty by default, like the hooks below it; a subclass acts on a routed response only by
     * overriding the matching hook.
     */
    public void getContentSuccess(ResActivityContent item) {

    }

    public void getDetailSuccess(String content) {

    }

    public void getFavChargeSuccess(List<FavCharge> item) {

    }

    public void getFavChargeInfoSuccess(String item) {

    }

    public void getFavDYChargeInfoSuccess(String item) {

    }

    /**
     * Also called with null from onHttpFailed for code 21, so an override must handle a null list.
     */
    public void getRechargeBannerSuccess(List<JServerImage> imgList) {

    }

    /**
     * Takes no arguments: an override reads mGameBanner and mCloudBanner, either of which may
     * still be null.
     */
    public void getBannerSuccess() {

    }

    public void getFavDYChargeSuccess(List<FavDYCharge> item) {

    }

    public void getFavDYDetailSuccess(String detial) {

    }

    public void getFavDetailSuccess(String detial) {

    }

    public void getRechargeMinPriceSuccess(RechargeMinPrice rechargeMinPrice) {

    }


    @Override
    public void onHttpFailed(int apiEnum, HashMap<String, Object> input, Object response) {
        super.onHttpFailed(apiEnum, input, response);
        // Code 21 reports failure through the banner hook with a null list. Codes 9, 81, 101 and
        // 265 clear isDataInitiated so that warmIfNotInitiated can fetch again.
        switch (apiEnum) {
            case 21:
                getRechargeBannerSuccess(null);
                break;
            case 9:
            case 81:
            case 101:
            case 265:
                isDataInitiated = false;
                break;
        }
    }

    /**
     * QQ支付
     */
    public void payQQ(PayParams payParams, PrePayInfo prePayInfo) {
        // Builds an EasyPay from the same PayParams used for the order and reports the outcome
        // only as a toast; as in the WeChat path, the first doPay argument is null.
        EasyPay easyPay = new EasyPay(payParams);
        easyPay.toPay(new OnPayResultListener() {
            @Override
            public void onPaySuccess(PayWay payWay) {
                toastMsg("QQ支付成功");
            }

            @Override
            public void onPayCancel(PayWay payWay) {
                toastMsg("QQ支付取消");
            }

            @Override
            public void onPayFailure(PayWay payWay, int errCode, String errMsg) {
                toastMsg("QQ支付失败 :" + errCode + " : " + errMsg);
            }
        }).doPay(null, prePayInfo);
    }

    /**
     * 微信支付
     */
    public void payWX(PayParams payParams, PrePayInfo prePayInfo) {

        // Same flow as payQQ with WeChat wording, plus a debug log of the PayParams on success.
        EasyPay easyPay = new EasyPay(payParams);
        easyPay.toPay(new OnPayResultListener() {
            @Override
            public void onPaySuccess(PayWay payWay) {
                Timber.d("微信支付成功 payParams : " + payParams);
                toastMsg("微信支付成功");
            }

            @Override
            public void onPayCancel(PayWay payWay) {
                toastMsg("微信支付取消");
            }

            @Override
            public void onPayFailure(PayWay payWay, int errCode, String errMsg) {
                toastMsg("微信支付失败 :" + errCode + " : " + errMsg);
            }
        }).doPay(null, prePayInfo);

    }

    /**
     * 支付宝支付
     */
    public void payAli(PayParams payParams, PrePayInfo prePayInfo) {
        // Unlike the QQ and WeChat paths, this passes prePayInfo.getMessage() as the first doPay
        // argument alongside the PrePayInfo.
        EasyPay easyPay = new EasyPay(payParams);
        easyPay.toPay(new OnPayResultListener() {
            @Override
            public void onPaySuccess(PayWay payWay) {
                Timber.d("支付宝支付成功 payParams : " + payParams);
                toastMsg("支付宝支付成功");
            }

            @Override
            public void onPayCancel(PayWay payWay) {
                toastMsg("支付取消");
            }

            @Override
            public void onPayFailure(PayWay payWay, int errCode, String errMsg) {
                toastMsg("支付宝支付失败 :" + errCode + " : " + errMsg);
            }
        }).doPay(prePayInfo.getMessage(), prePayInfo);
    }

}

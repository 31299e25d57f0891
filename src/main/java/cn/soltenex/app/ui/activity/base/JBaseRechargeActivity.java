/*
 * Shared base for the recharge screens. It builds the tab strip that switches between the point,
 * package-card and subscription pages, and forwards data and order requests to
 * mJHttpPresenter.mJiModel. Replies come back asynchronously and are turned into calls on empty
 * hook methods that subclasses override. An order goes down a fixed path: one createOrder overload
 * fills PayParams, another picks the prepay call by pay way, the reply reaches onHttpSuccess under
 * request code 0, 1 or 3, and payWX, payAli or payQQ hands the PrePayInfo to EasyPay. Request
 * codes tie each reply to its handler, so any new request needs a matching case in onHttpSuccess.
 */
package cn.soltenex.app.ui.activity.base;

import android.graphics.Color;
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
import cn.soltenex.app.ui.activity.JCommonActivity;
import cn.soltenex.app.ui.activity.JFavDYRechargeActivity;
import cn.soltenex.app.ui.activity.JFavRechargeActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

public abstract class JBaseRechargeActivity extends JCommonActivity {
	/**
	 * Page indices. They index the labels array in initRechargePageTabs and choose the activity a
	 * tab click opens, so their order must match the labels.
	 */
	protected static final int RECHARGE_PAGE_POINT = 0; // 点数页
	protected static final int RECHARGE_PAGE_FAV = 1; // 套餐卡页
	protected static final int RECHARGE_PAGE_DY = 2; // 订阅服务页

	/**
	 * Adds a tab to ll_recharge_page_tabs for each recharge page except currentTab; for example,
	 * currentTab 1 yields tabs for index 0 and 2. Layouts without that container skip the whole
	 * step. Tabs are only appended, so calling this twice adds duplicate tabs.
	 */
	protected void initRechargePageTabs(int currentTab) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_recharge_page_tabs);
		if (ll == null) {
			Timber.d("initRechargePageTabs skip, no ll_recharge_page_tabs");
			return;
		}
		String[] labels = { "极云点充值", "套餐卡充值", "订阅服务充值" };
		for (int i = 0; i < labels.length; i++) {
			if (i == currentTab) {
				continue; // 当前页不加入页签
			}
			TextView child = new TextView(this);
			// Width 0 with weight 1 splits the row evenly among the tabs added.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ConvertUtils.dp2px(34));
			params.weight = 1;
			// Only tabs after the first get a left margin, giving a gap between tabs but none at
			// the leading edge.
			if (ll.getChildCount() > 0) {
				params.leftMargin = ConvertUtils.dp2px(10);
			}
			child.setLayoutParams(params);
			child.setGravity(Gravity.CENTER);
			child.setText(labels[i]);
			child.setTextSize(14f);
			child.setTextColor(Color.parseColor("#333333"));
			child.setBackgroundResource(R.drawable.bg_j_recharge_tab);
			// Copy of i for the listener, because the anonymous class needs an effectively final
			// value.
			final int pageIndex = i;
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pageIndex == RECHARGE_PAGE_POINT) {
						ActivityUtils.startActivity(JRechargeActivity.class);
					} else if (pageIndex == RECHARGE_PAGE_FAV) {
						ActivityUtils.startActivity(JFavRechargeActivity.class);
					} else {
						ActivityUtils.startActivity(JFavDYRechargeActivity.class);
					}
					// Closing the current page means switching tabs replaces it rather than
					// stacking recharge pages.
					finish();
				}
			});
			ll.addView(child);
		}
	}

	/**
	 * Filled by request 277 from the tabs whose tab_name matches. They stay null until that reply
	 * arrives, and keep their earlier values when a reply lacks that tab.
	 */
	public List<JServerImage> mGameBanner;
	public List<JServerImage> mCloudBanner;

	/**
	 * The fetch methods below only start requests; each reply returns through onHttpSuccess or
	 * onHttpFailed under its request code.
	 */
	public void getRechargerBanner(String w) {
		mJHttpPresenter.mJiModel.getBannerImage(w);
	}

	public void getActivityContent() {
		Timber.i("getActivityContent....");
		mJHttpPresenter.mJiModel.getActContent();
	}

	public void getActivityDetail(String id) {
		mJHttpPresenter.mJiModel.getActContentDetail(id);
	}

	public void getFavCharge() {
		mJHttpPresenter.mJiModel.getFavCharge();// 获取优惠套餐列表信息
	}

	public void getFavChargeInfo() {
		mJHttpPresenter.mJiModel.getFavChargeInfo();// 获取优惠套餐充值信息
	}

	public void getRechargeMinPrice() {
		Timber.i("getRechargeMinPrice....");
		mJHttpPresenter.mJiModel.getRechargeMinPrice();// 获取最低充值金额
	}

	public void getSubscribeInfo() {
		mJHttpPresenter.mJiModel.getSubscribeInfo();
	}

	public void getFavDYChargeInfo() { // 订阅服务充值信息
		mJHttpPresenter.mJiModel.getFavDYChargeInfo();
	}

	public void getBanner() {
		mJHttpPresenter.mJiModel.getBanner2(1);
	}

	public void getFavChargeDetail(int i) { // 套餐卡详情
		mJHttpPresenter.mJiModel.getFavChargeDetail(i);
	}

	public void getFavDYChargeDetail(int i) { // 订阅产品详情
		mJHttpPresenter.mJiModel.getFavDYChargeDetail(i);
	}

	/**
	 * Point-recharge order: sends the prepared params to the prepay call for the chosen channel. A
	 * pay way other than these three starts no request.
	 */
	public void createOrder(PayParams payParams) {// 获取极云点充值的订单
		Timber.d("获取极云点充值订单");
		switch (payParams.getPayWay()) {
			case WeChatPay:// 微信支付
				mJHttpPresenter.mJiModel.wxPrePay(payParams);
				break;
			case ALiPay:// 支付宝支付
				mJHttpPresenter.mJiModel.aliPrePay(payParams);
				break;
			case QqPay:// QQ钱包支付
				mJHttpPresenter.mJiModel.qqPrePay(payParams);
				break;
		}
	}


	public void createOrder(FavCharge favCharge, PayWay payWay) {
		createOrder(favCharge, payWay, 1);
	}

	/**
	 * Builds params for a package card. The total is the card money times count, used both as
	 * recharge value and in the order title, and the four-argument overload then adds id, count
	 * and title. The progress dialog opened last is dismissed in onHttpSuccess when the prepay
	 * reply (code 0, 1 or 3) arrives.
	 */
	public void createOrder(FavCharge favCharge, PayWay payWay, int count) {
		PayParams payParams = new PayParams.Builder(this)
				.payWay(payWay) // 支付渠道
				.qqAppID(JiLibApplication.QQ_APP_ID) // qq 钱包 key
				.wechatAppID(JiLibApplication.WX_APP_ID) // 微信支付 Key
				.build();

		payParams.setAccountName(SPUtil.getUserAccount());
		payParams.setRechargeType("0");
		payParams.setTerminalType("1");
		payParams.setRechargeValue(calcTotalMoney(favCharge.getMoney(), count));
		payParams.setCreater(SPUtil.getUserAccount());
		payParams.setOrderTitle("Android优惠套餐 “" + favCharge.getTitle() + "” 充值" + calcTotalMoney(favCharge.getMoney(), count));
		createOrder(payParams, favCharge.getId(), count, favCharge.getTitle());
		showProgress("获取套餐订单..", true);
	}

	public void createOrder(FavDYCharge favCharge, PayWay payWay) {
		createOrder(favCharge, payWay, 1);
	}

	/**
	 * Same steps for a subscription, priced by subscribe_price. It routes to the five-argument
	 * overload, passing 1 as the extra argument that overload forwards to the prepay calls.
	 */
	public void createOrder(FavDYCharge favCharge, PayWay payWay, int count) {
		PayParams payParams = new PayParams.Builder(this)
				.payWay(payWay) // 支付渠道
				.qqAppID(JiLibApplication.QQ_APP_ID) // qq 钱包 key
				.wechatAppID(JiLibApplication.WX_APP_ID) // 微信支付 Key
				.build();

		payParams.setAccountName(SPUtil.getUserAccount());
		payParams.setRechargeType("0");
		payParams.setTerminalType("1");
		payParams.setRechargeValue(calcTotalMoney(favCharge.getSubscribe_price(), count));
		payParams.setCreater(SPUtil.getUserAccount());
		payParams.setOrderTitle("Android订阅 “" + favCharge.getSubscribe_name() + "” 充值" + calcTotalMoney(favCharge.getSubscribe_price(), count));
		createOrder(payParams, favCharge.getId(), count, favCharge.getSubscribe_name(), 1);
		showProgress("获取订阅订单..", true);
	}

	/**
	 * Multiplies in BigDecimal so decimal prices stay exact, then drops trailing zeros in plain
	 * form. "9.90" × 3 gives 29.70, printed "29.7"; "10" × 2 gives 20, which stripTrailingZeros
	 * makes 2E+1 and toPlainString prints as "20". A null or non-numeric price throws.
	 */
	protected static String calcTotalMoney(String price, int count) {
		return new BigDecimal(price).multiply(BigDecimal.valueOf(count)).stripTrailingZeros().toPlainString();
	}

	/**
	 * Package-card order: works like the point overload but also sends the card id, count and
	 * title to the prepay call.
	 */
	public void createOrder(PayParams payParams, long id, int count, String title) {
		Timber.d("获取优惠套餐充值订单");
		switch (payParams.getPayWay()) {
			case WeChatPay:// 微信支付
				mJHttpPresenter.mJiModel.wxPrePay(payParams, id, count, title);
				break;
			case ALiPay:// 支付宝支付
				mJHttpPresenter.mJiModel.aliPrePay(payParams, id, count, title);
				break;
			case QqPay:// QQ钱包支付
				mJHttpPresenter.mJiModel.qqPrePay(payParams, id, count, title);
				break;
		}
	}

	public void createOrder(PayParams payParams, long id, int count, String title, int i) {
		Timber.d("获取订阅充值订单");
		switch (payParams.getPayWay()) {
			case WeChatPay:// 微信支付
				mJHttpPresenter.mJiModel.wxPrePay(payParams, id, count, title, i);
				break;
			case ALiPay:// 支付宝支付
				mJHttpPresenter.mJiModel.aliPrePay(payParams, id, count, title, i);
				break;
			case QqPay:// QQ钱包支付
				mJHttpPresenter.mJiModel.qqPrePay(payParams, id, count, title, i);
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccess(int requestCode, HashMap<String, Object> params, Object result) {
		super.onHttpSuccess(requestCode, params, result);
		switch (requestCode) {
			case 21: // 充值 banner
				getRechargeBannerSuccess((List<JServerImage>) ((HttpResult) result).getResult());
				break;
			case 129: // 最低充值金额
				getRechargeMinPriceSuccess((RechargeMinPrice) ((HttpResult) result).getResult());
				break;
			case 101: // 优惠套餐充值信息
				getFavChargeSuccess((List<FavCharge>) ((HttpResult) result).getResult());
				break;
			case 102:
				getFavChargeInfoSuccess((String) ((HttpResult) result).getResult());
				break;
			case 0: // 预支付订单
			case 1:
			case 3:
				// Prepay replies carry the original PayParams in params under "payParams", and its
				// pay way picks the channel. The result here is the PrePayInfo itself, not an
				// HttpResult.
				PayParams payParams = (PayParams) params.get("payParams");
				PrePayInfo mPrePayInfo = (PrePayInfo) result;
				dismissProgress();
				// A null retcode counts as success just like "0"; any other code shows the server
				// message instead of paying.
				if (mPrePayInfo.retcode == null || mPrePayInfo.retcode.equals("0")) {
					switch (payParams.getPayWay()) {
						case WeChatPay:// 微信支付
							payWX(payParams, mPrePayInfo);
							break;
						case ALiPay:// 支付宝支付
							payAli(payParams, mPrePayInfo);
							break;
						case QqPay:// QQ钱包支付
							payQQ(payParams, mPrePayInfo);
							break;
					}
				} else {
					toastMsg(mPrePayInfo.message);
				}
				break;
			case 9: // 活动内容列表
				getContentSuccess((ResActivityContent) ((HttpResult) result).getResult());
				break;
			case 17: // 活动内容详情
				HttpResult res = (HttpResult) result;
				Timber.d(res.getMessage());
				getDetailSuccess((String) res.getResult());
				break;
			case 265: // 订阅服务套餐列表
				getFavDYChargeSuccess((List<FavDYCharge>) ((HttpResult) result).getResult());
				break;
			case 272: // 订阅服务充值信息
				getFavDYChargeInfoSuccess((String) ((HttpResult) result).getResult());
				break;
			case 277: // 优惠-banner 图
				// The result is a JSON array of tabs, each with tab_name and a banner array; Gson
				// converts each matching banner array into a JServerImage list.
				JsonArray arr = ((JsonElement) ((HttpResult) result).getResult()).getAsJsonArray();
				for (JsonElement element : arr) {
					JsonObject e = element.getAsJsonObject();
					if (e.get("tab_name").getAsString().equals("云游戏")) {
						Type listType = new TypeToken<List<JServerImage>>() {
						}.getType();
						mGameBanner = new Gson().fromJson(e.get("banner").getAsJsonArray(), listType);
					} else if (e.get("tab_name").getAsString().equals("云电脑")) {
						Type listType = new TypeToken<List<JServerImage>>() {
						}.getType();
						mCloudBanner = new Gson().fromJson(e.get("banner").getAsJsonArray(), listType);
					}
				}
				// Called even when no tab matched, so the hook must cope with null or stale banner
				// fields.
				getBannerSuccess();
				break;
			case 278: // 获取套餐卡-详情文本
				// Both detail replies are JSON objects, and only their card_detail string is
				// passed to the hook.
				getFavDetailSuccess(((JsonElement) ((HttpResult) result).getResult()).getAsJsonObject().get("card_detail").getAsString());
				break;
			case 279: // 获取订阅服务-详情文本
				getFavDYDetailSuccess(((JsonElement) ((HttpResult) result).getResult()).getAsJsonObject().get("card_detail").getAsString());
				break;
		}
	}

	/**
	 * Empty default hooks; a subclass overrides the ones for the requests it makes.
	 */
	public void getDetailSuccess(String detail) {
	}

	public void getContentSuccess(ResActivityContent content) {
	}

	public void getFavDYDetailSuccess(String string) {
	}

	public void getFavDetailSuccess(String string) {
	}

	public void getBannerSuccess() {
	}

	public void getFavDYChargeInfoSuccess(String detail) {

	}

	public void getFavDYChargeSuccess(List<FavDYCharge> favDYCharges) {
	}

	public void getFavChargeSuccess(List<FavCharge> favCharges) {
	}

	public void getFavChargeInfoSuccess(String detail) {

	}

	public void getRechargeMinPriceSuccess(RechargeMinPrice price) {
	}

	public void getRechargeBannerSuccess(List<JServerImage> images) {
	}

	@Override
	public void onHttpFailed(int requestCode, HashMap<String, Object> params, Object result) {
		// Only the recharge-banner failure is forwarded, as null, so getRechargeBannerSuccess must
		// accept a null list. Other failures are left to the superclass.
		super.onHttpFailed(requestCode, params, result);
		switch (requestCode) {
			case 21: // 充值 banner
				getRechargeBannerSuccess(null);
				break;
			default:
				break;
		}
	}

	/**
	 * QQ钱包支付
	 */
	public void payQQ(PayParams payParams, PrePayInfo prePayInfo) {
		// Each pay method wraps the params in a new EasyPay, and its listener only shows a toast
		// for success, cancel or failure.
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
			public void onPayFailure(PayWay payWay, int errorCode, String errorMsg) {
				toastMsg("QQ支付失败" + " :" + errorCode + " : " + errorMsg);
			}
		}).doPay(null, prePayInfo);
	}

	/**
	 * 微信支付
	 */
	public void payWX(PayParams payParams, PrePayInfo prePayInfo) {
		EasyPay easyPay = new EasyPay(payParams);
		// The WeChat success path also logs the params before the toast.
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
			public void onPayFailure(PayWay payWay, int errorCode, String errorMsg) {
				toastMsg("微信支付失败" + " :" + errorCode + " : " + errorMsg);
			}
		}).doPay(null, prePayInfo);
	}

	/**
	 * 支付宝支付
	 */
	public void payAli(PayParams payParams, PrePayInfo prePayInfo) {
		EasyPay easyPay = new EasyPay(payParams);
		// Unlike payWX and payQQ, which pass null as doPay's first argument, this path passes the
		// PrePayInfo message there.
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
			public void onPayFailure(PayWay payWay, int errorCode, String errorMsg) {
				toastMsg("支付宝支付失败" + " :" + errorCode + " : " + errorMsg);
			}
		}).doPay(prePayInfo.getMessage(), prePayInfo);
	}
}

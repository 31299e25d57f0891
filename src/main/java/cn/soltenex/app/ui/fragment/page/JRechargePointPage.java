/*
 * Shows a recharge page for points: a banner of server images, a list of recharge options and a
 * pay button with the amount to pay. Cached charge options from JMallCacheStore are drawn as soon
 * as the view exists, and the server's reply replaces them and refreshes the cache. fetchData and
 * onResume request the content, and onResume skips the request if one was made in the last 10
 * seconds. The list selection drives the amount label and the amount sent to pay. Paying goes
 * through a limit check, then a confirm dialog, then an order built from the chosen pay way.
 */
package cn.soltenex.app.ui.fragment.page;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.bean.RechargeMinPrice;
import cn.soltenex.android.bean.response.ResActivityCharge;
import cn.soltenex.android.bean.response.ResActivityContent;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.app.App;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.adapter.BannerAroundImageAdapter;
import cn.soltenex.app.ui.adapter.RechargeAdapter;
import cn.soltenex.app.ui.dialog.JRechargeConfirmDialog;
import cn.soltenex.app.util.JMallCacheStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.XPopup;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class JRechargePointPage extends JBaseRechargePage {

    /**
     * The flag is passed through the arguments Bundle so that onCreate can read it back.
     */
    public static JRechargePointPage newInstance(boolean enableTabJump) {
        JRechargePointPage page = new JRechargePointPage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("enableTabJump", enableTabJump);
        page.setArguments(bundle);
        return page;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(null);
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing the tab jump stays enabled, since the default here is true.
            mEnableTabJump = args.getBoolean("enableTabJump", true);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_j_recharge_point_page;
    }

    @Override
    protected String getItemTag() {
        return "JRechargePointPage";
    }

    RecyclerView mRecyclerView;
    List<ResActivityCharge> mResActivityCharges = new ArrayList<>();
    RechargeAdapter mAdapter;
    Banner<JServerImage, BannerAroundImageAdapter<JServerImage>> banner;
    View tv_pay;

    TextView tv_pay_amount;
    String strMoney = "0";
    /**
     * Upper limit, in yuan, for one recharge, used only by doClickPay.
     */
    int mMaxRecharge = 1000;
    /**
     * Starts at 10 and is replaced by the server value in getRechargeMinPriceSuccess.
     */
    int mMinRecharge = 10;
    /**
     * Elapsed-realtime stamp of the last content request, read by fetchActivityContentIfStale.
     */
    private long mLastContentReqAt;
    private static final long CONTENT_REFETCH_INTERVAL_MS = 10_000L;

    private View mRoot;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRoot must be set before initViews and initRecycler, because the private findViewById
        // looks up views under it.
        mRoot = view;
        initViews();
        initRecycler();
        // Runs after initRecycler because applyActivityCharges calls
        // mAdapter.notifyDataSetChanged.
        renderCachedContentIfAny();
    }

    private void renderCachedContentIfAny() {
        // If the cache is empty, nothing is drawn and the list waits for getContentSuccess.
        List<ResActivityCharge> cached = JMallCacheStore.loadPointCharges();
        if (!cached.isEmpty()) {
            applyActivityCharges(cached);
        }
    }

    private void initViews() {
        initRechargePageTabs((int) 0);
        // With tab jump turned off, the title row is hidden.
        if (!mEnableTabJump) {
            View title = findViewById(R.id.ll_title);
            if (title != null) {
                title.setVisibility(View.GONE);
            }
        }
        tv_pay = findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickPay();
            }
        });
        tv_pay_amount = findViewById(R.id.tv_pay_amount);
        banner = findViewById(R.id.banner);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int id) {
        View v = mRoot;
        return v == null ? null : (T) v.findViewById(id);
    }

    /**
     * A null argument means "use the adapter's current selection", and an empty or missing value
     * shows as 0. For example, a null argument with the selection at "50" gives "¥ 50".
     */
    private void updatePayAmount(@Nullable String money) {
        if (tv_pay_amount == null) {
            return;
        }
        String value = money;
        if (value == null) {
            value = mAdapter != null ? mAdapter.getCurrentSelectMoney() : null;
        }
        if (value == null || value.isEmpty()) {
            value = "0";
        }
        tv_pay_amount.setText("¥ " + value);
    }


    private void initRecycler() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new RechargeAdapter(mResActivityCharges);
        // Each change of selection refreshes the amount label from the adapter.
        mAdapter.setOnSelectionChangeListener(new RechargeAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged() {
                updatePayAmount(null);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getRechargeBannerSuccess(List<JServerImage> arr) {
        super.getRechargeBannerSuccess(arr);
        // With no images the banner is hidden, and no adapter or click listener is set.
        if (arr == null || arr.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setAdapter(new BannerAroundImageAdapter<JServerImage>(arr) {
                @Override
                public void onBindView(BannerImageHolder holder, JServerImage data, int position, int size) {
                    // CENTER_INSIDE keeps the placeholder whole, and the scale changes to
                    // CENTER_CROP once the real image is ready.
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Glide.with(holder.itemView)
                            .load(data.getPic())
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // Returning false lets Glide go on and set the drawable into
                                    // the view itself.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .placeholder(R.mipmap.default_pic)
                            .into(holder.imageView);
                }
            }).setIndicatorNormalColor(Color.RED).setIndicatorSelectedColor(Color.BLUE)
                    .setIndicatorGravity(IndicatorConfig.Direction.CENTER);
            banner.setOnBannerListener(new OnBannerListener<JServerImage>() {
                @Override
                public void OnBannerClick(JServerImage data, int position) {

                    //0-网页类，1-功能类
                    if (data.getSwitchKey() == 0) {
                        App.mJCloudLocalFun.go2Web(getActivity(), data.getUrl(),data.getTitle());
                    } else if (data.getSwitchKey() == 1) {
                        App.mJCloudLocalFun.go2Fun(getActivity(), data.getKey(), JCloudLocalFun.getUrlBundle(data.getUrl()));
                    }
                }
            });
        }
    }

    @Override
    public void getContentSuccess(ResActivityContent resActivityContent) {
        dismissProgress();
        // Charges are applied and cached only when the reported count is above zero, and otherwise
        // a "no recharge data" toast is shown.
        if (resActivityContent != null && resActivityContent.getActivityChargeNum() > 0) {
            List<ResActivityCharge> activityCharges = resActivityContent.getActivityCharges();
            applyActivityCharges(activityCharges);
            JMallCacheStore.savePointCharges(resActivityContent.getActivityCharges());
        } else {
            toastMsg("未查询到充值数据");
        }
    }

    /**
     * Null or empty input is ignored, so the list on screen, such as cached options, stays as it
     * is.
     */
    private void applyActivityCharges(List<ResActivityCharge> activityCharges) {
        if (activityCharges == null || activityCharges.isEmpty()) {
            return;
        }
        mResActivityCharges.clear();
        mResActivityCharges.addAll(activityCharges);
        // Adds one extra entry of item type 1 after the server options. doClickPay checks its
        // amount against the min and max limits.
        ResActivityCharge also = new ResActivityCharge();
        also.setItemType(1);
        mResActivityCharges.add(also);
        mAdapter.notifyDataSetChanged();

        // The first option's example money becomes the default amount shown. With options A and B,
        // the list is A, B and the extra entry, and the label shows A's example money.
        strMoney = mResActivityCharges.get(0).getExampleMoney();
        updatePayAmount(strMoney);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchActivityContentIfStale();
    }

    private void fetchActivityContentIfStale() {
        // elapsedRealtime keeps counting while the device sleeps and is not changed by clock
        // edits. A request 4 seconds after fetchData gives 4000 < 10000, so it is skipped.
        long now = SystemClock.elapsedRealtime();
        if (now - mLastContentReqAt < CONTENT_REFETCH_INTERVAL_MS) {
            return;
        }
        mLastContentReqAt = now;
        getActivityContent();
    }

    /**
     * Falls back to the stored account when the presenter has none. Accounts of 11 or more
     * characters keep the first 3 characters and everything from index 7 on, so "abcdefghijk"
     * becomes "abc****hijk".
     */
    private String getMaskedAccount() {
        String account = JPersenter.mAccount;
        if (account == null || account.isEmpty()) {
            account = SPUtil.getUserAccount();
        }
        if (account != null && account.length() >= 11) {
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        return account == null ? "" : account;
    }

    void doClickPay() {
        // strMoney stores the selected amount, which startCreateOrder later sends as the recharge
        // value.
        strMoney = mAdapter.getCurrentSelectMoney();

        if (strMoney == null || strMoney.isEmpty()) {
            toastMsg("请选择金额");
            return;
        }

        try {
            //只做最大最小值限制， 输入的是浮点型数据.
            if (mAdapter.getCurrentSelect().getItemType() == 1) {
                if (Float.parseFloat(strMoney) > mMaxRecharge) {
                    toastMsg("单笔充值不能超过" + mMaxRecharge + "元");
                    return;
                }
                if (Float.parseFloat(strMoney) < mMinRecharge) {
                    toastMsg("单笔充值不能低于" + mMinRecharge + "元");
                    return;
                }
            }

        } catch (Exception e) {
            toastMsg("输入的充值额度错误");
            return;
        }

        if (getActivity() == null) return;

        // Back dismisses the confirm dialog and an outside touch does not. The order is only
        // created through onPay.
        new XPopup.Builder(getActivity())
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .asCustom(new JRechargeConfirmDialog(
                        getActivity(),
                        mAdapter.getCurrentSelectName(),
                        strMoney,
                        getMaskedAccount(),
                        JiLibApplication.mJPresenter.mUserCoupon,
                        new JRechargeConfirmDialog.PayCallback() {
                            @Override
                            public void onPay(PayWay way) {
                                startCreateOrder(way);
                            }
                        }))
                .show();
    }

    private void startCreateOrder(PayWay way) {
        if (getActivity() == null) return;
        // The QQ and WeChat app IDs are passed together, so the order can be built whichever pay
        // way was chosen.
        PayParams params = new PayParams.Builder(getActivity())
                .payWay(way)
                .qqAppID(JiLibApplication.QQ_APP_ID)
                .wechatAppID(JiLibApplication.WX_APP_ID)
                .build();
        params.setAccountName(SPUtil.getUserAccount());
        params.setRechargeType("0");
        params.setTerminalType("1");
        // strMoney is the value checked in doClickPay, and no new read of the selection happens
        // here.
        params.setRechargeValue(strMoney);
        params.setCreater(SPUtil.getUserAccount());
        createOrder(params);
    }


    @Override
    public void getRechargeMinPriceSuccess(RechargeMinPrice data) {
        super.getRechargeMinPriceSuccess(data);

        Timber.d("getRechargeMinPriceSuccess # " + data);

        if (data != null) {
            Timber.d("getRechargeMinPriceSuccess # " + data.getMinTopupPrice());

            // The new minimum is used by doClickPay's lower-bound check from this point on.
            mMinRecharge = data.getMinTopupPrice();
            Timber.d("getRechargeMinPriceSuccess # " + mAdapter.getEditText());

            // If the input field already exists, its hint is set directly. Otherwise the text is
            // handed to the adapter through setCustomHit.
            if (mAdapter.getEditText() != null) {
                mAdapter.getEditText().setHint("请输入金额（" + mMinRecharge + "元起充）");
            } else {
                mAdapter.setCustomHit("请输入金额（" + mMinRecharge + "元起充）");
            }
        }

    }

    @Override
    public void fetchData() {
        getRechargeMinPrice();
        getRechargerBanner("10");
        // Stamping the time before the request means an onResume within 10 seconds does not send a
        // second content request.
        mLastContentReqAt = SystemClock.elapsedRealtime();
        getActivityContent();
    }
}

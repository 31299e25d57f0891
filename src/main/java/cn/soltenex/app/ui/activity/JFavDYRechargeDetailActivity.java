/*
 * Shows one subscription package passed in the intent under "FavDYCharge" and lets the user pick a
 * quantity and pay for it. initViews reads the package, builds the header and status bar, then
 * initView fills in the name, the price, an optional struck-through original price, tier-specific
 * colours and images, and the time window. onClick keeps the quantity between 1 and 5. On confirm
 * it either opens the agreement page or shows the pay dialog, whose callback calls createOrder.
 * The recharge-agreement flag lives in SPUtil and is shared by the checkbox, onResume and the
 * confirm check; initData requests the package detail, and getFavDYDetailSuccess writes it into
 * tv_info.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseRechargeActivity;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.PayDialog;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.util.SPUtil;

import timber.log.Timber;

/*
* 套餐充值详情页面
* */
public class JFavDYRechargeDetailActivity extends JBaseRechargeActivity {
    /**
     * Package being viewed, read from the intent in initViews; it may be null, in which case
     * initView only wires the agreement controls and returns.
     */
    private FavDYCharge mFavDYCharge;
    TextView tv_num;
    View v_num_add;
    View v_num_minus;
    View tv_confirm;
    /**
     * Purchase quantity, kept within 1..5 by onClick and passed to both calcTotalMoney and
     * createOrder.
     */
    private int num = 1;
    BaseHeadView baseHeadView;

    @Override
    protected String getTitleTxt() {
        // No title text is supplied; the visible title is set on BaseHeadView in initBaseHead
        // instead.
        return null;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_fav_recharge_detail;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before initView, which reads mFavDYCharge to fill every package field.
        mFavDYCharge = (FavDYCharge) getIntentData("FavDYCharge");
        initBaseHead();
        // titleBar(baseHeadView) needs the header view, so initBaseHead has to run first.
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
        initView();
    }

    private void initView() {
        TextView tv_agreement = findViewById(R.id.tv_agreement);
        // The click span opens the agreement page with type 3, the same target the confirm button
        // uses when the user has not agreed.
        SpanUtils.with(tv_agreement)
                .append("我已阅读并同意")
                .append("《充值协议》")
                .setForegroundColor(getResources().getColor(R.color.colorAccent))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        ActivityUtils.startActivity(bundle, JAgreementActivity.class);
                    }
                })
                .create();
        View.OnClickListener agreeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the persisted agreement flag and redraws the checkbox, so the state
                // survives leaving and reopening the page.
                boolean agree = !SPUtil.isRechargeAgree();
                SPUtil.setIsRechargeAgree(agree);
                ((ImageView) findViewById(R.id.iv_agreement_select)).setImageResource(agree ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
            }
        };
        findViewById(R.id.iv_agreement_select).setOnClickListener(agreeClickListener);
        // Tapping the agreement text also toggles the flag, as well as following the link span.
        tv_agreement.setOnClickListener(agreeClickListener);
        if (mFavDYCharge == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(mFavDYCharge.getSubscribe_name());
        ((TextView) findViewById(R.id.tv_name1)).setText(mFavDYCharge.getSubscribe_name());
        ((TextView) findViewById(R.id.tv_price_after)).setText("¥" + mFavDYCharge.getSubscribe_price());
        ((TextView) findViewById(R.id.tv_money1)).setText("¥" + mFavDYCharge.getSubscribe_price());
        ((TextView) findViewById(R.id.tv_info)).setText(mFavDYCharge.getRemark());
        ((TextView) findViewById(R.id.tv_info)).setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvPriceBefore = findViewById(R.id.tv_price_before);
        // A show_discount of -1 hides the original price; any other value is read as the digits
        // after "0." of a discount rate.
        boolean isShowBefore = mFavDYCharge.getShow_discount() != -1;
        tvPriceBefore.setVisibility(isShowBefore ? View.VISIBLE : View.GONE);
        if (isShowBefore) {
            try {
                // The sale price is divided by the rate and rounded up. For example, price "68"
                // with discount 8 gives 68 / 0.8 = 85, shown as ¥85; discount 85 gives 68 / 0.85 =
                // 80.
                String originPrice = String.valueOf((int) Math.ceil(Float.parseFloat(mFavDYCharge.getSubscribe_price()) / Float.parseFloat("0." + mFavDYCharge.getShow_discount())));
                SpannableString spannableString = new SpannableString("¥" + originPrice);
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvPriceBefore.setText(spannableString);
            } catch (Exception e) {
                tvPriceBefore.setVisibility(View.GONE);
            }
        }
        ((TextView) findViewById(R.id.tv_price_after)).setTextColor(0xffffffff);
        ((TextView) findViewById(R.id.tv_price_before)).setTextColor(0xffffffff);
        ((TextView) findViewById(R.id.tv_name)).setTextColor(0xffffffff);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#E6E6E6"));
        ((TextView) findViewById(R.id.tv_start_time)).setTextColor(Color.parseColor("#E6E6E6"));
        findViewById(R.id.v_divide).setBackgroundColor(Color.parseColor("#E6E6E6"));
        ((TextView) findViewById(R.id.tv_end_time)).setTextColor(Color.parseColor("#E6E6E6"));
        ((TextView) findViewById(R.id.tv_final_time)).setTextColor(Color.parseColor("#E6E6E6"));
        switch (mFavDYCharge.getConfig_type()) {
            case "尊享":
                ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.mipmap.bg_zx);
                ((ImageView) findViewById(R.id.iv_config_tag)).setImageResource(R.mipmap.img_sign_zx);
                ((TextView) findViewById(R.id.tv_price_after)).setTextColor(Color.parseColor("#F1D7B8"));
                ((TextView) findViewById(R.id.tv_price_before)).setTextColor(Color.parseColor("#A28F77"));
                ((TextView) findViewById(R.id.tv_name)).setTextColor(Color.parseColor("#F1D7B8"));
                ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#A28F77"));
                ((TextView) findViewById(R.id.tv_start_time)).setTextColor(Color.parseColor("#A28F77"));
                findViewById(R.id.v_divide).setBackgroundColor(Color.parseColor("#A28F77"));
                ((TextView) findViewById(R.id.tv_end_time)).setTextColor(Color.parseColor("#A28F77"));
                ((TextView) findViewById(R.id.tv_final_time)).setTextColor(Color.parseColor("#A28F77"));
                break;
            case "标准":
                ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.mipmap.bg_tandard);
                ((ImageView) findViewById(R.id.iv_config_tag)).setImageResource(R.mipmap.img_sign_tandard);
                break;
            case "高级":
                ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.mipmap.bg_gj);
                ((ImageView) findViewById(R.id.iv_config_tag)).setImageResource(R.mipmap.img_sign_gj);
                break;
            // Any unrecognised tier uses green text, the default background, and no tier tag.
            default:
                ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#2A8672"));
                ((TextView) findViewById(R.id.tv_start_time)).setTextColor(Color.parseColor("#2A8672"));
                findViewById(R.id.v_divide).setBackgroundColor(Color.parseColor("#2A8672"));
                ((TextView) findViewById(R.id.tv_end_time)).setTextColor(Color.parseColor("#2A8672"));
                ((TextView) findViewById(R.id.tv_final_time)).setTextColor(Color.parseColor("#2A8672"));
                ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.mipmap.bg_moren_dy);
                ((ImageView) findViewById(R.id.iv_config_tag)).setVisibility(View.GONE);
                break;
        }
        ((TextView) findViewById(R.id.tv_start_time)).setText(mFavDYCharge.getStart_time());
        ((TextView) findViewById(R.id.tv_end_time)).setText(mFavDYCharge.getEnd_time());
        ((TextView) findViewById(R.id.tv_final_time)).setText("有效期" + mFavDYCharge.getSubscribe_days() + "天");
        // The full-day window 0:00–23:59 is shown as "不限时段" on its own, with the divider and end
        // time hidden.
        if (mFavDYCharge.getStart_time().equals("0:00") && mFavDYCharge.getEnd_time().equals("23:59")) {
            ((TextView) findViewById(R.id.tv_start_time)).setText("不限时段  ");
            ((TextView) findViewById(R.id.tv_end_time)).setText("");
            findViewById(R.id.v_divide).setVisibility(View.GONE);
            findViewById(R.id.tv_end_time).setVisibility(View.GONE);
        }
        // Click handling for the stepper and confirm button is routed to this activity's onClick.
        v_num_add = findViewById(R.id.v_num_add);
        v_num_add.setOnClickListener(this);
        v_num_minus = findViewById(R.id.v_num_minus);
        v_num_minus.setOnClickListener(this);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_num = findViewById(R.id.tv_num);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first for every click, before the checks below.
        super.onClick(v);
        if (v == v_num_add) {
            // Upper bound: adding at 5 does nothing.
            if (num == 5) {
                return;
            }
            num++;
            tv_num.setText("" + num);
        } else if (v == v_num_minus) {
            // Lower bound: subtracting at 1 does nothing.
            if (num == 1) {
                return;
            }
            num--;
            tv_num.setText("" + num);
        } else if (v == tv_confirm) {
            // Paying needs the agreement flag; without it the user is sent to the agreement page,
            // and onResume refreshes the checkbox when they return.
            if (!SPUtil.isRechargeAgree()) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                ActivityUtils.startActivity(bundle, JAgreementActivity.class);
                return;
            }
            JDialogManager.showPayDialog(
                    JFavDYRechargeDetailActivity.this,
                    new PayDialog.CallBack() {
                        @Override
                        public void onClick(View view, PayWay way) {
                            // The quantity is read when the payment method is chosen, so it
                            // matches what the user set at that moment.
                            createOrder(mFavDYCharge, way, num);
                        }
                    },
                    mFavDYCharge.getSubscribe_name(),
                    JPersenter.mAccount,
                    calcTotalMoney(mFavDYCharge.getSubscribe_price(), num)
            );
        }
    }

    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("商品详情", Color.BLACK);
        // A custom back view replaces the header's left side, and tapping it finishes this
        // activity.
        View backView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JFavDYRechargeDetailActivity.this);
            }
        });

        baseHeadView.setLayoutLeftView(backView);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ImageView) findViewById(R.id.iv_agreement_select)).setImageResource(SPUtil.isRechargeAgree() ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
    }

    @Override
    protected void initData() {
        // Requests the package detail by id; the result arrives in getFavDYDetailSuccess.
        getFavDYChargeDetail(mFavDYCharge.getId());

    }

    @Override
    public void getFavDYDetailSuccess(String data) {
        // The returned text replaces the remark set in initView, in the scrollable tv_info.
        super.getFavDYDetailSuccess(data);
        Timber.i("getFavDYDetailSuccess:" + data);
        ((TextView) findViewById(R.id.tv_info)).setText(data);
    }
}

/*
 * Shows one recharge package passed in through the intent, lets the user choose a quantity from 1
 * to 5, and starts payment for it. initViews loads the package, then initView fills the price,
 * time-window and style widgets and binds the buttons. The agreement checkbox is not held in a
 * field: it is stored through SPUtil, is toggled by the icon and the agreement text, and is
 * reloaded in onResume. Confirm is blocked until that flag is set. After that it opens the pay
 * dialog, whose callback calls createOrder with the current quantity. The package description
 * arrives separately through getFavDetailSuccess after initData requests it by id.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.bean.FavCharge;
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

import java.util.Locale;

public class JFavRechargeDetailActivity extends JBaseRechargeActivity {
    /**
     * Package being shown, read from the "FavCharge" intent extra; may be null, in which case
     * initView stops before filling any package fields.
     */
    private FavCharge mFavCharge;
    /**
     * Quantity to buy, kept between 1 and 5 by onClick and passed to both calcTotalMoney and
     * createOrder.
     */
    private int num = 1;
    BaseHeadView baseHeadView;
    TextView tv_num;
    View v_num_minus, v_num_add, tv_confirm;

    @Override
    protected void initViews() {
        super.initViews();
        // The package must be read before initView runs, because initView returns early when it is
        // null.
        mFavCharge = (FavCharge) getIntentData("FavCharge");
        initBaseHead();
        // Resets any earlier immersion-bar state, uses dark status-bar icons for the light header,
        // and lets the library pad baseHeadView below the status bar.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        initView();

    }

    private void initView() {


        TextView tv_agreement = findViewById(R.id.tv_agreement);
        // Builds the agreement line from two parts; only the bracketed agreement title is coloured
        // and clickable, and it opens JAgreementActivity with type 3.
        SpanUtils.with(tv_agreement)
                .append("我已阅读并同意").append("《充值协议》")
                .setForegroundColor(getResources().getColor(R.color.colorAccent))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        ActivityUtils.startActivity(bundle, JAgreementActivity.class);
                    }
                }).create();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored agreement flag and redraws the checkbox from the new value; the
                // icon and the whole agreement text share this listener.
                boolean package_protocol = !SPUtil.isRechargeAgree();
                SPUtil.setIsRechargeAgree(package_protocol);
                ((ImageView) findViewById(R.id.iv_agreement_select)).setImageResource(package_protocol ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
            }
        };
        findViewById(R.id.iv_agreement_select).setOnClickListener(clickListener);
        tv_agreement.setOnClickListener(clickListener);

        // With no package, the quantity and confirm buttons are never bound and tv_num stays
        // unset.
        if (mFavCharge == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(mFavCharge.getTitle());
        ((TextView) findViewById(R.id.tv_name1)).setText(mFavCharge.getTitle());
        ((TextView) findViewById(R.id.tv_price_after)).setText("¥" + mFavCharge.getMoney());
        ((TextView) findViewById(R.id.tv_money1)).setText("¥" + mFavCharge.getMoney());
        ((TextView) findViewById(R.id.tv_title)).setText("总时长" + mFavCharge.getDuration() + "分钟");
        TextView priceBeforeView = (TextView) findViewById(R.id.tv_price_before);
        // A show_discount of "-1" means there is no discount, so the original (struck-through)
        // price is hidden.
        boolean hasDiscount = !mFavCharge.getShow_discount().equals("-1");
        priceBeforeView.setVisibility(hasDiscount ? View.VISIBLE : View.GONE);
        if (hasDiscount) {
            try {
                // The original price is money divided by "0." followed by the discount digits,
                // rounded up; for example money "80" with discount "8" gives 80 / 0.8 = 100, shown
                // as "¥100", and money "68" with discount "85" gives 80.
                String str = String.valueOf((int) Math.ceil(Float.parseFloat(mFavCharge.getMoney()) / Float.parseFloat("0." + mFavCharge.getShow_discount())));
                SpannableString priceBeforeVal = new SpannableString("¥" + str);
                // The strikethrough covers the whole string, including the currency sign.
                priceBeforeVal.setSpan(new StrikethroughSpan(), 0, priceBeforeVal.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                priceBeforeView.setText(priceBeforeVal);
            } catch (Exception e) {
                // If either value fails to parse, no made-up original price is shown; the view is
                // hidden instead.
                priceBeforeView.setVisibility(View.GONE);
            }
        }


        ((TextView) findViewById(R.id.tv_price_after)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_price_before)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_name)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#E6E6E6"));
        ((TextView) findViewById(R.id.tv_start_time)).setTextColor(Color.parseColor("#E6E6E6"));
        findViewById(R.id.v_divide).setBackgroundColor(Color.parseColor("#E6E6E6"));
        ((TextView) findViewById(R.id.tv_end_time)).setTextColor(Color.parseColor("#E6E6E6"));
        ((TextView) findViewById(R.id.tv_final_time)).setTextColor(Color.parseColor("#E6E6E6"));


        // Chooses the background, the tag image and the text colours by package style. White and
        // light-grey text is set just above as the base. Case 4 replaces all of these colours, the
        // default case only recolours the time rows, and cases 2 and 6 keep the base colours.
        switch (mFavCharge.getPackageConfig()) {

            // Style 2 swaps only the two images and keeps the base colours.
            case 2: {
                ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.mipmap.bg_tandard);

                ((ImageView) findViewById(R.id.iv_config_tag)).setImageResource(R.mipmap.img_sign_tandard);
                break;

            }
            // Style 4 uses gold text on its own background, with a darker gold for the secondary
            // text and the divider.
            case 4: {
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

            }
            case 6: {
                ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.mipmap.bg_gj);
                ((ImageView) findViewById(R.id.iv_config_tag)).setImageResource(R.mipmap.img_sign_gj);
                break;

            }
            // Any other style value uses the plain background, hides the tag image and keeps the
            // title and price text white.
            default: {

                ((ImageView) findViewById(R.id.iv_config_bg)).setImageResource(R.mipmap.bg_moren_tc);
                ((ImageView) findViewById(R.id.iv_config_tag)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#6A77A1"));
                ((TextView) findViewById(R.id.tv_start_time)).setTextColor(Color.parseColor("#6A77A1"));
                findViewById(R.id.v_divide).setBackgroundColor(Color.parseColor("#6A77A1"));
                ((TextView) findViewById(R.id.tv_end_time)).setTextColor(Color.parseColor("#6A77A1"));
                ((TextView) findViewById(R.id.tv_final_time)).setTextColor(Color.parseColor("#6A77A1"));
                break;

            }
        }

        ((TextView) findViewById(R.id.tv_start_time)).setText(String.format(Locale.CHINA, "%d:00", mFavCharge.getStartTime()));
        ((TextView) findViewById(R.id.tv_end_time)).setText(String.format(Locale.CHINA, "%s:59", mFavCharge.getEndTime()));
        ((TextView) findViewById(R.id.tv_final_time)).setText("有效期" + mFavCharge.getPackageTimeout() + "天");
        // A window from 0 to 23 covers the whole day, so it is shown as one "no time limit" label
        // instead of "0:00" to "23:59".
        if (mFavCharge.getStartTime() == 0 && mFavCharge.getEndTime() == 23) {
            ((TextView) findViewById(R.id.tv_start_time)).setText("不限时段");
            (findViewById(R.id.tv_end_time)).setVisibility(View.GONE);
            (findViewById(R.id.v_divide)).setVisibility(View.GONE);
        }

        // Quantity and confirm clicks go to this activity's onClick, so these fields must be set
        // before any of them can be compared there.
        v_num_add = findViewById(R.id.v_num_add);
        v_num_add.setOnClickListener(this);
        v_num_minus = findViewById(R.id.v_num_minus);
        v_num_minus.setOnClickListener(this);

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);


        tv_num = findViewById(R.id.tv_num);


    }

    /**
     * Handles the quantity stepper and confirm after the base class has seen the click; other
     * views fall through without effect.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == v_num_add) {
            // Upper bound of 5: a press at 5 does nothing, so num never goes above it.
            if (num == 5) {
                return;
            }
            num++;
            tv_num.setText(num + "");
        } else if (v == v_num_minus) {
            // Lower bound of 1: a press at 1 does nothing, so num never drops to zero.
            if (num == 1) {
                return;
            }
            num--;
            tv_num.setText(num + "");
        } else if (v == tv_confirm) {
            // Without stored consent, confirm opens the agreement page (type 3) and does not open
            // the pay dialog.
            if (!SPUtil.isRechargeAgree()) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                ActivityUtils.startActivity(bundle, JAgreementActivity.class);
                return;
            }

            // The dialog shows the title, the current account and the total for money times num as
            // worked out by calcTotalMoney; no order exists until a pay method is picked.
            JDialogManager.showPayDialog(this, new PayDialog.CallBack() {
                @Override
                public void onClick(View view, PayWay payWay) {
                    // Reads num when the pay way is chosen, so it uses the quantity shown at that
                    // moment.
                    createOrder(mFavCharge, payWay, num);
                }
            }, mFavCharge.getTitle(), JPersenter.mAccount, calcTotalMoney(mFavCharge.getMoney(), num));
        }
    }

    /**
     * Sets up the header with a black title, a back view that closes this activity, and no divider
     * line.
     */
    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("商品详情", Color.BLACK);
        View backView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JFavRechargeDetailActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(backView);
        baseHeadView.setHideDividingLine();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored agreement flag each time the screen comes back to the front,
        // updating both the inherited isAutoChange and the checkbox icon.
        isAutoChange = SPUtil.isRechargeAgree();
        ((ImageView) findViewById(R.id.iv_agreement_select)).setImageResource(SPUtil.isRechargeAgree() ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);

    }

    @Override
    protected void initData() {
        // Requests the package description by id, narrowed from its stored type to int; the reply
        // arrives in getFavDetailSuccess.
        getFavChargeDetail((int) mFavCharge.getId());
    }

    /**
     * Puts the returned description text in tv_info and makes it scroll inside its own bounds.
     */
    @Override
    public void getFavDetailSuccess(String mVal) {
        super.getFavDetailSuccess(mVal);
        ((TextView) findViewById(R.id.tv_info)).setText(mVal);
        ((TextView) findViewById(R.id.tv_info)).setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_fav_recharge_detail;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }
}

/*
 * Bottom popup that confirms a recharge order. It fills in goods name, account, balance and
 * amount, lets the user pick one of two pay options, and requires a persisted agreement flag
 * before paying. mCurrPayWay records the chosen option, and setSelect keeps the radio icons and
 * row backgrounds in step with it. Pay now either opens the agreement screen, when not yet agreed,
 * or reports the pay way to PayCallback and closes.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JAgreementActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.core.BottomPopupView;

public class JRechargeConfirmDialog extends BottomPopupView {
    private final String mGoodsName;
    private final String mAmount;
    private final String mAccount;
    private final int mBalance;
    private final PayCallback mCallback;
    /**
     * Starts as PayWay.ALiPay to match the initial setSelect on ll_ali in onCreate; the default
     * and that call must change together.
     */
    private PayWay mCurrPayWay = PayWay.ALiPay;

    public JRechargeConfirmDialog(Context context, String goodsName, String amount, String account, int balance, PayCallback callback) {
        super(context);
        mGoodsName = goodsName;
        mAmount = amount;
        mAccount = account;
        mBalance = balance;
        mCallback = callback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ((TextView)findViewById(R.id.tv_goods_name)).setText(mGoodsName);
        ((TextView)findViewById(R.id.tv_account)).setText(mAccount);
        ((TextView)findViewById(R.id.tv_balance)).setText(String.valueOf(mBalance));
        ((TextView)findViewById(R.id.tv_order_amount)).setText("¥ " + mAmount);

        // Closes without calling mCallback, so no payment is reported.
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                JRechargeConfirmDialog.this.dismiss();

            }
        });
        findViewById(R.id.ll_ali).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrPayWay = PayWay.ALiPay;
                setSelect(R.id.ll_ali, R.id.iv_ali_select);

            }
        });
        findViewById(R.id.ll_wx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrPayWay = PayWay.WeChatPay;
                setSelect(R.id.ll_wx, R.id.iv_wx_select);

            }
        });
        // Highlights the ll_ali row at startup so the visible choice matches the default
        // mCurrPayWay.
        setSelect(R.id.ll_ali, R.id.iv_ali_select);
        //我已阅读并同意《充值协议》
        TextView tvAgreement = (TextView)findViewById(R.id.tv_agreement);
        // The "《充值协议》" span opens JAgreementActivity with type 3, the same bundle the pay-now path
        // sends when agreement is missing.
        SpanUtils.with(tvAgreement).append("我已阅读并同意").append("《充值协议》").setForegroundColor(getResources().getColor(R.color.colorAccent))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        ActivityUtils.startActivity(bundle, JAgreementActivity.class);
                    }
                }).create();
        // The flag lives in SPUtil rather than a field, so it persists across dialogs. The
        // listener inverts the stored value and repaints iv_agreement_select to match. It is
        // attached to both the icon and the whole agreement text view.
        View.OnClickListener agreeClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean _isRechargeAgree = !SPUtil.isRechargeAgree();
                SPUtil.setIsRechargeAgree(_isRechargeAgree);
                ((ImageView)findViewById(R.id.iv_agreement_select)).setImageResource(_isRechargeAgree
                        ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
            }
        };
        findViewById(R.id.iv_agreement_select).setOnClickListener(agreeClickListener);
        tvAgreement.setOnClickListener(agreeClickListener);

        ((ImageView)findViewById(R.id.iv_agreement_select)).setImageResource(SPUtil.isRechargeAgree()
                ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
        // Reads the flag from SPUtil at tap time. If it is false, the agreement screen opens and
        // the dialog stays open. Otherwise the callback receives mCurrPayWay before dismiss().
        findViewById(R.id.tv_pay_now).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //先判断同意协议
                if (!SPUtil.isRechargeAgree()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    ActivityUtils.startActivity(bundle, JAgreementActivity.class);
                    return;
                }
                if (mCallback != null) {
                    mCallback.onPay(mCurrPayWay);
                }
                JRechargeConfirmDialog.this.dismiss();

            }
        });
    }

    /**
     * bg is the row to highlight and radio the icon to show. The resets are fixed to the two
     * options, so only these pairs fit. For example, setSelect(ll_wx, iv_wx_select) hides
     * iv_ali_select, shows iv_wx_select, grays ll_ali and highlights ll_wx.
     */
    private void setSelect(int bg, int radio) {
        findViewById(R.id.iv_ali_select).setVisibility(View.GONE);
        findViewById(R.id.iv_wx_select).setVisibility(View.GONE);

        (findViewById(radio)).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_ali).setBackgroundResource(R.drawable.bg_recharge_normal_gray);
        findViewById(R.id.ll_wx).setBackgroundResource(R.drawable.bg_recharge_normal_gray);
        findViewById(bg).setBackgroundResource(R.drawable.bg_j_recharge_select);
    }

    @Override
    protected int getImplLayoutId() {
        // XPopup inflates this layout as the popup body.
        return R.layout.dialog_recharge_confirm;
    }

    public interface PayCallback {
        void onPay(PayWay payWay);
    }
}

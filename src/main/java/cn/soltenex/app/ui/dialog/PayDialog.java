/*
 * Shows a bottom sheet for picking a payment method (Alipay, WeChat Pay or QQ Pay), with the payee
 * name, account and amount filled into three text views. Tapping a method row records it in
 * mCurrent and redraws the selection through setSelect. Confirm dismisses and hands mCurrent to
 * the CallBack.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

import com.pellerel.xframe.pay.PayWay;

public class PayDialog extends DialogUtil.BottomDialog {

    /**
     * Starts as ALiPay, so confirming without tapping any row reports Alipay; no row highlight is
     * applied until setSelect runs.
     */
    PayWay mCurrent = PayWay.ALiPay;
    String name;
    String account;
    String money;
    Context mContext;

    public PayDialog(Context mContext, String name, String account, String money) {
        super(mContext, R.layout.dialog_pay);
        this.name = name;
        this.account = account;
        this.money = money;
        this.mContext = mContext;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.v_close).setOnClickListener(v -> dismiss());

        findViewById(R.id.ll_ali).setOnClickListener(v -> {
            mCurrent = PayWay.ALiPay;
            setSelect(v.getId(), R.id.iv_ali_select);
        });
        findViewById(R.id.ll_wx).setOnClickListener(v -> {
            mCurrent = PayWay.WeChatPay;
            setSelect(v.getId(), R.id.iv_wx_select);
        });
        findViewById(R.id.ll_qq).setOnClickListener(v -> {
            mCurrent = PayWay.QqPay;
            setSelect(v.getId(), R.id.iv_qq_select);
        });
        ((TextView) findViewById(R.id.tv1)).setText(name);
        ((TextView) findViewById(R.id.tv2)).setText(account);
        ((TextView) findViewById(R.id.tv3)).setText("¥ " + money);

        // The View passed to the CallBack is the confirm view, not the chosen method row.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) mCallBack.onClick(v, mCurrent);
        });
    }


    /**
     * Hides all three check images and resets all three row backgrounds before marking the chosen
     * pair, so exactly one row looks selected whatever was chosen before; e.g. tapping ll_wx shows
     * only iv_wx_select and gives only ll_wx the select background.
     */
    private void setSelect(int parentId, int imgId) {
        findViewById(R.id.iv_ali_select).setVisibility(View.GONE);
        findViewById(R.id.iv_wx_select).setVisibility(View.GONE);
        findViewById(R.id.iv_qq_select).setVisibility(View.GONE);
        findViewById(imgId).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_ali).setBackgroundResource(R.drawable.bg_recharge_normal);
        findViewById(R.id.ll_wx).setBackgroundResource(R.drawable.bg_recharge_normal);
        findViewById(R.id.ll_qq).setBackgroundResource(R.drawable.bg_recharge_normal);
        findViewById(parentId).setBackgroundResource(R.drawable.bg_j_recharge_select);
    }

    CallBack mCallBack;

    public PayDialog setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
        return this;
    }

    public interface CallBack {
        void onClick(View view, PayWay type);
    }
}

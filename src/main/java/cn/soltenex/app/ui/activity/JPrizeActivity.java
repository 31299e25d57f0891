/*
 * Shows one prize passed in by intent and lets the user redeem it for points. beForeSetContentView
 * takes the Prize before any view exists. initViews fills the detail views and styles the submit
 * button from the stock count and the shared points balance on JiLibApplication.mJPresenter.
 * onResume shows the shipping-address block only for physical prizes (type 1) and fills it from a
 * local JSON file. Tapping submit validates, asks for confirmation and calls exchangePrize;
 * exchangePrizeSuccess shows the server message and closes the screen on return code 0.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Address;
import cn.soltenex.android.bean.ExchangeOrder;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.Prize;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseExchangeActivity;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.TipDialog;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.FileUtil;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.List;

public class JPrizeActivity extends JBaseExchangeActivity {

    BaseHeadView baseHeadView;

    TextView tv_submit;

    /**
     * Every later method dereferences this prize, so it must be set in beForeSetContentView before
     * initViews or onResume run.
     */
    Prize mPrize;

    /**
     * Filled from the saved address in onResume and read back on submit as the contact data sent
     * with the exchange.
     */
    TextView tv_address_name,
            tv_address_phone,
            tv_address_str;


    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // Reads the extra under the key "date"; this runs before the layout is set, so the prize
        // is ready when views are bound.
        mPrize = (Prize) getIntentData("date");
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_prize;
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

    @Override
    protected void initData() {


    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        // Dark status-bar icons, and titleBar offsets the head view so it sits below the status
        // bar.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        tv_submit = findViewById(R.id.tv_submit);

        tv_address_str = findViewById(R.id.tv_address_str);
        tv_address_phone = findViewById(R.id.tv_address_phone);
        tv_address_name = findViewById(R.id.tv_address_name);

        Glide.with(this)
                .load(mPrize.getPic())
                .apply(JiLibApplication.mGildOptions)
                .into((ImageView) findViewById(R.id.iv_icon));
        ((TextView) findViewById(R.id.tv_name)).setText(mPrize.getTitle());
        ((TextView) findViewById(R.id.tv_point)).setText("" + mPrize.getIntegral());

        ((TextView) findViewById(R.id.tv_inventory)).setText("库存" + mPrize.getInventory());

        ((TextView) findViewById(R.id.tv_dsc)).setText(mPrize.getDsc());


        if (mPrize.getInventory() == 0) {
            //库存为0，不能点击，显示
            tv_submit.setClickable(false);
            tv_submit.setText("售罄");
            tv_submit.setTextColor(Color.parseColor("#1D212A"));
            tv_submit.setBackgroundResource(R.drawable.c100_ffdaa1);
        } else {
            tv_submit.setClickable(true);
            //可点击，点击后先检测积分
            tv_submit.setText("兑换");

            // This only picks the button style; with 80 points for a 100-point prize the button
            // still gets the dimmer style, and a tap leads to the shortage tip.
            if (JiLibApplication.mJPresenter.mIntegral < mPrize.getIntegral()) {
                tv_submit.setTextColor(Color.parseColor("#1D212A"));
                tv_submit.setBackgroundResource(R.drawable.c100_ffdaa1);
            } else {
                tv_submit.setTextColor(Color.parseColor("#000000"));
                tv_submit.setBackgroundResource(R.drawable.c100_ff7f0e_ffb940);
            }

        }

        tv_submit.setOnClickListener(this);
    }


    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("礼品详情", Color.BLACK);
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JPrizeActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setHideDividingLine();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit button is handled here; other clicks stop after the base class handling.
        if (v == tv_submit) {
            //兑换奖品
            if (JiLibApplication.mJPresenter.mIntegral >= mPrize.getIntegral()) {
                String name = tv_address_name.getText().toString().trim();
                String phone = tv_address_phone.getText().toString().trim();
                String add = tv_address_str.getText().toString().trim();
                // Contact fields are required only for physical prizes; other types still send
                // whatever the hidden fields hold, possibly empty strings.
                if(mPrize.getType() == 1){
                    //实物
                    if(name.isEmpty()){
                        toastMsg("请填写联系人");
                        return;
                    }
                    // Only emptiness and length are checked: a 10-character entry is rejected, and
                    // any 11 or more characters pass, digits or not.
                    if(phone.isEmpty() || phone.length() < 11){
                        toastMsg("请填写正确手机号");
                        return;
                    }
                    if(add.isEmpty()){
                        toastMsg("请填写收货地址");
                        return;
                    }
                }
                // Cancelling closes the dialog and changes nothing.
                JDialogManager.showConfirmDialog(this, "温馨提示",
                        "是否继续兑换？", "兑换", "再想想", new ConfirmDialog.CallBack() {
                            @Override
                            public void onConfirm() {
                                showProgress("", false);
                                // Arguments go in the order phone, address, name, prize id; the
                                // progress shown above is dismissed in exchangePrizeSuccess.
                                exchangePrize(phone, add, name, mPrize.getId());

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

            } else {
                JDialogManager.showTipDialog(this, "温馨提示", "亲，您的积分不足以兑换此奖品哦！", "确定", null);


            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on every resume, so the address block reflects the file's current content when
        // the user returns from the address screen.
        if (mPrize.getType() != 1) {
            findViewById(R.id.group_address).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_address).setVisibility(View.VISIBLE);
            findViewById(R.id.cl_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(JAddressActivity.class);
                }
            });


            Gson gson = new Gson();
            // An empty trimmed file means no saved address, which shows the tip instead of the
            // details.
            String daJson = FileUtil.readText("address_config.txt").trim();
            Logger.e("本地json:" + daJson);
            if (!daJson.isEmpty()) {

                findViewById(R.id.group_address_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_address_tip).setVisibility(View.GONE);

                Type typeToken = new TypeToken<Address>() {
                }.getType();
                // The JSON is parsed into a single Address whose address, phone and name fill the
                // three fields.
                Address dataBean = gson.fromJson(daJson, typeToken);
                tv_address_str.setText(dataBean.getAddress());
                tv_address_phone.setText(dataBean.getPhone());
                tv_address_name.setText(dataBean.getName());

            } else {

                findViewById(R.id.group_address_detail).setVisibility(View.GONE);
                findViewById(R.id.tv_address_tip).setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Prize lists are not used on this screen.
     */
    @Override
    public void getPrizeSuccess(List<Prize> prize) {

    }

    @Override
    public void exchangePrizeSuccess(HttpResult result) {
        dismissProgress();
        JDialogManager.showTipDialog(this, "温馨提示", result.getMessage(),
                "确定", new TipDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        // Any non-zero code leaves the screen open after the dialog; the message
                        // is shown either way.
                        if (result.getRetcode() == 0) {
                            onBackPressed();
                        }
                    }
                });
    }

    @Override
    public void getExchangeOrderSuccess(HttpResult<List<ExchangeOrder>> orderListBeanHttpResult) {

    }
}

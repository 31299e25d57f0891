/*
 * Shows one recharge order. The summary row arrives in the launching intent under "data", and the
 * timestamps come from a follow-up request. beForeSetContentView creates the presenter and reads
 * that row. initViews binds the text views and fills them from the row; it closes the screen if
 * the row is missing. initData shows a progress dialog and asks the presenter for the order's
 * detail by id. getOrderDetailSuccess then dismisses the dialog and fills the transaction id and
 * the three times, so those four views stay blank until that callback arrives.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.IntegralOrderResult;
import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.android.bean.response.ResOrderDetail;
import cn.soltenex.android.presenter.OrderPresenter;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

import java.util.List;

import timber.log.Timber;

public class JOrderDetailActivity extends JCommonActivity implements JiContract.IOrderView {
    BaseHeadView baseHeadView;
    /**
     * Created in beForeSetContentView and handed to the base class through getBasePresenter.
     */
    private OrderPresenter mOrderPresenter;

    private TextView tv_plant;
    private TextView tv_state;
    private TextView tv_order_name;
    private TextView tv_account;
    private TextView tv_server;
    private TextView tv_value;
    private TextView tv_coupon;
    private TextView tv_orderId;
    private TextView tv_trxId;
    private TextView tv_orderTime;
    private TextView tv_payTime;
    private TextView tv_toAccountTime;

    /**
     * Row picked in the order list; it supplies every field filled in initViews and the order id
     * for the detail request.
     */
    private ResItemOrder mItemOrder;

    @Override
    protected BasePresenter getBasePresenter() {
        // Null until beForeSetContentView has run.
        return mOrderPresenter;
    }

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        mOrderPresenter = new OrderPresenter(this);
        // Same "data" key that JOrderListActivity puts into the bundle when a recharge row is
        // clicked.
        mItemOrder = (ResItemOrder)getIntentData("data");
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();


        //沉浸状态栏
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();

        tv_plant=(TextView)findViewById(R.id.tv_plant);
        tv_state=(TextView)findViewById(R.id.tv_state);
        tv_order_name=(TextView)findViewById(R.id.tv_order_name);
        tv_account=(TextView)findViewById(R.id.tv_account);
        tv_server=(TextView)findViewById(R.id.tv_server);
        tv_value=(TextView)findViewById(R.id.tv_value);
        tv_coupon=(TextView)findViewById(R.id.tv_coupon);
        tv_orderId=(TextView)findViewById(R.id.tv_orderId);
        tv_trxId=(TextView)findViewById(R.id.tv_trxId);
        tv_orderTime=(TextView)findViewById(R.id.tv_orderTime);
        tv_payTime=(TextView)findViewById(R.id.tv_payTime);
        tv_toAccountTime=(TextView)findViewById(R.id.tv_toAccountTime);

        // Without the row nothing can be shown, so the screen toasts and closes before any of its
        // fields are read.
        if(mItemOrder==null){
            toastMsg("订单数据错误");
            finish();
            return;
        }
        //充值方式 1.qq充值，4.支付宝，5.微信
        String plant="";
        // Only codes "1", "4" and "5" have a label; any other code leaves the platform text empty.
        switch (mItemOrder.getRechargeWay()){
            case "1":
                plant="QQ充值";
                break;
            case "4":
                plant="支付宝充值";
                break;
            case "5":
                plant="微信充值";
                break;
            default:
                break;
        }
        tv_plant.setText(plant);

        // 支付状态
        String state="";
        // States "1" to "4" map to pending, failed, succeeded and credited; anything else shows an
        // empty state.
        switch (mItemOrder.getPayState()){
            case "1":
                state="待支付";
                break;
            case "2":
                state="支付失败";
                break;
            case "3":
                state="支付成功";
                break;
            case "4":
                state="已到账";
                break;
            default:
                break;
        }
        tv_state.setText(state);
        tv_order_name.setText(mItemOrder.getOrderTitle());


        String account = mItemOrder.getAccountName();
        // Accounts of 11 or more characters keep the first three and everything from index 7, so
        // "abcdefghijk" shows as "abc****hijk"; shorter accounts are shown unchanged.
        if (account.length() >= 11) {
            //账号
            account = account.substring(0, 3) + "****" + account.substring(7,account.length());
        }

        tv_account.setText("充值账号："+account);
        tv_server.setText(mItemOrder.getNickName());
        // The amount gets a yuan-sign prefix, and the coupon count gets the point-unit suffix.
        tv_value.setText("¥ "+mItemOrder.getRechargeValue());
        tv_coupon.setText(mItemOrder.getRechargeCoupon()+"极云点");
        tv_orderId.setText(mItemOrder.getOrderId());
    }

    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("订单详情", Color.parseColor("#000000"));
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                onBackPressed();
            }

            @Override
            public void onBtnRight() {

            }
        });
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void initData() {
        showProgress("正在获取..",true);
        // Only the transaction id and the three timestamps come from this response; the rest was
        // already filled from the row.
        mOrderPresenter.getOrderDetail(mItemOrder.getOrderId());
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_order_detail;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    /**
     * The list and integral callbacks belong to the shared order contract; this screen acts only
     * on the detail result.
     */
    @Override
    public void getOrderListSuccess(List<ResItemOrder> list) {

    }

    @Override
    public void getOrderDetailSuccess(ResOrderDetail json) {

        Gson gson=new GsonBuilder().create();

        // Logs the whole response as JSON at debug level.
        Timber.d(gson.toJson(json));

        // Closes the progress dialog opened in initData before filling the remaining fields.
        dismissProgress();
        tv_trxId.setText(json.getTrxId());
        tv_orderTime.setText(json.getOrderTime());
        tv_payTime.setText(json.getPayTime());
        tv_toAccountTime.setText(json.getToAccountTime());
    }

    @Override
    public void orderFail(String error) {

    }

    @Override
    public void getIntegralOrderSuccess(IntegralOrderResult json) {

    }

}

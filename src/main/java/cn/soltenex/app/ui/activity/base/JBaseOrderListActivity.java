/*
 * Base activity for order list screens. It creates an OrderPresenter bound to this view in
 * beForeSetContentView, before the layout is set, and holds lists for regular and integral orders.
 * The four IOrderView callbacks are empty, so each subclass overrides only the replies it needs.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.IntegralOrder;
import cn.soltenex.android.bean.IntegralOrderResult;
import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.android.bean.response.ResOrderDetail;
import cn.soltenex.android.presenter.OrderPresenter;
import cn.soltenex.app.ui.activity.JCommonActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class JBaseOrderListActivity extends JCommonActivity implements JiContract.IOrderView {
    /**
     * Both lists start empty rather than null.
     */
    protected List<ResItemOrder> mOrders = new ArrayList<>();
    protected List<IntegralOrder> mIntegralOrders = new ArrayList<>();
    protected OrderPresenter mOrderPresenter;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        mOrderPresenter = new OrderPresenter(this);
    }

    @Override
    public void getOrderListSuccess(List<ResItemOrder> result) {

    }

    @Override
    public void getOrderDetailSuccess(ResOrderDetail result) {

    }

    @Override
    public void getIntegralOrderSuccess(IntegralOrderResult result) {

    }

    @Override
    public void orderFail(String msg) {

    }
}

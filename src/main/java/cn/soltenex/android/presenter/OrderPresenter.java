/*
 * Presenter for order screens: paged order lists, integral orders and single order details are
 * requested through JiModel and delivered to the order view by API id (7, 8, 84). Every failure,
 * whatever the API id, ends in the view's orderFail with the exception message. For a message
 * error this is the server message, with a retry hint appended when code 505 triggered a token
 * refresh.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IntegralOrderResult;
import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.android.bean.response.ResOrderDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderPresenter extends JiHttpPresenter{
    JiContract.IOrderView mIOrderView;

    public OrderPresenter(JiContract.IOrderView orderView) {
        super(orderView);
        mIOrderView=orderView;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    public void getOrderList(int page,int limit){
        mModel.getOrderList(page,limit);
    }

    public void getIntegralOrder(int page,int limit){
        mModel.getIntegralOrder(page,limit);
    }

    @Override
    public void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object obj) {
        switch (apiId){
            case 7:{ // order list
                // Unchecked cast; the result is taken to be a non-null list, since size() is
                // called on it.
                List<ResItemOrder> list= (List<ResItemOrder>) ((HttpResult)obj).getResult();
                // a single entry without nick name stands for an empty list
                if (list.size()==1&& list.get(0).getNickName()==null){
                    // Example: a result of one entry whose nick name is null becomes an empty list
                    // before it reaches the view.
                    list=new ArrayList<>();
                }
                mIOrderView.getOrderListSuccess(list);

            }
            break;

            // The braces on cases 7 and 8 scope their locals, so case 84 can declare its own
            // variable named result.
            case 8:{ // order detail
                ResOrderDetail result= (ResOrderDetail) ((HttpResult)obj).getResult();
                mIOrderView.getOrderDetailSuccess(result);
            }
            break;
            case 84: // integral orders
                IntegralOrderResult result= (IntegralOrderResult) ((HttpResult)obj).getResult();
                mIOrderView.getIntegralOrderSuccess(result);
                break;
        }
    }
    public void getOrderDetail(String orderId){
        mModel.getOrderDetail(orderId);
    }

    @Override
    public void onHttpErrorMsg(int apiId, HashMap request, Throwable e, Object http) {
        super.onHttpErrorMsg(apiId, request, e, http);
        // Runs for every API id, so the view cannot tell from this call which request failed.
        mIOrderView.orderFail(e.getMessage());
    }

    @Override
    public void onHttpErrorData(int apiId, HashMap request, Throwable e) {
        super.onHttpErrorData(apiId, request, e);
        mIOrderView.orderFail(e.getMessage());
    }

    @Override
    public void onHttpError(int apiId, HashMap request, Throwable e) {
        super.onHttpError(apiId, request, e);
        mIOrderView.orderFail(e.getMessage());
    }
}

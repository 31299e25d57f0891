/*
 * Binds ResItemOrder payment records to list_item_order_jy_point rows. Each row shows a
 * payment-channel icon, a status label, the order title, the amount and the coupon value, all
 * taken from string codes and fields on the item.
 */
package cn.soltenex.app.ui.adapter;

import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JOrderListAdapter extends BaseQuickAdapter<ResItemOrder, BaseViewHolder> {
    public JOrderListAdapter(List<ResItemOrder> orderList) {
        super(R.layout.list_item_order_jy_point, orderList);
    }

    @Override
    protected void convert(BaseViewHolder holder, ResItemOrder item) {
        // A null item binds nothing, so the row keeps whatever it showed before.
        if (item == null) {
            return;
        }
        int defaultLogo = R.mipmap.ic_order_wx;
        // Channel codes 1, 4 and 5 pick their icons. Any other code keeps the default icon set
        // above, which is the same one used for 5.
        switch (item.getRechargeWay()){
            case "1":
                defaultLogo = R.mipmap.order_qq;
                break;
            case "4":
                defaultLogo = R.mipmap.ic_order_ali;
                break;
            case "5":
                defaultLogo = R.mipmap.ic_order_wx;
                break;
        }
        holder.setImageResource(R.id.iv_plant, defaultLogo);
        String state = "";
        // Status codes other than 1 to 4 show an empty status text.
        switch (item.getPayState()){
            case "1"://1待支付 2支付失败 3支付成功 4已到账
                state = "待支付";
                break;
            case "2":
                state = "支付失败";
                break;
            case "3":
                state = "支付成功";
                break;
            case "4":
                state = "已到账";
                break;
        }
        holder.setText(R.id.tv_state, state);
        holder.setText(R.id.tv_order_name, item.getOrderTitle());
        holder.setText(R.id.tv_value, "¥ " + item.getRechargeValue());
        holder.setText(R.id.tv_coupon, item.getRechargeCoupon() + "极云点");
    }
}

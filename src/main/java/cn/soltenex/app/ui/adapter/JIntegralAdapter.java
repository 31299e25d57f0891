/*
 * Shows points-history rows with time, title and points change, and colors the change by its sign.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;

import cn.soltenex.android.bean.IntegralOrder;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JIntegralAdapter extends BaseQuickAdapter<IntegralOrder, BaseViewHolder> {
    public JIntegralAdapter(List<IntegralOrder> data) {
        super(R.layout.list_item_j_integral_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralOrder item) {
        helper.setText(R.id.tv_time, item.getChangeTime());
        helper.setText(R.id.tv_content, item.getTitle());
        helper.setText(R.id.tv_integral, item.getIntegral());
        // A minus sign anywhere in the points text marks a deduction and turns it red. Everything
        // else, including zero, is green.
        if (item.getIntegral().contains("-")) {
            helper.setTextColor(R.id.tv_integral, Color.parseColor("#E43030"));
        } else {
            helper.setTextColor(R.id.tv_integral, Color.parseColor("#20FF69"));
        }
    }
}

/*
 * Shows the user's exchange records in a list. initViews sets up the head bar and a RecyclerView
 * whose adapter reads mOrders. initData calls getExchangeOrder, and its callback
 * getExchangeOrderSuccess refills mOrders and refreshes the adapter. Rows for physical items show
 * delivery details and a copy button, which puts that row's courier number on the system
 * clipboard. An empty view with a tip appears while the list has no rows.
 */
package cn.soltenex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.ExchangeOrder;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseExchangeActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class JExchangeOrderActivity extends JBaseExchangeActivity {

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_exchange_order;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    BaseHeadView baseHeadView;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        initRecycler();
        ImmersionBar.with(this).reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("兑换记录",0xFF000000);

        View leftButton = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(JExchangeOrderActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftButton);
        baseHeadView.setHideDividingLine();

        // Logs the head bar's height once layout has run; post is used because getHeight returns 0
        // before the view is measured.
        baseHeadView.post(new Runnable() {
            @Override
            public void run() {
                Timber.i("baseHeadView:"+baseHeadView.getHeight());
            }
        });
    }


    /**
     * Rows read by the adapter and by the copy click handler, which indexes this list with the
     * clicked position; only getExchangeOrderSuccess fills it.
     */
    List<ExchangeOrder> mOrders  = new ArrayList<>();
    BaseQuickAdapter<ExchangeOrder,BaseViewHolder> mAdapter;
    protected void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new BaseQuickAdapter<ExchangeOrder, BaseViewHolder>(R.layout.list_item_j_exchange_order,mOrders) {
            @Override
            protected void convert(BaseViewHolder helper, ExchangeOrder item) {
                //商品名
                helper.setText(R.id.tv_prize_name,item.getTitle());
                //创建时间
                helper.setText(R.id.tv_time,item.getCreteTime());

                View llExpress = helper.getView(R.id.ll_express);
                View tvNoExpress = helper.getView(R.id.tv_no_express);
                TextView tvCopy = helper.getView(R.id.tv_copy);
                // Registers tv_copy so that taps reach the item-child listener set below; this
                // happens for every row, physical or not.
                helper.addOnClickListener(R.id.tv_copy);

                //1为实物
                if(item.getType()==1){
                    tvCopy.setVisibility(View.VISIBLE);
                    tvNoExpress.setVisibility(View.GONE);
                    llExpress.setVisibility(View.VISIBLE);
                    //电话
                    helper.setText(R.id.tv_phone,item.getConsigneePhone());
                    //姓名
                    helper.setText(R.id.tv_name,item.getConsigneeName());
                    //地址
                    helper.setText(R.id.tv_address,item.getConsigneeAdd());

                    // A fill value of 1 shows the courier number with the courier in brackets, so
                    // number 123 with courier X renders as 123(X). Otherwise the message is shown
                    // in that slot, and the copy button is greyed out and made unclickable.
                    if(item.getFill()==1){
                        helper.setText(R.id.tv_num,item.getCourierNumber()+"("+item.getCourier()+")");
                        //物流单号
                        if(item.getCourierNumber().isEmpty()){
                            // An empty courier number hides the copy button, leaving nothing to
                            // copy.
                            tvCopy.setVisibility(View.GONE);
                        }else{
                            tvCopy.setVisibility(View.VISIBLE);
                        }
                        tvCopy.setClickable(true);
                        tvCopy.setTextColor(getResources().getColor(R.color.colorAccent));
                        tvCopy.setBackgroundResource(R.drawable.bg_btn_login_out);
                    }
                    else{
                        helper.setText(R.id.tv_num,item.getMessage());

                        // Grey text and a different background mark the button as inactive while
                        // no courier details are filled in.
                        tvCopy.setClickable(false);
                        tvCopy.setTextColor(Color.parseColor("#BABDC7"));
                        tvCopy.setBackgroundResource(R.drawable.shape_edit_refund_ok);
                    }
                }else{
                    tvCopy.setVisibility(View.GONE);
                    tvNoExpress.setVisibility(View.VISIBLE);
                    llExpress.setVisibility(View.GONE);
                }
            }
        };
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position indexes mOrders directly. tv_copy is the only registered
                // child view, so every call here copies that row's courier number.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clipboard.setPrimaryClip(ClipData.newPlainText("text", mOrders.get(position).getCourierNumber()));
                toastMsg("已复制订单号到剪切板");
            }
        });
        // The adapter shows this view while mOrders has no rows, which stays the case if the
        // server returns an empty or null result.
        View emptyView = View.inflate(this, R.layout.list_empty, null);
        ImageView iv_icon = emptyView.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.mipmap.ubt_item_empty);

        TextView tv_tip = (TextView) emptyView.findViewById(R.id.tv_tip);
        tv_tip.setText("您还未使用积分兑换过礼品！");
        tv_tip.setTextColor(Color.parseColor("#6182AC"));


        mAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(mAdapter);
        recyclerView.setBackgroundColor(Color.parseColor("#FAFAFA"));


    }

    @Override
    protected void initData() {
        getExchangeOrder();
    }


    @Override
    public void getExchangeOrderSuccess(HttpResult<List<ExchangeOrder>> response) {
        // A null, result-less or empty response leaves the current rows untouched, so an empty
        // reply never wipes a list that was already loaded.
        if(response!=null&&response.getResult()!=null&& response.getResult().size()>0){
            mOrders.clear();
            mOrders.addAll(response.getResult());
            mAdapter.notifyDataSetChanged();
        }
    }
}

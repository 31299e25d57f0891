/*
 * Shows a points-exchange page: the user's current points, a points explanation, links to the
 * address and order screens, and a two-column grid of prizes. On view creation the grid is built
 * and any cached prizes are shown straight away, so something appears before the network answers.
 * fetchData and onResume send requests through mJHttpPresenter, and the replies come back through
 * onHttpSuccess, which routes them by request code. Fresh prize data replaces the shared mPrizes
 * list and is written back to JMallCacheStore.
 */
package cn.soltenex.app.ui.fragment.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.ExchangeOrder;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.PointHelpIntroduce;
import cn.soltenex.android.bean.Prize;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JAddressActivity;
import cn.soltenex.app.ui.activity.JExchangeOrderActivity;
import cn.soltenex.app.ui.activity.JPrizeActivity;
import cn.soltenex.app.util.JMallCacheStore;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellerel.xframe.common.widget.GridItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class JExchangeListPage extends JBaseRechargePage {

    private RecyclerView rv_prize;

    private BaseQuickAdapter<Prize, BaseViewHolder> mAdapter;

    /**
     * The adapter reads this exact list, so every update clears and refills it in place and then
     * notifies the adapter; it is never reassigned.
     */
    private List<Prize> mPrizes = new ArrayList<>();

    TextView tv_point;//用户积分
    TextView tv_tip;//积分说明

    public static JExchangeListPage newInstance(boolean enableTabJump) {
        JExchangeListPage jCouponPage = new JExchangeListPage();

        Bundle bundle = new Bundle();
        bundle.putBoolean("enableTabJump", enableTabJump);

        jCouponPage.setArguments(bundle);

        return jCouponPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so the superclass never sees saved state.
        super.onCreate(null);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key means true; with no arguments at all, mEnableTabJump keeps its
            // inherited value.
            mEnableTabJump = args.getBoolean("enableTabJump", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRechargePageTabs(3);

        initRecycler();

        view.findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(JAddressActivity.class);
            }
        });

        view.findViewById(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(JExchangeOrderActivity.class);
            }
        });

        tv_point = view.findViewById(R.id.tv_point);
        tv_tip = view.findViewById(R.id.tv_tip);

        // Must run after initRecycler, because it calls mAdapter.notifyDataSetChanged().
        renderCachedPrizesIfAny();
    }

    /** 从本地缓存恢复奖品列表—— */
    private void renderCachedPrizesIfAny() {
        List<Prize> cached = JMallCacheStore.loadPrizes();
        // loadPrizes must return a non-null list; an empty cache leaves the list untouched instead
        // of clearing it.
        if (!cached.isEmpty()) {
            mPrizes.clear();
            mPrizes.addAll(cached);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the points already held by the presenter before any reply arrives; adding "" turns
        // a value such as 120 into the text "120". This needs tv_point, which is set in
        // onViewCreated.
        tv_point.setText(JiLibApplication.mJPresenter.mIntegral + "");
        getPointTimeOut();
    }

    public void getPointTimeOutSuccess(PointHelpIntroduce body) {
        // A reply that comes after the view is gone, or that has no body, is ignored rather than
        // causing a crash.
        if (tv_tip != null && body != null) {
            tv_tip.setText("当前积分\n" + body.getContent());
        }
    }

    /** 初始化RecyclerView */
    private void initRecycler() {
        // getView() is non-null here only because this is called from onViewCreated.
        rv_prize = getView().findViewById(R.id.rv_prize);

        rv_prize.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv_prize.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The second call wins, so the final layer type is hardware.
        rv_prize.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_prize.setHasFixedSize(true);
        rv_prize.setItemAnimator(null);
        rv_prize.setNestedScrollingEnabled(false);
        rv_prize.addItemDecoration(new GridItemDecoration(40, true));

        // Binds to mPrizes itself, so list positions and adapter positions always match.
        mAdapter = new BaseQuickAdapter<Prize, BaseViewHolder>(R.layout.list_item_j_prize, mPrizes) {
            @Override
            protected void convert(BaseViewHolder helper, Prize item) {
                Glide.with(helper.itemView)
                        .load(item.getPic())
                        .apply(JiLibApplication.mGildOptions)
                        .into((ImageView) helper.getView(R.id.iv_icon));

                helper.setText(R.id.tv_name, item.getTitle());

                SpanUtils spanUtils = new SpanUtils();
                // For an integral of 500 this gives "500" in red followed by the uncolored "积分".
                spanUtils.append(String.valueOf(item.getIntegral())).setForegroundColor(Color.RED).append("积分");

                helper.setText(R.id.tv_point, spanUtils.create());
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Timber.i("onItemClick:" + mPrizes.get(position).toString());

                Bundle bundle = new Bundle();
                // Prize must implement Serializable or this cast throws; the receiving activity
                // reads the prize under the key "date".
                bundle.putSerializable("date", (Serializable) mPrizes.get(position));
                ActivityUtils.startActivity(bundle, JPrizeActivity.class);
            }
        });

        rv_prize.setAdapter(mAdapter);
    }

    /** 获取奖品列表 */
    public void getPrize() {
        mJHttpPresenter.mJiModel.getPrize();
    }

    /** 兑换奖品 */
    public void exchangePrize(String prizeId, String addressId, String userRemark, long integral) {
        mJHttpPresenter.mJiModel.exchangePrize(prizeId, addressId, userRemark, integral);
    }

    /** 获取积分说明 */
    public void getPointTimeOut() {
        mJHttpPresenter.mJiModel.getPointTimeOut();
    }

    /** 兑换记录列表 */
    public void getExchangeOrder(){
        mJHttpPresenter.mJiModel.getExchangeOrder();
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> data, Object ret) {
        super.onHttpSuccess(requestCode, data, ret);

        // Each reply is matched to its handler by numeric request code; codes that are not listed
        // get only the superclass handling.
        switch (requestCode) {
            case 144:
                // These casts assume that ret is an HttpResult whose result has the matching type;
                // a different payload throws ClassCastException.
                getPointTimeOutSuccess((PointHelpIntroduce) ((HttpResult) ret).getResult());
                break;
            case 81:
                getPrizeSuccess((List<Prize>) ((HttpResult) ret).getResult());
                break;
            case 82:
                exchangePrizeSuccess((HttpResult) ret);
                break;
            case 83:{
                getExchangeOrderSuccess((HttpResult<List<ExchangeOrder>>) ret);
            }break;
        }
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> data, Object ret) {
        super.onHttpFailed(requestCode, data, ret);

        // Only a failed request with code 82 shows the server's message to the user.
        switch (requestCode) {
            case 82:
                toastMsg(((HttpResult) ret).getMessage());
                break;
        }
    }

    public void getPrizeSuccess(List<Prize> data) {
        // A null reply keeps both the displayed list and the cache as they were, while an empty
        // list clears the grid and overwrites the cache with nothing.
        if (data != null) {
            Timber.i("getPrizeSuccess:" + data.size());
            mPrizes.clear();
            mPrizes.addAll(data);
            // Passes the same mPrizes instance the adapter already holds, so the call only
            // triggers a refresh.
            mAdapter.setNewData(mPrizes);
            // Saving here is what lets renderCachedPrizesIfAny show these prizes on the next view
            // creation.
            JMallCacheStore.savePrizes(data);
        }
    }

    public void exchangePrizeSuccess(HttpResult ret) {

    }

    public void getExchangeOrderSuccess(HttpResult<List<ExchangeOrder>> ret){

    }

    @Override
    protected int getContentViewId() {
        return R.layout.view_j_exchange_list_page;
    }

    @Override
    protected String getItemTag() {
        return "JExchangeListPage";
    }

    public void onEvent(JLoginManager.JLoginResult eventData) {
        Timber.d("JLoginResult # " + eventData.event.name());
        switch (eventData.event) {
            case ON_UP_DATE_INFO:
                // The event can arrive before onViewCreated has assigned tv_point, so the null
                // check avoids a crash.
                if (tv_point != null){
                    tv_point.setText(JiLibApplication.mJPresenter.mIntegral+ "");
                }
                break;
        }
    }

    @Override
    public void fetchData() {
        // The reply comes back through onHttpSuccess, and a response with code 81 goes to
        // getPrizeSuccess.
        getPrize();
    }
}

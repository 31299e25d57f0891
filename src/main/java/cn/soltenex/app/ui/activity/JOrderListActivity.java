/*
 * Shows the user's bills in two tabs: recharge orders (极云点) and integral orders (积分). Each tab has
 * its own adapter, backing list, has-more flag and paging counters, and they share one
 * RecyclerView and one refresh layout. Clicking a tab title drives the indicator's onPageSelected,
 * which calls onIndicatorClick to swap the adapter. The integral adapter is built on first visit
 * and starts its own refresh. onRefresh and onLoadMore send a request for the current tab to the
 * presenter. The success callbacks use the shared isLoadMore flag to choose between appending and
 * replacing, then stop the spinners and clear the flags. A click on a recharge row opens
 * JOrderDetailActivity with that row.
 */
package cn.soltenex.app.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.IntegralOrderResult;
import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.android.bean.response.ResOrderDetail;
import cn.soltenex.android.views.ScaleTransitionPagerTitleView;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseOrderListActivity;
import cn.soltenex.app.ui.adapter.JIntegralAdapter;
import cn.soltenex.app.ui.adapter.JOrderListAdapter;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import timber.log.Timber;

public class JOrderListActivity extends JBaseOrderListActivity implements OnRefreshListener,
        OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener{

    BaseHeadView baseHeadView;
    private MagicIndicator magicIndicator;
    /**
     * Index 0 is the recharge tab and index 1 the integral tab, matching SHOW_TYPE_JY_POINT and
     * SHOW_TYPE_INTEGRAL and the cases in onIndicatorClick.
     */
    private String[] titles = new String[]{"极云点", "积分"};
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;


    protected RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private final int SHOW_TYPE_JY_POINT = 0;
    private final int SHOW_TYPE_INTEGRAL = 1;

    private JOrderListAdapter mJYPointAdapter;
    private JIntegralAdapter mIntegralAdapter;

    /**
     * Set by onLoadMore and read by both success callbacks to choose append over replace; every
     * callback clears it afterwards.
     */
    protected boolean isLoadMore;
    public boolean isRefreshing;

    /**
     * Decides which tab onRefresh and onLoadMore request for and whether a row click opens the
     * detail screen.
     */
    private int mShowType = SHOW_TYPE_JY_POINT;
    /**
     * Every refresh resets this to 0, and with pageSize it is what both tabs send on refresh.
     */
    protected int pageIndex = 0;
    protected int pageSize = 10;
    /**
     * True only when the last response for that tab held exactly 10 rows; onLoadMore stops
     * fetching once it is false.
     */
    protected boolean mJYPointHasMoreData = true;
    protected boolean mIntegralHasMoreData = true;
    /**
     * Reset to 0 and 10 on refresh; onLoadMore derives the next pair from the current size.
     */
    int mJYPointPageIndex = 0;
    int mJYPointPageSize = 10;

    int mIntegralPageIndex = 0;
    int mIntegralPageSize = 10;

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_order_list;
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
    protected void initViews() {
        super.initViews();
        initBaseHead();
        //沉浸状态栏
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(findViewById(R.id.top_view))
                .init();
        initMagicIndicator();
        initRecycle();
    }

    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("我的账单", Color.parseColor("#000000"));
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

    /**
     * 初始化tab菜单
     */
    private void initMagicIndicator() {
        Timber.d("initMagicIndicator");
        magicIndicator = findViewById(R.id.magic_indicator);
        // The first call builds the navigator and adapter; any later call only tells them to
        // redraw the titles.
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdjustMode(false);
            commonNavigator.setScrollPivotX(0.35f);
            commonNavigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(titles[index]);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#1E1E1E"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#1E1E1E"));
                    simplePagerTitleView.setTextSize(18);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // There is no ViewPager, so a title click feeds the selection by hand:
                            // onPageSelected reaches the indicator override below, and
                            // onPageScrolled with zero offset moves the line straight to the tab.
                            magicIndicator.onPageSelected(index);
                            magicIndicator.onPageScrolled(index, 0f, 0);
                        }
                    });
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    return badgePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context) {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            // This override is the only hook that turns a tab selection into a
                            // list switch.
                            onIndicatorClick(position);
                        }
                    };
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setYOffset(UIUtil.dip2px(context, 3));
                    indicator.setColors(Color.parseColor("#FCCA3D"));
                    return indicator;
                }
            };
            commonNavigator.setAdapter(commonNavigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);
        } else {
            commonNavigator.notifyDataSetChanged();
            commonNavigatorAdapter.notifyDataSetChanged();
        }
    }

    private void onIndicatorClick(int position) {
        switch (position) {
            case 0:
                // Acts only when the tab actually changes, so clicking the current tab does
                // nothing; load-more is re-enabled from that tab's own flag.
                if (mShowType != SHOW_TYPE_JY_POINT) {
                    mShowType = SHOW_TYPE_JY_POINT;
                    refreshLayout.setEnableLoadMore(mJYPointHasMoreData);
                    mRecyclerView.setAdapter(mJYPointAdapter);
                }
                break;
            case 1:
                if (mShowType != SHOW_TYPE_INTEGRAL) {
                    mShowType = SHOW_TYPE_INTEGRAL;
                    refreshLayout.setEnableLoadMore(mIntegralHasMoreData);
                    // Built lazily on the first visit. mShowType is already integral at this
                    // point, so the autoRefresh below goes down onRefresh's integral branch and
                    // loads page 0.
                    if (mIntegralAdapter == null) {
                        mIntegralAdapter = new JIntegralAdapter(mIntegralOrders);
                        View empty = View.inflate(this, R.layout.list_empty, null);
                        ImageView iv_icon = (ImageView) empty.findViewById(R.id.iv_icon);
                        iv_icon.setImageResource(R.mipmap.img_wujifen);
                        TextView tv_tip = (TextView) empty.findViewById(R.id.tv_tip);
                        tv_tip.setText("您还没有获取到积分哦~");
                        tv_tip.setTextColor(Color.parseColor("#6182AC"));

                        mIntegralAdapter.setEmptyView(empty);
                        refreshLayout.autoRefresh();
                    }
                    mRecyclerView.setAdapter(mIntegralAdapter);
                }
                break;
            default:
                break;
        }
    }

    public void initRecycle() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The later call wins, so the list ends up with a hardware layer.
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRecyclerView.setHasFixedSize(true);
        // Without an item animator, replacing or appending rows redraws at once.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The adapter shows mOrders, and the success callback changes mOrders and the adapter
        // together, so a click position also indexes mOrders.
        mJYPointAdapter = new JOrderListAdapter(mOrders);
        mJYPointAdapter.setOnItemClickListener(this);
        View empty = View.inflate(this, R.layout.list_empty, null);
        ImageView iv_icon = (ImageView) empty.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.mipmap.img_wuchongzhi);
        TextView tv_tip = (TextView) empty.findViewById(R.id.tv_tip);
        tv_tip.setText("您还没有进行过充值哦~");
        tv_tip.setTextColor(Color.parseColor("#6182AC"));

        mJYPointAdapter.setEmptyView(empty);
        mRecyclerView.setAdapter(mJYPointAdapter);
    }

    @Override
    protected void initData() {
        //用户订单
        refreshLayout.autoRefresh();
    }

    @Override
    public void getOrderListSuccess(List<ResItemOrder> rows) {
        // Both spinners stop before the null check, so they also stop on a null response.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        if (rows == null) {
            return;
        }
        // Example: 10 rows keep load-more possible, while 7 rows make the next load-more show
        // "没有更多数据".
        mJYPointHasMoreData = rows.size() == 10;

        // An empty page only toasts; the current list stays as it is, even on a refresh.
        if (rows.size() == 0) {
            toastMsg("没有记录");
        } else if (isLoadMore) {
            mOrders.addAll(rows);
            mJYPointAdapter.addData(rows);
        } else {
            mOrders.clear();
            mOrders.addAll(rows);
            mJYPointAdapter.setNewData(rows);
        }

        isLoadMore = false;
        isRefreshing = false;
    }

    @Override
    public void orderFail(String error) {
        // The reset is posted to the UI thread, so it touches the refresh layout there whichever
        // thread the presenter reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                isLoadMore = false;
                isRefreshing = false;
            }
        });
    }

    @Override
    public void getIntegralOrderSuccess(IntegralOrderResult json) {

        // A null response is treated as an empty result and ends in the "没有记录" toast.
        IntegralOrderResult result = json != null ? json : new IntegralOrderResult();
        if (result.getRecord() == null || result.getRecord().size() == 0) {
            toastMsg("没有记录");
        } else if (isLoadMore) {
            mIntegralOrders.addAll(result.getRecord());
            mIntegralAdapter.addData(result.getRecord());
        } else {
            mIntegralOrders.clear();
            mIntegralOrders.addAll(result.getRecord());
            mIntegralAdapter.setNewData(result.getRecord());
        }

        // Worked out after the branch; a null record list also counts as no more data.
        mIntegralHasMoreData = result.getRecord() != null && result.getRecord().size() == 10;

        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        isLoadMore = false;
        isRefreshing = false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isLoadMore = false;
        isRefreshing = true;
        pageIndex = 0;
        // Re-enables load-more in case an earlier empty load-more had turned it off.
        refreshLayout.setEnableLoadMore(true);
        switch (mShowType) {
            case SHOW_TYPE_JY_POINT:
                mJYPointPageIndex = 0;
                mJYPointPageSize = 10;
                mOrderPresenter.getOrderList(pageIndex, pageSize);
                break;
            case SHOW_TYPE_INTEGRAL:
                mIntegralPageIndex = 0;
                mIntegralPageSize = 10;
                mOrderPresenter.getIntegralOrder(pageIndex, pageSize);
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        isRefreshing = false;
        pageIndex++;
        switch (mShowType) {
            case SHOW_TYPE_JY_POINT:
                if (mJYPointHasMoreData) {
                    // Example: after a refresh the size is 10, so the first load-more asks for
                    // (11, 21) and the next for (22, 43).
                    mJYPointPageIndex = mJYPointPageSize + 1;
                    mJYPointPageSize = mJYPointPageSize + mJYPointPageSize + 1;

                    Timber.d(mJYPointPageIndex + "---" + mJYPointPageSize);
                    mOrderPresenter.getOrderList(mJYPointPageIndex, mJYPointPageSize);
                    // Returning here skips the no-more tail and leaves isLoadMore true, so the
                    // callback appends.
                    return;
                }
                break;
            case SHOW_TYPE_INTEGRAL:
                if (mIntegralHasMoreData) {
                    mIntegralPageIndex = mIntegralPageSize + 1;
                    mIntegralPageSize = mIntegralPageSize + mIntegralPageSize + 1;
                    Timber.d(mIntegralPageIndex + "---" + mIntegralPageSize);
                    mOrderPresenter.getIntegralOrder(mIntegralPageIndex, mIntegralPageSize);
                    return;
                }
                break;
            default:
                break;
        }
        // Reached when the current tab has no more data: toast, turn off load-more, stop the
        // spinner and clear the flag.
        toastMsg("没有更多数据");
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.finishLoadMore();
        isLoadMore = false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only recharge rows open a detail; the row travels under "data", the key
        // JOrderDetailActivity reads.
        if (mShowType == SHOW_TYPE_JY_POINT) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mOrders.get(position));
            go2Activity(JOrderDetailActivity.class, bundle, false);
        }
    }

    @Override
    public void getOrderDetailSuccess(ResOrderDetail json) {
        // Logs only the account name; this screen shows no order detail.
        Timber.d(json.getAccountName());
    }
}

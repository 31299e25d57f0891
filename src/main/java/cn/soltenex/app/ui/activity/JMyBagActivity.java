/*
 * Shows the user's bag as two swipeable tabs: 套餐卡 entries from JFavManager and 订阅 entries from the
 * presenter's FavDY list. Each time the activity resumes, initMagic builds the tab strip with
 * counts and initPager builds one RecyclerView page per list, so both must run in that order. The
 * ViewPager2 callback and the tab-click listener feed each other's position into the
 * MagicIndicator and into current, which also seeds the starting tab from the intent. EventBus
 * results for either list refresh the matching adapter and rebuild the tab strip so the counts
 * stay right.
 */
package cn.soltenex.app.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.PointHelp;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.base.JBaseMyBagActivity;
import cn.soltenex.app.ui.adapter.FavAdapter;
import cn.soltenex.app.ui.adapter.FavDYAdapter;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.indicator.TransitionPagerTitleView;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JMyBagActivity extends JBaseMyBagActivity {

    //获取头部view
    BaseHeadView baseHeadView;
    ViewPager2 viewPager;
    CommonNavigator commonNavigator;
    CommonNavigatorAdapter navigatorAdapter;
    /**
     * Filled by getTitleView, one view per tab, so a tab click can relabel both tabs; its two
     * slots match the two entries in titles.
     */
    TransitionPagerTitleView[] titleTextViews = new TransitionPagerTitleView[2];
    String[] titles;
    /**
     * Same labels as titles with the list size appended; only the selected tab shows this form.
     */
    String[] titlesCount;
    //记录当前的index
    public int current = 0;


    /**
     * Points at JFavManager.mShowFavs; it is reassigned each time initMagic runs.
     */
    private List<Fav> mFavs;
    FavAdapter favAdapter;
    FavDYAdapter dyAdapter;
    /**
     * Outer adapter whose items are themselves list adapters; each item becomes one page of the
     * ViewPager2.
     */
    private BaseQuickAdapter<BaseQuickAdapter, BaseViewHolder> mPageAdapter;
    private MagicIndicator magicIndicator;

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_my_bag;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }


    /**
     * Runs before onResume, so a "current" extra from the caller chooses which tab initPager opens
     * first.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The extra is cast straight to int, so when present it must be an Integer.
        if (getIntentData("current") != null) {
            current = (int) getIntentData("current");
        }

        //初始化baseheadview
        initBaseHead();
        /**
         * with(this) ：ImmersionBar 注入页面
         * reset()： 重置页面 。 防止与其他页面的状态发生冲突，进行重置操作
         * statusBarDarkFont：  状态栏字体颜色 true为 黑色字体 false 白色字体
         * titleBar（）：根据设置的view 自动设置paddingTop
         * init（）： 加载 immersionBar
         */
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
    }

    /**
     * initMagic must come first: it assigns mFavs and magicIndicator, which initPager passes to
     * FavAdapter and uses in its page callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initMagic();
        initPager();
    }

    /**
     * Builds both list adapters with their click handlers and empty views, then wraps them as
     * pages; page 0 is the 套餐卡 list and page 1 the 订阅 list.
     */
    private void initPager() {
        List<BaseQuickAdapter> mAdapters = new ArrayList<>();
        mAdapters.add(favAdapter = new FavAdapter(mFavs));
        favAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A game entry opens the first room in GlobalData.mAllGameIndexConfigImg whose
                // game id matches; the return stops the fallback dialog from also showing.
                if (mFavs.get(position).isGame) {
                    for (IndexConfigImg item : GlobalData.mAllGameIndexConfigImg) {
                        if (item.getGame_id() == (mFavs.get(position).gameId)) {
                            JGameRoomActivity.start(JMyBagActivity.this, item);
                            return;
                        }
                    }
                    // With no matching room, a non-empty m_packageRemark replaces this default
                    // text in the tip dialog.
                    String str = "没有对应游戏房间";
                    if (!mFavs.get(position).m_packageRemark.equals("")) {
                        str = mFavs.get(position).m_packageRemark;
                    }
                    JDialogManager.showTipDialog(JMyBagActivity.this, "温馨提示", str, "好的", null);
                } else {
                    // Non-game entries go to the connect dialog with type 1 and the entry's code.
                    showConnectDialog(1, mFavs.get(position).m_Code, null, mFavs.get(position));
                }
            }
        });
        View emptyView = View.inflate(this, R.layout.list_empty, null);
        ImageView ivEmpty = emptyView.findViewById(R.id.iv_icon);
        ivEmpty.setImageResource(R.mipmap.ubt_item_empty);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        SpanUtils msg = SpanUtils.with(tvTip);
        msg.append("暂无套餐卡，").setForegroundColor(Color.parseColor("#6182AC"))
                .append("去购买>>")
                .setClickSpan(Color.parseColor("#3B79F8"), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        ActivityUtils.startActivity(JFavRechargeActivity.class);
                    }
                });
        msg.create();

        favAdapter.setEmptyView(emptyView);

        for (FavDY fav : JiLibApplication.mJPresenter.mFavDYs) {
            Timber.i("dy:" + fav);
        }
        // The adapter is given the presenter's own list, so the notifyDataSetChanged in onEvent
        // shows whatever that list holds at that moment.
        mAdapters.add(dyAdapter = new FavDYAdapter(JiLibApplication.mJPresenter.mFavDYs));
        dyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Subscription entries use connect type 2, with their numeric id turned into a
                // string.
                showConnectDialog(2, JiLibApplication.mJPresenter.mFavDYs.get(position).getM_ID() + "", null, JiLibApplication.mJPresenter.mFavDYs.get(position));
            }
        });
        View emptyView2 = View.inflate(this, R.layout.list_empty, null);
        ImageView ivEmpty2 = emptyView2.findViewById(R.id.iv_icon);
        ivEmpty2.setImageResource(R.mipmap.ubt_item_empty);
        TextView tvTip2 = emptyView2.findViewById(R.id.tv_tip);
        SpanUtils msg2 = SpanUtils.with(tvTip2);
        msg2.append("暂无订阅服务，").setForegroundColor(Color.parseColor("#6182AC"))
                .append("去购买>>")
                .setClickSpan(Color.parseColor("#3B79F8"), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        ActivityUtils.startActivity(JFavDYRechargeActivity.class);
                    }
                });
        msg2.create();

        dyAdapter.setEmptyView(emptyView2);


        viewPager = findViewById(R.id.viewPager);
        // The second call replaces the first, so the pager ends with a hardware layer.
        viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Keeps the indicator in step with swipes and records the shown page in current, which
        // getTitleView reads when the tab strip is rebuilt.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int index) {
                super.onPageSelected(index);
                Timber.d("onPageSelected index:" + index);
                magicIndicator.onPageSelected(index);
                // Swiping does not relabel the tabs; only a tab click rewrites titleTextViews.
                current = index;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        //单个item使用recyclerView,在ViewPager内部使用RecyclerView进行展示
        mPageAdapter = new BaseQuickAdapter<BaseQuickAdapter, BaseViewHolder>(R.layout.list_item_recycle, mAdapters) {
            @Override
            protected void convert(final BaseViewHolder holder, final BaseQuickAdapter adapter2) {
                // Every page gets a fresh LinearLayoutManager; the adapter bound here is one of
                // the two list adapters.
                final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycleView);
                recyclerView.setLayoutManager(new LinearLayoutManager(JMyBagActivity.this));
                recyclerView.setAdapter(adapter2);
            }
        };
        // 设置缓存数量
        viewPager.setOffscreenPageLimit(mAdapters.size() - 1);
        // The page limit set above is one for two pages, so both lists stay bound while the other
        // is shown.
        viewPager.setAdapter(mPageAdapter);
        // Opens on the tab taken from the intent or kept from the last swipe before this resume.
        viewPager.setCurrentItem(current);
    }

    /**
     * Recomputes the titles and counts from the current list sizes and installs a new navigator,
     * so calling it again replaces the whole tab strip.
     */
    private void initMagic() {
        mFavs = JiLibApplication.mJFavManager.mShowFavs;
        titles = new String[]{"套餐卡", "订阅"};
        // With 3 fav entries and 0 subscriptions this gives "套餐卡(3)" and "订阅(0)".
        titlesCount = new String[]{"套餐卡(" + mFavs.size() + ")", "订阅(" + JiLibApplication.mJPresenter.mFavDYs.size() + ")"};
        magicIndicator = findViewById(R.id.magic_indicator);
        commonNavigator = new CommonNavigator(this);
        // Without adjust mode the tabs keep their natural widths; the pivot keeps the selected tab
        // at 35% of the strip width when it scrolls.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setScrollPivotX(0.35f);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                TransitionPagerTitleView simplePagerTitleView = new TransitionPagerTitleView(context);
                // Records the view so the click handler below can relabel every tab, not only the
                // one tapped.
                titleTextViews[index] = simplePagerTitleView;
                // Only the tab matching current shows its count when the strip is built.
                if (current == index) {
                    simplePagerTitleView.setText(titlesCount[index]);
                } else {
                    simplePagerTitleView.setText(titles[index]);
                }
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.d(" simplePagerTitleView onClick:" + index);
                        // Tapping tab 1 sets titleTextViews[1] to "订阅(n)" and titleTextViews[0]
                        // back to "套餐卡".
                        for (int i = 0; i < titleTextViews.length; i++) {
                            if (index == i) {
                                titleTextViews[i].setText(titlesCount[i]);
                            } else {
                                titleTextViews[i].setText(titles[i]);
                            }
                        }
                        viewPager.setCurrentItem(index, true);
                        // The indicator is also told directly, so the underline moves without
                        // waiting for the pager callback.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0, 0);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                    }
                };
                // MODE_EXACTLY draws the underline at a fixed width; it sits 3dp above the bottom
                // of the strip.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                int dip2px = UIUtil.dip2px(context, 3);
                indicator.setYOffset(dip2px);
                indicator.setColors(Color.parseColor("#FCCA3D"));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Puts the underline under the remembered tab right after the navigator is attached.
        magicIndicator.onPageSelected(current);
    }


    /**
     * Moves the pager and indicator to index with animation; each getTitleView call here builds a
     * new title view and stores it in titleTextViews.
     */
    private void setCurrent(Context context, int index) {
        for (int i = 0; i < navigatorAdapter.getCount(); i++) {
            ((TextView) navigatorAdapter.getTitleView(context, i)).setText(titles[index]);
            if (index == i) {
                ((TextView) navigatorAdapter.getTitleView(context, i)).setText(titlesCount[index]);
            }
        }
        viewPager.setCurrentItem(index, true);
        magicIndicator.onPageSelected(index);
        magicIndicator.onPageScrolled(index, 0, 0);
    }

    //获取baseheadview所需的view
    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        //设置标题
        baseHeadView.setTitleVal("我的背包", Color.BLACK);

        // The back view closes only this activity.
        View leftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        //点击事件
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JMyBagActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftView);

        // The first image opens JCDKeyActivity; the second is hidden, but its handler is still
        // attached.
        View rightView = View.inflate(this, R.layout.layout_base_ui_right_2image, null);
        ImageView image1 = (ImageView) rightView.findViewById(R.id.iv_image1);
        image1.setImageResource(R.mipmap.ic_j_exchange);
        //点击事件
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(JCDKeyActivity.class);
            }
        });
        ImageView image2 = (ImageView) rightView.findViewById(R.id.iv_image2);
        image2.setVisibility(View.GONE);
        image2.setImageResource(R.mipmap.ic_exchange_help);
        //点击事件
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress shown here is dismissed in getPointHelpSuccess, which receives the
                // result of getPointHelp.
                showProgress("",true);
                getPointHelp();
            }
        });

        baseHeadView.setLayoutRightView(rightView);

        baseHeadView.setHideDividingLine();

    }

    /**
     * Needs dyAdapter, which initPager creates in onResume; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JFavDYManager.JFavDYResult result) {
        Timber.d("JFavResult # %s", result.event.name());
        switch (result.event) {
            case EVENT_FAVDY_ADD:
            case EVENT_FAVDY_DELETE:
            case EVENT_FAVDY_UPDATE:
            case EVENT_FAVDY_LIST_SUCCESS:
                // After the list changes, updateNav rebuilds the tab strip so the 订阅 count
                // matches.
                dyAdapter.notifyDataSetChanged();
                updateNav();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JFavManager.JFavResult result) {
        // The base handler runs first; the refresh below then updates the 套餐卡 list and its count.
        super.onEvent(result);
        Timber.d("JFavResult # %s", result.event.name());
        switch (result.event) {
            case EVENT_FAV_ADD:
            case EVENT_FAV_DELETE:
            case EVENT_FAV_UPDATE:
            case EVENT_FAV_LIST_SUCCESS:
                favAdapter.notifyDataSetChanged();
                updateNav();
                break;
        }
    }


    /**
     * Rebuilding the whole navigator is how the tab counts are refreshed.
     */
    public void updateNav() {
        initMagic();
    }

    @Override
    public void getPointHelpSuccess(PointHelp help){
        super.getPointHelpSuccess(help);
        dismissProgress();
        // The dialog is shown only when both the help object and its introduction text are
        // present.
        if (help == null||help.getIntroduceM()==null){
            toastMsg("null");
            return;
        }
        JDialogManager.showBagMsgDialog(this,help);
    }

    @Override
    protected void initData() {

    }

}

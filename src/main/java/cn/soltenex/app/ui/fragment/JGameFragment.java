/*
 * Hosts the game tab: a search marquee, lottery, gift and activity entry icons, pull-to-refresh,
 * and a ViewPager of JGameItemFragment sub-tabs, one per plate. getIndexConfigSuccess merges
 * incoming plates into mCacheIndexConfigs and schedules at most one delayed single-plate request
 * per call, with mLoadFlags recording the plates already handled. It builds the pager once at
 * least one plate has data, then notifies every sub-tab. mCacheIndexConfigs, mLoadFlags and
 * mItemFragments persist across calls, and initData must create the first two before any result
 * arrives. The loading view stays up until initMagic builds the pager. Refresh failures end the
 * spinner.
 */
package cn.soltenex.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.app.App;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.activity.JSearchActivity;
import cn.soltenex.app.ui.fragment.base.JBaseGameFragment;
import cn.soltenex.app.ui.indicator.InitMagicIndicator;
import cn.soltenex.app.ui.indicator.NavigatorAdapter;
import cn.soltenex.app.ui.indicator.NavigatorEntity;
import cn.soltenex.app.ui.video.FeedVideoPlayer;
import cn.soltenex.app.ui.view.widget.JLoadingArcView;
import cn.soltenex.app.util.JSearchMarqueeHelper;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.SPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import timber.log.Timber;

public class JGameFragment extends JBaseGameFragment {

    ImageView iv_lottery;
    View v_gift;
    ImageView iv_active;
    /** 游戏 Tab 的 loading，viewpager 建好后隐藏。 */
    private JLoadingArcView gameLoadingView;
    //跑马灯和搜索
    private View btnSearch;
    private ViewFlipper marqueeView;
    private ViewPager viewPager;
    private SmartRefreshLayout refreshLayout;
    private View ll_search;
    private MagicIndicator magic_indicator;

    /**
     * Sub-tabs in pager order. Position i matches cache index i as it stood when the pager was
     * built, and onPageSelected relies on that mapping.
     */
    private final List<JGameItemFragment> mItemFragments = new ArrayList<>();

    /** 由父 Fragment 传入，隐藏自带 header. */
    private static final String ARG_HIDE_HEADER = "hide_header";
    /**
     * Read once in onCreate and forwarded to every sub-tab.
     */
    private boolean mHideHeader;

    public static JGameFragment newInstance() {
        return newInstance(false);
    }

    public static JGameFragment newInstance(boolean hideHeader) {
        JGameFragment fragment = new JGameFragment();
        // Arguments are set only for true; with false they stay null and mHideHeader keeps its
        // default of false.
        if (hideHeader) {
            Bundle args = new Bundle();
            args.putBoolean(ARG_HIDE_HEADER, true);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_game;
    }

    @Override
    protected String getItemTag() {
        return JGameFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        Bundle args = getArguments();
        if (args != null) mHideHeader = args.getBoolean(ARG_HIDE_HEADER, false);
        initView();
        initData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The marquee is refilled on every resume, not only at creation.
        JSearchMarqueeHelper.fill(marqueeView);
        initImmersionBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 隐藏自带标题栏与状态栏占位
        if (mHideHeader) {
            mContentView.findViewById(R.id.cl_top).setVisibility(View.GONE);
            View statusBarView = mContentView.findViewById(R.id.status_bar_view);
            // A height of 0 plus requestLayout collapses the status bar spacer that would
            // otherwise remain.
            statusBarView.getLayoutParams().height = 0;
            statusBarView.requestLayout();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.d("onSaveInstanceState....");
    }

    private void initView() {
        initSearch();
        initViews();
    }

    void initViews() {
        refreshLayout = (SmartRefreshLayout) mContentView.findViewById(R.id.refreshLayout);

        // 活动有礼
        iv_lottery = mContentView.findViewById(R.id.iv_lottery);
        iv_lottery.setOnClickListener(this);
        v_gift = (View) mContentView.findViewById(R.id.v_gift);
        v_gift.setOnClickListener(this);
        iv_active = mContentView.findViewById(R.id.iv_active);
        iv_active.setOnClickListener(this);
        gameLoadingView = mContentView.findViewById(R.id.game_loading_view);
        // 入口进度仍在显示时不显示 loading
        if (viewPager == null && !((JMainActivity) getBaseActivity()).isEntryProgressActive()) {
            gameLoadingView.setVisibility(View.VISIBLE);
        }

        refreshLayout.setEnableLoadMore(false);
        // Hands the layout to the base class's mPullRefreshLayout field.
        mPullRefreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchData();
                // 刷新路径自己武装看门狗，避免刷新圈一直挂着
                armRefreshWatchdog();
            }
        });

        marqueeView = (ViewFlipper) mContentView.findViewById(R.id.marquee_view);
        JSearchMarqueeHelper.fill(marqueeView);
    }

    private void initData() {
        // getIndexConfigSuccess iterates both lists, so they must exist before the first result
        // arrives.
        mCacheIndexConfigs = new ArrayList<>();
        mLoadFlags = new ArrayList<>();
    }

    private void initSearch() {
        ll_search = mContentView.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        btnSearch = mContentView.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
    }

    /**
     * 游戏列表尚未拉到（viewpager 未建）时显示 loading。
     */
    public void showEntryLoadingIfWaiting() {
        // Called from outside. It has no effect before initViews has found the loading view or
        // after the pager exists.
        if (gameLoadingView != null && viewPager == null) {
            gameLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getIndexConfigSuccess(final List<IndexConfig> list) {
        // Merge incoming plates into the cache.
        // An empty plate not yet flagged in mLoadFlags gets one delayed single-plate request.
        int requestCount = 0;
        for (final IndexConfig config : list) {
            // Plates are matched by pid, first against the cache.
            List<IndexConfigImg> tempImg = null;
            for (IndexConfig cached : mCacheIndexConfigs) {
                if (cached.getPid() == config.getPid()) {
                    tempImg = cached.getData();
                    break;
                }
            }

            // Fallback: a sub-tab's own config is adopted into the cache, so the in-place update
            // below edits the list taken from that sub-tab's config.
            if (tempImg == null && !mItemFragments.isEmpty()) {
                for (JGameItemFragment item : mItemFragments) {
                    IndexConfig ref = item == null ? null : item.mIndexConfig;
                    if (ref != null && ref.getPid() == config.getPid()) {
                        mCacheIndexConfigs.add(ref);
                        tempImg = ref.getData();
                        break;
                    }
                }
            }

            boolean alreadyRetried = false;
            for (Long id : mLoadFlags) {
                if (id == config.getPid()) { alreadyRetried = true; break; }
            }

            // Example: plate A has 3 images, and B and C are empty, none flagged. A is flagged and
            // cached; B is flagged and requested after 100 ms; C is neither, so a later call can
            // request it.
            if (config.getData().size() > 0) {
                // Data arrived — update the cached list in place.
                if (tempImg != null) {
                    // Clearing and refilling keeps the same list object that the cache and sub-tab
                    // reference.
                    tempImg.clear();
                    tempImg.addAll(config.getData());
                }
                if (!alreadyRetried) {
                    mLoadFlags.add(config.getPid());
                }
            } else if (!alreadyRetried && requestCount == 0) {
                // Empty plate: flag it and request it once after 100ms;
                // at most one such request per call.
                requestCount++;
                mLoadFlags.add(config.getPid());
                JiLibApplication.mAppHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJHttpPresenter.mJiModel.getIndexConfigOne(config.getPid());
                        Timber.i("Request cache index config: %d %s", config.getPid(), config.getPlate());
                    }
                }, 100);
            }

            // A plate not found anywhere is appended to the end of the cache, empty or not.
            if (tempImg == null) {
                mCacheIndexConfigs.add(config);
            }
        }

        // Counts populated plates across the whole cache, not only this call's list.
        int populatedPlates = 0;
        for (IndexConfig cached : mCacheIndexConfigs) {
            if (cached.getData().size() > 0) populatedPlates++;
        }

        // The base receives the merged cache, not the raw incoming list.
        super.getIndexConfigSuccess(mCacheIndexConfigs);

        // The pager is built only once. Plates first cached after it exists get no tab from this
        // method.
        if (viewPager == null && populatedPlates > 0) {
            List<NavigatorEntity> navEntities = new ArrayList<>();
            mItemFragments.clear();
            for (int i = 0; i < mCacheIndexConfigs.size(); i++) {
                // Cache index i becomes both the sub-tab position and its navigator index.
                JGameItemFragment item = JGameItemFragment.newInstance(
                        mCacheIndexConfigs.get(i).getPlate(),
                        i,
                        mCacheIndexConfigs.get(i),
                        mHideHeader);
                mItemFragments.add(item);
                navEntities.add(new NavigatorEntity(
                        mCacheIndexConfigs.get(i).getPlate(),
                        item,
                        i));
            }
            initMagic(navEntities);
            ((JMainActivity) getBaseActivity()).disMissLoading();
        }

        if (refreshLayout != null) {
            // The refresh spinner ends as successful even when no plate had data.
            refreshLayout.finishRefresh();
        }

        // Notify every sub-tab: refresh those whose plate came in this call,
        // then signal that plate data has arrived.
        for (JGameItemFragment item : mItemFragments) {
            if (item == null) continue;
            // A sub-tab is refreshed only if a plate with its pid came in this call.
            for (IndexConfig config : list) {
                if (item.mIndexConfig != null && config.getPid() == item.mIndexConfig.getPid()) {
                    item.refreshFromPlateData();
                    break;
                }
            }
            // Every non-null sub-tab gets this signal, whether or not its plate was included.
            item.onPlateDataArrived();
        }
        Timber.i("SubTabLoad: notify loop done, items=%d", mItemFragments.size());
    }

    private void initMagic(List<NavigatorEntity> mData) {
        magic_indicator = (MagicIndicator) mContentView.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) mContentView.findViewById(R.id.viewPage);
        // 列表已建好，收起 loading
        if (gameLoadingView != null) gameLoadingView.setVisibility(View.GONE);

        Timber.i("InitMagicIndicator");
        InitMagicIndicator.init(getContext(), getChildFragmentManager(), magic_indicator, viewPager, mData, new NavigatorAdapter.NavigatorListener() {
            @Override
            public void onClick(int position) {
                Timber.d("当前选中------" + position);
            }
        });

        // A limit equal to the tab count keeps every sub-tab page alive once it has been created.
        viewPager.setOffscreenPageLimit(mData.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Timber.i("SubTabLoad: pageSelected=%d", position);
                // 切换 sub-tab 时停播
                FeedVideoPlayer.instance().stop("subtab-switch");
                if (position < 0 || position >= mItemFragments.size()) return;
                JGameItemFragment item = mItemFragments.get(position);
                // The selected sub-tab loads lazily on its first selection.
                if (item != null) item.fetchIfNotInitiated();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login check comes first: when logged out, every click, including search, opens the
        // login screen.
        if (!SPUtil.getIsLogin()) {
            ActivityUtils.startActivity(JLoginActivity.class);
        } else {
            if (v == btnSearch) {
                JSearchMarqueeHelper.startSearch(mBaseActivity, marqueeView);
            } else if (v == ll_search) {
                ActivityUtils.startActivity(JSearchActivity.class);
            } else if (v == v_gift) {
                ActivityUtils.startActivity(JRechargeActivity.class);
            } else if (v == iv_lottery) {
                // Reads mLotteryContent, which showLottery also relies on when it makes this icon
                // visible.
                App.mJCloudLocalFun.go2Fun(mBaseActivity, mLotteryContent.getFid(), JCloudLocalFun.getUrlBundle(mLotteryContent.getIco()));
            } else if (v == iv_active) {
                App.mJCloudLocalFun.go2Fun(mBaseActivity, ConstantData.mActiveState.getFid(), JCloudLocalFun.getUrlBundle(ConstantData.mActiveState.getIco()));
            }
        }
    }

    @Override
    public void showLottery() {
        super.showLottery();
        iv_lottery.setVisibility(View.VISIBLE);
        Glide.with(iv_lottery).load(mLotteryContent.getIco()).into(iv_lottery);
    }

    @Override
    public void onActiveStateOpen() {
        super.onActiveStateOpen();
        iv_active.setVisibility(View.VISIBLE);
        Glide.with(iv_active).load(ConstantData.mActiveState.getIco()).into(iv_active);
    }

    public void setCurrentItem(int currentItem) {
        // Requires the pager to be built; before the first populated result viewPager is null.
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onHttpFailed(int flag, HashMap<String, Object> paramsMap, Object tempData) {
        super.onHttpFailed(flag, paramsMap, tempData);
        // Only these three request flags end the spinner as failed; other failures are left to the
        // base handler.
        if (flag == 67
                || flag == 145
                || flag == 146) {
            if (refreshLayout != null) refreshLayout.finishRefresh(false);
        }
    }

    @Override
    protected void onPlateFetchFailed() {
        // A plate fetch failure ends the spinner in the failed state.
        if (refreshLayout != null) refreshLayout.finishRefresh(false);
    }
}

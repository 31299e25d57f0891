/*
 * Shows one game-library sub-tab as a single-column list built from the games in its IndexConfig
 * list. filterConfigImgs drops hidden games, removes duplicate ids across configs, keeps only the
 * allowed ids when a set is given, and sorts by a per-tab order. Rendering waits for plate data.
 * fetchData builds the views and, while the list is empty, shows a loading placeholder and starts
 * a watchdog that polls for data. onPlateDataArrived either schedules an early render before the
 * views exist, or renders at once if the page is waiting. mAwaitingPlateData, mWatchdogTicks,
 * isDataInitiated and a null mRecyclerView (views not built yet) together decide which path runs.
 */
package cn.soltenex.app.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.adapter.GameItemFragmentAdapter;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.NoMoreDialog;
import cn.soltenex.app.ui.fragment.base.JBaseGameItemFragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * 游戏库分类页：按配置筛选游戏，以单列列表展示。
 */
public class JGameLibItemFragment extends JBaseGameItemFragment {

    /**
     * Bundle key for the allowed-id set, written by newInstance and read back in onAttach.
     */
    public static final String EXTRA_ALLOWED_IDS = "allowedIds";

    /**
     * The configs whose game lists are merged; the first one also becomes the inherited
     * mIndexConfig.
     */
    ArrayList<IndexConfig> mIndexConfigs;
    GameItemFragmentAdapter mAdapter;
    /** 允许展示的游戏 id 集合，为 null 表示不限定。 */
    HashSet<Long> mAllowedIds;

    /**
     * Stays null until initViews runs; the watchdog, the eager render and onPlateDataArrived all
     * treat null as "views not built yet".
     */
    RecyclerView mRecyclerView;

    /**
     * Page tag from the arguments; it is also the key passed to each game's tab sort order.
     */
    String tag;

    /** 列表区加载中占位。 */
    View mLoadingView;
    /* 等待平台数据时看门狗的最大轮询次数与轮询间隔。 */
    private static final int DATA_WAIT_MAX_TICKS = 8;
    /**
     * The watchdog runs at most 8 times, 1800 ms apart, so it gives up about 8 × 1800 = 14400 ms
     * after fetchData.
     */
    private static final long DATA_WAIT_TICK_MS = 1800L;

    /** 是否正在等待平台数据下发后再渲染。 */
    private boolean mAwaitingPlateData;
    /** 看门狗已轮询的次数，到达上限后停止轮询。 */
    private int mWatchdogTicks;

    /**
     * Polls until plate data shows up. It stops quietly if the page is no longer waiting, the
     * views are gone, or the fragment is detached.
     */
    private final Runnable mDataWatchdog = new Runnable() {
        @Override
        public void run() {
            if (!mAwaitingPlateData || mRecyclerView == null || !isAdded()) {
                return;
            }
            if (hasAnyPlateData()) {
                Timber.i("LibSubTab: watchdog render idx=%d", index);
                mAwaitingPlateData = false;
                loadImages();
                return;
            }
            // The count goes up before the limit check. The first post is run 1, and run 8 returns
            // without posting again.
            mWatchdogTicks++;
            // 超过上限仍无数据：停止轮询，保持加载态
            if (mWatchdogTicks >= DATA_WAIT_MAX_TICKS) {
                return;
            }
            if (mContentView != null) {
                mContentView.postDelayed(this, DATA_WAIT_TICK_MS);
            }
        }
    };

    /** 视图尚未初始化时，数据到达后提前初始化并渲染。 */
    private final Runnable mEagerRender = new Runnable() {
        @Override
        public void run() {
            // Skips if the fragment is detached, data was already loaded, or the views already
            // exist, so a fetchData that ran during the delay is not repeated.
            if (!isAdded() || isDataInitiated || mRecyclerView != null) {
                return;
            }
            Timber.i("LibSubTab: eager render idx=%d", index);
            initViews();
            // Set before loadImages so a later fetchIfNotInitiated does not fetch a second time.
            isDataInitiated = true;
            loadImages();
        }
    };

    /**
     * A null allowedIds means no id filtering. Both collections travel through the Bundle as
     * Serializable.
     */
    public static JGameLibItemFragment newInstance(String tag, int position,
                                                   ArrayList<IndexConfig> indexConfigs,
                                                   HashSet<Long> allowedIds) {
        JGameLibItemFragment fragment = new JGameLibItemFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("index", position);
        args.putSerializable("indexConfigs", indexConfigs);
        args.putSerializable(EXTRA_ALLOWED_IDS, allowedIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Arguments are read before super.onAttach, so the fields are set before the base class
        // runs its attach logic.
        tag = getArguments().getString("tag");
        index = getArguments().getInt("index");
        mIndexConfigs = (ArrayList<IndexConfig>) getArguments().getSerializable("indexConfigs");
        mAllowedIds = (HashSet<Long>) getArguments().getSerializable(EXTRA_ALLOWED_IDS);
        // With null or empty configs, the inherited mIndexConfig is left unchanged.
        if (mIndexConfigs != null && !mIndexConfigs.isEmpty()) {
            mIndexConfig = mIndexConfigs.get(0);
        }
        super.onAttach(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_item_game;
    }

    @Override
    protected boolean isForceSmallCards() {
        return true;
    }

    @Override
    protected String getItemTag() {
        return tag;
    }

    /** 是否已有任一配置带有游戏数据。 */
    private boolean hasAnyPlateData() {
        // A config only counts if its data list is non-null and non-empty. Empty configs alone
        // still leave the page waiting.
        if (mIndexConfigs == null) return false;
        for (IndexConfig cfg : mIndexConfigs) {
            if (cfg.getData() != null && !cfg.getData().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        Timber.d(getItemTag() + " initViews.....");
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        // 顶部留白 21dp；clipToPadding=false 让内容滚动时可画进留白
        float density = getResources().getDisplayMetrics().density;
        // 21dp becomes pixels by rounding; at density 3 that is 63 px of top padding.
        mRecyclerView.setPadding(0, Math.round(21f * density), 0, 0);
        mRecyclerView.setClipToPadding(false);
        mLoadingView = mContentView.findViewById(R.id.loading_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setHasFixedSize(true);
        /* 禁用条目动画，避免刷新时可见卡片闪烁。 */
        mRecyclerView.setItemAnimator(null);
        // 禁用嵌套滚动
        mRecyclerView.setNestedScrollingEnabled(false);
        // Built again on every initViews call, so each fetchData gets a fresh adapter over
        // mGameItemEntities.
        mAdapter = new GameItemFragmentAdapter(mGameItemEntities);
        mAdapter.setRankBadgeEnabled(true);
        // The empty view appears when the list has no items. Only the middle phrase gets its own
        // foreground colour; the rest uses the TextView colour set below.
        View view = View.inflate(mBaseActivity, R.layout.list_empty, null);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.mipmap.ubt_item_empty);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        SpannableStringBuilder spannableString = new SpanUtils()
                .append("本分类暂无游戏,去")
                .append("搜索")
                .setForegroundColor(0xFF0000FF)
                .append("看看吧~")
                .create();
        tv_tip.setText(spannableString);
        tv_tip.setTextColor(Color.parseColor("#6182AC"));
        mAdapter.setEmptyView(view);
        mAdapter.setCallBack(new GameItemFragmentAdapter.CallBack() {
            @Override
            public void onPlayClick(IndexConfigImg item) {
                // The stored id is kept in GlobalData so the chosen game can be picked up after
                // login.
                if (!SPUtil.getIsLogin()) {
                    // 未登录：记下目标游戏 id 后去登录
                    GlobalData.mLoginIndexConfigImgId = item.getId();
                    ActivityUtils.startActivity(JLoginActivity.class);
                    return;
                }

                // 需要重连时直接进入游戏房间页
                if (JConnectManager.isReConnect2JiActivity) {
                    JGameRoomActivity.start(mBaseActivity, item);
                    return;
                }

                // Games whose tip the user has turned off skip the dialog and go straight to the
                // connect dialog.
                List<Long> gameTipDialogList = Config.getGameTipDialogList();
                for (Long l : gameTipDialogList) {
                    if (l == item.getId()) {   // 不用显示提示框
                        ((JMainActivity) mBaseActivity).showConnectDialog(item);
                        return;
                    }
                }

                // Either button adds the game to the no-more-tips list when that box is checked,
                // but only confirm goes on to connect. The cast requires the host activity to be a
                // JMainActivity.
                JDialogManager.showNoMoreDialog(((JMainActivity) mBaseActivity),
                        "温馨提示",
                        item.getRoom_game_desc(),
                        "开始游戏", "再想想",
                        new NoMoreDialog.CallBack() {
                            @Override
                            public void onCancel(boolean isNoMore) {
                                if (isNoMore) { // 添加到不再提示框列表
                                    Config.addGameTipDialogList(item.getId());
                                }
                            }

                            @Override
                            public void onConfirm(boolean isNoMore) {
                                if (isNoMore) { // 添加到不再提示框列表
                                    Config.addGameTipDialogList(item.getId());
                                }

                                ((JMainActivity) mBaseActivity).showConnectDialog(item);
                            }
                        });
            }

            @Override
            public void onGameItemClick(IndexConfigImg item) {
                // Tapping the card itself, rather than play, opens the game room page without the
                // login or tip checks.
                JGameRoomActivity.start(mContext, item);
            }

            @Override
            public void onPlayingItemLongClick(IndexConfigImg mImg) {
            }
        });
    }

    @Override
    public List<IndexConfigImg> filterConfigImgs() {
        // Check order matters. Hidden games are skipped before de-duplication, so if config A has
        // id 5 hidden and config B has id 5 visible, B's copy is kept. De-duplication runs before
        // the allowed-id check, so the first visible copy of an id decides whether it is kept.
        List<IndexConfigImg> filtered = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        if (mIndexConfigs != null) {
            for (IndexConfig config : mIndexConfigs) {
                if (config.getData() == null) continue;
                for (IndexConfigImg img : config.getData()) {
                    if ("1".equals(img.getIs_hide())) continue;
                    // Runs for every non-hidden game, including duplicates and games the
                    // allowed-id check later drops.
                    applyIdcSupport(img);
                    // 跨配置按游戏 id 去重
                    if (!seen.add(img.getId())) continue;
                    // 提供了 allowedIds 时仅保留其中的游戏
                    if (mAllowedIds != null && !mAllowedIds.contains(img.getId())) continue;
                    filtered.add(img);
                }
            }
        }
        // 按页签排序字段排列
        Collections.sort(filtered, (a, b) ->
                Integer.compare(a.getV59TabOrderSort(tag, a.getV59_lib_order()), b.getV59TabOrderSort(tag, b.getV59_lib_order())));
        // The result replaces the contents of the inherited imgs list, and that same list is
        // returned.
        imgs.clear();
        imgs.addAll(filtered);
        Timber.i("LibSubTab: filter idx=%d kept=%d", index, filtered.size());
        return imgs;
    }

    @Override
    public void fetchData() {
        Timber.i("LibSubTab: fetch idx=%d tag=%s entitiesEmpty=%b",
                index, getItemTag(), mGameItemEntities.isEmpty());
        // The views are always rebuilt first, because the loading view, adapter and RecyclerView
        // used below come from initViews.
        initViews();
        // 尚无游戏项：显示加载占位，并启动看门狗等待平台数据
        if (mGameItemEntities.isEmpty()) {
            // The waiting flag is set before the data check below. If data is already there,
            // loadImages clears it straight away.
            mAwaitingPlateData = true;
            mWatchdogTicks = 0;
            showListLoading(true);
            if (mContentView != null) {
                // Clearing first keeps only one watchdog chain alive when fetchData runs again.
                mContentView.removeCallbacks(mDataWatchdog);
                mContentView.postDelayed(mDataWatchdog, DATA_WAIT_TICK_MS);
            }
        }
        // 平台数据已到时直接渲染
        if (hasAnyPlateData()) {
            loadImages();
        }
    }

    /** 视图已初始化但数据未加载时补拉一次。 */
    public void fetchIfNotInitiated() {
        // Only acts once the view exists and data has not been loaded; the flag is set after
        // fetchData so repeat calls do nothing.
        if (!isViewInitiated || isDataInitiated) {
            return;
        }
        Timber.i("LibSubTab: explicit fetch idx=%d", index);
        fetchData();
        isDataInitiated = true;
    }

    /** 本页是否持有给定 pid 的配置。 */
    public boolean holdsPid(long pid) {
        // Null entries are skipped; a null config list means no pid is held.
        if (mIndexConfigs == null) return false;
        for (IndexConfig cfg : mIndexConfigs) {
            if (cfg != null && cfg.getPid() == pid) return true;
        }
        return false;
    }

    /** 已有列表内容时按最新平台数据重新渲染。 */
    public void refreshFromPlateData() {
        // Only pages that already show items are redrawn. Clearing the entities makes loadImages
        // rebuild them from current plate data.
        if (mAdapter == null || mGameItemEntities.isEmpty()) {
            return;
        }
        Timber.i("LibSubTab: refresh render idx=%d", index);
        mGameItemEntities.clear();
        loadImages();
    }

    /** 平台数据下发后的触发：视图未初始化时排队提前渲染，正在等待数据时直接渲染。 */
    public void onPlateDataArrived() {
        // Before the views exist, arrival schedules mEagerRender instead of rendering, provided
        // the fragment is attached and some data is present.
        if (mRecyclerView == null) {
            if (mContentView != null && isAdded()) {
                if (!hasAnyPlateData()) {
                    return;
                }
                // 按页签下标错开渲染时机
                Timber.i("LibSubTab: eager render scheduled idx=%d", index);
                mContentView.removeCallbacks(mEagerRender);
                // Delay is index × 80 ms, so tab 3 renders after 240 ms. Removing the pending
                // runnable first turns repeated arrivals into one render.
                mContentView.postDelayed(mEagerRender, index * 80L);
            }
            return;
        }
        // Pages that are already showing content ignore arrivals here; refreshFromPlateData covers
        // re-rendering them.
        if (!mAwaitingPlateData) {
            return;
        }
        // 仍无数据时继续等待
        if (!hasAnyPlateData()) {
            return;
        }
        Timber.i("LibSubTab: arrive render idx=%d", index);
        mAwaitingPlateData = false;
        if (mContentView != null) {
            mContentView.removeCallbacks(mDataWatchdog);
        }
        loadImages();
    }

    private void showListLoading(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void loadImages() {
        // The base method runs first. The check after it decides whether there is anything to
        // show.
        super.loadImages();
        // 既无游戏项也无平台数据时保持加载态，等待数据下发
        if (mGameItemEntities.isEmpty() && !hasAnyPlateData()) {
            return;
        }
        mAwaitingPlateData = false;
        if (mContentView != null) {
            mContentView.removeCallbacks(mDataWatchdog);
        }
        showListLoading(false);
        // Needs mRecyclerView to be non-null, so initViews must have run before any call that
        // reaches this line.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}

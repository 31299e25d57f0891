/*
 * Shows the game library screen as tabs of platform items, with an optional switch to an embedded
 * older home page. Tab names come from a SharedPreferences snapshot, followed by one HTTP fetch
 * per session. Plate data from the base class's fetches is merged into mCacheIndexConfigs. Tabs
 * are built once every cached plate is flagged as loaded or an 8-second fallback timer fires:
 * visible items are indexed by tab name and each non-empty tab gets a JGameLibItemFragment in a
 * ViewPager. A tab:count signature skips rebuilds when nothing visible changed, and
 * pull-to-refresh resets the arrival and fallback flags before rerunning both fetches.
 */
package cn.soltenex.app.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.V59LibTabBean;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.activity.JSearchActivity;
import cn.soltenex.app.ui.fragment.base.JBaseGameFragment;
import cn.soltenex.app.ui.indicator.InitMagicIndicator;
import cn.soltenex.app.ui.indicator.NavigatorAdapter;
import cn.soltenex.app.ui.indicator.NavigatorEntity;
import cn.soltenex.app.ui.video.FeedVideoPlayer;
import cn.soltenex.app.util.JSearchMarqueeHelper;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.SPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import timber.log.Timber;

/**
 * 游戏库页：按库 tab 分组展示平台板块，可切换到 V5.8 旧版首页。
 */
public class JGameLibFragment extends JBaseGameFragment {

    /**
     * Pull-to-refresh container, also handed to the base class as mPullRefreshLayout; the success,
     * failure and fallback paths all call finishRefresh on it.
     */
    private SmartRefreshLayout mRefreshLayout;
    private View gameLoadingView;
    /**
     * Empty-state text; its visibility is snapshotted when entering V5.8 mode and restored on
     * return.
     */
    private TextView tvLibEmpty;
    /**
     * Hot-word marquee, refilled on resume, on view creation and after every plate batch.
     */
    private ViewFlipper marqueeView;
    /**
     * Library content; switchMode toggles it against flV58Container so only one of the two is
     * visible.
     */
    private View llLibContent;
    /** 搜索入口 */
    private View llSearch;
    /** 库顶部大标题（无开关时显示） */
    private TextView tvLibTitle;
    /** 模式切换 tab（当 showV58Entry 时显示） */
    private MagicIndicator magicMode;
    /** V58 模式内嵌的 JGameFragment 容器 */
    private View flV58Container;
    /** 当前是否处于 V5.8 模式 */
    private boolean mV58Mode;
    /** V5.8 JGameFragment（切换到 V5.8 时创建） */
    private JGameFragment mV58Fragment;
    /** 进入 V58 前的加载态快照，返回时恢复 */
    private boolean mLoadingWasVisible;
    /** 进入 V58 前空态是否可见 */
    private boolean mEmptyWasVisible;

    /**
     * Looked up only on the first build that gets past the signature check, together with
     * viewPager.
     */
    private MagicIndicator magicIndicator;
    /**
     * Stays null until tabs are first built; onViewCreated uses that to decide whether to show the
     * loading view.
     */
    private ViewPager viewPager;
    /** 已给 viewPager 挂上懒加载翻页监听 */
    private boolean mLazyPageListenerAttached;
    /**
     * Index i matches the ViewPager page position, because only non-empty tabs are added, with a
     * running counter. The list is cleared on every rebuild and read by both the plate-arrival
     * loop and the page listener.
     */
    private final List<JGameLibItemFragment> mItemFragments = new ArrayList<>();

    /** 全部板块到达后置 true，触发建 tab */
    private boolean mPlateAllArrived;
    /** 平台数据 8s 兜底定时触发（防板块未拼齐时库 tab 永远不建） */
    private boolean mFallbackFired;
    /**
     * Ensures only one 8s timer is pending; pull refresh clears it so a new timer can be armed.
     */
    private boolean mFallbackScheduled;
    /** 已起过库 tab HTTP 拉取，避免同会话重复请求 */
    private boolean mTabsFetchStarted;
    /** 各 tab 可见资源数的签名，变化时才重建，防刷新闪烁 */
    private String mTabSignature;

    /**
     * Sole tab when no tab names are configured; an item lands here only if its library-name
     * string is non-blank.
     */
    private static final String FALLBACK_TAB = "全部";

    public static JGameLibFragment newInstance() {
        JGameLibFragment fragment = new JGameLibFragment();
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_game_lib;
    }


    /**
     * Each creation starts with an empty plate cache and no loaded-pid flags, so arrival tracking
     * begins from scratch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        mCacheIndexConfigs = new ArrayList<>();
        mLoadFlags = new ArrayList<>();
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
        // The immersion bar is reapplied on every resume.
        initImmersionBar();
        // 每次回到库页都刷新搜索框热词
        JSearchMarqueeHelper.fill(marqueeView);
    }

    @Override
    protected String getItemTag() {
        return "JGameLibFragment";
    }

    /**
     * Binds views, wires refresh and search, recovers any restored V5.8 child, sets up the mode
     * tabs, then starts the tab-config load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the search bar opens the search screen directly, while the magnifier button
        // below searches with the word currently shown.
        llSearch = mContentView.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(v -> ActivityUtils.startActivity(JSearchActivity.class));
        marqueeView = mContentView.findViewById(R.id.marquee_view);
        // 放大镜按钮：以当前滚动的热词进入搜索
        mContentView.findViewById(R.id.iv_search).setOnClickListener(v ->
                JSearchMarqueeHelper.startSearch(mBaseActivity, marqueeView));
        gameLoadingView = mContentView.findViewById(R.id.game_loading_view);
        tvLibEmpty = mContentView.findViewById(R.id.tv_lib_empty);
        llLibContent = mContentView.findViewById(R.id.ll_lib_content);
        flV58Container = mContentView.findViewById(R.id.fl_v58_container);
        tvLibTitle = mContentView.findViewById(R.id.tv_lib_title);
        magicMode = mContentView.findViewById(R.id.magic_mode);
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        mPullRefreshLayout = mRefreshLayout;
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onPullRefresh();
            }
        });
        // 找回已恢复的 V5.8 子 Fragment
        mV58Fragment = (JGameFragment) getChildFragmentManager().findFragmentByTag("v58_home");
        setupModeTabs();
        // The loading view stays up until buildLibTabsIfChanged first builds the pager and hides
        // it.
        if (viewPager == null) {
            gameLoadingView.setVisibility(View.VISIBLE);
        }
        // 数据下发前先填搜索框热词；板块到达后会再刷新
        fillHotMarquee();
        loadV59LibTabs();
    }

    // ─── V5.8 模式切换 ───────────────────────────────────────

    /** 无开关 → 隐藏切换栏、显示标题、不建 V58 容器；有开关 → 显示模式切换 */
    private void setupModeTabs() {
        // A null control object counts as "no switch", so only the library title is shown.
        boolean show = GlobalData.mV59Control != null && GlobalData.mV59Control.showV58Entry();
        if (!show) {
            // 去掉切换入口：只显示库标题，下方内容始终是库列表
            magicMode.setVisibility(View.GONE);
            tvLibTitle.setVisibility(View.VISIBLE);
            return;
        }
        magicMode.setVisibility(View.VISIBLE);
        tvLibTitle.setVisibility(View.GONE);
        List<NavigatorEntity> entities = new ArrayList<>();
        entities.add(new NavigatorEntity("游戏库", null, 0));
        // Index 1 is the old-version tab; the click listener maps index == 1 to V5.8 mode and any
        // other index to the library.
        entities.add(new NavigatorEntity("旧版", null, 1));
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(false);
        navigator.setScrollPivotX(0.35f);
        NavigatorAdapter adapter = new NavigatorAdapter(entities);
        adapter.setListener(new NavigatorAdapter.NavigatorListener() {
            @Override
            public void onClick(int index) {
                switchMode(index == 1);
            }
        });
        navigator.setAdapter(adapter);
        magicMode.setNavigator(navigator);
        // 设定初始高亮；真正的容器创建/显隐由 switchMode 统一处理
        magicMode.onPageSelected(0);
    }

    private void switchMode(boolean toV58) {
        // Repeated clicks on the already selected tab return here, so no duplicate fragment
        // transaction is committed.
        if (mV58Mode == toV58) return;
        mV58Mode = toV58;
        Timber.i("GameLibV58: switch toV58=%b", mV58Mode);
        // magic_mode 只作 indicator，无 viewpager，需手动驱动滑块/颜色到选中的 tab
        if (magicMode != null && magicMode.getNavigator() != null) {
            magicMode.onPageSelected(toV58 ? 1 : 0);
            magicMode.onPageScrolled(0, toV58 ? 1f : 0f, 0);
        }
        if (mV58Mode) {
            // The first entry adds the child with tag "v58_home"; later entries only show the
            // existing instance.
            if (mV58Fragment == null) {
                mV58Fragment = JGameFragment.newInstance(true);
                getChildFragmentManager().beginTransaction()
                        .add(R.id.fl_v58_container, mV58Fragment, "v58_home").commit();
            } else {
                getChildFragmentManager().beginTransaction().show(mV58Fragment).commit();
            }
            // 进入 V58：隐藏加载/空态，只显示 V58 容器；记录原态以便返回时恢复
            mLoadingWasVisible = gameLoadingView != null && gameLoadingView.getVisibility() == View.VISIBLE;
            mEmptyWasVisible = tvLibEmpty != null && tvLibEmpty.getVisibility() == View.VISIBLE;
            if (gameLoadingView != null) gameLoadingView.setVisibility(View.GONE);
            if (tvLibEmpty != null) tvLibEmpty.setVisibility(View.GONE);
            flV58Container.setVisibility(View.VISIBLE);
            llLibContent.setVisibility(View.GONE);
        } else {
            // 回到游戏库：停掉 V58 feed 视频，隐藏 V58 层、显示库列表
            if (mV58Fragment != null) {
                // Playback is stopped before hiding, passing a label for this exit path.
                FeedVideoPlayer.instance().stop("gamelib-v58-exit");
                getChildFragmentManager().beginTransaction().hide(mV58Fragment).commit();
            }
            flV58Container.setVisibility(View.GONE);
            llLibContent.setVisibility(View.VISIBLE);
            // Restores the states saved on entry, so a loading or empty view that was up before
            // switching reappears.
            if (gameLoadingView != null) gameLoadingView.setVisibility(mLoadingWasVisible ? View.VISIBLE : View.GONE);
            if (tvLibEmpty != null) tvLibEmpty.setVisibility(mEmptyWasVisible ? View.VISIBLE : View.GONE);
        }
    }

    // ─── 下拉刷新 ───────────────────────────────────────────

    private void onPullRefresh() {
        Timber.i("LibTabs: pull refresh");
        // 重置板块拼齐 & 兜底状态，再拉两路
        mPlateAllArrived = false;
        mFallbackFired = false;
        mFallbackScheduled = false;
        fetchData(); // 平台数据
        // Cleared after fetchData so loadV59LibTabs issues a fresh HTTP request instead of
        // returning early.
        mTabsFetchStarted = false; // 库 tab 允许再拉一次
        loadV59LibTabs();
        armRefreshWatchdog();
    }

    // ─── 库 tab 配置（HTTP） ─────────────────────────────────

    private void loadV59LibTabs() {
        // 先用 SP 快照，再每会话拉一次刷新（失败不清旧值）
        if (GlobalData.mV59LibTabs.isEmpty()) {
            // The snapshot is read only when the in-memory list is empty, so a list already
            // fetched this session is never overwritten by older stored data.
            String json = SPUtil.getV59LibTabsJson();
            if (json != null) {
                try {
                    Type type = new TypeToken<List<V59LibTabBean>>() {
                    }.getType();
                    List<V59LibTabBean> list = new Gson().fromJson(json, type);
                    if (list != null) {
                        GlobalData.mV59LibTabs = list;
                        Timber.i("LibTabs: SP snapshot %d tabs", list.size());
                    }
                } catch (Exception e) {
                    // A snapshot that fails to parse is cleared, so it is not reparsed on every
                    // load.
                    SPUtil.setV59LibTabsJson(null);
                }
            }
        }
        // One request per fragment instance until pull refresh clears the flag; the reply is
        // handled in onHttpSuccess under request code 285.
        if (mTabsFetchStarted) return;
        mTabsFetchStarted = true;
        mJHttpPresenter.mJiModel.getV59LibTabsFetch();
    }

    // ─── 平台数据兜底 ───────────────────────────────────────

    @Override
    public void fetchData() {
        // Every fetch also arms the 8s fallback, which stays a no-op while a timer is already
        // scheduled.
        super.fetchData();
        armPlateFallback();
    }

    /**
     * 视图已建但尚未拉数据时预热拉取平台数据。
     */
    public void warmIfNotInitiated() {
        // Runs only when the view exists and no fetch has been started. The flag is set before
        // fetching, so a second call returns immediately.
        if (!isViewInitiated || isDataInitiated) return;
        Timber.i("LibTabs: warm fetch (home idle)");
        isDataInitiated = true;
        fetchData();
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> params, Object object) {
        super.onHttpSuccess(requestCode, params, object);
        // 库 tab 配置返回，落缓存并尝试建 tab
        if (requestCode == 285 && object instanceof HttpResult) {
            List<V59LibTabBean> tabs = (List<V59LibTabBean>) ((HttpResult) object).getResult();
            // A null or empty result leaves both the in-memory tabs and the stored snapshot
            // unchanged.
            if (tabs != null && !tabs.isEmpty()) {
                GlobalData.mV59LibTabs = tabs;
                // 整列表写 SP 快照，下次冷启 loadV59LibTabs 直接命中
                SPUtil.setV59LibTabsJson(new Gson().toJson(tabs));
                Timber.i("LibTabs: fetched %d tabs", tabs.size());
                // 拉到真 tab 后以真 tab 重建（可能替换 fallback 的"全部"）
                buildLibTabsIfChanged();
            }
        }
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> params, Object object) {
        super.onHttpFailed(requestCode, params, object);
        // 拉取失败也要收下拉动画
        if (requestCode == 67
                || requestCode == 145
                || requestCode == 146) {
            if (mRefreshLayout != null) mRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    protected void onPlateFetchFailed() {
        // 板块拉取失败时收起下拉
        if (mRefreshLayout != null) mRefreshLayout.finishRefresh(false);
    }

    /** 填充上方滚动搜索热词 */
    private void fillHotMarquee() {
        JSearchMarqueeHelper.fill(marqueeView);
    }

    // ─── 平台数据返回 ───────────────────────────────────────

    @Override
    public void getIndexConfigSuccess(List<IndexConfig> indexConfigs) {
        // 合并进缓存；本批首个空板块延迟补拉一次
        boolean requested = false;
        // For each incoming plate, the cached list with the same pid is looked up. If none exists,
        // the item fragments' configs are searched, and a match is adopted into the cache, so
        // later in-place updates reach the list that child already holds.
        for (IndexConfig ic : indexConfigs) {
            List<IndexConfigImg> list = null;
            for (IndexConfig ics : mCacheIndexConfigs) {
                if (ics.getPid() == ic.getPid()) {
                    list = ics.getData();
                    break;
                }
            }
            if (list == null && mItemFragments.size() > 0) {
                from_find_loop:
                for (JGameLibItemFragment fr : mItemFragments) {
                    if (fr != null && fr.mIndexConfigs != null) {
                        for (IndexConfig ics : fr.mIndexConfigs) {
                            if (ics != null && ics.getPid() == ic.getPid()) {
                                mCacheIndexConfigs.add(ics);
                                list = ics.getData();
                                break from_find_loop;
                            }
                        }
                    }
                }
            }
            // Whether this pid was already counted as loaded.
            boolean hasPid = false;
            for (Long item : mLoadFlags) {
                if (item == ic.getPid()) {
                    hasPid = true;
                    break;
                }
            }
            // Non-empty data is copied into the existing list in place (clear then addAll), so
            // every holder of that list sees the new items.
            if (ic.getData().size() > 0) {
                if (list != null) {
                    list.clear();
                    list.addAll(ic.getData());
                }
                if (!hasPid) mLoadFlags.add(ic.getPid());
            } else if (!hasPid && !requested) {
                mLoadFlags.add(ic.getPid());
                requested = true;
                JiLibApplication.mAppHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJHttpPresenter.mJiModel.getIndexConfigOne(ic.getPid());
                        Timber.i("LibPlate: re-request empty plate %d %s", ic.getPid(), ic.getPlate());
                    }
                }, 100);
            }
            // A plate seen for the first time is appended to the cache.
            if (list == null) {
                mCacheIndexConfigs.add(ic);
            }
        }
        // The base class always receives the whole merged cache, not just this batch.
        super.getIndexConfigSuccess(mCacheIndexConfigs);
        fillHotMarquee(); // 板块到达后重刷搜索热词

        // 跟踪拼齐：mLoadFlags 覆盖全部板块时触发建 tab
        boolean allArrived = !mCacheIndexConfigs.isEmpty()
                && mLoadFlags.size() >= mCacheIndexConfigs.size();
        if (allArrived) {
            mPlateAllArrived = true;
            buildLibTabsIfChanged();
        } else {
            armPlateFallback();
        }
        // 下拉刷新收尾：平台数据一到收动画
        if (mRefreshLayout != null) mRefreshLayout.finishRefresh();

        // 刷新持有这些板块的子 fragment
        for (JGameLibItemFragment item : mItemFragments) {
            if (item == null) {
                continue;
            } else {
                for (IndexConfig config : indexConfigs) {
                    if (item.holdsPid(config.getPid())) {
                        item.refreshFromPlateData();
                        break;
                    }
                }
                item.onPlateDataArrived();
            }
        }
    }

    /** 平台数据 8s 兜底：到时即使板块未拼齐也建 tab，并收起下拉 */
    private void armPlateFallback() {
        // Without a content view no timer is posted, so a later fetchData or plate batch must arm
        // it.
        if (mFallbackScheduled || mContentView == null) return;
        mFallbackScheduled = true;
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks the fallback as fired, so the build gate opens even though plates are
                // incomplete.
                mFallbackFired = true;
                buildLibTabsIfChanged();
                if (mRefreshLayout != null) mRefreshLayout.finishRefresh(false); // 兜底收下拉
            }
        }, 8000);
    }

    // ─── 归属解析 + 反向索引 ─────────────────────────────────

    /**
     * 解析一个资源的可见归属 tab。
     * @param libNames   逗号分隔的库名串，null=未配置
     * @param orderedTab 已去重的真 tab 有序列表
     * @param fallback   true=用"全部"兜底（库名非空时归入）；false=按清单取交集，空即不渲染
     */
    private List<String> resolveLibTabs(String libNames, List<String> orderedTab, boolean fallback) {
        // Example: libNames " A, ,B" with orderedTab [B, A, C] gives [B, A]. In fallback mode, "X"
        // gives ["全部"] and "  " gives [].
        List<String> out = new ArrayList<>();
        if (fallback) {
            if (libNames != null && !libNames.trim().isEmpty()) {
                out.add(FALLBACK_TAB);
            }
            return out;
        }
        // 按清单取交集；交集为空则不渲染
        if (libNames == null) return out;
        Set<String> names = new HashSet<>();
        // Blank pieces between commas are dropped after trimming.
        for (String n : libNames.split(",")) {
            String t = n.trim();
            if (!t.isEmpty()) names.add(t);
        }
        // 取交集（仅保留清单顺序）
        for (String tab : orderedTab) {
            if (names.contains(tab)) out.add(tab);
        }
        return out;
    }

    /**
     * 构建（或重建）库 tab。板块未拼齐且非兜底时直接跳过，等待。
     * 计算每 tab 的去重资源 id 集合，签名未变则不重建，防下拉刷新闪烁。
     */
    private void buildLibTabsIfChanged() {
        // Waits until plates are complete or the fallback has fired; the HTTP and arrival paths
        // both retry through here.
        if (!mPlateAllArrived && !mFallbackFired) return;

        // tab 顺序取自 GlobalData.mV59LibTabs
        List<String> orderedTab = new ArrayList<>();
        if (!GlobalData.mV59LibTabs.isEmpty()) {
            for (V59LibTabBean t : GlobalData.mV59LibTabs) {
                // Names are trimmed and deduplicated in server order; for example ["A", " A ", ""]
                // gives [A].
                String name = t.getName().trim();
                if (!name.isEmpty() && !orderedTab.contains(name)) orderedTab.add(name);
            }
        }
        // 库未配置 / 全是空名 → fallback，只渲染"全部"
        boolean fallback = orderedTab.isEmpty();
        if (fallback) orderedTab.add(FALLBACK_TAB);

        // 反向索引
        final Map<String, HashSet<Long>> idsByTab = new LinkedHashMap<>();
        final Map<String, ArrayList<IndexConfig>> cfgsByTab = new LinkedHashMap<>();
        for (String t : orderedTab) {
            idsByTab.put(t, new HashSet<Long>());
            cfgsByTab.put(t, new ArrayList<IndexConfig>());
        }
        // An item id is counted only under the first plate in cache order where it is visible;
        // later copies in other plates are skipped, even when those would map to other tabs.
        Set<Long> seenIds = new HashSet<>(); // 全局 id 去重
        for (IndexConfig config : mCacheIndexConfigs) {
            if (config.getData() == null) continue;
            for (IndexConfigImg item : config.getData()) {
                // 隐藏过滤：仅 is_hide == "1" 隐藏；null/其它正常显示（后端字段可能为 null）
                if ("1".equals(item.getIs_hide())) continue;
                if (!seenIds.add(item.getId())) continue;
                List<String> targets = resolveLibTabs(item.getV59_lib_names(), orderedTab, fallback);
                for (String t : targets) {
                    idsByTab.get(t).add(item.getId());
                    List<IndexConfig> cl = cfgsByTab.get(t);
                    // Each tab lists each plate at most once, in cache order.
                    if (!cl.contains(config)) cl.add(config);
                }
            }
        }

        // 签名：按 tab 顺序的 (name:size) 串
        StringBuilder sb = new StringBuilder();
        for (String t : orderedTab) {
            int size = idsByTab.get(t).size();
            if (size == 0) continue;
            sb.append(t).append(':').append(size).append(',');
        }
        String sig = sb.toString();
        if (sig.equals(mTabSignature)) {
            Timber.i("LibTabs: signature unchanged, skip");
            return;
        }
        // Stored before building, so a failing build is not retried with the same data.
        mTabSignature = sig;

        // ---- 构建 tab（可见非空才建）----
        if (getBaseActivity() instanceof JMainActivity) {
            ((JMainActivity) getBaseActivity()).disMissLoading();
        }
        // Runs only on the first build; later rebuilds reuse the pager and indicator.
        if (viewPager == null) {
            magicIndicator = mContentView.findViewById(R.id.magic_indicator);
            viewPager = mContentView.findViewById(R.id.viewPage);
            if (gameLoadingView != null) gameLoadingView.setVisibility(View.GONE);
        }

        boolean visible = !sig.isEmpty();
        if (tvLibEmpty != null) {
            tvLibEmpty.setVisibility((!visible && !mV58Mode && viewPager == null) ? View.VISIBLE : View.GONE);
        }
        // With nothing visible it returns here, leaving any previously built pages in place.
        if (!visible) {
            Timber.i("LibTabs: no eligible cards (归属未配置?)");
            return;
        }

        List<NavigatorEntity> tabs = new ArrayList<>();
        // Rebuilt from scratch; i counts only rendered tabs, so page positions match list indices.
        mItemFragments.clear();
        int i = 0;
        for (String t : orderedTab) {
            ArrayList<IndexConfig> cfgs = cfgsByTab.get(t);
            // cfgs and ids are filled together, so an empty cfgs list means the tab has no ids
            // either.
            if (cfgs == null || cfgs.isEmpty()) continue; // 空 tab 不渲染
            JGameLibItemFragment frag = JGameLibItemFragment.newInstance(
                    t, i, cfgs, idsByTab.get(t));
            mItemFragments.add(frag);
            tabs.add(new NavigatorEntity(t, frag, i));
            i++;
        }
        Timber.i("LibTabs: build %d tabs (fallback=%b)", tabs.size(), fallback);
        InitMagicIndicator.init(getContext(), getChildFragmentManager(), magicIndicator, viewPager, tabs,
                new NavigatorAdapter.NavigatorListener() {
                    @Override
                    public void onClick(int position) {
                        Timber.d("LibTabs: selected %d", position);
                    }
                });
        // A limit equal to the tab count keeps every page alive once created.
        viewPager.setOffscreenPageLimit(tabs.size());
        // Attached once per fragment instance; because it reads mItemFragments at selection time,
        // it also sees rebuilt lists.
        if (!mLazyPageListenerAttached) {
            mLazyPageListenerAttached = true;
            // 切到某 tab → 懒拉其数据
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Guards against positions left over from an older, longer list.
                    if (position >= 0 && position < mItemFragments.size()) {
                        JGameLibItemFragment f = mItemFragments.get(position);
                        // Pages load their data only when first selected.
                        if (f != null) f.fetchIfNotInitiated();
                    }
                }
            });
        }
    }

}

/*
 * Hosts the main screen's bottom tabs and ViewPager, and coordinates the startup sequence around
 * them. initData raises a blocking progress mask and builds tabs from the locally saved cloud-game
 * switch and v59 snapshot. It then requests fresh values, and each success callback rebuilds the
 * tabs unless the configuration signature is unchanged. A cold start flagged for auto login is
 * launched from onResume after a short delay. While the stored login flag is set but no user id
 * has arrived, the dialog chain and the fav-charge request wait for an EventBus login result. One
 * main-thread Handler runs both the one-shot warm-up of other tabs and the auto-login task, and a
 * logged-out user who selects the mall tab is sent back to the last allowed tab and to the login
 * page.
 */
package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.BackupImage;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.bean.V59ControlBean;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.JFrameMonitor;
import cn.soltenex.app.App;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.JStartupLoginGate;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.base.JBaseMainActivity;
import cn.soltenex.app.ui.dialog.AdvDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.fragment.JCloudFragment;
import cn.soltenex.app.ui.fragment.JGameFragment;
import cn.soltenex.app.ui.fragment.JGameLibFragment;
import cn.soltenex.app.ui.fragment.JHomeFragment;
import cn.soltenex.app.ui.fragment.JLookFragment;
import cn.soltenex.app.ui.fragment.JMallFragment;
import cn.soltenex.app.ui.fragment.JMineFragment;
import cn.soltenex.app.ui.video.FeedVideoPlayer;
import cn.soltenex.app.ui.view.SpecialTabRound;
import cn.soltenex.app.util.SplashPreloader;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.common.adatper.CommonFragmentStatePageAdapter;
import com.pellerel.xframe.common.widget.CustomViewPager;
import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JMainActivity extends JBaseMainActivity implements ViewPager.OnPageChangeListener, JFrameMonitor.DetailProvider {

    /**
     * Delay between onResume and the start of the deferred background auto login.
     */
    private static final long STARTUP_AUTO_LOGIN_DELAY_MS = 600L;
    /**
     * A login-success timestamp older than this when initData runs no longer produces the toast.
     */
    private static final long LOGIN_SUCCESS_TOAST_VALID_MS = 15_000L;
    /**
     * Fallback delay posted from onResume when the home tab has not called scheduleHomeWarm.
     */
    private static final long HOME_WARM_FALLBACK_DELAY_MS = 6_000L;
    /**
     * Delay used once the home tab reports it is ready; scheduleHomeWarm cancels any queued
     * fallback before posting with this value.
     */
    private static final long HOME_WARM_DELAY_MS = 1200L;

    /**
     * Shared by the warm-up and auto-login runnables and bound to the main looper, so both run on
     * the UI thread and touch fragments and flags without locking.
     */
    private final Handler mWarmHandler = new Handler(Looper.getMainLooper());
    /**
     * Seen means scheduleHomeWarm has run, Posted means a warm runnable is queued, and Done means
     * warm-up has fired, after which nothing is posted again.
     */
    private boolean mHomeWarmSeen;
    private boolean mHomeWarmPosted;
    private boolean mHomeWarmDone;

    /**
     * Clears Posted and sets Done before the lifecycle check, so a warm-up skipped on a finishing
     * activity is never retried.
     */
    private final Runnable mHomeWarmRunnable = new Runnable() {
        @Override
        public void run() {
            mHomeWarmPosted = false;
            mHomeWarmDone = true;
            if (isFinishing() || isDestroyed())
                return;
            warmOtherTabsInBackground();
        }
    };

    /**
     * Queues the warm runnable at most once at a time and never after it has fired; a call while
     * one is already queued is ignored and keeps the earlier delay.
     */
    private void postHomeWarm(long delayMs) {
        if (mHomeWarmDone || mHomeWarmPosted)
            return;
        mHomeWarmPosted = true;
        mWarmHandler.postDelayed(mHomeWarmRunnable, delayMs);
    }

    /** 首页就绪后调用，延迟预热其它 tab（只触发一次） */
    public void scheduleHomeWarm() {
        // Without an adapter there is nothing to warm, and Seen stays false, so a later call or
        // the onResume fallback can still schedule the warm-up.
        if (mHomeWarmSeen || mHomeWarmDone || mPageAdapter == null)
            return;
        mHomeWarmSeen = true;
        // Replaces a queued 6000 ms fallback with the 1200 ms home-ready delay; Posted must be
        // reset first, or postHomeWarm would return early.
        mWarmHandler.removeCallbacks(mHomeWarmRunnable);
        mHomeWarmPosted = false;
        postHomeWarm(HOME_WARM_DELAY_MS);
    }

    /**
     * Walks every adapter page and asks the game library and cloud fragments to warm themselves;
     * the mall is warmed only when the stored login flag is set, and other fragment types are left
     * alone.
     */
    private void warmOtherTabsInBackground() {
        if (mPageAdapter == null)
            return;
        Timber.i("HomeWarm: start (%d tabs)", mPageAdapter.getCount());
        for (int i = 0; i < mPageAdapter.getCount(); i++) {
            Fragment item = mPageAdapter.getItem(i);
            if (item instanceof JGameLibFragment) {
                ((JGameLibFragment) item).warmIfNotInitiated();
            } else if (item instanceof JCloudFragment) {
                ((JCloudFragment) item).warmIfNotInitiated();
            } else if (item instanceof JMallFragment && SPUtil.getIsLogin()) {
                ((JMallFragment) item).warmPagesIfNotInitiated();
            }
        }
    }

    /**
     * Called after startup auto login succeeds, covering the mall pages that
     * warmOtherTabsInBackground skipped while logged out.
     */
    private void warmMallPagesAfterLogin() {
        if (mPageAdapter == null)
            return;
        for (int i = 0; i < mPageAdapter.getCount(); i++) {
            Fragment item = mPageAdapter.getItem(i);
            if (item instanceof JMallFragment) {
                ((JMallFragment) item).warmPagesIfNotInitiated();
            }
        }
    }

    /**
     * Posted keeps repeated onResume calls from queuing the auto-login task twice; Pending comes
     * from the launch intent and is cleared when the task starts.
     */
    private boolean mStartupAutoLoginPosted;
    private boolean mStartupAutoLoginPending;
    /**
     * Mirrors the EventBus registration so unregister runs once; the two Deferred flags record
     * work postponed while login is behind.
     */
    private boolean mStartupLoginWatcherRegistered;
    private boolean mStartupDialogChainDeferred;
    private boolean mStartupFavChargeDeferred;
    /**
     * True from initData until dismissProgress; exposed through isEntryProgressActive.
     */
    private boolean mEntryProgressActive;
    /**
     * False until the first buildHomeTabs after initData, which forces a build regardless of
     * signature and adds the page listener.
     */
    private boolean mTabsBuilt;

    @Override
    protected int getBackGroundColor() {
        return getResources().getColor(R.color.j_app_bg);

    }

    /**
     * Cloud-game switch from the last index-control reply; when true, closing the mask also waits
     * for the first page's game data.
     */
    boolean isOpenGame;

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_main;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private CustomViewPager vp_content;

    /**
     * Last page position that passed the mall gate in onPageSelected; interceptMallTab returns
     * here, and it starts at 0.
     */
    private int mLastAllowedTabPosition;
    /**
     * Set while a mall-intercept runnable is queued, so repeated selections post only one.
     */
    private boolean mMallGateIntercepting;

    /**
     * 进入主界面：先按本地快照构建 tab，再并行拉取首页开关(indexControl)与 v59 配置，回包后重建 tab。
     */
    @Override
    protected void initData() {
        Timber.d("initData......................");
        // Cleared so disMissLoading leaves the mask up until data is marked ready again.
        isDataPrepared = false;
        // Forces the next buildHomeTabs to build even if its signature matches one from an earlier
        // pass.
        mTabsBuilt = false;
        // 进入主界面即重置快充链路门
        JStartupLoginGate.resetFavChainDone();

        // 遮罩先立刻盖上，直到数据就绪
        mEntryProgressActive = true;
        showProgress("正在加载中...", false);

        // 先读上次 v59 快照并挂上 tab
        buildHomeTabs(SPUtil.getIndexControlIsOpen(), V59TabState.resolve());
        // 首页开关与 v59 配置并行拉取
        getIndexControl();
        getV59Control();

        // 登录成功提示仅在有效期内显示
        if (GlobalData.loginSuccessToastTime > 0
                && System.currentTimeMillis() - GlobalData.loginSuccessToastTime < LOGIN_SUCCESS_TOAST_VALID_MS) {
            // Zeroed before the toast so it shows at most once; a timestamp set 3 s earlier falls
            // inside the 15 s window and is consumed.
            GlobalData.loginSuccessToastTime = 0;
            toastMsg("登录成功");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAdvFavTestPreviewIfNeed();
        // 兜底：首页未触发预热时延迟预热
        if (!mHomeWarmSeen && !mHomeWarmDone)
            postHomeWarm(HOME_WARM_FALLBACK_DELAY_MS);
        // 冷启动待自动登录：延迟发起
        if (mStartupAutoLoginPending && !mStartupAutoLoginPosted) {
            // Set before posting so a later onResume does not queue a second copy; the runnable
            // itself rechecks Pending.
            mStartupAutoLoginPosted = true;
            mWarmHandler.postDelayed(mStartupAutoLoginRunnable, STARTUP_AUTO_LOGIN_DELAY_MS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both runnables are removed so neither fires against a destroyed activity, and the
        // watcher is dropped in case no login result ever arrived.
        mWarmHandler.removeCallbacks(mHomeWarmRunnable);
        mWarmHandler.removeCallbacks(mStartupAutoLoginRunnable);
        unregisterStartupLoginWatcher();
    }

    /**
     * 本地为已登录状态，但后台自动登录尚未拿到用户 id。
     */
    private boolean isStartupLoginBehind() {
        // The login flag is persisted, but userId is still 0 or below, so account-bound work is
        // deferred.
        return SPUtil.getIsLogin() && JiLibApplication.mJPresenter.userId <= 0;
    }

    /**
     * EventBus subscriber registered only while the startup auto login is in flight; each handled
     * outcome unregisters it first, while unlisted events leave it registered.
     */
    private final Object mStartupLoginWatcher = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginResult(JLoginManager.JLoginResult msg) {
            switch (msg.event) {
                case ON_GET_TOKEN_SUCCESS:
                case ON_SUCCESS:
                    unregisterStartupLoginWatcher();
                    Timber.i("StartupAutoLogin: success");
                    toastMsg("登录成功");
                    // On success, work postponed while login was behind is replayed: the dialog
                    // chain and this account's fav-charge request each run once, with their flags
                    // cleared first.
                    SplashPreloader.preload(getApplicationContext());
                    warmMallPagesAfterLogin();
                    // 自动登录完成后补跑主页启动对话框
                    if (mStartupDialogChainDeferred) {
                        mStartupDialogChainDeferred = false;
                        dialogStep1();
                    }
                    // 自动登录完成后补拉本账号快充 fav
                    if (mStartupFavChargeDeferred) {
                        mStartupFavChargeDeferred = false;
                        mJHttpPresenter.mJiModel.getFavCharge();
                    }
                    break;
                case ON_ERROR_MSG:
                    unregisterStartupLoginWatcher();
                    // Read from the event's data map; a null map or missing key yields no toast.
                    String err = msg.data != null ? (String) msg.data.get("msg") : null;
                    Timber.i("StartupAutoLogin: error msg=" + err);
                    // One specific connection-lost message is logged but not shown to the user.
                    if (err != null && !err.equals("与服务器的连接已断开!"))
                        toastMsg(err);
                    // 出错时清除登录态并进入登录页
                    SPUtil.setIsLogin(false);
                    // The mask is lowered before navigating to the login page.
                    dismissProgress();
                    go2Activity(JLoginActivity.class, null, true);
                    break;
                case ON_GET_TOKEN_FAILED:
                case ON_LOGIN_FAILED:
                case ON_SMS_CODE_LOGIN_FAILED:
                    // Unlike the error branch, explicit failures leave the stored login flag as it
                    // is; an empty message produces no toast.
                    unregisterStartupLoginWatcher();
                    Timber.i("StartupAutoLogin: failed, event=" + msg.event.name());
                    String failMsg = msg.data != null ? (String) msg.data.get("msg") : null;
                    if (failMsg != null && !failMsg.isEmpty())
                        toastMsg(failMsg);
                    dismissProgress();
                    // 登录失败直接进登录页
                    go2Activity(JLoginActivity.class, null, true);
                    break;
            }
        }
    };

    private void unregisterStartupLoginWatcher() {
        // The flag check keeps EventBus from being asked to unregister an object that is not
        // registered, so repeated calls are harmless.
        if (mStartupLoginWatcherRegistered) {
            mStartupLoginWatcherRegistered = false;
            EventBus.getDefault().unregister(mStartupLoginWatcher);
        }
    }

    /** 启动自动登录任务：注册结果监听后发起后台自动登录。*/
    private final Runnable mStartupAutoLoginRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns if already started or if the activity is going away; clearing Pending first
            // makes this task issue the login once.
            if (!mStartupAutoLoginPending || isFinishing() || isDestroyed())
                return;
            mStartupAutoLoginPending = false;
            Timber.i("StartupAutoLogin: start background auto login");
            // The watcher is registered before the login call starts, so the result event has a
            // subscriber.
            mStartupLoginWatcherRegistered = true;
            EventBus.getDefault().register(mStartupLoginWatcher);
            JiLibApplication.mJLoginManager.autoLoginWithBackGroundKilled();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 冷启动已登录：记录待自动登录，实际发起放到 onResume
        mStartupAutoLoginPending = getIntent() != null
                && getIntent().getBooleanExtra("extra_startup_auto_login", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.d("onNewIntent:" + intent.getAction());
        // A SHOW_HOME intent jumps to page 0, which is whatever tab comes first in the current
        // layout.
        if ("SHOW_HOME".equals(intent.getAction())) {
            vp_content.setCurrentItem(0, true);
        }
    }

    /**
     * Lowers the mask only after isDataPrepared is set, and with cloud games on it also waits for
     * the first page's game fragment; it is called from several success paths, so whichever
     * arrives last closes the mask.
     */
    public void disMissLoading() {
        if (isDataPrepared) {
            if (isOpenGame) {
                if (isFirstTabGamePrepared()) {
                    dismissProgress();
                }
            } else {
                dismissProgress();
            }
        }
    }

    private boolean isFirstTabGamePrepared() {
        // A missing adapter or a first page that is not JGameFragment counts as ready, so the wait
        // applies only to the game fragment.
        if (mPageAdapter == null)
            return true;
        Fragment firstFragment = mPageAdapter.getItem(0);
        if (firstFragment instanceof JGameFragment) {
            return ((JGameFragment) firstFragment).isDataPrepared;
        }
        return true;
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        // Besides clearing the mask flag, it lets a first-page game fragment show its own loading
        // indicator if it is still waiting.
        mEntryProgressActive = false;
        if (isOpenGame && mPageAdapter != null) {
            if (mPageAdapter.getItem(0) instanceof JGameFragment) {
                ((JGameFragment) mPageAdapter.getItem(0)).showEntryLoadingIfWaiting();
            }
        }
    }

    @Override
    public void dialogStep1() {
        // 自动登录等待中：顺延，登录完成后补跑
        if (isStartupLoginBehind()) {
            Timber.i("StartupAutoLogin: dialog chain deferred (login behind)");
            mStartupDialogChainDeferred = true;
            return;
        }
        // Not behind, so the base dialog chain runs now.
        super.dialogStep1();
    }

    @Override
    public void getIndexControlSuccess(boolean isOpenGame) {
        // 自动登录等待中：快充请求顺延到登录完成，数据视为就绪以便关闭遮罩
        if (isStartupLoginBehind()) {
            Timber.i("StartupAutoLogin: favCharge chain deferred (login behind)");
            mStartupFavChargeDeferred = true;
            // Set directly because the super call, which otherwise follows, is skipped in this
            // branch.
            isDataPrepared = true;
            disMissLoading();
        } else {
            super.getIndexControlSuccess(isOpenGame);
        }
        // The field, the static flag and the saved switch are updated after either branch; tabs
        // then rebuild only if the signature changes.
        this.isOpenGame = isOpenGame;
        JPersenter.isCloudGameOpen = isOpenGame;
        SPUtil.setIndexControlIsOpen(isOpenGame);//保存到本地
        buildHomeTabs(isOpenGame, V59TabState.resolve());
    }

    /** 当前是否还在启动遮罩期间 */
    public boolean isEntryProgressActive() {
        return mEntryProgressActive;
    }

    @Override
    public void getFavDYChargeSuccess(List<FavDYCharge> data) {
        super.getFavDYChargeSuccess(data);
        // The arrival of the fav-charge data is one of the points where the mask may close.
        disMissLoading();
    }

    // v59 配置到达后重建 tab
    @Override
    public void getV59ControlSuccess(V59ControlBean data) {
        super.getV59ControlSuccess(data);
        // Rebuilds through resolve, not data directly, so the in-memory config is preferred and
        // the stored snapshot is the fallback.
        buildHomeTabs(SPUtil.getIndexControlIsOpen(), V59TabState.resolve());
    }


    /**
     * 底部 tab 的 v59 配置状态。
     */
    public static class V59TabState {
        /**
         * isV59 turns on the v59 layout; the other flags record which named sections the bean
         * reports through has.
         */
        public boolean isV59;
        public boolean home;
        public boolean lib;
        public boolean homeV58;
        public boolean look;

        /** 优先用内存中的配置，否则读本地快照；都没有时返回 null，沿用旧 tab 结构 */
        public static V59TabState resolve() {
            // Memory wins over storage, and a parsed snapshot is cached in GlobalData so later
            // calls skip parsing; a missing or unparseable snapshot returns null.
            if (GlobalData.mV59Control != null)
                return fromBean(GlobalData.mV59Control);
            String json = com.pellerel.xframe.util.SPUtil.getV59ControlJson();
            if (json == null)
                return null;
            try {
                V59ControlBean bean = new Gson().fromJson(json, V59ControlBean.class);
                if (bean != null) {
                    GlobalData.mV59Control = bean;
                    return fromBean(bean);
                }
            } catch (Exception e) {
                // Parse errors are logged, not thrown, and the method then returns null.
                Timber.w(e, "v59 sp snapshot parse fail, keep old tabs");
            }
            return null;
        }

        public static V59TabState fromBean(V59ControlBean bean) {
            // homeV58 is read here but only affects the signature; buildHomeTabs uses isV59, home
            // and lib.
            V59TabState s = new V59TabState();
            s.isV59 = bean.isV59();
            s.home = bean.has("home");
            s.lib = bean.has("lib");
            s.homeV58 = bean.has("home_v58");
            s.look = bean.has("look");
            return s;
        }

        public String signature() {
            // Concatenates the booleans: isV59 with only home and lib gives
            // v59:truetruetruefalsefalse, and any change in a flag yields a different string and
            // so a rebuild.
            return "v59:" + isV59 + home + lib + homeV58 + look;
        }
    }

    private CommonFragmentStatePageAdapter mPageAdapter;

    // ==================== V59 驱动底部 tab ==================== //
    private static final String TAB_TITLE_MALL = "mall";

    /**
     * Signature of the last built layout, e.g. legacy|true when there is no v59 config and cloud
     * games are on.
     */
    private String mTabsSignature;

    /**
     * Page indexes of the home and look tabs, or -1 when absent; onPageSelected keeps feed video
     * playing only on these.
     */
    private int mHomeTabIndex = -1;
    private int mLookTabIndex = -1;

    // 按 v59 配置与云游戏开关重建 tab 与 ViewPager；配置签名未变时跳过
    private void buildHomeTabs(boolean isOpenGame, V59TabState s) {
        // With no config and cloud games on this is legacy|true; a later config with isV59 false
        // gives a new signature, so tabs rebuild even though the layout is the same.
        String signature = (s == null ? "legacy" : s.signature()) + "|" + isOpenGame;
        boolean firstBuild = !mTabsBuilt;
        if (!firstBuild && signature.equals(mTabsSignature))
            return;
        mTabsSignature = signature;
        mTabsBuilt = true;
        boolean isV59 = s != null && s.isV59;
        // Look appears in legacy and non-v59 layouts, and in v59 only when the home tab is off.
        boolean showLook = !isV59 || !s.home;
        // Every rebuild creates a new adapter with fresh fragment instances, replacing the
        // previous adapter instead of updating it.
        vp_content = (CustomViewPager) findViewById(R.id.vp_content);
        PageNavigationView bottomTabLayout = (PageNavigationView) findViewById(R.id.tab);
        PageNavigationView.CustomBuilder customBuilder = bottomTabLayout.custom();
        mPageAdapter = new CommonFragmentStatePageAdapter(getSupportFragmentManager());
        mHomeTabIndex = -1;
        mLookTabIndex = -1;
        // Page order is home, game, cloud, look, mall, mine, with only cloud and mine always
        // present; v59 with home and lib gives home 0, gamelib 1, cloud 2, mall 3, mine 4.
        if (isV59 && s.home) {
            mHomeTabIndex = mPageAdapter.getCount();
            mPageAdapter.addFragment(JHomeFragment.newInstance(), "home");
            customBuilder.addItem(newRoundItem(R.mipmap.ic_tab_home, R.mipmap.ic_tab_home_fill, "首页"));
        }
        // In v59 the game library replaces the legacy game tab; with neither lib nor the
        // cloud-game switch there is no game tab.
        if (isV59 && s.lib) {
            mPageAdapter.addFragment(JGameLibFragment.newInstance(), "gamelib");
            customBuilder.addItem(newRoundItem(R.mipmap.ic_tab_game, R.mipmap.ic_tab_game_fill, "云游戏"));
        } else if (isOpenGame) {
            mPageAdapter.addFragment(JGameFragment.newInstance(), "game");
            customBuilder.addItem(newRoundItem(R.mipmap.ic_tab_game, R.mipmap.ic_tab_game_fill, "云游戏"));
        }
        mPageAdapter.addFragment(JCloudFragment.newInstance(), "cloud");
        if (showLook) {
            mLookTabIndex = mPageAdapter.getCount();
            mPageAdapter.addFragment(JLookFragment.newInstance(), "look");
        }
        if (isV59)
            mPageAdapter.addFragment(JMallFragment.newInstance(), TAB_TITLE_MALL);
        mPageAdapter.addFragment(JMineFragment.newInstance(), "mine");

        // The listener is added only on the first build, because the pager outlives rebuilds and a
        // second add would deliver each event twice.
        if (firstBuild)
            vp_content.addOnPageChangeListener(this);
        vp_content.setAdapter(mPageAdapter);
        vp_content.setPagingEnabled(true);
        // Tab items are appended in the same order as the pages, with home and game items added
        // next to their fragments above, so navigation item i matches page i.
        customBuilder.addItem(newRoundItem(R.mipmap.ic_tab_cloud, R.mipmap.ic_tab_cloud_fill, "云电脑"));
        if (showLook)
            customBuilder.addItem(newRoundItem(R.mipmap.ic_tab_look, R.mipmap.ic_tab_look_fill, "看一看"));
        if (isV59)
            customBuilder.addItem(newRoundItem(R.mipmap.ic_tab_mall, R.mipmap.ic_tab_mall_fill, "商城"));
        customBuilder.addItem(newRoundItem(R.mipmap.ic_tab_mine, R.mipmap.ic_tab_mine_fill, "我的"));
        NavigationController navigationController = customBuilder.build();
        navigationController.setupWithViewPager(vp_content);
        // A limit equal to the page count keeps every created page alive when switching tabs.
        vp_content.setOffscreenPageLimit(mPageAdapter.getCount());
    }

    private BaseTabItem newRoundItem(int drawable, int checkedDrawable, String text) {
        SpecialTabRound tab = new SpecialTabRound(this);
        tab.initialize(drawable, checkedDrawable, text);
        return tab;
    }

    /**
     * Reports the current tab title for frame monitoring, e.g. tab=cloud; a missing view, an
     * out-of-range position or any exception yields an empty string.
     */
    @Override
    public String describeFrameContext() {
        if (vp_content == null || mPageAdapter == null)
            return "";
        try {
            int position = vp_content.getCurrentItem();
            if (position < 0 || position >= mPageAdapter.getCount())
                return "";
            return "tab=" + mPageAdapter.getTitles().get(position);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds the mall page by title, because its position depends on the layout, switches to it
     * without animation and forwards index to the mall fragment; returns false while the activity
     * is going away, when there is no mall tab, or when no mall fragment is found.
     */
    public boolean showMallTab(int index) {
        if (vp_content == null || mPageAdapter == null || isFinishing() || isDestroyed())
            return false;
        int mallPosition = -1;
        for (int i = 0; i < mPageAdapter.getTitles().size(); i++) {
            if (TAB_TITLE_MALL.equals(mPageAdapter.getTitles().get(i))) {
                mallPosition = i;
                break;
            }
        }
        if (mallPosition < 0)
            return false;
        // Looks up the fragment under the android:switcher:<pagerId>:<position> tag; if nothing
        // registered there is a JMallFragment, the current page is left unchanged.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + vp_content.getId() + ":" + mallPosition);
        if (!(fragment instanceof JMallFragment))
            return false;
        // The switch still passes through onPageSelected, so a logged-out caller also triggers the
        // mall gate.
        vp_content.setCurrentItem(mallPosition, false);
        ((JMallFragment) fragment).selectTab(index);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 离开首页/看一看时停止信息流视频
        if (position != mHomeTabIndex && position != mLookTabIndex) {
            FeedVideoPlayer.instance().stop("maintab-switch");
        }
        // 未登录进入商城 tab：收回原 tab 并跳登录页
        if (isMallTab(position) && !SPUtil.getIsLogin()) {
            Timber.i("MainGate: FIRE pos=%d busy=%b", position, mMallGateIntercepting);
            interceptMallTab();
            return;
        }
        // Only positions that pass the gate are remembered, so the gate returns to a page that was
        // itself accepted.
        mLastAllowedTabPosition = position;
    }

    /**
     * The bounds check makes a stale position after a rebuild return false instead of throwing.
     */
    private boolean isMallTab(int position) {
        return mPageAdapter != null && position >= 0 && position < mPageAdapter.getCount()
                && TAB_TITLE_MALL.equals(mPageAdapter.getTitles().get(position));
    }

    /**
     * 未登录拦截商城 tab：在下一帧切回上一个允许的 tab，并打开登录页。
     */
    private void interceptMallTab() {
        // Only one bounce is queued at a time; selections before it runs are dropped.
        if (mMallGateIntercepting)
            return;
        mMallGateIntercepting = true;
        if (vp_content == null) {
            mMallGateIntercepting = false;
            return;
        }
        // The login flag is rechecked when the runnable runs; if the user logged in meanwhile, the
        // mall stays selected and no login page opens.
        vp_content.post(new Runnable() {
            @Override
            public void run() {
                mMallGateIntercepting = false;
                if (SPUtil.getIsLogin())
                    return;
                // Switching back calls onPageSelected again with that position, which passes the
                // gate.
                if (vp_content.getCurrentItem() != mLastAllowedTabPosition)
                    vp_content.setCurrentItem(mLastAllowedTabPosition, false);
                ActivityUtils.startActivity(JLoginActivity.class);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override//主页广告
    public void getAdvImgSuccess(List<JServerImage> data) {
        super.getAdvImgSuccess(data);
        Timber.i("getAdvImgSuccess....." + data);
        // Only the first entry of the list is shown.
        JServerImage serverImage = data.get(0);

        // The dialog is shown only after its image loads; on load failure or on dismiss the chain
        // continues with dialogStep4, and the load result is kept in isLoadAdvSuccess.
        AdvDialog dialog = new AdvDialog(this, serverImage.getPic());
        ImageView imgLoading = new ImageView(this);
        dialog.setCallBack(new AdvDialog.CallBack() {
            @Override
            public void onImageLoad(boolean isLoadAdvSuccess) {
                JMainActivity.this.isLoadAdvSuccess = isLoadAdvSuccess;
                if (isLoadAdvSuccess) {
                    JDialogManager.show(JMainActivity.this, dialog); //弹窗
                } else {
                    dialogStep4();
                }
            }

            @Override
            public void onImageClick() {
                // Key 0 opens a web page, using the ad URL only when the image loaded and a fixed
                // fallback page otherwise, with a default title when none is given; key 1 passes
                // the ad key and URL parameters to go2Fun, and other keys do nothing.
                if (serverImage.getSwitchKey() == 0) { //页面跳转
                    App.mJCloudLocalFun.go2Web(JMainActivity.this, isLoadAdvSuccess ? serverImage.getUrl() : "https://www.cloudpc.example/news.php?class_type=3", serverImage.getTitle() == null ? "最新活动" : serverImage.getTitle());
                } else if (serverImage.getSwitchKey() == 1) { //跳转到活动页面
                    Bundle toBundle = new Bundle();
                    toBundle.putString("url", serverImage.getUrl());
                    App.mJCloudLocalFun.go2Fun(JMainActivity.this, serverImage.getKey(), JCloudLocalFun.getUrlBundle(serverImage.getUrl()));

                }
            }

            @Override
            public void onDismiss() {
                dialogStep4();
            }
        });
        // Starts the load whose outcome arrives in onImageLoad.
        dialog.loadImage(imgLoading);
    }

    @Override
    public void getBackupImgSuccess(BackupImage backupImage) {
        Timber.d("getBackupImgSuccess....." + backupImage);
        int status = backupImage.getStatus(); // 0：关闭
        if (status == 0) {
            return;
        }
        // No dialog is shown while the presenter's IsJiActivityLive flag is set.
        if (JiLibApplication.mJPresenter.IsJiActivityLive) {
            return;
        }
        Timber.d("getBackupImgSuccess show .....");

        // Caches both the source and the transformed image on disk.
        RequestOptions mOp = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

        // The image is loaded from the popup's onShow callback, where the dialog's views can be
        // looked up; if iv_img is missing the dialog is dismissed.
        DialogUtil.CenterDialog mBackupDialog = JiLibApplication.getInstance().mDialogUtil.showTipDialog(JMainActivity.this, R.layout.dialog_back_up, null, null);

        mBackupDialog.iCustomData.addClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackupDialog.dismiss();
            }
        });

        mBackupDialog.iCustomData.addClickListener(R.id.iv_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackupDialog.dismiss();
                App.mJCloudLocalFun.go2Web(JMainActivity.this, backupImage.getUrl(), "示例计算平台");
            }
        });

        mBackupDialog.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onShow(BasePopupView popupView) {
                super.onShow(popupView);
                try {
                    ImageView iv_img = mBackupDialog.findViewById(R.id.iv_img);
                    if (iv_img != null) {
                        // The listener only records the load result in isLoadAdvSuccess and
                        // returns false, so Glide still delivers the image to the target below.
                        Glide.with(JMainActivity.this).load(backupImage.getImage()).apply(mOp).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                JMainActivity.this.isLoadAdvSuccess = false;
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                JMainActivity.this.isLoadAdvSuccess = true;
                                return false;
                            }
                        }).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                // Skips the work if the activity died during the download.
                                if (JMainActivity.this.isDestroyed()) {
                                    return;
                                }

                                // Posted so the view's laid-out width is available when sizing.
                                iv_img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        // Sizes by the bitmap's aspect ratio: 600x900 in a 500 px
                                        // view gives ratio 1.5 and height 750. At zero width the
                                        // height is computed first as 0, so the image becomes a
                                        // square at 80% of screen width.
                                        float ratio = (float) bitmap.getHeight() / (bitmap.getWidth() * 1f);
                                        int parentWidth = iv_img.getWidth();
                                        int targetHeight = (int) (parentWidth * ratio);
                                        if (parentWidth <= 0) {
                                            parentWidth = (int) (BaseApplication.SCREEN_WIDTH * 0.8);
                                        }
                                        if (targetHeight <= 0) {
                                            targetHeight = parentWidth;
                                        }
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parentWidth, targetHeight);
                                        iv_img.setLayoutParams(layoutParams);
                                        iv_img.setImageBitmap(bitmap); //按图片比例自适应
                                    }
                                });

                            }
                        });

                    } else {
                        mBackupDialog.dismiss();
                    }
                } catch (Exception e) {
                    Timber.w(e.getMessage());
                    e.printStackTrace();
                }
            }
        };

    }

    private boolean mAdvFavTestPreviewShown = false;

    private void showAdvFavTestPreviewIfNeed() {
    }
}

/*
 * Starts each activity the package manager lists, one after another, and checks it against a row
 * that callers() writes into mStarts. A row holds the expected outcome, a view id and the extras
 * its callers put in the Intent. Before each start the io scheduler's executor is put on hold, so
 * HTTP work queued during create and resume waits. The test checks the resumed screen, releases
 * that work and settles it with the main looper, checks the screen again, then destroys it.
 * Lifecycle callbacks record which activities were created and resumed; setUp feeds the presenter
 * a cloud disk packet and sets the WeChat helper, and tearDown undoes the scheduler hook and
 * unloads the engine.
 */
package cn.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.bean.ActiveCoinLayout;
import cn.soltenex.android.bean.FaqType;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.Prize;
import cn.soltenex.android.bean.response.ResItemOrder;
import cn.soltenex.android.presenter.JiHttpPresenter;
import cn.soltenex.app.ui.activity.JSplashActivity;

import com.google.gson.Gson;
import com.pellerel.xframe.pay.wx.WXLoginUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Every activity the manifest declares, started as its callers start it (the extras they put in the
 * Intent), under the application the manifest names. No backend answers here: each screen's HTTP
 * calls are held until it has resumed, then fail (nothing listens on the configured server), and
 * the screen is checked again once those answers have been handled.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclaredActivitiesTest {

    /**
     * Turns the JSON literals in callers() into the bean objects put into the Intents as extras.
     */
    private static final Gson GSON = new Gson();

    /** What a screen does once started with its callers' extras. */
    private enum Outcome {
        /** resumes with its layout and stays open */
        SHOWS,
        /** resumes with its layout, then closes itself when the backend gives no lottery */
        SHOWS_THEN_CLOSES,
        /** starts the splash screen and finishes in onCreate */
        FORWARDS_TO_SPLASH,
        /** a callback screen (WeChat / QQ wallet) with its layout, waiting for the caller's answer */
        WAITS_FOR_ANSWER,
        /** the WeChat pay callback: no layout, waiting for WeChat's answer */
        WAITS_WITHOUT_LAYOUT,
        /** the float-window permission screen: opens the system's overlay setting */
        ASKS_OVERLAY_PERMISSION
    }

    /**
     * One row of the table: what the screen must do, a view that must exist once it resumed (0
     * skips that check), and the extras applied to its Intent before the start.
     */
    private static final class Start {
        final Outcome outcome;
        /**
         * Read only in the default branch of the first switch in start(); the other outcomes never
         * look it up.
         */
        final int viewId;
        /**
         * Applied to a fresh Intent that names only the class; an empty consumer leaves it without
         * extras.
         */
        final Consumer<Intent> extras;

        Start(Outcome outcome, int viewId, Consumer<Intent> extras) {
            this.outcome = outcome;
            this.viewId = viewId;
            this.extras = extras;
        }
    }

    /**
     * A TreeMap keeps the keys in name order, which the comparison with the sorted manifest names
     * needs; putting a name twice keeps only the last row.
     */
    private final Map<String, Start> mStarts = new TreeMap<>();
    /**
     * Keyed by activity instance, so each started screen gets its own event list; only "created"
     * and "resumed" are ever added.
     */
    private final Map<Activity, List<String>> mLifecycle = new HashMap<>();
    /**
     * A new executor per test, installed as the io scheduler in setUp and shut down in tearDown.
     */
    private HeldExecutor mIo;

    /**
     * A screen that stays open, needs no extras and must show viewId.
     */
    private void shows(String cls, int viewId) {
        mStarts.put(cls, new Start(Outcome.SHOWS, viewId, i -> { }));
    }

    private void shows(String cls, int viewId, Consumer<Intent> extras) {
        mStarts.put(cls, new Start(Outcome.SHOWS, viewId, extras));
    }

    /**
     * A row for an outcome other than SHOWS, with no extras.
     */
    private void other(String cls, Outcome outcome, int viewId) {
        mStarts.put(cls, new Start(outcome, viewId, i -> { }));
    }

    private static <T> T json(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** The extras each screen's callers put in its Intent (callers named per row). */
    private void callers() {
        String ui = "cn.soltenex.app.ui.activity.";
        // Built when callers() runs, so it uses the server URL JiLibApplication holds at that
        // moment.
        String funUrl = JiLibApplication.mHttpServerUrl + "fun.html";
        // The launcher only forwards, so no view is checked (0).
        other("cn.soltenex.app.EnterActivity", Outcome.FORWARDS_TO_SPLASH, 0);                    // launcher
        shows(ui + "JAboutActivity", R.id.tv_version);                                          // JMineFragment
        shows(ui + "JAccountEditActivity", R.id.et_content);                                    // JSettingActivity
        shows(ui + "JActiveCoinActivity", R.id.iv_active_bg, i -> i.putExtra("url", funUrl));  // JCloudLocalFun.go2Fun(ACTIVE, getUrlBundle)
        shows(ui + "JActiveCoinDetailActivity", R.id.tv_content, i -> i.putExtra("date",         // JActiveCoinActivity
                json("{\"id\":3,\"title\":\"活动币\",\"activityCentent\":\"完成任务领取活动币\",\"btn\":[]}",
                        ActiveCoinLayout.class)));
        shows(ui + "JAddressActivity", R.id.et_address);                                        // JPrizeActivity, JExchangeListPage
        shows(ui + "JAgreementActivity", R.id.tv_content, i -> i.putExtra("type", 1));         // JLoginActivity
        shows(ui + "JAnalogButtonActivity", R.id.fl_vkey);                                      // JMineFragment "按键社区"
        shows(ui + "JBindActivity", R.id.btn_code);                                             // JBaseLoginActivity
        shows(ui + "JCDKeyActivity", R.id.webView);                                             // JMyBagActivity
        shows(ui + "JCloudDiskActivity", R.id.cl_video);                                        // JCloudLocalFun.go2Fun(CLOUD)
        shows(ui + "JCloudDiskAddCapacityActivity", R.id.tv_tip);                               // JCloudDiskActivity
        shows(ui + "JCloudDiskMoveActivity", R.id.tv_tip2);                                     // JCloudDiskActivity, with a disk (setUp)
        shows(ui + "JCodeLoginActivity", R.id.et_code, i -> i.putExtra("phone", "13800138000")); // JLoginActivity
        shows(ui + "JEditSecPwdActivity", R.id.et_new_pwd);                                     // JGameLaunchSetActivity
        shows(ui + "JExchangeListActivity", R.id.fl_page_container);                            // JCloudLocalFun.go2Fun(EXCHANGE)
        shows(ui + "JExchangeOrderActivity", R.id.recyclerView);                                // JExchangeListPage
        shows(ui + "JFaqActivity", R.id.recyclerView, i -> i.putExtra("type",                   // JFaqListActivity
                json("{\"id\":2,\"name\":\"上机问题\"}", FaqType.class)));
        shows(ui + "JFaqListActivity", R.id.recyclerView);                                      // JMineFragment
        shows(ui + "JFavDYRechargeActivity", R.id.fl_page_container, i -> i.putExtra("fid", 14)); // go2Fun(RECHARGE_DY)
        shows(ui + "JFavDYRechargeDetailActivity", R.id.tv_name, i -> i.putExtra("FavDYCharge",  // JFavDYRechargePage
                json("{\"id\":5,\"subscribe_name\":\"月卡订阅\",\"package_id\":9,\"subscribe_days\":30,"
                        + "\"subscribe_price\":\"30\",\"remark\":\"每日领取\",\"start_time\":\"2024-01-01\","
                        + "\"end_time\":\"2024-12-31\",\"config_type\":\"2\"}", FavDYCharge.class)));
        shows(ui + "JFavRechargeActivity", R.id.fl_page_container, i -> i.putExtra("index", 1)); // ConnectDialog
        shows(ui + "JFavRechargeDetailActivity", R.id.tv_name, i -> i.putExtra("FavCharge",      // JFavRechargePage
                json("{\"id\":8,\"title\":\"畅玩卡\",\"money\":\"19.9\",\"duration\":\"10小时\","
                        + "\"packageConfig\":2,\"packageType\":1,\"packageRemark\":\"十小时\"}", FavCharge.class)));
        shows(ui + "JFindActivity", R.id.et_phone);                                             // JLoginActivity "忘记密码"
        shows(ui + "JGameDpadActivity", R.id.fl_game_dpad);                                     // JMineFragment "手柄社区"
        shows(ui + "JGameLaunchSetActivity", R.id.tv_server1, i -> i.putExtra("game",           // JGameLauncherActivity
                json("{\"id\":7,\"gameName\":\"测试游戏\",\"type\":1,\"start_mode\":1}", OneKeyGame.class)));
        shows(ui + "JGameLauncherActivity", R.id.recyclerView,                                  // ConnectDialog
                i -> i.putExtra("INTENT_DATA_GAME_ID", 7));
        shows(ui + "JGameRoomActivity", R.id.rv_media_preview, i -> {                           // JGameRoomActivity.start
            i.putExtra("INTENT_DATA_GAME_ITEM", json("{\"id\":101,\"typeId\":1,\"game_id\":7,\"gameName\":\"测试游戏\","
                    + "\"room_name\":\"测试游戏\",\"room_slogan\":\"云端畅玩\",\"room_tag\":[\"动作\"]}", IndexConfigImg.class));
            i.putExtra("INTENT_DATA_NEED_ADV_FAV", false);
            i.putExtra("INTENT_DATA_AUTO_START_AFTER_LOGIN", false);
        });
        shows(ui + "JHelpActivity", R.id.webView);                                              // JFaqListActivity, JCommonActivity
        shows(ui + "JLoginActivity", R.id.cev_account);                                         // JMainActivity, JSettingActivity
        // Written out in full because this is the only row with SHOWS_THEN_CLOSES; the close is
        // checked after the held HTTP work has run.
        mStarts.put(ui + "JLotteryActivity", new Start(Outcome.SHOWS_THEN_CLOSES, R.id.tv_num,   // go2Fun(LOTTERY, getUrlBundle)
                i -> i.putExtra("url", funUrl)));
        shows(ui + "JLotteryRecordActivity", R.id.tv_account);                                  // JLotteryActivity
        shows(ui + "JMainActivity", R.id.vp_content);                                           // JSplashActivity (guest)
        shows(ui + "JMallActivity", R.id.fl_mall_container, i -> i.putExtra("tab_index", 1));   // JCloudLocalFun.go2Mall
        shows(ui + "JMyBagActivity", R.id.viewPager, i -> i.putExtra("current", 0));            // JMineFragment
        shows(ui + "JNoticeListActivity", R.id.recycleView);                                    // JMineFragment
        shows(ui + "JOrderDetailActivity", R.id.tv_order_name, i -> i.putExtra("data",          // JOrderListActivity
                json("{\"orderId\":\"A1001\",\"orderTitle\":\"极云点充值\",\"payState\":\"3\",\"rechargeValue\":\"30\","
                        + "\"rechargeWay\":\"5\",\"accountName\":\"13800138000\",\"nickName\":\"玩家\"}", ResItemOrder.class)));
        shows(ui + "JOrderListActivity", R.id.magic_indicator);                                 // JRechargeActivity, JMallFragment
        shows(ui + "JPrizeActivity", R.id.tv_point, i -> i.putExtra("date",                     // JExchangeListPage
                json("{\"id\":4,\"title\":\"鼠标\",\"pic\":\"\",\"integral\":500,\"inventory\":3,\"dsc\":\"游戏鼠标\","
                        + "\"type\":1}", Prize.class)));
        shows(ui + "JRechargeActivity", R.id.fl_page_container, i -> i.putExtra("fid", 1));     // go2Fun(RECHARGE)
        shows(ui + "JSaveStateListActivity", R.id.recyclerView);                                // JCloudDiskActivity
        shows(ui + "JSearchActivity", R.id.et_search,                                           // JSearchMarqueeHelper
                i -> i.putExtra("extra_search_keyword", "测试"));
        shows(ui + "JSettingActivity", R.id.tv_out);                                            // JMineFragment
        shows(ui + "JShareActivity", R.id.webView);                                             // go2Fun(SHARE)
        shows(ui + "JSignInActivity", R.id.iv_main_bg, i -> i.putExtra("url", funUrl));         // go2Fun(SIGN_IN, getUrlBundle)
        shows(ui + "JSplashActivity", R.id.splash_anim_view);                                   // EnterActivity
        shows(ui + "JSwitchServerActivity", R.id.tv_cur_address);                               // JMineFragment "切换机房"
        shows(ui + "JSwitcherActivity", R.id.tv_ssid);                                          // JMineFragment
        shows(ui + "JWebActivity", R.id.webView, i -> {                                         // JCloudLocalFun.go2Web
            i.putExtra("mode", 1);
            i.putExtra("url", JiLibApplication.mHttpServerUrl + "notice.html");
            i.putExtra("title", "公告");
        });
        shows(ui + "JYouZanPayConfigActivity", R.id.iv_btn_pay_wx);                             // go2Fun(APPLETS)
        shows("cn.soltenex.android.ji.JiActivity", R.id.touch_mode_view);                       // JiActivity.starForResult(ctx, 512, null)
        // Each of the three packages declares both callbacks, giving six rows from this loop.
        for (String p : new String[]{"wxapi", "im.wxapi", "remote.wxapi"}) {
            other("cn.soltenex.android." + p + ".WXEntryActivity", Outcome.WAITS_FOR_ANSWER, 0);
            other("cn.soltenex.android." + p + ".WXPayEntryActivity", Outcome.WAITS_WITHOUT_LAYOUT, 0);
        }
        other("cn.soltenex.android.cloudjq.wxapi.WXEntryActivity", Outcome.WAITS_FOR_ANSWER, 0);
        other("cn.soltenex.android.cloudcybercafe.wxapi.WXEntryActivity", Outcome.WAITS_FOR_ANSWER, 0);
        other("cn.soltenex.android.wxapi.QQPayCallBackActivity", Outcome.WAITS_FOR_ANSWER, 0);
        other("cn.soltenex.android.im.wxapi.QQPayCallBackActivity", Outcome.WAITS_FOR_ANSWER, 0);
        other("com.pellerel.xframe.float_view.floatwindow.FloatActivity", Outcome.ASKS_OVERLAY_PERMISSION, 0);
    }

    @Before
    public void setUp() throws Exception {
        mIo = new HeldExecutor();
        // Every call to Schedulers.io() now yields a scheduler over mIo, so work subscribed on it
        // obeys hold() and release(); RxJavaPlugins.reset() in tearDown removes the hook.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(mIo));
        // Only create and resume are logged, since those are the events start() asserts on.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void log(Activity a, String event) {
                mLifecycle.computeIfAbsent(a, k -> new ArrayList<>()).add(event);
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { log(a, "created"); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { log(a, "resumed"); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        // What the platform sends once the player has a cloud disk (packet 507): JCloudDiskMoveActivity
        // is reached from JCloudDiskActivity only then.
        JiLibApplication.mJPresenter.procRecvPlatformPacket(cloudDiskPacket(20480, 1024, "{\"disk_status\":0}"));
        // WeChat answers only requests made after the splash set up its SDK helpers (initSdk).
        JiLibApplication.mWXLoginUtil = new WXLoginUtil(JiLibApplication.WX_APP_ID, JiLibApplication.WX_APP_SECRET);
    }

    @After
    public void tearDown() {
        // Restores the default io scheduler so later tests do not run through a pool that is being
        // shut down.
        RxJavaPlugins.reset();
        // Interrupts any HTTP call still running.
        mIo.mPool.shutdownNow();
        JiLibApplication.mJPresenter.unloadEngine();
    }

    @Test
    public void everyDeclaredActivityStartsWithItsCallersExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails if the runner created some other Application than the one the manifest names.
        assertTrue("the manifest's application", app instanceof App);
        callers();
        // The activities as the package manager lists them; this order is also the order they are
        // started in below.
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> names = new ArrayList<>();
        for (ActivityInfo info : declared) {
            names.add(info.name);
        }
        // Both sides are in name order, so the assertion fails when a declared activity has no row
        // or a row names no declared activity, and the message shows both lists.
        assertEquals(new ArrayList<>(mStarts.keySet()), names.stream().sorted().collect(Collectors.toList()));

        for (ActivityInfo info : declared) {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            // Only subclasses of LandscapeActivity must declare the sensor-landscape orientation;
            // other screens are not checked here.
            if (LandscapeActivity.class.isAssignableFrom(cls)) {
                assertEquals(info.name, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, info.screenOrientation);
            }
            // Never null here, because the assertion above matched the key set to the declared
            // names.
            start(app, cls, mStarts.get(info.name));
        }
    }

    private void start(Application app, Class<? extends Activity> cls, Start start) throws InterruptedException {
        String name = cls.getName();
        // The empty loop drains the started-activity queue, so the check on the splash start below
        // sees only what this screen started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the previous screens started
        }
        // Cleared so the latest toast read below belongs to this screen.
        ShadowToast.reset();
        Intent intent = new Intent(app, cls);
        start.extras.accept(intent);
        // Held before setup(), so HTTP work queued in onCreate or onResume waits and its answers
        // come only after the resume checks.
        mIo.hold();
        // setup() takes the activity through create, start, resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        // Null when no lifecycle callback fired for this instance, which the next assertion turns
        // into a failure naming the class.
        List<String> events = mLifecycle.get(activity);
        assertNotNull(name + " not created", events);
        assertTrue(name + " ran onCreate", events.contains("created"));
        // A child in the content frame means the screen set a layout; zero children means it set
        // none.
        ViewGroup content = activity.findViewById(android.R.id.content);

        switch (start.outcome) {
            // The forwarding screen must be finishing, must have started the splash as its first
            // started activity, and still sets a layout.
            case FORWARDS_TO_SPLASH:
                assertTrue(name + " finishes", activity.isFinishing());
                assertEquals(JSplashActivity.class.getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                assertTrue(name + " layout", content.getChildCount() > 0);
                break;
            case ASKS_OVERLAY_PERMISSION:
                // The permission screen itself asks, for a result, for the system's overlay
                // setting; no layout or resume is checked.
                assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
                break;
            case WAITS_WITHOUT_LAYOUT:
                // Resumed but with an empty content frame.
                assertTrue(name + " resumed", events.contains("resumed"));
                assertEquals(name + " has no layout", 0, content.getChildCount());
                break;
            // Covers SHOWS, SHOWS_THEN_CLOSES and WAITS_FOR_ANSWER: all must be resumed, not
            // finishing and laid out at this point, even the one that later closes.
            default:
                assertTrue(name + " resumed", events.contains("resumed"));
                assertFalse(name + " finishing at resume", activity.isFinishing());
                assertTrue(name + " layout", content.getChildCount() > 0);
                if (start.viewId != 0) {
                    assertNotNull(name + " main view", activity.findViewById(start.viewId));
                }
        }

        // the backend's answers (none: nothing listens on the configured server) arrive after the resume
        mIo.release();
        // Runs the released HTTP work and everything it posts to the main thread before the second
        // round of checks.
        settle();
        // Which screens must still be open once the failed HTTP answers are handled, and which one
        // must have closed.
        switch (start.outcome) {
            case SHOWS:
            case WAITS_FOR_ANSWER:
            case WAITS_WITHOUT_LAYOUT:
                assertFalse(name + " stays open", activity.isFinishing());
                break;
            case SHOWS_THEN_CLOSES:
                // The lottery screen closes and shows this toast when the backend gives it no
                // lottery.
                assertTrue(name + " closes without a running lottery", activity.isFinishing());
                assertEquals("转盘活动未开启敬请期待..", ShadowToast.getTextOfLatestToast());
                break;
            // FORWARDS_TO_SPLASH and ASKS_OVERLAY_PERMISSION have nothing more to check after the
            // answers.
            default:
                break;
        }
        // Destroying the screen and settling again lets work posted during teardown run now rather
        // than during the next screen.
        controller.pause().stop().destroy();
        settle();
    }

    /** Runs the HTTP calls and the main-thread work they post until both are done. */
    private void settle() throws InterruptedException {
        // Each round waits for running calls, then runs the main looper, which may queue new
        // calls; after 50 rounds that still leave work, the loop gives up.
        for (int round = 0; round < 50; round++) {
            mIo.awaitIdle();
            ShadowLooper.idleMainLooper();
            // Checked after the looper ran, because main-thread work may have queued new HTTP
            // calls that the next round must wait for.
            if (mIo.isIdle()) {
                return;
            }
        }
        throw new AssertionError("HTTP calls keep coming");
    }

    /**
     * Body layout: size and used as 8 bytes each, low byte first, then 8 zero bytes, then the data
     * text and a 0 terminator; 20480 is 0x5000 and goes out as 0x00, 0x50 and six zero bytes.
     */
    private static byte[] cloudDiskPacket(long size, long used, String data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (long v : new long[]{size, used}) {
            for (int i = 0; i < 8; i++) {
                // write(int) keeps only the low 8 bits, so the shift picks byte i of the value.
                body.write((int) (v >> (8 * i)));
            }
        }
        body.write(new byte[8], 0, 8); // master and backup disk ids 0: no disk server lookups
        // getBytes() uses the platform default charset; the JSON passed here is plain ASCII.
        body.writeBytes(data.getBytes());
        body.write(0);
        // Wrapped with type 507 into the bytes the presenter's packet handling takes.
        return JiHttpPresenter.getSocketSendBytes(body.toByteArray(), (short) 507);
    }

    /**
     * The io scheduler's executor: work submitted while held waits until release, so that HTTP
     * answers reach a screen after its resume, as they do on a device.
     */
    private static final class HeldExecutor implements Executor {
        /**
         * A cached pool makes threads as needed, so calls released together run side by side.
         */
        private final ExecutorService mPool = Executors.newCachedThreadPool();
        /**
         * Work submitted while holding, waiting for release(); guarded by this executor's monitor,
         * like the two fields below.
         */
        private final List<Runnable> mHeld = new ArrayList<>();
        private boolean mHolding;
        /**
         * Tasks handed to the pool and not yet finished.
         */
        private int mRunning;

        synchronized void hold() {
            mHolding = true;
        }

        /**
         * The queue is copied and cleared under the lock, then resubmitted outside it; since
         * holding is off by then, each item goes straight to the pool, unless hold() is called in
         * between, in which case it is queued again.
         */
        void release() {
            List<Runnable> held;
            synchronized (this) {
                mHolding = false;
                held = new ArrayList<>(mHeld);
                mHeld.clear();
            }
            held.forEach(this::execute);
        }

        @Override
        public void execute(Runnable r) {
            synchronized (this) {
                if (mHolding) {
                    mHeld.add(r);
                    return;
                }
                // Counted before the pool gets the task, so awaitIdle cannot see zero between
                // submitting a task and its start.
                mRunning++;
            }
            mPool.execute(() -> {
                try {
                    r.run();
                } finally {
                    // Decremented and announced in finally, so a task that throws still counts as
                    // done and wakes awaitIdle.
                    synchronized (HeldExecutor.this) {
                        mRunning--;
                        HeldExecutor.this.notifyAll();
                    }
                }
            });
        }

        /**
         * Idle means nothing is running and either holding is on, so queued work is meant to wait,
         * or nothing is queued.
         */
        synchronized boolean isIdle() {
            return mRunning == 0 && (mHolding || mHeld.isEmpty());
        }

        /**
         * Waits on this monitor, which wait() releases so finishing tasks can decrement the count,
         * until nothing runs; the 30-second deadline covers the whole wait, not each wake-up.
         */
        synchronized void awaitIdle() throws InterruptedException {
            long end = System.currentTimeMillis() + 30_000;
            while (mRunning > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("HTTP calls still running");
                }
                wait(left);
            }
        }
    }
}

/*
 * Warms home-screen data during splash and keeps results for the home screen to pick up. preload
 * runs at most once per process and issues the plate, cloud-config, banner and, on the v59 home,
 * recommend requests. Outstanding work is counted in sPending: each handler settles one unit
 * through onOneSettled, and follow-up requests add a unit first. release runs when the count
 * reaches zero or the 15 s timeout fires, and drops the presenter so later callbacks return early.
 * Plates without data are then fetched one at a time from a skeleton list, with sDonePids
 * recording which ones were already handled.
 */
package cn.soltenex.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.presenter.JiModel;
import cn.soltenex.android.util.JCacheIdentity;
import cn.soltenex.app.JConnectHelper;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.http.base.JHttp;
import cn.soltenex.app.http.base.JHttpPresenter;
import cn.soltenex.app.ui.activity.JMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public final class SplashPreloader {

    private static final String TAG = "SplashPreloader";
    private static final long TIMEOUT_MS = 15_000L;
    private static final long MAX_AGE_MS = 600_000L;

    /**
     * Never reset in this class, so preload does nothing on a second call, even after release.
     */
    private static final AtomicBoolean sStarted = new AtomicBoolean(false);

    private static Context sAppContext;
    private static JHttpPresenter sPresenter;
    private static Handler sHandler;
    private static List<IndexConfig> sSkeleton;
    private static List<JServerImage> sBanner8;
    private static List<JServerImage> sBanner9;
    /**
     * elapsedRealtime at which cloud config arrived; 0 means it never arrived, which isCloudFresh
     * treats as not fresh.
     */
    private static long sCloudAtMs;
    private static boolean sCloudConsumed;
    private static final Set<Long> sDonePids = new HashSet<>();
    /**
     * Per-plate signs seen in handlePlateSignOne, held until that plate's config is saved with
     * them.
     */
    private static final Map<Long, String> sPendingSigns = new HashMap<>();
    private static final AtomicInteger sPending = new AtomicInteger(0);

    private static final Runnable sTimeoutRunnable = new Runnable() {
        @Override public void run() { release("timeout"); }
    };

    /**
     * Every presenter result, success or failure, is routed into handleResponse with its request
     * code.
     */
    private static final JHttp NOOP = new JHttp() {
        @Override public void onHttpSuccess(int what, HashMap<String, Object> hashMap, Object o) {
            handleResponse(what, o, true);
        }

        @Override public void onHttpFailed(int what, HashMap<String, Object> hashMap, Object o) {
            handleResponse(what, o, false);
        }
    };

    private SplashPreloader() {}

    public static void preload(Context context) {
        if (!sStarted.compareAndSet(false, true)) return;
        sAppContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
        sPresenter = new JHttpPresenter(NOOP);
        boolean recommend = isV59HomeStructure();
        // One unit each for the plate path, cloud config, banner and, only on the v59 home, the
        // recommend request; a non-v59 home starts at 3.
        sPending.set(recommend ? 4 : 3);
        JiModel model = sPresenter.mJiModel;
        // 当前分桶已有缓存 -> 只拉签名比对;否则由 JPlateFetchHub 全量拉取
        if (JPlatePicCacheStore.hasCurrentBucketCache(sAppContext)) {
            JPlateProbeHub.request(JCacheIdentity.plateBucket(), new JPlateProbeHub.ProbeCallback() {
                @Override public void onResult(String responseSign, String dbSign) {
                    handlePlateCheckV3Result(responseSign);
                }
            });
        } else {
            JPlateFetchHub.request(JCacheIdentity.plateBucket(), new JPlateFetchHub.FetchCallback() {
                @Override public void onResult(HttpResult<List<IndexConfig>> result, String msg) {
                    // After release the presenter is null and the result is dropped.
                    if (sPresenter == null) return;
                    handleIndexConfigs(result, result != null);
                }
            });
        }
        model.getCloudIndexConfig();
        model.getBannerImage("9");
        if (recommend) model.getHomeRecommendV59Fetch();
        // The timeout bounds the whole preload even if some unit never settles.
        sHandler.postDelayed(sTimeoutRunnable, TIMEOUT_MS);
        Timber.i("%s: start (recommend=%s)", TAG, recommend);
    }

    private static boolean isV59HomeStructure() {
        JMainActivity.V59TabState state = JMainActivity.V59TabState.resolve();
        return state != null && state.isV59 && state.home;
    }

    /**
     * Cancels in-flight model requests and the pending timeout. Banner lists, the cloud timestamp
     * and GlobalData contents are left in place so the home screen can still poll them.
     */
    private static void release(String reason) {
        if (sPresenter != null) {
            sPresenter.mJiModel.clearDisposable();
            sPresenter = null;
        }
        if (sHandler != null) {
            sHandler.removeCallbacks(sTimeoutRunnable);
            sHandler = null;
        }
        sSkeleton = null;
        sPendingSigns.clear();
        sDonePids.clear();
        Timber.i("%s: release(%s)", TAG, reason);
    }

    private static void onOneSettled() {
        // Reaching zero means no counted work remains, so the preloader releases itself.
        if (sPending.decrementAndGet() <= 0) release("done");
    }

    /**
     * A take-once poll: it returns a copy and clears the field, so a second call returns null.
     */
    public static List<JServerImage> pollGameBanner() {
        List<JServerImage> taken = sBanner8;
        sBanner8 = null;
        return taken != null ? new ArrayList<>(taken) : null;
    }

    public static List<JServerImage> pollCloudBanner() {
        List<JServerImage> taken = sBanner9;
        sBanner9 = null;
        return taken != null ? new ArrayList<>(taken) : null;
    }

    /**
     * Fresh means not yet consumed, arrived, no older than 600,000 ms and with a non-empty global
     * list. Arrival at 1,000,000 and a check at 1,700,000 gives 700,000 > 600,000, so it is stale.
     */
    public static boolean isCloudFresh() {
        if (sCloudConsumed || sCloudAtMs <= 0) return false;
        if (SystemClock.elapsedRealtime() - sCloudAtMs > MAX_AGE_MS) return false;
        return !GlobalData.mAllCloudIndexConfigImg.isEmpty();
    }

    public static void markCloudConsumed() {
        sCloudConsumed = true;
    }

    private static void handleResponse(int what, Object o, boolean success) {
        // Once released, responses are ignored without touching the counter.
        if (sPresenter == null) return;
        switch (what) {
            case 21:
                handleBanner(o, success);
                break;
            case 276:
                if (success && o instanceof HttpResult) {
                    List<IndexConfig> config = ((HttpResult<List<IndexConfig>>) o).getResult();
                    if (config != null && config.size() > 0 && config.get(0).getData() != null) {
                        GlobalData.mAllCloudIndexConfigImg.clear();
                        GlobalData.mAllCloudIndexConfigImg.addAll(config.get(0).getData());
                        sCloudAtMs = SystemClock.elapsedRealtime();
                        JImageWarmer.warmImages(sAppContext, config.get(0).getData(), 8);
                        Timber.i("%s: cloud config warmed %d imgs", TAG,
                                GlobalData.mAllCloudIndexConfigImg.size());
                    }
                }
                // Settled whether the request succeeded or failed, so a failure still lets the
                // count reach zero.
                onOneSettled();
                break;
            case 67:
                handleIndexConfigs(o, success);
                break;
            case 146:
                handlePlateSignOne(o, success);
                break;
            case 284:
                handleHomeRecommend(o, success);
                break;
            // Unrecognised codes still settle one unit so the counter cannot stall on them.
            default:
                onOneSettled();
                break;
        }
    }

    /**
     * Handles both the full plate-list responses and single-plate responses. Failures and empty
     * lists only settle their unit.
     */
    private static void handleIndexConfigs(Object o, boolean success) {
        List<IndexConfig> config = null;
        if (success && o instanceof HttpResult) {
            config = ((HttpResult<List<IndexConfig>>) o).getResult();
        }
        // 失败或空结果只计数
        if (config == null || config.size() == 0) {
            onOneSettled();
            return;
        }

        JiLibApplication.mJFavManager.setIsIndexConfigOpenGame(config.get(0).getGame_status() == 1);

        // Only the first non-empty response becomes the skeleton and repopulates the game image
        // list. Later single-plate responses just save and advance.
        if (sSkeleton == null) {
            sSkeleton = config;
            List<Long> pids = new ArrayList<>();
            for (IndexConfig idx : config) pids.add(idx.getPid());
            JImageWarmer.warmPlatesFromDisk(sAppContext, pids);
            // 补齐 mAllGameIndexConfigImg
            GlobalData.mAllGameIndexConfigImg.clear();
            for (IndexConfig idx : config) {
                if (idx.getData() != null) GlobalData.mAllGameIndexConfigImg.addAll(idx.getData());
            }
            JConnectHelper.notifyPlateStoreRefreshed();
        }

        // Every plate that came with data is marked done so advanceFromSkeleton skips it.
        // firstPid, the first such plate, is the key the response is saved under.
        long firstPid = 0;
        boolean hasFirst = false;
        for (IndexConfig idx : config) {
            if (idx.getData() != null && idx.getData().size() > 0) {
                sDonePids.add(idx.getPid());
                if (!hasFirst) {
                    firstPid = idx.getPid();
                    hasFirst = true;
                }
            }
        }
        Context ctx = sAppContext;
        // Consumes the sign stored by handlePlateSignOne for this plate; it is null if none was
        // stored.
        String firstSign = sPendingSigns.remove(firstPid);
        JPlatePicCacheStore.save(ctx, firstPid, config, firstSign, ((HttpResult<?>) o).getMessage());
        // A response carrying several plates also updates the global sign from its message.
        if (config.size() > 1) {
            JPlatePicCacheStore.saveGlobalSign(((HttpResult<?>) o).getMessage());
        }
        // Advancing first adds a unit for the next plate before this one is settled, so the count
        // stays above zero while plates remain.
        advanceFromSkeleton();
        onOneSettled();
    }

    private static void handlePlateCheckV3Result(final String responseSign) {
        if (sPresenter == null) return;
        String localSign = JPlatePicCacheStore.getCurrentGlobalSign();
        // A non-empty server sign equal to the local global sign means the cached plates are
        // current and are loaded from disk instead.
        if (responseSign != null && !responseSign.isEmpty() && responseSign.equals(localSign)) {
            JPlatePicCacheStore.loadAllAsync(sAppContext, new JPlatePicCacheStore.PlateListCallback() {
                @Override
                public void onLoaded(List<IndexConfig> cached) {
                    if (sPresenter == null) return;
                    // A matching sign but an empty cache still needs a full fetch. The unit is
                    // added here, before the settle below, so the counter never touches zero in
                    // between.
                    if (cached.isEmpty()) {
                        sPending.incrementAndGet();
                        JPlateFetchHub.request(JCacheIdentity.plateBucket(), new JPlateFetchHub.FetchCallback() {
                            @Override public void onResult(HttpResult<List<IndexConfig>> result, String msg) {
                                if (sPresenter == null) return;
                                handleIndexConfigs(result, result != null);
                            }
                        });
                    } else {
                        Timber.i("%s: plate sign hit, %d plates from cache (0 byte)", TAG, cached.size());
                        JiLibApplication.mJFavManager.setIsIndexConfigOpenGame(cached.get(0).getGame_status() == 1);
                        sSkeleton = cached;
                        GlobalData.mAllGameIndexConfigImg.clear();
                        List<Long> pids = new ArrayList<>();
                        for (IndexConfig idx : cached) {
                            pids.add(idx.getPid());
                            if (idx.getData() != null) GlobalData.mAllGameIndexConfigImg.addAll(idx.getData());
                        }
                        JConnectHelper.notifyPlateStoreRefreshed();
                        JImageWarmer.warmPlatesFromDisk(sAppContext, pids);
                        advanceFromSkeleton();
                    }
                    onOneSettled();
                }
            });
        } else {
            Timber.i("%s: plate sign miss, full fetch", TAG);
            sPending.incrementAndGet();
            JPlateFetchHub.request(JCacheIdentity.plateBucket(), new JPlateFetchHub.FetchCallback() {
                @Override public void onResult(HttpResult<List<IndexConfig>> result, String msg) {
                    if (sPresenter == null) return;
                    handleIndexConfigs(result, result != null);
                }
            });
        }
    }

    /**
     * The response message carries the plate id as text; an unparseable id leaves pid at 0.
     */
    private static void handlePlateSignOne(Object o, boolean success) {
        if (success && o instanceof HttpResult) {
            HttpResult<String> result = (HttpResult<String>) o;
            String sign = result.getResult();
            long pid = 0;
            try {
                pid = Long.parseLong(result.getMessage());
            } catch (Exception e) {
                Timber.e("%s: check plate sign bad id: %s", TAG, e);
            }
            // A new sign that differs from the stored one triggers a config fetch for that plate.
            // The unit is added before this response is settled, and the sign is kept for when
            // that config is saved. An unchanged or missing sign just moves on to the next plate.
            if (sign != null && !sign.isEmpty() && !sign.equals(JPlatePicCacheStore.getPlateSign(pid))) {
                sPendingSigns.put(pid, sign);
                sPending.incrementAndGet();
                sPresenter.mJiModel.getIndexConfigFetch(pid);
                onOneSettled();
                return;
            }
        }
        advanceFromSkeleton();
        onOneSettled();
    }

    /**
     * Picks the first skeleton plate with no data that is not yet done. It marks that plate done
     * before requesting it, so no plate is requested twice. Only one request is issued per call,
     * so plates are walked one after another as responses come back.
     */
    private static void advanceFromSkeleton() {
        if (sSkeleton == null) return;
        Long nextPid = null;
        for (IndexConfig idx : sSkeleton) {
            if ((idx.getData() == null || idx.getData().isEmpty())
                    && !sDonePids.contains(idx.getPid())) {
                nextPid = idx.getPid();
                break;
            }
        }
        if (nextPid != null) {
            sDonePids.add(nextPid);
            sPending.incrementAndGet();
            sPresenter.mJiModel.getIndexConfigOne(nextPid);
        }
    }

    private static void handleBanner(Object o, boolean success) {
        if (success && o instanceof HttpResult) {
            List<JServerImage> list = ((HttpResult<List<JServerImage>>) o).getResult();
            // A successful null result becomes an empty list, so pollCloudBanner then returns an
            // empty list rather than null. A failure leaves the field unchanged.
            sBanner9 = list == null ? new ArrayList<>() : new ArrayList<>(list);
            Timber.i("%s: banner9 warmed %d", TAG, sBanner9.size());
            if (list != null) {
                JImageWarmer.warmBanners(sAppContext, list);
            }
        }
        onOneSettled();
    }

    private static void handleHomeRecommend(Object o, boolean success) {
        if (success && o instanceof HttpResult) {
            List<IndexConfigImg> data = ((HttpResult<List<IndexConfigImg>>) o).getResult();
            if (data != null && !data.isEmpty()) {
                // Only a non-empty list is saved and warmed; either way the unit is settled.
                JHomeRecommendCacheStore.save(data);
                JImageWarmer.warmImages(sAppContext, data, 8);
                Timber.i("%s: homeRecommend warmed %d", TAG, data.size());
            }
        }
        onOneSettled();
    }
}

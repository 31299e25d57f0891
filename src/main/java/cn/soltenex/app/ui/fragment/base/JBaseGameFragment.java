/*
 * Base class for game-list fragments. It loads plate (IndexConfig) data using a disk cache and
 * signature checks, and also loads lottery content, activity state and a share count. fetchData
 * resets per-round state and renders the disk cache once on first entry. It then either defers the
 * plate fetch until a startup login settles, or fetches for the current identity bucket. With a
 * cached bucket it sends a probe and compares the returned signature with the stored global one;
 * without one it runs a full fetch. Successful paths end in getIndexConfigSuccess, which rebuilds
 * GlobalData.mAllGameIndexConfigImg. Responses for a bucket that is no longer current trigger a
 * refetch.
 */
package cn.soltenex.app.ui.fragment.base;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.ActiveState;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.LotteryContent;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.util.JCacheIdentity;
import cn.soltenex.app.JConnectHelper;
import cn.soltenex.app.JVKeyViewHelper;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.util.JImageWarmer;
import cn.soltenex.app.util.JPlateFetchHub;
import cn.soltenex.app.util.JPlatePicCacheStore;
import cn.soltenex.app.util.JPlateProbeHub;

import com.pellerel.xframe.util.SPUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class JBaseGameFragment extends JBaseFragment
{

    /**
     * Static, so the icon URL stored by getActiveIconSuccess is shared by every instance.
     */
    public static String mActiveIcon = "";

    /**
     * Set false at the start of each fetchData round. It becomes true in getIndexConfigSuccess or
     * in the failure handling for ids 67 and 145.
     */
    public boolean isDataPrepared = false;
    public LotteryContent mLotteryContent;
    /**
     * Both lists are cleared in fetchData but never created here, so a subclass must assign them
     * before fetchData runs.
     */
    protected List<IndexConfig> mCacheIndexConfigs;
    protected List<Long> mLoadFlags;
    /**
     * 主页面下拉刷新控件。
     * 为 null 表示本页没有顶部下拉刷新，
     * {@link #armRefreshWatchdog()} 会安全 no-op。
     */
    protected SmartRefreshLayout mPullRefreshLayout;
    /**
     * 下拉刷新 25 秒 watchdog：到点仍在刷新则强制 finishRefresh(false) 释放 header。
     */
    private Runnable mRefreshWatchdog;
    private static final long REFRESH_WATCHDOG_MS = 25000L;
    /** 是否等待登录态就绪后补拉平台数据 */
    private boolean mPlateFetchDeferred;
    /** 登录事件观察者是否已注册 */
    private boolean mLoginWatcherRegistered;
    /** 待归档的 plate 签名 (id -> sign)，收到响应时取出保存 */
    private final Map<Long, String> mPendingPlateSigns = new HashMap<>();

    /**
     * True when preferences say the user is logged in but the presenter has no user id yet (userId
     * <= 0), meaning the startup login has not finished.
     */
    private static boolean isStartupLoginBehind()
    {
        return SPUtil.getIsLogin() && JiLibApplication.mJPresenter.userId <= 0;
    }

    /**
     * Either fetches now, or marks the fetch as deferred and starts listening for a login result.
     * The watcher later calls resumePlateFetchAndFetch.
     */
    private void schedulePlateFetchAsCurrentBucket()
    {
        if (isStartupLoginBehind())
        {
            mPlateFetchDeferred = true;
            registerLoginWatcherIfNeeded();
            Timber.i("PlateFetch: deferred (startup login behind)");
            return;
        }
        fetchPlateDataAsCurrentBucket();
    }

    /**
     * The flag stops the same watcher from being registered twice, which EventBus rejects with an
     * exception.
     */
    private void registerLoginWatcherIfNeeded()
    {
        if (!mLoginWatcherRegistered)
        {
            mLoginWatcherRegistered = true;
            EventBus.getDefault().register(mLoginWatcher);
        }
    }

    private void unregisterLoginWatcher()
    {
        if (mLoginWatcherRegistered)
        {
            mLoginWatcherRegistered = false;
            EventBus.getDefault().unregister(mLoginWatcher);
        }
    }

    /**
     * The flag is cleared and the watcher unregistered before fetching, so a later login event
     * cannot resume a second time.
     */
    private void resumePlateFetchAndFetch()
    {
        mPlateFetchDeferred = false;
        unregisterLoginWatcher();
        fetchPlateDataAsCurrentBucket();
    }

    /** 登录结果的 EventBus 观察者，登录完成或失败后恢复被推迟的平台数据拉取 */
    private final Object mLoginWatcher = new Object()
    {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginResult(JLoginManager.JLoginResult result)
        {
            // Any failure event resumes at once, so the plates still load under whatever bucket is
            // current. A success event only resumes once the bucket is not "_anon"; otherwise the
            // watcher stays registered for a later event.
            switch (result.event)
            {
                case ON_SMS_CODE_LOGIN_FAILED:
                case ON_LOGIN_FAILED:
                case ON_GET_TOKEN_FAILED:
                case ON_ERROR_MSG:
                    if (mPlateFetchDeferred)
                    {
                        Timber.i("PlateFetch: resume on login failed (%s)", result.event.name());
                        resumePlateFetchAndFetch();
                    }
                    break;
                case ON_SUCCESS:
                case ON_GET_TOKEN_SUCCESS:
                    if (mPlateFetchDeferred && !"_anon".equals(JCacheIdentity.plateBucket()))
                    {
                        Timber.i("PlateFetch: resume on login success (%s)",
                                JCacheIdentity.plateBucket());
                        resumePlateFetchAndFetch();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy()
    {
        // The anonymous watcher holds a reference to this fragment, so it is removed before the
        // fragment is destroyed.
        unregisterLoginWatcher();
        super.onDestroy();
    }

    @Override
    public void fetchData()
    {
        Timber.i("fetchData");
        // mPendingPlateSigns is cleared so a sign recorded in an earlier round is never saved with
        // a response from this round.
        isDataPrepared = false;
        mCacheIndexConfigs.clear();
        mLoadFlags.clear();
        mPendingPlateSigns.clear();

        // 首次进入时先异步读磁盘缓存渲染一帧，网络数据先到则丢弃缓存结果
        if (!mPlateCacheRendered)
        {
            mPlateCacheRendered = true;
            mLiveFetchArrived = false;
            JPlatePicCacheStore.loadAllAsync(JiLibApplication.getInstance(),
                    new JPlatePicCacheStore.PlateListCallback()
                    {
                        @Override
                        public void onLoaded(List<IndexConfig> items)
                        {
                            // The disk read finishes asynchronously and may complete after detach;
                            // nothing is rendered then.
                            if (!isAdded())
                            {
                                Timber.i("PlateCache: drop cold render, not attached");
                                return;
                            }
                            // If a probe or network response has already arrived, the cached list
                            // is older and is dropped. An empty cache renders nothing.
                            if (mLiveFetchArrived || items.isEmpty())
                            {
                                return;
                            }
                            Timber.i("PlateCache: cold render %d plates", items.size());
                            getIndexConfigSuccess(items);
                        }
                    }, true);
        }

        // Only the plate fetch can be deferred; the lottery, activity-state and share-count
        // requests are sent at once on every call.
        schedulePlateFetchAsCurrentBucket();
        mJHttpPresenter.mJiModel.getLotteryContents();
        mJHttpPresenter.mJiModel.getActiveState();
        mJHttpPresenter.mJiModel.getVKeyShareNum();
    }

    /** 冷缓存只渲染一次 */
    private boolean mPlateCacheRendered;

    /** 本轮是否已收到网络 plate 数据（全量或 probe），为 true 时丢弃磁盘冷渲染的迟到回调 */
    private volatile boolean mLiveFetchArrived;

    /** 当前网络 fetch 的桶；用于回包时识别陈旧 identity */
    private String mNetFetchBucket;

    /**
     * Stores the bucket at request time so consumePlateResponse can detect an identity change
     * before the response arrives. The probe path returns early, and its callback checks the
     * bucket it was sent with.
     */
    private void fetchPlateDataAsCurrentBucket()
    {
        mNetFetchBucket = JCacheIdentity.plateBucket();
        // 当前桶磁盘有 plate cache 时只发 probe 比对签名；否则直接全量拉取
        if (JPlatePicCacheStore.hasCurrentBucketCache(JiLibApplication.getInstance()))
        {
            JPlateProbeHub.request(mNetFetchBucket, new JPlateProbeHub.ProbeCallback()
            {
                @Override
                public void onResult(String sign, String sentBucket)
                {
                    onPlateProbeResult(sign, sentBucket);
                }
            });
            return;
        }
        JPlateFetchHub.request(mNetFetchBucket, new JPlateFetchHub.FetchCallback()
        {
            @Override
            public void onResult(HttpResult<List<IndexConfig>> result, String sentBucket)
            {
                // A null result means the full fetch failed; subclasses react in
                // onPlateFetchFailed, and nothing is rendered.
                if (result == null)
                {
                    Timber.i("PlateFetchHub: full fetch failed (%s)", sentBucket);
                    onPlateFetchFailed();
                    return;
                }
                consumePlateResponse(result);
            }
        });
    }

    /** 全量 fetch 失败时的回调，子类可覆盖（默认 no-op） */
    protected void onPlateFetchFailed()
    {
    }

    /**
     * Marks the round as live first, so a late cold-cache render is dropped even when this probe
     * only leads to a refetch. Example: a probe sent for bucket A returns after the identity
     * switched to B. A is not B, so the fetch starts over for B.
     */
    private void onPlateProbeResult(String sign, String bucket)
    {
        mLiveFetchArrived = true;
        if (bucket == null || !bucket.equals(JCacheIdentity.plateBucket()))
        {
            Timber.i("PlateSignV3: probe bucket %s != current %s, refetch", bucket, JCacheIdentity.plateBucket());
            fetchPlateDataAsCurrentBucket();
            return;
        }

        // A null, empty or different signature means the cached plates are out of date, so the
        // full list is requested for the current bucket.
        if (sign == null || sign.isEmpty() || !sign.equals(JPlatePicCacheStore.getCurrentGlobalSign()))
        {
            Timber.i("PlateSignV3: miss, full fetch");
            JPlateFetchHub.request(JCacheIdentity.plateBucket(), new JPlateFetchHub.FetchCallback()
            {
                @Override
                public void onResult(HttpResult<List<IndexConfig>> result, String sentBucket)
                {
                    if (result == null)
                    {
                        Timber.i("PlateFetchHub: full fetch failed (%s)", sentBucket);
                        onPlateFetchFailed();
                        return;
                    }
                    consumePlateResponse(result);
                }
            });
            return;
        }

        // On a signature match, every cached plate is read from disk, its images are warmed, and
        // it is rendered without downloading.
        JPlatePicCacheStore.loadAllAsync(JiLibApplication.getInstance(),
                new JPlatePicCacheStore.PlateListCallback()
                {
                    @Override
                    public void onLoaded(List<IndexConfig> allCache)
                    {
                        if (!isAdded())
                        {
                            Timber.i("PlateSignV3: drop hit render, not attached");
                            return;
                        }
                        // A match with an empty cache has nothing to render, so it falls back to a
                        // full fetch.
                        if (allCache.isEmpty())
                        {
                            Timber.i("PlateSignV3: hit but cache empty, full fetch");
                            JPlateFetchHub.request(JCacheIdentity.plateBucket(), new JPlateFetchHub.FetchCallback()
                            {
                                @Override
                                public void onResult(HttpResult<List<IndexConfig>> result, String sBucket)
                                {
                                    if (result == null)
                                    {
                                        Timber.i("PlateFetchHub: full fetch failed (%s)", sBucket);
                                        onPlateFetchFailed();
                                        return;
                                    }
                                    consumePlateResponse(result);
                                }
                            });
                            return;
                        }
                        Timber.i("PlateSignV3: hit, %d plates from cache (0 byte download)", allCache.size());
                        JImageWarmer.warmPlatesLater(JiLibApplication.getInstance(), allCache);
                        getIndexConfigSuccess(allCache);
                    }
                });
    }

    /**
     * Shared handler for full responses from JPlateFetchHub and for request id 67. It renders the
     * list and then saves it to the disk cache with its signatures.
     */
    private void consumePlateResponse(Object data)
    {
        if (!isAdded())
        {
            Timber.i("PlateFetch: drop response, not attached");
            return;
        }
        mLiveFetchArrived = true;
        // 回包时 identity 已切换则丢弃，不刷旧桶数据到 UI，按当前 identity 重新拉取
        if (mNetFetchBucket != null && !mNetFetchBucket.equals(JCacheIdentity.plateBucket()))
        {
            Timber.i("drop stale-identity plate response (%s != %s), refetch",
                    mNetFetchBucket, JCacheIdentity.plateBucket());
            fetchPlateDataAsCurrentBucket();
            return;
        }
        HttpResult<List<IndexConfig>> response = (HttpResult<List<IndexConfig>>) data;
        List<IndexConfig> items = response.getResult();
        // Index-config games are marked open only when the first plate's game_status is 1.
        if (items != null && items.size() != 0)
        {
            Timber.d("GET_INDEX_CONFIG_VOCATIONAL_ID:" + items.get(0));
            JiLibApplication.mJFavManager.setIsIndexConfigOpenGame(items.get(0).getGame_status() == 1);
        }
        getIndexConfigSuccess(items);

        // 服务器把 plate 签名放在 message 中
        String fullSign = response.getMessage();
        // 取第一个有数据的基座 pid 作为归档 id，默认为 0
        long outerId = 0;
        // Example: plates whose data sizes are 0, 3 and 5 give outerId = the pid of the second
        // plate. If no plate has data, outerId stays 0. The sign stored under that id by case 146
        // is removed and saved with the list, or null is passed when there is none.
        for (IndexConfig item : items)
        {
            if (item.getData().size() > 0)
            {
                outerId = item.getPid();
                break;
            }
        }
        JPlatePicCacheStore.save(JiLibApplication.getInstance(),
                outerId, items, mPendingPlateSigns.remove(outerId), fullSign);
        // fetch all 响应（基座数 > 1）才刷新全局 sign；fetch one 响应不污染全局。
        if (items != null && items.size() > 1)
        {
            JPlatePicCacheStore.saveGlobalSign(fullSign);
        }
    }

    @Override
    public void onHttpSuccess(int id, HashMap<String, Object> param, Object data)
    {
        super.onHttpSuccess(id, param, data);
        List<IndexConfig> items = null;
        // Ids handled here: 67 full plate list, 145 global sign check, 146 single-id sign check,
        // 53 lottery, 80 activity state, 73 activity icon, 40 share count.
        switch (id)
        {
            case 67:
                {
                    consumePlateResponse(data);
                }
                break;
            // 全局签名校验
            case 145:
                {
                    HttpResult<String> res = (HttpResult<String>) data;
                    String remoteSign = res.getResult();
                    // An empty global sign ends handling with no fetch and no render.
                    if (!remoteSign.isEmpty())
                    {
                        Timber.d("GET_PLATE_PIC_SIGN:" + remoteSign);
                    } else
                    {
                        break;
                    }
                    // Compares the sign kept in SPUtil, and reads the "platepicobjects" file only
                    // when no game images are loaded yet. On a mismatch, or when images are
                    // already loaded, a full fetch runs instead.
                    if (remoteSign.equals(SPUtil.getPlatePicSign())
                            && GlobalData.mAllGameIndexConfigImg.size() == 0)
                    {
                        ObjectInputStream ois = null;
                        try
                        {
                            String mPlatePicCacheFileName2 = "platepicobjects";
                            ois = new ObjectInputStream(JiLibApplication.getInstance().getApplicationContext()
                                    .openFileInput(mPlatePicCacheFileName2));
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        // 缓存文件无法打开时按缓存损坏处理，重新拉取
                        if (ois == null)
                        {
                            // Blanking the stored sign makes the next global check miss, so a full
                            // fetch will not reuse the unreadable file.
                            SPUtil.setPlatePicSign("");
                            mJHttpPresenter.mJiModel.getIndexConfigFetch();
                            break;
                        }
                        try
                        {
                            items = (List<IndexConfig>) ois.readObject();
                        } catch (ClassNotFoundException e)
                        {
                            e.printStackTrace();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            SPUtil.setPlatePicSign("");
                            mJHttpPresenter.mJiModel.getIndexConfigFetch();
                            break;
                        }
                        JImageWarmer.warmPlatesLater(JiLibApplication.getInstance(), items);
                        getIndexConfigSuccess(items);
                    } else
                    {
                        mJHttpPresenter.mJiModel.getIndexConfigFetch();
                    }
                }
                break;
            // 单 id 签名校验
            case 146:
                {
                    // Counts as live data, so a late cold render from fetchData is dropped.
                    mLiveFetchArrived = true;
                    HttpResult<String> res = (HttpResult<String>) data;
                    String remoteSign = res.getResult();
                    long id_gt;
                    try
                    {
                        // The plate id arrives in the message text. If it does not parse, id 0 is
                        // used.
                        id_gt = Integer.parseInt(res.getMessage());
                    } catch (Exception e)
                    {
                        id_gt = 0L;
                        Timber.e("check plate sign result include err id: " + e.toString());
                    }
                    // An empty remote sign ends handling without reading the cache or fetching.
                    if (remoteSign.isEmpty())
                    {
                        break;
                    }
                    Timber.d("GET_PLATE_PIC_SIGN_ONE:" + remoteSign);
                    // The sign is compared per id. A match reads that id's cache file. A mismatch
                    // fetches that id and records remoteSign in mPendingPlateSigns, so
                    // consumePlateResponse saves it with the new data.
                    String localSign = JPlatePicCacheStore.getPlateSign(id_gt);
                    if (remoteSign.equals(localSign))
                    {
                        ObjectInputStream ois = null;
                        try
                        {
                            ois = new ObjectInputStream(JiLibApplication.getInstance().getApplicationContext()
                                    .openFileInput(JPlatePicCacheStore.plateFileName(id_gt)));
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        // 缓存文件无法打开时按缓存损坏处理，重新拉取
                        if (ois == null)
                        {
                            // Blanks this id's sign for the current bucket so a later check will
                            // not trust the broken file, then fetches the id from the server.
                            SPUtil.setPlatePicSignOneBkt(id_gt, JCacheIdentity.plateBucket(), "");
                            Timber.i("plate cache broken, fetch from server(id %d)", id_gt);
                            mPendingPlateSigns.put(id_gt, remoteSign);
                            mJHttpPresenter.mJiModel.getIndexConfigFetch(id_gt);
                            break;
                        }
                        try
                        {
                            items = (List<IndexConfig>) ois.readObject();
                        } catch (ClassNotFoundException e)
                        {
                            e.printStackTrace();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            SPUtil.setPlatePicSignOneBkt(id_gt, JCacheIdentity.plateBucket(), "");
                            Timber.i("plate cache broken, fetch from server(id %d)", id_gt);
                            mPendingPlateSigns.put(id_gt, remoteSign);
                            mJHttpPresenter.mJiModel.getIndexConfigFetch(id_gt);
                            break;
                        }
                        Timber.i("Loading index config form local cache(id %d)", id_gt);
                        JImageWarmer.warmPlatesLater(JiLibApplication.getInstance(), items);
                        getIndexConfigSuccess(items);
                    } else
                    {
                        Timber.i("Loading index config form server(id %d)", id_gt);
                        mPendingPlateSigns.put(id_gt, remoteSign);
                        mJHttpPresenter.mJiModel.getIndexConfigFetch(id_gt);
                    }
                }
                break;
            case 53:
                {
                    getLotteryContentsSuccess((HttpResult<LotteryContent>) data);
                }
                break;
            case 80:
                {
                    // Only the first state is stored globally. When isOpenActive is true, the
                    // subclass hook runs first and the activity icon is requested after it.
                    List<ActiveState> states = (List<ActiveState>) ((HttpResult<List<ActiveState>>) data).getResult();
                    ConstantData.mActiveState = states.get(0);
                    if (isOpenActive())
                    {
                        onActiveStateOpen();
                        mJHttpPresenter.mJiModel.getActiveIcon();
                    }
                }
                break;
            case 73:
                {
                    getActiveIconSuccess(((HttpResult<String>) data).getResult());
                }
                break;
            case 40:
                // The result string is parsed as the share count and stored in a static field of
                // JVKeyViewHelper.
                JVKeyViewHelper.mVKeyShareNum = Integer.valueOf(((HttpResult<String>) data).getResult());
                break;
        }
    }
    /**
     * Any pending watchdog is cancelled before a new one is posted, so repeated pulls leave a
     * single timer counting from the latest call.
     */
    protected void armRefreshWatchdog()
    {
        if (mPullRefreshLayout == null)
        {
            return;
        }
        if (mRefreshWatchdog != null)
        {
            mPullRefreshLayout.removeCallbacks(mRefreshWatchdog);
            mRefreshWatchdog = null;
        }
        mRefreshWatchdog = new Runnable()
        {
            @Override
            public void run()
            {
                // Cleared first so the next arm does not try to remove a callback that has already
                // run.
                mRefreshWatchdog = null;
                // Does nothing if the fragment is detached, the layout is gone, or the refresh has
                // already finished.
                if (!isAdded() || mPullRefreshLayout == null
                        || !mPullRefreshLayout.isRefreshing())
                {
                    return;
                }
                Timber.i("PlateRefresh: watchdog fired, finish(false)");
                mPullRefreshLayout.finishRefresh(false);
            }
        };
        mPullRefreshLayout.postDelayed(mRefreshWatchdog, REFRESH_WATCHDOG_MS);
    }
    /**
     * Replaces rather than appends: the global game images are cleared and then refilled from each
     * plate's data in order. It is reached from cold cache, probe hit, local sign match and
     * network paths, so it can run more than once per round.
     */
    public void getIndexConfigSuccess(List<IndexConfig> items)
    {
        GlobalData.mAllGameIndexConfigImg.clear();
        for (IndexConfig item : items)
        {
            GlobalData.mAllGameIndexConfigImg.addAll(item.getData());
        }
        // 通知 plate 数据已刷新
        JConnectHelper.notifyPlateStoreRefreshed();
        // When reconnecting to the game activity, user info is requested if JConnectManager allows
        // it now, and the pending room selection is left alone.
        if (JConnectManager.isReConnect2JiActivity)
        {
            if (JConnectManager.shouldGetSetInfoNow(false))
                JiLibApplication.mJPresenter.getInfo();
        } else
        {
            // A room id chosen before login is pending. If the room has already opened, only the
            // flags are reset. If the user is logged in, game and cloud images are searched for
            // that id, the matching room is started, and the id is cleared. If the user is not
            // logged in, the id is kept for a later call.
            if (GlobalData.mLoginIndexConfigImgId != 0)
            {
                if (GlobalData.mLoginRoomOpened)
                {
                    GlobalData.mLoginRoomOpened = false;
                    GlobalData.mLoginIndexConfigImgId = 0;
                } else if (SPUtil.getIsLogin())
                {
                    List<IndexConfigImg> img_s = new ArrayList<>(GlobalData.mAllGameIndexConfigImg);
                    img_s.addAll(GlobalData.mAllCloudIndexConfigImg);
                    for (IndexConfigImg img : img_s)
                    {
                        if (img.getId() == GlobalData.mLoginIndexConfigImgId)
                        {
                            JGameRoomActivity.start(mBaseActivity, img, true);
                            break;
                        }
                    }
                    GlobalData.mLoginIndexConfigImgId = 0;
                }
            }
        }
        // Set last, so isDataPrepared becomes true only after the globals are filled and any
        // pending room is handled.
        isDataPrepared = true;
    }

    public void getActiveIconSuccess(String iconUrl)
    {
        JBaseGameFragment.mActiveIcon = iconUrl;
    }

    /**
     * Reads the global state shared by every instance. A null state, before id 80 has arrived,
     * counts as closed.
     */
    public static boolean isOpenActive()
    {
        return ConstantData.mActiveState != null && ConstantData.mActiveState.getSwitchType() == 1;
    }

    /**
     * Same as isOpenActive, but also requires cmpUse to be 1.
     */
    public static boolean isOpenActiveConnect()
    {
        Timber.d("isOpenActiveConnect # " + ConstantData.mActiveState);
        return ConstantData.mActiveState != null && ConstantData.mActiveState.getSwitchType() == 1
                && ConstantData.mActiveState.getCmpUse() == 1;
    }

    public void getLotteryContentsSuccess(HttpResult<LotteryContent> data)
    {
        // Only a retcode of 0 with a non-null result is stored and shown. Otherwise
        // mLotteryContent keeps its earlier value and showLottery is not called.
        if (data != null && data.getRetcode() == 0)
        {
            if (data.getResult() != null)
            {
                mLotteryContent = data.getResult();
                if (mLotteryContent != null)
                {
                    showLottery();
                }
            }
        }
    }

    /**
     * Empty hook; subclasses render mLotteryContent after a successful lottery response.
     */
    public void showLottery()
    {
    }

    /**
     * Empty hook called when the activity switch is open, before the icon is requested.
     */
    public void onActiveStateOpen()
    {
    }

    @Override
    public void onHttpFailed(int id, HashMap<String, Object> param, Object data)
    {
        super.onHttpFailed(id, param, data);
        switch (id)
        {
            // A failed full list or global sign check marks the round prepared, closes the main
            // activity's loading view, and shows the server message. The casts require a
            // JMainActivity host and HttpResult data.
            case 67:
                {
                    isDataPrepared = true;
                    ((JMainActivity)getBaseActivity()).disMissLoading();
                    toastMsg((((HttpResult) data).getMessage()));
                }
                break;
            case 145:
                {
                    isDataPrepared = true;
                    ((JMainActivity)getBaseActivity()).disMissLoading();
                    toastMsg((((HttpResult) data).getMessage()));
                }
                break;
        }
    }

}

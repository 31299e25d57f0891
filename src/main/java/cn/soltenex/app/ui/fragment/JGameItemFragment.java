/*
 * Shows one sub-tab of the game list as a RecyclerView of row entities built from IndexConfig
 * plate data passed in the fragment arguments. loadImages does the rendering and is reached from
 * fetchData, from onPlateDataArrived when data arrives later, from a delayed eager render, or from
 * a polling watchdog, with mAwaitingPlateData and runnables posted on mContentView coordinating
 * these paths. Only tab 0 gets the local 「在玩」 block, rebuilt after render, on resume, on
 * PlayingRecordChangedEvent and after a deletion. Card taps lead to the game room, the login
 * screen or the start-game dialogs, and the shared FeedVideoPlayer is stopped when the tab pauses,
 * is hidden, or scrolls its video out of view.
 */
package cn.soltenex.app.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.PlayingRecordChangedEvent;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.entity.GameItemUIEntity;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.adapter.GameItemFragmentAdapter;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.NoMoreDialog;
import cn.soltenex.app.ui.fragment.base.JBaseGameItemFragment;
import cn.soltenex.app.ui.video.FeedVideoPlayer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.pellerel.xframe.util.SPUtil;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JGameItemFragment extends JBaseGameItemFragment {

    private static final String ARG_HIDE_PLAYING = "hide_playing";

    /**
     * Static reference set to whichever instance last handled a game-card or play tap; it stays
     * set until another tap reassigns it.
     */
    public static JGameItemFragment mCurrentClick;

    String tag;

    RecyclerView mRecyclerView;
    View mLoadingView;
    GameItemFragmentAdapter mAdapter;

    /**
     * True while the list waits for plate data; cleared by whichever render path runs first, which
     * also cancels the pending watchdog.
     */
    private boolean mAwaitingPlateData;

    /**
     * Number of watchdog runs since fetchData last reset it; reposting stops once it reaches 8.
     */
    private int mWatchdogTicks;

    /**
     * Polls for plate data every 1800 ms after fetchData: each miss increments mWatchdogTicks and
     * reposts while the count stays below 8, so at most 8 checks run, the last about 14.4 s after
     * the first post.
     */
    private final Runnable mDataWatchdog = new Runnable() {
        @Override
        public void run() {
            if (!mAwaitingPlateData || mRecyclerView == null || !isAdded()) return;
            boolean ready = mIndexConfig != null && mIndexConfig.getData() != null && !mIndexConfig.getData().isEmpty();
            if (ready) {
                Timber.i("SubTabLoad: watchdog render idx=%d", index);
                mAwaitingPlateData = false;
                loadImages();
            } else if (++mWatchdogTicks < 8 && mContentView != null) {
                mContentView.postDelayed(this, 1800);
            }
        }
    };

    /**
     * Renders a tab whose view exists before fetchData has run; setting isDataInitiated afterwards
     * makes fetchIfNotInitiated skip this tab later.
     */
    private final Runnable mEagerRender = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || isDataInitiated || mRecyclerView != null) return;
            Timber.i("SubTabLoad: eager render idx=%d", index);
            initViews();
            isDataInitiated = true;
            loadImages();
        }
    };

    public static JGameItemFragment newInstance(String tag, int index, IndexConfig indexConfigBean) {
        return newInstance(tag, index, indexConfigBean, false);
    }

    /**
     * The hide flag is only stored when true; onAttach reads it with a default of false, so both
     * forms agree.
     */
    public static JGameItemFragment newInstance(String tag, int index, IndexConfig indexConfigBean,
            boolean hidePlayingBlock) {
        JGameItemFragment gameItemFragment = new JGameItemFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("index", index);
        args.putSerializable("indexConfig", indexConfigBean);
        if (hidePlayingBlock) {
            args.putBoolean(ARG_HIDE_PLAYING, true);
        }
        gameItemFragment.setArguments(args);
        return gameItemFragment;
    }

    @Override
    public void onAttach(Context context) {
        // Arguments are copied into fields before super.onAttach is called.
        tag = getArguments().getString("tag");
        index = getArguments().getInt("index");
        mIndexConfig = (IndexConfig) getArguments().getSerializable("indexConfig");
        mHidePlayingBlock = getArguments().getBoolean(ARG_HIDE_PLAYING, false);
        super.onAttach(context);
    }

    /**
     * When true, rebuildPlayingBlock only removes old 「在玩」 rows and never adds one.
     */
    private boolean mHidePlayingBlock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected String getItemTag() {
        return tag;
    }

    /**
     * Binds the list and loading views from mContentView and creates a new adapter over
     * mGameItemEntities; it must run before loadImages, which calls setAdapter on mRecyclerView.
     */
    private void initViews() {
        Timber.d(getItemTag() + " initViews.....");
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        mLoadingView = mContentView.findViewById(R.id.loading_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The second call replaces the first, so the list ends up on a hardware layer.
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        
        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll first checks whether the playing video's view is still visible,
                // then asks the adapter to handle cards crossing the midline for vertical movement
                // only.
                stopFeedVideoIfGone();
                if (dy != 0) {
                    mAdapter.playFeedCardCrossingMidline(dy);
                }
            }

        });

        // 添加数据
        mAdapter = new GameItemFragmentAdapter(mGameItemEntities);

        // 初始化展示空布局
        View emptyView = View.inflate(mBaseActivity, R.layout.list_empty, null);
        ImageView ivIcon = emptyView.findViewById(R.id.iv_icon);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);

        ivIcon.setImageResource(R.mipmap.ubt_item_empty);
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("竟然什么都没有,").append("刷新").setForegroundColor(Color.BLUE).append("试试吧~");
        tvTip.setText(spanUtils.create());
        tvTip.setTextColor(Color.parseColor("#6182AC"));

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mAdapter.setEmptyView(emptyView);

        mAdapter.setBannerListener(new OnBannerListener<JServerImage>() {
            @Override
            public void OnBannerClick(JServerImage data, int position) {
                JCloudLocalFun.doBannerClick(mBaseActivity, data);
            }
        });

        mAdapter.setCallBack(new GameItemFragmentAdapter.CallBack() {
            @Override
            public void onGameItemClick(IndexConfigImg item) {
                // Recorded before starting the room so mCurrentClick names the tab that launched
                // it.
                mCurrentClick = JGameItemFragment.this;
                JGameRoomActivity.start(mContext, item);
            }

            @Override
            public void onPlayClick(IndexConfigImg item) {
                FeedVideoPlayer.instance().stop("onPlayClick");
                mCurrentClick = JGameItemFragment.this;
                // Logged-out users are sent to login with the card id saved in GlobalData instead
                // of starting the game.
                if (!SPUtil.getIsLogin()) {
                    GlobalData.mLoginIndexConfigImgId = item.getId();
                    ActivityUtils.startActivity(JLoginActivity.class);
                } else {
                    // While the reconnect flag is set, tapping play reopens the game room without
                    // any dialog.
                    if (JConnectManager.isReConnect2JiActivity) {
                        // 回到游戏房间
                        JGameRoomActivity.start(mBaseActivity, item);
                        return;
                    }
                    // A card whose id is already in the saved tip list skips the 「温馨提示」 dialog and
                    // goes straight to the connect dialog.
                    boolean isShowNoMoreDialog = false;
                    List<Long> gameTipDialogList = Config.getGameTipDialogList();
                    for (Long id : gameTipDialogList) {
                        if (id == item.getId()) {
                            isShowNoMoreDialog = true;
                            break;
                        }
                    }
                    if (isShowNoMoreDialog) {
                        ((JMainActivity) mBaseActivity).showConnectDialog(item);
                    } else {
                        // Both branches cast the host to JMainActivity, so this callback requires
                        // that activity as host; either dialog button saves the id when the
                        // no-more box is ticked, but only confirm continues to connect.
                        JDialogManager.showNoMoreDialog(((JMainActivity) mBaseActivity), "温馨提示", item.getRoom_game_desc(), "开始游戏", "再想想",
                                new NoMoreDialog.CallBack() {
                                    @Override
                                    public void onCancel(boolean isNoMore) {
                                        if (isNoMore) {
                                            Config.addGameTipDialogList(item.getId());
                                        }
                                    }

                                    @Override
                                    public void onConfirm(boolean isNoMore) {
                                        if (isNoMore) {
                                            Config.addGameTipDialogList(item.getId());
                                        }
                                        ((JMainActivity) mBaseActivity).showConnectDialog(item);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onPlayingItemLongClick(IndexConfigImg item) {
                // Confirming deletes the record from Config, then rebuilds the 「在玩」 rows and
                // refreshes the whole list.
                JDialogManager.showConfirmDialog(mBaseActivity, "删除记录",
                        "确定从「在玩」中删除「" + item.getRoom_name() + "」吗？",
                        "删除", "取消", new ConfirmDialog.CallBack() {
                            @Override
                            public void onConfirm() {
                                Config.removePlayingItem(item.getId());
                                rebuildPlayingBlock();
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    /**
     * Scans rows in order and refreshes only the first row holding a card with the same id, using
     * the list index as the adapter position; nothing happens when no row matches.
     */
    public void updateAdapter(IndexConfigImg indexConfigImg) {
        // 找出在第几行
        for (int i = 0; i < this.mGameItemEntities.size(); i++) {
            GameItemUIEntity entity = mGameItemEntities.get(i);
            for (IndexConfigImg irc : entity.getGameItems()) {
                if (irc.getId() == indexConfigImg.getId()) {
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只有「在玩」块放在了全部 tab（第一个子 tab）上，
        // 这里只对第一个子 tab 刷新；其它 tab 固定显示推送的板块数据，不刷新。
        if (index == 0 && !mHidePlayingBlock && mAdapter != null) {
            // mAdapter is null until initViews has run, which the condition above guards against.
            rebuildPlayingBlock();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is shared, so leaving the page stops whatever video is playing.
        FeedVideoPlayer.instance().stop("onPause");
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hide transition stops the video; becoming visible does not restart it.
        if (!isVisibleToUser) {
            FeedVideoPlayer.instance().stop("visible-hint");
        }
    }

    /**
     * Stops the shared player when its TextureView is not shown or is scrolled fully out of the
     * window; does nothing when no view is attached.
     */
    private void stopFeedVideoIfGone() {
        FeedVideoPlayer player = FeedVideoPlayer.instance();
        TextureView v = player.getAttachedView();
        if (v == null) return;
        Rect r = new Rect();
        // isShown is false if the view or any ancestor is not visible, and getLocalVisibleRect is
        // false when no part of the view is on screen.
        boolean visible = v.isShown() && v.getLocalVisibleRect(r);
        if (!visible) {
            player.stop("scrolled-out");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHttpSuccess(int what, HashMap<String, Object> postParams, Object object) {
        super.onHttpSuccess(what, postParams, object);
    }

    /**
     * For rows of item type 1, fills each card's empty or null feed_video with its first room
     * video URL, leaving existing values unchanged.
     */
    private void applyFeedVideoFromRoomMedia() {
        if (mAdapter == null) return;
        int applied = 0;
        for (GameItemUIEntity entity : mGameItemEntities) {
            // 只处理大卡片
            if (entity.getItemType() != 1) continue;
            for (IndexConfigImg img : entity.getGameItems()) {
                // Cards that already have a feed video are kept as they are.
                if (img.getFeed_video() != null && !img.getFeed_video().isEmpty()) continue;
                String video = img.getFirstRoomVideoUrl();
                if (!video.isEmpty()) {
                    img.setFeed_video(video);
                    applied++;
                }
            }
        }
        // The list is refreshed only when at least one card changed, e.g. 2 filled cards log
        // bigCards=2 and trigger one refresh.
        if (applied > 0) {
            Timber.i("FeedVideo: apply idx=%d bigCards=%d", index, applied);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Creates the list views, then, if there are no rows yet, shows the loading view and starts
     * the watchdog; tab 0 renders only from plate data it already holds, other tabs fall through
     * to the base fetch.
     */
    @Override
    public void fetchData() {
        Timber.i("SubTabLoad: fetch idx=%d tag=%s entitiesEmpty=%b", index, getItemTag(), mGameItemEntities.isEmpty());
        // List must be ready before any render paths (setAdapter on null recyclerView crashes).
        initViews();
        if (mGameItemEntities.isEmpty()) {
            mAwaitingPlateData = true;
            mWatchdogTicks = 0;
            showListLoading(true);
            if (mContentView != null) {
                // Removing before posting leaves exactly one pending watchdog even when fetchData
                // runs again.
                mContentView.removeCallbacks(mDataWatchdog);
                mContentView.postDelayed(mDataWatchdog, 1800);
            }
        }
        // 全部 tab: render only from plate data already present.
        if (index == 0) {
            if (mIndexConfig != null && mIndexConfig.getData() != null && !mIndexConfig.getData().isEmpty()) {
                loadImages();
            }
            // Tab 0 returns here, so super.fetchData never runs for it.
            return;
        }
        // Non-zero tabs use the base-class fetch.
        super.fetchData();
    }

    public void fetchIfNotInitiated() {
        // Runs only once the view exists and data has not yet been initiated; the flag is set
        // after fetchData so repeated calls do nothing.
        if (!isViewInitiated || isDataInitiated) return;
        Timber.i("SubTabLoad: explicit fetch idx=%d", index);
        fetchData();
        isDataInitiated = true;
    }

    /** Renders this tab once plate data is available. */
    public void onPlateDataArrived() {
        // Before initViews, the tab cannot render directly, so a render is scheduled instead, but
        // only when the view is attached and plate data is non-empty.
        if (mRecyclerView == null) {
            if (mContentView != null && isAdded() && mIndexConfig != null
                    && mIndexConfig.getData() != null && !mIndexConfig.getData().isEmpty()) {
                Timber.i("SubTabLoad: eager render scheduled idx=%d", index);
                mContentView.removeCallbacks(mEagerRender);
                // Staggers tabs by index, e.g. index 3 renders after 240 ms and index 0 at once,
                // and the preceding remove keeps one pending post.
                mContentView.postDelayed(mEagerRender, (long) index * 80L);
            }
            return;
        }
        // Once a render has cleared the waiting flag, later arrivals are ignored;
        // refreshFromPlateData handles repaints.
        if (!mAwaitingPlateData) return;
        if (mIndexConfig == null || mIndexConfig.getData() == null || mIndexConfig.getData().isEmpty()) return;
        Timber.i("SubTabLoad: arrive render idx=%d", index);
        mAwaitingPlateData = false;
        if (mContentView != null) mContentView.removeCallbacks(mDataWatchdog);
        loadImages();
    }

    /** Repaints this tab with fresh plate data. */
    public void refreshFromPlateData() {
        // Skips tabs that were never rendered, so a refresh never performs the first render.
        if (mAdapter == null || mGameItemEntities.isEmpty()) return;
        Timber.i("SubTabLoad: refresh render idx=%d", index);
        // Clearing every row, banner and 「在玩」 included, before loadImages rebuilds them from the
        // current data.
        mGameItemEntities.clear();
        loadImages();
    }

    /**
     * Hides or shows the loading view; before initViews it only logs a warning.
     */
    private void showListLoading(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            Timber.w("SubTabLoad: loading view null idx=%d", index);
        }
    }

    @Override
    public void getBannerImageSuccess(List<JServerImage> data) {
        // A null list becomes empty, and an empty list gets one placeholder image with switch key
        // -1, so a banner row is always added.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (data.size() == 0) {
            JServerImage JServerImage = new JServerImage();
            JServerImage.setSwitchKey(-1);
            data.add(JServerImage);
        }

        GameItemUIEntity gameItemUIEntity = new GameItemUIEntity();
        gameItemUIEntity.setEntityType(0);
        gameItemUIEntity.setBanner(data);

        // When rows already exist, the banner goes to the top and the list refreshes here, without
        // calling the base handler.
        if (!mGameItemEntities.isEmpty()) {
            mGameItemEntities.add(0, gameItemUIEntity);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        // On an empty list the banner row is added first and the base handler continues from
        // there.
        mGameItemEntities.add(0, gameItemUIEntity);

        super.getBannerImageSuccess(data);
    }

    @Override
    public void loadImages() {
        // The base load runs first; the steps below then decide whether anything can be shown.
        super.loadImages();
        boolean hasData = mIndexConfig != null && mIndexConfig.getData() != null && !mIndexConfig.getData().isEmpty();
        if (mGameItemEntities.isEmpty()) {
            // No rows and no plate data leaves the loading view visible and the watchdog pending.
            if (!hasData) return;
            Timber.i("SubTabLoad: render idx=%d entities=0(hasData)", index);
        } else {
            Timber.i("SubTabLoad: render idx=%d entities=%d", index, mGameItemEntities.size());
        }
        // From here the list is rendered, so the waiting flag and the pending watchdog are cleared
        // to stop other paths from rendering again.
        mAwaitingPlateData = false;
        if (mContentView != null) mContentView.removeCallbacks(mDataWatchdog);
        showListLoading(false);
        // 只有「在玩」块放在了全部 tab（第一个子 tab）上，
        // 其它 tab 固定显示推送的板块数据，不接本地「在玩」。
        if (index == 0) {
            // Called on tab 0 even when mHidePlayingBlock is set; the method then only strips old
            // 「在玩」 rows.
            rebuildPlayingBlock();
        }

        // Requires initViews to have set mRecyclerView, otherwise this call fails on null.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        applyFeedVideoFromRoomMedia();
    }

    /**
     * Only tab 0 with the block enabled and an adapter already created reacts; other tabs ignore
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayingRecordChanged(PlayingRecordChangedEvent event) {
        if (index == 0 && !mHidePlayingBlock && mAdapter != null) {
            rebuildPlayingBlock();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 依据最新的本地「在玩」记录重建「在玩」块。
     * 非 mHidePlayingBlock 时，登录后才显示，
     * 清空/无记录时不显示。
     */
    private void rebuildPlayingBlock() {
        // 先移除旧的「在玩」块
        for (int i = mGameItemEntities.size() - 1; i >= 0; i--) {
            // Walking from the end keeps removals from shifting rows not yet checked, so every row
            // of item type 3 is removed.
            GameItemUIEntity entity = mGameItemEntities.get(i);
            if (entity.getItemType() == 3) {
                mGameItemEntities.remove(i);
            }
        }
        // With the block hidden the old rows are removed but no new one is added.
        if (mHidePlayingBlock) {
            return;
        }
        // Logged-out users get no 「在玩」 block.
        if (!SPUtil.getIsLogin()) {
            return;
        }
        // An empty record list leaves the list without this block.
        List<IndexConfigImg> playingList = Config.getPlayingList();
        if (playingList.isEmpty()) {
            // 没有记录就不需要这块
            return;
        }
        // 添加新的「在玩」块
        GameItemUIEntity playingEntity = new GameItemUIEntity(3);
        playingEntity.setGameItems(playingList);

        // 放在 Banner 之后（没有则放在首位）
        int insertIndex = 0;
        // If row 0 has item type 0 the block goes second, e.g. [banner, A, B] becomes [banner, 在玩,
        // A, B]; otherwise it goes first.
        if (!mGameItemEntities.isEmpty() && mGameItemEntities.get(0).getItemType() == 0) {
            insertIndex = 1;
        }
        mGameItemEntities.add(insertIndex, playingEntity);
    }

    /**
     * Layout inflated as the content view; initViews looks up recyclerView and loading_view in it.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_item_game;
    }
}

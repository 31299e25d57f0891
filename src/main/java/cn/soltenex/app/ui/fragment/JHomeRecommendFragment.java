/*
 * Renders the recommend feed, where every fifth item becomes a full-width big card and the rest
 * are paired into two-card rows, and manages autoplay of one inline feed video. fetchData shows
 * cached items from JHomeRecommendCacheStore when nothing is displayed, then always requests fresh
 * data; a success for request 284 rebuilds the entities, renders and saves the result to cache.
 * render fills missing big-card videos from the first room video, then tries to autoplay the top
 * big card, retrying a few times with a short delay. The shared FeedVideoPlayer singleton is
 * stopped when its view scrolls out, on pause, detach, when the tab is hidden, and before routing
 * a play tap, while scroll and resume let the adapter start a card near the midline.
 */
package cn.soltenex.app.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.GameItemUIEntity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.adapter.GameItemFragmentAdapter;
import cn.soltenex.app.ui.fragment.base.JBaseFragment;
import cn.soltenex.app.ui.fragment.base.JGameCardRouter;
import cn.soltenex.app.ui.video.FeedVideoPlayer;
import cn.soltenex.app.util.JHomeRecommendCacheStore;

import com.blankj.utilcode.util.SpanUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Tab «最新推荐»：大卡 + 双列小卡列表。
 * 先展示缓存，再以网络数据为准并写入缓存。
 */
public class JHomeRecommendFragment extends JBaseFragment {

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    View mLoadingView;

    GameItemFragmentAdapter mAdapter;
    /**
     * The adapter holds this same list; buildEntities clears and refills it in place.
     */
    private final List<GameItemUIEntity> mEntities = new ArrayList<>();
    /**
     * Failed top-card attempts in the current autoplay round; autoPlayTopCardWhenIdle resets it to
     * 0.
     */
    private int mTopCardAutoPlayAttempts;
    /**
     * With the 100 ms delay, one round calls playTopFeedCard at most 5 times, spread over about
     * 400 ms.
     */
    private static final int TOP_CARD_AUTO_PLAY_MAX_RETRY = 5;

    public static JHomeRecommendFragment newInstance() {
        return new JHomeRecommendFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_home_recommend;
    }

    @Override
    protected String getItemTag() {
        return "JHomeRecommendFragment";
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        initViews();
    }

    private void initViews() {
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        mLoadingView = mContentView.findViewById(R.id.loading_view);
        mRefreshLayout = mContentView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used; each pull re-requests the whole feed through fetch.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetch();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                FeedVideoPlayer player = FeedVideoPlayer.instance();
                // Recording whether a video was attached before the visibility check lets
                // justStopped be true only when this scroll event itself stopped playback.
                boolean wasAttached = player.getAttachedView() != null;
                stopFeedVideoIfGone();
                boolean justStopped = wasAttached && player.getAttachedView() == null;
                // Callbacks with dy 0, such as the one RecyclerView issues after a layout pass, do
                // not hand playback to the adapter.
                if (dy != 0 && mAdapter != null) {
                    mAdapter.playFeedCardCrossingMidline(dy, justStopped);
                }
            }
        });

        mAdapter = new GameItemFragmentAdapter(mEntities);
        mAdapter.setEdgeCardNeighborStopPlay(true);
        View emptyView = View.inflate(mBaseActivity, R.layout.list_empty, null);
        ImageView ivIcon = emptyView.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(R.mipmap.ubt_item_empty);
        TextView tvTip = emptyView.findViewById(R.id.tv_tip);
        SpannableStringBuilder spannableString = new SpanUtils()
                .append("竟然什么都没有,")
                .append("刷新").setForegroundColor(Color.BLUE)
                .append("试试吧~").create();
        tvTip.setText(spannableString);
        tvTip.setTextColor(Color.parseColor("#6182AC"));
        // Tapping anywhere on the empty view re-requests the feed.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetch();
            }
        });
        mAdapter.setEmptyView(emptyView);
        mAdapter.setCallBack(new GameItemFragmentAdapter.CallBack() {
            @Override
            public void onGameItemClick(IndexConfigImg data) {
                JGameCardRouter.routeCardClick(mContext, data);
            }

            @Override
            public void onPlayClick(IndexConfigImg data) {
                // The shared inline video is stopped before routing, so it does not keep playing
                // after the play action starts.
                FeedVideoPlayer.instance().stop("onPlayClick");
                JGameCardRouter.routePlayClick(mBaseActivity, data);
            }

            @Override
            public void onPlayingItemLongClick(IndexConfigImg data) {
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /** 构造分组实体 */
    private void buildEntities(List<IndexConfigImg> src) {
        // Example with 7 items: index 0 becomes a big card, 1 and 2 a pair, 3 and 4 a pair, 5 a
        // big card, and 6 is left alone until the final flush turns it into a one-card type-2 row.
        mEntities.clear();
        List<IndexConfigImg> smallCards = new ArrayList<>();
        for (int i = 0; i < src.size(); i++) {
            IndexConfigImg data = src.get(i);
            // 每 5 张中的第一张作为独占大卡（类型 1），先提交累积的小卡片
            if (i % 5 == 0) {
                flushPair(smallCards);
                GameItemUIEntity boom = new GameItemUIEntity();
                boom.setEntityType(1);
                List<IndexConfigImg> boomItems = new ArrayList<>();
                boomItems.add(data);
                boom.setGameItems(boomItems);
                mEntities.add(boom);
            } else {
                smallCards.add(data);
                if (smallCards.size() == 2) {
                    flushPair(smallCards);
                }
            }
        }
        // Commits an odd leftover card as a single-card row.
        flushPair(smallCards);
    }

    /** 把累积的小卡片提交为一个双卡实体（类型 2） */
    private void flushPair(List<IndexConfigImg> pair) {
        // An empty list adds no row, so flushing with nothing pending is harmless.
        if (pair.isEmpty()) return;
        GameItemUIEntity entity = new GameItemUIEntity();
        entity.setEntityType(2);
        // The entity gets its own copy because the caller's list is cleared right after and reused
        // for the next pair.
        entity.setGameItems(new ArrayList<>(pair));
        mEntities.add(entity);
        pair.clear();
    }

    private void render(boolean fromCache) {
        // Loading is hidden before anything else, including when there is nothing to show.
        showLoading(false);
        if (mEntities.isEmpty()) {
            if (fromCache) {
                Timber.i("HomeRec: cache empty, keep loading for network");
            }
            return;
        }
        Timber.i("HomeRec: render fromCache=%b entities=%d", fromCache, mEntities.size());
        // The adapter is refreshed first; applyFeedVideoFromRoomMedia may refresh again if it
        // fills any video, and autoplay then runs against the final data.
        mAdapter.notifyDataSetChanged();
        applyFeedVideoFromRoomMedia();
        autoPlayTopCardWhenIdle();
        // Home warm-up is only scheduled when the host activity is a JMainActivity.
        if (getBaseActivity() instanceof JMainActivity) {
            ((JMainActivity) getBaseActivity()).scheduleHomeWarm();
        }
    }

    /** 无视频播放时自动播放顶部大卡 */
    private void autoPlayTopCardWhenIdle() {
        // Autoplay is skipped when the fragment is not resumed or when the shared player already
        // has a view attached anywhere, so it never interrupts a playing video.
        if (!isResumed()) {
            return;
        }
        if (FeedVideoPlayer.instance().getAttachedView() != null) {
            return;
        }
        mTopCardAutoPlayAttempts = 0;
        tryPlayTopCardWithLayoutRetry();
    }

    /** 未能播放时延迟重试几次 */
    private void tryPlayTopCardWithLayoutRetry() {
        if (mAdapter == null || !isResumed()) {
            return;
        }
        if (FeedVideoPlayer.instance().getAttachedView() != null) {
            return;
        }
        // A true result ends the round; a false one is counted and retried until the limit.
        if (mAdapter.playTopFeedCard()) {
            return;
        }
        if (++mTopCardAutoPlayAttempts >= TOP_CARD_AUTO_PLAY_MAX_RETRY) {
            return;
        }
        // Each retry goes through the RecyclerView's message queue on the UI thread and re-checks
        // the resumed and attached-video conditions before trying again.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryPlayTopCardWithLayoutRetry();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top big card is tried first, then the adapter may start a card at the midline.
        autoPlayTopCardWhenIdle();
        if (mAdapter != null) {
            mAdapter.playMidlineFeedCardIfIdle();
        }
    }

    /** 大卡无 feed_video 时从 room_media 第一个房间取视频 */
    private void applyFeedVideoFromRoomMedia() {
        // Only type-1 rows are examined, and each is changed in place; these are the same objects
        // later passed to JHomeRecommendCacheStore.save, so a filled video also reaches the cache.
        int filled = 0;
        for (GameItemUIEntity entity : mEntities) {
            if (entity.getItemType() != 1) {
                continue;
            }
            for (IndexConfigImg img : entity.getGameItems()) {
                String fv = img.getFeed_video();
                if (fv != null && !fv.isEmpty()) {
                    continue;
                }
                String first = img.getFirstRoomVideoUrl();
                // An empty room video URL leaves feed_video as it was.
                if (!first.isEmpty()) {
                    img.setFeed_video(first);
                    filled++;
                }
            }
        }
        // A second adapter refresh happens only when at least one card was filled.
        if (filled > 0) {
            Timber.i("HomeRec: feed video filled from room_media, bigCards=%d", filled);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showLoading(boolean show) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void fetchData() {
        // fetchData can arrive before initViews has run, and then it does nothing.
        if (mRecyclerView == null) {
            return;
        }
        // The cache is only read when nothing is displayed yet, so a later fetchData does not
        // overwrite live content with cached content.
        if (mEntities.isEmpty()) {
            List<IndexConfigImg> cached = JHomeRecommendCacheStore.load();
            if (!cached.isEmpty()) {
                buildEntities(cached);
                render(true);
            }
        }
        // The loading view appears only when there is neither earlier content nor a usable cache.
        if (mEntities.isEmpty()) {
            showLoading(true);
        }
        fetch();
    }

    private void fetch() {
        Timber.i("HomeRec: fetch");
        mJHttpPresenter.mJiModel.getHomeRecommendV59Fetch();
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> params, Object data) {
        super.onHttpSuccess(requestCode, params, data);
        switch (requestCode) {
            // Request code 284 is the same code that onHttpFailed handles for this feed.
            case 284: {
                List<IndexConfigImg> career = (List<IndexConfigImg>) ((HttpResult) data).getResult();
                // A null or empty response keeps whatever is already shown, cached or earlier,
                // instead of clearing the list.
                if (career != null && !career.isEmpty()) {
                    buildEntities(career);
                    render(false);
                    // The cache is written only after a non-empty network result has been
                    // rendered.
                    JHomeRecommendCacheStore.save(career);
                } else {
                    Timber.i("HomeRec: empty result");
                    showLoading(false);
                }
                // The pull-to-refresh spinner is closed in both branches, because either one may
                // follow a user refresh.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                break;
            }
        }
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(requestCode, params, data);
        if (requestCode == 284) {
            showLoading(false);
            if (mRefreshLayout != null) {
                // The refresh is ended as unsuccessful, and the displayed entities stay as they
                // were.
                mRefreshLayout.finishRefresh(false);
            }
        }
    }

    /** 附着的视频视图不再可见时停止播放 */
    private void stopFeedVideoIfGone() {
        FeedVideoPlayer player = FeedVideoPlayer.instance();
        TextureView attached = player.getAttachedView();
        if (attached == null) return;
        Rect r = new Rect();
        // isShown is false when the view or any ancestor is not visible, and getLocalVisibleRect
        // is false when no part of the view is on screen; either case stops the video.
        if (!attached.isShown() || !attached.getLocalVisibleRect(r)) {
            player.stop("scrolled-out");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback does not continue while the fragment is paused.
        FeedVideoPlayer.instance().stop("HomeRec-onPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab is hidden, the video is stopped; when it becomes visible, the same autoplay
        // sequence as in onResume runs.
        if (!isVisibleToUser) {
            FeedVideoPlayer.instance().stop("HomeRec-visible-hint");
        } else {
            autoPlayTopCardWhenIdle();
            if (mAdapter != null) {
                mAdapter.playMidlineFeedCardIfIdle();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detach stops the shared player too, since the singleton outlives this fragment.
        FeedVideoPlayer.instance().stop("HomeRec-onDetach");
    }
}

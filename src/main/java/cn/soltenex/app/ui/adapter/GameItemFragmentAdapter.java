/*
 * Binds a home feed list of mixed rows: a banner carousel, single-image cards with an optional
 * inline feed video, two-column grids of cards with top-three rank badges, and a horizontal strip
 * of playing rooms, plus a bottom view appended by setNewData. convert dispatches on the item
 * type, and each nested list reuses the adapter it created on first bind. Single-image cards whose
 * item has a video URL register their holders in mFeedHolders. The public play methods scan that
 * list by on-screen position and hand the chosen TextureView and URL to the shared
 * FeedVideoPlayer. Player state changes come back through mFeedVideoListener, which posts one
 * coalesced refresh that shows or hides each registered video surface. Taps and long presses reach
 * the host only through a CallBack set with setCallBack.
 */
package cn.soltenex.app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JServerImage;
import cn.soltenex.android.util.JThrottleLog;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.GameItemUIEntity;
import cn.soltenex.app.ui.video.FeedVideoCache;
import cn.soltenex.app.ui.video.FeedVideoPlayer;
import cn.soltenex.app.ui.view.JRankBadgeView;
import cn.soltenex.app.util.ImageLoader;

import com.blankj.utilcode.util.ImageUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellerel.xframe.common.widget.HorizontalItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Item types are matched as literal numbers: 0 banner, 1 single image, 2 multi-image grid, 3
 * playing strip, -1 bottom view. The same numbers appear in convert, the click listener,
 * resolveRowRankBase, startFeedOnHolder and playTopFeedCard, so a change must be made in all of
 * them.
 */
public class GameItemFragmentAdapter extends BaseMultiItemQuickAdapter<GameItemUIEntity, BaseViewHolder> {

    /** Top-N rank badges ( 1 / 2 / 3 ). */
    private static final int RANK_BADGE_COUNT = 3;

    /**
     * Indexed by the zero-based global rank, so it needs at least RANK_BADGE_COUNT entries;
     * bindRankBadge only reads indices 0 to 2.
     */
    private static final int[] RANK_NUM_BG = {
            R.drawable.bg_rank_num_1,
            R.drawable.bg_rank_num_2,
            R.drawable.bg_rank_num_3
    };

    /** Shared 7.5 dp rounded-corner outline for feed video zones. */
    private static final ViewOutlineProvider FEED_VIDEO_ROUND_OUTLINE = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // The radius is 7.5 dp turned into pixels through the display density, for example
            // 22.5 px at density 3.0. The size is read from the view on each call, so one shared
            // instance serves every zone.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                    view.getResources().getDisplayMetrics().density * 7.5F);
        }
    };

    /**
     * May be null; the click listeners then forward nothing.
     */
    CallBack mCallBack;
    /** Shows top-3 rank badges on row cards. */
    private boolean mRankBadgeEnabled;
    /**
     * Posts to the main looper, so refreshFeedViews runs on the UI thread whichever thread the
     * player listener is called from.
     */
    private final Handler mNotifyHandler = new Handler(Looper.getMainLooper());
    /**
     * True while one refresh runnable is queued, so further state changes before it runs add no
     * more posts.
     */
    private boolean mFeedRefreshPending;
    /**
     * When true and no card covers the screen midline, an edge card that is visible on screen
     * is started instead (see {@link #playFeedCardCrossingMidline(int, boolean)}).
     */
    private boolean mEdgeCardNeighborStopPlay;

    /**
     * Handed to FeedVideoPlayer.start in startFeedOnHolder, so every playback state change
     * triggers a coalesced refresh of the video surfaces.
     */
    private final FeedVideoPlayer.Listener mFeedVideoListener = new FeedVideoPlayer.Listener() {
        @Override
        public void onFeedVideoStateChanged() {
            notifyFeedBindingsOnUi();
        }
    };

    /** Holders of single-image cards that carry a feed video. */
    private final List<BaseViewHolder> mFeedHolders = new ArrayList<>();

    /**
     * Read only while a banner row binds; a listener set later reaches an already bound banner
     * only after that row is rebound.
     */
    private OnBannerListener<JServerImage> bannerListener;

    public GameItemFragmentAdapter(List<GameItemUIEntity> data) {
        super(data);
        // Layouts are registered per item type; -1 is the bottom view that setNewData appends.
        addItemType(0, R.layout.layout_game_fragment_item_banner);
        addItemType(1, R.layout.layout_game_fragment_item_single_image);
        addItemType(2, R.layout.layout_game_fragment_item_multi_image);
        addItemType(3, R.layout.layout_game_fragment_item_playing);
        addItemType(-1, R.layout.main_bottom_view);
        // The listeners read mData at click time, so registering them once here still follows
        // later setNewData calls.
        initListener();
    }

    @Override
    public void setNewData(List<GameItemUIEntity> data) {
        // The entry is appended to the caller's own list, so that list must accept additions, and
        // each call with the same list adds one more bottom view. A null list passes to the base
        // adapter without one.
        if (data != null) {
            // bottom view
            data.add(new GameItemUIEntity(-1));
        }
        super.setNewData(data);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setRankBadgeEnabled(boolean enabled) {
        // Takes effect on the next bind; rows already on screen keep their badges until they are
        // rebound.
        mRankBadgeEnabled = enabled;
    }

    /**
     * 行内多格的排名起始：为该行第一格在列表中的全局序号（0-based）。
     * 未启用角标或位置无效时返回 -1。
     */
    private int resolveRowRankBase(BaseViewHolder helper) {
        if (!mRankBadgeEnabled) {
            return -1;
        }
        // The adapter position is NO_POSITION (-1) for a holder that is not bound, which the range
        // check turns into -1.
        int row = helper.getAdapterPosition();
        if (row < 0 || row >= mData.size()) {
            return -1;
        }
        // Counts the cards above this row: one for each single-image row and the item count for
        // each grid row, while banner, playing and bottom rows add nothing. Example: banner,
        // single, grid of 2, then this row gives 0 + 1 + 2 = 3, so its first card is fourth and
        // shows no badge. The walk is linear in the row index and runs on every bind.
        int rank = 0;
        for (int i = 0; i < row; i++) {
            GameItemUIEntity entity = mData.get(i);
            if (entity.getItemType() == 1) {
                rank++;
            } else if (entity.getItemType() == 2
                    && entity.getGameItems() != null) {
                rank += entity.getGameItems().size();
            }
        }
        return rank;
    }

    private void initListener() {

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GameItemUIEntity entity = (GameItemUIEntity) mData.get(position);
                // Only single-image rows react. Their first game item is read, so such a row needs
                // at least one item.
                if (entity.getItemType() == 1) {
                    Timber.i("FeedVideo: item tap pos=%d url=%s", position, ((IndexConfigImg) entity.getGameItems().get(0)).getFeed_video());
                    if (mCallBack != null) {
                        mCallBack.onGameItemClick(entity.getGameItems().get(0));
                    }
                }
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GameItemUIEntity entity = (GameItemUIEntity) mData.get(position);
                if (entity.getItemType() == 1) {
                    // tv_play is the only child view registered, in setUpSingleImage, so other
                    // child ids never reach this branch.
                    if (view.getId() == R.id.tv_play) {
                        if (mCallBack != null) {
                            mCallBack.onPlayClick(entity.getGameItems().get(0));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItemUIEntity item) {
        Timber.i("convert helper::" + helper);
        // A recycled holder may now show a different row type. It is dropped from the video
        // candidates first, and bindFeedVideo adds it back only for a single-image item with a
        // video URL.
        mFeedHolders.remove(helper);
        // The bottom view (-1) has no case; its layout needs no data.
        switch (helper.getItemViewType()) {
            case 0: // banner
                Timber.i("convert:TYPE_BANNER:" + item.getBanner().size());
                setUpBanner(helper, item.getBanner());
                break;
            case 1: // single image
                Timber.i("convert:TYPE_SINGLE_IMAGE:" + item.getGameItems().size());
                setUpSingleImage(helper, item.getGameItems().get(0));
                break;
            case 2: // multi image
                Timber.i("convert:TYPE_MULTI_IMAGE:" + item.getGameItems().size());
                // The rank base is worked out from the rows above on each bind, so it follows
                // insertions and removals higher in the list.
                setUpMultiImage(helper, item.getGameItems(), resolveRowRankBase(helper));
                break;
            case 3: // playing
                Timber.i("convert:TYPE_PLAYING:" + item.getGameItems().size());
                setUpPlaying(helper, item.getGameItems());
                break;
        }
    }

    // 两列网格展示多张卡片
    private void setUpMultiImage(BaseViewHolder helper, List<IndexConfigImg> imgs, int rowRankBase) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The layout manager doubles as a marker that this recycled view is already set up, so the
        // grid, animator and nested-scroll settings are applied once per view.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
            recyclerView.setItemAnimator(null);
            recyclerView.setNestedScrollingEnabled(false);
            // Guards against stacking a second decoration on a view that already has one.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new HorizontalItemDecoration(15, mContext));
            }
        }
        // The inner adapter is created once per recycled view and reused. Its click listener reads
        // the inner adapter's own data, so it follows each setNewData.
        TabRowCardAdapter adapter = (TabRowCardAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new TabRowCardAdapter();
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter a, View view, int position) {
                    if (mCallBack != null && position >= 0 && position < a.getData().size()) {
                        mCallBack.onGameItemClick((IndexConfigImg) a.getData().get(position));
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        // Set before setNewData so the card binds that follow read this row's base, not the base
        // of the row the view showed before.
        adapter.mRankBase = rowRankBase;
        adapter.setNewData(imgs);
        // When the nested list is attached but has no children although it has items, a layout is
        // requested on the next frame so the cards get laid out.
        if (recyclerView.isAttachedToWindow() && recyclerView.getChildCount() == 0 && adapter.getItemCount() > 0) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.requestLayout();
                }
            });
        }
    }

    private void setUpPlaying(BaseViewHolder helper, List<IndexConfigImg> imgs) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Same once-per-view setup as the grid, but as a single horizontal row.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            recyclerView.setItemAnimator(null);
            recyclerView.setNestedScrollingEnabled(false);
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new HorizontalItemDecoration(10, mContext));
            }
        }
        BaseQuickAdapter<IndexConfigImg, BaseViewHolder> adapter = (BaseQuickAdapter<IndexConfigImg, BaseViewHolder>) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new BaseQuickAdapter<IndexConfigImg, BaseViewHolder>(R.layout.layout_playing_item, null) {
                @Override
                protected void convert(BaseViewHolder helper, IndexConfigImg item) {
                    helper.setText(R.id.tv_name, item.getRoom_name());
                    // A jiaobiao value of 0 hides the corner tag; any other value shows
                    // jiaobiao_text.
                    if (item.getJiaobiao() == 0) {
                        helper.setVisible(R.id.tv_tag, false);
                    } else {
                        helper.setText(R.id.tv_tag, item.getJiaobiao_text());
                        helper.setVisible(R.id.tv_tag, true);
                    }
                    ImageView imageView = helper.getView(R.id.iv_image);
                    ImageLoader.loadImage(imageView, item.getHome_page_img());
                }
            };
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (mCallBack != null && position >= 0 && position < adapter.getData().size()) {
                        mCallBack.onGameItemClick((IndexConfigImg) adapter.getData().get(position));
                    }
                }
            });
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    if (mCallBack != null && position >= 0 && position < adapter.getData().size()) {
                        mCallBack.onPlayingItemLongClick((IndexConfigImg) adapter.getData().get(position));
                    }
                    // Returns true even when no callback is set, so the long press always counts
                    // as handled.
                    return true;
                }
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.setNewData(imgs);
    }

    private void setUpSingleImage(BaseViewHolder helper, IndexConfigImg item) {
        Timber.d("setUpSingleImage:" + item);

        // Same corner-tag rule as the other cards: 0 hides it, anything else shows its text.
        if (item.getJiaobiao() == 0) {
            helper.setVisible(R.id.tv_jiaobiao, false);
        } else {
            helper.setText(R.id.tv_jiaobiao, item.getJiaobiao_text());
            helper.setVisible(R.id.tv_jiaobiao, true);
        }

        helper.setText(R.id.tv_name, item.getRoom_name());
        ImageView imageView = helper.getView(R.id.iv_image);
        ImageLoader.loadImage(imageView, item.getHome_page_img());
        // Registers the play button so its taps reach onItemChildClick, not the row click.
        helper.addOnClickListener(R.id.tv_play);
        // Binds only the video zone; playback starts later through one of the play methods.
        bindFeedVideo(helper, item);

        RecyclerView rvTag = helper.getView(R.id.rv_tag);
        List<String> tags = item.getRoom_tag();
        if (tags == null || tags.size() == 0) {
            // INVISIBLE keeps the tag row's space, so cards with and without tags keep the same
            // height.
            rvTag.setVisibility(View.INVISIBLE);
        } else {
            rvTag.setVisibility(View.VISIBLE);
            if (tags.size() > 3) {
                // 最多显示三个标签
                tags = tags.subList(0, 3);
            }
            if (rvTag.getLayoutManager() == null) {
                rvTag.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            }
            BaseQuickAdapter<String, BaseViewHolder> adapter = (BaseQuickAdapter<String, BaseViewHolder>) rvTag.getAdapter();
            if (adapter == null) {
                adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_game_tag, null) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(R.id.tv_tag, item);
                        // White is set first on every bind because position 0 overrides it. A
                        // recycled tag view would otherwise keep the light text colour. Positions
                        // 0 to 2 each set their own background, and no later position occurs
                        // because at most three tags are shown.
                        helper.setTextColor(R.id.tv_tag, Color.WHITE);
                        switch (helper.getLayoutPosition()) {
                            case 0:
                                helper.setBackgroundRes(R.id.tv_tag, R.drawable.c3_242221);
                                helper.setTextColor(R.id.tv_tag, Color.parseColor("#FFD99D"));
                                break;
                            case 1:
                                helper.setBackgroundRes(R.id.tv_tag, R.drawable.c3_ff7b23);
                                break;
                            case 2:
                                helper.setBackgroundRes(R.id.tv_tag, R.drawable.c3_ffa422);
                                break;
                        }
                    }
                };
                rvTag.setAdapter(adapter);
            }
            adapter.setNewData(tags);
        }
    }

    /** Coalesces feed view refreshes onto the next main-loop message. */
    private void notifyFeedBindingsOnUi() {
        // Example: three listener callbacks in one main-loop pass produce one refreshFeedViews
        // call.
        if (mFeedRefreshPending) {
            return;
        }
        mFeedRefreshPending = true;
        mNotifyHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before refreshing, so a state change raised during the refresh schedules
                // another pass.
                mFeedRefreshPending = false;
                refreshFeedViews();
            }
        });
    }

    private void refreshFeedViews() {
        Iterator<BaseViewHolder> it = mFeedHolders.iterator();
        while (it.hasNext()) {
            BaseViewHolder holder = it.next();
            // A holder with no adapter position is no longer bound to a row. It is removed through
            // the iterator so the list can be changed during the loop.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                it.remove();
                continue;
            }
            applyFeedState(holder);
        }
    }

    private void applyFeedState(BaseViewHolder holder) {
        TextureView tv = holder.getView(R.id.tv_feed_video);
        // The surface is shown only while the shared player is attached to this exact TextureView,
        // and is GONE otherwise.
        boolean on = FeedVideoPlayer.instance().isAttachedTo(tv);
        if (on) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the feed video zone only; does NOT start playback. Playback is started by
     * {@link #playFeedCardCrossingMidline}, {@link #playMidlineFeedCardIfIdle} or {@link #playTopFeedCard}.
     */
    private void bindFeedVideo(BaseViewHolder holder, IndexConfigImg item) {
        FrameLayout zone = holder.getView(R.id.fl_video_zone);
        // Both cache and player are initialised with the zone's context on every bind, before
        // instance() is used below.
        FeedVideoCache.init(zone.getContext());
        FeedVideoPlayer.init(zone.getContext());
        final TextureView tv = holder.getView(R.id.tv_feed_video);

        String url = item.getFeed_video();
        // A card without a video leaves the candidate list. If this recycled view still carried
        // playback from an earlier card, that playback is stopped.
        if (TextUtils.isEmpty(url)) {
            mFeedHolders.remove(holder);
            if (FeedVideoPlayer.instance().isAttachedTo(tv)) {
                FeedVideoPlayer.instance().stop("rebind-empty");
            }
            zone.setVisibility(View.GONE);
            return;
        }

        if (!mFeedHolders.contains(holder)) {
            mFeedHolders.add(holder);
        }
        zone.setVisibility(View.VISIBLE);
        // The tag marks that outline and clipping are already applied, so they are set once per
        // zone view.
        if (zone.getTag() == null) {
            zone.setTag(Boolean.TRUE);
            zone.setOutlineProvider(FEED_VIDEO_ROUND_OUTLINE);
            zone.setClipToOutline(true);
        }

        FeedVideoPlayer player = FeedVideoPlayer.instance();
        boolean attached = player.isAttachedTo(tv);
        // A recycled holder can still be attached to the player with a previous card's URL. That
        // playback is stopped so the old video does not show on the new card.
        if (attached && !url.equals(player.getUrl())) {
            player.stop("rebind-url-diff");
            attached = false;
        }
        if (!attached) {
            // Clears any surface listener left on the view from earlier playback when the player
            // no longer owns it.
            tv.setSurfaceTextureListener(null);
        }
        // Sets visibility from the attachment as it stands after the checks above.
        applyFeedState(holder);
    }

    public void setEdgeCardNeighborStopPlay(boolean enabled) {
        mEdgeCardNeighborStopPlay = enabled;
    }

    /**
     * Start playback on the card whose video zone contains the screen's vertical midline
     * and whose center is closest to it.
     */
    public void playFeedCardCrossingMidline(int dy) {
        // Passes snapKept as false, so no edge-card fallback is tried.
        playFeedCardCrossingMidline(dy, false);
    }

    /**
     * Same as {@link #playFeedCardCrossingMidline(int)}. When no card covers the midline and both
     * {@code snapKept} and {@link #mEdgeCardNeighborStopPlay} are set, the top-most visible card
     * (dy > 0) or the bottom-most visible card (dy <= 0) is started instead.
     */
    public void playFeedCardCrossingMidline(int dy, boolean snapKept) {
        // A zero scroll delta or an empty candidate list selects nothing.
        if (dy == 0 || mFeedHolders.isEmpty()) {
            return;
        }
        // MAX_VALUE marks that the display height is not read yet; the first usable zone supplies
        // it. For example, 2400 px gives mid 1200.
        int screenH = Integer.MAX_VALUE;
        int mid = 0;

        BaseViewHolder best = null;
        long bestDist = Long.MAX_VALUE;
        BaseViewHolder topVisibleEdge = null;
        int topVisibleEdgeY = Integer.MAX_VALUE;
        BaseViewHolder bottomVisibleEdge = null;
        int bottomVisibleEdgeY = Integer.MIN_VALUE;
        final Iterator<BaseViewHolder> it = mFeedHolders.iterator();
        while (it.hasNext()) {
            BaseViewHolder h = it.next();
            if (h.getAdapterPosition() == RecyclerView.NO_POSITION) {
                it.remove();
                continue;
            }
            FrameLayout zone = h.getView(R.id.fl_video_zone);
            // Hidden zones and zones not laid out yet are skipped.
            if (zone.getVisibility() != View.VISIBLE || zone.getWidth() == 0) {
                continue;
            }
            if (screenH == Integer.MAX_VALUE) {
                screenH = zone.getResources().getDisplayMetrics().heightPixels;
                mid = screenH / 2;
            }
            int[] loc = new int[2];
            zone.getLocationOnScreen(loc);
            int top = loc[1];
            int bot = top + zone.getHeight();
            // The zone must cover the midline, top <= mid < bot. Example with mid 1200: top 900
            // and height 600 give bot 1500, centre 1200 and distance 0. Top 1100 and bot 1700 give
            // centre 1400 and distance 200, so the first wins. The sum is taken as long, and on a
            // tie the earlier holder in the list stays.
            if (top <= mid && mid < bot) {
                long dist = Math.abs(((long) top + bot) / 2L - mid);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = h;
                }
            }
            // Edge playback candidates: cards visible in the viewport
            if (top < screenH && bot > 0) {
                if (top < topVisibleEdgeY) {
                    topVisibleEdgeY = top;
                    topVisibleEdge = h;
                }
                if (top > bottomVisibleEdgeY) {
                    bottomVisibleEdgeY = top;
                    bottomVisibleEdge = h;
                }
            }
        }
        // The midline card is final even if startFeedOnHolder declines it, for example during
        // cooldown; no edge card is tried then.
        if (best != null) {
            startFeedOnHolder(best);
            return;
        }

        if (snapKept && mEdgeCardNeighborStopPlay) {
            // Scrolling with dy > 0 picks the top-most visible card, and dy <= 0 the bottom-most
            // one.
            BaseViewHolder neighbor = (dy > 0) ? topVisibleEdge : bottomVisibleEdge;
            if (neighbor != null) {
                Timber.i("FeedVideo: edge play by neighbor stop dy=%d", dy);
                startFeedOnHolder(neighbor);
            }
        }
    }

    /**
     * Start playback on the feed card whose video zone contains the screen's vertical midline
     * and whose center is closest to it.
     * <p>
     * Returns {@code true} right away if the player is already attached to a view.
     */
    public boolean playMidlineFeedCardIfIdle() {
        // Any attached view counts as playing, including one outside this list, and no scan is
        // made.
        if (FeedVideoPlayer.instance().getAttachedView() != null) {
            return true;
        }
        BaseViewHolder best = null;
        long bestDist = Long.MAX_VALUE;
        int screenH = Integer.MAX_VALUE;
        int mid = 0;
        Iterator<BaseViewHolder> it = mFeedHolders.iterator();
        while (it.hasNext()) {
            BaseViewHolder h = it.next();
            if (h.getAdapterPosition() == RecyclerView.NO_POSITION) {
                it.remove();
                continue;
            }
            FrameLayout zone = h.getView(R.id.fl_video_zone);
            if (zone.getVisibility() != View.VISIBLE || zone.getWidth() == 0) {
                continue;
            }
            if (screenH == Integer.MAX_VALUE) {
                screenH = zone.getResources().getDisplayMetrics().heightPixels;
                mid = screenH / 2;
            }
            int[] loc = new int[2];
            zone.getLocationOnScreen(loc);
            int top = loc[1];
            int bot = top + zone.getHeight();
            if (top <= mid && mid < bot) {
                long dist = Math.abs(((long) top + bot) / 2L - mid);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = h;
                }
            }
        }
        // Unlike playFeedCardCrossingMidline there is no scroll-delta check and no edge fallback,
        // so this also works while the list is at rest.
        return best != null && startFeedOnHolder(best);
    }

    /**
     * Returns the feed holder at the given item position, or {@code null}.
     * The returned holder is NOT guaranteed to be currently visible.
     */
    private BaseViewHolder findFeedHolder(int position) {
        // Also covers NO_POSITION, which is -1.
        if (position < 0) return null;
        // Linear scan of the registered holders; only cards with a video are ever in the list.
        for (BaseViewHolder h : mFeedHolders) {
            if (h.getAdapterPosition() == position) {
                return h;
            }
        }
        return null;
    }

    /**
     * Returns {@code true} if the holder's visible feed zone currently intersects the screen vertically.
     */
    private boolean isFeedCardOnScreen(BaseViewHolder holder) {
        FrameLayout zone = holder.getView(R.id.fl_video_zone);
        if (zone.getVisibility() != View.VISIBLE || zone.getWidth() == 0) {
            return false;
        }
        int[] loc = new int[2];
        zone.getLocationOnScreen(loc);
        int screenH = zone.getResources().getDisplayMetrics().heightPixels;
        // Checks vertical overlap with the full display height, not with the list's own bounds.
        return loc[1] < screenH && loc[1] + zone.getHeight() > 0;
    }

    /**
     * Try to start feed playback on a specific holder. Returns {@code true} if playback is now
     * running on that holder (already-attached counts as success); {@code false} if the holder
     * is not a single-image card, the url is empty or the url is in its auto-restart cooldown.
     * <p>
     * The URL is re-read from the live data list at the holder's adapter position.
     */
    private boolean startFeedOnHolder(BaseViewHolder holder) {
        TextureView tv = holder.getView(R.id.tv_feed_video);
        FeedVideoPlayer player = FeedVideoPlayer.instance();
        // Checked first so repeated calls while this card plays cost nothing and report success.
        if (player.isAttachedTo(tv)) {
            return true;
        }
        int pos = holder.getAdapterPosition();
        // A holder whose position is gone or lies beyond the current data cannot be started.
        if (pos < 0 || pos >= mData.size()) {
            return false;
        }
        GameItemUIEntity entity = mData.get(pos);
        if (entity.getItemType() != 1) {
            return false;
        }
        // The URL comes from the current data row, not from what was bound, so an updated row
        // plays its new video.
        String url = entity.getGameItems().get(0).getFeed_video();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (FeedVideoPlayer.isAutoRestartCoolingDown(url)) {
            // Logs only when acquire returns a non-null suffix, which is appended to the message.
            String suffix = JThrottleLog.acquire("GameItemAdapter:cooldown");
            if (suffix != null) {
                Timber.i("FeedVideo: cooldown skip pos=%d url=%s%s", pos, url, suffix);
            }
            return false;
        }
        Timber.i("FeedVideo: midline play pos=%d url=%s", pos, url);
        // Passing the listener makes every later state change refresh the video surfaces.
        player.start(url, tv, mFeedVideoListener);
        return true;
    }

    /**
     * Play the first single-image card in the list if its feed zone is on screen,
     * regardless of screen-center position.
     */
    public boolean playTopFeedCard() {
        // Takes the first single-image row whether or not it has a video. If it has none,
        // findFeedHolder finds no holder and the method returns false without trying later cards.
        int topPos = RecyclerView.NO_POSITION;
        for (int i = 0, n = mData.size(); i < n; i++) {
            if (mData.get(i).getItemType() == 1) {
                topPos = i;
                break;
            }
        }
        BaseViewHolder holder = findFeedHolder(topPos);
        // Requires the card's holder to be registered, on screen and accepted by
        // startFeedOnHolder.
        return holder != null && isFeedCardOnScreen(holder) && startFeedOnHolder(holder);
    }

    private void setUpBanner(BaseViewHolder holder, List<JServerImage> list) {
        Banner banner = holder.getView(R.id.banner);

        ViewPager2 viewPager2 = banner.getViewPager2();
        // 图片与底部指示器之间的距离
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager2.getLayoutParams();
        // A 50 px bottom margin on the pager leaves room below the images for the indicator.
        layoutParams.bottomMargin = 50;
        viewPager2.setLayoutParams(layoutParams);

        // 自定义图片样式的指示器
        DrawableIndicator drawableIndicator = new DrawableIndicator(mContext, R.mipmap.banner_indicator_unselect, R.mipmap.banner_indicator_select);
        drawableIndicator.setBackgroundColor(Color.TRANSPARENT);

        // A new banner adapter is set with the given list on each bind; each page scales its image
        // with CENTER_INSIDE.
        banner.setAdapter(new BannerAroundImageAdapter<JServerImage>(list) {
                    @Override
                    public void onBindView(BannerImageHolder holder, JServerImage data, int position, int size) {
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);//设置图片显示方式
                        ImageLoader.loadImage(holder.imageView, data.getPic());
                    }
                }).setIndicator(drawableIndicator)
                .setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, 0))
                .setIndicatorNormalColor(Color.RED)
                .setIndicatorSelectedColor(Color.BLUE)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // Only set when non-null, so a listener set earlier on this banner is left in place
        // otherwise.
        if (bannerListener != null) {
            banner.setOnBannerListener(bannerListener);
        }

    }

    public void setBannerListener(OnBannerListener<JServerImage> bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * 自定义指示器（图片样式）
     */
    public static class DrawableIndicator extends BaseIndicator {
        private final Bitmap selectedBitmap;
        private final Bitmap normalBitmap;

        /**
         * Decodes both resources and scales each to 38 by 14 px; the parameter name selecte is
         * used as it stands.
         */
        public DrawableIndicator(Context context, int normal, int selecte) {
            super(context);
            //压缩背景图
            Bitmap bitmapNormal = BitmapFactory.decodeResource(getResources(), normal);
            normalBitmap = ImageUtils.compressByScale(bitmapNormal, 38, 14);

            Bitmap bitmapSelecte = BitmapFactory.decodeResource(getResources(), selecte);
            selectedBitmap = ImageUtils.compressByScale(bitmapSelecte, 38, 14);
        }


        public DrawableIndicator(Context context) {
            // The XML constructors chain down to the three-argument form, which reads the bitmaps
            // from attributes.
            this(context, null);
        }

        public DrawableIndicator(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DrawableIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableIndicator);

            // Reads styleable indices 0 and 1, which must hold bitmap drawables for the casts to
            // succeed.
            BitmapDrawable bitmapDrawableNormal = (BitmapDrawable) ta.getDrawable(0);
            BitmapDrawable bitmapDrawableSelect = (BitmapDrawable) ta.getDrawable(1);

            normalBitmap = bitmapDrawableNormal.getBitmap();
            selectedBitmap = bitmapDrawableSelect.getBitmap();

            ta.recycle();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // With one page or none, the base measurement is kept and nothing is drawn.
            int count = config.getIndicatorSize();
            if (count <= 1) {
                return;
            }
            //父容器高度
            int height = Math.max(normalBitmap.getHeight(), selectedBitmap.getHeight()) ;
            //父容器宽度 = 选中图片宽度 * 个数 + 指示器间距 * (个数 - 1)
            int width = selectedBitmap.getWidth() + (selectedBitmap.getWidth() * (count - 1)) + (config.getIndicatorSpace() * (count - 1));
            setMeasuredDimension(width, height);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = config.getIndicatorSize();
            if (count <= 1 || normalBitmap == null || selectedBitmap == null) {
                return;
            }

            int space = config.getIndicatorSpace();

            float left = 0;

            // Draws one bitmap per page left to right, using the selected bitmap at the current
            // position. Each step advances by the normal width plus the spacing.
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = (config.getCurrentPosition() == i) ? selectedBitmap : normalBitmap;
                //draw images
                canvas.drawBitmap(bitmap, left, 0, mPaint);
                left += normalBitmap.getWidth() + space;
            }
        }
    }

    /** One card inside a multi-image row (cover + corner rank badge). */
    private class TabRowCardAdapter extends BaseQuickAdapter<IndexConfigImg, BaseViewHolder> {

        /** Global rank of this row’s first card; {@code <0} hides the badge. */
        int mRankBase = -1;

        /**
         * Rows start empty; setUpMultiImage supplies the cards through setNewData.
         */
        TabRowCardAdapter() {
            super(R.layout.layout_game_fragment_item_multi_image_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, IndexConfigImg item) {
            helper.setText(R.id.tv_name, item.getRoom_name());
            List<String> tags = item.getRoom_tag();
            if (tags != null && tags.size() > 0) {
                // At most three tags are joined with " | ", for example a, b, c, d gives "a | b |
                // c".
                List<String> first3 = tags.size() > 3 ? tags.subList(0, 3) : tags;
                helper.setText(R.id.tv_room_tags, TextUtils.join(" | ", first3));
                helper.setVisible(R.id.tv_room_tags, true);
            } else {
                helper.setVisible(R.id.tv_room_tags, false);
            }
            // corner tag
            if (item.getJiaobiao() == 0) {
                helper.setVisible(R.id.tv_jiaobiao, false);
            } else {
                helper.setText(R.id.tv_jiaobiao, item.getJiaobiao_text());
                helper.setVisible(R.id.tv_jiaobiao, true);
            }
            ImageView imageView = helper.getView(R.id.iv_image);
            ImageLoader.loadImage(imageView, item.getHome_page_img());
            bindRankBadge(helper);
        }

        private void bindRankBadge(BaseViewHolder helper) {
            JRankBadgeView rankBadge = helper.getView(R.id.rank_badge);
            TextView tvRankNum = helper.getView(R.id.tv_rank_num);
            int globalRank = -1;
            if (mRankBadgeEnabled
                    && mRankBase >= 0) {
                // The global rank is the row base plus the card's place in the row. Example: base
                // 1 and position 1 give rank 2, shown as number 3.
                globalRank = mRankBase + helper.getLayoutPosition();
            }
            // Only ranks 0 to 2 show a badge; everything else, including -1, hides both badge
            // views.
            if (globalRank >= 0 && globalRank < RANK_BADGE_COUNT) {
                int number = globalRank + 1;
                rankBadge.setRank(number);
                rankBadge.setVisibility(View.VISIBLE);
                tvRankNum.setText(String.valueOf(number));
                // The number background is indexed by the zero-based rank.
                tvRankNum.setBackgroundResource(RANK_NUM_BG[globalRank]);
                tvRankNum.setVisibility(View.VISIBLE);
            } else {
                rankBadge.setVisibility(View.GONE);
                tvRankNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Host hooks for card interactions; each method receives the tapped card's item.
     */
    public interface CallBack {
        /**
         * Callback on item click.
         *
         * @param itemData value.
         */
        void onGameItemClick(IndexConfigImg itemData);

        /**
         * Called for the play button on a single-image card.
         */
        void onPlayClick(IndexConfigImg itemData);

        /**
         * Called for a long press on a card in the playing strip.
         */
        void onPlayingItemLongClick(IndexConfigImg itemData);
    }
}

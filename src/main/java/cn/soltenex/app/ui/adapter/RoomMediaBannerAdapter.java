/*
 * Feeds a banner carousel with image pages and video pages. Images load through Glide, while
 * videos share the FeedVideoPlayer instance, checked per holder with isAttachedTo. Bound video
 * holders are collected so that any change can repaint every card through refreshAllPlayUi: a
 * start, stop or mute, or an outside call to onFeedVideoStateChanged. That refresh also reports
 * activity to the callback and starts or stops a 500 ms progress ticker on the main handler. The
 * page at mVisiblePosition autoplays once after binding, and a tap-to-show control overlay hides
 * itself after a delay that interactions restart.
 */
package cn.soltenex.app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.RoomMedia;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.video.FeedVideoCache;
import cn.soltenex.app.ui.video.FeedVideoPlayer;
import cn.soltenex.app.ui.video.VideoFirstFrameFetcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 房间媒体轮播：图片 + 视频（feed 播放器）。
 */
public class RoomMediaBannerAdapter extends BannerAdapter<RoomMedia, RecyclerView.ViewHolder> {

    // ================= ViewType =================

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;

    // ================= 回调 =================

    public interface OnVideoPlayStateChange {
        /**
         * playerActive is true whenever the player state is non-zero.
         */
        void onVideoPlayStateChanged(boolean playerActive);
    }

    /**
     * Handed to the player on every start so it can report playback events.
     */
    private final FeedVideoPlayer.Listener mStateListener;
    private final OnVideoPlayStateChange mPlayStateCallback;


    // ================= 状态 =================

    /** 已绑定的视频 holder 集合 */
    private final CopyOnWriteArrayList<VideoHolder> mVideoHolders =
            new CopyOnWriteArrayList<>();

    /**
     * The progress ticker and overlay auto-hide run through this handler, so their view updates
     * happen on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Banner position treated as on screen; it raises image load priority and selects the page
     * eligible for autoplay.
     */
    private int mVisiblePosition;
    // 首条可视视频页是否已尝试过自动播放
    private boolean mAutoPlayed;


    /* 静音 */
    private boolean mMuted = true;

    /* 当前显示控制浮层的视频 */
    private VideoHolder mCtrlHolder;

    /**
     * Overlay lifetime used by showCtrl and keepCtrlAlive.
     */
    private static final long CTRL_AUTO_HIDE_MS = 3500L;

    /** 自动隐藏浮层：点按钮会续期，避免正在调音量就消失 */
    private final Runnable mCtrlHideTask = new Runnable() {
        @Override
        public void run() {
            // Hides whichever holder owns the overlay when the task runs; hideCtrl tolerates null.
            hideCtrl(mCtrlHolder);
        }
    };

    /** 播放中每 500ms 推一次进度 */
    private final Runnable mSeekTicker = new Runnable() {
        @Override
        public void run() {
            FeedVideoPlayer player = FeedVideoPlayer.instance();
            // State 0 is treated as idle; returning without reposting ends the loop until
            // syncSeekTicker posts it again.
            if (player.getState() == 0) {
                return;
            }
            long duration = player.getDurationMs();
            for (VideoHolder h : mVideoHolders) {
                if (!player.isAttachedTo(h.video)) {
                    continue;
                }
                // An unknown duration resets the bar instead of dividing by zero below.
                if (duration <= 0L) {
                    h.sb.setProgress(0);
                    h.tvDur.setText("00:00");
                    continue;
                }
                // Skipped during a drag so the thumb is not pulled back under the finger.
                if (h.seeking) {
                    continue;
                }
                long pos = player.getPositionMs();
                h.sb.setMax(1000);
                // Progress is scaled to 0..1000, e.g. 30 000 ms of 120 000 ms gives 250.
                h.sb.setProgress((int) (pos * 1000L / duration));
                h.tvPos.setText(formatTime(pos));
                h.tvDur.setText(formatTime(duration));
            }
            mMainHandler.postDelayed(this, 500L);
        }
    };

    // ================= 构造 =================

    public RoomMediaBannerAdapter(
            List<RoomMedia> mediaList,
            FeedVideoPlayer.Listener listener,
            OnVideoPlayStateChange callback
    ) {
        super(mediaList);
        mStateListener = listener;
        mPlayStateCallback = callback;
    }


    public void setVisiblePosition(int position) {
        mVisiblePosition = position;
    }

    // ================= ViewType =================

    @Override
    public int getItemViewType(int position) {
        // getRealData maps the banner position to a data item; a null item is drawn as an image.
        RoomMedia roomMedia = getRealData(position);
        return roomMedia != null && roomMedia.isVideo()
                ? TYPE_VIDEO
                : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(
            ViewGroup parent,
            int viewType
    ) {
        LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_VIDEO) {
            return new VideoHolder(
                    inflater.inflate(
                            R.layout.list_item_room_media_video,
                            parent,
                            false
                    )
            );
        }

        return new ImageHolder(
                inflater.inflate(
                        R.layout.list_item_room_media_image,
                        parent,
                        false
                )
        );
    }

    // ================= Bind =================

    @Override
    public void onBindView(
            RecyclerView.ViewHolder holder,
            RoomMedia roomMedia,
            int position,
            int size
    ) {
        // A null item leaves the holder unbound.
        if (roomMedia == null) return;
        Context context = holder.itemView.getContext();
        FeedVideoCache.init(context);
        FeedVideoPlayer.init(context);

        // The visible page gets high load priority for its image or cover.
        boolean visible = position == mVisiblePosition;

        if (holder instanceof ImageHolder) {
            Glide.with(holder.itemView)
                    .load(roomMedia.getUrl())
                    .placeholder(R.mipmap.default_pic)
                    .centerCrop()
                    .priority(visible ? Priority.HIGH : Priority.LOW)
                    .into(((ImageHolder) holder).iv);
            return;
        }

        VideoHolder vh = (VideoHolder) holder;

        // An empty cover URL is normalised to null, and the first video frame is fetched as the
        // cover instead.
        String coverUrl = TextUtils.isEmpty(roomMedia.getPic()) ? null : roomMedia.getPic();

        if (coverUrl != null) {
            Glide.with(holder.itemView)
                    .load(coverUrl)
                    .centerCrop()
                    .priority(visible ? Priority.HIGH : Priority.LOW)
                    .into(vh.cover);
        } else {
            VideoFirstFrameFetcher.load(roomMedia.getUrl(), vh.cover, visible);
        }

        // Holders rebind many times, so membership is checked to avoid duplicates; the
        // copy-on-write list lets the ticker iterate while new holders are added.
        if (!mVideoHolders.contains(vh)) {
            mVideoHolders.add(vh);
        }
        // Recorded so the deferred autoplay can confirm the holder still shows the visible page.
        vh.boundPosition = position;

        // The flag is set before posting and is not reset in this class, so autoplay is attempted
        // at most once even if the later check rejects it.
        if (!mAutoPlayed && position == mVisiblePosition) {
            mAutoPlayed = true;
            vh.itemView.post(new Runnable() {
                @Override
                public void run() {
                    autoStartIfStillValid(vh, roomMedia);
                }
            });
        }

        FeedVideoPlayer player = FeedVideoPlayer.instance();
        // A recycled holder now showing a different URL while still attached stops the player, so
        // the old video does not play under the new item.
        if (player.isAttachedTo(vh.video)
                && !roomMedia.getUrl().equals(player.getUrl())) {
            player.stop("room-rebind-url-diff");
        }

        // 未接管播放器时清掉 TextureView 的 surface 监听
        if (!player.isAttachedTo(vh.video)) {
            // Holders not driving the player drop any surface listener left from earlier playback.
            vh.video.setSurfaceTextureListener(null);
        }

        View.OnClickListener loadClick =
                v -> onTileClick(vh, roomMedia);
        vh.cover.setOnClickListener(loadClick);
        // While attached, the play button toggles pause; otherwise it starts playback like the
        // cover does.
        vh.play.setOnClickListener(
                v -> {
                    if (player.isAttachedTo(vh.video)) {
                        if (player.isPaused()) {
                            player.resume();
                        } else {
                            player.pause();
                        }
                        keepCtrlAlive();
                    } else {
                        onTileClick(vh, roomMedia);
                    }
                }
        );
        // Tapping the video only toggles the overlay while this view is attached.
        vh.video.setOnClickListener(
                v -> {
                    if (FeedVideoPlayer.instance().isAttachedTo(vh.video)) {
                        if (vh.ctrlShown) {
                            hideCtrl(vh);
                        } else {
                            showCtrl(vh);
                        }
                    }
                }
        );
        vh.mute.setOnClickListener(
                v -> {
                    // Mute is adapter-wide, so it is pushed to the player and every card's icon is
                    // refreshed.
                    mMuted = !mMuted;
                    FeedVideoPlayer.instance().setMuted(mMuted);
                    refreshAllPlayUi();
                    keepCtrlAlive();
                }
        );

        vh.sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // Only during a user drag the position label previews the target, e.g. progress
                // 500 of 60 000 ms shows "00:30".
                if (fromUser && vh.seeking) {
                    FeedVideoPlayer p = FeedVideoPlayer.instance();
                    long dur = p.getDurationMs();
                    if (dur > 0) {
                        vh.tvPos.setText(formatTime(progress * dur / 1000L));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
                vh.seeking = true;
                // The auto-hide is cancelled for the whole drag, and keepCtrlAlive on release
                // re-arms it.
                mMainHandler.removeCallbacks(mCtrlHideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                vh.seeking = false;
                FeedVideoPlayer p = FeedVideoPlayer.instance();
                long dur = p.getDurationMs();
                // Seeks only when the duration is known and this view still drives the player.
                if (dur > 0 && p.isAttachedTo(vh.video)) {
                    p.seekToMs(sb.getProgress() * dur / 1000L);
                }
                keepCtrlAlive();
            }
        });
        // Banner / 外层 ViewPager 容易把横向拖动判成翻页，拖一下就滚走；SeekBar 需自己拿住触摸事件
        vh.sb.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the SeekBar to handle the touch normally.
            return false;
        });

        // Makes the freshly bound card match the current player state.
        refreshPlayUi(vh);
    }

    // ================= 播放控制 =================

    private void onTileClick(
            VideoHolder vh,
            RoomMedia roomMedia
    ) {
        FeedVideoPlayer player =
                FeedVideoPlayer.instance();

        // The tile acts as a toggle: an attached view stops playback; otherwise playback starts
        // from the stored mute setting.
        if (player.isAttachedTo(vh.video)) {
            player.stop("room-tile-click");
            return;
        }

        player.start(
                roomMedia.getUrl(),
                vh.video,
                mStateListener
        );
        player.setMuted(mMuted);
        refreshAllPlayUi();
    }

    /** 首条可视视频自动接管播放器；静音跟随当前 mMuted */
    private void autoStartIfStillValid(VideoHolder vh, RoomMedia roomMedia) {
        FeedVideoPlayer p = FeedVideoPlayer.instance();
        // Autoplay is skipped if the player is already busy or the holder has been rebound to a
        // different page in the meantime.
        if (p.getState() != 0) {
            return;
        }
        if (vh.boundPosition != mVisiblePosition) {
            return;
        }
        // The handoff value fetched for this URL is passed to start as its extra argument, unlike
        // the manual start in onTileClick.
        long handoffMs = FeedVideoPlayer.consumeHandoffPositionMs(roomMedia.getUrl());
        p.start(roomMedia.getUrl(), vh.video, mStateListener, handoffMs);
        p.setMuted(mMuted);
        refreshAllPlayUi();
    }

    private void showCtrl(VideoHolder vh) {
        mMainHandler.removeCallbacks(mCtrlHideTask);
        // Only one overlay is shown at a time, so the previous owner is hidden before this one
        // takes over and the timer restarts.
        if (mCtrlHolder != null && mCtrlHolder != vh) {
            mCtrlHolder.ctrlShown = false;
            refreshPlayUi(mCtrlHolder);
        }
        mCtrlHolder = vh;
        vh.ctrlShown = true;
        refreshPlayUi(vh);
        mMainHandler.postDelayed(mCtrlHideTask, CTRL_AUTO_HIDE_MS);
    }

    private void hideCtrl(VideoHolder vh) {
        // The pending hide is cancelled even when there is no holder to hide.
        mMainHandler.removeCallbacks(mCtrlHideTask);
        if (vh == null) {
            return;
        }
        vh.ctrlShown = false;
        refreshPlayUi(vh);
        if (mCtrlHolder == vh) {
            mCtrlHolder = null;
        }
    }

    /** 点音量/拖进度等后重新计时 */
    private void keepCtrlAlive() {
        // Re-arms the timer only while some overlay is showing.
        if (mCtrlHolder == null) {
            return;
        }
        mMainHandler.removeCallbacks(mCtrlHideTask);
        mMainHandler.postDelayed(mCtrlHideTask, CTRL_AUTO_HIDE_MS);
    }

    /** 刷新全部卡片 UI */
    public void onFeedVideoStateChanged() {
        refreshAllPlayUi();
    }

    public void stopPlayback() {
        FeedVideoPlayer player =
                FeedVideoPlayer.instance();

        // Stops the player only if it drives one of this carousel's views, leaving playback
        // elsewhere untouched.
        for (VideoHolder vh : mVideoHolders) {
            if (player.isAttachedTo(vh.video)) {
                player.stop("room-carousel");
                return;
            }
        }
    }

    // ================= UI 刷新 =================

    private void refreshAllPlayUi() {
        // Computed once so every card, the callback and the ticker see the same state.
        boolean active =
                FeedVideoPlayer.instance()
                        .getState()
                        != 0;

        for (VideoHolder vh : mVideoHolders) {
            refreshPlayUi(vh);
        }

        if (mPlayStateCallback != null) {
            mPlayStateCallback.onVideoPlayStateChanged(active);
        }

        syncSeekTicker(active);
    }

    private void refreshPlayUi(VideoHolder vh) {
        FeedVideoPlayer player = FeedVideoPlayer.instance();
        boolean attached = player.isAttachedTo(vh.video);
        // A holder no longer attached loses its overlay, overlay ownership and seeking flag.
        if (!attached) {
            vh.ctrlShown = false;
            if (mCtrlHolder == vh) {
                mCtrlHolder = null;
                mMainHandler.removeCallbacks(mCtrlHideTask);
            }
        }
        boolean showCtrl = attached && vh.ctrlShown;

        // Not attached shows the play button; attached without overlay hides it; attached with
        // overlay shows it as pause or play.
        vh.play.setVisibility(
                attached && !showCtrl
                        ? View.GONE
                        : View.VISIBLE
        );

        vh.play.setImageResource(
                attached && !player.isPaused()
                        ? R.drawable.ic_room_media_pause
                        : R.drawable.ic_room_media_play
        );
        // The cover is clickable only while not attached, so taps then reach the video view.
        vh.cover.setClickable(!attached);

        vh.mute.setVisibility(
                showCtrl ? View.VISIBLE : View.GONE
        );

        vh.ctrl.setVisibility(
                showCtrl ? View.VISIBLE : View.GONE
        );

        if (attached) {
            vh.mute.setImageResource(
                    mMuted
                            ? R.drawable.ic_room_media_volume_off
                            : R.drawable.ic_room_media_volume_on
            );
        } else {
            vh.seeking = false;
        }
    }

    private void syncSeekTicker(boolean active) {
        mMainHandler.removeCallbacks(mSeekTicker);
        if (active) {
            mMainHandler.post(mSeekTicker);
        }
    }

    /**
     * Negative input is clamped to zero and minutes do not roll into hours, e.g. 125 000 ms gives
     * "02:05" and 3 700 000 ms gives "61:40".
     */
    private static String formatTime(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long sec = ms / 1000L;
        return String.format(
                Locale.CHINA,
                "%02d:%02d",
                sec / 60L,
                sec % 60L
        );
    }

    // ================= Holder =================

    static class VideoHolder extends RecyclerView.ViewHolder {

        final ImageView cover;
        final TextureView video;
        final ImageView play;
        final ImageView mute;
        final LinearLayout ctrl;
        final SeekBar sb;
        final TextView tvPos;
        final TextView tvDur;

        /**
         * True between start and stop of a SeekBar drag; the ticker and label preview key off it.
         */
        boolean seeking;
        /** 控制浮层是否显示 */
        boolean ctrlShown;
        /** 绑定的 banner 位置，用于播放前二次校验当前页 */
        int boundPosition;

        VideoHolder(View itemView) {
            super(itemView);

            cover =
                    itemView.findViewById(
                            R.id.iv_room_media_cover
                    );

            video =
                    itemView.findViewById(
                            R.id.tv_room_media_video
                    );

            play =
                    itemView.findViewById(
                            R.id.iv_room_media_play
                    );

            mute =
                    itemView.findViewById(
                            R.id.iv_room_media_mute
                    );

            ctrl =
                    itemView.findViewById(
                            R.id.ll_room_media_ctrl
                    );

            sb =
                    itemView.findViewById(
                            R.id.sb_room_media
                    );

            tvPos =
                    itemView.findViewById(
                            R.id.tv_room_media_pos
                    );

            tvDur =
                    itemView.findViewById(
                            R.id.tv_room_media_dur
                    );
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        final ImageView iv;

        ImageHolder(View itemView) {
            super(itemView);

            iv =
                    itemView.findViewById(
                            R.id.iv_room_media
                    );
        }
    }
}

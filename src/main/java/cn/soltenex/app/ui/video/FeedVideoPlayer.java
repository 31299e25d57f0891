/*
 * Runs one global feed video session on a single ExoPlayer rendered into a TextureView, moving
 * through IDLE, PREPARING and PLAYING. start tears down any previous session and registers itself
 * for the view's surface callbacks. It builds the player once a SurfaceTexture exists, with a 500
 * ms retry loop and an 8000 ms prepare timeout. The player's READY event moves the session to
 * PLAYING and arms a first-frame watchdog; the first rendered frame fades the view in from alpha
 * 0, while a missing frame triggers one full restart and then a forced show. Static fields carry a
 * one-shot position handoff for room entry and a short cooldown against reopening a URL that just
 * scrolled out.
 */
package cn.soltenex.app.ui.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.animation.DecelerateInterpolator;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoSize;

import timber.log.Timber;

/**
 * Feed 视频播放会话（单例、单会话）：同一时刻全局只有一路 feed 视频。
 *
 * <p>进房保留进度：{@link #captureHandoffForRoomEntry} 在去房瞬间记下 feed 的 url 与位置，
 * {@link #consumeHandoffPositionMs} 取用一次后清除。</p>
 */
public class FeedVideoPlayer implements TextureView.SurfaceTextureListener {

    /** 会话状态 */
    public static final int STATE_IDLE = 0;
    /**
     * PREPARING lasts from start until the player first reports READY; PLAYING lasts until stop,
     * and pause does not change it.
     */
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    /** 进入 playing 后等待首帧的超时，超时后重开会话一次 */
    private static final long FIRST_FRAME_WATCHDOG_MS = 4000L;
    /** 准备失败或 surface 未就绪时的重试间隔 */
    private static final long PREPARE_RETRY_MS = 500L;

    /** prepare 总超时 ms，超时仍未进入 playing 则 stop */
    private static final long PREPARE_TIMEOUT_MS = 8000L;

    /** 同一 url 因滚出被停后，在此窗口内拒绝自动重开 */
    private static final long AUTO_RESTART_COOLDOWN_MS = 500L;

    /** 起播所需缓冲 ms */
    private static final int BUFFER_FOR_PLAYBACK_MS = 800;
    /** rebuffer 后恢复播放所需缓冲 ms */
    private static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 1500;

    /** 单例实例 */
    private static final FeedVideoPlayer sInstance = new FeedVideoPlayer();
    /** Application Context，由 init 注入 */
    private static Context sAppContext;

    /** 进房续播交接：去房瞬间记下的 url 与播放位置 */
    private static String sHandoffUrl;
    /**
     * Paired with sHandoffUrl; consumeHandoffPositionMs clears both together, so a captured
     * handoff is read at most once.
     */
    private static long sHandoffPositionMs;

    /** 最近一次因滚出（scrolled-out）被停的 url 及其时间戳（elapsedRealtime） */
    private static volatile long sScrolledOutAt;
    /**
     * Written only by stop with reason "scrolled-out" and read by isAutoRestartCoolingDown;
     * volatile, so each read sees the latest write of that field.
     */
    private static volatile String sScrolledOutUrl;

    /** ZOOM 模式下允许的最大裁切放大倍率，超出则退回 FIT 方式 */
    private static final float MAX_COVER_ZOOM = 1.35f;

    /** View 显示模式 - 不做变换 */
    public static final int RESIZE_MODE_DEFAULT = 0;
    /** View 显示模式 - 等比适配窗口，留黑边 */
    public static final int RESIZE_MODE_FIT = 1;
    /** View 显示模式 - 等比裁切填满窗口 */
    public static final int RESIZE_MODE_ZOOM = 2;

    /**
     * Stays null until preparePlayer has finished every setup step, so a non-null value means a
     * fully wired player; stop and a failed prepare set it back to null.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Wraps the held SurfaceTexture for the player; released by stop, or when a new texture is
     * bound in onSurfaceTextureAvailable.
     */
    private Surface mPlayerSurface;
    /**
     * The view this session renders into; stop sets it to null, and the timers and surface
     * callbacks treat null as a dead session.
     */
    private TextureView mTextureView;
    private Listener mListener;

    /**
     * Null marks a stopped session; the surface callbacks and the handoff capture check it.
     */
    private String mUrl;
    /** start 时传入的续播位置（0=从头播） */
    private long mPendingResumeMs;
    /**
     * Only start, the READY callback and stop change this value.
     */
    private int mState = STATE_IDLE;
    /**
     * Set once the view has been faded in or forcibly shown; it keeps onFirstFrameMaybe and the
     * watchdog from acting twice in one session.
     */
    private boolean mFadeInDone;
    /** 当前会话是否已因无首帧重开过一次，最多重开一次 */
    private boolean mNoFrameRestarted;
    /**
     * Every start forces this back to true, so a new session is muted until setMuted(false) is
     * called after start.
     */
    private boolean mMuted = true;

    /**
     * start resets this to DEFAULT, so FIT or ZOOM only takes effect when it is set after start.
     */
    private int mResizeMode = RESIZE_MODE_DEFAULT;
    /**
     * Filled from the player's last size report; a width or height of 0 makes applyVideoTransform
     * fall back to the identity matrix.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoRotation;
    private float mVideoPixelRatio = 1f;

    /**
     * All timers run on the main looper because they touch the TextureView.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a session still stuck in PREPARING after PREPARE_TIMEOUT_MS; the first frame and stop
     * remove it, and it does nothing once the state has moved on.
     */
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PREPARING) {
                Timber.w("FeedVideoPlayer: prepare timeout url=%s", mUrl);
                stop("prepare-timeout");
            }
        }
    };
    /**
     * 准备重试：仍在 PREPARING 且没有播放器时，surface 就绪就再试一次，否则继续轮询，
     * 直到成功或被超时 stop。
     */
    private final Runnable mPrepareRetryTask = new Runnable() {
        @Override
        public void run() {
            // Polling ends when the session has left PREPARING, already has a player, or has lost
            // its view.
            if (mState != STATE_PREPARING || mPlayer != null || mTextureView == null) return;
            if (mTextureView.isAvailable() && mTextureView.getSurfaceTexture() != null) {
                Timber.i("FeedVideoPlayer: prepare retry url=%s", mUrl);
                if (!preparePlayer(mTextureView.getSurfaceTexture())) {
                    // Prepare failed even though a surface was ready, so try again in
                    // PREPARE_RETRY_MS; the 8000 ms timeout bounds this loop to about 16 attempts.
                    mMainHandler.postDelayed(this, PREPARE_RETRY_MS);
                }
            } else {
                mMainHandler.postDelayed(this, PREPARE_RETRY_MS);
            }
        }
    };

    /**
     * 首帧保险：playing 后 [FIRST_FRAME_WATCHDOG_MS] 内没有首帧，就丢掉会话重开一次；
     * 重开后仍无首帧则直接显示 view，不再重开。
     */
    private final Runnable mFirstFrameWatchdog = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the session ended, the view has already faded in, or the view is
            // gone.
            if (mState != STATE_PLAYING || mFadeInDone || mTextureView == null) return;
            if (mNoFrameRestarted) {
                // 重开后仍无首帧：强制显示，避免一直停在 alpha 0
                mFadeInDone = true;
                mTextureView.setAlpha(1f);
                Timber.w("FeedVideoPlayer: no first frame after restart, force show url=%s", mUrl);
                return;
            }
            Timber.w("FeedVideoPlayer: no first frame in %dms -> session restart url=%s",
                    FIRST_FRAME_WATCHDOG_MS, mUrl);
            // These are copied first because stop sets mUrl, mTextureView and mListener to null.
            String url = mUrl;
            TextureView tv = mTextureView;
            Listener l = mListener;
            stop("first-frame-restart");
            // The three-argument start restarts at position 0 and resets mute and resize mode to
            // their defaults.
            start(url, tv, l);
            mNoFrameRestarted = true;           // 置于 start 内(=false)之后，标记本次重开
        }
    };

    public static FeedVideoPlayer instance() {
        return sInstance;
    }

    /** 注入 Application Context，只在首次生效 */
    public static void init(Context appContext) {
        // Only the first non-null context is kept; later calls are ignored.
        if (sAppContext == null && appContext != null) {
            sAppContext = appContext.getApplicationContext();
        }
    }

    /** 去直播间的瞬间调用，记下 feed 当前 url 与播放位置 */
    public static void captureHandoffForRoomEntry() {
        FeedVideoPlayer p = sInstance;
        // An idle session captures nothing and leaves any earlier handoff in place.
        if (p.mState == STATE_IDLE || p.mUrl == null) return;
        sHandoffUrl = p.mUrl;
        // getPositionMs gives 0 while no player exists, so a capture made during PREPARING stores
        // position 0.
        sHandoffPositionMs = p.getPositionMs();
        Timber.i("FeedVideoPlayer: handoff captured url=%s pos=%dms", sHandoffUrl, sHandoffPositionMs);
    }

    /**
     * 取出交接位置，调用后交接清空。
     *
     * @param url 即将起播的 url
     * @return 命中则为交接位置(ms)，否则 0
     */
    public static long consumeHandoffPositionMs(String url) {
        // Example: after url A is captured at 12000 ms, consume(A) returns 12000 and consume(B)
        // returns 0; both calls clear the handoff, so a second consume(A) also returns 0.
        long pos = (url != null && url.equals(sHandoffUrl)) ? sHandoffPositionMs : 0L;
        if (sHandoffUrl != null) {
            // The hit flag is judged by pos > 0, so a handoff captured at position 0 is logged as
            // a miss even when the URL matched.
            Timber.i("FeedVideoPlayer: handoff consume url=%s hit=%b pos=%dms", url, pos > 0, pos);
        }
        sHandoffUrl = null;
        sHandoffPositionMs = 0L;
        return pos;
    }

    private FeedVideoPlayer() {}

    /** 当前会话状态 */
    public int getState() {
        return mState;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setMuted(boolean muted) {
        // The flag is stored even without a player, so preparePlayer can apply it when it builds
        // one.
        mMuted = muted;
        if (mPlayer != null) {
            mPlayer.setVolume(muted ? 0f : 1f);
        }
    }

    /** 时长 ms，未知时为 0 */
    public long getDurationMs() {
        if (mPlayer == null) return 0;
        // ExoPlayer reports a negative constant while the duration is unknown; that value is
        // mapped to 0.
        long d = mPlayer.getDuration();
        return d > 0 ? d : 0;
    }

    public long getPositionMs() {
        // Negative positions reported by the player are clamped to 0.
        return mPlayer != null ? Math.max(0, mPlayer.getCurrentPosition()) : 0;
    }

    /** 跳转到指定位置，负值忽略 */
    public void seekToMs(long ms) {
        // Without a player the call does nothing; to choose a start position before prepare, use
        // the resumeMs variant of start.
        if (mPlayer == null || ms < 0) return;
        Timber.i("FeedVideoPlayer: seekTo %dms url=%s", ms, mUrl);
        mPlayer.seekTo(ms);
    }

    /** 暂停播放：会话保持，不释放播放器 */
    public void pause() {
        // Only a PLAYING session with a player can be paused; mState stays PLAYING while
        // playWhenReady is false.
        if (!mPaused && mState == STATE_PLAYING && mPlayer != null) {
            Timber.i("FeedVideoPlayer: pause url=%s", mUrl);
            mPlayer.setPlayWhenReady(false);
            mPaused = true;
            notifyListener();
        }
    }

    public void resume() {
        // Only reverses a pause made by pause; start and stop both clear mPaused.
        if (mPaused && mPlayer != null) {
            Timber.i("FeedVideoPlayer: resume url=%s", mUrl);
            mPlayer.setPlayWhenReady(true);
            mPaused = false;
            notifyListener();
        }
    }

    private boolean mPaused;

    public boolean isPaused() {
        return mPaused;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setResizeMode(int mode) {
        mResizeMode = mode;
        // Takes effect at once when the video and view sizes are known; otherwise it applies on
        // the next size report.
        applyVideoTransform();
    }

    /** 会话存活且绑定在这个 TextureView 上 */
    public boolean isAttachedTo(TextureView view) {
        // Compares view references by identity, and a session still in PREPARING counts as
        // attached.
        return mState != STATE_IDLE && mTextureView == view;
    }

    /** 该 url 是否仍在滚出后的自动重开冷却窗口内 */
    public static boolean isAutoRestartCoolingDown(String url) {
        // Example: if the URL was stopped as scrolled-out at elapsedRealtime 1000 ms, it is
        // cooling down until 1499 ms; any other URL never is.
        return url != null && url.equals(sScrolledOutUrl)
                && SystemClock.elapsedRealtime() - sScrolledOutAt < AUTO_RESTART_COOLDOWN_MS;
    }

    public TextureView getAttachedView() {
        return mTextureView;
    }

    /**
     * 把会话绑到指定 TextureView 并开始 prepare。
     *
     * @param url      feed 视频 url
     * @param textureView 目标视图
     * @param listener 状态回调
     */
    public void start(String url, TextureView textureView, Listener listener) {
        // Passes resume position 0, which means play from the start.
        start(url, textureView, listener, 0L);
    }

    /**
     * 续播变体：resumeMs&gt;0 时从该位置起播，0=从头播。
     */
    public void start(String url, TextureView textureView, Listener listener, long resumeMs) {
        // A null URL or view is ignored without touching the current session.
        if (url == null || textureView == null) return;
        // Without init there is no context to build the player, so the start is dropped before the
        // old session is stopped.
        if (sAppContext == null) {
            Timber.w("FeedVideoPlayer: init(context) missing, drop start url=%s", url);
            return;
        }
        // 新会话顶掉旧会话
        stop("start-supersede");
        // Negative resume positions are clamped to 0, which means play from the start.
        mPendingResumeMs = Math.max(0L, resumeMs);

        mUrl = url;
        mTextureView = textureView;
        mListener = listener;
        mState = STATE_PREPARING;
        mFadeInDone = false;
        // Each new session allows one watchdog restart; the watchdog sets this to true only after
        // its own start call returns.
        mNoFrameRestarted = false;
        mPaused = false;
        mMuted = true;
        mResizeMode = RESIZE_MODE_DEFAULT;

        mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoRotation = 0;
        mVideoPixelRatio = 1f;
        // Clears any matrix left on the view by the previous session.
        textureView.setTransform(null);

        Timber.i("FeedVideoPlayer: start url=%s cached=%dKB resume=%dms surfaceAvail=%b",
                FeedVideoCache.shortUrl(url), FeedVideoCache.cachedBytes(url) / 1024L,
                mPendingResumeMs, textureView.isAvailable() && textureView.getSurfaceTexture() != null);
        // The view stays invisible until onFirstFrameMaybe fades it in or the watchdog forces it
        // visible.
        mTextureView.setAlpha(0f);
        notifyListener();
        // stop sets the view to GONE, so a view reused from an earlier session has to be shown
        // again.
        if (textureView.getVisibility() != android.view.View.VISIBLE) {
            textureView.setVisibility(android.view.View.VISIBLE);
        }
        // The listener is registered before the availability check, so a surface that appears
        // later is handled by onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable() && textureView.getSurfaceTexture() != null) {
            // If no surface is available yet, no retry is posted here; onSurfaceTextureAvailable
            // starts the prepare instead.
            if (!preparePlayer(textureView.getSurfaceTexture())) {
                mMainHandler.postDelayed(mPrepareRetryTask, PREPARE_RETRY_MS);
            }
        }
        // The timeout is armed on every start and covers both the immediate and the deferred
        // prepare paths.
        mMainHandler.postDelayed(mTimeoutTask, PREPARE_TIMEOUT_MS);
    }

    public void stop() {
        stop("unspecified");
    }

    public void stop(String reason) {
        // A session that is already idle and has no player has nothing to tear down, and no
        // listener callback fires.
        if (mState == STATE_IDLE && mPlayer == null) {
            return;
        }
        Timber.i("FeedVideoPlayer: stop reason=%s state=%d url=%s", reason, mState, mUrl);
        // 只有因滚出而停时才记录自动重开冷却
        if ("scrolled-out".equals(reason)) {
            sScrolledOutUrl = mUrl;
            sScrolledOutAt = SystemClock.elapsedRealtime();
        }
        // The listener is copied before mListener is cleared, so the outgoing listener still hears
        // about the stop at the end.
        Listener l = mListener;
        // 解绑 SurfaceTextureListener，切断该 TextureView 后续的 surface 回调
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
        }
        // The timer Runnables read the shared fields, so they are removed to keep them from acting
        // on the next session.
        mMainHandler.removeCallbacks(mTimeoutTask);
        mMainHandler.removeCallbacks(mFirstFrameWatchdog);
        if (mTextureView != null) {
            // 复位 view：取消渐显动画、恢复 alpha 与变换，然后隐藏
            mTextureView.animate().cancel();
            mTextureView.setAlpha(1f);
            mTextureView.setTransform(null);
            mTextureView.setVisibility(android.view.View.GONE);
        }
        // mPlayer is cleared before release, so a READY event that arrives in between fails the
        // mPlayer check and cannot change the state.
        SimpleExoPlayer pending = mPlayer;
        mPlayer = null;
        mTextureView = null;
        mUrl = null;
        mPendingResumeMs = 0L;
        mState = STATE_IDLE;
        mPaused = false;
        mListener = null;
        if (pending != null) {
            // 播放器 release 投递到主线程稍后执行
            final SimpleExoPlayer p = pending;
            // stop can be reached from the player's own onPlayerError callback, so release runs on
            // a later main-loop turn, after that callback has returned.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try { p.release(); } catch (Exception ex) {
                        Timber.w(ex, "FeedVideoPlayer: release");
                    }
                }
            });
        }
        // The Surface is released at once, unlike the player; the SurfaceTexture is only dropped
        // here, not released.
        if (mPlayerSurface != null) {
            try { mPlayerSurface.release(); } catch (Exception ignored) {
                Timber.w(ignored, "FeedVideoPlayer: release surface");
            }
            mPlayerSurface = null;
        }
        mHeldTexture = null;
        // Notifies the outgoing listener directly, because mListener is already null and
        // notifyListener would reach no one.
        if (l != null) {
            l.onFeedVideoStateChanged();
        }
    }

    /**
     * Returns true only when a player was fully built and prepare was started; false leaves the
     * session in PREPARING for the caller to retry.
     */
    private boolean preparePlayer(SurfaceTexture texture) {
        Timber.i("FeedVideoPlayer: prepareAsync url=%s cached=%dKB",
                mUrl, FeedVideoCache.cachedBytes(mUrl) / 1024L);
        // 任一步骤抛异常时，清理已创建的 player 与 surface；会话保留以便重试
        Surface sf = null;
        SimpleExoPlayer exo = null;
        try {
            sf = new Surface(texture);
            // Keeps between 15 and 30 s of media buffered, starts playing after 800 ms and resumes
            // after 1500 ms following a rebuffer; the time thresholds take priority over byte
            // size.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(15_000,                   // 最小缓冲 15s
                            30_000,                  // 最大缓冲 30s
                            BUFFER_FOR_PLAYBACK_MS,  // 起播缓冲
                            BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                    )
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build();
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(sAppContext)
                    .setLoadControl(loadControl);
            // 有缓存时经 SimpleCache 读取；缓存出错时忽略缓存直接走网络
            SimpleCache sc = FeedVideoCache.cache();
            // Without a cache, the builder's default media source factory is used and reads
            // straight from the network.
            if (sc != null) {
                DefaultHttpDataSource.Factory httpFactory =
                        new DefaultHttpDataSource.Factory()
                                .setAllowCrossProtocolRedirects(true);
                builder.setMediaSourceFactory(new DefaultMediaSourceFactory(
                        new CacheDataSource.Factory()
                                .setCache(sc)
                                .setUpstreamDataSourceFactory(httpFactory)
                                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                ));
            }
            exo = builder.build();
            exo.setVideoSurface(sf);
            // 有续播位置时从该位置起播
            if (mPendingResumeMs > 0) {
                // The second argument is the start position in ms; for example, a handoff of 12000
                // starts playback 12 s into the video.
                exo.setMediaItem(MediaItem.fromUri(mUrl), mPendingResumeMs);
            } else {
                exo.setMediaItem(MediaItem.fromUri(mUrl));
            }
            // 循环播放当前视频
            exo.setRepeatMode(Player.REPEAT_MODE_ONE);
            // Applies the stored mute flag, which start has just set to true.
            exo.setVolume(mMuted ? 0f : 1f);
            exo.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // The mPlayer check drops READY events that arrive after stop has cleared the
                    // field.
                    if (state == Player.STATE_READY
                            && mState == STATE_PREPARING
                            && mPlayer != null) {
                        // READY 时从 PREPARING 进入 PLAYING，并启动首帧 watchdog
                        mState = STATE_PLAYING;
                        Timber.i("FeedVideoPlayer: prepared -> playing url=%s", mUrl);
                        notifyListener();
                        // READY leads here only from PREPARING, so the watchdog is armed once per
                        // player; looping back to READY later does not re-arm it.
                        mMainHandler.postDelayed(mFirstFrameWatchdog, FIRST_FRAME_WATCHDOG_MS);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // 播放出错直接结束会话
                    Timber.w("FeedVideoPlayer: player error code=%s url=%s",
                            error == null ? "?" : error.getErrorCodeName(), mUrl);
                    // Any playback error ends the session, and nothing retries it because stop
                    // sets the state to IDLE.
                    stop("player-error");
                }
            });
            exo.addListener(new Player.Listener() {
                @Override
                public void onRenderedFirstFrame() {
                    onFirstFrameMaybe();
                }

                @Override
                public void onVideoSizeChanged(VideoSize size) {
                    // The size is stored even before the view is laid out;
                    // onSurfaceTextureSizeChanged runs the transform again later.
                    mVideoWidth = size.width;
                    mVideoHeight = size.height;
                    mVideoRotation = size.unappliedRotationDegrees;
                    mVideoPixelRatio = size.pixelWidthHeightRatio;
                    applyVideoTransform();
                }
            });
            // 全部设置成功后再写入字段
            mPlayerSurface = sf;
            mHeldTexture = texture;
            mPlayer = exo;
            notifyListener();
            exo.setPlayWhenReady(true);
            // Both listeners are attached before prepare, so they receive every event that prepare
            // triggers.
            exo.prepare();
            return true;
        } catch (Exception e) {
            Timber.w(e, "FeedVideoPlayer: prepare fail url=%s (session kept for retry)", mUrl);
            // Releases whatever was built before the failure; mPlayerSurface and mHeldTexture are
            // untouched and keep their earlier values.
            if (exo != null) {
                try {
                    exo.release();
                } catch (Exception ignored) {
                    Timber.w(ignored, "FeedVideoPlayer: release(failed prepare)");
                }
            }
            if (sf != null) {
                try {
                    sf.release();
                } catch (Exception ignored) {
                    Timber.w(ignored, "FeedVideoPlayer: release sf(failed prepare)");
                }
            }
            // 失败时不通知监听者，由重试或超时收尾
            mPlayer = null;
            return false;
        }
    }

    /** 首帧到达时渐显 view，只在 playing 状态下生效一次 */
    private void onFirstFrameMaybe() {
        // Called from onRenderedFirstFrame and from every onSurfaceTextureUpdated; mFadeInDone
        // lets only the first call in a session act.
        if (!mFadeInDone && mState == STATE_PLAYING && mTextureView != null) {
            mFadeInDone = true;
            // Neither timer is needed once a frame is on screen.
            mMainHandler.removeCallbacks(mTimeoutTask);
            mMainHandler.removeCallbacks(mFirstFrameWatchdog);
            final TextureView tv = mTextureView;
            final String urlSnap = mUrl;
            Timber.i("FeedVideoPlayer: first frame -> fade in url=%s", urlSnap);
            // Fades from the alpha 0 set in start to 1 over 150 ms; stop cancels the animation if
            // the session ends mid-fade.
            tv.animate()
                    .alpha(1f)
                    .setDuration(150)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    private void notifyListener() {
        Listener l = mListener;
        if (l != null) {
            l.onFeedVideoStateChanged();
        }
    }

    /* ========== transform matrix ========== */

    private void applyVideoTransform() {
        // TextureView stretches the video to the view's bounds, so the matrix works relative to
        // those bounds; FIT and ZOOM rescale one axis about the view centre to restore the video's
        // shape.
        if (mTextureView == null) return;
        boolean needScale = mResizeMode == RESIZE_MODE_FIT
                || mResizeMode == RESIZE_MODE_ZOOM;
        // DEFAULT mode, or an unknown video or view size, keeps the stretched identity mapping;
        // later size reports run this method again.
        if (!needScale || mVideoWidth <= 0 || mVideoHeight <= 0
                || mTextureView.getWidth() == 0 || mTextureView.getHeight() == 0) {
            mTextureView.setTransform(null);
            return;
        }

        // The display aspect includes the pixel aspect ratio; for example, 720x576 with a ratio of
        // 1.422 gives about 1.78.
        float videoAspect = mVideoWidth * (mVideoPixelRatio > 0 ? mVideoPixelRatio : 1.0f)
                / mVideoHeight;
        // A rotation of 90 or 270 degrees swaps width and height on screen, so the aspect is
        // inverted.
        if (mVideoRotation == 90 || mVideoRotation == 270) {
            videoAspect = 1.0f / videoAspect;
        }

        float viewWidth = mTextureView.getWidth();
        float viewHeight = mTextureView.getHeight();
        float viewAspect = viewWidth / viewHeight;
        // A ratio above 1 means the video is wider than the view; for example, a 1920x1080 video
        // in a 1080x1920 view gives 1.778 / 0.5625 = 3.16.
        float ratio = videoAspect / viewAspect;

        Matrix matrix = new Matrix();
        if (mResizeMode == RESIZE_MODE_ZOOM) {
            // Cropping is capped: with MAX_COVER_ZOOM at 1.35, any ratio outside about 0.74 to
            // 1.35 is fitted instead, so the 3.16 example is letterboxed.
            if (ratio > MAX_COVER_ZOOM || ratio < 1f / MAX_COVER_ZOOM) {
                // 裁切倍率过大：退回 fit 方式
                float dx = viewWidth / 2;
                float dy = viewHeight / 2;
                if (ratio > 1f) {
                    matrix.setScale(1f, 1f / ratio, dx, dy);
                } else if (ratio < 1f) {
                    matrix.setScale(ratio, 1f, dx, dy);
                }
            } else {
                // 填满 view，超出部分裁掉
                float dx = viewWidth / 2;
                float dy = viewHeight / 2;
                if (ratio > 1f) {
                    // For a wider video, the width is stretched by the ratio so the height fills
                    // the view and the sides are cut off.
                    matrix.setScale(ratio, 1f, dx, dy);
                } else if (ratio < 1f) {
                    // Example: a 720x1280 video in a 1080x1800 view gives a ratio of 0.9375, so
                    // the height is scaled by 1/0.9375 = 1.067 and the top and bottom are cut off.
                    matrix.setScale(1f, 1f / ratio, dx, dy);
                }
            }
        } else {
            // fit - 保持比例，空出的区域留黑边
            float dx = viewWidth / 2;
            float dy = viewHeight / 2;
            // A ratio of exactly 1 already matches the view and keeps the identity scale.
            if (ratio > 1f) {
                // 视频比 view 宽：压缩高度，上下留边
                matrix.setScale(1f, 1f / ratio, dx, dy);
            } else if (ratio < 1f) {
                // 视频比 view 窄：压缩宽度，左右留边
                matrix.setScale(ratio, 1f, dx, dy);
            }
        }

        // 旋转叠加在缩放之后
        if (mVideoRotation != 0) {
            // The rotation that the decoder did not apply is added about the view centre, after
            // the scale.
            matrix.postRotate(mVideoRotation, viewWidth / 2, viewHeight / 2);
        }

        mTextureView.setTransform(matrix);
        Timber.v("FeedVideoPlayer: transform mode=%d video=%dx%d rot=%d par=%.2f view=%dx%d r=%.3f",
                mResizeMode, mVideoWidth, mVideoHeight, mVideoRotation, mVideoPixelRatio,
                (int) viewWidth, (int) viewHeight, ratio);
    }

    /* ========== SurfaceTextureListener ========== */

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // 已 stop 的会话不处理
        if (mTextureView == null || mUrl == null) {
            // Callbacks that arrive after the session was stopped are ignored.
            return;
        }
        Timber.i("FeedVideoPlayer: surface available state=%d player=%b %dx%d",
                mState, mPlayer != null, width, height);
        // Without a player, a surface that appears during PREPARING starts the build; in any other
        // state it is ignored.
        if (mPlayer == null) {
            // prepare 阶段 surface 就绪：开始准备
            if (mState == STATE_PREPARING) {
                if (!preparePlayer(surface)) {
                    mMainHandler.postDelayed(mPrepareRetryTask, PREPARE_RETRY_MS);
                }
            }
        } else if (surface != mHeldTexture) {
            // 活会话换了 SurfaceTexture：把播放器改绑到新 surface，释放旧的
            try {
                // A different SurfaceTexture has reached a live player: it is wrapped in a new
                // Surface and the player switches to it, then the old Surface and the old texture
                // are released; onSurfaceTextureDestroyed kept that old texture alive by returning
                // false.
                Surface newSurf = new Surface(surface);
                mPlayer.setVideoSurface(newSurf);
                if (mPlayerSurface != null) {
                    mPlayerSurface.release();
                }
                mPlayerSurface = newSurf;
                if (mHeldTexture != null) {
                    mHeldTexture.release();
                }
                mHeldTexture = surface;
                Timber.i("FeedVideoPlayer: surface re-bound state=%d", mState);
            } catch (Exception e) {
                // A failure here is only logged.
                Timber.w(e, "FeedVideoPlayer: rebind surface");
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 会话在途时保留 texture（返回 false），由本类自行释放
        if (mState == STATE_IDLE || mTextureView == null || mUrl == null) {
            // Returning true lets the TextureView release the texture when no session holds it.
            return true;
        }
        Timber.i("FeedVideoPlayer: surface destroyed(kept) state=%d", mState);
        // Returning false keeps the texture alive for the live player; this class releases it only
        // when a later texture replaces it.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // FIT and ZOOM scales depend on the view size, so the matrix is computed again.
        applyVideoTransform();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // 每 60 帧打一次日志，并尝试触发首帧渐显
        if (++mFrameTick % 60 == 1) {
            // The counter is never reset, so it runs across sessions and logs at frames 1, 61, 121
            // and so on.
            Timber.i("FeedVideoPlayer: frames flowing n=%d state=%d", mFrameTick, mState);
        }
        // onFirstFrameMaybe ignores every call after the first fade-in, so calling it on each
        // frame is cheap.
        onFirstFrameMaybe();
    }

    /** onSurfaceTextureUpdated 帧计数，用于定期打日志 */
    private int mFrameTick;

    /** 会话状态变化回调 */
    public interface Listener {
        /**
         * Called on every state change, stop included, with no arguments; the receiver reads
         * getState and the other getters.
         */
        void onFeedVideoStateChanged();
    }

    /** 当前绑定给播放器的 SurfaceTexture */
    private SurfaceTexture mHeldTexture;

}

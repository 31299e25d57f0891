/*
 * Draws a splash animation on a custom View, timed by a clock that start() resets and that onDraw
 * reads each frame through elapsedMs, which leaves out paused time. In full mode each frame layers
 * stars, a breathing glow sprite, ripple rings, particles converging from the screen edges,
 * orbiting satellites, the cropped logo, text and a progress bar, and after settle() a closing
 * ring wipe. Minimal mode draws only the brand text, bar and status text. setStage moves a target
 * that the shown progress chases at a fixed rate per second. Particle, satellite and star layouts
 * come from a fixed-seed Random scaled to the view size, so onSizeChanged and start() rebuild
 * them.
 */
package cn.soltenex.app.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.soltenex.app.R;

import java.util.Random;

/**
 * 开屏动画画布。
 *
 * 渲染顺序：
 *   星空 -> 辉光 -> 光环 -> 粒子 -> 卫星 -> Logo -> 文字/进度条 -> 白场 wipe
 *
 * 模式：
 *   - minimal=true   极简模式，只绘制品牌字、进度条与状态文案；
 *   - minimal=false  完整动画，start() 时准备辉光 sprite 与 Logo 缓存；
 *   - settle(d, r)   在 d 毫秒内完成收尾并执行 r；
 *   - setStage(s)    切换状态文案与进度锚点；
 *   - isIntroFinished() 判定 INTRO 阶段是否已播完。
 */
public class JSplashAnimView extends View {

    /**
     * PARTICLE_CAP sizes every per-particle array; mDrawCount never exceeds it, and degraded mode
     * draws only the first 60.
     */
    private static final int PARTICLE_CAP = 120;
    private static final int SATELLITE_COUNT = 12;
    private static final int STAR_COUNT = 26;

    /**
     * Timeline in elapsed ms: particles arrive by CONVERGE_MS, ripples start after it, and logo,
     * text and satellites fade in from 1200 to 1800, which equals INTRO_MS. ABSORB_MS is the
     * particle fade after convergence, BREATHE_MS the glow and logo pulse period, and RIPPLE_MS
     * each ripple's period.
     */
    private static final long INTRO_MS = 1800L;
    private static final long CONVERGE_MS = 1200L;
    private static final long RIPPLE_MS = 900L;
    private static final long ABSORB_MS = 400L;
    private static final long BREATHE_MS = 1600L;

    /** Wipe 在 settle 进度超过该阈值之后才开始绘制。 */
    private static final float SETTLE_WIPE_RATIO = 0.60f;

    /**
     * Rates are fractions of the bar per second: at 0.12, going from 0.15 to 0.45 takes 2.5 s; the
     * 0.6 rate applies only when the target is 1 (READY), so 0.75 to 1 takes about 0.42 s.
     */
    private static final float PROGRESS_RATE = 0.12f;
    private static final float PROGRESS_RATE_READY = 0.6f;

    /** 阶段索引，对应进度锚点与状态文案。 */
    public static final int STAGE_CONNECTING = 0;
    /**
     * The stage values double as indexes into mStageTexts, so they must stay 0..4 and contiguous;
     * setStage rejects anything outside that range.
     */
    public static final int STAGE_ENGINE = 1;
    public static final int STAGE_LOGIN = 2;
    public static final int STAGE_READY = 3;
    public static final int STAGE_RETRY = 4;

    private int mColorCyan;
    private int mColorTechBlue;
    private int mColorPeriwinkle;
    private int mColorPeriwinkleLight;
    private int mColorAccent;
    private int mColorTextBright;
    private int mColorTextDim;
    private int mColorTrack;
    private int mColorTrackStroke;
    private int mColorShock;
    private int mWipeColor;

    /**
     * Built only in full mode by start(); both stay null in minimal mode, and drawGlow and
     * drawLogo return early on null.
     */
    private Bitmap mGlowSprite;
    private Bitmap mLogoBitmap;
    private boolean mMinimal;

    /**
     * mStartUptimeMs is the uptime at start(); mPausedAtMs is -1 while running, or the uptime when
     * the current pause began; mPausedTotalMs adds up finished pauses. elapsedMs combines all
     * three.
     */
    private long mStartUptimeMs;
    private long mPausedAtMs = -1L;
    private long mPausedTotalMs;
    private boolean mStarted;
    private boolean mSettleRequested;
    /**
     * Stored in elapsed (pause-adjusted) ms, not uptime, so a pause during settle freezes the
     * closing animation as well.
     */
    private long mSettleStartElapsed;
    private long mSettleDurMs = 300L;
    /**
     * Set once settle progress reaches 1 in full-mode onDraw; together with mRunning it ends the
     * frame loop.
     */
    private boolean mSettled;
    private boolean mRunning;
    private Runnable mEndAction;

    private int mW;
    private int mH;
    private float mCenterX;
    private float mCenterY;
    /**
     * mLogoR is half the logo's drawn side and the unit for most radii. mWipeMaxR is the distance
     * from the center to the farthest corner plus 14dp.
     */
    private float mLogoR;
    private float mWipeMaxR;

    private float mDp1;
    private float mDp2;
    private float mDp3;
    private float mDp4;
    private float mDp14;
    private float mDp26;
    private float mDp56;

    /**
     * Parallel arrays indexed by particle: polar start position around the center, extra swirl in
     * radians added over the flight, start delay in ms, dot radius, color, peak alpha, and last
     * frame's position for trails (Float.MAX_VALUE means none yet).
     */
    private final float[] mTheta0 = new float[PARTICLE_CAP];
    private final float[] mR0 = new float[PARTICLE_CAP];
    private final float[] mSwirl = new float[PARTICLE_CAP];
    private final float[] mDelay = new float[PARTICLE_CAP];
    private final float[] mSize = new float[PARTICLE_CAP];
    private final int[] mColor = new int[PARTICLE_CAP];
    private final float[] mAlphaBase = new float[PARTICLE_CAP];
    private final float[] mPrevX = new float[PARTICLE_CAP];
    private final float[] mPrevY = new float[PARTICLE_CAP];
    private int mDrawCount = PARTICLE_CAP;

    /**
     * Satellite start angle, orbit radius as a multiple of mLogoR, direction +1 or -1, and dot
     * radius.
     */
    private final float[] mSatAngle = new float[SATELLITE_COUNT];
    private final float[] mSatRadiusFactor = new float[SATELLITE_COUNT];
    private final float[] mSatDir = new float[SATELLITE_COUNT];
    private final float[] mSatSize = new float[SATELLITE_COUNT];

    /**
     * Star position in px, twinkle phase in radians and twinkle speed in radians per second.
     */
    private final float[] mStarX = new float[STAR_COUNT];
    private final float[] mStarY = new float[STAR_COUNT];
    private final float[] mStarPhase = new float[STAR_COUNT];
    private final float[] mStarSpeed = new float[STAR_COUNT];

    private int mStage = STAGE_CONNECTING;
    /** 当前阶段的进度锚点，由 mShownProgress 逐帧追赶。 */
    private float mTargetProgress = 0.15f;
    /**
     * Only ever grows: a stage that lowers the target (LOGIN back to CONNECTING, 0.75 to 0.15)
     * leaves the bar where it is, because advanceProgress moves only upward.
     */
    private float mShownProgress;
    /**
     * Indexed by the STAGE_* constants and filled in init().
     */
    private final String[] mStageTexts = new String[5];
    private String mBrandText;
    private String mStatusText;
    private float mBrandY;
    private float mStatusY;
    /** 极简模式品牌字标 Y，位于屏高 42%。 */
    private float mMinimalBrandY;
    /**
     * Bar bounds in px: 46% of the width, centered, 4dp tall, top at 70% of the height.
     */
    private float mBarLeft;
    private float mBarRight;
    private float mBarTop;
    private float mBarBottom;

    /** 降级开关：最近 40 帧平均帧间隔超过 26ms 时，粒子数降到 60。 */
    private boolean mDegraded;
    /**
     * Ring buffer of the last 40 frame intervals in ms with their running sum; mFrameIdx is the
     * next slot to overwrite.
     */
    private float mFrameDtSum;
    private final float[] mFrameDts = new float[40];
    private int mFrameIdx;
    /**
     * Last elapsed time seen by trackFrameCost and by advanceProgress; -1 means no previous frame,
     * so the first frame after start() computes no delta.
     */
    private long mLastFrameEl = -1L;
    private long mLastProgressEl = -1L;

    /**
     * Paints are reused across frames, so color and alpha are set just before each draw; pDot,
     * pRing and mRectF are shared by more than one layer.
     */
    private final Paint pDot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pTrail = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pSat = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pGlow = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint pLogo = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint pBrand = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pStatus = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pTrackFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pTrackStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pBarFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pBarHead = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pWipe = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private final android.graphics.Path mBarPath = new android.graphics.Path();

    public JSplashAnimView(Context context) {
        this(context, null);
    }

    public JSplashAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JSplashAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads colors, dp sizes and strings once and gives the paints their fixed style; per-frame
     * alpha is set in the draw methods, and the bar gradient waits for onSizeChanged because it
     * needs the bar bounds.
     */
    private void init() {
        Resources res = getResources();
        mColorCyan = res.getColor(R.color.j_splash_cyan);
        mColorTechBlue = res.getColor(R.color.j_splash_tech_blue);
        mColorPeriwinkle = res.getColor(R.color.j_splash_periwinkle);
        mColorPeriwinkleLight = res.getColor(R.color.j_splash_periwinkle_light);
        mColorAccent = res.getColor(R.color.j_splash_accent);
        mColorTextBright = res.getColor(R.color.j_splash_text_bright);
        mColorTextDim = res.getColor(R.color.j_splash_text_dim);
        mColorTrack = res.getColor(R.color.j_splash_track);
        mColorTrackStroke = res.getColor(R.color.j_splash_track_stroke);
        mColorShock = res.getColor(R.color.j_splash_shock);
        mWipeColor = res.getColor(R.color.j_app_bg);

        mDp1 = dp(1);
        mDp2 = dp(2);
        mDp3 = dp(3);
        mDp4 = dp(4);
        mDp14 = dp(14);
        mDp26 = dp(26);
        mDp56 = dp(56);

        mBrandText = res.getString(R.string.app_name);
        mStageTexts[STAGE_CONNECTING] = res.getString(R.string.j_splash_stage_connecting);
        mStageTexts[STAGE_ENGINE] = res.getString(R.string.j_splash_stage_engine);
        mStageTexts[STAGE_LOGIN] = res.getString(R.string.j_splash_stage_login);
        mStageTexts[STAGE_READY] = res.getString(R.string.j_splash_stage_ready);
        mStageTexts[STAGE_RETRY] = res.getString(R.string.j_splash_stage_retry);
        // Status text starts at the CONNECTING string, so it is set before start() is called.
        mStatusText = mStageTexts[STAGE_CONNECTING];

        pTrail.setStyle(Paint.Style.STROKE);
        pTrail.setStrokeCap(Paint.Cap.ROUND);
        pRing.setStyle(Paint.Style.STROKE);
        pRing.setStrokeWidth(mDp2);
        pRing.setColor(mColorCyan);
        pArc.setStyle(Paint.Style.STROKE);
        pArc.setStrokeCap(Paint.Cap.ROUND);
        pArc.setStrokeWidth(mDp2);
        pArc.setColor(mColorCyan);
        pBrand.setColor(mColorTextBright);
        pBrand.setTextAlign(Paint.Align.CENTER);
        pBrand.setLetterSpacing(0.08f);
        pBrand.setTextSize(sp(18));
        pStatus.setColor(mColorTextDim);
        pStatus.setTextAlign(Paint.Align.CENTER);
        pStatus.setTextSize(sp(12));
        pTrackFill.setColor(mColorTrack);
        pTrackStroke.setStyle(Paint.Style.STROKE);
        pTrackStroke.setStrokeWidth(mDp1);
        pTrackStroke.setColor(mColorTrackStroke);
        pBarFill.setColor(mColorPeriwinkle);
        pBarHead.setColor(mColorAccent);
        pWipe.setStyle(Paint.Style.STROKE);
        pWipe.setColor(mWipeColor);
    }

    /**
     * 切换极简模式：不使用辉光与 Logo Bitmap。需在 start 前设置。
     */
    public void setMinimal(boolean minimal) {
        // Only the text and track paint colors change here; mMinimal itself is read by start() and
        // onDraw. Switching to full mode after start() leaves the glow and logo null, so those
        // layers stay hidden until the next start().
        mMinimal = minimal;
        Resources res = getResources();
        if (minimal) {
            // 极简模式：品牌字为黑色，其余用浅灰系。
            int black = res.getColor(R.color.j_text_black);
            int dim = res.getColor(R.color.j_splash_minimal_dim);
            int track = res.getColor(R.color.j_splash_minimal_track);
            int trackStroke = res.getColor(R.color.j_splash_minimal_track_stroke);
            pBrand.setColor(black);
            pStatus.setColor(dim);
            pTrackFill.setColor(track);
            pTrackStroke.setColor(trackStroke);
        } else {
            pBrand.setColor(mColorTextBright);
            pStatus.setColor(mColorTextDim);
            pTrackFill.setColor(mColorTrack);
            pTrackStroke.setColor(mColorTrackStroke);
        }
    }

    /** 启动动画（重置时钟与 settle 状态；完整模式还会确保辉光 sprite 与 Logo 缓存）。 */
    public void start() {
        // Sprite and logo are built before the clock is read, so their build time does not eat
        // into the intro timeline.
        if (!mMinimal) {
            ensureGlowSprite();
            ensureLogoBitmap();
        }
        mStartUptimeMs = SystemClock.uptimeMillis();
        mPausedAtMs = -1L;
        mPausedTotalMs = 0L;
        mSettleRequested = false;
        mSettled = false;
        mEndAction = null;
        mShownProgress = 0f;
        mLastProgressEl = -1L;
        mLastFrameEl = -1L;
        mStage = STAGE_CONNECTING;
        mTargetProgress = 0.15f;
        mStatusText = mStageTexts[STAGE_CONNECTING];
        mStarted = true;
        mRunning = true;
        // Seeds need the view size; if start() runs before layout, onSizeChanged generates them
        // once mStarted is true.
        if (mW > 0 && mH > 0) {
            generateSeeds();
        }
        // Starts the frame loop: each onDraw reposts itself while mRunning is set and mSettled is
        // not.
        postInvalidateOnAnimation();
    }

    /** 暂停动画时钟。 */
    public void pauseAnim() {
        // Does nothing while the loop is stopped or already paused, so a second pause does not
        // move the pause start.
        if (!mRunning || mPausedAtMs >= 0) {
            return;
        }
        mPausedAtMs = SystemClock.uptimeMillis();
    }

    public void resumeAnim() {
        if (!mRunning || mPausedAtMs < 0) {
            return;
        }
        // Adds the pause length to the total so elapsed time continues from where it froze: paused
        // at 2000 ms elapsed for 500 ms, it still reads 2000 right after resuming.
        mPausedTotalMs += SystemClock.uptimeMillis() - mPausedAtMs;
        mPausedAtMs = -1L;
        postInvalidateOnAnimation();
    }

    /** 设置当前阶段，同步更新状态文案与进度锚点。 */
    public void setStage(int stage) {
        // Repeating the current stage is ignored, so its status text and target are not reset.
        if (stage < STAGE_CONNECTING || stage > STAGE_RETRY || stage == mStage) {
            return;
        }
        mStage = stage;
        mStatusText = mStageTexts[stage];
        switch (stage) {
            case STAGE_CONNECTING: mTargetProgress = 0.15f; break;
            case STAGE_ENGINE: mTargetProgress = 0.45f; break;
            case STAGE_LOGIN: mTargetProgress = 0.75f; break;
            case STAGE_READY: mTargetProgress = 1f; break;
            default: break; // RETRY 阶段保留当前锚点
        }
    }

    /**
     * 触发收尾：粒子归位、Logo 放大淡出，最后以 wipe 盖满画面。重复调用被忽略。
     *
     * @param durationMs  settle 总时长
     * @param endAction   收尾完成后 post 到 UI 线程执行的动作
     */
    public void settle(long durationMs, Runnable endAction) {
        // Only the first call counts; later durations and end actions are dropped, even after the
        // settle has finished.
        if (mSettleRequested) {
            return;
        }
        mSettleRequested = true;
        mSettleStartElapsed = elapsedMs();
        // Clamped to at least 1 ms so the divide in onDraw never hits zero; a duration of zero or
        // less ends on the next frame.
        mSettleDurMs = Math.max(1L, durationMs);
        mEndAction = endAction;
        // Re-arms the frame loop so the closing animation plays even if mRunning had been cleared.
        mRunning = true;
        postInvalidateOnAnimation();
    }

    /** 判定 INTRO(1.8s) 是否已播完。 */
    public boolean isIntroFinished() {
        // False before start(); paused time is not counted, so the result stays false while paused
        // short of 1800 ms.
        return mStarted && elapsedMs() >= INTRO_MS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a size there is no geometry and no seeds, so nothing is drawn.
        if (mW == 0 || mH == 0) {
            return;
        }
        long el = elapsedMs();

        // Minimal mode skips frame-cost tracking, settle timing and every effect layer; the brand
        // sits at 42% of the height instead of below the logo.
        if (mMinimal) {
            advanceProgress(el);
            if (mBrandText != null) {
                pBrand.setAlpha(255);
                canvas.drawText(mBrandText, mCenterX, mMinimalBrandY, pBrand);
            }
            drawProgressBar(canvas, 255);
            if (mStatusText != null) {
                pStatus.setAlpha(255);
                canvas.drawText(mStatusText, mCenterX, mStatusY, pStatus);
            }
            if (mRunning && !mSettled) {
                postInvalidateOnAnimation();
            }
            return;
        }

        // Frame cost is measured only in full mode.
        trackFrameCost(el);

        boolean settling = mSettleRequested;
        float settleT = -1f;
        float wipeT = -1f;
        if (settling) {
            // settleT runs 0..1 over mSettleDurMs. wipeT is clamped to 0 while settleT is below
            // 0.6, so drawWipe already runs then with t = 0; afterwards it runs to 1 over the last
            // 40%: settleT 0.8 gives (0.8 - 0.6) / 0.4 = 0.5.
            settleT = Math.min(1f, (el - mSettleStartElapsed) / (float) mSettleDurMs);
            wipeT = clamp01((settleT - SETTLE_WIPE_RATIO) / (1f - SETTLE_WIPE_RATIO));
            // The end action runs at most once: it is cleared before posting and mSettled blocks
            // re-entry. Posting runs it after this draw pass, and mRunning = false stops further
            // frames while this last frame still draws the full wipe.
            if (settleT >= 1f && !mSettled) {
                mSettled = true;
                mRunning = false;
                Runnable endAction = mEndAction;
                mEndAction = null;
                if (endAction != null) {
                    post(endAction);
                }
            }
        }

        // Progress is advanced before drawing so the bar shows this frame's value.
        advanceProgress(el);

        // 叠加顺序：星空 -> 辉光 -> 光环 -> 粒子 -> 卫星 -> Logo -> 文字/进度条 -> 白场 wipe。
        drawStars(canvas, el);
        drawGlow(canvas, el, settleT);
        // Ripples begin after CONVERGE_MS; satellites are gated at 1000 ms here, but
        // drawSatellites itself draws nothing until 1200 ms.
        if (el > CONVERGE_MS) {
            drawRipples(canvas, el, settleT);
        }
        drawParticles(canvas, el, settleT);
        if (el > 1000L) {
            drawSatellites(canvas, el, settleT);
        }
        drawLogo(canvas, el, settleT);
        drawTextAndProgress(canvas, el, settleT);
        if (wipeT >= 0f) {
            drawWipe(canvas, wipeT);
        }

        if (mRunning && !mSettled) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Moves mShownProgress toward the target by rate times dt, with dt in seconds capped at 0.1,
     * so a long stall adds at most 0.012 at the normal rate; a 16 ms frame adds 0.00192.
     * mLastProgressEl is always updated, so the first frame only records the time.
     */
    private void advanceProgress(long el) {
        if (mShownProgress < mTargetProgress && mLastProgressEl >= 0L) {
            float dt = Math.min(0.1f, (el - mLastProgressEl) / 1000f);
            if (dt > 0f) {
                float rate = mTargetProgress >= 1f ? PROGRESS_RATE_READY : PROGRESS_RATE;
                mShownProgress = Math.min(mTargetProgress, mShownProgress + dt * rate);
            }
        }
        mLastProgressEl = el;
    }

    private void drawStars(Canvas canvas, long el) {
        pDot.setColor(mColorPeriwinkleLight);
        // Each star's alpha swings between 16 and 52 out of 255, with its own speed and phase.
        float t = el / 1000f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float s = (float) Math.sin(mStarSpeed[i] * t + mStarPhase[i]);
            float twinkle = 0.5f + 0.5f * s;
            pDot.setAlpha((int) (16 + twinkle * 36));
            canvas.drawCircle(mStarX[i], mStarY[i], mDp1, pDot);
        }
    }

    private void drawGlow(Canvas canvas, long el, float settleT) {
        if (mGlowSprite == null) {
            return;
        }
        // p follows a sine between 0 and 1 with period BREATHE_MS, so the glow radius swings
        // between 4.2 and 4.55 times mLogoR and alpha between 100 and 150.
        float p = 0.5f + 0.5f * (float) Math.sin(2 * Math.PI * el / BREATHE_MS);
        float radius = mLogoR * (4.2f + 0.35f * p);
        int alpha = (int) (100f + 50f * p);
        // settle 期间按 1 - settleT 淡出。
        if (settleT >= 0) {
            alpha = (int) (alpha * (1f - settleT));
        }
        if (alpha <= 0) {
            return;
        }
        pGlow.setAlpha(alpha);
        mRectF.set(mCenterX - radius, mCenterY - radius, mCenterX + radius, mCenterY + radius);
        // The sprite is stretched into the square; FILTER_BITMAP_FLAG on pGlow smooths the
        // upscale.
        canvas.drawBitmap(mGlowSprite, null, mRectF, pGlow);
    }

    private void drawRipples(Canvas canvas, long el, float settleT) {
        // Ripples fade linearly to zero over the settle.
        float settleK = settleT >= 0 ? (1f - settleT) : 1f;
        for (int i = 0; i < 2; i++) {
            float offset = i * (RIPPLE_MS / 2f);
            // Two rings half a period apart, each growing from 1.08 to 1.63 times mLogoR while
            // alpha falls from 90 to 0. At el 1650, ring 0 has progress 450 / 900 = 0.5 and ring 1
            // has 900 mod 900 = 0.
            float progress = ((el - CONVERGE_MS + offset) % RIPPLE_MS) / RIPPLE_MS;
            float radius = mLogoR * (1.08f + 0.55f * progress);
            pRing.setAlpha((int) (90f * (1f - progress) * settleK));
            canvas.drawCircle(mCenterX, mCenterY, radius, pRing);
        }
    }

    private void drawParticles(Canvas canvas, long el, float settleT) {
        // flashK stays 1 until CONVERGE_MS and then falls to 0 over ABSORB_MS, so every particle
        // is gone by 1600 ms unless settle hides it sooner.
        float flashK = el > CONVERGE_MS ? 1f - Math.min(1f, (el - CONVERGE_MS) / (float) ABSORB_MS) : 1f;
        for (int i = 0; i < mDrawCount; i++) {
            // Each particle's own progress is 0 at its delay and 1 at CONVERGE_MS; delays are
            // under 150, so the divisor is over 1050. Particles not yet started keep their
            // previous position unset.
            float ft = (el - mDelay[i]) / (CONVERGE_MS - mDelay[i]);
            if (ft <= 0) {
                continue;
            }
            // Radius eases from mR0 to 0 while the angle turns by mSwirl: ft 0.5 gives p 0.5, half
            // the radius and half the swirl.
            float p = easeInOutCubic(Math.min(1f, ft));
            float r = mR0[i] * (1f - p);
            float ang = mTheta0[i] + mSwirl[i] * p;
            // During settle, particles are pulled further in by 1 - settleT squared and turned by
            // up to 1.5 rad more.
            if (settleT >= 0) {
                r *= (1f - settleT * settleT);
                ang += 1.5f * settleT * settleT;
            }
            float px = mCenterX + r * (float) Math.cos(ang);
            float py = mCenterY + r * (float) Math.sin(ang);
            // Fades in over the first 15% of the particle's flight.
            float alpha = mAlphaBase[i] * Math.min(1f, ft / 0.15f) * flashK;
            if (settleT >= 0) {
                alpha *= (1f - settleT);
            }
            // Nearly invisible particles still record their position, so the trail does not jump
            // when they show again.
            if (alpha <= 0.01f) {
                mPrevX[i] = px;
                mPrevY[i] = py;
                continue;
            }
            // The trail runs from last frame's point at 140/255 of the dot alpha, as wide as the
            // dot radius.
            if (mPrevX[i] != Float.MAX_VALUE) {
                pTrail.setColor(mColor[i]);
                pTrail.setAlpha((int) (alpha * 140));
                pTrail.setStrokeWidth(mSize[i]);
                canvas.drawLine(mPrevX[i], mPrevY[i], px, py, pTrail);
            }
            mPrevX[i] = px;
            mPrevY[i] = py;
            pDot.setColor(mColor[i]);
            pDot.setAlpha((int) (alpha * 255));
            canvas.drawCircle(px, py, mSize[i], pDot);
        }
    }

    private void drawSatellites(Canvas canvas, long el, float settleT) {
        // Same 1200 to 1800 ms fade-in as the logo and text.
        float appear = clamp01((el - 1200L) / 600f);
        if (appear <= 0) {
            return;
        }
        float settleK = settleT >= 0 ? (1f - settleT) : 1f;
        if (settleK <= 0) {
            return;
        }
        float t = el / 1000f;
        for (int i = 0; i < SATELLITE_COUNT; i++) {
            // Even indices orbit at 1.25 and odd at 1.45 times mLogoR, in opposite directions at
            // 0.6 rad/s, and the orbit shrinks by 1 - settleT squared during settle.
            float baseR = mLogoR * mSatRadiusFactor[i];
            if (settleT >= 0) {
                baseR *= (1f - settleT * settleT);
            }
            float angle = mSatAngle[i] + 0.6f * mSatDir[i] * t;
            float cx = mCenterX + baseR * (float) Math.cos(angle);
            float cy = mCenterY + baseR * (float) Math.sin(angle);
            pSat.setColor(i % 2 == 0 ? mColorCyan : mColorPeriwinkleLight);
            pSat.setAlpha((int) (200 * appear * settleK));
            canvas.drawCircle(cx, cy, mSatSize[i], pSat);
        }
    }

    private void drawLogo(Canvas canvas, long el, float settleT) {
        if (mLogoBitmap == null) {
            return;
        }
        // Scale goes from 0.86 toward 1 through easeOutBack, which rises slightly past 1 before
        // ending at 1.
        float appear = clamp01((el - 1200L) / 600f);
        if (appear <= 0) {
            return;
        }
        float scale = 0.86f + 0.14f * easeOutBack(appear);
        // After the intro the logo breathes by up to 2% with period BREATHE_MS.
        if (el > INTRO_MS) {
            scale *= 1f + 0.02f * (float) Math.sin(2 * Math.PI * (el - INTRO_MS) / BREATHE_MS);
        }
        float alpha = appear;
        // Settle replaces the scale, growing to 1.12; alpha holds until settleT 0.6 then falls
        // linearly to 0 at 1: settleT 0.8 gives appear times 0.5.
        if (settleT >= 0) {
            scale = 1f + 0.12f * easeOutQuad(settleT);
            if (settleT > SETTLE_WIPE_RATIO) {
                alpha = appear * (1f - (settleT - SETTLE_WIPE_RATIO) / 0.4f);
            }
        }
        pLogo.setAlpha((int) (255 * alpha));
        float half = mLogoR * scale;
        mRectF.set(mCenterX - half, mCenterY - half, mCenterX + half, mCenterY + half);
        canvas.drawBitmap(mLogoBitmap, null, mRectF, pLogo);
        // A shock ring grows from 1.1 to 2.0 times mLogoR and fades from 200 to 0 by settleT 0.6;
        // pRing goes back to cyan afterwards because drawRipples only sets its alpha.
        if (settleT >= 0) {
            float cracks = mLogoR * (1.1f + 0.9f * easeOutQuad(settleT));
            pRing.setColor(mColorShock);
            pRing.setAlpha((int) (200 * (1f - Math.min(1f, settleT / SETTLE_WIPE_RATIO))));
            canvas.drawCircle(mCenterX, mCenterY, cracks, pRing);
            pRing.setColor(mColorCyan);
        } else {
            // Outside settle, a 60 degree arc 14dp outside the logo turns backwards one full turn
            // every 2500 ms, since 0.4 times el wraps at 1000.
            float arcRadius = mLogoR + mDp14;
            mRectF.set(mCenterX - arcRadius, mCenterY - arcRadius, mCenterX + arcRadius, mCenterY + arcRadius);
            float startAngle = -((el * 0.4f) % 1000f) / 1000f * 360f - 60f;
            pArc.setAlpha((int) (210 * appear));
            canvas.drawArc(mRectF, startAngle, 60f, false, pArc);
        }
    }

    private void drawTextAndProgress(Canvas canvas, long el, float settleT) {
        float appear = clamp01((el - 1200L) / 600f);
        if (appear <= 0) {
            return;
        }
        float a = appear;
        if (settleT >= 0) {
            // Text fades by 1 - 1.4 times settleT, reaching zero at settleT of about 0.71.
            a *= Math.max(0f, 1f - settleT * 1.4f);
        }
        int ia = (int) (a * 255);
        if (ia <= 0) {
            return;
        }
        if (mBrandText != null) {
            pBrand.setAlpha(ia);
            canvas.drawText(mBrandText, mCenterX, mBrandY, pBrand);
        }
        if (mStatusText != null) {
            pStatus.setAlpha(ia);
            canvas.drawText(mStatusText, mCenterX, mStatusY, pStatus);
        }
        drawProgressBar(canvas, ia);
    }

    private void drawProgressBar(Canvas canvas, int alpha) {
        float height = mBarBottom - mBarTop;
        pTrackFill.setAlpha(alpha);
        pTrackStroke.setAlpha(alpha);
        // Track fill, then its outline, with corners of half the height so the ends are fully
        // round.
        canvas.drawRoundRect(mBarLeft, mBarTop, mBarRight, mBarBottom, height / 2f, height / 2f, pTrackFill);
        canvas.drawRoundRect(mBarLeft, mBarTop, mBarRight, mBarBottom, height / 2f, height / 2f, pTrackStroke);
        // With a bar 497 px wide and 12 px tall, the fill first shows at progress of about 0.024;
        // below that only the track is drawn.
        float fillW = (mBarRight - mBarLeft) * mShownProgress;
        // 填充宽度不足条高时不绘制填充与头部圆点
        if (fillW >= height) {
            // The path is rewound and reused each frame instead of allocated.
            mBarPath.rewind();
            mBarPath.addRoundRect(mBarLeft, mBarTop, mBarLeft + fillW, mBarBottom,
                    height / 2f, height / 2f, android.graphics.Path.Direction.CW);
            pBarFill.setAlpha(alpha);
            canvas.drawPath(mBarPath, pBarFill);
            pBarHead.setAlpha(alpha);
            // A 3dp head dot sits at the fill's right end.
            canvas.drawCircle(mBarLeft + fillW, mBarTop + height / 2f, mDp3, pBarHead);
        }
    }

    /**
     * A ring stroked in the background color: its radius eases from 1.1 times mLogoR to mWipeMaxR
     * while the stroke width grows linearly from 3dp to twice mWipeMaxR. At t = 1 the stroke's
     * inner edge reaches the center, so the ring covers everything; drawColor then fills the
     * screen.
     */
    private void drawWipe(Canvas canvas, float t) {
        float startR = mLogoR * 1.1f;
        float radius = startR + (mWipeMaxR - startR) * easeOutCubic(t);
        float width = mDp3 + (2f * mWipeMaxR - mDp3) * t;
        pWipe.setStrokeWidth(width);
        canvas.drawCircle(mCenterX, mCenterY, radius, pWipe);
        if (t >= 1f) {
            // wipe 完成后整屏填充背景色。
            canvas.drawColor(mWipeColor);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mW = w;
        mH = h;
        if (w == 0 || h == 0) {
            return;
        }
        // Center at 40% of the height; on a 1080 by 2340 view, mLogoR is 1080 times 0.11 = 118.8
        // px.
        mCenterX = w / 2f;
        mCenterY = h * 0.40f;
        mLogoR = Math.min(w, h) * 0.11f;
        mBrandY = mCenterY + mLogoR + mDp56;
        float barW = w * 0.46f;
        mBarLeft = (w - barW) / 2f;
        mBarRight = (w + barW) / 2f;
        mBarTop = h * 0.70f;
        mBarBottom = mBarTop + mDp4;
        mStatusY = mBarTop + mDp26;
        mMinimalBrandY = h * 0.42f;
        // The wipe must reach the corner farthest from the off-center point, with a 14dp margin
        // beyond it.
        float corner = (float) Math.hypot(Math.max(mCenterX, mW - mCenterX),
                Math.max(mCenterY, mH - mCenterY));
        mWipeMaxR = corner + mDp14;
        // The gradient depends on the bar's x bounds, so it is rebuilt on every size change.
        pBarFill.setShader(new LinearGradient(mBarLeft, 0f, mBarRight, 0f,
                mColorPeriwinkle, mColorPeriwinkleLight, Shader.TileMode.CLAMP));
        // Seeds are generated here only after start(); before that, start() generates them.
        if (mStarted) {
            generateSeeds();
        }
    }

    private void generateSeeds() {
        // 固定种子，保证每次布局生成相同的粒子分布
        Random random = new Random(20261014L);
        for (int i = 0; i < PARTICLE_CAP; i++) {
            float startX;
            float startY;
            // Chooses a point on the perimeter, of length 2 times (w + h), walking from the
            // top-left: top edge, right edge, bottom edge leftward, left edge upward. For w 1000
            // and h 2000, ring 2500 lands on the right edge at y 1500.
            float ring = random.nextFloat() * ((mW + mH) * 2f);
            if (ring < mW) {
                startX = ring;
                startY = 0f;
            } else if ((ring -= mW) < mH) {
                startX = mW;
                startY = ring;
            } else if ((ring -= mH) < mW) {
                startX = mW - ring;
                startY = mH;
            } else {
                startX = 0f;
                startY = mH - (ring - mW);
            }
            // Jitter of up to 6% of width and height puts starts around the edges, some outside
            // the view.
            startX += (random.nextFloat() - 0.5f) * mW * 0.12f;
            startY += (random.nextFloat() - 0.5f) * mH * 0.12f;
            float dx = startX - mCenterX;
            float dy = startY - mCenterY;
            mTheta0[i] = (float) Math.atan2(dy, dx);
            mR0[i] = (float) Math.hypot(dx, dy);
            mSwirl[i] = 0.8f + random.nextFloat() * 1.4f;
            mDelay[i] = random.nextInt(150);
            mSize[i] = mDp1 * (1f + random.nextFloat() * 1.5f);
            mAlphaBase[i] = 0.75f + random.nextFloat() * 0.25f;
            mColor[i] = pickColor(random);
            // MAX_VALUE marks no previous point, so a particle's first drawn frame has no trail.
            mPrevX[i] = Float.MAX_VALUE;
            mPrevY[i] = Float.MAX_VALUE;
        }
        for (int i = 0; i < SATELLITE_COUNT; i++) {
            mSatAngle[i] = random.nextFloat() * 2f * (float) Math.PI;
            mSatRadiusFactor[i] = i % 2 == 0 ? 1.25f : 1.45f;
            mSatDir[i] = i % 2 == 0 ? 1f : -1f;
            mSatSize[i] = mDp1 * (1.2f + random.nextFloat() * 0.8f);
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            mStarX[i] = random.nextFloat() * mW;
            mStarY[i] = random.nextFloat() * mH;
            mStarPhase[i] = random.nextFloat() * 2f * (float) Math.PI;
            mStarSpeed[i] = 0.5f + random.nextFloat();
        }
        // Keeps an earlier downgrade in force when seeds are regenerated.
        mDrawCount = mDegraded ? 60 : PARTICLE_CAP;
    }

    /** 最近 40 帧平均帧间隔超过 26ms 时降级，粒子数降到 60。 */
    private void trackFrameCost(long el) {
        // Once degraded, measuring stops; nothing in this class clears mDegraded, including
        // start().
        if (mLastFrameEl < 0 || mDegraded) {
            mLastFrameEl = el;
            return;
        }
        float dt = el - mLastFrameEl;
        // Gaps of 0 or 500 ms and more, such as pauses and stalls, are ignored so they cannot
        // trigger the downgrade.
        if (dt > 0 && dt < 500f) {
            // Keeps the sum current by swapping the slot's old value for the new one.
            mFrameDtSum += dt - mFrameDts[mFrameIdx];
            mFrameDts[mFrameIdx] = dt;
            mFrameIdx = (mFrameIdx + 1) % mFrameDts.length;
            // The last slot is nonzero only after 40 samples, so the average covers a full window;
            // above 26 ms means under about 38 frames per second.
            if (mFrameDts[mFrameDts.length - 1] > 0
                    && (mFrameDtSum / mFrameDts.length) > 26f) {
                mDegraded = true;
                mDrawCount = 60;
            }
        }
        mLastFrameEl = el;
    }

    /**
     * Cumulative thresholds give 62% cyan, 20% tech blue and 6% each for periwinkle, light
     * periwinkle and accent.
     */
    private int pickColor(Random random) {
        float r = random.nextFloat();
        if (r < 0.62f) {
            return mColorCyan;
        }
        if (r < 0.82f) {
            return mColorTechBlue;
        }
        if (r < 0.88f) {
            return mColorPeriwinkle;
        }
        if (r < 0.94f) {
            return mColorPeriwinkleLight;
        }
        return mColorAccent;
    }

    /** 预构建径向渐变的辉光 sprite。 */
    private void ensureGlowSprite() {
        // Reused across start() calls unless it has been recycled.
        if (mGlowSprite != null && !mGlowSprite.isRecycled()) {
            return;
        }
        // A small 64 px radial-gradient circle, stretched to the glow size at draw time.
        int size = 64;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float center = size / 2f;
        paint.setShader(new RadialGradient(center, center, center,
                0x6600CBF6, 0x0000CBF6, Shader.TileMode.CLAMP));
        canvas.drawCircle(center, center, center, paint);
        mGlowSprite = bitmap;
    }

    /** 从 about_logo 中裁出 Logo 所在的正方形区域并缓存；裁切失败时使用原图。 */
    private void ensureLogoBitmap() {
        if (mLogoBitmap != null && !mLogoBitmap.isRecycled()) {
            return;
        }
        // If decoding fails, the logo stays null, drawLogo skips it, and the next start() tries
        // again.
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.about_logo);
        if (source == null) {
            return;
        }
        // The crop square is centered at fixed fractions of the source size with side 2r; left and
        // top are clamped to 0 and the side is shrunk to fit inside the image.
        float cx = source.getWidth() * 0.49656358f;
        float cy = source.getHeight() * 0.3537037f;
        float r = source.getWidth() * 0.27147767f;
        int left = Math.max(0, (int) (cx - r));
        int top = Math.max(0, (int) (cy - r));
        int size = (int) (2f * r);
        if (left + size > source.getWidth()) {
            size = source.getWidth() - left;
        }
        if (top + size > source.getHeight()) {
            size = source.getHeight() - top;
        }
        // Bitmap.createBitmap throws on a size of zero or less or on bounds outside the source;
        // the whole image is used then.
        try {
            mLogoBitmap = Bitmap.createBitmap(source, left, top, size, size);
        } catch (Exception e) {
            mLogoBitmap = source;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The clock pauses while the window is hidden and resumes when it shows again; resumeAnim
        // also requests a frame.
        if (visibility == View.VISIBLE) {
            resumeAnim();
        } else {
            pauseAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止动画并丢弃收尾动作。
        mRunning = false;
        mEndAction = null;
    }

    /**
     * While paused, time freezes at the pause moment: started at 10000, after a finished 300 ms
     * pause, at 12000 this returns 1700.
     */
    private long elapsedMs() {
        long now = SystemClock.uptimeMillis();
        long paused = mPausedAtMs >= 0 ? mPausedAtMs : now;
        return paused - mStartUptimeMs - mPausedTotalMs;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                value, getResources().getDisplayMetrics());
    }

    /**
     * Clamps to 0..1; feeding it a negative value is how the fade-ins stay at 0 before their start
     * time.
     */
    private static float clamp01(float v) {
        return v < 0 ? 0f : Math.min(v, 1f);
    }

    /**
     * Cubic ease-in-out: slow at both ends, 0.5 maps to 0.5 and 1 maps to 1.
     */
    private static float easeInOutCubic(float t) {
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }

    /**
     * Back easing ends at exactly 1 for t = 1 but rises above 1 on the way, which gives the logo's
     * small overshoot.
     */
    private static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        return 1f + c3 * (float) Math.pow(t - 1f, 3) + c1 * (float) Math.pow(t - 1f, 2);
    }

    /**
     * Cubic ease-out: fast start, 0.5 maps to 0.875.
     */
    private static float easeOutCubic(float t) {
        float inv = 1f - t;
        return 1f - inv * inv * inv;
    }

    /**
     * Quadratic ease-out: 0.5 maps to 0.75.
     */
    private static float easeOutQuad(float t) {
        float inv = 1f - t;
        return 1f - inv * inv;
    }
}

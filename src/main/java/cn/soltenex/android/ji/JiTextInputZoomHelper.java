/*
 * Keeps the text line being edited on a remote screen visible above the local soft keyboard by
 * animating the local user transform (scale and offsets) of a GestureViewBinder3, without sending
 * anything to the remote side. onSessionBegin saves the current matrix, starts a global-layout
 * listener that tracks the keyboard's top edge, positions at once and again after 350 and 700 ms.
 * Caret rect updates, keyboard moves and binder swaps all rerun applyInternal, which derives a
 * target scale and offsets and hands them to animateTo. Manual drags from nudgePan are layered on
 * the computed base, and onSessionEnd removes the listener, may store a keyboard height learned
 * from vertical dragging, and animates back to the saved matrix.
 */
package cn.soltenex.android.ji;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import cn.soltenex.android.views.destureviewbinder.GestureViewBinder3;

import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * 点文本框后：键盘一遮挡，直接把远程屏幕平移/缩放，使正在编辑的文本标签（输入条）落到键盘上方；
 * 会话结束则恢复原视图。全程不发任何控制事件到被控端（纯本地渲染矩阵 applyTransformFree）。
 *
 * 定位依据：远程屏内的 rect (x,y,width,height,origin(字符原点)) 映射到本地渲染端，
 * 矩阵 L(x)=s·k·x+(tx,ty)，surface 绘制起点=surfaceLoc-translation（即 applyTransformFree 用的 base）。
 */
public class JiTextInputZoomHelper {

    /**
     * Used only when no keyboard top is detected and no stored height above 100 px exists; e.g. a
     * 2000 px screen gives a keyboard top of 900.
     */
    private static final float FALLBACK_KB_TOP_RATIO = 0.45f; // 取不到真实键盘时兜底（屏高比例）

    /**
     * Bounds that applyInternal clamps its computed scale into; a reused scale is not clamped
     * again.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 3.0f;
    private static final long ANIM_DURATION_MS = 140; // 线性，无回弹
    /**
     * Preferences file and key for the keyboard height learned in onSessionEnd; getStoredKbHeight
     * reports 0 when nothing is stored.
     */
    private static final String SP_NAME = "ji_auto_typein";
    private static final String SP_KB_HEIGHT = "kb_height_px";

    private final Activity mActivity;
    private final View mSurface;

    private GestureViewBinder3 mBinder;
    /**
     * Read as R[1] top, R[2] width, R[3] height and R[4] character-origin x, all in remote pixels;
     * cleared at session end, so applyInternal does nothing until a new rect arrives.
     */
    private int[] mRemoteRect;   // {x, y, width, height, ox, ...}
    private int mRemoteW, mRemoteH;

    private boolean mSessionActive = false;
    /**
     * While true, applyInternal and nudgePan return without changing the view.
     */
    private boolean mReduced = false;        // true=已收起，把画面还原到原大小/位置
    private boolean mSavedValid = false;
    private float mSavedScale = 1f, mSavedTx = 0f, mSavedTy = 0f;

    // 最近一次“跟键盘”态的目标变换与输入条锚点
    private boolean mHasApplied = false;
    private float mAppliedScale = 1f, mAppliedTx = 0f, mAppliedTy = 0f;
    /**
     * Kept from the last positioning so the next one can tell whether the line or keyboard moved
     * enough to recompute ty; mLastKbTop also feeds the height calibration.
     */
    private float mLastLineBottomRemote = 0f;
    private int mLastKbTop = 0;
    private float mBaseTx = 0f, mBaseTy = 0f;   // 不含平移的“跟键盘”基准变换
    private float mPanX = 0f, mPanY = 0f;       // 本次会话增量平移（每次重定位不复位）
    private float mPersistedPanX = 0f;          // 上次会话终值水平平移，下次会话开始时套用

    /**
     * Baseline for the layout listener, refreshed at session start and on every change larger than
     * 2 px.
     */
    private int mPrevKbTop = Integer.MAX_VALUE;                  // 上一次键盘上边
    /**
     * Honoured only when it lies strictly between 0 and 4 px above the screen bottom; onSessionEnd
     * clears it.
     */
    private Integer mKbTopOverride = null;                       // 强制键盘上边 y
    private Runnable mOnKeyboardHidden = null;
    private Runnable mOnKeyboardShown = null;

    // 缩放动画（约 0.14s）
    private ValueAnimator mAnimator = null;
    /**
     * Reused buffer for android Matrix values, where index 0 is x scale, 2 is x translation and 5
     * is y translation.
     */
    private final float[] mAnimCur = new float[9];

    // 延迟复位：键盘动画期间再取键盘上边，趋稳后再 apply
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // Passing mHasApplied makes the delayed passes keep the scale once a position exists,
            // so they shift the view instead of rezooming.
            if (mSessionActive) applyInternal(mHasApplied);
        }
    };

    // 监听键盘上边变化：收起时回调，出现/移动时重新定位
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int kbNow = keyboardTopScreen();
                int screenH = realScreenHeight();
                // A change of 2 px or less leaves mPrevKbTop untouched, so slow drift accumulates
                // until it exceeds 2 px.
                if (Math.abs(kbNow - mPrevKbTop) <= 2) return; // 无真实变化
                Timber.i("ZoomHelper kb top:" + mPrevKbTop + " -> " + kbNow + " screenH:" + screenH);
                // The bottom band is the last 4 px of real screen height, and the undetected value
                // MAX_VALUE counts as inside it; opened means the top moved into the band, which
                // runs the hidden callback, while shownDK means it left the band upward.
                final boolean opened = mPrevKbTop < screenH - 4 && kbNow >= screenH - 4;
                final boolean shownDK = mPrevKbTop >= screenH - 4 && kbNow < screenH - 4;
                // Updated before the session check, so the baseline stays current even when
                // nothing is repositioned.
                mPrevKbTop = kbNow;
                if (!mSessionActive) return;
                if (opened) {
                    // 键盘从有到无（上边回到屏底）
                    if (mOnKeyboardHidden != null) mOnKeyboardHidden.run();
                } else if (shownDK) {
                    // 会话中键盘出现
                    if (mOnKeyboardShown != null) mOnKeyboardShown.run();
                    applyInternal(mHasApplied);
                } else {
                    applyInternal(mHasApplied);   // 键盘上边移动 —— 输入条跟它走
                }
            }
        };

    public JiTextInputZoomHelper(Activity activity, View remoteSurface) {
        mActivity = activity;
        mSurface = remoteSurface;
    }

    /**
     * Any failure yields 0, and callers ignore heights of 100 px or less.
     */
    private int getStoredKbHeight() {
        try { return mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(SP_KB_HEIGHT, 0); }
        catch (Throwable ignore) { return 0; }
    }

    /** 本地屏坐标 → 远程屏坐标（跟随当前缩放/平移）。 */
    public int[] screenToRemote(float screenX, float screenY, int remoteW, int remoteH) {
        // Inverts the local mapping: remote x = (screenX − surfaceLeft − tx) / (s·k), with k =
        // surface width / remote width; e.g. surface at 0 and 1080 wide, remote 1920 wide, s = 2,
        // tx = −500: screen x 580 gives (580 + 500) / 1.125 = 960. The scale at index 0 is used
        // for both axes.
        if (mBinder == null || remoteW <= 0 || remoteH <= 0 || mSurface.getWidth() <= 0) return null;
        int[] loc = new int[2]; mSurface.getLocationOnScreen(loc);
        float[] v = new float[9]; mBinder.getUserMatrix().getValues(v);
        float s = v[0], ttx = v[2], tty = v[5];
        float k = (float) mSurface.getWidth() / remoteW, m = (float) mSurface.getHeight() / remoteH;
        if (s <= 0f || k <= 0f || m <= 0f) return null;
        return new int[]{ (int) ((screenX - loc[0] - ttx) / (s * k)), (int) ((screenY - loc[1] - tty) / (s * m)) };
    }

    /** 手动平移画面（dx/dy 为本地屏像素）：平移累加到当前缩放上，不复位。 */
    public void nudgePan(float dx, float dy) {
        // Pan is in screen pixels, added to the keyboard-following base offsets with the scale
        // unchanged, and applied at once without animation.
        if (!mSessionActive || mReduced || !mHasApplied || mBinder == null) return;
        mPanX += dx; mPanY += dy;
        mAppliedTx = mBaseTx + mPanX; mAppliedTy = mBaseTy + mPanY;
        mBinder.applyTransformFree(mAppliedScale, mAppliedTx, mAppliedTy);
    }

    /** 设置/清除键盘上边覆盖。null=按真实键盘检测；非null=以该屏幕 y 为键盘上边。 */
    public void setKbTopOverride(Integer kbTop) { mKbTopOverride = kbTop; }

    /** 设置画面还原/跟随态：true=收起到原位/原大小，false=跟随键盘重新定位。 */
    public void setReduced(boolean reduced) {
        // Setting the same value again does nothing.
        if (mReduced == reduced) return;
        mReduced = reduced;
        if (reduced) {
            // 立即停掉进行中的“跟键盘”动画，再由当前态动画退回原位/原大小
            if (mAnimator != null) { mAnimator.cancel(); mAnimator = null; }
            // Returns to the matrix captured at session begin.
            if (mBinder != null && mSavedValid) animateTo(mSavedScale, mSavedTx, mSavedTy);
        } else {
            // false forces a fresh scale instead of reusing the previous one.
            applyInternal(false);   // 定位回输入条
        }
    }

    public boolean isReduced() { return mReduced; }

    /** 键盘刚收起且仍在会话中时回调。 */
    public void setOnKeyboardHiddenListener(Runnable l) { mOnKeyboardHidden = l; }
    /** 键盘刚出现（会话中）时回调。 */
    public void setOnKeyboardShownListener(Runnable l) { mOnKeyboardShown = l; }

    /** 更换 binder；会话中立即重算定位。 */
    public void updateBinder(GestureViewBinder3 binder) {
        mBinder = binder;
        // mHasApplied is cleared so scale and ty are recalculated for the new binder.
        if (mSessionActive) { mHasApplied = false; applyInternal(false); }
    }

    /** 进入文本输入会话。记原始变换，安装 decorView 监听，立即定位。 */
    public void onSessionBegin() {
        mSessionActive = true;
        mHasApplied = false;
        mReduced = false;
        mPanX = mPersistedPanX; mPanY = 0f;     // 横向延续上次会话的平移，纵向从零开始
        if (mBinder != null) {
            float[] v = new float[9];
            mBinder.getUserMatrix().getValues(v);
            // Saved from the scale and translation entries; without a binder, mSavedValid keeps
            // its earlier value.
            mSavedScale = v[0]; mSavedTx = v[2]; mSavedTy = v[5];
            mSavedValid = true;
        }
        // 监听键盘变化：纯检测，不接管键盘
        mPrevKbTop = keyboardTopScreen();
        // With the baseline just read, the listener reacts only to later changes of more than 2
        // px.
        mActivity.getWindow().getDecorView().getViewTreeObserver()
            .addOnGlobalLayoutListener(mLayoutListener);
        applyInternal(false);                               // 立即确定跟随目标态
        // Two delayed passes catch the keyboard while it is still animating in; onSessionEnd
        // removes both.
        mSurface.postDelayed(mSettle, 350);
        mSurface.postDelayed(mSettle, 700);                 // 再补一轮赶上键盘出场
    }

    /** 退出文本输入会话：移除监听，终值平移存入 mPersistedPanX，画面还原。 */
    public void onSessionEnd() {
        mKbTopOverride = null;
        mReduced = false;
        mSessionActive = false;
        // 自校准：纵向拖动过（pan 大）才由最近 kbTop 与纵向平移反算键盘高：kb = realH - (kbTop + panY)
        if (mHasApplied && Math.abs(mPanY) > 6f && mLastKbTop > 0) {
            // Inverts the follow placement when the user dragged vertically by more than 6 px;
            // e.g. realH 2400, mLastKbTop 1500, mPanY −300 gives kb = 2400 − 1200 = 1200, stored
            // only if between 100 and the screen height.
            int kb = realScreenHeight() - (mLastKbTop + (int) mPanY);
            if (kb > 100 && kb < realScreenHeight()) {
                mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    .edit().putInt(SP_KB_HEIGHT, kb).apply();
                Timber.i("ZoomHelper calib(pan) saved kbHeight:" + kb);
            }
        }
        mPersistedPanX = mPanX;   // 横向拖动量存入，下次会话复用
        try {
            mActivity.getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(mLayoutListener);
        } catch (Exception ignored) { }
        // Drops any settle pass still pending so it cannot reposition after the session.
        mSurface.removeCallbacks(mSettle);
        mRemoteRect = null;
        mHasApplied = false;
        // Animates back to the pre-session matrix; the horizontal pan saved above is reapplied by
        // the next onSessionBegin.
        if (mBinder != null && mSavedValid) animateTo(mSavedScale, mSavedTx, mSavedTy);
    }

    /** 远程 caret rect 更新。会话中立即重新定位；无会话则只记录。
     *  keepPrevious=true：已有上次结果时复用缩放，输入条位置与键盘上边都没明显变化时也复用 ty。 */
    public void applyRemoteRect(GestureViewBinder3 binder,
                                int[] rect, int remoteW, int remoteH, boolean keepPrevious) {
        // Stored even outside a session, so onSessionBegin can position right away.
        mBinder = binder;
        mRemoteRect = rect;
        mRemoteW = remoteW;
        mRemoteH = remoteH;
        if (mSessionActive) applyInternal(keepPrevious);
    }

    // ---- 内部计算 ----

    private int realScreenHeight() {
        // Full display height including system bars: maximum window metrics on API 30+, real
        // display metrics before, resource metrics on any error.
        try {
            WindowManager wm = mActivity.getWindowManager();
            if (Build.VERSION.SDK_INT >= 30)
                return wm.getMaximumWindowMetrics().getBounds().height();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        } catch (Throwable t) {
            return mActivity.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /** 键盘上边屏幕 y；检测不到返回 Integer.MAX_VALUE。
     *  多源（insets / 可见区 / scrollY 与 decorY / 反射）各自检出值中取最大者。 */
    private int keyboardTopScreen() {
        View decor = mActivity.getWindow().getDecorView();
        int realH = realScreenHeight();
        int[] dl = new int[2];
        decor.getLocationOnScreen(dl);
        if (mKbTopOverride != null && mKbTopOverride > 0 && mKbTopOverride < realH - 4) return mKbTopOverride;
        int insetTop = Integer.MAX_VALUE, imeB = 0, navB = 0;
        try {
            WindowInsets wi = decor.getRootWindowInsets();
            if (wi != null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    imeB = wi.getInsets(WindowInsets.Type.ime()).bottom;
                    navB = wi.getInsets(WindowInsets.Type.navigationBars()).bottom;
                } else {
                    imeB = wi.getSystemWindowInsetBottom();
                    navB = imeB;
                }
                // An IME inset of zero means no keyboard, so the candidate stays undetected.
                if (imeB > 0) insetTop = realH - imeB;   // 仅 inset > 0 才采用
            }
        } catch (Throwable ignored) {
            imeB = 0;
            navB = 0;
        }
        final int tInset, tFrame, tScroll, tReflect;
        tInset = insetTop;
        // 窗口可见区底边；接近全屏视为未检出
        Rect _vis = new Rect();
        decor.getWindowVisibleDisplayFrame(_vis);
        int _fb = dl[1] + _vis.bottom;
        // A frame bottom within 4 px of the screen bottom counts as no keyboard.
        tFrame = _fb < realH - 4 ? _fb : Integer.MAX_VALUE;
        // decor 被上推：scrollY 或 decorY 为负
        int _sy = decor.getScrollY();
        // A scrollY above 4 means the decor was pushed up by that amount, putting the keyboard top
        // at realH − scrollY; a negative decor y gives a second such estimate, and the larger
        // wins.
        int _pan = _sy > 4 ? (realH - _sy) : Integer.MAX_VALUE;
        if (dl[1] < -4) {
            int _decorTop = realH + dl[1];
            _pan = _pan == Integer.MAX_VALUE ? _decorTop : Math.max(_pan, _decorTop);
        }
        tScroll = _pan;
        int _reflect = Integer.MAX_VALUE;   // 老式：getInputMethodWindowVisibleHeight 兜底
        try {
            Object imm = mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Looked up by reflection on the input method manager; only heights above 100 px
                // count, and any failure leaves this candidate undetected.
                Method m = imm.getClass().getMethod("getInputMethodWindowVisibleHeight");
                m.setAccessible(true);
                int vh = (Integer) m.invoke(imm);
                if (vh > 100) _reflect = realH - vh;
            }
        } catch (Throwable ignored) { }
        tReflect = _reflect;
        // 在检出的各值中取最大
        int t = tInset == Integer.MAX_VALUE ? Integer.MIN_VALUE : tInset;
        t = Math.max(t, tFrame == Integer.MAX_VALUE ? Integer.MIN_VALUE : tFrame);
        t = Math.max(t, tScroll == Integer.MAX_VALUE ? Integer.MIN_VALUE : tScroll);
        t = Math.max(t, tReflect == Integer.MAX_VALUE ? Integer.MIN_VALUE : tReflect);
        if (t == Integer.MIN_VALUE) t = Integer.MAX_VALUE;   // 都没检出 → 键盘隐
        Timber.i("ZoomHelper kbTop insets:" + tInset + " frame:" + tFrame + " pan:" + tScroll
            + " scrollY:" + _sy + " reflect:" + tReflect + " chosen:" + t + " realH:" + realH
            + " decorH:" + decor.getHeight() + " imeInset:" + imeB + " navInset:" + navB + " decorY:" + dl[1]);
        return t;
    }

    /** 按当前 rect/键盘定位：算跟键盘矩阵并 animateTo。
     *  keepPrevious=true 且已有定位：复用缩放；输入条底边与键盘上边都没明显变化时也复用 ty。 */
    private void applyInternal(boolean keepPrevious) {
        // Positions only when a session is active, not reduced, and binder, rect and sizes are all
        // present.
        if (!mSessionActive || mReduced || mBinder == null || mRemoteRect == null
            || mRemoteW <= 0 || mRemoteH <= 0 || mSurface.getWidth() <= 0 || mSurface.getHeight() <= 0) return;

        final int[] R = mRemoteRect;
        int[] loc = new int[2]; mSurface.getLocationOnScreen(loc);
        // Where the surface would be drawn without its view translation, which is the base
        // applyTransformFree works from.
        float baseX = loc[0] - mSurface.getTranslationX();
        float baseY = loc[1] - mSurface.getTranslationY();
        int screenW = mActivity.getWindow().getDecorView().getWidth();   // 水平居中基准
        int screenH = realScreenHeight();
        int w = mSurface.getWidth(), h = mSurface.getHeight();
        // Remote-to-surface pixel ratios per axis; the transform scale multiplies them.
        float k = (float) w / mRemoteW;
        float m = (float) h / mRemoteH;

        int kbTop = keyboardTopScreen();
        if (kbTop == Integer.MAX_VALUE || kbTop >= screenH - 4) {
            // 未检出键盘：用校准过的键盘高，否则按屏高比例兜底
            int storedH = getStoredKbHeight();
            kbTop = storedH > 100 ? (screenH - storedH) : (int) (screenH * FALLBACK_KB_TOP_RATIO);
        } else {
            // 键盘开着：在键盘上方留 1% 屏高的边距
            kbTop -= (int)(screenH * 0.01f);
        }
        // Clamps the target into [screenH/4, screenH − 80], e.g. [600, 2320] on a 2400 px screen.
        int minTop = screenH / 4; if (kbTop < minTop) kbTop = minTop;
        if (kbTop > screenH - 80) kbTop = screenH - 80;

        // 缩放：输入条宽撑满屏宽，或输入条高占 kbTop 的 16%，取较大者并限制在 [MIN_ZOOM, MAX_ZOOM]
        float scale;
        if (keepPrevious && mHasApplied) {
            scale = mAppliedScale;   // 复用缩放，不重算
        } else {
            // fitW makes the line's local width equal the window width; fitH makes its height 16%
            // of kbTop. E.g. width 1080, R[2] 1800, k 0.5625 gives about 1.07; R[3] 60, m 0.5625,
            // kbTop 1200 gives about 5.69, so the scale is clamped to 3.
            float fitW = (float) screenW / (Math.max(1, R[2]) * k);
            float fitH = (float) kbTop * 0.16f / (Math.max(1, R[3]) * m);
            float fit = Math.max(fitW, fitH);
            if (fit > MAX_ZOOM) fit = MAX_ZOOM;
            if (fit < MIN_ZOOM) fit = MIN_ZOOM;
            scale = fit;
        }
        // 字符原点水平居中 + 输入条底边落到 kbTop：反算目标 tx/ty
        float tx = (float) screenW / 2f - (R[4] * k * scale + baseX);
        float lineBottomRemote = R[1] + R[3];
        // True when the line bottom moved more than 8 remote pixels or the keyboard top more than
        // 2 px.
        boolean feedZoomChanged = Math.abs(lineBottomRemote - mLastLineBottomRemote) > 8f
            || Math.abs(kbTop - mLastKbTop) > 2f;
        float ty;
        if (keepPrevious && mHasApplied && !feedZoomChanged) {
            ty = mAppliedTy;   // 复用 ty，不重算
        } else {
            // Solves baseY + m·lineBottom·scale + ty = kbTop, putting the line's bottom edge on
            // the keyboard margin.
            ty = kbTop - (m * lineBottomRemote * scale + baseY);   // 重定位
        }
        mLastLineBottomRemote = lineBottomRemote;
        mLastKbTop = kbTop;
        mBaseTx = tx; mBaseTy = ty;   // “跟键盘”基准（不含手动平移），平移在此之上累加
        // Manual pan is added after the base is stored, so repositioning keeps the user's drag.
        tx = mBaseTx + mPanX; ty = mBaseTy + mPanY;   // 累加手动平移后显示
        mAppliedScale = scale; mAppliedTx = tx; mAppliedTy = ty; mHasApplied = true;
        animateTo(scale, tx, ty);
        Timber.i("ZoomHelper apply follow:" + keepPrevious + " scale:" + scale
            + " tx:" + tx + " ty:" + ty + " kbTop:" + kbTop + " base:" + baseX + "," + baseY);
    }

    /**
     * Starts from the live matrix, so a new target picks up wherever a cancelled animation
     * stopped; near-identical targets (scale within 0.01, offsets within 1 px) are set directly,
     * otherwise a 140 ms linear interpolation runs.
     */
    private void animateTo(final float targetScale, final float tx, final float ty) {
        if (mBinder == null) return;
        final android.graphics.Matrix cur = mBinder.getUserMatrix();
        cur.getValues(mAnimCur);
        final float s0 = mAnimCur[0], x0 = mAnimCur[2], y0 = mAnimCur[5];
        if (Math.abs(s0 - targetScale) < 0.01f
            && Math.abs(x0 - tx) < 1f && Math.abs(y0 - ty) < 1f) {
            // 无明显变化：不另起动画，直接定值
            if (mAnimator != null) { mAnimator.cancel(); mAnimator = null; }
            mBinder.applyTransformFree(targetScale, tx, ty);
            return;
        }
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIM_DURATION_MS);
        mAnimator.setInterpolator(new LinearInterpolator());   // 无回弹
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                // Interpolates scale and both offsets with the same fraction, moving them in
                // lockstep.
                float t = (float) anim.getAnimatedValue();
                mBinder.applyTransformFree(
                    s0 + (targetScale - s0) * t,
                    x0 + (tx - x0) * t,
                    y0 + (ty - y0) * t);
            }
        });
        mAnimator.start();
    }
}

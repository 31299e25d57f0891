/*
 * Draws an indeterminate loading spinner: a faint full ring, plus a translucent tail arc and a
 * bright head arc that circle clockwise once every PERIOD_MS. onSizeChanged sets the stroke widths
 * and the inset oval, and onDraw needs that oval: until it is set, nothing is drawn. Each onDraw
 * computes the angle from elapsed uptime and, while the view is shown, schedules the next frame.
 * The animation is therefore a redraw loop that keeps itself going, and the attach and visibility
 * callbacks restart it.
 */
package cn.soltenex.app.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.soltenex.app.R;

public class JLoadingArcView extends View {

    /** 一个整圈的周期 (ms) */
    private static final long PERIOD_MS = 1100;
    /** 头部明亮弧段长度 */
    private static final float HEAD_SWEEP = 70f;
    /** 尾部拖影弧段长度 */
    private static final float TAIL_SWEEP = 150f;

    private final Paint pTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pHead  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pTail  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF  mRectF = new RectF();

    /**
     * Uptime of the first frame of the current run. A value of 0 means not started, and onDraw
     * resets it to 0 when it draws while the view is not shown.
     */
    private long mStartUptimeMs;

    public JLoadingArcView(Context context) {
        this(context, null);
    }

    public JLoadingArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JLoadingArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 底环：细的淡色全圆轨道
        pTrack.setStyle(Paint.Style.STROKE);
        pTrack.setColor(getResources().getColor(R.color.colorAccent));
        // setAlpha must come after setColor, because setColor replaces the alpha with the colour's
        // own; 46 of 255 keeps the track faint.
        pTrack.setAlpha(46);

        // 头部弧：最亮，圆头
        pHead.setStyle(Paint.Style.STROKE);
        pHead.setStrokeCap(Paint.Cap.ROUND);
        pHead.setColor(getResources().getColor(R.color.colorAccent));

        // 尾部拖影：半透明，圆头
        pTail.setStyle(Paint.Style.STROKE);
        pTail.setStrokeCap(Paint.Cap.ROUND);
        pTail.setColor(getResources().getColor(R.color.colorAccent));
        pTail.setAlpha(90);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;
        // 头尾弧共用同一 stroke 宽度，底环为其 0.7 倍
        float stroke = Math.min(w, h) * 0.10f;
        // The oval is inset by one full head stroke, so the half of each centred stroke that falls
        // outside the oval stays inside the view. For example, w=100 and h=80 give stroke 8, track
        // width 5.6 and oval (8, 8, 92, 72).
        pTrack.setStrokeWidth(stroke * 0.7f);
        pHead.setStrokeWidth(stroke);
        pTail.setStrokeWidth(stroke);
        // 内缩一个笔宽，避免弧线被裁剪
        mRectF.set(stroke, stroke, w - stroke, h - stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is empty before the first non-zero size, and this early return also schedules
        // no further frame.
        if (mRectF.isEmpty()) return;
        if (mStartUptimeMs == 0) mStartUptimeMs = SystemClock.uptimeMillis();

        long now = SystemClock.uptimeMillis();
        // Elapsed time wraps every PERIOD_MS. For example, 2475 ms elapsed gives 275/1100 = 0.25,
        // so the head starts at 90°, measured clockwise from three o'clock.
        float progress = (float) ((now - mStartUptimeMs) % PERIOD_MS) / PERIOD_MS; // 0..1
        // 顺时针匀速绕圈
        float head  = progress * 360f;
        float overlap = 18f;

        // 底环：淡色全圆
        canvas.drawArc(mRectF, 0f, 360f, false, pTrack);
        // 尾部拖影，跟在头部之后
        float tailStart = head - TAIL_SWEEP - overlap;
        // The tail ends 18° before the head starts. At head = 90 the tail spans -78° to 72°, 72°
        // to 90° stays empty, and the head then covers 90° to 160°.
        canvas.drawArc(mRectF, tailStart, TAIL_SWEEP, false, pTail);
        // 头部明亮弧段（与拖影之间留 18° 间隔）
        canvas.drawArc(mRectF, head, HEAD_SWEEP, false, pHead);

        // 仅可见时续帧，不可见时停止
        if (isShown()) {
            // Requests another onDraw at the next display frame; this repeated request is what
            // keeps the spinner moving.
            postInvalidateOnAnimation();
        } else {
            mStartUptimeMs = 0; // 重显时重新从头起动画
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDraw stops posting frames once the view is not shown, so attaching or becoming visible
        // again has to restart the loop.
        if (isShown()) postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility given here belongs to changedView, which may be this view or one of its
        // ancestors.
        if (visibility == VISIBLE) postInvalidateOnAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) postInvalidateOnAnimation();
    }
}

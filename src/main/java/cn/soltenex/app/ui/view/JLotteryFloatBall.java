/*
 * Draggable floating ball image that follows the finger once the pointer has moved past the system
 * touch slop, clamped inside its parent by translation. On release after a drag it animates
 * sideways to the nearer left or right edge, while a release without a drag calls the stored click
 * listener. The ACTION_DOWN handler records the raw pointer position and the current translation,
 * and every later move is measured from those values. A translucent white circle is drawn behind
 * the image.
 */
package cn.soltenex.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可拖动悬浮球：按下后拖动到任意位置，松手后靠近左/右最近边。
 * 点击（未拖动）仍会回调 OnClickListener。
 */
public class JLotteryFloatBall extends AppCompatImageView {

    /**
     * Edge gap in dp; edgeGapPx converts it with the display density.
     */
    private static final int EDGE_GAP_DP = 4;

    private final float mDensity;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownTranslationX;
    private float mDownTranslationY;
    /**
     * Becomes true once the pointer leaves the touch slop from the down point, and decides on
     * release whether the gesture was a drag or a click.
     */
    private boolean mDragged;

    private final Paint mBgPaint;

    private OnClickListener mClickListener;

    public JLotteryFloatBall(Context context) {
        this(context, null);
    }

    public JLotteryFloatBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JLotteryFloatBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(0xCCFFFFFF);
        setClickable(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here and not passed to super, so it only fires from onTouchEvent on
        // an ACTION_UP without a drag.
        mClickListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius is half the smaller side, using integer division: a 45x40 view gets radius 20.
        canvas.drawCircle(cx, cy, size / 2, mBgPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                mDragged = false;
                // Stops ancestors from intercepting the gesture, such as a scrolling parent, while
                // the ball is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Example: slop 8px, dx=6, dy=6 gives hypot about 8.49, which is more than 8, so
                // dragging starts.
                if (!mDragged && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragged = true;
                }
                if (mDragged) {
                    // The target is the down-time translation plus the total raw offset, so no
                    // per-move error builds up as the view itself moves.
                    applyTranslation(mDownTranslationX + dx, mDownTranslationY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged) {
                    // A cancel after a drag leaves the ball where it is, with no snap.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        snapToNearestEdge();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mClickListener != null) {
                    mClickListener.onClick(this);
                }
                mDragged = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * 根据父容器范围约束，左右两侧保留 {@link #EDGE_GAP_DP} 边距。
     */
    private void applyTranslation(float tx, float ty) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int gap = edgeGapPx();
        // Bounds are in translation space, relative to the layout left. Example: parent 1000, view
        // 100, left 800, gap 8 gives minTx -792 and maxTx 92.
        float minTx = gap - getLeft();
        float maxTx = parent.getWidth() - getWidth() - gap - getLeft();
        // No gap applies vertically, so the ball may touch the parent's top and bottom.
        float minTy = -getTop();
        float maxTy = parent.getHeight() - getHeight() - getTop();
        tx = Math.max(Math.min(tx, maxTx), minTx);
        ty = Math.max(Math.min(ty, maxTy), minTy);
        setTranslationX(tx);
        setTranslationY(ty);
    }

    /**
     * 松手后靠近父容器左/右最近边，纵向位置保持不变。
     */
    private void snapToNearestEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int gap = edgeGapPx();
        float minTx = gap - getLeft();
        float maxTx = parent.getWidth() - getWidth() - gap - getLeft();
        // Compares the ball's current centre x with the parent's midpoint; a centre exactly on the
        // midpoint goes right.
        float targetTx = (getLeft() + getWidth() / 2f + getTranslationX() < parent.getWidth() / 2f) ? minTx : maxTx;
        // Only translationX is animated, so the vertical position set while dragging is kept.
        animate().translationX(targetTx).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
    }

    private int edgeGapPx() {
        // The cast truncates: density 2.75 gives 11px.
        return (int) (EDGE_GAP_DP * mDensity);
    }
}

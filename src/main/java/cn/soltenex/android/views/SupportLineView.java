package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Guide line of the key editor (辅助线): orientation 1 is a vertical line, 2 a horizontal one.
 * The view is a wide touch strip with the line drawn along its middle, and CustomKeyView snaps
 * dropped keys to that middle (getLeftMargin/getTopMargin plus half the strip). Dragging comes
 * from CustomLineView; a tap without a drag reports the line to its listener, which offers lock
 * and remove.
 */
public class SupportLineView extends CustomLineView {

    private int mOrientation = 1;
    private boolean mLock;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DashPathEffect mDash = new DashPathEffect(new float[]{15f, 10f}, 0f);
    private OnSupportLineViewClickListener mOnSupportLineViewClickListener;

    public SupportLineView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.parseColor("#FF7700"));
    }

    /**
     * Reached only when CustomLineView's onTouch returns false, which it does for the release of
     * a tap (less than 6 px of travel): that release is the click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnSupportLineViewClickListener != null) {
            mOnSupportLineViewClickListener.onSupportLineViewClick(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A locked line is drawn solid, a movable one dashed.
        mPaint.setPathEffect(mLock ? null : mDash);
        if (mOrientation == 1) {
            float x = getWidth() / 2f;
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        } else {
            float y = getHeight() / 2f;
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        invalidate();
    }

    public boolean isLock() {
        return mLock;
    }

    @Override
    public void setLock(boolean lock) {
        super.setLock(lock);
        mLock = lock;
        invalidate();
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setOnSupportLineViewClickListener(OnSupportLineViewClickListener listener) {
        mOnSupportLineViewClickListener = listener;
    }

    public interface OnSupportLineViewClickListener {
        void onSupportLineViewClick(SupportLineView view);
    }
}

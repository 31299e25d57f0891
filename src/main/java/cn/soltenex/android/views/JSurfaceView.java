/*
 * Logs each layout and window lifecycle callback after letting the SurfaceView handle it. After
 * the superclass has finished onLayout, it passes the same bounds to an optional OnLayoutListener,
 * so a caller can react to the final position and size of the surface. Only the listener can
 * change what the view does; every other override just logs.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import timber.log.Timber;

/**
 * 可以监听 OnLayout 事件的 SurfaceView
 */
public class JSurfaceView extends SurfaceView {
    public JSurfaceView(Context context) {
        super(context);
    }

    public JSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Timber.d("onFinishInflate");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Timber.d("onMeasure");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The changed flag is false when a layout pass leaves the bounds as they were; the
        // listener still receives that call.
        Timber.d("onLayout:" + changed + " " + left + " " + top + " " + right + " " + bottom);
        // Without a listener set, layout only logs.
        if (onLayoutListener != null) {
            onLayoutListener.onLayout(changed, left, top, right, bottom );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Timber.d("onSizeChanged");
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Timber.d("onFocusChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Timber.d("onWindowFocusChanged");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Timber.d("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Timber.d("onDetachedFromWindow");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Timber.d("onWindowVisibilityChanged");
    }

    /**
     * A single listener; a later setOnLayoutListener call replaces the earlier one, and null turns
     * forwarding off.
     */
    private OnLayoutListener onLayoutListener;

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    /**
     * Bounds are relative to the parent, as passed to onLayout.
     */
    public interface OnLayoutListener {
        void onLayout(boolean changed, int left, int top, int right, int bottom);
    }
}

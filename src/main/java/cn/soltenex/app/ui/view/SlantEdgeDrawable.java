package cn.soltenex.app.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 斜边底板: a solid plate whose left edge (or right edge) is slanted, so a label placed next to a
 * drop-down reads as a tab cut at an angle. The slant is the horizontal run of the edge: the
 * slanted side starts {@code slant} px in at the top and reaches the plate's corner at the bottom.
 * plateInset keeps the plate off some sides of the view (e.g. to leave room for a badge above it).
 */
public class SlantEdgeDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mSlant;
    /**
     * true: the right edge is the slanted one; false: the left edge.
     */
    private final boolean mSlantRight;
    private int mInsetLeft, mInsetTop, mInsetRight, mInsetBottom;

    public SlantEdgeDrawable(int color, float slant) {
        this(color, slant, false);
    }

    public SlantEdgeDrawable(int color, float slant, boolean slantRight) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mSlant = slant;
        mSlantRight = slantRight;
    }

    /**
     * Insets of the plate inside the bounds, in px.
     */
    public SlantEdgeDrawable plateInset(int left, int top, int right, int bottom) {
        mInsetLeft = left;
        mInsetTop = top;
        mInsetRight = right;
        mInsetBottom = bottom;
        buildPath(getBounds());
        invalidateSelf();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPath(bounds);
    }

    private void buildPath(Rect bounds) {
        mPath.reset();
        float l = bounds.left + mInsetLeft;
        float t = bounds.top + mInsetTop;
        float r = bounds.right - mInsetRight;
        float b = bounds.bottom - mInsetBottom;
        if (r <= l || b <= t) {
            return;
        }
        // A plate narrower than the slant becomes a triangle rather than crossing itself.
        float slant = Math.min(mSlant, r - l);
        if (mSlantRight) {
            mPath.moveTo(l, t);
            mPath.lineTo(r - slant, t);
            mPath.lineTo(r, b);
            mPath.lineTo(l, b);
        } else {
            mPath.moveTo(l + slant, t);
            mPath.lineTo(r, t);
            mPath.lineTo(r, b);
            mPath.lineTo(l, b);
        }
        mPath.close();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

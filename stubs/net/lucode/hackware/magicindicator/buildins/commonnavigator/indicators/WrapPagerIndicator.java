// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator),
// which no registry serves: a filled capsule behind the selected title, as wide as its text plus a
// margin, that slides and resizes towards the next title as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class WrapPagerIndicator extends SlidingPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /** Space between the text and the capsule's edges. */
    private final int mHorizontalPadding;
    private final int mVerticalPadding;

    public WrapPagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mHorizontalPadding = UIUtil.dip2px(context, 10);
        mVerticalPadding = UIUtil.dip2px(context, 4);
    }

    public void setFillColor(int fillColor) {
        mPaint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateSlide()) {
            return;
        }
        int index = mIndex;
        int next = mNext;
        float fraction = mFraction;
        Rect from = mContentBounds.get(index);
        Rect to = mContentBounds.get(next);
        mRect.set(from.left + (to.left - from.left) * fraction - mHorizontalPadding,
                from.top + (to.top - from.top) * fraction - mVerticalPadding,
                from.right + (to.right - from.right) * fraction + mHorizontalPadding,
                from.bottom + (to.bottom - from.bottom) * fraction + mVerticalPadding);
        // The capsule stays inside the title's own height.
        Rect title = mTitleBounds.get(index);
        mRect.top = Math.max(mRect.top, title.top);
        mRect.bottom = Math.min(mRect.bottom, title.bottom);
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}

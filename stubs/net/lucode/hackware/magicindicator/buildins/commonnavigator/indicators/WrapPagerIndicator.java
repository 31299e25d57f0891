// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator),
// which no registry serves: a filled capsule behind the selected title, as wide as its text plus a
// margin, that slides and resizes towards the next title as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class WrapPagerIndicator extends View implements IPagerIndicator {

    private static final int SCROLL_STATE_IDLE = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final List<Rect> mTitleBounds = new ArrayList<>();
    private final List<Rect> mContentBounds = new ArrayList<>();
    /** Space between the text and the capsule's edges. */
    private final int mHorizontalPadding;
    private final int mVerticalPadding;
    /** Tab index plus scroll fraction towards the next tab. */
    private float mPosition;
    private int mScrollState = SCROLL_STATE_IDLE;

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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While a pager is moving, onPageScrolled places the capsule; otherwise jump to the selection.
        if (mScrollState == SCROLL_STATE_IDLE) {
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds) {
        mTitleBounds.clear();
        mTitleBounds.addAll(titleBounds);
        mContentBounds.clear();
        mContentBounds.addAll(contentBounds);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mContentBounds.size();
        if (count == 0) {
            return;
        }
        float clamped = Math.max(0f, Math.min(mPosition, count - 1));
        int index = (int) Math.floor(clamped);
        int next = Math.min(index + 1, count - 1);
        float fraction = clamped - index;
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
